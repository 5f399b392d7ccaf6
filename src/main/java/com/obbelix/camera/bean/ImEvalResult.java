/*
 * Plain holder that BlurCheckTask fills with image size, quality and compression values.
 */
package com.obbelix.camera.bean;

public class ImEvalResult {

    public int imageQuality;  // 0 清晰，非0 模糊

    public int imgWidth;

    public int imgHeight;

    public int serverOcrTime;

    public int compressValue;

    public float scaleRate;
}
