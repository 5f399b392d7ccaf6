/*
 * Decodes an image from a content Uri or file path into a downsampled Bitmap. Each loadBitmap
 * first targets maxSize by maxSize from CommonUtils.getMaxBitmapSize. On OutOfMemoryError it
 * retries once with the caller's width and height capped at half that limit, and it returns null
 * when both attempts fail. decodeSampledBitmap reads the bounds, picks a sample size, then decodes
 * from a fresh stream.
 */
package com.obbelix.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obbelix.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapLoader {
    public static Bitmap loadBitmap(Context context, Uri uri, int width, int height) {

        int maxSize = CommonUtils.getMaxBitmapSize(context);

        Bitmap bitmap = null;
        try {
            bitmap = decodeSampledBitmap(context, uri, maxSize, maxSize);
        } catch (OutOfMemoryError e1) {
            try {
                // With maxSize 2048, a requested 3000 becomes 1024 while 800 stays 800.
                int reqWidth = width > maxSize / 2 ? maxSize / 2 : width;
                int reqHeight = height > maxSize / 2 ? maxSize / 2 : height;
                bitmap = decodeSampledBitmap(context, uri, reqWidth, reqHeight);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Only the first attempt's exceptions land here, including FileNotFoundException;
            // exceptions from the retry other than the two caught above propagate to the caller.
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight)
            throws FileNotFoundException, OutOfMemoryError {
        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass fills only outWidth and outHeight; the RGB_565 setting stays on these
        // same options for the real decode.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        decodeAndClose(context.getContentResolver().openInputStream(uri), options);

        // A request of -1 means no limit on that side; e.g. 4000x3000 against 2048x2048 gives ceil
        // ratios 2 and 2, so inSampleSize becomes 2.
        int ratioW = reqWidth == -1 ? 1
                : (int) Math.ceil((float) options.outWidth / (float) reqWidth);
        int ratioH = reqHeight == -1 ? 1
                : (int) Math.ceil((float) options.outHeight / (float) reqHeight);

        if (ratioH >= 1 && ratioW >= 1) {
            options.inSampleSize = ratioH > ratioW ? ratioH: ratioW;
        }

        options.inJustDecodeBounds = false;
        // The first stream was consumed by the bounds pass, so a new one is opened.
        return decodeAndClose(context.getContentResolver().openInputStream(uri), options);

    }

    public static Bitmap loadBitmap(Context context, String filePath, int width, int height) {
        Uri uri =  Uri.fromFile(new File(filePath));
        int maxSize = CommonUtils.getMaxBitmapSize(context);

        try {
            return decodeSampledBitmap(context, uri, maxSize, maxSize);
        } catch (OutOfMemoryError e1) {
            try {
                int reqWidth = width > maxSize / 2 ? maxSize / 2 : width;
                int reqHeight = height > maxSize / 2 ? maxSize / 2 : height;
                return decodeSampledBitmap(context, uri, reqWidth, reqHeight);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Closes the stream even if decoding throws.
     */
    private static Bitmap decodeAndClose(InputStream in, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            AppUtils.closeQuietly(in);
        }
    }
}
