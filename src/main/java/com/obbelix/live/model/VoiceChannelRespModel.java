/*
 * Response describing the voice channel for an order: order and operator ids, a token, media
 * server address and port, caller and callee room accounts, room and teacher ids, and session
 * info. The VOICE_TYPE constants name the voice types by their string values, including selfV2,
 * which shares its name with the selfV2SessionInfo field.
 */
package com.obbelix.live.model;

public class VoiceChannelRespModel extends BaseModel {

    private static final long serialVersionUID = 2233402763971076910L;


    public static final String VOICE_TYPE_OBBELIX_RTC = "selfV2"; // 自有
    public static final String VOICE_TYPE_SELF = "self"; // 自有
    public static final String VOICE_TYPE_SHENGWANG = "shengwang"; // 声网
    public static final String VOICE_TYPE_YIXIN = "yixin";  // 云信

    private String orderNo;

    private String operId;

    private String token;


    // 媒体服务器地址
    private String mediaIp;
    // 媒体服务器端口
    private int mediaPort;

    // 呼叫用户工号
    private String roomUser;
    // 呼叫用户资源密码
    private String roomPwd;
    // 被叫用户工号
    private String roomTcUser;

    private int roomId;

    private int tcId;

    private String selfV2SessionInfo;

    public String getSelfV2SessionInfo() {
        return selfV2SessionInfo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOperId() {
        return operId;
    }


    public String getMediaIp() {
        return mediaIp;
    }

    public int getRoomId() {
        return roomId;
    }

}
