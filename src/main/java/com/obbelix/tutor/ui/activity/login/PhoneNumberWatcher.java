/*
 * Enables the activity's next-step button only while the phone field holds exactly eleven
 * characters, and records an event code each time that holds. Any other length disables the
 * button.
 */
package com.obbelix.tutor.ui.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.obbelix.bangbang.common.UserEventLogger;

class PhoneNumberWatcher implements TextWatcher {

    final LoginAndRegistAcitivity activity;

    PhoneNumberWatcher(LoginAndRegistAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the length is tested: ten characters disable, any eleven enable, and a twelfth
        // character disables again.
        if (TextUtils.isEmpty(s) || s.length() != 11) {
            activity.views.goNextView.setDisabledState();
        } else { // 输入了合法的手机号
            activity.views.goNextView.setReadyState();
            UserEventLogger.recordMessage("411");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
