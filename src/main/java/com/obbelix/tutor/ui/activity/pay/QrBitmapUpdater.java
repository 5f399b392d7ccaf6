/*
 * Runs on the UI thread to show the QR bitmap and start polling. It stores the payment's order
 * number in BuyClassPayFragment.orderNo, queries the status right away and then clears the
 * fragment's requesting flag.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.graphics.Bitmap;

class QrBitmapUpdater implements Runnable {
    final QrBitmapLoader loader;

    final Bitmap bitmap;

    QrBitmapUpdater(QrBitmapLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (this.loader.holder.fragment.isAdded()) {
            this.loader.holder.imageView.setImageBitmap(this.bitmap);
            BuyClassPayFragment.orderNo = this.loader.payment.getOrderNo();
            // Removing queued code-2 messages first keeps two polling loops from running at once.
            BuyClassPayFragment.handler.removeMessages(2);
            BuyClassPayFragment.queryOrderStatus(BuyClassPayFragment.orderNo);
            this.loader.holder.fragment.requesting = false;
        }
    }
}
