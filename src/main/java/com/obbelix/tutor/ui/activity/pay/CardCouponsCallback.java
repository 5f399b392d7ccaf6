/*
 * Applies the coupon list fetched for the order screen. It keeps the chosen coupon's discount when
 * the list still holds that coupon, otherwise clears the choice. Every successful reply redraws
 * the price.
 */
package com.obbelix.tutor.ui.activity.pay;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.model.CardCouponsBean;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 优惠券回调接口
 */
class CardCouponsCallback implements com.android.volley.n.a<BBObject> {

    final SubmitOrderActivity activity;

    CardCouponsCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(BBObject resp) {
        // A reply that arrives after the activity has started finishing, or a null reply, is
        // dropped without any UI change.
        if (activity.isFinishing()) return;
        if (resp == null) return;
        if (!resp.isSuccess()) {
            AppUtils.showToast(activity.getApplicationContext(), resp.getMsg());
        } else {
            activity.cardCouponBean = ((CardCouponsBean) resp);
            List<CardCouponsBean.CardCouponBean> list = activity.cardCouponBean.getList();
            // Coupons only count when the list is non-empty and goodsStatus is 2. In any other
            // case the choice is cleared and the no-coupon text is shown.
            if ((list != null) && (list.size() > 0) && (activity.goodsStatus == 2)) {
                // A cardCouponId of -1 means no coupon is chosen. For example, chosen id 7 found
                // with amount 20 sets discount to 20 and updates the price, leaving the coupon
                // text unchanged.
                if (activity.cardCouponId != -1) {
                    Iterator<CardCouponsBean.CardCouponBean> localIterator = list.iterator();
                    while (localIterator.hasNext()) {
                        CardCouponsBean.CardCouponBean cardCouponBean = localIterator.next();
                        if (cardCouponBean.getId() == activity.cardCouponId) {
                            activity.discount = cardCouponBean.getAmount();
                            activity.updatePriceView(activity.goodsPrice, activity.discount);
                            return;
                        }
                    }
                }
                // Reached when nothing was chosen or the chosen id is no longer in the list. The
                // price falls back to the full amount and the text reads unused.
                activity.cardCouponId = -1;
                activity.discount = 0;
                activity.cardCouponText.setText(activity.getResources().getString(R.string.unuse));
                activity.updatePriceView(activity.goodsPrice, activity.discount);
            } else {
                activity.cardCouponId = -1;
                activity.discount = 0;
                activity.cardCouponText.setText(activity.getResources().getString(R.string.no_coupon));
                activity.updatePriceView(activity.goodsPrice, activity.discount);
            }
        }
    }

    @Override
    public void a(VolleyError error) {
        // A VolleyError only shows its message. The current coupon and discount are kept.
        AppUtils.showToast(activity.getApplicationContext(), error.getMessage());
    }

    @Override
    public void a() {

    }

}
