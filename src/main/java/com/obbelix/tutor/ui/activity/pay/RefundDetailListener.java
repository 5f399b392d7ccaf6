/*
 * Handles the RefundDetail reply for ClassRefundActivity. A null reply, a failed reply and a
 * VolleyError all turn the loading view into a clickable failure image with the no-network string,
 * and only the error also shows a toast. A successful reply is bound with bindRefundDetail.
 */
package com.obbelix.tutor.ui.activity.pay;

import com.android.volley.VolleyError;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.RefundDetail;
import com.obbelix.util.AppUtils;

class RefundDetailListener implements com.android.volley.n.a<RefundDetail> {
    final ClassRefundActivity activity;

    RefundDetailListener(ClassRefundActivity classrefundactivity) {
        activity = classrefundactivity;
    }

    @Override
    public void a(RefundDetail refunddetail) {
        if (refunddetail == null) {
            activity.loadingView.showClickableImage(R.mipmap.location_fail, activity.getResources().getString(R.string.setting_active_no_network));
        } else if (!refunddetail.isSuccess()) {
            activity.loadingView.showClickableImage(R.mipmap.location_fail, activity.getResources().getString(R.string.setting_active_no_network));
        } else {
            activity.bindRefundDetail(refunddetail);
            // The reasons are requested only while the list is empty, so reloading the detail
            // later doesn't fetch them again once filled.
            if (activity.reasons.size() == 0) {
                activity.loadRefundReasons();
            }
        }
    }

    @Override
    public void a(VolleyError volleyerror) {
        activity.loadingView.showClickableImage(R.mipmap.location_fail, activity.getResources().getString(R.string.setting_active_no_network));
        AppUtils.showToast(activity.getApplicationContext(), volleyerror.getMessage());
    }

    @Override
    public void a() {
    }
}
