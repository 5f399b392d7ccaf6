/*
 * A one-method callback; onInput receives the entered text.
 */
package com.obbelix.tutor.callback;

/**
 * 输入完成的回调，例如验证码输入满4位时带回输入的内容
 */
public interface InputCallback {
    void onInput(String symbol);
}
