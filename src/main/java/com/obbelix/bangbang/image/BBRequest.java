/*
 * Sends form requests whose parameter map has device and app fields added, and turns each reply
 * into a BBObject of the class given at construction. A reply goes through a(j). It stores any
 * nonzero value from h.a(response.c) as server time and decodes the bytes to text. decryptFields
 * then rewrites the fields listed in the response class's TypeOptions annotation, and JsonHelper
 * deserializes the result. The server time stored first in that call is the one decryptFields
 * reads. A status code of 20 or 2 can send the auto_exit_action broadcast. Parse failures and
 * network error causes become errors with localized messages.
 */
package com.obbelix.bangbang.image;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.j;
import com.android.volley.n;
import com.android.volley.toolbox.h;
import com.google.gson.JsonParseException;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.meta.TypeOptions;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.DeviceInfo;
import com.obbelix.util.Logger;
import com.obbelix.util.StringUtils;
import com.obbelix.util.TimeUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 自定义Request<BBObject> -- 网络请求返回格式
 *
 */
public class BBRequest<T> extends Request<BBObject> {

    // 请求参数
    private Map<String, String> params;
    // 请求优先级
    private Request.a filePart;
    // 解析后的返回对象类类型
    @SuppressWarnings("rawtypes")
    private Class responseClass;

    // 添加公共参数
    private Map<String, String> addCommonParams(Map<String, String> params) {
        // Writes into the caller's own map and returns that same map, so the caller sees the added
        // entries and loses any value it had under these keys; a null map makes the first put
        // throw NullPointerException.
        BaseApplication context = BaseApplication.getInstance();
        params.put("platform", "0");
        params.put("version", String.valueOf(DeviceInfo.getVersionCode(context)));
        params.put("channel", DeviceInfo.getChannel(context));
        params.put("imei", DeviceInfo.getDeviceId2(context));
        params.put("deviceId", UploadHelper.getDeviceId());
        params.put("model", AppUtils.getDeviceName());
        params.put("app", "junjun");
        params.put("os", Build.VERSION.RELEASE);
        return params;
    }

    /**
     * Passes the fixed method code 1 to the superclass and leaves the file part null. Use the
     * constructor that takes httpMethod to choose another method.
     */
    public BBRequest(String url, Map<String, String> params,
                     @SuppressWarnings("rawtypes") Class responseClass, n.a listener) {
        super(1, url, listener);
        // The common keys are added before the map is stored, so o() already returns them.
        this.params = addCommonParams(params);
        this.responseClass = responseClass;
    }

    /**
     * Lets the caller pick the method code; params and responseClass are handled as in the other
     * constructors.
     */
    public BBRequest(String url, int httpMethod, Map<String, String> params,
                     @SuppressWarnings("rawtypes") Class responseClass, n.a listener) {
        super(httpMethod, url, listener);
        this.params = addCommonParams(params);
        this.responseClass = responseClass;
    }

    /**
     * This is the only constructor that sets the file part. It passes the fixed method code 4,
     * a multipart post.
     */
    public BBRequest(String url, HashMap<String, String> params,
                     Request.a filePart, @SuppressWarnings("rawtypes") Class responseClass,
                     n.a<BBObject> listener) {
        super(4, url, listener);
        this.params = addCommonParams(params);
        this.filePart = filePart;
        this.responseClass = responseClass;
    }

