/*
 * Advances the ShuffleView animation one step per message: elapsed follows a sine of ratio, ratio
 * moves on, loading listeners fire, and the view redraws.
 */
package com.obbelix.camera.ui.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ShuffleHandler extends Handler{
    
    final ShuffleView shuffleView;

    private boolean loadingShown;
    
    ShuffleHandler(ShuffleView sw, Looper looper){
        super(looper);
        this.shuffleView = sw;
    }

    @Override
    public void handleMessage(Message msg) {
        int r = shuffleView.getHeight() / 2 + 50;
        
        // Ratio 100 maps to π, so elapsed rises from 0 to r at ratio 50 and falls back to 0 at
        // 100; a view 400 px tall gives r 250.
        double radian = (Math.PI * shuffleView.ratio) / 100;
        
        shuffleView.elapsed = (int) (r * Math.sin(radian));

        // Steps of 0.025 keep the integer part at 50 for about 40 messages, and onHalfway fires on
        // the first of them.
        if ((int)shuffleView.ratio == 50) {
            if (!loadingShown && shuffleView.listener != null)
                shuffleView.listener.onLoadingShown();
            loadingShown = true;
            shuffleView.ratio += 0.025F;
        } else if ((int)shuffleView.ratio >= 100) {
            if (shuffleView.listener != null)
                shuffleView.listener.onLoadingHidden();
            shuffleView.ratio += 0.4F;
        } else {
            // Cleared away from 50 so the next pass through 50 fires onLoadingShown again.
            loadingShown = false;
            shuffleView.ratio++;
        }

        shuffleView.invalidate();
    }
}
