/*
 * Lets the user change their password. onCreate binds the three password fields and the submit
 * button, and may prefill and hide the old-password field using the session text. A submit click
 * runs onLoadMore, which validates the input and md5-hashes the passwords as needed. It then
 * queues a request whose response goes to PasswordEditCallback along with the hashed new password.
 */
package com.obbelix.tutor.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;
import com.obbelix.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PasswordEditActivity extends TitleBarActivity implements
        View.OnClickListener {
    private static final String TAG = PasswordEditActivity.class
            .getSimpleName();

    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_edit);

        oldPasswordEdit = (EditText) findViewById(R.id.skin_password_edit_oldpassword_et);
        newPasswordEdit = (EditText) findViewById(R.id.skin_password_edit_newpassword_et);
        confirmPasswordEdit = (EditText) findViewById(R.id.skin_password_edit_comfirm_newpassword_et);
        View submitBtn = findViewById(R.id.skin_password_edit_submit_btn);
        submitBtn.setOnClickListener(this);
        // 用账号密码登录时，若保存了登录密码，自动填充旧密码并隐藏输入框

        if (PrefUtils.getBooleanPref("user_prefs",
                "user_login_password_is_obbelix",
                true)) {
            // This is reached when the preference is true, or when it was never written, since its
            // default is true. The session text becomes the old password only if it is not blank.
            String password = UserSession.getSessionText();
            if (StringUtils.isNotBlank(password)) {
                oldPasswordEdit.setText(password);
                // Making the field unfocusable and GONE stops the user from editing or seeing the
                // prefilled value, while onLoadMore still reads it from the field.
                oldPasswordEdit.setFocusable(false);
                oldPasswordEdit.setVisibility(View.GONE);
            } else {
                // With no saved text the field stays visible and must be typed. When the
                // preference is false, the layout's own visibility is left untouched.
                oldPasswordEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skin_password_edit_submit_btn:
                onLoadMore();
                break;
            default:
                break;
        }
    }

    private void onLoadMore() {

        final String oldPassword = oldPasswordEdit.getText().toString();
        final String newPassword = newPasswordEdit.getText().toString();

        String verifyPassword = confirmPasswordEdit.getText().toString();
        // An old password of exactly 32 characters skips the isValidPassword check; any other
        // length must pass it. Each failure branch below only shows a toast and sends nothing.
        if (oldPassword.length() != 32 && !StringUtils.isValidPassword(oldPassword)) {
            AppUtils.showToast(getApplicationContext(), R.string.error_register_password);
        } else if (!StringUtils.isValidPassword(newPassword)) {
            AppUtils.showToast(getApplicationContext(), R.string.error_register_password);
        } else if (!newPassword.equals(verifyPassword)) {
            AppUtils.showToast(getApplicationContext(), R.string.error_mismatch_two_psw);
        } else {

            // 旧密码与保存的登录密码一致时直接提交，否则先做 md5
            String oldPasswordTemp = UserSession.getSessionText();
            String oldPassword2Server = oldPassword;
            // The old password goes out unchanged only when it equals the session text. Otherwise,
            // including when the session text is null, it is md5-hashed first.
            if (oldPasswordTemp == null
                    || !oldPasswordTemp.equals(oldPassword)) {
                oldPassword2Server = StringUtils.md5(oldPassword);
            }

            // The new password is always hashed, and the same hashed value is passed to the
            // callback.
            final String newPassword2Server = StringUtils.md5(newPassword);
            Map<String, String> params = new HashMap<String, String>();
            params.put("oldPassword", oldPassword2Server);
            params.put("newPassword", newPassword2Server);

            BBRequest request = new BBRequest(
                    UploadHelper.getUploadUrl("505"), params,
                    BBObject.class, new PasswordEditCallback(this, newPassword2Server));
            ImageManager.getInstance(getApplicationContext())
                    .addRequest(request);
        }
    }
}
