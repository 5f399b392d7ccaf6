/*
 * Bitmap file helpers for several jobs: downsampling and re-encoding a file in place with optional
 * EXIF rotation, rotating and saving, byte copies from a content URI or a path, and decoding with
 * sampling or scaling. compressImage reads the image twice, bounds first and then pixels, and
 * overwrites the source file. It then hands the bitmap to rotateBitmap, which writes the rotated
 * result back to the same path. Most failures are printed and reported through null or zero
 * results rather than thrown.
 */
package com.obbelix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具类
 */
@SuppressLint("NewApi")
public class ImageUtils
{
    /**
     * Same as the four-argument version with no extra rotation angle.
     */
    public static void compressImage(String filepath, boolean rotate, Bitmap.CompressFormat compressFormat)
    {
        compressImage(filepath, rotate, compressFormat, 0);
    }

    /**
     * 
     * Function: 压缩图片，并按EXIF方向旋转
     * 
     * @param filepath 图片路径
     * @param compressFormat 压缩格式
     * @param rotateAngle 同时进行旋转的角度
     * @return 实际旋转的角度
     */
    public static int compressImage(String filepath, boolean rotate, Bitmap.CompressFormat compressFormat,
            int rotateAngle)
    {
        int rotateDegree = 0;
        FileInputStream inFile = null;
        FileOutputStream ostream = null;
        InputStream input = null;
        Bitmap editbmp = null;
        try
        {
            ExifInterface exifInterface = new ExifInterface(filepath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            
            inFile = new FileInputStream(filepath);
            // The longest side, in pixels, that the decoded image may keep before sampling kicks
            // in; the larger limit applies from ICE_CREAM_SANDWICH on.
            int degree = 1024;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                degree = 2048;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 设置只解码图片的边界,减少内存加载
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeStream(inFile, null, options);
            // The bounds pass consumes the first stream, so a fresh stream is opened for the real
            // decode.
            inFile.close();
            inFile = null;
            // A ceiling of the longest side divided by the limit. For example, 3000 px against
            // 2048 gives 1.46 + 0.9999, which becomes 2, so the decoder keeps every second pixel.
            // A side of 2048 gives 1.9999, which becomes 1.
            int ratio = (int) (Math.max(options.outWidth, options.outHeight) / (1.0f * degree) + 0.9999f);
            options.inJustDecodeBounds = false;
            options.inSampleSize = ratio;
            input = new FileInputStream(filepath);
            Bitmap bmp = BitmapFactory.decodeStream(input, null, options);
            input.close();
            input = null;
            if (bmp != null)
            {
                ostream = new FileOutputStream(filepath);
                // Overwrites the original file at quality 100 in the requested format, before any
                // rotation.
                bmp.compress(compressFormat, 100, ostream);
                ostream.close();
                ostream = null;
            }
            if (rotate)
            {
                // The returned angle is the EXIF rotation minus rotateAngle. ROTATE_90 with
                // rotateAngle 90 gives 0, and a normal orientation with rotateAngle 90 gives -90.
                // When rotate is false, the method returns 0 and the file is only recompressed.
                switch (orientation)
                {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotateDegree = 90 - rotateAngle;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotateDegree = 180 - rotateAngle;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotateDegree = 270 - rotateAngle;
                        break;
                    default:
                        rotateDegree = 0 - rotateAngle;
                }
            }
            // 旋转图片
            editbmp = rotate ? rotateBitmap(rotateDegree, filepath, bmp, 100, compressFormat) : bmp;
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            AppUtils.closeQuietly(inFile);
            AppUtils.closeQuietly(input);
            AppUtils.closeQuietly(ostream);
            if (editbmp != null)
            {
                editbmp.recycle();
            }
        }

        return rotateDegree;
    }

    /**
     * 将图像按指定角度旋转后以指定质量保存到文件
     * 
     * @param degree 旋转角度
     * @param destPath 保存的文件路径
     * @param bitmap 需要旋转的图像
     * @param quality 保存时的压缩质量
     * @param compressFormat 保存格式
     * @return 旋转后的图像
     */
    public static Bitmap rotateBitmap(int degree, String destPath, Bitmap bitmap, int quality,
            Bitmap.CompressFormat compressFormat)
    {
        // 入参检查
        if (bitmap == null)
        {
            return null;
        }

        // postRotate turns the image about the origin, and createBitmap then fits the rotated
        // bounds, so a 90-degree turn swaps width and height.
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap rotated = null;
        FileOutputStream fos = null;
        try
        {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            // createBitmap can return the same instance, for example at 0 degrees. The source is
            // recycled only when a distinct bitmap came back, so the returned bitmap is still
            // usable, but the caller's original may now be recycled.
            if (rotated != null)
            {
                if (rotated != bitmap)
                {
                    bitmap.recycle();
                }
            }
            else
            {
                rotated = bitmap;
            }
            fos = new FileOutputStream(destPath);
            rotated.compress(compressFormat, quality, fos);
            return rotated;
        }
        catch (OutOfMemoryError e)
        {
            // On out-of-memory, rotated is still null, so null is returned after a GC request. On
            // other exceptions after createBitmap, the rotated bitmap is returned even if the file
            // was not written.
            e.printStackTrace();
            System.gc();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return rotated;
    }

    /**
     * Copies the stream behind a content URI into desPath in 1 KB chunks and returns desPath, or
     * null when an Exception occurs. The OutOfMemoryError catch leaves result true, so desPath is
     * returned in that case.
     */
    public static String copyUriToFile(Context context, String srcFileUri, String desPath)
    {
        boolean result = true;
        InputStream input = null;
        OutputStream output = null;
        try
        {
            input = context.getContentResolver().openInputStream(Uri.parse(srcFileUri));
            output = new FileOutputStream(desPath);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) > 0)
            {
                output.write(buffer, 0, len);
            }
            // Closing inside the try makes a close failure count as a failed copy. The
            // closeQuietly calls in finally handle only streams left open by an earlier error.
            input.close();
            input = null;
            output.close();
            output = null;
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
            result = false;
        }
        finally
        {
            AppUtils.closeQuietly(input);
            AppUtils.closeQuietly(output);
        }
        return (result ? desPath : null);
    }

