/*
 * Click handler that sets RESULT_OK on BuyClassPayResultActivity before finishing it, so the
 * starting activity receives that result.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.app.Activity;
import android.view.View;

class ResultCloseClickListener implements android.view.View.OnClickListener {
    final BuyClassPayResultActivity activity;

    ResultCloseClickListener(BuyClassPayResultActivity buyclasspayresultactivity) {
        activity = buyclasspayresultactivity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
