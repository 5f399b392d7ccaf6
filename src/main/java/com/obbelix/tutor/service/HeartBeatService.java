/*
 * Service with no work of its own; binding returns null, so it can only be started.
 */
package com.obbelix.tutor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 首页运行期间的常驻服务，由 MainActivity 启动和停止，保持应用进程在后台存活；
 * 代码没有给出心跳的服务器接口，所以它不发请求。
 */
public class HeartBeatService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
