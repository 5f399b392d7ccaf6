/*
 * Shows one past live session in a web page, with share and rating menus. onCreate reads the order
 * either from the network through requestFeedDetail and FeedDetailResponseListener, or from a
 * detail object passed in the intent. Both paths fill orderInfo, pageUrl and the share model, then
 * call hasCustomView to load the page. The rating screen returns an updated order that is merged
 * back when the order ids match. Pausing leaves fullscreen video.
 */
package com.obbelix.tutor.ui.activity.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.obbelix.bangbang.LiveFeedActivity2;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.CommShareModel;
import com.obbelix.bangbang.model.LiveFeedResponse;
import com.obbelix.bangbang.share.BottomShareDialog;
import com.obbelix.bangbang.share.model.ShareType;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.BeatLoadingView;
import com.obbelix.util.StringUtils;
import com.obbelix.tutor.live.activity.RatingActivity;
import com.obbelix.tutor.live.model.LiveFeedDetailResponse;

import java.io.Serializable;
import java.util.HashMap;

public class LiveFeedActivity extends LiveFeedActivity2 implements BeatLoadingView.OnReloadListener
{

    /**
     * Builds a new share model on every call, so reloading the detail replaces the old items
     * instead of adding to them. All four share entries must be non-null. Items are added in the
     * order qq, qzone, weixin, friendCircle.
     */
    void setupShareItems(LiveFeedResponse.ShareListBean shareListBean)
    {
        shareModel = new CommShareModel();

        CommShareModel.CommShareItem qqItem = new CommShareModel.CommShareItem();
        qqItem.setImgUrl(shareListBean.getQq().getImgUrl());
        qqItem.setContent(shareListBean.getQq().getContent());
        qqItem.setTitle(shareListBean.getQq().getTitle());
        qqItem.setShareUrl(shareListBean.getQq().getShareUrl());
        qqItem.setShareType(new ShareType(ShareType.TYPE_QQ));
        shareModel.addShare(qqItem);

        CommShareModel.CommShareItem qzoneItem = new CommShareModel.CommShareItem();
        qzoneItem.setImgUrl(shareListBean.getQzone().getImgUrl());
        qzoneItem.setContent(shareListBean.getQzone().getContent());
        qzoneItem.setTitle(shareListBean.getQzone().getTitle());
        qzoneItem.setShareUrl(shareListBean.getQzone().getShareUrl());
        qzoneItem.setShareType(new ShareType(ShareType.TYPE_QZONE));
        shareModel.addShare(qzoneItem);

        CommShareModel.CommShareItem wechatFriendItem = new CommShareModel.CommShareItem();
        wechatFriendItem.setImgUrl(shareListBean.getWeixin().getImgUrl());
        wechatFriendItem.setContent(shareListBean.getWeixin().getContent());
        wechatFriendItem.setTitle(shareListBean.getWeixin().getTitle());
        wechatFriendItem.setShareUrl(shareListBean.getWeixin().getShareUrl());
        wechatFriendItem.setShareType(new ShareType(ShareType.TYPE_WECHAT));
        shareModel.addShare(wechatFriendItem);


        CommShareModel.CommShareItem wechatMomentItem = new CommShareModel.CommShareItem();
        wechatMomentItem.setImgUrl(shareListBean.getFriendCircle().getImgUrl());
        wechatMomentItem.setContent(shareListBean.getFriendCircle().getContent());
        wechatMomentItem.setTitle(shareListBean.getFriendCircle().getTitle());
        wechatMomentItem.setShareUrl(shareListBean.getFriendCircle().getShareUrl());
        wechatMomentItem.setShareType(new ShareType(ShareType.TYPE_WECHAT_TIMELINE));
        shareModel.addShare(wechatMomentItem);
    }


    private static final String TAG = LiveFeedActivity.class.getSimpleName();
    /**
     * The order id from the fid extra. When present, it is sent as orderId and takes priority over
     * a passed-in detail.
     */
    private String feedId;

    /**
     * Set from the detail's order info. It stays null until a reply or the intent supplies it, and
     * the rating result merge skips while it is null.
     */
    LiveFeedResponse orderInfo;
    /**
     * The whole detail response, passed unchanged to RatingActivity from the rating menu.
     */
    LiveFeedDetailResponse feedDetail;
    String pageUrl;
    /**
     * Defaults to true when the extra is missing. It only controls whether the rating menu is
     * shown after a successful reply.
     */
    boolean ratingAvailable;
    private LiveFeedChromeClient chromeClient;

