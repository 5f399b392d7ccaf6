/*
 * Keeps an offset between a server clock and the device clock, and formats timestamps against that
 * corrected "now". setServerTime records both clocks at one moment. getServerTime adds their
 * difference to the current device time. Both formatters compare a timestamp's calendar fields
 * with the corrected now to pick a pattern.
 */
package com.obbelix.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	public final static String TAG = TimeUtils.class.getSimpleName();
	/**
	 * Both start from the same reading, so the offset is zero until setServerTime is called.
	 */
	private static long serverTime = System.currentTimeMillis();
	private static long localBaseTime = System.currentTimeMillis();

	public static void setServerTime(long time) {
		serverTime = time;
		localBaseTime = System.currentTimeMillis();
	}

	public static long getServerTime() {
		// Example: the server reports 1000 while the device reads 400. Later, when the device
		// reads 700, this returns 700 + (1000 - 400) = 1300.
		return System.currentTimeMillis() + (serverTime - localBaseTime);
	}

	public static String formatMessageTime(Context mContext, long timeStamp) {

		Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
		long serverTime = TimeUtils.getServerTime();
		nowCalendar.setTimeInMillis(serverTime);

		Calendar timeCalendar = Calendar.getInstance(Locale.CHINA);
		timeCalendar.setTimeInMillis(timeStamp);

		String timeFormat = "";
		// Same year and same day of year means today: the "today" string plus HH:mm. Same year on
		// another day gives MM-dd HH:mm, and other years add yyyy. Day boundaries follow the
		// device's default time zone; the locale does not change them.
		if (timeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
				&& timeCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)) {

			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
			timeFormat = mContext.getString(R.string.today) + " " + sdf.format(new Date(timeStamp));

		} else if (timeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
			timeFormat = sdf.format(new Date(timeStamp));
		} else {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			timeFormat = sdf.format(new Date(timeStamp));
		}
		return timeFormat;
	}


	/**
	 * 格式化是哪一年哪一月
	 */
	public static String formatYearMonth(Context mContext, long timeStamp) {

		Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
		long serverTime = TimeUtils.getServerTime();
		nowCalendar.setTimeInMillis(serverTime);

		Calendar timeCalendar = Calendar.getInstance(Locale.CHINA);
		timeCalendar.setTimeInMillis(timeStamp);

		String timeFormat = "";
		// The current year shows the month alone, as "03月" for March. Any other year prefixes the
		// year, as in yyyy年03月.
		if (timeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM月", Locale.getDefault());
			timeFormat = sdf.format(new Date(timeStamp));
		} else {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
			timeFormat = sdf.format(new Date(timeStamp));
		}
		return timeFormat;
	}

}
