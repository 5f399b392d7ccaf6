// Stand-in for the app's hidden helper com.au.calnovan.HexEncoder: hex of digests, SHA-256 tokens, the CPU check.
package com.au.calnovan;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HexEncoder {

	/** Lower-case hex. */
	public static String format(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** SHA-256 of the UTF-8 text, in hex. */
	public static String digest256(String text) {
		try {
			return format(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the device's first ABI is 32-bit ARMv7. */
	public static boolean isArmV7() {
		return Build.SUPPORTED_ABIS.length > 0 && "armeabi-v7a".equals(Build.SUPPORTED_ABIS[0]);
	}
}
