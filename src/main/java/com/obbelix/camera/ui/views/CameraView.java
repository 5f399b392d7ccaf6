/*
 * Drives the device's back camera through a SurfaceView, guarded by one lock and a CameraState
 * value. startPreview opens and configures the camera once, moves from STATE_UNUSEABLE to
 * STATE_IDLE, posts focusRetryTask after 500 ms and listens to OrientationManager. startAutoFocus
 * and focusAt run only from STATE_IDLE and move to STATE_FOCUSING with a 3 s timeout. takePicture
 * moves to STATE_WAIT_TAKE_PICTURE and starts a focus unless one is already running;
 * capturePicture then hands the shot to PictureTakenCallback. stopPreview cancels the timers and
 * the listener, and releaseCamera closes the camera and returns to STATE_UNUSEABLE.
 */
package com.obbelix.camera.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.obbelix.camera.util.OrientationManager;

import java.util.Collections;
import java.util.List;

/**
 * Camera preview. Type 1 takes pictures (focus first, then capture), type 2 hands preview frames to
 * the client and refocuses every 3 s. Focus, picture and camera state go to the CameraCallback.
 */
public class CameraView extends SurfaceView implements OrientationManager.MotionListener {

    /**
     * STATE_UNUSEABLE holds while no camera is open; STATE_IDLE is the only state that accepts a
     * new focus; STATE_WAIT_TAKE_PICTURE makes further takePicture calls be ignored.
     */
    public enum CameraState {
        STATE_IDLE, STATE_FOCUSING, STATE_WAIT_TAKE_PICTURE, STATE_UNUSEABLE
    }

    /**
     * Each client overrides the part it uses: the photo camera the focus, shuffle and cancel calls,
     * the card scanner the camera and preview-frame calls.
     */
    public interface CameraCallback {
        default void onAutoFocusStart() {}

        default void onFocusRequested(int x, int y) {}

        default void onFocusResult(boolean result) {}

        default void onShuffleRequested() {}

        default void onCancelRequested() {}

        default void onFocusCleared() {}

        default void onPictureTaken(byte[] data, Camera camera) {}

        default void onCameraOpened() {}

        default void onPreviewSizeChanged(int width, int height) {}

        default void onFocusFinished(boolean result) {}

        default void onCameraClosed() {}

        default void onCameraError() {}

        default void onFocusStarted() {}

        default void onPreviewFrame(byte[] data, Camera camera) {}
    }

    /**
     * startPreview, stopPreview, releaseCamera, the focus and picture methods and toggleFlash all
     * synchronize on this object. Java locks are reentrant, so releaseCamera can call stopPreview,
     * and the failure path in startPreview can call releaseCamera while holding it.
     */
    final Object lock = new Object();
    /**
     * Package-private, like the fields below, so classes in this package can read and change it;
     * in this class only setState writes it.
     */
    CameraState state = CameraState.STATE_UNUSEABLE;
    /**
     * Null until startPreview opens it and again after releaseCamera; the methods that use it
     * check for null first.
     */
    Camera camera;
    /**
     * Bound to the main looper, so the retry and timeout tasks run on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared when the preview starts and whenever the phone moves.
     */
    boolean focused;
    /**
     * takePicture sets this to 0 when resetAttempts is true; a retry passes false so the count
     * carries on.
     */
    int focusAttempts;
    int focusPolicy;
    /**
     * Posted 3 s after each focus starts, replacing any earlier one; stopPreview removes it.
     */
    final Runnable focusTimeoutTask = new FocusCancelTask(this);
    /**
     * Kept by takePicture for the capture that follows the focus.
     */
    Camera.PictureCallback pictureCallback;
    // Focus results go back to the client through this view.
    final CameraView focusView = this;

    /**
     * Posted 500 ms after startPreview; capturePicture and stopPreview remove it.
     */
    private final Runnable focusRetryTask = new FocusRetryTask(this);
    /**
     * Starts as a callback whose methods are all empty, so the view can report events before
     * setCameraCallback is called.
     */
    private CameraCallback callback = new CameraCallback() {};
    /**
     * Read only by startPreview, so it must be set before the preview starts.
     */
    private int cameraType = 1;
    /**
     * Changed only when the camera lists the requested flash mode.
     */
    private boolean flashOn;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraCallback(CameraCallback callback) {
        this.callback = callback;
    }

    public void setCameraType(int type) {
        cameraType = type;
        // Type 2 gets focusPolicy 1, any other type 0.
        focusPolicy = type == 2 ? 1 : 0;
    }

    void setState(CameraState state) {
        this.state = state;
    }

