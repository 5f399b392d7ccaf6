/*
 * Two-level bitmap cache keyed by URL: a BitmapLruCache in memory whose entries are sized in
 * bytes, and one PNG file per URL on disk, named cacheDir + "/" + md5(url) in every method. A
 * lookup through a(String) tries memory first, then decodes the disk file and hands the result to
 * memoryCache.a(url, bitmap). Storing through a(String, Bitmap) passes the bitmap to memoryCache.a
 * at once and queues the disk write as a BitmapSaveTask on ThreadPoolManager.postSerial, so the
 * file appears later than the memory entry.
 */
package com.obbelix.bangbang.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.k;
import com.android.volley.toolbox.s;
import com.obbelix.bangbang.common.StoragePathHelper;
import com.obbelix.util.AppUtils;
import com.obbelix.util.StringUtils;
import com.obbelix.util.ThreadPoolManager;

import java.io.File;
import java.io.FileInputStream;

@SuppressLint("NewApi")
public class BitmapImageCache implements k.b {
    private String cacheDir;
    private s<String, Bitmap> memoryCache;

    public BitmapImageCache(Context context) {

        // The budget is one twelfth of the heap limit, counted in the same bytes that
        // BitmapLruCache.sizeOf returns. A value strictly between 4 MB and 12 MB is kept: a 96 MB
        // limit gives 8 MB. Anything else becomes 4 MB: a 256 MB limit gives about 21 MB, which is
        // replaced.
        final int maxCacheSize = (int) Runtime.getRuntime().maxMemory() / 12;
        final int minZie = 1024 * 1024 * 4;
        final int maxSize = 12 * 1024 * 1024;
        int cacheSize = maxCacheSize;
        if (cacheSize <= minZie || cacheSize >= maxSize) {
            if (cacheSize > 1024 * 1024 * 12) {
                cacheSize = minZie;
            } else {
                cacheSize = minZie;
            }
        }

        memoryCache = new BitmapLruCache(this, cacheSize);

        // 初始化磁盘文件缓存图片目录
        cacheDir = StoragePathHelper.getCacheDir(context).getAbsolutePath();
    }

    @Override
    public Bitmap a(String url) {
        Bitmap bitmap = null;
        if (url != null) {
            if (memoryCache != null) {
                // 读取内存缓存
                bitmap = memoryCache.a(url);
                // A recycled bitmap can't be drawn, so it is passed to memoryCache.b and the
                // lookup goes on to the disk file.
                if (bitmap != null && bitmap.isRecycled()) {
                    memoryCache.b(url);
                    bitmap = null;
                }

                if (bitmap == null) {
                    // 读取内存缓存失败，读取磁盘缓存
                    try {
                        String path = cacheDir + "/" + StringUtils.md5(url);
                        // 根据压缩比，加载压缩后的图片
                        Bitmap tempBitmap = null;
                        // Sample sizes 1, 2, 4 and 8 are tried, each halving width and height
                        // again. A 2000x1000 file needs 8 MB at 1 but 0.5 MB at 4 as ARGB_8888.
                        // System.gc runs after each failed attempt, and a missing file fails all
                        // four.
                        int sampleSize = 1;
                        final int maxSampleSize = 8;
                        while (sampleSize <= maxSampleSize) {
                            tempBitmap = decodeBitmap(path, sampleSize);
                            if (tempBitmap != null) {
                                break;
                            }
                            System.gc();
                            sampleSize *= 2;
                        }
                        bitmap = tempBitmap;
                        memoryCache.a(url, bitmap);
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns null instead of throwing when the file is missing, can't be decoded or is too large
     * at this sample size; the stream reaches AppUtils.closeQuietly in every case.
     */
    private Bitmap decodeBitmap(String path, int sampleSize) {
        Bitmap bitmap = null;
        FileInputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 图片按比率缩放显示
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            in = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(in,
                    null, options);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(in);
        }

        return bitmap;
    }

    @Override
    public void a(String url, Bitmap bitmap) {
        if (memoryCache != null && url != null) {
            // Nothing is stored when memory already returns an entry for the URL; BitmapSaveTask
            // checks the file again when it runs.
            if (memoryCache.a(url) == null) {
                memoryCache.a(url, bitmap);
                File file = new File(cacheDir + "/" + StringUtils.md5(url));
                if (!file.exists()) {
                    ThreadPoolManager.postSerial(new BitmapSaveTask(this, file,
                            bitmap));
                }
            }

        }
    }

    @Override
    public boolean c(String url) {
        // True when there is no file to delete; false only when an existing file fails to delete.
        boolean isSet = true;
        if (memoryCache != null) {
            memoryCache.b(url);

            String path = cacheDir + "/" + StringUtils.md5(url);
            File file = new File(path);

            if (file.exists() && file.isFile()) {
                isSet = file.delete();
            }
        }
        return isSet;
    }

    @Override
    public String a() {
        return cacheDir;
    }

    @Override
    public void b() {

        if (memoryCache != null) {

            memoryCache.a();
        }
    }

    /**
     * Memory only: minWidth and minHeight are ignored and the disk file is never read.
     */
    @Override
    public Bitmap a(String url, int minWidth, int minHeight) {
        Bitmap bitmap = null;
        if (url != null) {
            // 读取内存缓存
            bitmap = memoryCache.a(url);
            if (bitmap != null && bitmap.isRecycled()) {
                memoryCache.b(url);
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Checks the disk only, so it stays false for a newly stored URL until its BitmapSaveTask has
     * written the file.
     */
    @Override
    public boolean b(String url) {
        String path = cacheDir + "/" + StringUtils.md5(url);
        File file = new File(path);
        return file.exists();
    }

}
