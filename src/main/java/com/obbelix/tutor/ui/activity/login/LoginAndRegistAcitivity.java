/*
 * Drives a one-screen phone login and registration flow with three modes: phone entry, password
 * entry and verification-code entry. The mode field decides what the shared next button and the
 * back action do. Each mode switch first runs Rebound spring slides, chosen by which inputs are
 * still visible, and only then sets the visibility of every input. Server calls are built as
 * BBRequest objects from a parameter map, an endpoint from UploadHelper and a listener, then
 * queued on ImageManager. A 30-second ResendTimer locks the phone field and the resend link while
 * a code is pending. Its resendCounting flag lets the flow reopen the code screen without asking
 * for a new code.
 */
package com.obbelix.tutor.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.au.calnovan.DeviceUtil;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.umeng.message.PushAgent;
import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.bangbang.views.LoginGoNextView;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.model.SendRegisterVerifyCodeResponse;
import com.obbelix.tutor.model.VerifyPhoneIsRegistResponse;
import com.obbelix.tutor.ui.activity.StatusBarActivity;
import com.obbelix.tutor.ui.activity.TitleWebViewShowActivity;
import com.obbelix.tutor.ui.views.VerifyCodeUnitView;
import com.obbelix.util.CountDownTimer;
import com.obbelix.util.DisplayUtils;
import com.obbelix.util.Logger;
import com.obbelix.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginAndRegistAcitivity extends StatusBarActivity implements View.OnClickListener {

    private static final String TAG = LoginAndRegistAcitivity.class.getSimpleName();
    LoginViews views;
    private Animation shakeAnimation;
    private LoginMode mode;
    private Pattern phonePattern;
    /**
     * Read once in initData and sent as androidDeviceToken with the password-login, code-login and
     * register-with-code requests.
     */
    String deviceToken;
    /**
     * When true, backing out of the verification-code screen goes to the password screen instead
     * of the phone screen.
     */
    boolean backToPassword;
    private PushAgent pushAgent;
    /**
     * Receives the empty message with what 0 that scheduleDelayedCheck posts one second after the
     * password screen opens.
     */
    private Handler handler = new LoginHandler(this);
    int statusBarHeight;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_regist;
    }

    @Override
    public void initViews() {
        views = new LoginViews();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        pushAgent = PushAgent.getInstance(getApplicationContext());
        statusBarHeight = DisplayUtils.getScreenWidth(this);
        // Must be created before any mode switch, because createSpring draws every spring from
        // this system.
        springSystem = SpringSystem.create();
        // Suppresses the slide animation for the first showPhoneMode call below. It is cleared
        // once the user first submits a valid phone number.
        firstEntry = true;
        // Countdown of 30000 ms with a 1000 ms interval; its callbacks drive resendCounting and
        // the resend link text.
        resendTimer = new ResendTimer(30000, 1000);
        deviceToken = DeviceUtil.getDeviceToken(this);
        Logger.info(TAG, "deviceToken = " + deviceToken);
        // Used with matches(), so the whole input must be exactly 11 digits. For example,
        // 12345678901 passes, while 1234567890 (ten digits) and 123456789012 (twelve digits) fail.
        phonePattern = Pattern.compile("^[\\d]{11}");
        loadShakeAnimation();
        showPhoneMode();
        setStatusBarPadding();
    }

    /**
     * Only stores true under user_login_password_is_obbelix in user_prefs. It runs on creation and
     * again on every onNewIntent.
     */
    private void setStatusBarPadding() {
        PrefUtils.putBooleanPref("user_prefs", "user_login_password_is_obbelix", true);
    }

    @Override
    public void bindEvents() {
        views.backButton.setOnClickListener(this);
        views.goNextView.setOnClickListener(this);
        views.protocolText.setOnClickListener(this);
        views.eyeButton.setOnClickListener(this);
        views.forgetText.setOnClickListener(this);
        views.bottomPromote.setOnClickListener(this);
        views.phoneInput.addTextChangedListener(new PhoneNumberWatcher(this));
        views.passwordInput.addTextChangedListener(new PasswordWatcher(this));
        views.verifyCodeView.setInputDoneListener(new PhoneSubmitCallback(this));
    }

    @Override
    protected View getPaddingTarget() {
        return views.titleLayout;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setStatusBarPadding();
    }

    @Override
    protected void onDestroy() {
        // Stops the resend countdown so its tick and finish callbacks stop updating this
        // activity's views once it is destroyed.
        super.onDestroy();
        resendTimer.cancel();
    }

    private void loadShakeAnimation() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    /**
     * Switches to the phone-entry screen. The back button is hidden and the protocol row is shown.
     * The next button is ready only when the phone text is exactly 11 characters long.
     */
    private void showPhoneMode() {
        mode = LoginMode.PHONE;
        // Must run before the visibility changes below, because it picks its slides from the
        // inputs that are still visible.
        animatePhoneFieldsOut();
        views.backButton.setVisibility(View.GONE);
        views.promoteText.setText(getResources().getString(R.string.top_promote_phone));
        views.phoneInput.setVisibility(View.VISIBLE);
        // ReloginActivity sets this flag when its exit dialog is confirmed. When it is set, the
        // phone number from the cached session is filled in, unless that number is empty.
        boolean reLogin = PrefUtils.getBooleanPref("common_prefs", "relogin_tag", false);
        if (reLogin) {
            String phone = UserSession.getRegistResponse().getAccount().getPhone_no();
            if (!TextUtils.isEmpty(phone)) {
                views.phoneInput.setText(phone);
            }
        }
        views.passwordLayout.setVisibility(View.GONE);
        views.verifyCodeView.setVisibility(View.GONE);
        views.goNextView.setVisibility(View.VISIBLE);
        views.protocolLayout.setVisibility(View.VISIBLE);
        views.forgetText.setVisibility(View.GONE);
        views.bottomPromote.setVisibility(View.GONE);
        // Checks the untrimmed text, unlike getPhone. An input with 10 characters leaves the
        // button disabled.
        if (views.phoneInput.getEditableText().toString().length() == 11) {
            views.goNextView.setReadyState();
        }
        else {
            views.goNextView.setDisabledState();
        }
    }

    /**
     * Slides the phone input in from the left (hideAtRest false) and slides any visible password
     * layout or code view out to the right. Each spring starts at rest and is driven toward 1.0 by
     * setEndValue.
     */
    private void animatePhoneFieldsOut() {
        // No slide animation on the first display
        if (!firstEntry) {
            Spring s1 = createSpring(views.phoneInput, false, SpringSide.LEFT);
            Spring s2;
            // s2 is reused for each outgoing view, and each outgoing spring starts as soon as it
            // is created.
            if (views.passwordLayout.getVisibility() == View.VISIBLE) {
                s2 = createSpring(views.passwordLayout, true, SpringSide.RIGHT);
                s2.setEndValue(1.0);
            }
            if (views.verifyCodeView.getVisibility() == View.VISIBLE) {
                s2 = createSpring(views.verifyCodeView, true, SpringSide.RIGHT);
                s2.setEndValue(1.0);
            }
            s1.setEndValue(1.0);
        }
    }

    /**
     * Switches to the password screen, whose prompt includes the trimmed phone number. The forget
     * link is shown, and next becomes ready at 6 or more characters, so 5 characters leave it
     * disabled.
     */
    final void showPasswordMode() {
        this.mode = LoginMode.PASSWORD;
        animateOutInputs();

        views.backButton.setVisibility(View.VISIBLE);
        views.promoteText.setText(getResources().getString(R.string.top_promote_password, getPhone()));
        views.phoneInput.setVisibility(View.GONE);
        views.passwordLayout.setVisibility(View.VISIBLE);
        views.passwordInput.setHint(getResources().getString(R.string.input_password));
        views.verifyCodeView.setVisibility(View.GONE);
        views.goNextView.setVisibility(View.VISIBLE);
        views.protocolLayout.setVisibility(View.GONE);
        views.forgetText.setVisibility(View.VISIBLE);
        views.bottomPromote.setVisibility(View.GONE);
        views.forgetText.setText(getResources().getString(R.string.bottom_promote_forget_password));
        if (views.passwordInput.getEditableText().toString().length() >= 6) {
            views.goNextView.setReadyState();
        }
        else {
            views.goNextView.setDisabledState();
        }
        // Posts the delayed check only after the screen's views are set.
        scheduleDelayedCheck();
    }

    /**
     * Coming from the code screen, the password layout slides in from the left and the code view
     * slides out to the right. Coming from the phone screen, the password layout enters from the
     * right and the phone input leaves to the left.
     */
    private void animateOutInputs() {
        Spring s1 = null;
        if (views.verifyCodeView.getVisibility() == View.VISIBLE) {
            s1 = createSpring(views.passwordLayout, false, SpringSide.LEFT);
            Spring s2 = createSpring(views.verifyCodeView, true, SpringSide.RIGHT);
            s2.setEndValue(1.0);
        }
        if (views.phoneInput.getVisibility() == View.VISIBLE) {
            s1 = createSpring(views.passwordLayout, false, SpringSide.RIGHT);
            Spring s2 = createSpring(views.phoneInput, true, SpringSide.LEFT);
            s2.setEndValue(1.0);
        }
        // If neither the code view nor the phone input was visible, no incoming spring exists and
        // nothing animates.
        if (s1 != null) {
            s1.setEndValue(1.0);
        }
    }

    /**
     * Sends an empty message with what 0 to the handler, delivered after 1000 ms.
     */
    private void scheduleDelayedCheck() {
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Switches to the code screen. The next button is hidden because a finished code goes through
     * the PhoneSubmitCallback bound to the code view. The resend link is shown at the bottom.
     */
    final void showVerifyCodeMode(String phone) {
        mode = LoginMode.VERIFYCODE;
        animateInVerifyCode();

        views.backButton.setVisibility(View.VISIBLE);
        views.promoteText.setText(getResources().getString(R.string.top_promote_verifiycode, phone));
        views.phoneInput.setVisibility(View.GONE);
        views.passwordLayout.setVisibility(View.GONE);
        views.verifyCodeView.setVisibility(View.VISIBLE);
        views.goNextView.setVisibility(View.GONE);
        views.protocolLayout.setVisibility(View.GONE);
        views.forgetText.setVisibility(View.GONE);
        views.bottomPromote.setVisibility(View.VISIBLE);
        views.verifyCodeView.postDelayedMessage();
    }

    /**
     * The code view slides in from the right, while a visible phone input or password layout
     * slides out to the left. The incoming spring starts last.
     */
    private void animateInVerifyCode() {
        Spring s1 = createSpring(views.verifyCodeView, false, SpringSide.RIGHT);
        if (views.phoneInput.getVisibility() == View.VISIBLE) {
            Spring s3 = createSpring(views.phoneInput, true, SpringSide.LEFT);
            s3.setEndValue(1.0);
        }
        if (views.passwordLayout.getVisibility() == View.VISIBLE) {
            Spring s2 = createSpring(views.passwordLayout, true, SpringSide.LEFT);
            s2.setEndValue(1.0);
        }
        s1.setEndValue(1.0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_back:
                handleBackAction();
                break;
            case R.id.lgnv_login_gonext:
                // In phone mode the protocol box must be ticked. Otherwise a toast is shown and
                // the phone field shakes, and no request is sent.
                if (mode == LoginMode.PHONE) {
                    if (views.protocolCheck.isChecked()) {
                        String phone = getPhone();
                        if (validatePhone(phone)) {
                            // For the same number as lastPhone, a pending forgotten-password flow
                            // is dropped and the number is checked again. A running countdown
                            // reopens the code screen without requesting another code, and
                            // otherwise the number is checked again. lastPhone starts null, and
                            // TextUtils.equals(null, phone) is false, so the first submit takes
                            // the new-number branch.
                            if (TextUtils.equals(phone, lastPhone)) {
                                if (passwordForgotten) {
                                    passwordForgotten = false;
                                    checkPhoneRegistered();
                                }
                                else if (resendCounting) {
                                    showVerifyCodeMode(getPhone());
                                }
                                else {
                                    checkPhoneRegistered();
                                }
                            }
                            else {
                                // A new number discards any forgotten-password state left from the
                                // previous number before the registration check.
                                passwordForgotten = false;
                                checkPhoneRegistered();
                            }
                            // From now on, returning to the phone screen animates.
                            firstEntry = false;
                        }
                    }
                    else {
                        ToastUtil.showToast(this, getResources().getString(R.string.toast_read_protocol));
                        views.phoneInput.startAnimation(shakeAnimation);
                    }
                }
                else if (mode == LoginMode.PASSWORD) {
                    // In password mode the password must pass StringUtils.isValidPassword and is
                    // hashed with md5 before it is sent. In the forgotten-password flow it
                    // registers with the code held in the code view (endpoint 504); otherwise it
                    // logs in (endpoint 503).
                    String pwd = getPassword();
                    if (StringUtils.isValidPassword(pwd)) {
                        pwd = StringUtils.md5(pwd);
                        if (passwordForgotten) {
                            registerWithCode(getPhone(), pwd, views.verifyCodeView.getVerifyCode());
                        }
                        else {
                            loginWithPassword(getPhone(), pwd);
                        }
                    }
                    else {
                        ToastUtil.showToast(this, getResources().getString(R.string.toast_password_pattern_not_match));
                    }
                }
                break;
            case R.id.tv_login_protocol:
                UserEventLogger.recordMessage("413");
                Intent intent = new Intent(this, TitleWebViewShowActivity.class);
                intent.putExtra("url", UploadHelper.getUploadUrl("000002"));
                intent.putExtra("title", getResources().getString(R.string.title_protocal));
                intent.putExtra("cookie", false);
                startActivity(intent);
                break;
            case R.id.iv_login_password_eye:
                // Selected means the password is shown in plain text, and clicking it again
                // restores the mask.
                if (views.eyeButton.isSelected()) {
                    views.eyeButton.setSelected(false);
                    views.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                else {
                    views.eyeButton.setSelected(true);
                    views.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the transformation method
                // changes.
                views.passwordInput.setSelection(views.passwordInput.getEditableText().toString().length());
                break;
            case R.id.tv_login_forget_password:
                // The forget link acts only on the password screen. While the countdown runs, it
                // reuses the pending code screen instead of requesting another code.
                if (mode == LoginMode.PASSWORD) {
                    passwordForgotten = true;

                    if (resendCounting) {
                        showVerifyCodeMode(getPhone());
                    }
                    else {
                        sendVerifyCode(getPhone());
                    }
                }
                break;
            case R.id.tv_login_bottom_promote:
                // Requests a registration code for the current phone and restarts the countdown.
                // The link stays unclickable while the countdown ticks.
                sendRegisterCode(getPhone());
                resendTimer.start();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the trimmed phone text, or an empty string when the field was not found.
     */
    final String getPhone() {
        return views.phoneInput != null ? views.phoneInput.getEditableText().toString().trim() : "";
    }

    private String getPassword() {
        return views.passwordInput != null ? views.passwordInput.getEditableText().toString().trim() : "";
    }

    /**
     * Validates again, showing the toast and shake on failure, and only then queues the
     * registration check at endpoint 501. VerifyPhoneListener receives the checked number.
     */
    private void checkPhoneRegistered() {
        String phone = getPhone();
        if (validatePhone(phone)) {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            BBRequest request = new BBRequest(UploadHelper.getUploadUrl("501"),
                    params, VerifyPhoneIsRegistResponse.class, new VerifyPhoneListener(this, phone));
            ImageManager.getInstance(getApplicationContext()).addRequest(request);
        }
    }

    /**
     * The password passed in is already md5-hashed by onClick. The response goes to
     * RegistLoginListener along with the phone and hashed password.
     */
    private void loginWithPassword(String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("androidDeviceToken", deviceToken);
        Logger.info(TAG, deviceToken);
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("503"),
                params, RegistResponse.class, new RegistLoginListener(this, phone, password));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * Code login at endpoint 502 with the device token. The result is handled by
     * RegistGradeListener.
     */
    final void verifyCodeLogin(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("androidDeviceToken", deviceToken);
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("502"),
                params, RegistResponse.class, new RegistGradeListener(this, phone));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * Requests a verification code at endpoint 509 for the forgotten-password path.
     * SendVerifyCodeListener keeps the phone number.
     */
    final void sendVerifyCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("509"),
                params, SendRegisterVerifyCodeResponse.class, new SendVerifyCodeListener(this, phone));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * Requests a code at endpoint 510 for the resend link. Unlike sendVerifyCode, this listener is
     * not given the phone number.
     */
    private void sendRegisterCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("510"),
                params, SendRegisterVerifyCodeResponse.class, new SendVerifyCodeMessageListener(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * Submits a phone number and code to endpoint 511. ResetPasswordVerifyListener handles the
     * response.
     */
    final void submitVerifyCode(String phone, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", verifyCode);
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("511"),
                params, SendRegisterVerifyCodeResponse.class, new ResetPasswordVerifyListener(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * Registers with phone, hashed password, code and device token at endpoint 504.
     * RegistMainListener keeps the phone and hashed password.
     */
    private void registerWithCode(String phone, String password, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", verifyCode);
        params.put("androidDeviceToken", deviceToken);
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("504"),
                params, RegistResponse.class, new RegistMainListener(this, phone, password));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * Sets the push alias to the phone number with alias type tutor. Any exception is only
     * printed, so a push failure does not interrupt the login flow.
     */
    final void setPushAlias(String phone) {
        try {
            pushAgent.setAlias(phone, "tutor");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for a non-empty string of exactly 11 digits. An empty input and a
     * malformed input each get their own toast, and both shake the phone field.
     */
    private boolean validatePhone(String phone) {
        Matcher matcher = phonePattern.matcher(phone);
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, getResources().getString(R.string.toast_phone_not_null));
            views.phoneInput.startAnimation(shakeAnimation);
        }
        else if (!matcher.matches()) {
            ToastUtil.showToast(this, getResources().getString(R.string.toast_phone_pattern_not_match));
            views.phoneInput.startAnimation(shakeAnimation);
        }
        else {
            return true;
        }
        return false;
    }

    /**
     * From phone mode it shows the exit dialog, and from password mode it returns to phone entry.
     * From code mode it returns to password or phone entry according to backToPassword, and clears
     * the entered code in both cases.
     */
    private void handleBackAction() {
        if (mode == LoginMode.PHONE) {
            showExitDialog();
        }
        else if (mode == LoginMode.PASSWORD) {
            showPhoneMode();
        }
        else if (mode == LoginMode.VERIFYCODE && backToPassword) {
            showPasswordMode();
            views.verifyCodeView.clearCode();
        }
        else {
            showPhoneMode();
            views.verifyCodeView.clearCode();
        }
    }

    /**
     * System back goes through the same mode-aware handling, so it never finishes the activity
     * directly.
     */
    @Override
    public void onBackPressed() {
        handleBackAction();
    }

    /**
     * Each field is looked up with findViewById when an instance is built, so an instance built
     * before the layout is set would hold nulls.
     */
    class LoginViews {
        public RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rl_login_title);
        public ImageView backButton = (ImageView) findViewById(R.id.iv_login_back);
        public TextView promoteText = (TextView) findViewById(R.id.tv_login_promote);
        public EditText phoneInput = (EditText) findViewById(R.id.edit_login_phone);
        public RelativeLayout passwordLayout = (RelativeLayout) findViewById(R.id.rl_login_password);
        /**
         * The password input and the eye button are looked up inside the password layout rather
         * than the whole window.
         */
        public EditText passwordInput = (EditText) passwordLayout.findViewById(R.id.edit_login_password);
        public ImageView eyeButton = (ImageView) passwordLayout.findViewById(R.id.iv_login_password_eye);
        public VerifyCodeUnitView verifyCodeView = (VerifyCodeUnitView) findViewById(R.id.verifyunitview_login_verifycode);
        public LoginGoNextView goNextView = (LoginGoNextView) findViewById(R.id.lgnv_login_gonext);
        public RelativeLayout protocolLayout = (RelativeLayout) findViewById(R.id.rl_login_protocol);
        public CheckBox protocolCheck = (CheckBox) findViewById(R.id.checkbox_login_protocol);
        public TextView protocolText = (TextView) findViewById(R.id.tv_login_protocol);
        public TextView forgetText = (TextView) findViewById(R.id.tv_login_forget_password);
        public TextView bottomPromote = (TextView) findViewById(R.id.tv_login_bottom_promote);

    }

    private enum LoginMode {
        PHONE, PASSWORD, VERIFYCODE
    }

    private boolean firstEntry;
    ResendTimer resendTimer;
    /**
     * Makes a password-mode submit register with the code instead of logging in. It is set by the
     * forget link and cleared on a phone resubmit.
     */
    boolean passwordForgotten;
    /**
     * Compared with the current phone on a phone-mode submit to decide whether the pending
     * countdown and forgotten-password state still apply.
     */
    String lastPhone;
    /**
     * True from the first tick until onFinish. It lets the phone submit and the forget link skip
     * requesting a new code.
     */
    private boolean resendCounting;

    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds come from integer division, so 12999 ms remaining shows as 12.
            resendCounting = true;
            views.phoneInput.setEnabled(false);
            // The top prompt is rewritten only on the phone screen, so the password and code
            // prompts are never overwritten.
            if (mode == LoginMode.PHONE) {
                views.promoteText.setText(getResources().getString(R.string.top_promote_phone_delay, millisUntilFinished / 1000));
            }
            views.bottomPromote.setText(getResources().getString(R.string.bottom_promote_resend_verifycode_after_seconds, millisUntilFinished / 1000));
            views.bottomPromote.setTextColor(getResources().getColor(R.color.login_bottom_promote_color_default));
            views.bottomPromote.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Unlocks the phone field, restores the plain phone prompt if on that screen, and
            // turns the resend link clickable and blue again.
            resendCounting = false;
            views.phoneInput.setEnabled(true);
            if (mode == LoginMode.PHONE) {
                views.promoteText.setText(getResources().getString(R.string.top_promote_phone));
            }
            views.bottomPromote.setText(getResources().getString(R.string.bottom_promote_resend_verifycode));
            views.bottomPromote.setTextColor(getResources().getColor(R.color.login_bottom_promote_color_blue));
            views.bottomPromote.setClickable(true);
        }

    }

    private SpringSystem springSystem;

    /**
     * Builds an unstarted spring with bounciness 5 and speed 5. SlideSpringListener gets the view,
     * its side and whether it should end hidden. Callers start it with setEndValue(1.0).
     */
    private Spring createSpring(View view, boolean hideAtRest, SpringSide side) {
        Spring spring = springSystem.createSpring();
        spring.setSpringConfig(SpringConfig.fromBouncinessAndSpeed(5, 5))
                .addListener(new SlideSpringListener(this, view, side, hideAtRest));
        return spring;
    }

    enum SpringSide {
        LEFT, RIGHT
    }

    /**
     * Linearly maps a value from 0..1 onto min..max. For example, 0.25 with min 0 and max 400
     * gives 100.
     */
    final float mapRange(float range, float min, float max) {
        return (float) SpringUtil.mapValueFromRangeToRange(range, 0, 1, min, max);
    }
}
