/*
 * Watches the password field and keeps the activity's next-step button in step with the text on
 * each change. Text holding Chinese characters raises a toast and leaves the button as it was.
 * Text shorter than six characters disables the button, and anything else enables it and records
 * an event code.
 */
package com.obbelix.tutor.ui.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.tutor.R;
import com.obbelix.util.StringUtils;

class PasswordWatcher implements TextWatcher {

    final LoginAndRegistAcitivity activity;

    PasswordWatcher(LoginAndRegistAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text counts as containing Chinese characters when removeChineseCharacters returns
        // something different from the original text.
        if (!StringUtils.removeChineseCharacters(s.toString()).equals(s.toString())) {
            ToastUtil.showToast(activity,
                    activity.getResources().getString(R.string.toast_unsupport_chinese));
        } else if (TextUtils.isEmpty(s) || s.length() < 6) {
            activity.views.goNextView.setDisabledState();
        } else {
            UserEventLogger.recordMessage("42111");
            activity.views.goNextView.setReadyState();
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
