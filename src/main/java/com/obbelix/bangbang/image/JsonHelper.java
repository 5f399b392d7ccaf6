package com.obbelix.bangbang.image;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.obbelix.bangbang.upload2.UploadHelper;

public class JsonHelper {

    public static final String TAG = JsonHelper.class.getSimpleName();
    private Gson gson;
    private static JsonHelper instance;

    private JsonHelper() {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        gson = builder.create();
    }

    /**
     * Both static methods lock JsonHelper.class, so the nested call re-enters the lock already
     * held, and the private constructor runs only once.
     */
    private synchronized static void ensureInstance() {
        if (instance == null) {
            instance = new JsonHelper();
        }

    }

    public synchronized static JsonHelper getInstance() {
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

    public <T> T fromJsonString(String json, Class<T> type)
            throws JsonSyntaxException {

        return gson.fromJson(json, type);
    }

    public <T> T fromBytes(byte[] bytes, Class<T> type)
            throws JsonParseException {
        if (bytes == null) {
            return null;
        }
        byte[] decryptBytes = UploadHelper.decryptBytes(bytes);

        String jsonStr = new String(decryptBytes);

        // Anything after the last '}' is cut off, so {"a":1} followed by two trailing characters
        // becomes {"a":1}. With no '}' the index is -1 and an empty string reaches Gson, so the
        // payload should be a JSON object.
        int lastIndexLeft = jsonStr.lastIndexOf("}");
        int length = jsonStr.length();

        if ((lastIndexLeft != length - 1)) {
            jsonStr = jsonStr.substring(0, lastIndexLeft + 1);
        }

        return gson.fromJson(jsonStr, type);
    }

    public <T> T fromBase64(String base64str, Class<T> type) throws JsonParseException {
        byte[] bytes64 = Base64.decode(base64str, Base64.DEFAULT);
        byte[] bytes = UploadHelper.decryptBytes(bytes64);
        String jsonStr = new String(bytes);
        return gson.fromJson(jsonStr, type);
    }

    public String toJson(Object obj) throws Exception {

        return gson.toJson(obj);
    }

    public String toBase64(Object obj) throws Exception {
        byte[] bytes = toBytes(obj);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public byte[] toBytes(Object obj) throws Exception {
        byte[] bytes = gson.toJson(obj).getBytes();
        if (bytes != null) {
            bytes = UploadHelper.encryptBytes(bytes);
        }
        return bytes;
    }
}
