package com.obbelix.tutor.ui.activity.live;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;

import com.obbelix.bangbang.LiveFeedActivity2;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.model.LiveConfigBean;
import com.obbelix.live.LiveLog;
import com.obbelix.tutor.model.LiveIntroduceOverEvent;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("SetJavaScriptEnabled") public class LiveIntroduceActivity extends LiveFeedActivity2
{
    private static final String TAG = LiveIntroduceActivity.class.getSimpleName();
    private FullscreenChromeClient chromeClient;
    private LiveConfigBean liveConfig2;


    @Override
    protected void initViews()
    {
        super.initViews();
        titleBar.setTitleBarText("答疑介绍");
        titleBar.setMenuVisible(View.GONE);
        titleBar.setMenu2Visible(View.GONE);
        // This extra is put by ConfigResponseListener when a first order opens this screen.
        liveConfig2 = (LiveConfigBean) getIntent().getSerializableExtra("live_config");

        if (liveConfig2 == null)
        {
            LiveLog.e("LiveIntroduceActivity liveConfigBean is null");
            finish();
            return;
        }

        // url is the field the base class uses for the page. A null value ends the screen before
        // any web client is set.
        url = liveConfig2.getFirstOrderUrl();
        if (url == null)
        {
            LiveLog.e("LiveIntroduceActivity url is url");
            finish();
            return;
        }
        LiveLog.e("LiveIntroduceActivity url:" + url);

        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new LiveIntroduceWebViewClient());
        loadPage(url);
    }

    @Override
    public void backListener(View view)
    {
        super.backListener(view);
        UserEventLogger.recordMessage("21121");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        UserEventLogger.recordMessage("21122");
    }

    /**
     * Also reached from the hint dialog's continue button.
     */
    @Override
    protected void onLiveConfigLoaded(LiveConfigBean liveConfig)
    {
        // Posts the config from the intent rather than the argument. The link handler passes the
        // same object, so both match there.
        EventBus.getDefault().post(new LiveIntroduceOverEvent(liveConfig2));
        finish();
    }

    @Override
    protected void onFullscreenBack()
    {
        super.onFullscreenBack();
        if (chromeClient != null)
        {
            chromeClient.onHideCustomView();
        }
    }


    public class LiveIntroduceWebViewClient extends LiveFeedWebViewClient
    {
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Only this URL prefix is intercepted. Any other link follows the base web client.
            if (url != null && url.startsWith("obbelix://live"))
            {
                // The checks keep the order closed city, ban, hint, so a closed city takes
                // priority over the other two.
                if (!liveConfig2.isOpen())
                {
                    onLoadMore();
                }
                else if (liveConfig2.isBanned())
                {
                    showChoiceDialog(liveConfig2.getMsg(),true);
                }
                else if (liveConfig2.isHint())
                {
                    showChoiceDialog(liveConfig2.getMsg(),false);
                }
                else
                {
                    onLiveConfigLoaded(liveConfig2);
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
