package com.obbelix.bangbang.image;

import android.graphics.Bitmap;

import com.android.volley.toolbox.s;

class BitmapLruCache extends s {
    final BitmapImageCache owner;

    /**
     * @param maxSize
     *            the maximum sum of the sizes of the Bitmaps in the cache
     */
    BitmapLruCache(BitmapImageCache bitmapimagecache, int maxSize) {
        super(maxSize);
        owner = bitmapimagecache;
    }

    @Override
    protected int b(Object obj, Object obj1) {
        return sizeOf((String) obj, (Bitmap) obj1);
    }

    /**
     * Size of a cached bitmap in bytes.
     */
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes()*value.getHeight();
    }
}
