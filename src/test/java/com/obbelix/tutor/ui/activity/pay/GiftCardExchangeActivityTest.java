/*
 * Robolectric test of gift-card redemption after a fresh sign-in. First it submits a 16-digit code
 * the server never issued: the error text appears under the field and the screen stays open. Then
 * it opens a second screen and types a code issued by PayRoutes, which enables the button;
 * redeeming closes the screen and shows a success toast.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelix.backend.PayRoutes;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GiftCardExchangeActivityTest {

	@Before
	public void signIn() throws Exception {
		PayTests.signIn();
	}

	@Test
	public void redeemsAnIssuedCardAndRefusesAWrongOne() throws Exception {
		// The first argument is lesson time in seconds, so 3600 yields the 60 minutes named in the
		// success toast. A second argument of 0 issues no month-card days.
		String code = PayRoutes.issueGiftCard(3600, 0);
		final GiftCardExchangeActivity wrong = Robolectric.buildActivity(GiftCardExchangeActivity.class).setup().get();
		((EditText) wrong.findViewById(R.id.skin_giftcard_exchange_et)).setText("1234567812345678");
		wrong.findViewById(R.id.skin_giftcard_exchange_btn).performClick();
		final TextView hint = (TextView) wrong.findViewById(R.id.skin_giftcard_exchange_tv2);
		// The hint is empty until the server replies, so waiting for any text marks the reply.
		TestBackend.idleUntil(() -> hint.getText().length() > 0);
		assertEquals("兑换码不存在，请核对后重新输入", hint.getText().toString());
		assertFalse(wrong.isFinishing());

		final GiftCardExchangeActivity right = Robolectric.buildActivity(GiftCardExchangeActivity.class).setup().get();
		Button exchange = (Button) right.findViewById(R.id.skin_giftcard_exchange_btn);
		// With the field empty the button is disabled. Setting the code on the next line enables
		// it.
		assertFalse(exchange.isEnabled());
		((EditText) right.findViewById(R.id.skin_giftcard_exchange_et)).setText(code);
		assertTrue(exchange.isEnabled());
		exchange.performClick();
		TestBackend.idleUntil(right::isFinishing);
		assertEquals("兑换成功，获得60分钟课时", PayTests.toast());
	}
}
