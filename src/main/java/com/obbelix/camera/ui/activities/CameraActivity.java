/*
 * Custom camera screen. It wires the CameraView preview to tap-to-focus, flash, shutter, gallery
 * and back controls, and rotates the control icons to follow device orientation. A shutter press
 * hands the JPEG to PictureTakenCallback, which decodes it off the main thread and comes back
 * through openPublish. A gallery pick comes back through onActivityResult. Either way the picture
 * goes to ImagePublishActivity, and this screen finishes and releases the camera. Preview start
 * and stop and the orientation listener are paired across onResume and onPause.
 */
package com.obbelix.camera.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.obbelix.camera.state.SharedState;
import com.obbelix.camera.ui.views.CameraView;
import com.obbelix.camera.ui.views.FocusStatusView;
import com.obbelix.camera.ui.views.ShuffleView;
import com.obbelix.camera.util.CommonUtils;
import com.obbelix.camera.util.OrientationManager;
import com.obbelix.tutor.R;

@SuppressLint("ClickableViewAccessibility")
public class CameraActivity extends BaseCameraActivity implements
        View.OnClickListener, CameraView.CameraCallback {
    final static String TAG = CameraActivity.class.getSimpleName();

    /**
     * Looks up every view in its field initialisers, so it must be constructed only after
     * setContentView; setupViews does this.
     */
    class CameraViews {
        public CameraView preview = (CameraView) findViewById(R.id.preview);
        public FocusStatusView focusView = (FocusStatusView) findViewById(R.id.camera_focus_view);

        public ShuffleView shuffleView = (ShuffleView) findViewById(R.id.anim);
        public View flashButton = findViewById(R.id.campage_btn_flash);
        public View takeButton = findViewById(R.id.skin_campage_btn_tackcamera);
        public View tackCameraIcon = findViewById(R.id.campage_btn_tackcamera_icon);
        public View pictureLayoutButton = findViewById(R.id.campage_btn_pic_layout);
        public View backButton = findViewById(R.id.campage_btn_back);

        public CameraViews() {
        }
    }

    CameraViews views;

    /**
     * Last orientation code seen: 1 maps to 0 degrees, 2 to 90 and 3 to -90.
     * CameraOrientationListener writes it after onOrientationChanged has read the old value.
     */
    int orientation = 1;
    /**
     * Angle of the last orientation change, reused by applyRotation so the flash icon keeps its
     * turn after its background is swapped.
     */
    private int viewRotation = 0;
    private Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);
    private OrientationManager.OrientationChangeListener orientationListener = new CameraOrientationListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void readExtras(Bundle savedInstanceState) {
        // not used
    }

    @Override
    protected void setupViews() {
        views = new CameraViews();
        views.preview.setCameraCallback(this);
        views.preview.setCameraType(1);
    }

    @Override
    protected void bindListeners() {
        // Focus taps are taken from the overlay view, not the preview. FocusTouchListener forwards
        // the lift point to the preview.
        views.focusView.setOnTouchListener(new FocusTouchListener(this));
        views.flashButton.setOnClickListener(this);
        views.takeButton.setOnClickListener(this);
        views.pictureLayoutButton.setOnClickListener(this);
        views.backButton.setOnClickListener(this);
        // The bar's id matches no branch in onClick, so it takes clicks without acting on them and
        // keeps them from reaching views behind it.
        findViewById(R.id.bottom_bar).setOnClickListener(this);
    }

    /**
     * Animates each control from the angle of the old code to the angle of the new one. For
     * example, going from 2 to 3 turns the icons from 90 to -90 degrees, a half turn through zero.
     * Codes other than 2 and 3 count as 0 degrees. The caller stores the new code afterwards.
     */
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

            // Recorded before animating so a later flash toggle can apply the same angle.
            viewRotation = targetOrientation;
            animateRotation(views.flashButton, originalOrientation, targetOrientation);
            animateRotation(views.backButton, originalOrientation, targetOrientation);
            animateRotation(views.tackCameraIcon, originalOrientation, targetOrientation);
            animateRotation(views.pictureLayoutButton, originalOrientation, targetOrientation);
        }
    }

    private void animateRotation(View view, int fromDegree, int toDegree) {
        if (view != null) {
            // Pivots on the view's centre. Fill-after holds the end angle once the 300 ms
            // animation ends, because the animation alone does not change the view's rotation
            // property.
            RotateAnimation animation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    @SuppressLint("NewApi")
    private void applyRotation(View view, int orientation) {
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setRotation(viewRotation);
            } else {
                RotateAnimation animation = new RotateAnimation(0f, orientation, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setFillAfter(true);
                view.startAnimation(animation);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview runs only between onResume and onPause. The orientation listener follows the
        // same pairing, so no updates arrive while the screen is paused.
        if (views.preview != null) {
            views.preview.startPreview();
        }
        OrientationManager.getInstance(getApplicationContext()).addOrientationListener(orientationListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (views.preview != null) {
            views.preview.stopPreview();
        }
        OrientationManager.getInstance(getApplicationContext()).removeOrientationListener(orientationListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shuffle animation so it does not keep running after the activity is destroyed.
        if (views.shuffleView != null) {
            views.shuffleView.stop();
        }
    }

    @SuppressLint("InlinedApi")
    public void openGallery() {
        try {
            // Request code 2 is the one onActivityResult handles. The catch shows a toast when
            // starting the picker throws, for example when no app handles ACTION_GET_CONTENT.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            startActivityForResult(i, 2);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToastResId(getApplicationContext(), R.string.error_picture_library);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.campage_btn_flash) {
            // The icon is chosen from the flash state after toggling. applyRotation then reapplies
            // the current angle to the flash button.
            views.preview.toggleFlash();
            if (views.preview.isFlashOn()) {
                views.flashButton.setBackgroundResource(R.drawable.cam_icon_light_open);
            } else {
                views.flashButton.setBackgroundResource(R.drawable.cam_icon_light_defult);
            }
            applyRotation(views.flashButton, viewRotation);
        } else if (viewId == R.id.skin_campage_btn_tackcamera) {
            // The JPEG arrives in pictureCallback, not in this class's own onPictureTaken.
            views.preview.takePicture(pictureCallback);
        } else if (viewId == R.id.campage_btn_back) {
            onBackPressed();
        } else if (viewId == R.id.campage_btn_pic_layout) {
            openGallery();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        // Every exit through finish releases the camera after finishing, including openPublish and
        // onCancelRequested.
        if (views.preview != null) {
            views.preview.releaseCamera();
        }
    }

    private void startShuffle() {
        views.shuffleView.startShuffle(new ShuffleAnimationCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // A gallery pick travels as its URI string with type 0 and no bitmap.
                    String picUrl = imageReturnedIntent.getDataString();
                    openPublish(null, picUrl, 0);
                }
                break;
            default:
                break;
        }

    }

    /**
     * The bitmap goes through SharedState rather than the intent, while the url and type go as
     * extras; ImagePublishActivity reads capturedBitmap in readExtras. Type 1 is sent for a camera
     * shot and 0 for a gallery pick, and the publish screen turns tilt correction off for 0.
     */
    void openPublish(Bitmap bitmap, String url, int type) {
        SharedState.capturedBitmap = bitmap;

        Intent intent = new Intent(this, ImagePublishActivity.class);
        intent.putExtra("pic_url", url);
        intent.putExtra("pic_type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAutoFocusStart() {
        // The preview callbacks below drive the focus overlay: auto focus marks the centre, a tap
        // request marks the tap point, and the result updates the marker.
        views.focusView.startFocusAtCenter();
    }

    @Override
    public void onFocusRequested(int x, int y) {
        views.focusView.startFocus(x, y);
    }

    @Override
    public void onFocusResult(boolean result) {
        views.focusView.setFocusResult(result);
    }

    @Override
    public void onShuffleRequested() {
        // ShuffleAnimationCallback stops this animation again once loading is reported shown.
        startShuffle();
    }

    @Override
    public void onCancelRequested() {
        // Returns result code -10 with an empty intent before closing.
        setResult(-10, new Intent());
        finish();
    }

    @Override
    public void onFocusCleared() {
        views.focusView.hide();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

    }

}
