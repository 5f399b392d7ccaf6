/*
 * Registers a receiver for auto_exit_action while the service exists, and each broadcast it
 * receives starts the relogin page.
 */
package com.obbelix.tutor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.obbelix.tutor.ui.activity.login.ReloginActivity;

/**
 * 登录失效（服务器返回状态码20或2时BBRequest发出auto_exit_action广播）后，打开重新登录页。
 * 由MainActivity启动和停止。
 */
public class AutoExitService extends Service {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent relogin = new Intent(context, ReloginActivity.class);
            // NEW_TASK is required when starting an activity from a non-activity context;
            // SINGLE_TOP avoids a second copy when the page is already on top.
            relogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(relogin);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("auto_exit_action");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from sending this action;
        // older versions use the plain form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
