/*
 * Sends the trimmed text of the content field on submit. A successful reply shows a toast and
 * closes the screen; a failure reply or a network error leaves the text in place and shows the
 * toast from ReplyListener.
 */
package com.obbelix.tutor.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：写下的内容发给服务器（5002）。
 */
public class FeedbackActivity extends TitleBarActivity implements View.OnClickListener {

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentEdit = (EditText) findViewById(R.id.skin_feedback_content_et);
        findViewById(R.id.skin_feedback_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = contentEdit.getText().toString().trim();
        // Blank or whitespace-only text sends nothing and shows nothing.
        if (content.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Only the trimmed text is sent, so leading and trailing spaces never reach the server.
        params.put("content", content);
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("5002"), params, BBObject.class,
                new ReplyListener<BBObject>(this) {
                    @Override
                    void onSuccess(BBObject response) {
                        AppUtils.showToast(getApplicationContext(), R.string.tips_feedback_success);
                        finish();
                    }
                });
        // Each tap queues its own request, and the screen stays open until a successful reply
        // arrives.
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }
}
