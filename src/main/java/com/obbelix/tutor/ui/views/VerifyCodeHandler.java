/*
 * Handler bound to the given looper. For any message it receives, it shows the soft keyboard for
 * the verification code view's codeInput field and ignores the message's contents.
 */
package com.obbelix.tutor.ui.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbelix.tutor.util.InputUtils;

class VerifyCodeHandler extends Handler {

    final VerifyCodeUnitView verifyCodeView;

    VerifyCodeHandler(VerifyCodeUnitView verifyCodeView, Looper looper) {
        super(looper);
        this.verifyCodeView = verifyCodeView;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        InputUtils.showSoftInput(verifyCodeView.context, verifyCodeView.views.codeInput);
    }
}
