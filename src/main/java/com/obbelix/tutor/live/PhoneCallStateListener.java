/*
 * Turns phone call state changes into live-session callbacks on the owner's listener and logs
 * signal strength. LiveNetworkMonitor registers it for both event kinds in startPhoneListening and
 * removes it in stopMonitoring.
 */
package com.obbelix.tutor.live;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.obbelix.live.LiveLog;
import com.obbelix.live.netdiag.NetworkDiagnose;

/**
 * 手机通话状态监听器
 */
class PhoneCallStateListener extends PhoneStateListener
{
    final LiveNetworkMonitor owner;

    PhoneCallStateListener(LiveNetworkMonitor owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength)
    {
        NetworkDiagnose.logSignalLevel(signalStrength);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        super.onCallStateChanged(state, incomingNumber);
        switch (state)
        {
        case TelephonyManager.CALL_STATE_IDLE: // 空闲：电话结束，继续答疑
            LiveLog.e("");
            owner.callback.onResumeLive();
            break;
        // Ringing falls through to off-hook, so both an incoming and an answered call trigger
        // onTeacherCall; other states are ignored.
        case TelephonyManager.CALL_STATE_OFFHOOK: // 接听状态
        case TelephonyManager.CALL_STATE_RINGING: // 来电
            LiveLog.e("");
            owner.callback.onTeacherCall();
            break;
        default:
            break;
        }
    }
}
