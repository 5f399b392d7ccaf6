/*
 * Routes an app link string to a screen or an action. A string starting with tel: opens the
 * dialer. Any other string is parsed as a Uri and dispatched on its view query parameter, in one
 * of three ways: starting an activity from the given Activity, posting a live event on EventBus's
 * default bus, or showing a share dialog built from the query parameters. A view value that
 * matches no branch does nothing. The single instance keeps the current share dialog, so a new
 * share replaces one that is still showing.
 */
package com.obbelix.tutor.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.bangbang.share.BottomShareDialog;
import com.obbelix.bangbang.share.model.ShareModel;
import com.obbelix.tutor.live.model.CameraLiveEvent;
import com.obbelix.tutor.live.model.DirectLiveEvent;
import com.obbelix.tutor.ui.activity.MainActivity;
import com.obbelix.tutor.ui.activity.TitleWebViewShowActivity;
import com.obbelix.tutor.ui.activity.message.MessageMainActivity;
import com.obbelix.tutor.ui.activity.pay.GiftCardExchangeActivity;
import com.obbelix.tutor.ui.activity.pay.PayMainActivity;
import com.obbelix.tutor.ui.activity.pay.SubmitOrderActivity;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkHandler {

    private static DeepLinkHandler instance;
    /**
     * 分享对话框
     */
    protected BottomShareDialog shareDialog;

    /**
     * Lazily creates the one shared handler; shareDialog lives on it across calls.
     */
    public static DeepLinkHandler getInstance() {
        if (instance == null) {
            synchronized (DeepLinkHandler.class) {
                if (instance == null) {
                    instance = new DeepLinkHandler();
                }
            }
        }
        return instance;
    }

    /**
     * uriStr must not be null, because startsWith is called on it first. A string that starts with
     * tel: cannot also start with the app scheme, so every tel: link goes to the dialer with the
     * whole string as its data.
     */
    public void handleUri(Activity activity, String uriStr) {
        if (!uriStr.startsWith("tifenkuai://fudao") && uriStr.startsWith("tel:")) {
            activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse(uriStr)));
        } else {
            Uri uri = Uri.parse(uriStr);
            String action = uri.getQueryParameter("view");
            // A missing or empty view parameter falls back to the main screen, the same as
            // view=home.
            if (TextUtils.isEmpty(action)) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            } else if (TextUtils.equals(action, "new")) {
                // 通用
                String url = uri.getQueryParameter("url");
                // Both extras are optional; an empty title or url is left out of the intent rather
                // than put as an empty string.
                String title = uri.getQueryParameter("title");
                Intent intent = new Intent(activity, TitleWebViewShowActivity.class);
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                }
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                }
                activity.startActivity(intent);
            } else if (TextUtils.equals(action, "notice")) {
                // 消息中心
                Intent intent = new Intent(activity, MessageMainActivity.class);
                activity.startActivity(intent);
            } else if (TextUtils.equals(action, "purchase")) {
                // 购买辅导(首页)
                Intent intent = new Intent(activity, PayMainActivity.class);
                activity.startActivity(intent);
            } else if (TextUtils.equals(action, "live")) {
                // MainActivity starts the live screen itself; finishing it would end the app
                if (!(activity instanceof MainActivity)) {
                    activity.finish();
                }
                // The three parameters choose the event. If all three are present, DirectLiveEvent
                // is posted; if all three are absent, CameraLiveEvent is posted; any mix posts
                // nothing. The finish above has already run in every one of these cases.
                String aid = uri.getQueryParameter("aid");
                String subjectId = uri.getQueryParameter("subjectid");
                String source = uri.getQueryParameter("source");
                if (!TextUtils.isEmpty(aid) && !TextUtils.isEmpty(subjectId) && !TextUtils.isEmpty(source)) {
                    // 定向老师直播
                    try {
                        // Example: view=live&aid=7&subjectid=3&source=x posts nothing, because
                        // Integer.valueOf throws and the exception is only printed.
                        EventBus.getDefault().post(new DirectLiveEvent(aid, subjectId, Integer.valueOf(source)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.isEmpty(aid) && TextUtils.isEmpty(subjectId) && TextUtils.isEmpty(source)) {
                    // 发起拍照直播
                    EventBus.getDefault().post(new CameraLiveEvent());
                }
            } else if (TextUtils.equals(action, "payment")) {
                // Each value is put only when it is non-empty; source, channel and type become
                // Integer extras and price becomes a Float, while the rest stay strings under keys
                // with the goode_ prefix as written.
                String source = uri.getQueryParameter("source");
                String goodsNo = uri.getQueryParameter("goodsNo");
                String name = uri.getQueryParameter("name");
                String price = uri.getQueryParameter("price");
                String desc = uri.getQueryParameter("desc");
                // 是否直接完成支付
                String direct = uri.getQueryParameter("direct");
                // 支付渠道
                String channel = uri.getQueryParameter("channel");
                // 支付方式
                String type = uri.getQueryParameter("type");
                // 提交订单
                try {
                    // Any numeric field that fails to parse throws NumberFormatException, which
                    // skips startActivity for the whole order. Example: price=abc opens no order
                    // screen even when goodsNo and name are valid.
                    Intent intent = new Intent(activity, SubmitOrderActivity.class);
                    if (!TextUtils.isEmpty(source)) {
                        intent.putExtra("goode_source", Integer.valueOf(source));
                    }
                    if (!TextUtils.isEmpty(goodsNo)) {
                        intent.putExtra("goode_no", goodsNo);
                    }
                    if (!TextUtils.isEmpty(name)) {
                        intent.putExtra("goode_name", name);
                    }
                    if (!TextUtils.isEmpty(price)) {
                        intent.putExtra("goode_price", Float.valueOf(price));
                    }
                    if (!TextUtils.isEmpty(desc)) {
                        intent.putExtra("goode_desc", desc);
                    }
                    if (!TextUtils.isEmpty(direct)) {
                        intent.putExtra("goode_direct", direct);
                    }
                    if (!TextUtils.isEmpty(channel)) {
                        intent.putExtra("goode_channel", Integer.valueOf(channel));
                    }
                    if (!TextUtils.isEmpty(type)) {
                        intent.putExtra("goode_type", Integer.valueOf(type));
                    }
                    activity.startActivity(intent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(action, "exchange")) {
                // Takes no parameters from the link; only the view value matters.
                Intent intent = new Intent(activity, GiftCardExchangeActivity.class);
                activity.startActivity(intent);
            } else if (TextUtils.equals(action, "share")) {
                // 分享
                shareFromUri(activity, uriStr);
            } else if (TextUtils.equals(action, "home")) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * URL处理
     */
    private void shareFromUri(Context context, String uriStr) {
        // URI.create throws IllegalArgumentException for a string it cannot parse, and nothing
        // here catches it. URLEncodedUtils decodes every query pair as UTF-8, including view=share
        // itself. Each pair becomes a string field of one JSON object, and a repeated name keeps
        // its last value.
        URI uri = URI.create(uriStr);
        List<NameValuePair> parse = URLEncodedUtils.parse(uri, "UTF-8");
        JSONObject jsonObject = new JSONObject();
        for (NameValuePair nameValuePair : parse) {
            try {
                jsonObject.put(nameValuePair.getName(), nameValuePair.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ShareModel shareModel = null;
        try {
            // JsonHelper maps the collected fields onto ShareModel; a mapping failure is printed
            // and leaves shareModel null, so no dialog appears.
            shareModel = JsonHelper.getInstance().fromJsonString(jsonObject.toString(), ShareModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shareModel != null) {
            showShareDialog(context, shareModel);
        }
    }

    /**
     * 底部分享对话框
     */
    private void showShareDialog(Context context, ShareModel shareModel) {
        // Overwrites any srcType that came in through the link's parameters. A dialog that is
        // still showing is cancelled first, so only one share dialog from this handler is visible
        // at a time.
        shareModel.setSrcType(1000);
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.cancel();
            shareDialog = null;
        }
        shareDialog = new BottomShareDialog(context, shareModel);
        shareDialog.show();
    }
}
