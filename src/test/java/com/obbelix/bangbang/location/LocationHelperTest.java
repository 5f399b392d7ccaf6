/*
 * Checks that a location fix taken at startup is stored in AppSettings and survives a later start
 * without a fix. restartApplication builds a new TutorApplication over the running one's base
 * context, so it sees the same files and preferences, then runs onCreate and the looper as a
 * process start would. tearDown clears the device location so that no fix carries into another
 * test.
 */
package com.obbelix.bangbang.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.model.BBLocation;
import com.obbelix.tutor.TutorApplication;
import com.obbelix.util.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

	/** A new Application on the same files, as after the process was started again. */
	private static void restartApplication() throws Exception {
		Application app = new TutorApplication();
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		// attachBaseContext is protected in ContextWrapper, so it is called through reflection.
		attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
		app.onCreate();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		LocationClient.setDeviceLocation(null);
	}

	@Test
	public void theStartsFixIsKeptInTheSettingsAcrossRestarts() throws Exception {
		ShadowLooper.idleMainLooper();
		assertNull(AppSettings.getLocation(BaseApplication.getInstance()));

		LocationClient.setDeviceLocation(new BDLocation(31.2, 121.5, "上海市", "上海市", "289", "浦东新区", "世纪大道", "100号"));
		restartApplication();
		AppSettings.setSystemCameraStatus(BaseApplication.getInstance(), true);
		LocationClient.setDeviceLocation(null);
		// This start has no fix, so the stored values can only come from the first start. The
		// camera flag set in between must survive it too.
		restartApplication();

		BBLocation location = AppSettings.getLocation(BaseApplication.getInstance());
		// The stored province and city drop the trailing 市: 上海市 becomes 上海.
		assertEquals("上海", location.getProvince());
		assertEquals("上海", location.getCityName());
		assertEquals("浦东新区", location.getDistrict());
		assertEquals(121.5, location.getLongitude(), 0);
		assertTrue(AppSettings.isSystemCameraOn(BaseApplication.getInstance()));
	}
}
