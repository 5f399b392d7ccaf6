package com.obbelix.tutor.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComplaintActivityTest {

	@Test
	public void complaintDuringTheLessonIsSentAndReported() throws Exception {
		TestBackend.start();
		// The page needs the lesson's user id, teacher id and order id as these extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTCCancelActivity.class)
				.putExtra("live_uid", "1").putExtra("live_teacherid", 9).putExtra("live_orderid", "o1");
		LiveTCCancelActivity page = Robolectric.buildActivity(LiveTCCancelActivity.class, intent).setup().get();
		ListView list = (ListView) page.findViewById(R.id.complaint_list);
		// The reasons come from a backend reply, so rows appear only after idling; the row count
		// is the signal that the reply has been applied.
		TestBackend.idleUntil(() -> list.getChildCount() == 3);
		assertEquals("其他", ((TextView) list.getChildAt(2).findViewById(R.id.skin_complaint_text)).getText().toString());
		// Submit stays disabled until a reason is picked.
		assertFalse(page.findViewById(R.id.complaint_submit).isEnabled());

		list.getChildAt(0).performClick();
		assertTrue(page.findViewById(R.id.complaint_submit).isEnabled());
		page.findViewById(R.id.complaint_submit).performClick();
		// The page finishes only after the submission's reply, so isFinishing marks the end of the
		// round trip.
		TestBackend.idleUntil(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("live_complained", false));
	}
}
