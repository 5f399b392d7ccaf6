/*
 * Robolectric tests of the pay home screen for a freshly signed-in account. open() builds the
 * screen and waits for two things: the balance text and the goods web page URL. The tests check
 * the zero balance, follow a goods payment link from the page's HTML through the screen's
 * WebViewClient into the order screen, open the coupon list, and show how a redeemed month card
 * changes the balance texts.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.obbelix.backend.PayRoutes;
import com.obbelix.tutor.R;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayMainActivityTest {

	@Before
	public void signIn() throws Exception {
		PayTests.signIn();
	}

	/**
	 * Both conditions are needed because the balance and the goods page load separately. A test
	 * that reads either too early would see empty values.
	 */
	static PayMainActivity open() throws Exception {
		PayMainActivity main = Robolectric.buildActivity(PayMainActivity.class).setup().get();
		TestBackend.idleUntil(() -> main.views.unLimitCardTimeText.length() > 0
				&& shadowOf(main.views.webView).getLastLoadedUrl() != null);
		return main;
	}

	@Test
	public void showsTheBalanceAndTheGoodsWhoseLinkOpensTheOrder() throws Exception {
		PayMainActivity main = open();
		assertEquals("剩余课时", main.views.unLimitCardText.getText().toString());
		// A new account has no lesson time, so the balance shows 0 seconds.
		assertEquals("0秒", main.views.unLimitCardTimeText.getText().toString());

		WebView page = main.views.webView;
		String html;
		// The shadow WebView does not load pages, so the HTML is fetched directly from the URL the
		// screen asked it to load.
		try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Group 1 captures the whole href of the first payment link, query string included, up to
		// the closing quote.
		Matcher link = Pattern.compile("href=\"(tifenkuai://fudao\\?view=payment[^\"]*)\"").matcher(html);
		assertTrue(html, link.find());
		// True means the client handled the link itself instead of letting the WebView navigate.
		// Here that starts the order screen.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("G100", order.getStringExtra("goode_no"));
		// The price is in hundredths of a yuan: 6000 shows as ¥60.00 on the order screen.
		assertEquals(6000f, order.getFloatExtra("goode_price", 0), 0);
	}

	@Test
	public void theCouponButtonListsTheAccountsCoupons() throws Exception {
		PayMainActivity main = open();
		main.views.preferentialButton.performClick();
		CardCouponsActivity coupons = Robolectric.buildActivity(CardCouponsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		TestBackend.idleUntil(() -> coupons.adapter.getCount() > 0);
		ListView list = (ListView) coupons.findViewById(R.id.card_list);
		// populateItems creates the list's row views, so their text is on screen for
		// PayTests.screen.
		shadowOf(list).populateItems();
		assertTrue(PayTests.screen(coupons), PayTests.screen(coupons).contains("20 元 抵扣券 无限制使用"));
	}

	@Test
	public void aMonthCardShowsItsDaysInsteadOfTheLessonTime() throws Exception {
		// Request 1000118 with source 9 redeems a card straight through the API.
		// issueGiftCard(600, 30) gives 600 seconds of lesson time and 30 month-card days.
		TestBackend.call("1000118", BBObject.class, "cardPassword", PayRoutes.issueGiftCard(600, 30), "source", "9");
		PayMainActivity main = open();
		assertEquals("剩余30天", main.views.unLimitCardText.getText().toString());
		assertEquals("月卡", main.views.unLimitCardTimeText.getText().toString());
		// The 600 seconds appear as 10 minutes of lesson time, held back until the month card runs
		// out.
		assertEquals("另有课时10分钟，月卡到期后使用", main.views.promoteText.getText().toString());
	}
}