    /**
     * Builds a fresh map on each call with only these two entries; request parameters are not put
     * into it.
     */
    @Override
    public Map<String, String> j() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("Connection", "Keep-Alive");
        return headers;
    }

    /**
     * Overrides without change and delegates straight to the superclass.
     */
    @Override
    public byte[] r() throws AuthFailureError {
        return super.r();
    }

    @Override
    protected n<BBObject> a(j response) {
        // resp stays null only until the try block ends; every catch returns its own error result
        // instead.
        n<BBObject> resp = null;
        try {
            BBObject bbo = null;
            // When response.b is null, bbo stays null and the method still reaches n.a with a null
            // object rather than an error.
            if (response.b != null) {
                long serverDate = h.a(response.c);
                // A zero is skipped so the stored server time is not overwritten with zero;
                // decryptFields reads the stored time later in this call.
                if (serverDate != 0) {
                    TimeUtils.setServerTime(serverDate);
                }
                // String(byte[], String) throws UnsupportedEncodingException for a charset name it
                // does not know, and the generic Exception branch turns that into a ParseError.
                final String jsonString = new String(response.b,
                        h.b(response.c));
                Logger.info("obbelix_req", "before dec->" + e()
                        + ":" + jsonString);
                // Fields are rewritten before deserializing, so JsonHelper sees the new values; a
                // null responseClass throws NullPointerException here, which also ends as a
                // ParseError.
                String res = decryptFields(responseClass, jsonString);
                // An empty result leaves bbo null instead of passing an empty string to the JSON
                // parser.
                if (res != null && !"".equals(res)) {
                    bbo = (BBObject) JsonHelper.getInstance().fromJsonString(
                            res, responseClass);
                }
                Context context = BaseApplication.getInstance();
                // 状态码为20或2时发送自动退出广播
                if (bbo != null
                        && (bbo.getStatusCode() == 20
                        || bbo.getStatusCode() == 2)) {
                    BaseApplication baseApplication = BaseApplication
                            .getInstance();
                    // The broadcast goes out only while some activity is still open and no other
                    // app is on top.
                    if (!baseApplication.isAllActivitiesFinished()) {
                        if (!AppUtils.isOtherAppOnTop(context)) {
                            Intent intent = new Intent("auto_exit_action");
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }

            resp = n.a(bbo, h.a(response));
        } catch (JsonParseException e) {
            e.printStackTrace();
            return n.a(new ParseError(AppUtils.getString2(R.string.error_response_data)));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return n.a(new ParseError(AppUtils.getString2(R.string.error_obbelix)));
        } catch (Exception e) {
            e.printStackTrace();
            return n.a(new ParseError(AppUtils.getString2(R.string.error_obbelix)));
        }

        return resp;
    }

    /**
     * Returns res unchanged when the class has no TypeOptions annotation or names() is null.
     * Otherwise it reads each listed name from the top-level JSON object and skips blank or
     * missing values, which optString returns as empty text. Each remaining value is passed
     * through UploadHelper.encryptWithTimestamp and written back under the same key.
     */
    private String decryptFields(@SuppressWarnings("rawtypes") Class classType, String res) throws Exception {
        if (classType.isAnnotationPresent(TypeOptions.class)) {
            TypeOptions opt = (TypeOptions) classType
                    .getAnnotation(TypeOptions.class);
            String[] fieldNames = opt.names();
            if (fieldNames != null) {
                boolean[] fieldsFlags = opt.enabledFlags();
                JSONObject obj = new JSONObject(res);
                for (int index = 0; index < fieldNames.length; index++) {
                    String field = fieldNames[index];
                    String value = obj.optString(field);
                    if (StringUtils.isBlank(value)) {
                        continue;
                    }
                    try {
                        // The time argument is the stored server time divided by 1000 with integer
                        // division, e.g. 12345 becomes 12; getBytes and new String both use the
                        // platform default charset.
                        value = new String(UploadHelper.encryptWithTimestamp(
                                TimeUtils.getServerTime() / 1000, value
                                        .getBytes()));

                    } catch (Exception e) {
                        // If the call throws, the exception is dropped and value keeps its
                        // original text, which is still written back below.
                        e.toString();
                    }
                    boolean jsonEnabled = false;
                    // Flags are matched to names by index, and a null array or an index past its
                    // end counts as false; e.g. three names with flags {true} give true, false,
                    // false.
                    if (fieldsFlags != null && index < fieldsFlags.length) {
                        jsonEnabled = fieldsFlags[index];
                    }
                    if (jsonEnabled) {
                        obj.put(field, value);
                    } else {
                        // nextValue turns text such as {"a":1} into a JSONObject, so the field is
                        // stored as nested JSON rather than as a quoted string.
                        obj.put(field, new JSONTokener(value).nextValue());
                    }
                }
                // res is replaced only inside this branch, so unannotated classes return the
                // original text untouched.
                res = obj.toString();
                Logger.info("obbelix_req", "after dec->" + e()
                        + ":" + res);
            }
        }
        return res;
    }

    /**
     * Returns the stored map itself, which is the caller's map, so later changes by the caller
     * show up here.
     */
    @Override
    public Map<String, String> o() throws AuthFailureError {
        return params;
    }

    @Override
    public Request.a b() {
        // The result is null unless the file part constructor was used.
        return filePart;
    }

    @Override
    public void a(BBObject response) {
        f.a(response);
    }

    /**
     * ConnectTimeoutException and UnknownHostException are both IOExceptions, so they must be
     * tested before the IOException branch, or they would get the generic message.
     */
    @Override
    protected VolleyError a(VolleyError volleyError) {
        Throwable cause = volleyError.getCause();
        if (cause instanceof ConnectTimeoutException) {
            return new VolleyError(AppUtils.getString2(R.string.error_network), cause);
        } else if (cause instanceof UnknownHostException) {
            return new VolleyError(AppUtils.getString2(R.string.error_network), cause);
        } else if (cause instanceof IOException) {
            return new VolleyError(AppUtils.getString2(R.string.error_obbelix), cause);
        }
        return super.a(volleyError);
    }
}
