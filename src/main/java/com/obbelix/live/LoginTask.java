/*
 * Carries a login request onto a pool thread. The constructor captures every login value,
 * including the device info that LiveMediaControl.login gathered beforehand. run hands them to the
 * native login, which answers through the callback.
 */
package com.obbelix.live;

import com.obbelix.live.LiveMediaControl.ResponseCallback;

class LoginTask implements Runnable {
    final LiveMediaControl control;
    final String account;
    final int accountType;
    final String imsign;
    final String imsdkappid;
    final int appid;
    final String userName;
    final String avatarUrl;
    final int role;
    final String languageType;
    final String deviceInfo;
    final ResponseCallback callback;

    LoginTask(LiveMediaControl control, String account, int accountType, String imsign, String imsdkappid, int appid, String userName, String avatarUrl, int role, String languageType, String deviceInfo, ResponseCallback callback) {
        this.control = control;
        this.account = account;
        this.accountType = accountType;
        this.imsign = imsign;
        this.imsdkappid = imsdkappid;
        this.appid = appid;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.role = role;
        this.languageType = languageType;
        this.deviceInfo = deviceInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Arguments reach the native login in the same order the constructor received them, with
        // deviceInfo just before the callback.
        control.fun_01520ef1909c44018a707d82cd618eba(account, accountType, imsign, imsdkappid, appid, userName, avatarUrl, role, languageType, deviceInfo, callback);
    }
}
