/*
 * Crop-and-submit screen that follows the camera. The picture arrives either as a bitmap in
 * SharedState or as a path extra loaded by LoadImageTask, and showBitmap puts it into the CropView
 * and enables the buttons. Submit takes the cropped bitmap, optionally runs BlurCheckTask, then
 * either offers a retake dialog or hands the bitmap to CompressImageTask. publishResult and
 * cancelAndExit post a PictureInfoEvent on the EventBus and finish. The submitted flag blocks a
 * cancel once an upload has begun.
 */
package com.obbelix.camera.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obbelix.camera.bean.CameraSetting;
import com.obbelix.camera.bean.ImEvalResult;
import com.obbelix.camera.bean.PictureInfoEvent;
import com.obbelix.camera.blur.BlurCheckTask;
import com.obbelix.camera.state.SharedState;
import com.obbelix.camera.ui.dialog.ObbelixDialog;
import com.obbelix.camera.ui.views.CropView;
import com.obbelix.camera.ui.views.SubjectSlideView;
import com.obbelix.camera.util.CommonUtils;
import com.obbelix.camera.util.OrientationManager;
import com.obbelix.tutor.R;

import org.greenrobot.eventbus.EventBus;

@SuppressLint({"UseValueOf", "HandlerLeak"})
public class ImagePublishActivity extends BaseCameraActivity implements
        View.OnClickListener {
    public final static String TAG = ImagePublishActivity.class.getSimpleName();

    // Looks up views in its field initialisers, so it must be built after setContentView, as
    // setupViews does.
    class EditViews {
        public CropView cropView = (CropView) findViewById(R.id.crop_layer);
        public RelativeLayout submitButton = (RelativeLayout) findViewById(R.id.skin_edit_opt_submit);
        public ImageView backButton = (ImageView) findViewById(R.id.edit_opt_back);
        public SubjectSlideView subjectSlideView = (SubjectSlideView) findViewById(R.id.subject_slideview);

        public EditViews() {
        }
    }

    EditViews views;
    // Set when an upload starts; from then on cancelAndExit does nothing, so back cannot post a
    // cancel for a picture already being sent.
    private boolean submitted = false;
    private Bitmap editBitmap;
    private String picUrl = null;
    // CameraActivity sends 1 for a camera shot and 0 for a gallery pick; showBitmap turns tilt
    // correction off for 0.
    private int picType = 1;
    private CameraSetting setting;
    // Starts at -1, so the first update always differs and triggers onOrientationChanged; -1 maps
    // to 0 degrees, like code 1.
    int orientation = -1;
    private OrientationManager.OrientationChangeListener orientationListener = new EditOrientationListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void readExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The bitmap and settings come from SharedState, not the intent. setupViews dereferences
        // setting, so cameraSetting must be set before this screen opens.
        editBitmap = SharedState.capturedBitmap;
        setting = SharedState.cameraSetting;
        picUrl = intent.getStringExtra("pic_url");
        picType = intent.getIntExtra("pic_type", 1);
        // Falls back to the pic_url saved by onSaveInstanceState when the intent gives none.
        if (TextUtils.isEmpty(picUrl)) {
            if (savedInstanceState != null) {
                picUrl = savedInstanceState.getString("pic_url");
            }
        }
    }

    @Override
    protected void setupViews() {
        views = new EditViews();
        // Both buttons stay disabled until showBitmap has an image in place.
        views.submitButton.setClickable(false);
        views.backButton.setClickable(false);
        views.cropView.setShowCrop(false);
        if (setting.isNeedSubjectList) {
            views.subjectSlideView.setVisibility(View.VISIBLE);
        } else {
            views.subjectSlideView.setVisibility(View.GONE);
            // Without the subject list, the crop view takes over the right margin; the cast
            // requires a LinearLayout parent.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) views.cropView.getLayoutParams();
            params.rightMargin = 0;
            views.cropView.setLayoutParams(params);
        }
        // A shared bitmap takes priority over a path. With neither, the screen cancels at once.
        if (editBitmap != null) {
            showBitmap(editBitmap);
        } else {
            if (!TextUtils.isEmpty(picUrl)) {
                loadImageFromPath(picUrl, 0);
            } else {
                cancelAndExit();
            }
        }
    }

    @Override
    protected void bindListeners() {
        views.submitButton.setOnClickListener(this);
        views.backButton.setOnClickListener(this);
    }

    // Uses the same code-to-angle mapping as the camera screen; for example, going from -1 to 3
    // turns icons from 0 to -90 degrees. The crop view change is posted to its queue, so it runs
    // after this call returns.
    void onOrientationChanged(int newOrientation) {
        if (orientation != newOrientation) {
            // 方向编号换算为旋转角度
            int originalOrientation = 0;
            switch (orientation) {
                case 2:
                    originalOrientation = 90;
                    break;
                case 3:
                    originalOrientation = -90;
                    break;
                case 1:
                default:
                    originalOrientation = 0;
                    break;
            }

            int targetOrientation = 0;
            switch (newOrientation) {
                case 2:
                    targetOrientation = 90;
                    break;
                case 3:
                    targetOrientation = -90;
                    break;
                case 1:
                default:
                    targetOrientation = 0;
                    break;
            }

            View backButton = findViewById(R.id.edit_opt_back);
            View submitIcon = findViewById(R.id.edit_opt_submit_icon);
            animateRotation(backButton, originalOrientation, targetOrientation);
            animateRotation(submitIcon, originalOrientation, targetOrientation);
            // Subject labels rotate over the same 300 ms as the icons.
            views.subjectSlideView.rotateLabels(originalOrientation, targetOrientation, 300);
            views.cropView.post(new OrientationRunnable(this, newOrientation));
        }
    }

    private void animateRotation(View view, int fromDegree, int toDegree) {
        if (view != null) {
            RotateAnimation animation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; onPause removes the listener again.
        OrientationManager.getInstance(getApplicationContext()).addOrientationListener(orientationListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        OrientationManager.getInstance(getApplicationContext()).removeOrientationListener(orientationListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so readExtras can restore the path after recreation.
        outState.putString("pic_url", picUrl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the picture from picUrl through LoadImageTask on every configuration change.
        loadImageFromPath(picUrl, 0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.skin_edit_opt_submit) {
            // Submit is ignored while the crop view reports it is busy.
            if (!views.cropView.isBusy()) {
                submitCrop();
            }
        } else if (viewId == R.id.edit_opt_back) {
            // Rapid repeated taps on back are dropped.
            if (!CommonUtils.isRapidClick()) {
                cancelAndExit();
            }
        }
    }

    // Submit is disabled first so a double tap cannot start two checks. Each branch that does not
    // go on to processing re-enables it, except the null-image branch, which finishes instead.
    // After a blur check, EvalResultCallback re-enables it.
    public void submitCrop() {
        views.submitButton.setClickable(false);
        RectF cropRect = views.cropView.getCropRect();
        // An empty rectangle, with zero width or height, gets the too-small toast.
        if (cropRect == null || cropRect.isEmpty()) {
            CommonUtils.showToast(ImagePublishActivity.this, getString(R.string.error_wipe_too_small));
            views.submitButton.setClickable(true);
        } else if (editBitmap != null) {
            Bitmap bitmap = views.cropView.getResultBitmap();
            if (bitmap != null) {
                processImage(bitmap);
            } else {
                CommonUtils.showToast(ImagePublishActivity.this, "处理图片出错了，请再尝试一次呗");
                // Requests a garbage collection after the crop bitmap could not be made, before
                // the user retries.
                System.gc();
                views.submitButton.setClickable(true);
            }
        } else {
            CommonUtils.showToast(ImagePublishActivity.this,
                    getString(R.string.error_invalid_image_null));
            finish();
        }
    }

    private void processImage(Bitmap bitmap) {
        // When enabled, the blur check runs asynchronously. Otherwise a fixed result with quality
        // 0 goes straight to upload, because handleResult offers a retake only for non-zero
        // quality.
        if (setting.isNeedBlur) {
            new BlurCheckTask(new EvalResultCallback(this, bitmap), bitmap).execute();
        } else {
            ImEvalResult result = new ImEvalResult();
            result.compressValue = 70;
            result.imageQuality = 0;
            result.scaleRate = 1f;
            result.serverOcrTime = 0;
            handleResult(bitmap, result);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        // Dialogs are closed when finishing so they do not outlive the activity window.
        dismissDialogs();
    }

    private void dismissDialogs() {
        dismissRephotoDialog(false);
        dismissLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearBitmap();
    }

    private void clearBitmap() {
        editBitmap = null;
    }

    @Override
    public void onBackPressed() {
        // Back goes through cancelAndExit, so it is ignored once an upload has started.
        cancelAndExit();
    }

    void handleResult(Bitmap bitmap, ImEvalResult result) {
        // Any non-zero imageQuality means the picture is offered for a retake instead of being
        // uploaded.
        if (result.imageQuality != 0) {
            showRephotoDialog(bitmap, result);
        } else {
            uploadImage(bitmap, result);
        }
    }

    final void uploadImage(Bitmap bitmap, ImEvalResult result) {
        // Setting submitted before compressing blocks later cancels, and submit stays disabled for
        // the rest of the upload.
        submitted = true;
        views.submitButton.setClickable(false);
        new CompressImageTask(this, result).execute(bitmap);
    }

    final void cancelAndExit() {
        // Clears the shared bitmap and posts an event with no filename or result, marked as a
        // cancel, so listeners can tell it from a finished upload.
        if (!submitted) {
            SharedState.capturedBitmap = null;
            PictureInfoEvent event = new PictureInfoEvent(null, null);
            event.setTakeCancel(true);
            EventBus.getDefault().post(event);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) { // 处理重新进入本页面时传入的图片
        // TextUtils.equals treats two nulls as equal. Two bitmap-only launches therefore count as
        // the same picture and redisplay the stored editBitmap.
        String oldPicUrl = getIntent().getStringExtra("pic_url");
        String newPicUrl = intent.getStringExtra("pic_url");
        if (!TextUtils.equals(oldPicUrl, newPicUrl)) {
            picUrl = intent.getStringExtra("pic_url");
            picType = intent.getIntExtra("pic_type", 1);
            setIntent(intent);
            views.submitButton.setClickable(false);
            // A new intent with no path but with a shared bitmap shows that bitmap; otherwise the
            // path is loaded, and submit stays disabled until showBitmap runs.
            if (TextUtils.isEmpty(picUrl) && SharedState.capturedBitmap != null) {
                showBitmap(SharedState.capturedBitmap);
            } else {
                loadImageFromPath(picUrl, 0);
            }
        } else { // 是原来的图片再次回到页面，则显示之前存储下来的bitmap
            views.cropView.setImageBitmap(editBitmap);
            views.cropView.setShowCrop(true);
        }
    }

    @SuppressLint("NewApi")
    private void loadImageFromPath(String path, int offsetDegree) {
        new LoadImageTask(this).execute(path);
    }

    final void showBitmap(Bitmap bitmap) {
        // A null bitmap, such as the result of a failed load, shows an error and cancels the
        // screen.
        if (bitmap == null) {
            CommonUtils.showToastResId(getApplicationContext(), R.string.error_invalid_image_path);
            cancelAndExit();
            return;
        }
        editBitmap = bitmap;
        if (picType == 0) {
            views.cropView.setTiltCorrection(false);
        } else {
            views.cropView.setTiltCorrection(true);
        }

        views.cropView.setImageBitmap(editBitmap);
        // The buttons are enabled only after an image is in the crop view.
        views.submitButton.setClickable(true);
        views.backButton.setClickable(true);
    }

    // Clears the shared bitmap so a later launch does not pick it up, then posts the filename and
    // evaluation result and closes.
    void publishResult(String filename, ImEvalResult result) {
        SharedState.capturedBitmap = null;
        PictureInfoEvent event = new PictureInfoEvent(filename, result);
        EventBus.getDefault().post(event);
        finish();
    }

    private void showRephotoDialog(final Bitmap bitmap, final ImEvalResult result) {
        if (!isFinishing()) {
            // Any earlier dialog is closed first, so rephotoDialog holds at most one.
            dismissRephotoDialog(false);
            rephotoDialog = new ObbelixDialog(this, null,
                    getString(R.string.tips_rephoto_title));
            rephotoDialog.show();
            rephotoDialog.setCancelable(false); // 设置点击其他不消失。
            rephotoDialog
                    .setLeftButtonText(getString(R.string.tips_upload_continue));
            rephotoDialog.setRightButtonText(getString(R.string.tips_rephoto));
            // Only the negative listener receives the bitmap and result; the positive one gets
            // just the activity.
            rephotoDialog.setPositiveListener(new CancelClickListener(this));
            rephotoDialog.setNegativeListener(new ConfirmClickListener(this, bitmap, result));
        }
    }

}
