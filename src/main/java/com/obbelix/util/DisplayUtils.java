/*
 * Static helpers that read display facts from system services. Width, height and density come from
 * the default display's metrics. The status bar height is read by reflecting on an internal
 * dimension resource. Screen-on state comes from per-display states on API 20 and later, with a
 * PowerManager fallback.
 */
package com.obbelix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class DisplayUtils {

	/**
	 * 获取屏幕的宽度
	 */
	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// getMetrics fills the new DisplayMetrics in place; the values are physical pixels.
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	/**
	 * 获取屏幕像素密度
	 */
	public static float getScreenDensity(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		// Density is the dp-to-pixel scale: 2.0 means one dp spans two pixels.
		return outMetrics.density;
	}

	/**
	 * 通过java反射的机制获取Android状态栏的高度
	 */
	public static int getStatusBarHeight(Context mContext) {

		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0;
		// -1 is returned when any reflection step or the resource lookup throws, so callers can
		// tell a failure from a real height.
		int statusBarHeight = -1;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			// The static field holds a resource id. Its parsed string form is the int that
			// getDimensionPixelSize converts to pixels.
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	@SuppressLint("NewApi")
	public static boolean isScreenOn2(Context context) {
		if (Build.VERSION.SDK_INT >= 20) {
			// Display state api, API 20 or later
			try {

				DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
				boolean screenOn = false;
				// The screen counts as on if any display is in a state other than STATE_OFF, so a
				// dozing display counts as on. With no displays the result is false.
				for (Display display : dm.getDisplays()) {
					if (display.getState() != Display.STATE_OFF) {
						screenOn = true;
					}
				}
				return screenOn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Below API 20, or the display query failed
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Reached below API 20, or when the display query threw.
		return pm.isScreenOn();
	}
}
