/*
 * Receives the ad URL from AdConfigManager for the live history screen. It shows the URL in an
 * ActiveDialog, then reports the "liveHistory" ad as shown under the key that the check used.
 */
package com.obbelix.tutor.ui.activity.live;

import com.obbelix.tutor.common.AdConfigManager;
import com.obbelix.tutor.common.UrlCallback;
import com.obbelix.tutor.ui.views.ActiveDialog;

class LiveHistoryCallback implements UrlCallback
{
    final LiveHistoryActivity activity;

    LiveHistoryCallback(LiveHistoryActivity historyActivity)
    {
        this.activity = historyActivity;
    }

    @Override public void onUrl(String url)
    {
        new ActiveDialog(activity, url).show();
        AdConfigManager.getInstance(activity).reportAdShown("liveHistory");
    }
}
