// Stand-in for the app's hidden diagnostic reporter com.au.calnovan.DeviceLogger: writes the report to the log.
package com.au.calnovan;

import android.util.Log;

public class DeviceLogger {

	public static void sendMessage(int type, String message) {
		Log.w("DeviceLogger", type + ": " + message);
	}
}
