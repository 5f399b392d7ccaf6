/*
 * Renders text as a QR code into an ARGB_8888 Bitmap, using ZXing's QRCodeWriter with UTF-8 input
 * and the highest error-correction level. It returns null when the content is null or empty, when
 * either size is not positive, or when encoding throws WriterException.
 */
package com.obbelix.bangbang.common;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码工具类。
 *
 */
public class QrCodeUtils {

    /**
     * 根据二维码内容和目标图片大小生成二维码图片。
     *
     * @param qrContent 二维码内容
     * @param width     图片宽度
     * @param height    图片高度
     * @return 二维码图片
     */
    public static Bitmap createQrCode(String qrContent, int width, int height) {
        Bitmap qrBitmap = null;
        try {
            if (qrContent != null && !"".equals(qrContent) && width > 0 && height > 0) {
                Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 内容所使用字符集编码
                // Level H is ZXing's highest error-correction level, which makes the symbol denser
                // for the same content.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                QRCodeWriter qrCodeWriter = new QRCodeWriter();
                BitMatrix bitMatrix = qrCodeWriter.encode(qrContent, BarcodeFormat.QR_CODE, width, height, hints);
                // Pixels are stored row by row: with width 200, module (x=3, y=2) lands at index
                // 2*200+3 = 403.
                int[] data = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            data[y * width + x] = 0xff000000; // 对应的QRCode单元填充黑色
                        } else {
                            data[y * width + x] = 0xffffffff;
                        }
                    }
                }
                qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The stride equals width because data holds exactly one row of width pixels per
                // bitmap row.
                qrBitmap.setPixels(data, 0, width, 0, 0, width, height);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrBitmap;
    }
}
