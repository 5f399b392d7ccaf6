/*
 * Runs an image evaluation on a background thread and reports it to a listener. onPreExecute
 * signals the start. doInBackground passes the bitmap and a fresh ImEvalIF.a to getBitmapOcrInfo,
 * then copies that object's fields and the bitmap size into an ImEvalResult. onPostExecute signals
 * finish and delivers the result. Bitmap and listener are fixed at construction, and with a null
 * listener nothing is reported.
 */
package com.obbelix.camera.blur;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.obbelix.bangbang.common.ImEvalIF;
import com.obbelix.camera.bean.ImEvalResult;

/**
 * @类说明 模糊判断
 */
@SuppressLint("NewApi")
public class BlurCheckTask extends AsyncTask<Void, Void, ImEvalResult> {
    private static final String logTag = BlurCheckTask.class.getSimpleName();

    private BlurCheckListener listener;
    private Bitmap bitmap;

    public BlurCheckTask(BlurCheckListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    protected ImEvalResult doInBackground(Void... params) {
        return detectBlur(params);
    }

    /**
     * 图片模糊判断
     *
     */
    protected ImEvalResult detectBlur(Void... params) {
        // A null bitmap yields a null result, which onPostExecute still forwards to the listener.
        if (bitmap == null) {
            Log.i(logTag, "模糊判断失败");
            return null;
        }

        ImEvalIF imEvalIF = new ImEvalIF();
        ImEvalIF.a imEvalInfo = new ImEvalIF.a();
        long startTime = System.currentTimeMillis();
        int ossRet = imEvalIF.getBitmapOcrInfo(bitmap, imEvalInfo);
        Log.i(logTag, "模糊判断处理时间：" + (System.currentTimeMillis() - startTime));
        Log.i(logTag, "模糊判断结果：" + (ossRet == 0 ? "有结果" : "无结果"));

        // These fields are read whether or not ossRet is 0.
        final int ocrTime = imEvalInfo.a;
        int compressValue = imEvalInfo.b;  // 建议压缩度
        final float scaleRate = imEvalInfo.d;
        if (ossRet == 0) {
            Log.i(logTag, "图片 width:" + bitmap.getWidth() + " ,height:" + bitmap.getHeight());
            Log.i(logTag, "图片清晰度：" + (imEvalInfo.c == 0 ? "清晰" : "模糊"));
            Log.i(logTag, "建议压缩值：" + compressValue + ", 缩放比： " + imEvalInfo.d);
            Log.i(logTag, "ocrTime：" + ocrTime);

            // An out-of-range value such as 0 or 150 becomes 100, while 80 is kept; this clamp
            // runs only when ossRet is 0.
            if (compressValue <= 0 || compressValue > 100) {
                Log.i(logTag, "压缩值异常， 按不压缩处理");
                compressValue = 100;
            }
        } else {
            Log.i(logTag, "so 验证失败");
        }

        // A result is built even when ossRet is nonzero, and it then carries the unclamped
        // compressValue.
        ImEvalResult result = new ImEvalResult();
        result.imageQuality = imEvalInfo.c;
        result.serverOcrTime = ocrTime;
        result.imgWidth = bitmap.getWidth();
        result.imgHeight = bitmap.getHeight();
        result.compressValue = compressValue;
        result.scaleRate = scaleRate;
        return result;
    }

    /**
     * 计算结果结束回调
     */
    protected void notifyResult(ImEvalResult result) {
        // Finished is signalled before the result is delivered.
        if (listener != null) {
            listener.onBlurCheckFinished();
            listener.onBlurCheckResult(result);
        }
    }

    @Override
    protected void onPostExecute(ImEvalResult imEvalResult) {
        notifyResult(imEvalResult);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onBlurCheckStarted();
        }
    }
}
