package com.obbelix.tutor.ui.activity.pay;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.backend.PayRoutes;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.TestBackend;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay tests' session on the backend stand-in and what they read off the screen. */
final class PayTests {
	static String phone;

	/** A new account, signed in through the app's own HTTP client so it keeps the session. */
	static void signIn() throws Exception {
		TestBackend.start();
		phone = TestBackend.signIn();
	}

	/** A lesson-time order (60 minutes, 60 yuan) that the payment service has reported paid. */
	static void buyLessons() throws Exception {
		TestBackend.call("1000103", BBObject.class, "goodsNo", "G100", "payType", "102", "source", "8");
		PayRoutes.markPaid(PayRoutes.lastOrder(phone));
	}

	/** The text of the latest toast, whose view is the app's own. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : texts(t.getView()).trim();
	}

	/** The text of the dialog showing now. */
	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : texts(d.getWindow().getDecorView()).trim();
	}

	/** All text a view shows, in order. */
	static String texts(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	static String screen(Activity a) {
		return texts(a.getWindow().getDecorView()).trim();
	}
}
