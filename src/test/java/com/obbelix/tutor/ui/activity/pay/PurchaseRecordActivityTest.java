/*
 * Robolectric test of the purchase record and refund flow for a freshly signed-in account. It
 * redeems a 30-minute gift card and buys 60 minutes, then checks both records in the list. It
 * opens the refund screen from the title-bar menu and checks that only the paid 60 minutes are
 * refundable, both there and on the detail screen. Finally it submits a refund with the first
 * reason and confirms the success dialog, which closes the refund screen with RESULT_OK.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.backend.PayRoutes;
import com.obbelix.tutor.R;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordActivityTest {

	@Before
	public void signIn() throws Exception {
		PayTests.signIn();
	}

	@Test
	public void listsRecordsAndFilesARefund() throws Exception {
		// 1800 seconds is the 30 minutes that later shows as gift-card time.
		TestBackend.call("1000118", BBObject.class, "cardPassword", PayRoutes.issueGiftCard(1800, 0), "source", "9");
		PayTests.buyLessons();

		final PurchaseRecordActivity records = Robolectric.buildActivity(PurchaseRecordActivity.class).setup().get();
		TestBackend.idleUntil(() -> records.adapter.getGroupCount() > 0);
		// The list's rows exist only after populateItems, so the screen text includes the records.
		shadowOf((ListView) records.listView).populateItems();
		String shown = PayTests.screen(records);
		// The pattern requires the 60-minute purchase to appear before the 30-minute gift card.
		assertTrue(shown, shown.matches(".*购买课时 \\+60分钟.*礼品卡兑换 \\+30分钟.*"));

		records.findViewById(com.obbelix.base.R.id.skin_titlebar_menu).performClick();
		Intent refundIntent = shadowOf(records).getNextStartedActivity();
		final ClassRefundActivity refund = Robolectric.buildActivity(ClassRefundActivity.class, refundIntent).setup().get();
		TestBackend.idleUntil(() -> refund.reasons.size() > 0);
		// The amount counts only the paid order, 60.00 yuan. The redeemed gift-card time adds
		// nothing to it.
		assertEquals("60.00", ((TextView) refund.findViewById(R.id.amount)).getText().toString());
		refund.findViewById(R.id.part1).performClick();
		RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class,
				shadowOf(refund).getNextStartedActivity()).setup().get();
		shadowOf((ListView) detail.findViewById(R.id.refund_list)).populateItems();
		String rows = PayTests.screen(detail);
		// The 30 gift-card minutes are listed as non-refundable, and the 60 paid minutes as
		// refundable through Alipay.
		assertTrue(rows, rows.matches(".*不可退款课时 30分钟 .* 礼品卡兑换 \\+ 30分钟 可退款课时 60分钟 .* 支付宝支付 \\+ 60分钟.*"));
		ListView reasons = (ListView) refund.findViewById(R.id.back_reason_list);
		// The first reason in the list is selected before submitting.
		reasons.performItemClick(null, 0, 0);
		refund.findViewById(R.id.submit).performClick();
		// The dialog appears after the server answers, so the wait polls for its text.
		TestBackend.idleUntil(() -> PayTests.dialog() != null && PayTests.dialog().startsWith("申请成功"));
		assertTrue(PayTests.dialog().contains("60.0元将在7个工作日内退回原支付账户"));
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(com.obbelix.base.R.id.skin_dialog_right_btn).performClick();
		// Confirming the dialog sets RESULT_OK and finishes the refund screen.
		assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
		assertTrue(refund.isFinishing());
	}
}
