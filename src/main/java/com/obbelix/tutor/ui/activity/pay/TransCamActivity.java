/*
 * Scans a card through the camera and returns the recognized text to the caller. Every second NV21
 * preview frame is cut to the on-screen box, rotated and handed to a background RecognizeTask.
 * Only one task runs at a time, guarded by recognizing. Results collect in resultHistory, and
 * TransCamFinishRunnable ends the activity with RESULT_OK once the same text has been read at
 * least twice with no different reading in between. Focusing pauses recognition, and a timer
 * redraws the cover view every 20 ms.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.bangbang.common.JNITransCam;
import com.obbelix.camera.ui.views.CameraView;
import com.obbelix.tutor.R;
import com.obbelix.tutor.ui.views.CoverView;
import com.obbelix.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 扫描识别卡片信息的界面
 */
public class TransCamActivity extends Activity implements CameraView.CameraCallback {

    /**
     * 相机布局
     */
    CameraView cameraView;
    /**
     * 相机遮盖布局
     */
    CoverView coverView;

    /**
     * 识别的结果文本
     */
    public TextView resultText;

    private ImageView resultImage;

    private ImageView backIcon;

    /**
     * Set while the camera focuses. Preview frames are skipped until focus finishes.
     */
    private boolean recognitionPaused = false;

    /**
     * Most recent result of at least two characters. It is used in place of shorter or empty
     * results.
     */
    private String lastResult;

    /**
     * Text of the latest recognition, after short results have been replaced by lastResult.
     * TransCamFinishRunnable reads it and returns it as cardInfo.
     */
    public String recognizedText;

    private Timer timer;

    /**
     * True from the start of a RecognizeTask until TransCamFinishRunnable runs on the UI thread.
     * Frames arriving in that time do not start another task.
     */
    boolean recognizing = false;

    /**
     * Identical non-empty results read in a row. A different result clears it and starts over, and
     * its size never exceeds 3.
     */
    List<String> resultHistory = new ArrayList<>();

    /**
     * Latest non-empty raw result, compared with recognizedText when deciding whether to finish.
     */
    String currentResult;

