/*
 * Fills CardCouponsActivity's coupon list. The no-argument overload starts the loading view. The
 * BBObject overload stops it and gives the adapter the coupons from a CardCouponsBean. The
 * VolleyError overload stops it, shows a toast and switches the data container to its retry view.
 */
package com.obbelix.tutor.ui.activity.pay;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.model.CardCouponsBean;
import com.obbelix.util.AppUtils;

class CardCouponsListener implements com.android.volley.n.a<BBObject> {
    final CardCouponsActivity activity;

    CardCouponsListener(CardCouponsActivity cardcouponsactivity) {
        activity = cardcouponsactivity;
    }

    @Override
    public void a(BBObject bbobject) {
        activity.loadingView.stop(true);
        // A null reply leaves the container in whatever view it was showing; only the loading view
        // is stopped.
        if (bbobject != null) {
            if (bbobject.isSuccess()) {
                activity.dataContainer.showDataView();
                CardCouponsBean cardcouponsbean = (CardCouponsBean) bbobject;
                activity.adapter.setCoupons(cardcouponsbean.getList());
                // The adapter still receives the empty list first, then the empty view replaces
                // the data view shown above; getList() must not return null here.
                if (cardcouponsbean.getList().size() == 0) {
                    activity.dataContainer.showEmptyView();
                }
            } else {
                AppUtils.showToast(activity.getApplicationContext(), bbobject.getMsg());
            }
        }
    }

    @Override
    public void a(VolleyError volleyerror) {
        AppUtils.showToast(activity.getApplicationContext(), volleyerror.getMessage());
        activity.loadingView.stop(true);
        activity.dataContainer.showRetryView();
    }

    @Override
    public void a() {
        activity.loadingView.start();
    }
}
