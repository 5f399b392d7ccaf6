package com.obbelix.tutor.live.model;

/**
 * 直播拍照事件
 */

public class CameraLiveEvent {
}
