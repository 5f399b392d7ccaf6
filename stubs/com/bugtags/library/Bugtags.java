// Stand-in for the Bugtags bug-reporting SDK (com.bugtags.library), which is not served by a public
// registry. It reports nothing; it only keeps the pages' resume/pause calls.
package com.bugtags.library;

import android.app.Activity;

public class Bugtags {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
