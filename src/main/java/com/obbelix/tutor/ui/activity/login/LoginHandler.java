/*
 * Treats every message the same way: it ignores the message's contents and brings up the soft
 * keyboard for the activity's password input.
 */
package com.obbelix.tutor.ui.activity.login;

import android.os.Handler;
import android.os.Message;

import com.obbelix.tutor.util.InputUtils;

class LoginHandler extends Handler {

    final LoginAndRegistAcitivity activity;

    LoginHandler(LoginAndRegistAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        InputUtils.showKeyboard(activity, activity.views.passwordInput);
    }
}
