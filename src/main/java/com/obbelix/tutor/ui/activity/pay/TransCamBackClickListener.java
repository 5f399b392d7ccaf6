/*
 * Back-icon click handler that closes the scan screen without setting a result, so the caller
 * receives RESULT_CANCELED.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.view.View;

/**
 * 退出页面点击事件
 *
 */
class TransCamBackClickListener implements View.OnClickListener {
    final TransCamActivity activity;

    TransCamBackClickListener(TransCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
