/*
 * Shows and edits the signed-in user's profile (avatar, nickname, school, grade, bound phone) and
 * hosts logout, password setting and the in-app upgrade. Fields are loaded from UserSession by
 * loadUserInfo and changed by the nickname watcher or by child activities that return through
 * onActivityResult. Each change goes through checkAndSubmit, which uploads only when hasChanges
 * finds a difference from the cached session data. The upgrade runs checkForUpdate, then
 * VersionCheckListener, then UpgradeDialogTask, then checkLocalApkAndInstall. DownloadManager then
 * reports progress and completion to downloadReceiver, which checks the MD5 against apkCheckSum
 * before installing, and all these flows keep their dialog in the one dialog field.
 */
package com.obbelix.tutor.ui.activity.user;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.au.calnovan.MD5Checksum;
import com.obbelix.bangbang.BaseActivity;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.common.StoragePathHelper;
import com.obbelix.bangbang.common.ImageUrlHelper;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.download.DownloadManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.views.RoundAngleImageView;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.model.SchoolBean;
import com.obbelix.tutor.model.VersionResponse;
import com.obbelix.tutor.ui.activity.camera.CropPictureActivity;
import com.obbelix.tutor.ui.activity.login.LoginAndRegistAcitivity;
import com.obbelix.util.AppUtils;
import com.obbelix.util.DeviceInfo;
import com.obbelix.util.ImageUtils;
import com.obbelix.util.Logger;
import com.obbelix.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UserProfileActivity extends BaseActivity implements View.OnClickListener
{

    static final String TAG = UserProfileActivity.class.getSimpleName();
    /**
     * 0x2711 is 10001, which sits between the other request codes (10000 and 10002 to 10006), so
     * every case in onActivityResult stays distinct.
     */
    private static final int REQUEST_BIND_PHONE = 0x2711;

    private RoundAngleImageView avatarImage;
    EditText nicknameEdit;

    private TextView schoolText;
    private TextView gradeText;
    private TextView bindPhoneText;
    private TextView updateText;
    /**
     * Path of the cropped avatar from CropPictureActivity. Once it is non-null, hasChanges returns
     * true, so every later checkAndSubmit with a valid nickname submits the profile again.
     */
    String picturePath = null;

    boolean hasResumed = true;
    /**
     * Set when a crop result arrives. submitProfile attaches the picture only while this is true
     * and the path names an existing file.
     */
    boolean hasLocalPicture = false;

    private String avatarUrl;
    String nickName;
    /**
     * Stage derived from grade by getGradeStage: 1 for grades 1 to 6, 2 for 7 to 9, 3 for 10 to
     * 12, and 0 otherwise. It is sent to SchoolActivity and is submitted only when non-zero.
     */
    private int level;
    /**
     * Stays 0 when no grade is set. Only 1 to 12 passes isValidGrade, so 0 is never displayed or
     * submitted.
     */
    private int grade;
    private String schoolName;
    /**
     * 0 means no school has been chosen. hasChanges, submitProfile and the grade row all treat 0
     * that way.
     */
    private int schoolId;
    private String phone;

    RegistResponse.DataEntity userData;

    /**
     * Set by VersionCheckListener to the server's version code. startDownload and downloadReceiver
     * both build the APK path from it, so both point at the same file.
     */
    int newVersion;
    /**
     * Id returned by DownloadManager.download. The receiver ignores broadcasts that carry any
     * other taskId, and the cancel listeners pass this id.
     */
    String downloadTaskId;
    /**
     * Stored by checkLocalApkAndInstall so that installFromPath can verify the download later,
     * when the stop broadcast arrives.
     */
    private String apkCheckSum;

    /**
     * True only between onResume and onPause. The receiver uses it to show the download-failed
     * toast only while this screen is in front.
     */
    boolean isResumed = false;

    /**
     * Both views are checked for null because a progress broadcast can arrive before
     * showDownloadProgress has looked them up. For example, 37 sets the bar to 37 and the label to
     * "37%".
     */
    private void updateProgress(int progress)
    {
        if (progressBar != null)
        {
            progressBar.setProgress(progress);
        }
        if (percentText != null)
        {
            percentText.setText(progress + "%");
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. It handles the stopped and downloading
     * actions only for this activity's own download task.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String taskId = intent.getStringExtra("taskId");
            // While downloadTaskId is null, no download has started here and every broadcast is
            // ignored. Downloads started elsewhere that use the same actions are also filtered
            // out.
            if (downloadTaskId != null && downloadTaskId.equals(taskId))
            {
                String action = intent.getAction();
                if ("com.obbelix.bangbang.broadcast.download.stoped".equals(action))
                {
                    // -1000 is used when the extra is missing, so a broadcast without a result
                    // counts as a failure. Only 0 leads to install.
                    int result = intent.getIntExtra("result", -1000);
                    if (result == 0)
                    {
                        dismissDialog(false);
                        // The path is rebuilt from newVersion instead of being read from the
                        // intent. It is null if external storage is no longer mounted, and then
                        // nothing is installed.
                        String filePath = getApkFilePath(newVersion);
                        if (filePath != null)
                        {
                            installFromPath(filePath);
                        }
                    }
                    else
                    {
                        // Both branches close the progress dialog. The failure toast appears only
                        // while the activity is resumed.
                        if (isResumed)
                        {
                            dismissDialog(false);
                            AppUtils.showToast(getApplicationContext(), R.string.error_mobile_download_apk_failed);
                        }
                        else
                        {
                            dismissDialog(false);

                        }
                    }
                }
                else if ("com.obbelix.bangbang.broadcast.download.downloading".equals(action))
                {
                    // A missing percent extra moves the progress back to 0.
                    int percent = intent.getIntExtra("percent", 0);
                    updateProgress(percent);
                }
            }
        }
    };

    /**
     * Runs on the main looper; takePhoto sends message 2001 to it.
     */
    Handler handler = new UserProfileHandler(this, Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_profile);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obbelix.bangbang.broadcast.download.stoped");
        intentFilter.addAction("com.obbelix.bangbang.broadcast.download.downloading");
        // Registered before any download can start, and paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(downloadReceiver, intentFilter);
        avatarImage = (RoundAngleImageView) findViewById(R.id.userInfo_item_header_img);
        nicknameEdit = (EditText) findViewById(R.id.skin_userInfo_item_nickname_et);
        // Every edit copies the text into nickName and runs checkAndSubmit, so the profile may be
        // submitted on each keystroke once the name differs from the session copy. Because the
        // watcher is added before loadUserInfo, the setText there also fires it.
        nicknameEdit.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                nickName = s.toString();
                checkAndSubmit();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
        schoolText = (TextView) findViewById(R.id.skin_userInfo_item_school_text);
        gradeText = (TextView) findViewById(R.id.skin_userInfo_item_grade_text);
        bindPhoneText = (TextView) findViewById(R.id.skin_userInfo_item_bindphone_text);
        updateText = (TextView) findViewById(R.id.skin_userInfo_item_update);
        updateText.setText(DeviceInfo.getVersionName(this));
        findViewById(R.id.skin_userInfo_item_avatar_layout).setOnClickListener(this);
        findViewById(R.id.skin_userInfo_item_nickname_et).setOnClickListener(this);
        findViewById(R.id.skin_userInfo_item_school_layout).setOnClickListener(this);
        findViewById(R.id.skin_userInfo_item_grade_layout).setOnClickListener(this);
        findViewById(R.id.skin_userInfo_item_bindphone_layout).setOnClickListener(this);
        findViewById(R.id.skin_userInfo_item_address_layout).setOnClickListener(this);
        findViewById(R.id.skin_userInfo_item_pwedit_layout).setOnClickListener(this);
        findViewById(R.id.skin_userInfo_item_feedback_layout).setOnClickListener(this);
        findViewById(R.id.skin_userInfo_item_comment_layout).setOnClickListener(this);
        findViewById(R.id.skin_userInfo_item_invite_layout).setOnClickListener(this);
        findViewById(R.id.skin_userInfo_item_setting_layout).setOnClickListener(this);
        findViewById(R.id.skin_userInfo_item_update_layout).setOnClickListener(this);
        findViewById(R.id.skin_userInfo_buttom_btn).setOnClickListener(this);

        // Must run after the views are found, because it writes into them. It also triggers the
        // nickname watcher above.
        loadUserInfo();
    }

    /**
     * Copies user info, school and account from the cached registration response into the fields,
     * then fills the views. A missing part leaves its fields as they were (null or 0 on first
     * load), and those fields then show as unspecified.
     */
    final void loadUserInfo()
    {
        userData = UserSession.getRegistResponse();
        if (userData != null)
        {
            if (userData.getUserInfo() != null)
            {
                avatarUrl = userData.getUserInfo().getAvatar();
                nickName = userData.getUserInfo().getName();
                level = userData.getUserInfo().getLevel();
                grade = userData.getUserInfo().getGrade();
            }
            if (userData.getSchool() != null)
            {
                schoolName = userData.getSchool().getName();
                schoolId = userData.getSchool().getId();
            }
            if (userData.getAccount() != null)
            {
                phone = userData.getAccount().getPhone_no();
            }
        }

        loadAvatar(avatarUrl);

        nicknameEdit.setText(nickName);
        // Puts the cursor after the last character of the loaded name.
        nicknameEdit.setSelection(nickName.length());

        if (StringUtils.isBlank(schoolName))
        {
            schoolText.setText(R.string.unspecified);
        }
        else
        {
            schoolText.setText(schoolName);
        }
        if (isValidGrade(grade))
        {
            // GradeActivity.getGradeName takes the grade as a string, so 8 is looked up as "8".
            // Grades outside 1 to 12 show as unspecified.
            gradeText.setText(GradeActivity.getGradeName(String.valueOf(grade)));
        }
        else
        {
            gradeText.setText(R.string.unspecified);
        }
        if (StringUtils.isBlank(phone))
        {
            // A fixed Chinese label is used here instead of a string resource.
            bindPhoneText.setText("未绑定");
        }
        else
        {
            bindPhoneText.setText(phone);
        }
    }

    private boolean isValidGrade(int grade)
    {
        // Inclusive range 1 to 12. 0 is the "none" value, and -1 is the default when a result
        // intent has no grade.
        return (grade >= 1 && grade <= 12);
    }

    /**
     * Maps a grade to its stage: 8 gives 2, 12 gives 3, and 0 or -1 gives 0.
     */
    private int getGradeStage(int grade)
    {
        int level = 0;
        if (grade >= 1 && grade <= 6)
        {
            level = 1;
        }
        else if (grade >= 7 && grade <= 9)
        {
            level = 2;
        }
        else if (grade >= 10 && grade <= 12)
        {
            level = 3;
        }
        return level;
    }

    /**
     * ImageUrlHelper turns the stored avatar value into the URL to load. The same head placeholder
     * is passed for both image arguments of displayImage.
     */
    private void loadAvatar(String url)
    {
        ImageManager.getInstance(getApplicationContext()).displayImage(avatarImage, ImageUrlHelper.getImageUrl(url),
                R.mipmap.settingpage_img_head, R.mipmap.settingpage_img_head);
    }

    /**
     * Request codes: 10000 school picker, 10001 bind phone, 10002 grade, 10003 address, 10004
     * crop, 10005 gallery, 10006 camera. The camera and gallery results go on to the crop, and the
     * crop returns through 10004.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 10000:
                if (resultCode == RESULT_OK && data != null)
                {
                    SchoolBean school = (SchoolBean) data.getSerializableExtra("extra_school");
                    // The school picker may also return a grade. It defaults to -1 when absent,
                    // which is invalid and resets this.grade to 0.
                    int grade = data.getIntExtra("grade_id", -1);
                    if (school != null)
                    {
                        schoolId = school.getId();
                        schoolName = school.getName();
                        if (StringUtils.isBlank(school.getName()))
                        {
                            schoolText.setText(R.string.unspecified);
                        }
                        else
                        {
                            schoolText.setText(school.getName());
                        }
                    }
                    if (isValidGrade(grade))
                    {
                        gradeText.setText(GradeActivity.getGradeName(String.valueOf(grade)));
                        this.grade = grade;
                    }
                    else
                    {
                        gradeText.setText(R.string.unspecified);
                        this.grade = 0;
                    }
                    // Uses the local grade, so -1 gives stage 0, consistent with this.grade being
                    // reset to 0.
                    level = getGradeStage(grade);
                    checkAndSubmit();
                }
                break;
            case REQUEST_BIND_PHONE:
                if (resultCode == RESULT_OK)
                {
                    // The new number comes from BindPhoneActivity and is shown at once.
                    String phoneStr = data.getStringExtra("new_bind_phone");
                    UserSession.setCookieText(phoneStr);
                    bindPhoneText.setText(phoneStr);
                }
                break;
            case 10002:
                if (resultCode == RESULT_OK)
                {
                    int grade = data.getIntExtra("grade_id", -1);
                    if (isValidGrade(grade))
                    {
                        gradeText.setText(GradeActivity.getGradeName(String.valueOf(grade)));
                        this.grade = grade;
                    }
                    else
                    {
                        gradeText.setText(R.string.unspecified);
                        this.grade = 0;
                    }
                    level = getGradeStage(grade);
                    checkAndSubmit();
                }
                break;
            case 10003:
                if (resultCode == RESULT_OK)
                {
                    RegistResponse.DataEntity userData =
                            (RegistResponse.DataEntity) data.getSerializableExtra(AddressActivity.EXTRA_USER_DATA);
                    // Only the address part is merged into the cached session response, which is
                    // then saved. No profile upload happens for an address change.
                    if (userData != null && userData.getUserAddress() != null && this.userData != null)
                    {
                        this.userData.setUserAddress(userData.getUserAddress());
                        UserSession.saveRegistResponse(this.userData);
                    }
                }
                break;
            case 10004:
                if (resultCode == RESULT_OK)
                {
                    // The crop returns a local file path that is decoded here for the preview. The
                    // flag is set even if decoding fails, and submitProfile checks separately that
                    // the file exists.
                    picturePath = data.getStringExtra("thumb_url");

                    Bitmap bapp = ImageUtils.decodeBitmapFile(picturePath);
                    if (bapp != null)
                    {
                        avatarImage.setImageBitmap(bapp);
                    }
                    hasLocalPicture = true;
                    checkAndSubmit();
                }
                break;
            // Gallery and camera results are handled together. The gallery gives a content URI in
            // data, while the camera may return no data string, so the path saved in takePhoto is
            // used and then cleared so it is not picked up again.
            case REQUEST_PICK_GALLERY:
            case 10006:
                if (resultCode == RESULT_OK)
                {
                    String url = null;
                    if (data != null)
                    {
                        url = data.getDataString();
                    }
                    if (url == null)
                    {
                        url = AppSettings.getSystemCameraPicPath(getApplicationContext());
                        AppSettings.setSystemCameraPicPath(getApplicationContext(), null);
                    }
                    // Logs a different event code for the camera and for the gallery before both
                    // go to the crop screen.
                    if (requestCode == 10006)
                    {
                        UserEventLogger.recordMessage("19112");
                    }
                    else if (requestCode == REQUEST_PICK_GALLERY)
                    {
                        UserEventLogger.recordMessage("19121");
                    }

                    Intent intent = new Intent(this, CropPictureActivity.class);
                    intent.putExtra("photo_url", url);
                    // Chains into the 10004 case above once cropping finishes.
                    startActivityForResult(intent, 10004);
                }
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        // Each row logs an event code and then opens its screen or action. The password, settings
        // and grade rows log nothing.
        switch (v.getId())
        {
            case R.id.skin_userInfo_item_avatar_layout:
                UserEventLogger.recordMessage("191");
                onLoadMore();
                break;
            case R.id.skin_userInfo_item_nickname_et:
                UserEventLogger.recordMessage("192");
                break;
            case R.id.skin_userInfo_item_school_layout:
                UserEventLogger.recordMessage("193");
                intent = new Intent(this, SchoolActivity.class);
                intent.putExtra("user_level", level);
                startActivityForResult(intent, 10000);
                break;
            case R.id.skin_userInfo_item_grade_layout:
                // With no school (id 0), the grade row opens the school picker instead, because
                // GradeActivity needs a school id. The return skips the grade screen.
                if (schoolId == 0)
                {
                    intent = new Intent(this, SchoolActivity.class);
                    intent.putExtra("user_level", level);
                    startActivityForResult(intent, 10000);
                    return;
                }
                intent = new Intent(this, GradeActivity.class);
                intent.putExtra("school_id", schoolId);
                intent.putExtra("grade_id", grade);
                startActivityForResult(intent, 10002);
                break;
            case R.id.skin_userInfo_item_bindphone_layout:
                UserEventLogger.recordMessage("194");
                // The preference defaults to true when it is unset. While it is true, binding is
                // refused with a toast and BindPhoneActivity is not opened.
                if (PrefUtils.getBooleanPref("user_prefs", "user_login_password_is_obbelix", true))
                {
                    AppUtils.showToast(getApplicationContext(), "您还未设置密码，无法绑定手机");
                }
                else
                {
                    intent = new Intent(this, BindPhoneActivity.class);
                    startActivityForResult(intent, REQUEST_BIND_PHONE);
                }
                break;
            case R.id.skin_userInfo_item_address_layout:
                UserEventLogger.recordMessage("195");
                intent = new Intent(this, AddressActivity.class);
                if (userData != null)
                {
                    intent.putExtra(AddressActivity.EXTRA_ADDRESS, userData.getUserAddress());
                }
                startActivityForResult(intent, 10003);
                break;
            case R.id.skin_userInfo_item_pwedit_layout:
                startActivity(new Intent(this, PasswordEditActivity.class));
                break;
            case R.id.skin_userInfo_item_feedback_layout:
                UserEventLogger.recordMessage("196");
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.skin_userInfo_item_comment_layout:
                UserEventLogger.recordMessage("197");
                AppUtils.openMarket(this, getString(R.string.app_score_no_market));
                break;
            case R.id.skin_userInfo_item_invite_layout:
                UserEventLogger.recordMessage("198");
                startActivity(new Intent(this, InviteActivity.class));
                break;
            case R.id.skin_userInfo_item_setting_layout:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.skin_userInfo_item_update_layout:
                UserEventLogger.recordMessage("199");
                checkForUpdate();
                break;
            case R.id.skin_userInfo_buttom_btn:
                UserEventLogger.recordMessage("19a");
                logout();
                break;
        }
    }

    /**
     * Offers the two choices from R.array.getPic: index 0 starts the camera and index 1 the
     * gallery. Any other index only closes the chooser.
     */
    public void onLoadMore()
    {
        new AlertDialog.Builder(this)
                .setItems(R.array.getPic, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        if (which == 0)
                        {
                            // 启动相机程序
                            takePhoto();
                        }
                        else if (which == 1)
                        {
                            pickFromGallery();
                        }
                    }
                }).show();
    }

    /**
     * The capture path is stored in AppSettings before launch so that the 10006 result can find
     * the file when the result intent carries no data. Message 2001 is sent to the handler 2 s
     * after a successful launch, or at once if the launch throws.
     */
    protected void takePhoto()
    {
        String imageFilePath = StoragePathHelper.getCaptureImagePath(getApplicationContext());
        AppSettings.setSystemCameraPicPath(getApplicationContext(), imageFilePath);
        Intent intent = AppUtils.createImageCaptureIntent(getApplicationContext(), imageFilePath);
        try
        {
            startActivityForResult(intent, 10006);
            handler.sendEmptyMessageDelayed(2001, 2000);
        } catch (Exception e)
        {
            e.printStackTrace();
            handler.sendEmptyMessage(2001);
        }
    }

    /**
     * Shares its onActivityResult case with the camera's 10006.
     */
    static final int REQUEST_PICK_GALLERY = 10005;

    /**
     * Asks for any app that returns an image via ACTION_GET_CONTENT. If the launch throws, the
     * picture-library error toast is shown.
     */
    final void pickFromGallery()
    {
        try
        {
            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, REQUEST_PICK_GALLERY);
        } catch (Exception e)
        {
            e.printStackTrace();
            AppUtils.showToast(getApplicationContext(), R.string.error_picture_library);
        }
    }

    /**
     * A one-character nickname gets a toast and nothing is sent. Empty names and names of two or
     * more characters go on to the change check, for example "Al" is checked while "A" is
     * rejected.
     */
    final void checkAndSubmit()
    {
        if (nickName.length() == 1)
        {
            AppUtils.showToast(getApplicationContext(), R.string.error_username_length);
        }
        else
        {
            if (hasChanges())
            {
                submitProfile();
            }
        }
    }

    /**
     * Compares the edited fields with the cached session response. A chosen picture returns true
     * at once, and without cached data the result is false. Grade is compared only when the name
     * matches, because the two checks are chained with else-if, and the school is checked
     * separately. Example: same name, grade 8 against cached 7, gives true.
     */
    private boolean hasChanges()
    {
        if (picturePath != null)
        {
            return true;
        }
        if (userData != null)
        {
            boolean changed = false;
            if (userData.getUserInfo() != null)
            {
                if (nickName != null && !nickName.equals(userData.getUserInfo().getName()))
                {
                    changed = true;
                }
                else if (isValidGrade(grade) && grade != userData.getUserInfo().getGrade())
                {
                    changed = true;
                }
            }
            else if (nickName != null || isValidGrade(grade))
            {
                changed = true;
            }
            if (userData.getSchool() != null)
            {
                // School id 0 never counts as a change, even when the cached school has a
                // different id.
                if (schoolId != 0 && schoolId != userData.getSchool().getId())
                {
                    changed = true;
                }
            }
            else if (schoolId != 0)
            {
                changed = true;
            }
            return changed;
        }
        return false;
    }

    /**
     * Sends only the fields that are set: name if non-null, level if non-zero, grade if 1 to 12,
     * school if non-zero. An unset field is left out rather than sent empty. The response is
     * parsed as a RegistResponse and passed to ProfileUpdateListener.
     */
    private void submitProfile()
    {
        HashMap<String, String> bparams = new HashMap<String, String>();
        if (nickName != null)
        {
            bparams.put("name", nickName);
        }
        if (level != 0)
        {
            bparams.put("level", String.valueOf(level));
        }
        if (isValidGrade(grade))
        {
            bparams.put("grade", String.valueOf(grade));
        }
        if (schoolId != 0)
        {
            bparams.put("school", String.valueOf(schoolId));
        }
        Request.a fp = null;
        // The picture path is wrapped with "file" and "image/jpeg" only for a locally chosen
        // picture whose file still exists. Otherwise fp stays null and only the fields are sent.
        if (hasLocalPicture && StringUtils.isNotBlank(picturePath))
        {
            File f = new File(picturePath);
            if (f.exists() && f.isFile())
            {
                fp = new Request.a("file", picturePath, "image/jpeg", (String[][]) null);
            }
        }
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("5003"), bparams, fp,
                RegistResponse.class, new ProfileUpdateListener(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * Shows one of two non-cancelable dialogs. When the preference (default true) is set and a
     * session text exists, the dialog asks for a password entry before leaving. Otherwise it is a
     * plain exit confirmation.
     */
    private void logout()
    {
        boolean isLoginRequired =
                PrefUtils.getBooleanPref("user_prefs", "user_login_password_is_obbelix", true);
        final String pw = UserSession.getSessionText();
        if (isLoginRequired && StringUtils.isNotEmpty(pw))
        {
            dialog = new ObbelixDialog(this, "请先设置密码", R.layout.view_logout_pw_layout, false);
            dialog.show();
            final EditText text = (EditText) dialog.findViewById(R.id.skin_logout_edittext);
            TextView textView = (TextView) dialog.findViewById(R.id.skin_logout_dialog_tv);
            textView.setTextColor(getResources().getColor(R.color.te_text_title_1));
            text.setTextColor(getResources().getColor(R.color.te_text_segment_1));
            text.setHintTextColor(getResources().getColor(R.color.te_text_title_1));
            text.setBackgroundDrawable(getResources().getDrawable(R.drawable.skin_convert_rounded_edittext));
            // The left button starts disabled. The watcher below enables it once the field holds
            // at least one character and disables it again when the field is emptied.
            dialog.getLeftButton().setEnabled(false);
            text.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s)
                {
                    if (text.getText().length() < 1)
                    {
                        dialog.getLeftButton().setEnabled(false);
                    }
                    else
                    {
                        dialog.getLeftButton().setEnabled(true);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
            });

            dialog.setRightButtonText("取消");
            dialog.setLeftButtonText("确定");
            dialog.setLeftButtonHighlight(true);
            dialog.setRightButtonHighlight(false);
            dialog.setCancelable(false);
            // This button logs out at once and ignores the entered text.
            dialog.setPositiveListener(new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    requestLogout();
                }
            });

            // The dialog is dismissed first, so rejected input also closes it. The text is
            // accepted only if it is non-empty and stripChineseCharacters leaves it unchanged. For
            // example, "ab_c" becomes "abc", does not match, and shows the limit toast. Accepted
            // text is MD5-hashed and sent as the new password, with the session text as the old
            // one.
            dialog.setNegativeListener(new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();

                    String oldPW = text.getText().toString();
                    if (StringUtils.isNotEmpty(oldPW))
                    {
                        String newPW = stripChineseCharacters(oldPW);
                        if (oldPW.equals(newPW))
                        {
                            changePassword(pw, StringUtils.md5(oldPW));
                            return;
                        }
                    }
                    AppUtils.showToast(getApplicationContext(), R.string.tips_logout_password_limit);
                }
            });
        }
        else
        {
            dialog = new ObbelixDialog(this, null, getString(R.string.tips_logout_hit), false);
            dialog.show();
            dialog.setRightButtonText(getString(R.string.tips_exit_confirm));
            dialog.setLeftButtonHighlight(true);
            dialog.setRightButtonHighlight(false);
            dialog.setCancelable(false);
            dialog.setPositiveListener(new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    requestLogout();
                }
            });

            dialog.setNegativeListener(new UserProfileDialogListener(this));
        }
    }

    /**
     * Sends both values to the server, and PasswordUpdateCallback receives the response together
     * with the new hash.
     */
    final void changePassword(String oldPassword, final String newPassword)
    {
        HashMap<String, String> bparams = new HashMap<String, String>();
        bparams.put("oldPassword", oldPassword);
        bparams.put("newPassword", newPassword);
        BBRequest request =
                new BBRequest(UploadHelper.getUploadUrl("505"), bparams, BBObject.class,
                        new PasswordUpdateCallback(this, newPassword));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * Sends an empty parameter map, and the response goes to AuthCheckCallback.
     */
    final void requestLogout()
    {
        HashMap<String, String> bparams = new HashMap<String, String>();
        BBRequest request =
                new BBRequest(UploadHelper.getUploadUrl("507"), bparams, BBObject.class,
                        new AuthCheckCallback(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * Finishes the profile screen after starting login, so going back does not return here.
     */
    final void navigateToLogin()
    {
        startActivity(new Intent(this, LoginAndRegistAcitivity.class));
        finish();
    }

    /**
     * Removes every character in U+4E00 to U+9FA5 and every underscore, then trims whitespace at
     * both ends. Example: " ab_c" becomes "abc". Callers compare the result with the input to
     * detect such characters.
     */
    private static String stripChineseCharacters(String password) throws PatternSyntaxException
    {
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5_]");
        Matcher matcher = pattern.matcher(password);
        return matcher.replaceAll("").trim();
    }

    /**
     * Sends an empty parameter map. VersionCheckListener parses the reply as a VersionResponse and
     * may show the upgrade dialog.
     */
    private void checkForUpdate()
    {
        BBRequest request =
                new BBRequest(UploadHelper.getUploadUrl("5001"), new HashMap<String, String>(),
                        VersionResponse.class, new VersionCheckListener(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    final void openInBrowser(String url)
    {
        Uri uri = null;
        if (!url.contains("http://") && !url.contains("https://"))
        {
            uri = Uri.parse("http://" + url);
        }
        else
        {
            uri = Uri.parse(url);
        }
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Stores the checksum for installFromPath. With storage mounted, an already downloaded APK for
     * this version is installed if its MD5 matches; a missing file, an unreadable file or a
     * mismatch leads to a new download. Without mounted storage, the URL opens in the browser. The
     * version passed here and newVersion, which startDownload uses, both come from the same
     * VersionBean.
     */
    final void checkLocalApkAndInstall(int version, String url, String checkSum)
    {
        apkCheckSum = checkSum;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            final String apkFilePath = getApkFilePath(version);
            if (apkFilePath != null)
            {
                File file = new File(apkFilePath);
                if (file.exists())
                {
                    String md5 = null;
                    try
                    {
                        md5 =
                                MD5Checksum.getMD5Checksum(file);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        // A file that cannot be hashed is deleted. md5 stays null, so the download
                        // branch below is taken.
                        file.delete(); // delete invalid file
                    }
                    Logger.info("MD5Checksum", checkSum + "\n" + md5);
                    if (md5 != null && md5.equals((checkSum)))
                    {
                        installApk(file);
                        return;
                    }
                }
                // Also reached when the existing file's hash does not match.
                showDownloadProgress(url);
            }
        }
        else
        {
            openInBrowser(url);
        }
    }

    /**
     * Replaces any current dialog with a progress dialog and keeps its bar and percent views for
     * updateProgress. Both buttons and the cancel event cancel the download by task id but do not
     * dismiss the dialog; dismissDialog in downloadReceiver's stop handling does that.
     */
    private void showDownloadProgress(String apkUrl)
    {
        dismissDialog(false);
        dialog = new ObbelixDialog(this, "更新", R.layout.view_upgrade_progress, true);
        dialog.show();

        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        percentText = (TextView) dialog.findViewById(R.id.percent);
        dialog.setRightButtonText("取消");
        dialog.setRightButtonHighlight(false);
        dialog.setPositiveListener(new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                DownloadManager.cancel(downloadTaskId);
            }
        });
        dialog.setNegativeListener(new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                DownloadManager.cancel(downloadTaskId);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                DownloadManager.cancel(downloadTaskId);
            }
        });
        // Runs last. The cancel listeners read downloadTaskId when they fire, so they see the id
        // assigned here.
        startDownload(apkUrl);
    }

    /**
     * Appended straight after the external storage directory, so it needs both the leading and the
     * trailing slash.
     */
    static final String APK_FILE_FOLDER = "/download/";

    public static String getApkFileName(int version)
    {
        // Version 57 gives "Junjun57.apk".
        return "Junjun" + String.valueOf(version) + ".apk";
    }

    public static String getApkFilePath(int version)
    {
        // Returns null when external storage is not mounted. Callers skip the install or the
        // download in that case.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            return Environment.getExternalStorageDirectory() + APK_FILE_FOLDER + getApkFileName(version);
        }
        return null;
    }

    ProgressBar progressBar;
    TextView percentText;

    private void startDownload(String url)
    {
        // Builds the target path from newVersion, the same value downloadReceiver uses to find the
        // file when the download stops.
        downloadTaskId = DownloadManager.download(url, getApkFilePath(newVersion), true);
    }

    /**
     * Verifies a finished download against apkCheckSum. A missing file returns silently, and a
     * hash error or a mismatch deletes the file and shows the download-failed toast.
     */
    final void installFromPath(String filePath)
    {
        File file = new File(filePath);
        if (!file.exists())
        {
            return;
        }
        String md5 = null;
        try
        {
            md5 = MD5Checksum.getMD5Checksum(file);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (md5 != null && md5.equals(apkCheckSum))
        {
            installApk(file);
        }
        else
        {
            file.delete();
            AppUtils.showToast(getApplicationContext(), R.string.error_mobile_download_apk_failed);
        }
    }

    /**
     * Hands the APK to the system with ACTION_VIEW and the package-archive MIME type, so the
     * platform installer opens it.
     */
    private void installApk(File file)
    {
        if (file.exists())
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        hasResumed = true;
        isResumed = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver no longer gets broadcasts once
        // the activity is destroyed.
        unregisterReceiver(downloadReceiver);
    }
}
