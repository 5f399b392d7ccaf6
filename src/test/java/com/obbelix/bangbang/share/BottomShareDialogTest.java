/*
 * Drives BottomShareDialog through each share channel, with SDK classes whose static answer fields
 * decide each outcome. openSheet serves a blue PNG from the test backend and builds a model with
 * one item per share type, from 6 down to 1. It opens the sheet on a plain activity and records
 * every listener call in heard as an action and a type. tap checks a cell's title, clicks it and
 * returns the next started activity. loaded waits for an activity that starts later, and toast
 * reads the latest toast text. resetStandIns restores the answers after each test.
 */
package com.obbelix.bangbang.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.backend.BackendServer;
import com.obbelix.bangbang.model.CommShareModel;
import com.obbelix.bangbang.share.cache.ShareAuthHelper;
import com.obbelix.bangbang.share.channel.ShareChannel;
import com.obbelix.bangbang.share.model.ShareItem;
import com.obbelix.bangbang.share.model.ShareType;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.QQClientActivity;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BottomShareDialogTest {

	private Activity activity;
	private BottomShareDialog dialog;
	/**
	 * Listener calls in order, such as "started 1", or "started sms" when the channel passed is
	 * null.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void openSheet() throws Exception {
		BackendServer server = TestBackend.start();
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(new File(server.dataDir, "files/feed.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built the way LiveFeedActivity builds it, with every channel.
		CommShareModel model = new CommShareModel();
		// Added in reverse, so the title check in tap would fail if the sheet kept insertion
		// order.
		for (int type = 6; type >= 1; type--) {
			CommShareModel.CommShareItem item = new CommShareModel.CommShareItem();
			item.setTitle("一道好题");
			item.setContent("老师讲得真清楚");
			item.setShareUrl("http://share.example/feed/1");
			item.setImgUrl(server.base() + "files/feed.png");
			item.setShareType(new ShareType(type));
			model.addShare(item);
		}
		dialog = new BottomShareDialog(activity, model);
		dialog.setShareDialogListener(new BottomShareDialog.ShareDialogListener() {
			public void onShareStarted(ShareChannel share) {
				heard.add("started " + (share == null ? "sms" : share.getType()));
			}

			public void onShareCancelled(ShareChannel share, int reqType) {
				heard.add("cancelled " + share.getType());
			}

			public void onShareSucceeded(ShareChannel share, int reqType, HashMap<String, Object> data) {
				heard.add("succeeded " + share.getType());
			}

			public void onShareFailed(ShareChannel share, int reqType, Throwable e) {
				heard.add("failed " + share.getType());
			}
		});
		dialog.show();
	}

	@After
	public void resetStandIns() {
		Tencent.answer = null;
		// The wechat answer goes back to a cancel; the other answers go back to null.
		WXAPIFactory.shareAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
		SsoHandler.answer = null;
		StatusesAPI.answer = null;
	}

	/**
	 * Taps the cell of the given ShareType (the sheet orders its cells by type), after the wall-clock
	 * pause that AppUtils.isDoubleClick asks between taps.
	 */
	private Intent tap(int type) throws InterruptedException {
		GridView grid = (GridView) dialog.findViewById(R.id.skin_share_dialog_grid);
		// The cell for a type sits at position type - 1: type 1 first, type 6 last.
		assertEquals(ShareType.getDefaultName(type), ((TextView) grid.getAdapter().getView(type - 1, null, grid)
				.findViewById(R.id.skin_share_dialog_item_title)).getText().toString());
		// Without this pause, a second tap in the same test would be dropped as a double click.
		Thread.sleep(800);
		grid.performItemClick(null, type - 1, type - 1);
		ShadowLooper.idleMainLooper();
		// Null when the tap has not started anything yet, as for the wechat cells while the
		// thumbnail loads.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** WeChat is asked once the picture for its thumbnail has loaded: the screen started then. */
	private Intent loaded(Intent startedByTap) throws InterruptedException {
		final Intent[] started = {startedByTap};
		// The array lets the lambda keep the first intent found. Once it is set, the check
		// short-circuits and takes no further started activity.
		TestBackend.idleUntil(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	private static String toast() {
		ShadowLooper.idleMainLooper();
		Toast toast = ShadowToast.getLatestToast();
		// A toast with a custom view is read through its toast_text. Otherwise the shadow's
		// recorded text is used.
		TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_text);
		return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
	}

	@Test
	public void qqShareIsCancelledAndQzoneShareIsDone() throws Exception {
		Intent started = tap(ShareType.TYPE_QQ);
		// Tencent.answer is still null here, which ends in a cancel.
		QQShareActivity qq = Robolectric.buildActivity(QQShareActivity.class, started).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("QQ好友分享已取消", toast());
		assertEquals("[started 1, cancelled 1]", heard.toString());
		assertTrue(!dialog.isShowing());
		// The QQ client's result closes the share activity.
		ShadowActivity.IntentForResult client = shadowOf(qq).getNextStartedActivityForResult();
		assertEquals(QQClientActivity.class.getName(), client.intent.getComponent().getClassName());
		// A RESULT_OK from the client activity finishes the share activity.
		shadowOf(qq).receiveResult(client.intent, Activity.RESULT_OK, null);
		assertTrue(qq.isFinishing());

		heard.clear();
		// Shown again because the first pick closed the sheet.
		dialog.show();
		Tencent.answer = "{\"ret\":0}";
		started = tap(ShareType.TYPE_QZONE);
		// Qzone opens the same QQShareActivity, with share_to_qzone set in the intent.
		assertTrue(started.getBooleanExtra("share_to_qzone", false));
		Robolectric.buildActivity(QQShareActivity.class, started).setup();
		ShadowLooper.idleMainLooper();
		assertEquals("QQ空间分享成功", toast());
		assertEquals("[started 2, succeeded 2]", heard.toString());
	}

	@Test
	public void wechatAnswersReachTheSheetThroughWXEntryActivity() throws Exception {
		WXAPIFactory.shareAnswer = BaseResp.ErrCode.ERR_OK;
		Intent started = loaded(tap(ShareType.TYPE_WECHAT));
		assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
		// WXEntryActivity passes the answer to the sheet and finishes at once.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, started).setup().get().isFinishing());
		assertEquals("微信好友分享成功", toast());

		dialog.show();
		// This answer ends as a failure, not a cancel.
		WXAPIFactory.shareAnswer = BaseResp.ErrCode.ERR_AUTH_DENIED;
		Robolectric.buildActivity(WXEntryActivity.class, loaded(tap(ShareType.TYPE_WECHAT_TIMELINE))).setup();
		assertEquals("微信朋友圈分享失败", toast());
		// The two wechat types keep one history: type 3 succeeded, type 4 failed.
		assertEquals("[started 3, succeeded 3, started 4, failed 4]", heard.toString());
	}

	@Test
	public void weiboSignsInThenTheEditedPostIsSent() throws Exception {
		// With no saved token and no SsoHandler answer, sign-in is cancelled and nothing reaches
		// the composer.
		Robolectric.buildActivity(WeiboAuthActivity.class, tap(ShareType.TYPE_WEIBO_SINA)).setup();
		assertEquals("取消授权", ShadowToast.getTextOfLatestToast());

		// A bundle with a token and an expiry counts as a signed-in answer, after which the auth
		// activity finishes and starts the composer.
		SsoHandler.answer = new Bundle();
		SsoHandler.answer.putString("access_token", "token");
		SsoHandler.answer.putString("expires_in", "3600");
		WeiboAuthActivity auth = Robolectric.buildActivity(WeiboAuthActivity.class, tap(ShareType.TYPE_WEIBO_SINA)).setup().get();
		assertTrue(auth.isFinishing());
		Intent compose = shadowOf(auth).getNextStartedActivity();
		assertEquals(ShareWeiboActivity.class.getName(), compose.getComponent().getClassName());

		ShareWeiboActivity weibo = Robolectric.buildActivity(ShareWeiboActivity.class, compose).setup().get();
		EditText text = (EditText) weibo.findViewById(R.id.skin_share_content);
		TextView left = (TextView) weibo.findViewById(R.id.skin_text_left);
		assertEquals("老师讲得真清楚", text.getText().toString());
		// 140 weighted characters less the link (27 ASCII characters count 14).
		text.append("！");
		// The content's 7 characters plus the 1 appended make 8, and 140 - 14 - 8 = 118.
		assertEquals("您还可以输入118", left.getText().toString());
		text.append(new String(new char[200]).replace('\0', '好'));
		// The field stops at 140 - 14 = 126 characters, so only 118 of the 200 appended characters
		// fit.
		assertEquals(126, text.getText().length());
		assertEquals("您还可以输入0", left.getText().toString());

		// An answer with created_at and text is taken as a posted status.
		StatusesAPI.answer = "{\"created_at\":\"Wed Dec 16 08:00:00 +0800 2026\",\"text\":\"ok\"}";
		((Button) weibo.findViewById(R.id.skin_btn_share)).performClick();
		assertTrue(weibo.isFinishing());
		assertEquals("新浪微博分享成功", toast());
		// started 5 appears twice, once for each tap on the weibo cell; only the second tap leads
		// to a post.
		assertEquals("[started 5, started 5, succeeded 5]", heard.toString());
	}

	@Test
	public void signedInWeiboGoesStraightToTheComposerWhereBackCancelsAndAFailedPostStays() throws Exception {
		// A token valid for 3600000 ms, one more hour, lets the tap skip the sign-in activity.
		ShareAuthHelper.saveAccessToken(activity, new Oauth2AccessToken("token", System.currentTimeMillis() + 3600000));
		Intent compose = tap(ShareType.TYPE_WEIBO_SINA);
		assertEquals(ShareWeiboActivity.class.getName(), compose.getComponent().getClassName());
		ShareWeiboActivity weibo = Robolectric.buildActivity(ShareWeiboActivity.class, compose).setup().get();
		Button send = (Button) weibo.findViewById(R.id.skin_btn_share);
		// StatusesAPI.answer is null here, so the post fails; the composer stays open with its
		// send button usable.
		send.performClick();
		assertEquals("新浪微博分享失败", toast());
		assertTrue(send.isEnabled() && !weibo.isFinishing());

		// Back from the composer reports a cancel, the third event for type 5.
		weibo.onBackPressed();
		assertEquals("新浪微博分享已取消", toast());
		assertEquals("[started 5, failed 5, cancelled 5]", heard.toString());
	}

	@Test
	public void aWeiboShareWithoutTextOpensAnEmptyComposer() throws Exception {
		ShareAuthHelper.saveAccessToken(activity, new Oauth2AccessToken("token", System.currentTimeMillis() + 3600000));
		// shareItems is indexed like the cells, by type - 1.
		ShareItem item = dialog.shareItems.get(ShareType.TYPE_WEIBO_SINA - 1);
		// The copy passes null in place of the item's content.
		dialog.shareItems.set(ShareType.TYPE_WEIBO_SINA - 1, new ShareItem(item.getType(), item.getIconId(), item.getTitle(),
				item.getShareTitle(), null, item.getShareURL(), item.getShareImg(), 0));
		ShareWeiboActivity weibo = Robolectric.buildActivity(ShareWeiboActivity.class, tap(ShareType.TYPE_WEIBO_SINA)).setup().get();
		assertEquals("", ((EditText) weibo.findViewById(R.id.skin_share_content)).getText().toString());
		// A null text gives an empty field, and the composer stays open.
		assertFalse(weibo.isFinishing());
	}

	@Test
	public void smsOpensTheMessageAppWithTheText() throws Exception {
		// SMS opens the message app with an smsto: VIEW intent carrying the content as sms_body.
		Intent sms = tap(ShareType.TYPE_SMS);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertTrue(sms.getDataString().startsWith("smsto:"));
		assertEquals("老师讲得真清楚", sms.getStringExtra("sms_body"));
		assertEquals("[started sms]", heard.toString());
	}
}
