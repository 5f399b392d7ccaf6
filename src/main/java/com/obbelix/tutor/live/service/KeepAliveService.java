/*
 * Puts the live Q&A process in the foreground each time the service is started, by posting a
 * notification that opens LiveActivity when tapped.
 */
package com.obbelix.tutor.live.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.obbelix.tutor.R;
import com.obbelix.tutor.live.activity.LiveActivity;

public class KeepAliveService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Intent notificationIntent = new Intent(this, LiveActivity
                .class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across starts and
        // updates its extras instead of making a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker("晨星课堂在线答疑")
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle("晨星课堂在线答疑")
                        .setContentText("在线答疑正在进行中")
                        .setContentIntent(pendingIntent)
                        .build();
        // Using id 4919 on every start updates the same notification rather than adding another.
        startForeground(4919, notification);
        // If the system kills the service, it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