    private BottomShareDialog shareDialog;
    /**
     * Replaced by setupShareItems. While it is null, the share menu opens nothing.
     */
    private CommShareModel shareModel;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        feedId = getIntent().getStringExtra("fid");
        Serializable bean = getIntent().getSerializableExtra("response_bean");
        ratingAvailable = getIntent().getBooleanExtra("rating_available", true);
        initViews();
        // A non-blank fid always wins. A passed detail is used only when there is no fid, and with
        // neither the screen closes.
        if (StringUtils.isNotBlank(feedId))
        {
            requestFeedDetail();
        }
        else if (bean != null)
        {
            feedDetail = (LiveFeedDetailResponse) bean;
            orderInfo = feedDetail.getOrderInfo();
            // A passed detail without order info leaves the page unloaded and both menus hidden.
            if (orderInfo != null)
            {
                pageUrl = orderInfo.getLiveHistoryUrl();
                setupShareItems(orderInfo.getShareList());
                hasCustomView();
            }
        }
        else
        {
            finish();
        }

    }

    @Override
    protected void initViews()
    {
        super.initViews();
        // Kept in a field so onFullscreenBack can hide the custom video view.
        chromeClient = new LiveFeedChromeClient();
        // Both menus start hidden and are revealed only by a successful detail reply.
        titleBar.setMenuVisible(View.GONE);
        titleBar.setMenu2Visible(View.GONE);
        webView.setWebViewClient(new FeedWebViewClient());
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void configureWebSettings(WebSettings settings)
    {
        super.configureWebSettings(settings);

        // Each setting is gated by the API level that introduced it, so older devices skip calls
        // they do not have.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            settings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {//自动播放视频
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // File pages may not read other file URLs or any other origin.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

    }

    /**
     * Despite its name, this sets load state 0 and loads pageUrl into the web view, if one exists.
     */
    final void hasCustomView()
    {
        onLoadState(0);
        if (webView != null)
        {
            super.loadPage(pageUrl);
        }
    }

    private void requestFeedDetail()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        // The fid from the intent is sent as the orderId parameter.
        params.put("orderId", feedId);
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("500005"), params, LiveFeedDetailResponse.class, new FeedDetailResponseListener(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    @Override
    public void menu2Listener(View view)
    {
        UserEventLogger.recordMessage("315");
        Intent intent = new Intent(this, RatingActivity.class);
        intent.putExtra("param_feed_detail_bean_response", feedDetail);
        // Request code 10001 is the one onActivityResult checks to merge the rating result.
        startActivityForResult(intent, 10001);
    }


    @Override
    public void menuListener(View view)
    {
        super.menuListener(view);
        UserEventLogger.recordMessage("316");
        showShareDialog();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (shareDialog != null && shareDialog.isShowing())
        {
            shareDialog.cancel();
            shareDialog = null;
        }
    }

    private void showShareDialog()
    {
        // Any share dialog already showing is cancelled first, so at most one is open.
        if (shareDialog != null && shareDialog.isShowing())
        {
            shareDialog.cancel();
            shareDialog = null;
        }

        if (shareModel != null)
        {
            shareDialog = new BottomShareDialog(this, shareModel);
            shareDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only rating results that carry data are read; a cancel that returns no intent changes
        // nothing.
        if (requestCode == 10001 && data != null)
        {
            Serializable ser = data.getSerializableExtra("after_rating_live_detail");
            if (ser != null)
            {
                if (orderInfo != null)
                {
                    LiveFeedResponse detailBean = (LiveFeedResponse) ser;
                    // The returned order is merged only when its id matches the displayed order.
                    // The rated flag and comment info are copied onto the existing object, so the
                    // next rating screen sees them.
                    if ((detailBean.getOrderId()).equals(orderInfo.getOrderId()))
                    {
                        orderInfo.setRated(detailBean.isRated());
                        orderInfo.setCommentInfo(detailBean.getCommentInfo());
                    }
                }
            }
        }

    }

    public class FeedWebViewClient extends LiveFeedActivity2.LiveFeedWebViewClient
    {
    }

    public class LiveFeedChromeClient extends LiveFeedActivity2.FullscreenChromeClient
    {

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Leaves fullscreen video on every pause.
        onFullscreenBack();
    }

    @Override
    protected void onFullscreenBack()
    {
        super.onFullscreenBack();
        if (chromeClient != null)
        {
            // The subclass client's custom view is hidden after the base class has handled the
            // back.
            chromeClient.onHideCustomView();
        }

    }

    @Override
    public void onReload()
    {
        // Reload always goes back to the network using feedId, even when the page first came from
        // a passed-in detail.
        requestFeedDetail();
    }

}
