/*
 * Background job that writes one bitmap to its disk cache file as PNG; BitmapImageCache queues it
 * when it stores a URL that has no file yet.
 */
package com.obbelix.bangbang.image;

import android.graphics.Bitmap;

import com.obbelix.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

class BitmapSaveTask implements Runnable {
    final BitmapImageCache owner;
    final Bitmap bitmap;
    final File file;

    BitmapSaveTask(BitmapImageCache bitmapimagecache, File f, Bitmap bitmap1) {
        owner = bitmapimagecache;
        file = f;
        bitmap = bitmap1;
    }

    @Override
    public void run() {
        // The file can appear between queueing and running, so an existing file is never
        // overwritten. PNG is lossless, so the quality of 100 has no effect.
        if (!file.exists()) {
            FileOutputStream fileStream = null;
            try {
                fileStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppUtils.closeQuietly(fileStream);
            }
        }
    }
}
