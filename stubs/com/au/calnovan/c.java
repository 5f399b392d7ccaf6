// Stand-in for the app's hidden native-backed helper com.au.calnovan.c (settings store, config values, ciphers).
// Settings: a persistent store, names taken as given (null removes). Config values: the backend's address is the
// one setting "obbelix.backend" (a system property, default http://127.0.0.1:8765/, this machine); every endpoint
// is named by its own key under it. The byte ciphers are an identity encoding the backend stand-in shares; the
// string one is a SHA-256 signature. It holds no text of the product's and decodes nothing.
package com.au.calnovan;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbelix.util.BaseApplication;

public class c {
	public static final String BACKEND = "obbelix.backend";

	private static SharedPreferences store() {
		return BaseApplication.getInstance().getSharedPreferences("calnovan", Context.MODE_PRIVATE);
	}

	/** saveSetting */
	public static void fun_f6a2a835bdde4886909460659dacf353(String name, String value) {
		if (value == null) {
			store().edit().remove(name).commit();
		} else {
			store().edit().putString(name, value).commit();
		}
	}

	/** getSetting: null when absent */
	public static String fun_0b35c5d258794c93ab906d426d7525f0(String name) {
		return store().getString(name, null);
	}

	/** getConfigValue: base addresses (1001-1003) end with "/"; the log and crash uploads (1008, 3000015) are whole URLs; any other key names itself. */
	public static String fun_603eba83a976468caecfc29db3869a8f(String key) {
		String base = System.getProperty(BACKEND, "http://127.0.0.1:8765/");
		if (key == null) {
			return null;
		}
		switch (key) {
			case "1001":
			case "1002":
			case "1003":
				return base;
			case "1008":
			case "3000015":
				return base + key;
			default:
				return key;
		}
	}

	/** Reads a field the server encoded with its time. */
	public static byte[] fun_664f2794a6764a1994a0d837732ef7e4(long timestamp, byte[] data) {
		return data;
	}

	/** Encodes with the time, for the server. */
	public static byte[] fun_5b7a9e379e95435180245b726904bb25(long timestamp, byte[] data) {
		return data;
	}

	/** Signs a string with the time. */
	public static String fun_e6a70f06a15f4b728ce6aee5dadfaddc(long timestamp, String str) {
		return HexEncoder.digest256(timestamp + ":" + str);
	}

	/** Encodes bytes for local storage. */
	public static byte[] fun_7755b6a06640489a9e8857e9f18da2d1(byte[] data) {
		return data;
	}

	/** Reads bytes encoded for local storage. */
	public static byte[] fun_3e29f9b64a5f4f3eafd2aaab1c0900f2(byte[] data) {
		return data;
	}

	public static void sendMessage(int type, String message) {
		DeviceLogger.sendMessage(type, message);
	}
}
