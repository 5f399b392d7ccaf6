package com.obbelix.tutor.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.bangbang.share.BottomShareDialog;
import com.obbelix.tutor.R;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerShareTest {

	@After
	public void resetStandIn() {
		// Reset after every test, because a success left here would change the outcome of any
		// later share in the same sandbox.
		WXAPIFactory.shareAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
	}

	@Test
	public void shareLinkOpensTheSheetWithTheChannelsItsBitsName() throws Exception {
		// A plain Activity is enough as the host: the handler only needs a context to show its
		// dialog from and to start the WeChat screen.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// channel 40: WeChat chat (8) and Weibo (32)
		DeepLinkHandler.getInstance().handleUri(activity, "tifenkuai://fudao?view=share&title=%E5%A5%BD%E9%A2%98"
				+ "&content=%E4%B8%80%E8%B5%B7%E6%9D%A5&shareUrl=http%3A%2F%2Fshare.example%2F1&channel=40&actId=7");
		BottomShareDialog sheet = (BottomShareDialog) ShadowDialog.getLatestDialog();
		GridView grid = (GridView) sheet.findViewById(R.id.skin_share_dialog_grid);
		// Two set bits give two entries; the second is checked by title, so the expected order is
		// ascending by bit.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("新浪微博", ((TextView) grid.getAdapter().getView(1, null, grid)
				.findViewById(R.id.skin_share_dialog_item_title)).getText().toString());

		WXAPIFactory.shareAnswer = BaseResp.ErrCode.ERR_OK;
		Thread.sleep(800);
		grid.performItemClick(null, 0, 0);
		Intent wechat = shadowOf(activity).getNextStartedActivity();
		Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();
		ShadowLooper.idleMainLooper();
		Toast toast = ShadowToast.getLatestToast();
		// The toast uses a custom view, so its text is read from the toast_text view rather than
		// from the toast itself.
		assertEquals("微信好友分享成功", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
	}
}
