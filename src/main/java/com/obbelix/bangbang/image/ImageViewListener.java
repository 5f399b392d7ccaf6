/*
 * Shows a loaded bitmap in one ImageView, through the given display object when there is one and
 * otherwise with setImageBitmap. The error and a() callbacks do nothing, and a null bitmap leaves
 * the view as it is.
 */
package com.obbelix.bangbang.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.a.a;
import com.android.volley.toolbox.k;

class ImageViewListener implements k.d<Bitmap> {
    final ImageManager owner;

    final a listener;
    final ImageView view;
    final String url;

    ImageViewListener(ImageManager imagemanager, final a bitmapDisplay, final ImageView finalImageView, final String finalImgUrl) {
        owner = imagemanager;
        listener = bitmapDisplay;
        view = finalImageView;
        url = finalImgUrl;
    }

    @Override
    public void a(Bitmap bitmap) {
        if (bitmap != null) {
            if (listener != null) {
                listener.a(bitmap, view);
            } else {
                view.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void a(VolleyError volleyerror) {
    }

    @Override
    public void a() {
    }

    @Override
    public void a(k.c cacheContainer, boolean flag) {
        try {
            k.e container = (k.e) view.getTag();
            container.b = null;

            String s = container.a;
            // The bitmap is shown only while container.a begins with this listener's url;
            // otherwise the view keeps its current image. A longer value that starts with url
            // still matches, and exceptions such as a missing tag are printed, not thrown.
            if (s == null || !s.startsWith(url)
                    || cacheContainer.b() == null) {
                return;
            }

            // 图片已经加载到imageview
            if (listener != null) {
                listener.a(cacheContainer.b(), view);
            } else {
                view.setImageBitmap(cacheContainer.b());
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
