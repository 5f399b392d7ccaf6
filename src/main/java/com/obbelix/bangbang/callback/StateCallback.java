/*
 * Callback pair that a component calls when it is shown and when it is hidden.
 */
package com.obbelix.bangbang.callback;

public interface StateCallback {

    /**
     * 显示时回调
     */
    void onShow();

    /**
     * 隐藏时回调
     */
    void onHide();

}
