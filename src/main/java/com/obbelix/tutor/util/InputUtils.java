/*
 * Shows and hides the soft keyboard through the system InputMethodManager. showKeyboard gives the
 * EditText focus before asking for the keyboard. hideKeyboard closes it by the window token of
 * whatever view is passed, so that view must be attached to a window.
 */
package com.obbelix.tutor.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的显示与隐藏
 */
public class InputUtils {

    /**
     * 让输入框获得焦点并弹出软键盘
     */
    public static void showKeyboard(Context context, EditText edit) {
        edit.requestFocus();
        showSoftInput(context, edit);
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
