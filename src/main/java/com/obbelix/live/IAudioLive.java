/*
 * Declares the voice-session client that LiveManager drives: a listener is attached, the client
 * connects to a media server, places a call by id, then audio is started, paused, resumed or
 * stopped, and finally destroyed. Network quality is reported as a map of string stats, and
 * AudioStatus names the connection phases.
 */
package com.obbelix.live;

import com.obbelix.rtc.RectProcessor;

import java.util.HashMap;

public interface IAudioLive {

    public enum AudioStatus {
        DEFAULT, LOGINING, LOGINED, RECONNECTING, DISCONNECT, END
    }

    /**
     * 设置语音服务器监听器
     */
    void setProcessor(RectProcessor listener);

    /**
     * 发起呼叫语音服务器
     */
    void startLocalAudio(String callId);

    /**
     * 连接语音服务器
     */
    void connect(String ip, String port, String uid);

    /**
     * 暂停讲题
     */
    void pauseAudio();

    /**
     * 恢复讲题
     */
    void resumeAudio();

    /**
     * 获取网络质量
     */
    HashMap<String, String> getNetworkStats();

    /**
     * 停止讲题
     */
    void stopAudio();

    /**
     * 开始讲题
     */
    void startAudio();

    void init();

    void updateInfo(String info);

    /**
     * 销毁资源
     */
    void destroy();

}
