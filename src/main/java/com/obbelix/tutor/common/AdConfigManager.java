/*
 * Sends three kinds of H5 ad requests through ImageManager's queue, and a small callback class
 * answers each one asynchronously: a config fetch whose URLs are cached per ad key, an access
 * check that hands back a URL, and a shown report whose reply is not used. The single instance
 * keeps the Context from its first getInstance call, and every request is queued with it. Callers
 * get URLs only through UrlCallback.onUrl, which runs at once on a cache hit and otherwise later
 * from a reply.
 */
package com.obbelix.tutor.common;

import android.content.Context;
import android.text.TextUtils;

import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.model.AdAccessResponse;
import com.obbelix.tutor.model.GetAdUrlResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取H5广告配置，以及广告加载
 */
public class AdConfigManager {

    private static AdConfigManager instance;
    /**
     * Static and filled by AdUrlCallback under the keys index, liveHistory, payMain and rating; a
     * key is fetched from the network only while its entry is missing or empty.
     */
    static Map<String, String> adCache = new HashMap<>();
    private Context context;

    private AdConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the singleton; a Context passed on any later call is ignored.
     */
    public static AdConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 广告配置地址
     */
    public void getAdUrl(final String adKey, UrlCallback callback) {
        // A miss fetches the whole config, and AdUrlCallback then fills the cache and answers for
        // adKey. Example: getAdUrl("rating", cb) on a cold cache sends one request, and cb runs
        // only after the reply arrives.
        String url = adCache.get(adKey);
        if (TextUtils.isEmpty(url)) {
            // The request carries no parameters; adKey stays only in the callback, which picks its
            // own entry out of the full reply.
            HashMap<String, String> params = new HashMap<>();
            BBRequest request = new BBRequest(
                    UploadHelper.getUploadUrl("500009"),
                    params,
                    GetAdUrlResponse.class,
                    new AdUrlCallback(this, adKey, callback)
            );
            ImageManager.getInstance(context).addRequest(request);
        } else {
            callback.onUrl(url);
        }
    }


    /**
     * 广告加载检查
     */
    public void checkAdAccess(String adKey, UrlCallback callback) {
        // Not cached: each call sends a fresh request with the key, so the answer follows the
        // server's enable flag at that moment.
        Map<String, String> params = new HashMap<>();
        params.put("key", adKey);
        BBRequest request = new BBRequest(
                UploadHelper.getUploadUrl("500010"),
                params,
                AdAccessResponse.class,
                new AdAccessCallback(this, callback)
        );
        ImageManager.getInstance(context).addRequest(request);
    }

    /**
     * 广告展示记录
     */
    public void reportAdShown(String adKey) {
        Map<String, String> params = new HashMap<>();
        params.put("key", adKey);
        // The reply is parsed as a plain BBObject and handed to AdNoopCallback, so callers get no
        // confirmation that the report arrived.
        BBRequest request = new BBRequest(
                UploadHelper.getUploadUrl("500011"),
                params,
                BBObject.class,
                new AdNoopCallback(this)
        );
        ImageManager.getInstance(context).addRequest(request);
    }
}
