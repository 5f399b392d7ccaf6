/*
 * One Robolectric test of both pages of BuyClassPayActivity, where the buyer asks a parent to pay.
 * It signs in, opens the screen for goods G100, and waits until both fragments have their share
 * data. On page 0 it marks WeChat as installed, sets WXAPIFactory.shareAnswer to success, and
 * passes the started intent to WXEntryActivity, whose reply comes back to the page as a toast. On
 * page 1 it opens the bottom share sheet, checks its first two items, and follows the QQ item into
 * QQShareActivity. After each test shareAnswer is set back to user-cancel, because it is a static
 * that later tests would otherwise inherit.
 */
package com.obbelix.tutor.ui.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.obbelix.bangbang.share.BottomShareDialog;
import com.obbelix.bangbang.share.QQShareActivity;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BuyClassPayShareTest {

	@After
	public void resetStandIn() {
		// A static field persists across tests in the same run, so it must be put back after every
		// test.
		WXAPIFactory.shareAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
	}

	@Test
	public void parentIsAskedThroughWechatOnOnePageAndTheShareSheetOnTheOther() throws Exception {
		PayTests.signIn();
		BuyClassPayActivity pay = Robolectric.buildActivity(BuyClassPayActivity.class, new Intent()
				.putExtra("goode_no", "G100").putExtra("goode_name", "60分钟课时").putExtra("goode_price", 6000f)).setup().get();
		// Index 0 is the WeChat page and index 1 is the Alipay page, as the comments below use
		// them.
		final BuyClassPayFragment wechatPage = pay.fragments.get(0);
		final BuyClassPayFragment alipayPage = pay.fragments.get(1);
		// Both pages load their share data asynchronously. Clicking share before the data arrives
		// would run against null.
		TestBackend.idleUntil(() -> wechatPage.shareItem != null && alipayPage.shareModel.getShareList() != null);

		// WeChat page: straight to WeChat, whose answer comes back to the page.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Without this package in the shadow package manager, the app would treat WeChat as not
		// installed.
		shadowOf(pay.getPackageManager()).installPackage(wechat);
		WXAPIFactory.shareAnswer = BaseResp.ErrCode.ERR_OK;
		wechatPage.getView().findViewById(R.id.skin_pay_qrcode_share).performClick();
		TestBackend.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent answer = shadowOf(pay).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Opening WXEntryActivity with the started intent delivers the shareAnswer reply. Idling
		// then lets the resulting toast appear.
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		ShadowLooper.idleMainLooper();
		assertEquals("微信好友分享成功", PayTests.toast());

		// Alipay page: the share sheet with the reply's QQ and SMS items.
		alipayPage.getView().findViewById(R.id.skin_pay_qrcode_share).performClick();
		BottomShareDialog sheet = (BottomShareDialog) ShadowDialog.getLatestDialog();
		GridView grid = (GridView) sheet.findViewById(R.id.skin_share_dialog_grid);
		// texts() appends a space after every TextView, which is why the two items joined end in a
		// trailing space.
		assertEquals("QQ好友 手机短信 ", PayTests.texts(grid.getAdapter().getView(0, null, grid))
				+ PayTests.texts(grid.getAdapter().getView(1, null, grid)));
		Thread.sleep(800);
		grid.performItemClick(null, 0, 0);
		Intent qq = shadowOf(pay).getNextStartedActivity();
		Robolectric.buildActivity(QQShareActivity.class, qq).setup();
		ShadowLooper.idleMainLooper();
		// No shareAnswer applies to QQ here, and the test expects the QQ share to report a cancel.
		assertEquals("QQ好友分享已取消", PayTests.toast());
	}
}
