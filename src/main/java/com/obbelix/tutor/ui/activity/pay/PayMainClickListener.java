/*
 * Retry click handler that makes the pay main activity load its goods list again.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.view.View;

/**
 * 商品获取失败的重试点击
 */
class PayMainClickListener implements View.OnClickListener {

    final PayMainActivity activity;

    PayMainClickListener(PayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadGoodsList();
    }

}
