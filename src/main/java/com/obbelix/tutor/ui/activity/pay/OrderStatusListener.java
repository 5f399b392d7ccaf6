/*
 * Polls an order's status for BuyClassPayFragment through its static instance and handler. A
 * successful reply whose status isn't 2 queues message 2 on the shared handler one second later,
 * and PaymentHandler turns that message into another queryOrderStatus call. Status 2 ends the
 * loop, posts an alipay success PaymentResult on the default EventBus and finishes the host
 * activity.
 */
package com.obbelix.tutor.ui.activity.pay;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.OrderStatus;
import com.obbelix.payment.common.PaymentResult;
import com.obbelix.payment.common.PaymentResultStatus;
import com.obbelix.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

final class OrderStatusListener implements com.android.volley.n.a<OrderStatus> {
    @Override
    public void a(OrderStatus status) {
        // Once the fragment is no longer added, the reply is dropped and no new poll is queued,
        // which stops the loop.
        if ((((BuyClassPayFragment) BuyClassPayFragment.instance.get()).isAdded()) && (status != null)) {
            if (status.isSuccess()) {
                // Poll again in one second until the order reaches status 2
                if (status.getStatus() != 2) {
                    BuyClassPayFragment.handler.sendEmptyMessageDelayed(2, 1000L);
                } else {
                    // Pending polls are cleared before the success event is posted, so none fires
                    // after the activity finishes.
                    BuyClassPayFragment.handler.removeMessages(2);
                    PaymentResult paymentResult = new PaymentResult("alipay", PaymentResultStatus.SUCCESS);
                    EventBus.getDefault().post(paymentResult);
                    ((BuyClassPayFragment) BuyClassPayFragment.instance.get()).getActivity().finish();
                }
            } else {
                // A failed reply shows a toast without queueing another poll, so polling stops
                // here too.
                AppUtils.showToast(((BuyClassPayFragment) BuyClassPayFragment.instance.get()).getAppContext(), status.getMsg());
            }
        }
    }

    @Override
    public void a(VolleyError error) {
        AppUtils.showToast(((BuyClassPayFragment) BuyClassPayFragment.instance.get()).getAppContext(), error.getMessage());
    }

    @Override
    public void a() {
    }
}
