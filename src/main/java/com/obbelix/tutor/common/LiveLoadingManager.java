/*
 * Holds the live waiting screen's texts and image URLs. These stay null until a loadConfig reply
 * arrives and LiveLoadingCallback fills them, so callers must handle null before the first reply.
 */
package com.obbelix.tutor.common;

import android.content.Context;

import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.model.LiveLoadingConfigBean;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 直播中等待页文案及图片配置
 */
public class LiveLoadingManager {

    public static LiveLoadingManager instance;
    List<String> texts;
    String defaultImg;
    String cancelImg;

    public static LiveLoadingManager getInstance() {
        if (instance == null) {
            synchronized (LiveLoadingManager.class) {
                if (instance == null) {
                    instance = new LiveLoadingManager();
                }
            }
        }
        return instance;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public String getCancelImg() {
        return cancelImg;
    }

    /**
     * Picks uniformly among the loaded texts and returns null when none are loaded. Example: with
     * three texts, nextInt(3) yields 0, 1 or 2.
     */
    public String getRandomText() {
        if (texts == null || texts.isEmpty()) {
            return null;
        }
        Random random = new Random();
        int num = random.nextInt(texts.size());
        return texts.get(num);
    }

    /**
     * 加载配置
     */
    public void loadConfig(Context context) {
        // Each call sends a new request with no parameters, and a later reply overwrites the
        // values from an earlier one.
        HashMap<String, String> params = new HashMap<>();
        BBRequest request = new BBRequest(
                UploadHelper.getUploadUrl("500012"),
                params,
                LiveLoadingConfigBean.class,
                new LiveLoadingCallback(this, context)
        );
        ImageManager.getInstance(context).addRequest(request);
    }
}
