/*
 * Takes the code the user typed and routes it by the activity's passwordForgotten flag. In the
 * forgotten-password flow the code is checked through submitVerifyCode. Otherwise an event is
 * recorded and the code is used to log in through verifyCodeLogin, both with the activity's
 * current phone.
 */
package com.obbelix.tutor.ui.activity.login;

import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.tutor.callback.InputCallback;

class PhoneSubmitCallback implements InputCallback {

    final LoginAndRegistAcitivity activity;

    PhoneSubmitCallback(LoginAndRegistAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(String symbol) {
        if (activity.passwordForgotten) { // 在忘记密码逻辑中，校验验证码
            activity.submitVerifyCode(activity.getPhone(), symbol);
        } else { // 登录操作，登录
            UserEventLogger.recordMessage("41111");
            activity.verifyCodeLogin(activity.getPhone(), symbol);
        }
    }
}
