package com.obbelix.tutor.ui.activity.pay;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.LivePayment;
import com.obbelix.util.ThreadPoolManager;

class LivePaymentCallback implements com.android.volley.n.a<LivePayment> {

    final BuyClassPayFragment fragment;
    final String tag;
    final ImageView imageView;

    LivePaymentCallback(BuyClassPayFragment fragment, String tag, ImageView imageView) {
        this.fragment = fragment;
        this.tag = tag;
        this.imageView = imageView;
    }

    /**
     * A detached fragment or a failed response is ignored. Otherwise the pay string becomes
     * shareUrl and is rendered as a QR code.
     */
    @Override
    public void a(LivePayment resp) {
        if ((!fragment.isAdded()) || (!resp.isSuccess())) {
            fragment.requesting = false;
            return;
        }
        final String url = resp.getPayStr();
        fragment.shareUrl = url;
        fragment.loadSharePayInfo(tag);
        ThreadPoolManager.execute(new QrBitmapLoader(this, url, resp));
    }

    @Override
    public void a(VolleyError paramVolleyError) {
        fragment.requesting = false;
    }

    /**
     * Marks a request in flight. It is cleared on error or an ignored reply here, or by BitmapSetRunnable once the QR
     * code is shown.
     */
    @Override
    public void a() {
        fragment.requesting = true;
    }

}
