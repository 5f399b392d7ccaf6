/*
 * Hosts the live history list fragment and reacts to FeedEvent posts on the event bus. Events open
 * a session's detail page, show feedback in the fragment, open the full-screen image viewer or
 * check for an ad dialog. Back closes the image viewer first and closes the screen only when the
 * viewer is hidden.
 */
package com.obbelix.tutor.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.model.BaseFeed;
import com.obbelix.bangbang.model.ImageArg;
import com.obbelix.bangbang.views.ImageTouchView;
import com.obbelix.bangbang.views.ObbelixTitleBarView;
import com.obbelix.tutor.R;
import com.obbelix.tutor.common.AdConfigManager;
import com.obbelix.tutor.model.FeedEvent;
import com.obbelix.tutor.ui.activity.BaseActivity;
import com.obbelix.tutor.ui.fragment.live.LiveHistoryFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 小智辅导历史查询界面
 */

public class LiveHistoryActivity extends BaseActivity implements ObbelixTitleBarView.TitleBarListener
{
    private static final String TAG = LiveHistoryActivity.class.getSimpleName();

    private ObbelixTitleBarView titleBar;
    private LiveHistoryFragment historyFragment;
    private ImageTouchView imageDetailView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Subscribes before super.onCreate runs and unsubscribes after super.onDestroy, so each
        // register is paired with one unregister.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        UserEventLogger.recordMessage("311");
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_live_history;
    }

    @Override
    public void initViews()
    {
        imageDetailView = (ImageTouchView) findViewById(R.id.feed_list_image_detail);
        titleBar = (ObbelixTitleBarView) findViewById(R.id.skin_obbelix_titlebar);
    }

    @Override
    public void initData(Bundle savedInstanceState)
    {
        historyFragment = new LiveHistoryFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, historyFragment);
        // Allowing state loss means the commit does not throw if state was already saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void bindEvents()
    {
        titleBar.setObbelixTitleBarListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe public void onEvent(FeedEvent event)
    {
        // Types other than 1 to 4 are ignored.
        switch (event.getType())
        {
            case 1:
                UserEventLogger.recordMessage("312");
                BaseFeed feed = event.getFeed();
                Intent intent = new Intent(this,com.obbelix.tutor.ui.activity.live.LiveFeedActivity.class);
                // The feed id becomes the fid extra, which LiveFeedActivity sends as orderId when
                // it loads the detail.
                intent.putExtra("fid", feed.getFid());
                startActivity(intent);
                break;
            case 2:
                BaseFeed fb = event.getFeed();
                // This relies on historyFragment, which initData creates.
                historyFragment.showFeedback(fb.getFid());
                break;
            case 3:
                ImageArg mImgUrl = event.getImgArg();
                // The image viewer that backListener later hides.
                imageDetailView.setImageURL(mImgUrl);
                break;
            case 4:
                // The ad check uses the key "liveHistory", the same key LiveHistoryCallback
                // reports when the dialog is shown.
                registerHistoryCallback();
                break;
        }
    }

    private void registerHistoryCallback()
    {
        AdConfigManager.getInstance(LiveHistoryActivity.this).checkAdAccess("liveHistory", new LiveHistoryCallback(LiveHistoryActivity.this));
    }


    @Override
    public void backListener(View view)
    {
        // Any visibility other than GONE counts as open, including INVISIBLE.
        if (imageDetailView != null && imageDetailView.getVisibility() != View.GONE)
        {
            imageDetailView.setVisibility(View.GONE);
        }
        else
        {
            finish();
        }
    }

    @Override
    public void menuListener(View view)
    {

    }

    @Override
    public void menu2Listener(View view)
    {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean b = false;
        // Only the back key is handled here. Any other key returns false without reaching the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            backListener(null);
            b = true;
        }
        return b;
    }

}
