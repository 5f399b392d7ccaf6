/*
 * Reports the outcome of the audio device check that LiveNetworkMonitor.startAudioCheck registers.
 * The first detected sound or error detaches the owner's checker from the shared
 * AudioLevelMonitor, then tells the owner's listener whether the check passed.
 */
package com.obbelix.tutor.live;

import com.obbelix.live.LiveLog;
import com.obbelix.tutor.live.audiocheck.AudioLevelMonitor;
import com.obbelix.tutor.live.audiocheck.AudioSoundListener;

class AudioCheckCallback implements AudioSoundListener
{
    final LiveNetworkMonitor owner;

    AudioCheckCallback(LiveNetworkMonitor owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSoundDetected(long time)
    {
        LiveLog.e("" + time);
        // Detaching before notifying makes the check one-shot, so a later sound or error fires no
        // second callback.
        AudioLevelMonitor.getInstance().unregister(owner.audioCheckCallback);
        owner.callback.onAudioCheckComplete();
    }

    @Override
    public void onError(long time, Status status, int errorCode)
    {
        LiveLog.e("" + time + "" + status.name() + "" + errorCode);
        AudioLevelMonitor.getInstance().unregister(owner.audioCheckCallback);
        owner.callback.onAudioError();
    }

    @Override
    public void onLevel(int level)
    {
    }
}
