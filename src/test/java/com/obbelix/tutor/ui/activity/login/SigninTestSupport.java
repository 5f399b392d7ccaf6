package com.obbelix.tutor.ui.activity.login;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.backend.BackendServer;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.util.StringUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** A fresh phone number, the SMS code the server sent it, a signed-in account, and the text of the last toast. */
final class SigninTestSupport {
	static String newPhone() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** The code the server sent to the phone, as the phone would show it. */
	static String smsCode(String phone) {
		return TestBackend.server.smsCodes.get(phone);
	}

	/** A new account signed in with its password on the sign-in screen, as a user does; returns its phone. */
	static String signIn(BackendServer server, String password) throws Exception {
		String phone = newPhone();
		server.addAccount(phone, StringUtils.md5(password));
		final LoginAndRegistAcitivity login = Robolectric.buildActivity(LoginAndRegistAcitivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
		login.findViewById(R.id.lgnv_login_gonext).performClick();
		TestBackend.idleUntil(() -> login.findViewById(R.id.rl_login_password).getVisibility() == android.view.View.VISIBLE);
		((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
		login.findViewById(R.id.lgnv_login_gonext).performClick();
		TestBackend.idleUntil(() -> UserSession.getRegistResponse() != null
				&& phone.equals(UserSession.getRegistResponse().getAccount().getPhone_no()));
		return phone;
	}

	static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}
}
