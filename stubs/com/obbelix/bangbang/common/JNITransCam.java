// Stand-in for the native card-number reader behind JNITransCam: the native library and its model
// can't be had, so it loads nothing and reads no digits from a frame (an empty result), which leaves
// the scan screen waiting for input like an unreadable card would.
package com.obbelix.bangbang.common;

public class JNITransCam {

    public static void a(String modelPath) {
    }

    public static void a() {
    }

    public static String a(byte[] rgb, int width, int height) {
        return "";
    }
}
