/*
 * Puts a generated QR bitmap on screen from the UI thread, then starts checking the order status.
 * It does this only while the fragment is still attached.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.graphics.Bitmap;

class BitmapSetRunnable implements Runnable {

    final BuyClassPayImageLoader loader;
    final Bitmap bitmap;

    BitmapSetRunnable(BuyClassPayImageLoader loader, Bitmap paramBitmap) {
        this.loader = loader;
        this.bitmap = paramBitmap;
    }

    @Override
    public void run() {
        if (loader.fragment.isAdded()) {
            loader.imageView.setImageBitmap(bitmap);
            // Drops any pending message with what 2 before starting a fresh order-status query. It
            // then clears requesting so another load can begin.
            BuyClassPayFragment.handler.removeMessages(2);
            BuyClassPayFragment.queryOrderStatus(BuyClassPayFragment.orderNo);
            loader.fragment.requesting = false;
        }
    }
}
