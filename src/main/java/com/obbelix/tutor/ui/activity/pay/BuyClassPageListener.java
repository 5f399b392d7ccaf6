/*
 * Tab page listener for the pay activity. It refreshes the QR code of the fragment whose page
 * becomes selected.
 */
package com.obbelix.tutor.ui.activity.pay;

import com.obbelix.bangbang.views.PagerSlidingTabStrip;

class BuyClassPageListener extends PagerSlidingTabStrip.PageListener {

    final BuyClassPayActivity activity;

    BuyClassPageListener(BuyClassPayActivity activity, PagerSlidingTabStrip paramPagerSlidingTabStrip) {
        // PageListener is an inner class of PagerSlidingTabStrip, so the strip has to be given as
        // the enclosing instance.
        paramPagerSlidingTabStrip.super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int paramInt) {
        super.onPageSelected(paramInt);
        // Relies on the fragments list being in page order. A fragment that is not attached yet is
        // not refreshed.
        BuyClassPayFragment localBuyClassPayFragment = (BuyClassPayFragment) activity.fragments.get(paramInt);
        if (localBuyClassPayFragment.isAdded()) {
            localBuyClassPayFragment.refreshQrcode();
        }
    }
}
