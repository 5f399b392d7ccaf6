/*
 * Renders the fragment's pay URL as a QR code and passes the bitmap to BitmapSetRunnable on the UI
 * thread, which shows it in the given view.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obbelix.bangbang.common.QrCodeUtils;
import com.obbelix.util.AppUtils;

class BuyClassPayImageLoader implements Runnable {
    final BuyClassPayFragment fragment;
    final ImageView imageView;

    BuyClassPayImageLoader(BuyClassPayFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            // Both sides are 180 dp, converted to pixels for the current screen.
            Bitmap paramString = QrCodeUtils.createQrCode(
                    fragment.payUrl, AppUtils.dipToPx(fragment.getActivity().getBaseContext(), 180.0F),
                    AppUtils.dipToPx(fragment.getActivity().getBaseContext(), 180.0F));
            // The fragment can detach while the code is being generated, and getActivity() may
            // then return null. Attachment is therefore checked again before posting.
            if (!fragment.isAdded()) {
                return;
            }
            fragment.getActivity().runOnUiThread(new BitmapSetRunnable(this, paramString));
        }
    }
}
