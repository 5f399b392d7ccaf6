package com.obbelix.tutor.live.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.tutor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingActivityTest {

	@Test
	public void withoutAnOrderThePageClosesUnloaded() {
		AppSettings.setLiveRatingUrl("http://127.0.0.1:1/files/rating.html");
		RatingActivity page = Robolectric.buildActivity(RatingActivity.class).setup().get();
		assertTrue(page.isFinishing());
		assertNull(shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadedUrl());
	}
}
