/*
 * Handles the complaint submit request for ComplaintActivity. The no-argument callback shows the
 * progress dialog and disables submit only if no dialog is already showing, which blocks a second
 * submit while one is pending. Both result callbacks re-enable the button and hide the dialog. On
 * success it sets RESULT_OK and finishes, and RatingActivity reads that result to mark the order
 * as complained.
 */
package com.obbelix.tutor.live.activity;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.util.AppUtils;

class ComplaintSubmitListener implements n.a<BBObject> {
	final ComplaintActivity activity;

	ComplaintSubmitListener(ComplaintActivity context) {
		activity = context;
	}

	@Override
	public void a(com.obbelix.bangbang.model.BBObject response) {
		activity.submitButton.setEnabled(true);
		activity.hideProgressDialog();

		// A null response leaves the screen open and shows no message.
		if (response != null) {
			if (response.isSuccess()) {
				// 投诉结束
				AppUtils.showToast(activity.getApplicationContext(), "");
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				AppUtils.showToast(activity.getApplicationContext(), response.getMsg());
			}
		}
	}

	@Override
	public void a(VolleyError volleyError) {
		activity.submitButton.setEnabled(true);
		activity.hideProgressDialog();
		AppUtils.showToast(activity.getApplicationContext(), volleyError.getMessage());
	}

	@Override
	public void a() {
		if (!activity.isProgressDialogShowing()) {
			activity.showProgressDialog();
			activity.submitButton.setEnabled(false);
		}
	}

}