    /**
     * Same chunked copy from a file path; context is not used.
     */
    public static String copyFile(Context context, String srcPath, String desPath)
    {
        boolean result = true;
        InputStream input = null;
        OutputStream output = null;
        try
        {
            input = new FileInputStream(srcPath);
            output = new FileOutputStream(desPath);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) > 0)
            {
                output.write(buffer, 0, len);
            }
            input.close();
            input = null;
            output.close();
            output = null;

        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        finally
        {
            AppUtils.closeQuietly(input);
            AppUtils.closeQuietly(output);
        }
        return (result ? desPath : null);
    }

    /**
     * Decodes at full size. On out-of-memory, it retries once with inSampleSize 2, which halves
     * width and height, and returns null if that fails too.
     */
    public static Bitmap decodeBitmapFile(String imagePath)
    {
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeFile(imagePath);
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 2;
            try
            {
                bitmap = BitmapFactory.decodeFile(imagePath, options);
            }
            catch (OutOfMemoryError e2)
            {
                e2.printStackTrace();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap decodeSampledBitmap(String imagePath, float desWidth, float desHeight)
    {
        // 第1次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        options.inJustDecodeBounds = false;

        final float srcWidth = options.outWidth;
        final float srcHeight = options.outHeight;

        // 计算像素压缩比例
        int inSampleSize = 1;
        // The sample size is the floor of the source's longer side over the matching target side.
        // For example, 4000x3000 into 1000x1000 gives 4. A zero target dimension, or a source
        // already within bounds, leaves it at 1.
        if (desWidth != 0 && desHeight != 0)
        {
            if ((srcWidth >= srcHeight) && (srcWidth > desWidth))
            {
                inSampleSize = (int) Math.floor(srcWidth / desWidth);
            }
            else if ((srcWidth < srcHeight) && (srcHeight > desHeight))
            {
                inSampleSize = (int) Math.floor(srcHeight / desHeight);
            }
        }

        // Keeps the sample size at 1 or more; the floor of a ratio above 1 is already at least 1.
        options.inSampleSize = (inSampleSize > 0 && inSampleSize >= 1 ? inSampleSize : 1);

        // 第2次解析将inJustDecodeBounds设置为false，重新读取图片，按照规定缩小像素加载到内存中
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Function: 缩放图片
     * 
     * @param bitmap 原始图片
     * @param newWidth 需要的图片宽度
     * @param newHeight 需要的图片高度
     * @return 缩放成功后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float newWidth, float newHeight)
    {
        if (bitmap == null)
        {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