    TimerTask refreshTask = new PreviewRefreshTask(this);
    /**
     * Alternates between 1 and 0 with each frame, so only every second frame is processed.
     */
    private int frameCounter;
    /**
     * Last rotated crop. It is replaced on each processed frame and read by RecognizeTask.
     */
    private Bitmap cropBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_cam);
        cameraView = (CameraView) findViewById(R.id.preview);
        cameraView.setCameraCallback(this);
        cameraView.setCameraType(2);
        coverView = (CoverView) findViewById(R.id.box);
        resultText = (TextView) findViewById(R.id.result);
        resultImage = (ImageView) findViewById(R.id.result_img);
        backIcon = (ImageView) findViewById(R.id.scan_back_icon);

        backIcon.setOnClickListener(new TransCamBackClickListener(this));
        findViewById(R.id.parent).setOnTouchListener(new TransCamTouchListener(this));
        // The asset is copied to the cache so that its path can be passed to JNITransCam.a. An
        // exception there is only printed, and the screen keeps running.
        String dataPath = copyAssetToCache(this, "cnn_0_9.dat");
        try {
            JNITransCam.a(dataPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Daemon timer thread. Redraws start at once and repeat every 20 ms, about 50 times a
        // second, until onDestroy cancels the timer.
        timer = new Timer(true);
        timer.schedule(refreshTask, 0, 20);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The preview runs only while the screen is resumed: it starts here and stops in onPause.
        if (cameraView != null)
            cameraView.startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraView != null)
            cameraView.stopPreview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JNITransCam.a();
        if (timer != null)
            timer.cancel();
        if (cameraView != null)
            cameraView.release();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onCameraOpened() {

    }

    @Override
    public void onPreviewSizeChanged(int i, int i1) {

    }

    @Override
    public void onFocusFinished(boolean b) {
        // Focus is done, so frames are processed again and the result text is shown, scrolled back
        // to its start.
        recognitionPaused = false;
        resultText.setVisibility(View.VISIBLE);
        resultText.scrollTo(0, 0);
    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void onCameraError() {
        // Camera errors close the screen without setting a result, so the caller gets
        // RESULT_CANCELED.
        finish();
    }

    @Override
    public void onFocusStarted() {
        recognitionPaused = true;
    }

    /**
     * JPEG output reused for every frame. It is reset after decoding so frames do not pile up in
     * it.
     */
    private ByteArrayOutputStream jpegBuffer = new ByteArrayOutputStream();


    /**
     * Crop area in preview-frame pixels. It is computed from the cover box on the first processed
     * frame and kept afterwards, and the touch listener also uses it as a focus point.
     */
    Rect cropRect = null;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Starting from 0, the first frame gives 1 and is skipped. The second gives 2, wraps to 0
        // and is processed.
        frameCounter++;
        if (frameCounter > 1)
            frameCounter = 0;
        if (recognitionPaused || frameCounter != 0)
            return;

        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        int previewFormat = camera.getParameters().getPreviewFormat();
        // Other preview formats are skipped, because the YuvImage is built as NV21.
        if (previewFormat != ImageFormat.NV21)
            return;

        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);
        if (cropRect == null) {
            // 预览帧是横向的，交换识别框的横纵坐标
            RectF box = coverView.getBox();
            float temp = box.left;
            box.left = box.top;
            box.top = temp;
            temp = box.right;
            box.right = box.bottom;
            box.bottom = temp;

            // Box values are read as fractions of the frame. With a 1280x720 preview, a left of
            // 0.25 gives x 320.
            cropRect = new Rect((int) (box.left * previewSize.width), (int) (box.top * previewSize.height),
                    (int) (box.right * previewSize.width), (int) (box.bottom * previewSize.height));
        }
        // Only the crop area is encoded, at quality 100.
        yuvImage.compressToJpeg(cropRect, 100, jpegBuffer);
        byte[] jpegBytes = jpegBuffer.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
        jpegBuffer.reset();

        Matrix m1 = new Matrix();//设置旋转角度
        m1.postRotate(90);
        // The crop is turned 90 degrees. Width and height are first rounded down to multiples of
        // 4, so 643x201 becomes 640x200.
        this.cropBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 4 * 4,
                bitmap.getHeight() / 4 * 4, m1, false);

        // A frame that arrives while recognizing is true only replaces cropBitmap.
        if (!recognizing) {
            recognizing = true;
            new RecognizeTask().execute(this.cropBitmap);
        }
        // The decoded JPEG bitmap is freed here. cropBitmap, a separate rotated copy, stays for
        // the recognizer.
        bitmap.recycle();
    }

    /**
     * Both buffers are reused while the bitmap size stays the same. The returned array is
     * rgbBuffer itself, so the next call overwrites it.
     */
    private byte[] rgbBuffer = null;
    private int[] pixelBuffer = null;

    /**
     * Packs each pixel into three bytes and drops alpha. Bytes are taken from the lowest upward,
     * so pixel 0xFF112233 becomes 0x33, 0x22, 0x11. The output is width x height x 3 bytes long.
     */
    public byte[] toRgbBytes(Bitmap bitmap) {
        int[] pixels;
        if (pixelBuffer == null || pixelBuffer.length != bitmap.getWidth() * bitmap.getHeight()) {
            pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            pixelBuffer = pixels;
        } else {
            pixels = pixelBuffer;
        }
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        byte[] new_rgb;
        if (rgbBuffer == null || rgbBuffer.length != pixels.length * 3) {
            new_rgb = new byte[pixels.length * 3];
            rgbBuffer = new_rgb;
        } else {
            new_rgb = rgbBuffer;
        }

        for (int i = 0; i < pixels.length; i++) {
            int r = (pixels[i]) & 0xFF;
            int g = (pixels[i] >> 8) & 0xFF;
            int b = (pixels[i] >> 16) & 0xFF;
            new_rgb[i * 3 + 0] = (byte) r;
            new_rgb[i * 3 + 1] = (byte) g;
            new_rgb[i * 3 + 2] = (byte) b;
        }
        return new_rgb;
    }

    /**
     * 从Assets中复制文件到缓存目录，返回文件路径
     */
    public static final String copyAssetToCache(Activity context, String filename) {
        // Uses the external cache when storage is mounted, otherwise the internal cache.
        File cacheDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        File file = new File(cacheDir, filename);
        // An existing file is reused without comparing its contents with the asset.
        if (!file.exists()) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getAssets().open(filename);
                out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                while ((len = in.read(buffer)) != -1)
                    out.write(buffer, 0, len);
                in.close();
                out.close();
            } catch (IOException e) {
                // On an IOException both streams are closed and the partial file is deleted. The
                // path is still returned, with no file behind it.
                e.printStackTrace();
                AppUtils.closeQuietly(in);
                AppUtils.closeQuietly(out);
                file.delete();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Runs recognition off the UI thread and handles the result in onPostExecute on the UI thread.
     */
    class RecognizeTask extends AsyncTask {

        final TransCamActivity activity = TransCamActivity.this;

        private RecognizeTask() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return recognizeBitmap((Bitmap) objects[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        /**
         * Converts the activity's current cropBitmap, which a newer frame may have replaced since
         * the task started. Its bytes and size are passed to JNITransCam.a.
         */
        protected String recognizeBitmap(Bitmap... input0) {
            return JNITransCam.a(toRgbBytes(cropBitmap), cropBitmap.getWidth(), cropBitmap.getHeight());
        }

        /**
         * Updates the history and the text to report. For example, "1234" then "1234" gives a
         * history of two entries; a "1235" in between clears it and starts again from "1235".
         */
        protected void handleResult(String o) {
            super.onPostExecute(o);
            // Empty results leave the history untouched.
            if (!TextUtils.isEmpty(o)) {
                recognizedText = o;
                currentResult = recognizedText;
                if (0 == resultHistory.size()) {
                    resultHistory.add(currentResult);
                } else if (currentResult.equals(resultHistory.get(0)) && resultHistory.size() <= 2) {
                    resultHistory.add(currentResult);
                } else {
                    // currentResult is never empty here, so the history is always cleared before
                    // the new result is added.
                    if (!currentResult.equals(""))
                        resultHistory.clear();
                    resultHistory.add(currentResult);
                }
            } else {
                recognizedText = "";
            }
            // Results under two characters, including empty ones, are replaced by lastResult,
            // which is null until a longer result has been seen. For example, "7" after "1234"
            // sets recognizedText to "1234".
            if (recognizedText.length() < 2) {
                recognizedText = lastResult;
            } else {
                lastResult = recognizedText;
            }
            // The finish check runs on the UI thread through the result view's queue.
            resultText.post(new TransCamFinishRunnable(this));
        }

    }
}
