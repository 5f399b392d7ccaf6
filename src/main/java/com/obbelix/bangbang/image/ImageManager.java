/*
 * Process-wide entry point for loading images. One instance, built from the application context,
 * owns an HTTP stack, a request queue built on it, a BitmapImageCache, and a k built from the
 * queue and the cache. The display methods keep a per-view k.e in the ImageView's tag, so repeated
 * loads into one view reuse it, and they route results through either ImageViewListener or a
 * listener from k.a. The cookie methods work on the same httpStack object the queue was built
 * with, and UserSession holds the persisted copy. release() drops the singleton, so the next
 * getInstance call builds a fresh manager.
 */
package com.obbelix.bangbang.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.l;
import com.android.volley.toolbox.WenbaCookies;
import com.android.volley.toolbox.i;
import com.android.volley.toolbox.k;
import com.android.volley.toolbox.u;
import com.obbelix.bangbang.common.ImageUrlHelper;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.network.ssl.CustomSSLSocketFactory;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.ImageUtils;
import com.obbelix.util.StringUtils;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 图片下载管理器
 */
public class ImageManager {
    public static final Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;
    public static final Bitmap.Config lowMemoryConfig = Bitmap.Config.RGB_565;
    private static ImageManager instance = null;
    private k.b imageCache;
    private l requestQueue;
    private k imageLoader;
    private i httpStack = null;

    /**
     * loadCookies runs last because it needs httpStack, which is assigned first and also handed to
     * the queue, so the cookies it restores go to that same object.
     */
    private ImageManager(Context context) {
        httpStack = new com.android.volley.toolbox.f(createHttpClient(context));

        requestQueue = u.a(context, httpStack);
        imageCache = new BitmapImageCache(context);
        imageLoader = new k(requestQueue, imageCache);
        loadCookies();
    }

    private static KeyStore createKeyStore(final Context context) throws Exception {

        KeyStore trusted = null;

        trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) initialises an empty store; without it, setCertificateEntry throws
        // KeyStoreException.
        trusted.load(null);

        CertificateFactory factory = CertificateFactory.getInstance("");
        InputStream caInputStream = context.getClassLoader().getResourceAsStream("");

        trusted.setCertificateEntry("ibest0", factory.generateCertificate(caInputStream));

        AppUtils.closeQuietly(caInputStream);

