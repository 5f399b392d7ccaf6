/*
 * Wraps a Baidu LocationClient so that callers queue callbacks and all of them receive the next
 * location result. requestLocation adds a callback, starts the client if needed and asks for a
 * fix; onReceiveLocation turns a GPS or network fix into a BBLocation, saves it through
 * AppSettings, and hands it to each queued callback, using the last saved location when the fix
 * failed. After each result the client is stopped if no callbacks remain.
 */
package com.obbelix.bangbang.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.model.BBLocation;
import com.obbelix.util.Logger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LocationHelper implements BDLocationListener {

    private static final String TAG = LocationHelper.class.getSimpleName();
    public LocationClient locationClient = null;

    public interface LocationCallback {
        /**
         * 定位信息返回
         * 
         * @param location
         *            定位信息，可能为最后一次成功定位的信息。
         */
        public void onLocationResult(BBLocation location);
    }

    /**
     * Callbacks waiting for the next result; each is removed as it is notified.
     */
    private Queue<LocationCallback> pendingRequests;
    /**
     * 600000 ms, or ten minutes, used as the interval between continuous location requests.
     */
    private static final int DELAY = 60 * 10 * 1000;
    /**
     * Static, so every new instance overwrites it with its own application context; it is used to
     * save and read the last location.
     */
    private static Context appContext;

    public LocationHelper(Context context) {
        // 声明LocationClient类
        locationClient = new LocationClient(context.getApplicationContext());
        appContext = context.getApplicationContext();
        // 注册监听函数
        locationClient.registerLocationListener(this);
        pendingRequests = new ConcurrentLinkedQueue<LocationCallback>();
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
        option.setOpenGps(true);// 使用gps
        option.setCoorType("bd09ll");
        // 设置返回的定位结果坐标系
        option.setScanSpan(DELAY);// 设置发起连续定位请求的间隔
        option.setIsNeedAddress(true);// 需要地址信息
        option.setIgnoreKillProcess(false);
        locationClient.setLocOption(option);
    }

    /**
     * 将回调加入队列并发起定位请求
     * 
     * @param callback
     */
    public void requestLocation(LocationCallback callback) {
        Logger.debug(TAG, "添加队列消息：" + pendingRequests.size());
        pendingRequests.add(callback);
        startIfNeeded();
        locationClient.requestLocation();
    }

    private void startIfNeeded() {
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void stopIfIdle() {
        if (locationClient.isStarted() && pendingRequests.isEmpty()) {
            locationClient.stop();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdlocation) {
        BBLocation result = null;
        if (bdlocation != null) {
            int errorCode = bdlocation.getLocType();
            Logger.debug(TAG, "定位结果：" + errorCode);
            if (errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeNetWorkLocation) {
                result = new BBLocation();
                // When the province contains 市, that character is removed from both province and
                // city; otherwise both are copied unchanged.
                if (bdlocation.getProvince() != null && bdlocation.getProvince().contains("市")) {
                    result.setProvince(bdlocation.getProvince().replace("市", ""));
                    if (bdlocation.getCity() != null) {
                        result.setCityName(bdlocation.getCity().replace("市", ""));
                    }
                } else {
                    result.setProvince(bdlocation.getProvince());
                    result.setCityName(bdlocation.getCity());
                }
                result.setAddress(bdlocation.getAddrStr());
                result.setCityCode(bdlocation.getCityCode());
                result.setDistrict(bdlocation.getDistrict());
                result.setLatitude(bdlocation.getLatitude());
                result.setLongitude(bdlocation.getLongitude());
                result.setStreet(bdlocation.getStreet());
                result.setStreetNumber(bdlocation.getStreetNumber());

                // save the latest successful location
                AppSettings.saveLocation(appContext, result);
            }
        }
        Logger.debug(TAG, "队列中的个数：" + pendingRequests.size());
        if (!pendingRequests.isEmpty()) {

            if (result == null) {
                // A null result or any location type other than GPS or network falls back to the
                // location saved by AppSettings.
                result = AppSettings.getLocation(appContext);
            }

            // notify all pending callbacks with the same location
            int count = pendingRequests.size();
            while (count-- > 0) {
                // The null check covers poll returning null if the queue emptied early; each
                // callback queued before this loop is called at most once.
                LocationCallback callback = pendingRequests.poll();
                if (callback != null)
                    callback.onLocationResult(result);
            }
        }
        Logger.debug(TAG, "队列中的剩余个数：" + pendingRequests.size());

        // Also runs for results that arrive with an empty queue, such as periodic scans, stopping
        // the client in that case.
        stopIfIdle();
    }

}
