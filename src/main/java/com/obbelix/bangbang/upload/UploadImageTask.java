/*
 * Holds the data for one image upload: a uid, the image path, a callback URL and body, and a map
 * of extra string parameters, with the task ID and image type passed up to UploadTask. The class
 * also declares a set of string key constants. Only the image path and the parameter map have
 * getters here, and the other fields are set once by the full constructor.
 */
package com.obbelix.bangbang.upload;

import java.util.Map;

public class UploadImageTask extends UploadTask {

    public static final String AID = "aid";
    public static final String RES_TYPE = "res_type";
    public static final String SID = "sid";
    public static final String UID = "uid";
    public static final String SUBJECT = "subject";
    public static final String PHOTO_TYPE = "photoType";
    public static final String OCR_TIME = "ocrTime";
    public static final String BLUR_VALUE = "blur_value";
    public static final String LIVE_ORDER_ID = "liveOrderId";
    /**
     * Fixed so that serialized tasks stay readable for as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -2613884349725576072L;
    /**
     * 图片路径
     */
    private String imagePath;
    private Map<String, String> params;
    /**
     * 回调Url
     */
    private String callbackUrl;
    /**
     * 回调context
     */
    private String callbackBody;

    private String uid;

    /**
     * <p>Description:默认构造函数 </p> .<br>
     */
    public UploadImageTask() {
    }

    /**
     * Passes TYPE_IMAGE up, so the base constructor also stamps createTime and sets status to
     * UPLOAD_STATUS_PRE. The params map is kept by reference, not copied, so later changes made by
     * the caller show through getParams.
     */
    public UploadImageTask(String uid, String taskId, String imagePath, String callbackUrl,
                           String callbackBody, Map<String, String> params) {
        super(taskId, TYPE_IMAGE);
        this.uid = uid;
        this.callbackUrl = callbackUrl;
        this.imagePath = imagePath;
        this.callbackBody = callbackBody;
        this.params = params;
    }

    /**
     * @return the imagePath
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * @return the params
     */
    public Map<String, String> getParams() {
        return params;
    }

}
