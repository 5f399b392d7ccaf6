/*
 * Builds the audio session for a live type. Types 1 and 8 both get an RtcLiveSession, which is
 * initialized before it is returned; any other type returns null without init.
 */
package com.obbelix.live;

import android.content.Context;

public class LiveSessionFactory {

    public static BaseAudioLive createSession(Context context, int liveType, int uid, String sessionId, BaseAudioLive.AudioLiveListener listener) {
        BaseAudioLive session = null;
        switch (liveType)
        {
            case 1:
                session = new RtcLiveSession(context, uid, sessionId, listener);
            break;
        case 8:
            session = new RtcLiveSession(context, uid, sessionId, listener);
        }
        if (session != null) {
            session.init();
        }
        return session;
    }

}
