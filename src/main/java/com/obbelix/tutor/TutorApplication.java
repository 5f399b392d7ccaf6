package com.obbelix.tutor;

import android.content.pm.ApplicationInfo;

import com.obbelix.util.BaseApplication;

/**
 * The application that the manifest names: it does the start-up work that nothing else starts.
 */
public class TutorApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public boolean isDebuggable() {
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
