/*
 * Reload handler for the BeatLoadingView that calls ClassRefundActivity.loadRefundDetail,
 * restarting from the detail request.
 */
package com.obbelix.tutor.ui.activity.pay;

import com.obbelix.bangbang.views.BeatLoadingView;

class RefundLoadingListener implements BeatLoadingView.OnReloadListener {
    final ClassRefundActivity activity;

    RefundLoadingListener(ClassRefundActivity classrefundactivity) {
        activity = classrefundactivity;
    }

    @Override
    public void onReload() {
        activity.loadRefundDetail();
    }
}