        return trusted;
    }

    /**
     * On API 11 and above, the store from createKeyStore goes into the truststore position of the
     * Apache constructor; older releases use CustomSSLSocketFactory. Any exception is printed and
     * null is returned, which createHttpClient still passes to u.a.
     */
    private static SSLSocketFactory createSslSocketFactory(Context context) {
        SSLSocketFactory sf = null;

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // 3.x以上 SDK 升级.
                sf = new SSLSocketFactory("TLS", null, null, createKeyStore(context), null, null);
            } else {
                InputStream caInputStream = context.getClassLoader().getResourceAsStream("");
                sf = new CustomSSLSocketFactory(caInputStream);
                AppUtils.closeQuietly(caInputStream);
            }

            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sf;
    }

    private static DefaultHttpClient createHttpClient(Context context) {
        SSLSocketFactory sf = createSslSocketFactory(context);
        return u.a(sf);
    }

    /**
     * The first call fixes the context, and only its application context is kept, so an Activity
     * passed here is not held. Later calls ignore their argument until release() clears the
     * instance.
     */
    public static ImageManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageManager(context.getApplicationContext());
        }
        return instance;
    }

    public static ImageManager getDefaultInstance() {
        return getInstance(BaseApplication.getInstance());
    }

    public String getCacheDirectory() {
        return imageCache.a();
    }

    public void saveCookies() {
        if (httpStack != null) {
            UserSession.saveCookies(httpStack.a());
        }
    }

    /**
     * The cookies the HTTP client holds now, or null without a client.
     */
    public WenbaCookies getCookies() {
        return httpStack == null ? null : httpStack.a();
    }

    /**
     * UserSession is cleared first, then httpStack.a receives null. An exception there is printed,
     * and the stored session stays cleared.
     */
    public void clearSession() {
        UserSession.clearSession();
        if (httpStack != null) {
            try {
                httpStack.a(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Nothing happens when UserSession has no cookies or httpStack is null. If httpStack.a throws,
     * UserSession.saveCookies(null) replaces the stored set.
     */
    public void loadCookies() {
        WenbaCookies cookies = null;
        cookies = UserSession.getCookies();
        if (httpStack != null && cookies != null) {
            try {
                httpStack.a(cookies);
            } catch (Exception e) {
                e.printStackTrace();
                UserSession.saveCookies((WenbaCookies) null);
            }
        }
    }

    /**
     * Returns the request queue used by this manager.
     */
    public l getRequestQueue() {
        return requestQueue;
    }

    /**
     * A blank URL is dropped without calling the listener, so the caller gets neither a bitmap nor
     * an error.
     */
    private void loadImage(k.e container, String imgUrl,
                           k.d<Bitmap> listener, final Bitmap.Config type) {
        if (StringUtils.isBlank(imgUrl)) {
        } else {
            imageLoader.a(container, imgUrl, listener, type);
        }
    }

    public void loadBitmap(String imgUrl, k.d<Bitmap> listener) {
        loadBitmap(imgUrl, listener, defaultConfig);
    }

    public void loadBitmap(String imgUrl, k.d<Bitmap> listener,
                           final Bitmap.Config type) {
        loadImage(null, imgUrl, listener, type);
    }

    public void displayImage(ImageView imageView, String imgUrl, int defaultImg,
                             int failedImg, Bitmap.Config type) {
        com.android.volley.a.a bitmapDisplay = new com.android.volley.a.b(1000);
        loadImageInto(imageView, imgUrl, defaultImg, failedImg, type,
                bitmapDisplay);
    }

    private void loadImageInto(ImageView imageView, String imgUrl,
                               int defaultImg, int failedImg, Bitmap.Config type,
                               final com.android.volley.a.a bitmapDisplay) {
        k.e container;
        // The view's tag is the container slot: an existing tag is cast to k.e, so a tag of
        // another type throws ClassCastException, and a new container is attached on first use.
        if (imageView.getTag() != null) {
            container = (k.e) imageView.getTag();
        } else {
            container = new k.e();
            imageView.setTag(container);
        }

        final ImageView finalImageView = imageView;
        final String finalImgUrl = imgUrl;
        ImageViewListener imgViewListener = new ImageViewListener(this, bitmapDisplay, finalImageView, finalImgUrl);

        if (defaultImg > 0 && failedImg > 0) {
            loadResizedImage(container, imgUrl, defaultImg, failedImg, imgViewListener, type);
        } else {
            loadImage(container, imgUrl, imgViewListener, type);
        }
    }

    /**
     * Local paths are decoded directly; remote URLs are requested at the given size.
     */
    private void loadResizedImage(k.e container, String imgUrl, int w, int h,
                                  k.d<Bitmap> listener, Bitmap.Config type) {
        if (StringUtils.isBlank(imgUrl)) {
        } else if (StringUtils.isNotHttpLink(imgUrl)) {
            // For a local path, the listener is called on the caller's thread before this method
            // returns, with a VolleyError reading "img path error" when decoding gives null.
            Bitmap bitmap = ImageUtils.decodeSampledBitmap(imgUrl, w, h);
            if (bitmap != null) {
                listener.a(bitmap);
            } else {
                listener.a(new VolleyError("img path error"));
            }

        } else {
            // The loader gets the URL rewritten by ImageUrlHelper.getResizedUrl, not the original
            // string.
            imgUrl = ImageUrlHelper.getResizedUrl(imgUrl, w, h);
            imageLoader.a(container, imgUrl, listener, type);
        }
    }

    public void displayImage(ImageView imageView, String imgUrl) {
        displayImage(imageView, imgUrl, defaultConfig);
    }

    public void displayImage(ImageView imageView, String imgUrl,
                             Bitmap.Config type) {
        displayImageWithSize2(imageView, imgUrl,
                R.drawable.feedlist_thumbnail_default,
                R.drawable.feedlist_thumbnail_default, type);
    }

    public void displayImage(ImageView imageView, String imgUrl, int w, int h) {
        displayImageWithSize2(imageView, imgUrl, w, h, defaultConfig);
    }

    public void displayImageWithSize2(ImageView imageView, String imgUrl,
                                      int defaultImg, int failedImg, Bitmap.Config type) {
        // A blank URL leaves the view untouched, with no placeholder set. Otherwise the tag
        // container is reused as in loadImageInto, and f goes to the loader with it.
        if (StringUtils.isBlank(imgUrl)) {
        } else {
            k.e container;
            if (imageView.getTag() != null) {
                container = (k.e) imageView.getTag();
            } else {
                container = new k.e();
                imageView.setTag(container);
            }

            final k.d<Bitmap> f = k.a(
                    imageView,
                    defaultImg,
                    failedImg);
            imageLoader.a(container, imgUrl, f, type);
        }
    }

    /**
     * Adds the specified request to the global queue.
     */
    public void addRequest(Request<?> request) {
        getRequestQueue().a(request);
    }

    public void loadBitmapWithTag(String requestUrl, String tag,
                                  k.d<Bitmap> listener) {
        if (StringUtils.isBlank(requestUrl)) {
        } else {
            // The first argument is null, so no view container is involved; tag is passed to the
            // loader along with the URL.
            imageLoader.a(null, requestUrl, tag, listener, defaultConfig);
        }
    }

    public Bitmap getBitmapFromCache(String imgUrl) {
        return imageLoader.b(imgUrl);
    }

    public boolean removeFromCache(String imgUrl) {
        return imageLoader.c(imgUrl);
    }

    /**
     * Reaches only BitmapImageCache.b, which works on its memory cache alone and leaves the disk
     * files in place.
     */
    public void clearMemoryCache() {
        if (imageCache != null) {
            imageCache.b();
        }
    }

    /**
     * Afterwards this object's loader and queue are null, so any later call that uses them throws
     * NullPointerException. Callers must get a new manager through getInstance, which builds one
     * because instance is null.
     */
    public void release() {
        requestQueue.a("obbelix_request");
        imageLoader = null;
        requestQueue = null;
        instance = null;
    }

}
