/*
 * Runnable that draws path as a QR bitmap through QrCodeUtils and then posts a QrBitmapUpdater
 * carrying that bitmap to the UI thread with runOnUiThread.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.graphics.Bitmap;

import com.obbelix.bangbang.common.QrCodeUtils;
import com.obbelix.bangbang.model.LivePayment;
import com.obbelix.util.AppUtils;

class QrBitmapLoader implements Runnable {
    final LivePaymentCallback holder;

    final String path;

    /**
     * payment isn't read here; it is carried along so that QrBitmapUpdater can take its order
     * number.
     */
    final LivePayment payment;

    QrBitmapLoader(LivePaymentCallback holder, String path, LivePayment payment) {
        this.holder = holder;
        this.path = path;
        this.payment = payment;
    }

    @Override
    public void run() {
        // isAdded is checked before the bitmap is built and again afterwards, because the fragment
        // can detach in between, and then getActivity() returns null and runOnUiThread would
        // throw.
        if (this.holder.fragment.isAdded()) {
            // QR code is rendered at 180dp square
            Bitmap bitmap = QrCodeUtils.createQrCode(this.path,
                    AppUtils.dipToPx(this.holder.fragment.getActivity().getBaseContext(), 180.0F),
                    AppUtils.dipToPx(this.holder.fragment.getActivity().getBaseContext(), 180.0F));
            if (this.holder.fragment.isAdded())
                this.holder.fragment.getActivity().runOnUiThread(new QrBitmapUpdater(this, bitmap));
        }
    }
}