    void setFocusResult(boolean result) {
        // Both methods get the same result, so a client that overrides either one learns the
        // outcome.
        callback.onFocusResult(result);
        callback.onFocusFinished(result);
    }

    /**
     * Opens the back camera on first use; a camera that can't be opened makes the view unusable and
     * asks the client to leave.
     */
    public void startPreview() {
        synchronized (lock) {
            try {
                // The camera is opened and configured once; later calls only set the display again
                // and restart the preview.
                if (camera == null) {
                    camera = Camera.open();
                    // Camera.open returns null on a device without a back camera; throwing here
                    // sends that case down the same path as an open error.
                    if (camera == null) {
                        throw new RuntimeException("no back camera");
                    }
                    setupCamera();
                    callback.onCameraOpened();
                }
                camera.setPreviewDisplay(getHolder());
                // Only type 2 installs a frame callback; stopPreview removes it again.
                if (cameraType == 2) {
                    camera.setPreviewCallback(new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera cam) {
                            callback.onPreviewFrame(data, cam);
                        }
                    });
                }
                camera.startPreview();
            } catch (Exception e) {
                // Any failure releases the camera, which sets STATE_UNUSEABLE and calls
                // onCameraClosed if a camera was open, then reports the error, asks the client to
                // leave and skips the idle setup below.
                e.printStackTrace();
                releaseCamera();
                callback.onCameraError();
                callback.onCancelRequested();
                return;
            }
            // Reached only after a successful start: focus is unknown, focus requests are
            // accepted, a retry runs after 500 ms and still and motion events begin to arrive.
            focused = false;
            setState(CameraState.STATE_IDLE);
            handler.postDelayed(focusRetryTask, 500);
            OrientationManager.getInstance(getContext()).addMotionListener(this);
        }
    }

    private void setupCamera() {
        Camera.Parameters params = camera.getParameters();
        // The largest supported sizes by pixel count; a device that lists none keeps its default
        // size.
        Camera.Size preview = largest(params.getSupportedPreviewSizes());
        if (preview != null) {
            params.setPreviewSize(preview.width, preview.height);
        }
        Camera.Size picture = largest(params.getSupportedPictureSizes());
        if (picture != null) {
            params.setPictureSize(picture.width, picture.height);
        }
        List<String> focusModes = params.getSupportedFocusModes();
        // Auto focus only when it is supported; otherwise the camera keeps its own mode.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(params);
        // Computed once, when the camera opens, from the screen rotation at that moment.
        camera.setDisplayOrientation(getCameraDisplayOrientation());
        // Read back after setParameters, so the client gets the size the camera actually holds.
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null) {
            callback.onPreviewSizeChanged(size.width, size.height);
        }
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        for (Camera.Size size : sizes == null ? Collections.<Camera.Size>emptyList() : sizes) {
            // Strictly greater keeps the first of equal areas; 1920x1080 (2,073,600) wins over
            // 1600x1200 (1,920,000). A null list gives null.
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }

    public void stopPreview() {
        synchronized (lock) {
            // Both timers are removed first so neither fires after the stop; the camera stays open
            // for startPreview to restart.
            handler.removeCallbacks(focusRetryTask);
            handler.removeCallbacks(focusTimeoutTask);
            OrientationManager.getInstance(getContext()).removeMotionListener(this);
            if (camera != null) {
                // The frame callback is cleared before stopping, so type 2 frames stop reaching
                // the client.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            }
        }
    }

    public void releaseCamera() {
        synchronized (lock) {
            // stopPreview runs first so the timers and the listener are gone before release; the
            // state becomes STATE_UNUSEABLE even when no camera was open.
            stopPreview();
            if (camera != null) {
                camera.release();
                camera = null;
                callback.onCameraClosed();
            }
            setState(CameraState.STATE_UNUSEABLE);
        }
    }

    public void release() {
        releaseCamera();
    }

    void startAutoFocus() {
        synchronized (lock) {
            // A running focus, a pending picture or a closed camera makes the request be ignored.
            if (camera == null || state != CameraState.STATE_IDLE) {
                return;
            }
            setState(CameraState.STATE_FOCUSING);
            // The client gets onAutoFocusStart here and then onFocusStarted from autoFocus.
            callback.onAutoFocusStart();
            autoFocus();
        }
    }

    private void autoFocus() {
        callback.onFocusStarted();
        // Removing first leaves a single pending timeout, restarted at 3 s for each focus.
        handler.removeCallbacks(focusTimeoutTask);
        handler.postDelayed(focusTimeoutTask, 3000);
        try {
            // The result goes to AutoFocusResultCallback; if autoFocus throws, the exception is
            // printed and the timeout posted above stays pending.
            camera.autoFocus(new AutoFocusResultCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focuses on the tapped point (view pixels), where the camera supports focus areas.
     */
    public void focusAt(int x, int y) {
        synchronized (lock) {
            if (camera == null || state != CameraState.STATE_IDLE) {
                return;
            }
            try {
                Camera.Parameters params = camera.getParameters();
                if (params.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
                    // Maps view pixels to the camera's -1000 to 1000 focus coordinates: on a 1080
                    // px wide view, x=540 gives 540*2000/1080-1000 = 0, the centre, and x=0 gives
                    // -1000.
                    int cx = x * 2000 / getWidth() - 1000;
                    int cy = y * 2000 / getHeight() - 1000;
                    // A 200-unit square around the point, clipped at the edges: cx=-1000 gives
                    // left -1000 and right -900; weight 1000 is the highest a focus area can have.
                    Rect area = new Rect(Math.max(cx - 100, -1000), Math.max(cy - 100, -1000),
                            Math.min(cx + 100, 1000), Math.min(cy + 100, 1000));
                    params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                    camera.setParameters(params);
                }
            } catch (Exception e) {
                // When the area can't be set, the focus below still runs with the camera's default
                // area.
                e.printStackTrace();
            }
            setState(CameraState.STATE_FOCUSING);
            callback.onFocusRequested(x, y);
            autoFocus();
        }
    }

    void onFocusTimeout(CameraState lastState) {
        setFocusResult(false);
        // A picture waiting on this focus is captured although the focus failed, rather than being
        // dropped.
        if (lastState == CameraState.STATE_WAIT_TAKE_PICTURE) {
            capturePicture();
        }
    }

    public void takePicture(Camera.PictureCallback pictureCallback) {
        takePicture(pictureCallback, true);
    }

    /**
     * Focuses, then captures; a focus running already captures when it ends. resetAttempts is false
     * when a failed focus tries again.
     */
    void takePicture(Camera.PictureCallback pictureCallback, boolean resetAttempts) {
        synchronized (lock) {
            if (camera == null || state == CameraState.STATE_UNUSEABLE
                    || state == CameraState.STATE_WAIT_TAKE_PICTURE) {
                return;
            }
            this.pictureCallback = pictureCallback;
            if (resetAttempts) {
                focusAttempts = 0;
            }
            // Read before the change: STATE_FOCUSING means a focus is already under way, so no
            // second autoFocus is started.
            CameraState lastState = state;
            setState(CameraState.STATE_WAIT_TAKE_PICTURE);
            if (lastState != CameraState.STATE_FOCUSING) {
                callback.onAutoFocusStart();
                autoFocus();
            }
        }
    }

    void capturePicture() {
        synchronized (lock) {
            if (camera == null) {
                return;
            }
            // Stops the retry so no new focus starts during the capture.
            handler.removeCallbacks(focusRetryTask);
            callback.onShuffleRequested();
            try {
                // Only the JPEG callback is given; the shutter and raw callbacks are null. On
                // success the state stays STATE_WAIT_TAKE_PICTURE, so takePicture calls are
                // ignored until something else changes it.
                camera.takePicture(null, null, new PictureTakenCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
                // Back to STATE_IDLE, so focusing and takePicture work again after a failed
                // capture.
                setState(CameraState.STATE_IDLE);
            }
        }
    }

    public void toggleFlash() {
        synchronized (lock) {
            if (camera == null) {
                return;
            }
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            // Alternates between off and torch, where torch keeps the light on continuously; a
            // camera that doesn't list the mode leaves both the light and flashOn unchanged.
            String mode = flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
            if (modes != null && modes.contains(mode)) {
                params.setFlashMode(mode);
                camera.setParameters(params);
                flashOn = !flashOn;
            }
        }
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    /**
     * Degrees the back camera's picture turns to stand as the screen shows it.
     */
    public int getCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // Camera id 0 is read; if its info can't be obtained, no rotation is applied.
            Camera.getCameraInfo(0, info);
        } catch (Exception e) {
            return 0;
        }
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // A sensor mounted at 90 gives 90 when the screen is at ROTATION_0, 0 at ROTATION_90 and
        // (90-270+360)%360 = 180 at ROTATION_270.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The phone held still refocuses; moving it clears the focus mark.
     */
    @Override
    public void onStill() {
        // startAutoFocus acts only from STATE_IDLE, so holding still during a focus or a capture
        // does nothing.
        startAutoFocus();
    }

    @Override
    public void onMotion() {
        // Only the flag and the client's focus mark change; a focus already running carries on.
        focused = false;
        callback.onFocusCleared();
    }
}
