/*
 * Shows a returning user's cached avatar and phone number and offers two choices. The first logs
 * in again with the stored phone and session text through the same endpoint 503 as the main login
 * screen. The second sends a request to endpoint 1000011 whose result goes to
 * ReloginResultListener. The back key opens the exit dialog, and this activity is registered as
 * its listener. Confirming that dialog clears the ImageManager session and sets relogin_tag, which
 * makes the login screen fill in the stored phone number.
 */
package com.obbelix.tutor.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.au.calnovan.DeviceUtil;
import com.umeng.message.PushAgent;
import com.obbelix.bangbang.common.ImageUrlHelper;
import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.RoundAvatarImageView;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.ui.activity.BaseActivity;

import java.util.HashMap;

public class ReloginActivity extends BaseActivity implements View.OnClickListener, BaseActivity.ExitListener {

  private static final String TAG = ReloginActivity.class.getSimpleName();
  private ReloginViews views;
  private PushAgent pushAgent;

  @Override
  public int getLayoutId() {
    return R.layout.activity_relogin;
  }

  @Override
  public void initViews() {
    views = new ReloginViews();
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Reads the cached registration data. The same mipmap is passed for both fallback images of
    // the avatar, and the prompt includes the stored phone number.
    RegistResponse.DataEntity entity = UserSession.getRegistResponse();
    ImageManager.getInstance(getApplicationContext()).displayImage(views.avatarView,
        ImageUrlHelper.getImageUrl(entity.getUserInfo().getAvatar()), R.mipmap.settingpage_img_head,
        R.mipmap.settingpage_img_head);
    views.promoteText
        .setText(getResources().getString(R.string.relogin_promote, entity.getAccount().getPhone_no()));
    pushAgent = PushAgent.getInstance(getApplicationContext());
  }

  @Override
  public void bindEvents() {
    views.goOnButton.setOnClickListener(this);
    views.otherAccountButton.setOnClickListener(this);
    setExitListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_login_relogin_go_on:
        // Uses UserSession.getSessionText() as the password value for endpoint 503.
        // ReloginRegistListener receives the phone and that value.
        loginWithPassword(UserSession.getRegistResponse().getAccount().getPhone_no(), UserSession.getSessionText());
        break;
      case R.id.tv_login_relogin_by_other_account:
        loginByOtherAccount();
        break;
      default:
        break;
    }
  }

  private void loginWithPassword(String phone, String password) {
    String deviceToken = DeviceUtil.getDeviceToken(this);
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("phone", phone);
    params.put("password", password);
    params.put("androidDeviceToken", deviceToken);

    BBRequest request =
        new BBRequest(UploadHelper.getUploadUrl("503"), params,
            RegistResponse.class, new ReloginRegistListener(this, phone, password));
    ImageManager.getInstance(this).addRequest(request);
  }

  /**
   * Sends an empty parameter map, so only the endpoint identifies the call.
   */
  private void loginByOtherAccount() {
    HashMap<String, String> params = new HashMap<>();
    BBRequest request =
        new BBRequest(UploadHelper.getUploadUrl("1000011"), params, BBObject.class,
            new ReloginResultListener(this));
    ImageManager.getInstance(getApplicationContext()).addRequest(request);
  }

  /**
   * Alias type tutor matches the main login screen. Any exception is only printed.
   */
  final void setPushAlias(String phone) {
    try {
      pushAgent.setAlias(phone, "tutor");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens the main login screen and finishes this one, so back from login does not return here.
   */
  final void gotoLogin() {
    startActivity(new Intent(this, LoginAndRegistAcitivity.class));
    finish();
  }

  @Override
  public void onBackPressed() {
    // Back never closes this screen directly; it always goes through the exit dialog.
    showExitDialog();
  }

  @Override
  public void onConfirm() {
    // Clears the ImageManager session and sets relogin_tag, which
    // LoginAndRegistAcitivity.showPhoneMode reads to fill in the cached phone number.
    ImageManager.getInstance(this).clearSession();
    PrefUtils.putBooleanPref("common_prefs", "relogin_tag", true);
  }

  /**
   * Cancelling the exit dialog leaves the screen as it is.
   */
  @Override
  public void onCancel() {}

  private class ReloginViews {
    public RoundAvatarImageView avatarView =
        (RoundAvatarImageView) findViewById(R.id.roundIv_login_relogin_avatar);
    public TextView promoteText = (TextView) findViewById(R.id.tv_login_relogin_promote);
    public TextView goOnButton = (TextView) findViewById(R.id.tv_login_relogin_go_on);
    public TextView otherAccountButton =
        (TextView) findViewById(R.id.tv_login_relogin_by_other_account);
  }
}
