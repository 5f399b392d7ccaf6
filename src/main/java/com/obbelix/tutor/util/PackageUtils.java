/*
 * Holds two unrelated helpers: a check whether a package is installed, and text for a count of
 * seconds as localized minutes and seconds read from the application's resources. isAppInstalled
 * treats the NameNotFoundException from getPackageInfo as "not installed". formatAmount only
 * forwards to formatDuration.
 */
package com.obbelix.tutor.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obbelix.tutor.R;
import com.obbelix.util.BaseApplication;

public class PackageUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Lesson time of a consumption record, in seconds.
     */
    public static String formatAmount(int seconds) {
        return formatDuration(seconds);
    }

    /**
     * Minutes and seconds, as PayMainActivity shows them: 125 gives 2 minutes 5 seconds, 120 gives
     * 2 minutes, 45 gives 45 seconds.
     */
    public static String formatDuration(int seconds) {
        android.content.res.Resources res = BaseApplication.getInstance().getResources();
        int minutes = seconds / 60;
        int rest = seconds % 60;
        String result = "";
        if (minutes > 0) {
            // minute_alias is chosen when there is no remainder, as in the 120 case.
            result += res.getString(rest == 0 ? R.string.minute_alias : R.string.minute, minutes);
        }
        // The seconds part is also added when there are no whole minutes, so 0 gives "0 seconds"
        // (by the second template) rather than an empty string.
        if (rest > 0 || minutes == 0) {
            result += res.getString(R.string.second, rest);
        }
        return result;
    }
}
