/*
 * Handles the refund submission for ClassRefundActivity. The no-argument overload shows a loading
 * message, and the other overloads dismiss it. A successful RefundResult shows an apply_success
 * notice with its refundText, and a failed one an apply_sorry notice with its message. A null
 * reply or a VolleyError only shows a toast.
 */
package com.obbelix.tutor.ui.activity.pay;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.RefundResult;
import com.obbelix.util.AppUtils;

class RefundSubmitListener implements com.android.volley.n.a<BBObject> {
    final ClassRefundActivity activity;

    RefundSubmitListener(ClassRefundActivity classrefundactivity) {
        activity = classrefundactivity;
    }

    @Override
    public void a(BBObject bbobject) {
        activity.dismissLoading();
        if (bbobject != null) {
            // The cast comes before isSuccess is checked, so every non-null reply, failed ones
            // included, must be a RefundResult.
            RefundResult refundresult = (RefundResult) bbobject;
            if (refundresult.isSuccess()) {
                // Appending to an empty string turns a null refundText into the text "null"
                // instead of throwing.
                activity.showNotice(activity.getResources().getString(R.string.apply_success), (new StringBuilder()).append("").append(refundresult.refundText).toString());
            } else {
                activity.showNotice(activity.getResources().getString(R.string.apply_sorry), bbobject.getMsg());
            }
        } else {
            AppUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.apply_refund_fail));
        }
    }

    @Override
    public void a(VolleyError volleyerror) {
        activity.dismissLoading();
        AppUtils.showToast(activity.getApplicationContext(), volleyerror.getMessage());
    }

    @Override
    public void a() {
        activity.showLoadingWithMessage(activity.getResources().getString(R.string.appling_refund));
    }
}
