/*
 * Receives Umeng push messages and parses the raw "body" extra as a UMessage. The UMessage's
 * custom string is itself JSON, which is turned into a Message and added to LiveMessageManager. A
 * push with id 5 also sends an update broadcast so the message center can refresh. Last, a system
 * notification is shown whose intent opens CoverActivity with the message's view URL. Any
 * exception along the way is caught and printed, and no step after the failing one runs.
 */
package com.obbelix.tutor.live.service;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.tutor.manager.LiveMessageManager;
import com.obbelix.tutor.live.push.Message;
import com.obbelix.tutor.ui.activity.CoverActivity;
import com.obbelix.util.AppUtils;
import com.obbelix.util.Logger;

import org.json.JSONObject;

public class UmengPushIntentService extends UmengBaseIntentService {

    private static final String TAG = UmengPushIntentService.class
            .getSimpleName();

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            String message_body = intent.getStringExtra("body");
            String messageType = intent.getStringExtra("type");
            Logger.debug(TAG, "messageType=" + messageType);
            Logger.debug(TAG, "messageBody=" + message_body);
            // A missing or malformed body throws here, and the catch below swallows it, so nothing
            // is stored or shown.
            final JSONObject body = new JSONObject(message_body);
            UMessage msg = new UMessage(body);
            String message = msg.custom;
            LiveMessageManager messageManager = LiveMessageManager.getInstance();
            Message message2 = JsonHelper.getInstance().fromJsonString(message, Message.class);
            messageManager.addMessage(message2);
            // Only push id 5 sends the update broadcast.
            if (message2.getPushId() != 3 && message2.getPushId() == 5) {
                Intent update = new Intent(
                        "com.obbelix.bangbang.broadcast.update_message");
                context.sendBroadcast(update);
                Logger.info(TAG, "intentservicePid" + Process.myPid());
                //更新消息中心
            }
            String scheme = message2.getViewUrl();
            Logger.info(TAG, "scheme=" + scheme);
            String title = message2.getTitle();
            String content = message2.getContent();
            // Every push uses the same notification id, 16.
            int id = 16;

            Intent schemeIntent = new Intent();
            schemeIntent.setClassName(
                    getPackageName(),
                    CoverActivity.class.getName());
            schemeIntent.putExtra(
                    "from",
                    UmengPushIntentService.class
                            .getSimpleName());
            // The view URL goes under both the "url" and the "schema" keys for CoverActivity to
            // read.
            schemeIntent.putExtra("url", scheme);
            schemeIntent.putExtra("schema", scheme);
            AppUtils.showNotification(context, title,
                    content, schemeIntent, id, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
