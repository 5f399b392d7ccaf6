/*
 * Keeps the digit boxes in step with the verification code input. It stores the previous text in
 * the view's tag, so each change can be told apart as typing or deletion.
 */
package com.obbelix.tutor.ui.views;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 验证码的等监听描述
 *
 */
class VerifyCodeTextWatcher implements TextWatcher {

    final VerifyCodeUnitView verifyCodeView;

    VerifyCodeTextWatcher(VerifyCodeUnitView verifyCodeView) {
        this.verifyCodeView = verifyCodeView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        Object obj = verifyCodeView.getTag();
        // The tag holds the text from the last change; before any tag is set, the previous code
        // counts as empty.
        String lastCode = obj != null ? (String) obj : "";
        verifyCodeView.setTag(text);

        if (text.length() == 0) {      //文本为空
            verifyCodeView.updateDigitBoxes(text);

        } else {    //文本不为空
            int lastLength = TextUtils.isEmpty(lastCode) ? 0 : lastCode.length();

            // Only a longer text counts as new input. For example, going from "12" to "123"
            // refills the boxes, and reaching exactly four characters calls inputDoneListener with
            // the full code. A shorter or same-length text goes to clearDigitBox instead.
            if (lastLength < text.length()) {      //新输入了字符
                verifyCodeView.updateDigitBoxes(text);

                if (text.length() == 4 && verifyCodeView.inputDoneListener != null) {   //验证码输入完成
                    verifyCodeView.inputDoneListener.onInput(text);
                }
            } else {    //删除了字符
                verifyCodeView.clearDigitBox(text);
            }
        }
    }
}
