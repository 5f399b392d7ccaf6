/*
 * One click handler serves both buttons. The code button sends the phone number alone, and the
 * submit button sends it with the typed code. Only a successful submit returns the phone and
 * closes the screen.
 */
package com.obbelix.tutor.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机：新号码收到的验证码（509）确认后换绑（506），读回 new_bind_phone。
 */
public class BindPhoneActivity extends TitleBarActivity implements View.OnClickListener {

    private EditText phoneEdit, codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        phoneEdit = (EditText) findViewById(R.id.skin_bindphone_phone_et);
        codeEdit = (EditText) findViewById(R.id.skin_bindphone_code_et);
        findViewById(R.id.skin_bindphone_code_btn).setOnClickListener(this);
        findViewById(R.id.skin_bindphone_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Declared final so the reply callback can return the exact number that was sent.
        final String phone = phoneEdit.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        // Example: a tap on the code button gives bind=false, so the request uses "509" and
        // carries only the phone parameter.
        final boolean bind = v.getId() == R.id.skin_bindphone_submit_btn;
        if (bind) {
            params.put("code", codeEdit.getText().toString().trim());
        }
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl(bind ? "506" : "509"), params, BBObject.class,
                new ReplyListener<BBObject>(this) {
                    @Override
                    void onSuccess(BBObject response) {
                        // A successful code request does nothing here, and the screen stays open.
                        if (bind) {
                            setResult(RESULT_OK, new Intent().putExtra("new_bind_phone", phone));
                            finish();
                        }
                    }
                });
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }
}
