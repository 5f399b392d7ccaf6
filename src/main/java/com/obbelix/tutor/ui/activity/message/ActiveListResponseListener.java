/*
 * Handles the reply to the active-list config request that MessageMainActivity sends. It shows the
 * activity's loading indicator when the request starts and hides it on error or once a non-null
 * reply arrives. On a successful reply it marks every active message read, clears the unread flag,
 * refreshes the list and opens a titled web page at the returned activeListUrl.
 */
package com.obbelix.tutor.ui.activity.message;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.ConfigParamList;
import com.obbelix.tutor.ui.activity.TitleWebViewShowActivity;

class ActiveListResponseListener implements n.a<ConfigParamList> {

    final MessageMainActivity activity;

    ActiveListResponseListener(MessageMainActivity messageMainActivity) {
        this.activity = messageMainActivity;
    }

    @Override
    public void a(ConfigParamList response) {

        // No UI work is done for a null reply or when the activity is already finishing.
        if (null != response && !activity.isFinishing()) {

            if (response.isSuccess()) {
                activity.markActiveMessagesRead();
                activity.titleBarHelper.setUnread(false);
                activity.messageAdapter.notifyDataSetChanged();

                final Intent intent = new Intent(activity, TitleWebViewShowActivity.class);
                intent.putExtra("title", activity.getResources().getString(R.string.title_text_active_list));
                intent.putExtra("url", (String) response.getKvList().get("activeListUrl"));
                // MessageMainActivity.onActivityResult matches request code 12288 to reload the
                // messages when the web page returns.
                activity.startActivityForResult(intent, 12288);
            }

            activity.dismissLoading();

        }
    }

    @Override
    public void a(VolleyError error) {
        activity.dismissLoading();
    }

    @Override
    public void a() {
        activity.showLoading();
    }
}
