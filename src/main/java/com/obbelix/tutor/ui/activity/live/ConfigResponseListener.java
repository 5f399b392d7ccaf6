/*
 * Handles the reply to the live config request that fetchConfig sends. On a successful reply it
 * stores the config on the activity and saves the control, rating and cancel-feedback settings. It
 * then opens the intro page for a first order, or hands the config to handleConfig, which picks
 * the next dialog or screen. An unsuccessful reply or a network error shows its message as a
 * toast, and the callback with no argument shows the loading indicator.
 */
package com.obbelix.tutor.ui.activity.live;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.model.LiveConfigBean;
import com.obbelix.util.AppUtils;

class ConfigResponseListener implements n.a<BBObject>
{
    final LiveConfigActivity activity;
    final boolean introRequested;

    ConfigResponseListener(LiveConfigActivity liveConfigActivity, boolean introRequested)
    {
        this.activity = liveConfigActivity;
        this.introRequested = introRequested;
    }

    @Override public void a(BBObject response)
    {
        // A reply that arrives after the activity has started finishing is dropped, so no dialog
        // or screen is opened on a closing activity.
        if (activity.isFinishing()) return;
        activity.dismissLoading();
        if (response != null)
        {
            activity.config = (LiveConfigBean) response;
            if (activity.config.isSuccess())
            {
                // The control hosts, the rating page and the cancel feedback switch are saved before choosing
                // the next step, on every successful reply.
                AppSettings.saveLiveControlConfig(activity.config.getLiveControlConfig());
                AppSettings.setLiveRatingUrl(activity.config.getRatingUrl());
                AppSettings.setLiveCancelFeedBack(activity.config.getLiveCancelFeedBack());
                // The intro opens only when the server marks a first order and the caller asked
                // for it. Request code 1005 is the value LiveConfigActivity checks, so a RESULT_OK
                // return from the intro goes on to onConfigLoaded.
                if (activity.config.isFirstOrder() && introRequested)
                {
                    Intent it = new Intent(activity,LiveIntroduceActivity.class);
                    it.putExtra("live_config",activity.config);
                    activity.startActivityForResult(it, 1005);
                }
                else
                {
                    activity.handleConfig(activity.config);
                }
            }
            else
            {
                // The config was already stored on the activity at this point, even though its
                // success flag is false.
                AppUtils.showToast(activity.getApplicationContext(), response.getMsg());
            }
        }
    }

    @Override public void a(VolleyError error)
    {
        activity.dismissLoading();
        AppUtils.showToast(activity.getApplicationContext(), error.getMessage());
    }

    @Override public void a()
    {
        activity.showLoading();
    }
}
