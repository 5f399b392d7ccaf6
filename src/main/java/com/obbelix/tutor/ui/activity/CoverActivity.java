/*
 * Runs the logo animation, and when it ends asks 5001 for the latest version. A newer version code
 * opens an update dialog. A forced update leaves only the update button, and its download dialog
 * offers exit instead of later. Download progress reaches this screen through local broadcasts
 * registered in initData. Every path that does not end in an install or an exit calls goOn, which
 * picks the home or login page and finishes this one.
 */
package com.obbelix.tutor.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.download.DownloadManager;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.VersionBean;
import com.obbelix.tutor.model.VersionResponse;
import com.obbelix.tutor.ui.activity.login.LoginAndRegistAcitivity;
import com.obbelix.tutor.ui.activity.user.UserProfileActivity;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.DeviceInfo;

import java.util.HashMap;

/**
 * 启动页：播放 logo 动画，检查新版本（5001），强制升级时下载并安装新版本，
 * 否则有保存的登录信息时进入首页（推送带来的 from、url、schema 一并交给首页），没有时进入登录页。
 */
public class CoverActivity extends BaseActivity {

    /**
     * 下载任务的 id（安装包的保存路径）
     */
    String apkPath;
    /**
     * 正在下载的版本号
     */
    int downloadId;
    /**
     * 检查到必须升级的新版本：下载失败时退出应用
     */
    boolean updateChecked;
    View logoView;
    Animation logoAnimation;
    ProgressBar progressBar;
    TextView percentText;

    /**
     * Set once the version request answers, either way, so a later animation end goes straight to
     * goOn.
     */
    private boolean versionChecked;
    /**
     * Kept so the resume button can restart the same download.
     */
    private String apkUrl;
    private DownloadStatusReceiver receiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cover;
    }

    @Override
    public void initViews() {
        logoView = findViewById(R.id.iv_cover_logo);
        logoAnimation = AnimationUtils.loadAnimation(this, R.anim.cover_logo);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        receiver = new DownloadStatusReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_STOPED);
        filter.addAction(DownloadManager.ACTION_DOWNLOADING);
        // Local broadcasts only reach receivers in this process; the receiver is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void bindEvents() {
        logoAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束时检查版本；检查过（如可选的升级下载失败后动画重播）则继续
                if (versionChecked) {
                    goOn();
                } else {
                    checkVersion();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        logoView.startAnimation(logoAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void checkVersion() {
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("5001"), new HashMap<String, String>(),
                VersionResponse.class, new n.a<BBObject>() {
            @Override
            public void a() {
            }

            @Override
            public void a(BBObject response) {
                // With a response, the check counts as done even when it failed or carried no
                // data.
                versionChecked = true;
                VersionResponse versionResponse = (VersionResponse) response;
                VersionBean version = null;
                if (versionResponse != null && versionResponse.isSuccess() && versionResponse.getData() != null) {
                    version = versionResponse.getData().getVersion();
                }
                // Updates only for a strictly higher code: server 120 against installed 118 opens
                // the dialog, while 118 against 118 goes on.
                if (version != null && version.getVersion() > DeviceInfo.getVersionCode(getApplicationContext())) {
                    showUpdateDialog(version);
                } else {
                    goOn();
                }
            }

            @Override
            public void a(VolleyError error) {
                // A network error does not block start-up; the app simply goes on.
                versionChecked = true;
                goOn();
            }
        });
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * upgradeType 为 1 时必须升级，只有“立即更新”一个按钮。
     */
    private void showUpdateDialog(final VersionBean version) {
        // The reply can arrive after the activity has started finishing, when no dialog can be
        // shown.
        if (isFinishing()) {
            return;
        }
        updateChecked = version.getUpgradeType() == 1;
        // Any earlier dialog is closed before the field is pointed at a new one.
        dismissDialog(false);
        dialog = new ObbelixDialog(this, getString(R.string.cover_update_title, version.getVersionName()),
                version.getChangelog(), updateChecked);
        dialog.show();
        // Not cancelable, so the back key cannot skip a forced update.
        dialog.setCancelable(false);
        dialog.setRightButtonText(getString(R.string.cover_update_ok));
        dialog.setRightButtonHighlight(true);
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                startDownload(version);
            }
        });
        // Only an optional update gets a later button, which closes the dialog and continues
        // start-up.
        if (!updateChecked) {
            dialog.setLeftButtonText(getString(R.string.cover_update_later));
            dialog.setNegativeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    dismissDialog(true);
                    goOn();
                }
            });
        }
    }

    /**
     * 下载进度由 DownloadStatusReceiver 显示；网络中断后右边按钮变为“继续”，左边按钮取消下载。
     */
    private void startDownload(VersionBean version) {
        // The version code names the file, so each version downloads to its own path.
        downloadId = version.getVersion();
        apkUrl = version.getAppUrl();
        dismissDialog(false);
        dialog = new ObbelixDialog(this, getString(R.string.cover_update_title_downloading), R.layout.view_upgrade_progress, true);
        dialog.show();
        dialog.setCancelable(false);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        percentText = (TextView) dialog.findViewById(R.id.percent);
        dialog.setRightButtonText(getString(R.string.cover_update_downloading));
        dialog.setRightButtonHighlight(false);
        dialog.setLeftButtonText(getString(updateChecked ? R.string.cover_update_exit : R.string.cover_update_later));
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The right button starts the same url and path again, passing false where the
                // first start passes true.
                apkPath = DownloadManager.download(apkUrl, getApkPath(downloadId), false);
            }
        });
        dialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Cancels the task by the id the last download call returned, then exits for a
                // forced update or continues otherwise.
                DownloadManager.cancel(apkPath);
                dismissDialog(true);
                if (updateChecked) {
                    BaseApplication.getInstance().exitApp();
                } else {
                    goOn();
                }
            }
        });
        apkPath = DownloadManager.download(apkUrl, getApkPath(downloadId), true);
    }

    static String getApkPath(int version) {
        // Shares the path rule with UserProfileActivity, so both screens find the same file for a
        // version.
        return UserProfileActivity.getApkFilePath(version);
    }

    void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Views the downloaded file as an Android package, which opens the system installer.
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 有保存的登录信息进入首页，否则进入登录页。
     */
    void goOn() {
        // goOn can be reached from several callbacks; once the activity is finishing, later calls
        // do nothing.
        if (isFinishing()) {
            return;
        }
        Intent intent;
        if (UserSession.getRegistResponse() != null) {
            intent = new Intent(this, MainActivity.class);
            // Extras from the launching intent, such as those a push brings, are passed on only to
            // the home page.
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
        } else {
            intent = new Intent(this, LoginAndRegistAcitivity.class);
        }
        startActivity(intent);
        // Finishing removes the cover from the back stack.
        finish();
    }
}
