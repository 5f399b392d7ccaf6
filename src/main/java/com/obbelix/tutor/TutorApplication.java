package com.obbelix.tutor;

import android.content.pm.ApplicationInfo;

import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.location.LocationHelper;
import com.obbelix.bangbang.model.BBLocation;
import com.obbelix.live.crash.CrashHandler;
import com.obbelix.util.BaseApplication;

/**
 * The application that the manifest names: it does the start-up work that nothing else starts.
 */
public class TutorApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		UserEventLogger.init(this);
		CrashHandler.init(this);
		// One fix per start: LocationHelper keeps it in the settings, where uploads and the event
		// log read it.
		new LocationHelper(this).requestLocation(new LocationHelper.LocationCallback() {
			@Override
			public void onLocationResult(BBLocation location) {
			}
		});
	}

	@Override
	public boolean isDebuggable() {
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
