/*
 * Retry click handler that makes the purchase-record activity fetch its records again.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.view.View;

/**
 * 操作失败的重试点击事件
 */
class PurchaseRecordClickListener implements View.OnClickListener {

    final PurchaseRecordActivity activity;

    PurchaseRecordClickListener(PurchaseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fetchRecords();
    }

}
