/*
 * Handles the feed detail reply that LiveFeedActivity requests. On success it stores the detail
 * and its order info on the activity, shows the share menu and, if allowed, the rating menu,
 * rebuilds the share items and loads the history page. A network error hides both menus, shows a
 * toast and sets load state 1.
 */
package com.obbelix.tutor.ui.activity.live;

import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.live.model.LiveFeedDetailResponse;
import com.obbelix.util.AppUtils;

class FeedDetailResponseListener implements n.a<BBObject>
{
    final LiveFeedActivity activity;

    FeedDetailResponseListener(LiveFeedActivity liveFeedActivity)
    {
        super();
        this.activity = liveFeedActivity;
    }

    @Override public void a(BBObject response)
    {
        // A reply that arrives after the activity is destroyed is ignored, so no views are
        // touched.
        if (activity.isActivityDestroyed())
            return;
        if (response != null)
        {
            if (response.isSuccess())
            {
                activity.feedDetail = (LiveFeedDetailResponse) response;
                activity.orderInfo = activity.feedDetail.getOrderInfo();
                if (activity.orderInfo != null)
                {
                    // The rating menu follows the rating_available extra. With no order info, both
                    // menus stay hidden as initViews left them and no page loads.
                    activity.titleBar.setMenu2Visible(activity.ratingAvailable?View.VISIBLE:View.GONE);
                    activity.titleBar.setMenuVisible(View.VISIBLE);
                    activity.pageUrl = activity.orderInfo.getLiveHistoryUrl();
                    activity.setupShareItems(activity.orderInfo.getShareList());
                    activity.hasCustomView();
                }
            }
            else
            {
                AppUtils.showToast(activity.getApplicationContext(), response.getMsg());
            }
        }
    }

    @Override public void a(VolleyError error)
    {
        if (activity.isActivityDestroyed())
            return;
        activity.titleBar.setMenu2Visible(View.GONE);
        activity.titleBar.setMenuVisible(View.GONE);
        AppUtils.showToast(activity.getApplicationContext(), error.getMessage());
        // The success path sets state 0 through hasCustomView; the error path uses 1 instead.
        activity.onLoadState(1);
    }

    @Override public void a()
    {
    }
}
