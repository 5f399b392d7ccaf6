/*
 * Robolectric tests of the order screen for a freshly signed-in account. goods() builds the intent
 * that a goods link passes, with number, name, price in hundredths of a yuan, and source. The
 * tests cover paying yourself, which creates a server order and stays open on cancel, and asking a
 * parent through a QR code that is polled every second until PayRoutes marks the order paid. They
 * also cover picking a coupon, a failed WeChat pay reply, WeChat-only goods, and a result arriving
 * after the screen is recreated.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.backend.PayRoutes;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubmitOrderActivityTest {

	@Before
	public void signIn() throws Exception {
		PayTests.signIn();
	}

	/** The order screen as a goods link on the goods page starts it. */
	static Intent goods(String no, String name, float price, int source) {
		// The intent names SubmitOrderActivity explicitly, with the application as its context,
		// and carries the same extras a goods link does.
		return new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class).putExtra("goode_no", no)
				.putExtra("goode_name", name).putExtra("goode_price", price).putExtra("goode_source", source);
	}

	@Test
	public void anOrderPaidInTheAlipayStandInComesBackCancelled() throws Exception {
		// A price of 6000 hundredths shows as ¥60.00 paid.
		SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, goods("G100", "60分钟课时", 6000, 0))
				.setup().get();
		assertEquals("实付：¥60.00", ((TextView) order.findViewById(R.id.skin_actually_paid)).getText().toString());
		order.findViewById(R.id.skin_buy_class_btn_self_pay).performClick();
		TestBackend.idleUntil(() -> "支付已取消".equals(PayTests.toast()));
		// The order exists on the server even though the payment came back cancelled.
		assertTrue(PayRoutes.lastOrder(PayTests.phone) != null);
		assertFalse(order.isFinishing());
	}

	@Test
	public void aParentsQrCodeStaysUnpaidWhilePolledUntilPaid() throws Exception {
		SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, goods("G100", "60分钟课时", 6000, 0))
				.setup().get();
		// Asking a parent to pay starts BuyClassPayActivity, once the server has created the
		// order.
		order.findViewById(R.id.skin_buy_class_btn_parent_pay).performClick();
		TestBackend.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent started = shadowOf(order).getNextStartedActivity();
		assertEquals(BuyClassPayActivity.class.getName(), started.getComponent().getClassName());

		BuyClassPayActivity pay = Robolectric.buildActivity(BuyClassPayActivity.class, started).setup().get();
		ImageView qr = (ImageView) pay.findViewById(R.id.pay_qrcode_img);
		// Message 2 on the fragment's static handler is the queued poll. The QR image and a
		// pending poll together mean polling has begun.
		TestBackend.idleUntil(() -> qr.getDrawable() != null && BuyClassPayFragment.handler.hasMessages(2));
		// Each pass advances the clock by one second to run a poll. While the order is unpaid,
		// each poll queues message 2 again.
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			TestBackend.idleUntil(() -> BuyClassPayFragment.handler.hasMessages(2));
		}
		assertFalse(pay.isFinishing());

		// The order number travels in the started intent's order_no extra. Marking it paid lets
		// the next one-second poll see it.
		PayRoutes.markPaid(started.getStringExtra("order_no"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TestBackend.idleUntil(pay::isFinishing);
		assertEquals("支付成功", PayTests.toast());
		// The result screen is started from the order screen, not from the pay screen, which has
		// finished.
		Intent result = shadowOf(order).getNextStartedActivity();
		assertEquals(BuyClassPayResultActivity.class.getName(), result.getComponent().getClassName());
		BuyClassPayResultActivity done = Robolectric.buildActivity(BuyClassPayResultActivity.class, result).setup().get();
		TestBackend.idleUntil(() -> PayTests.screen(done).contains("剩余课时 60分钟"));
		assertTrue(PayTests.screen(done), PayTests.screen(done).matches(".*实付金额 ¥60.00 .*购买内容 60分钟课时 .*"));
	}

	@Test
	public void aPickedCouponLowersThePrice() throws Exception {
		// G200 costs 19900 hundredths, that is 199.00 yuan. A 20-yuan coupon lowers it to 179.00.
		SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, goods("G200", "30天月卡", 19900, 2))
				.setup().get();
		TextView coupon = (TextView) order.findViewById(R.id.skin_card_coupon);
		// The coupon line shows this text once the screen has loaded the account's coupons.
		// Clicking earlier could run before they exist.
		TestBackend.idleUntil(() -> "不使用优惠券".equals(coupon.getText().toString()));
		order.findViewById(R.id.skin_use_card_coupon_layout).performClick();
		Intent pick = shadowOf(order).getNextStartedActivity();

		CardCouponsActivity coupons = Robolectric.buildActivity(CardCouponsActivity.class, pick).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.card_list);
		shadowOf(list).populateItems();
		assertTrue(PayTests.screen(coupons), PayTests.screen(coupons).contains("20 元 抵扣券"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());

		// Robolectric does not pass results between activities, so the coupon screen's result is
		// handed to the order screen here.
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		assertEquals("已优惠¥20.00", coupon.getText().toString());
		assertEquals("实付：¥179.00", ((TextView) order.findViewById(R.id.skin_actually_paid)).getText().toString());
	}

	@Test
	public void aWeChatPaymentReplyReachesTheOrderScreen() throws Exception {
		Robolectric.buildActivity(SubmitOrderActivity.class, goods("G100", "60分钟课时", 6000, 0)).setup();
		// errCode -1 with the pay command type makes the WeChat pay reply report a failure. The
		// order screen opened above shows it as a toast.
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", -1)
				.putExtra("type", ConstantsAPI.COMMAND_PAY_BY_WX)).setup();
		assertEquals("支付失败", PayTests.toast());
	}

	@Test
	public void goodsSoldOnlyThroughWeChatArePaidByWeChat() throws Exception {
		SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class,
				goods("G100", "60分钟课时", 6000, 0).putExtra("goode_channel", 1)).setup().get();
		order.findViewById(R.id.skin_buy_class_btn_self_pay).performClick();
		assertEquals("未安装微信客户端", PayTests.toast());
	}

	@Test
	public void paymentResultsStillArriveAfterTheScreenIsRecreated() throws Exception {
		ActivityController<SubmitOrderActivity> controller = Robolectric.buildActivity(SubmitOrderActivity.class,
				goods("G100", "60分钟课时", 6000, 0)).setup();
		// After recreate, get returns the new instance. The click on it must still receive the
		// payment reply.
		controller.recreate();
		controller.get().findViewById(R.id.skin_buy_class_btn_self_pay).performClick();
		TestBackend.idleUntil(() -> "支付已取消".equals(PayTests.toast()));
	}
}
