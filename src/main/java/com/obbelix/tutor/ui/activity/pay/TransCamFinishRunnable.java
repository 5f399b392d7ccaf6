/*
 * Runs on the UI thread after each recognition. It clears recognizing so the next frame can start
 * a task, and finishes the scan screen with the text under cardInfo once that text is confirmed.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.app.Activity;
import android.content.Intent;

class TransCamFinishRunnable implements Runnable {
    final TransCamActivity.RecognizeTask task;

    TransCamFinishRunnable(TransCamActivity.RecognizeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.recognizing = false;
        // Requires the latest text to equal the raw result and the history to hold at least two
        // matching reads. A result replaced by lastResult matches only if lastResult is that same
        // text.
        if (task.activity.recognizedText != null &&
                task.activity.recognizedText.equals(task.activity.currentResult) &&
                task.activity.resultHistory.size() >= 2) {
            Intent i = new Intent();
            i.putExtra("cardInfo", task.activity.recognizedText);
            task.activity.setResult(Activity.RESULT_OK, i);
            task.activity.finish();
        }
    }
}
