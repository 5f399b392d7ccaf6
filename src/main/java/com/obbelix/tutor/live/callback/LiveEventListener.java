/*
 * Callbacks a live page implements to hear about call state, microphone checks, volume, network
 * quality and loaded text questions.
 */
package com.obbelix.tutor.live.callback;

/**
 * 答疑页对设备和网络检测的回调：电话状态、麦克风检测、音量、网络和文字题的加载。
 */
public interface LiveEventListener {

	void onIdle();

	void onTeacherCall();

	void onResumeLive();

	void onAudioError();

	void onAudioCheckComplete();

	void onLowVolume();

	void onNetworkUnstable();

	void onImageUpdated(String aid, String stem, String domain, int status);
}
