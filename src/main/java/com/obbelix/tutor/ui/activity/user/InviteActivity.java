/*
 * Shows the invite-friends page as a web view. onCreate keeps the keyboard hidden, sets the title,
 * and installs InviteWebViewClient on the inherited webView. loadInviteUrl then queues a request
 * for a ShareUrlBean through ImageManager, and ShareUrlCallback handles the result.
 */
package com.obbelix.tutor.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.obbelix.bangbang.CommWebActivity;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.model.ShareUrlBean;

import java.util.HashMap;
import java.util.Map;

public class InviteActivity extends CommWebActivity implements OnClickListener {
    private static final String TAG3 = InviteActivity.class
            .getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays closed when the page opens, and ADJUST_RESIZE shrinks the window
        // around it once it appears, so page fields are not covered.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleBar.setTitleBarText("邀请好友");
        webView.setWebViewClient(new InviteWebViewClient(this));
        loadInviteUrl();
    }

    private void loadInviteUrl() {
        // The request sends no parameters; the empty map is still needed as BBRequest's parameter
        // argument.
        Map<String, String> params = new HashMap<String, String>();
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("500004"),
                params, ShareUrlBean.class, new ShareUrlCallback(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    @Override
    public void onClick(View v) {

    }
}
