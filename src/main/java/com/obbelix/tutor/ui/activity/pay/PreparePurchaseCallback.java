/*
 * Handles the pre-purchase check reply. On success it either asks the user about a time conflict
 * or goes straight to payment; on failure it shows the message. Payment runs through
 * SubmitOrderActivity.continuePayment with the index given at construction.
 */
package com.obbelix.tutor.ui.activity.pay;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.PreparePurchase;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

/**
 * 购买商品前询问是否有时间冲突的回调接口
 */
class PreparePurchaseCallback implements com.android.volley.n.a<PreparePurchase> {

    final SubmitOrderActivity activity;

    final int selectedIndex;

    PreparePurchaseCallback(SubmitOrderActivity activity, int selectedIndex) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void a(PreparePurchase resp) {
        // The loading indicator is closed first, before any dialog, payment step or toast.
        activity.dismissLoading();
        if (resp.isSuccess()) {
            // An isHint of 1 shows the server's message under a time-conflict title. Any other
            // value pays at once.
            if (resp.isHint == 1) {
                ObbelixDialog localObbelixDialog = new ObbelixDialog(activity, activity.getResources().getString(R.string.time_conflict), resp.getMsg(), false);
                localObbelixDialog.show();
                localObbelixDialog.setRightButtonText(activity.getResources().getString(R.string.yes));
                localObbelixDialog.setLeftButtonText(activity.getResources().getString(R.string.no));
                localObbelixDialog.setRightButtonHighlight(true);
                localObbelixDialog.setLeftButtonHighlight(false);
                // The dialog is not cancelable, so it ends only through one of its two buttons.
                localObbelixDialog.setCancelable(false);
                // The listener set as negative only dismisses the dialog. The one set as positive
                // dismisses it and calls continuePayment.
                localObbelixDialog.setNegativeListener(new ConflictDialogPositiveListener(this, localObbelixDialog));
                localObbelixDialog.setPositiveListener(new ConflictDialogNegativeListener(this));
            } else {
                activity.continuePayment(selectedIndex);
            }
        } else {
            AppUtils.showToast(activity.getApplicationContext(), resp.getMsg());
        }
    }

    @Override
    public void a(VolleyError volleyError) {
        activity.dismissLoading();
        AppUtils.showToast(activity.getApplicationContext(), volleyError.getMessage());
    }

    @Override
    public void a() {

    }

}
