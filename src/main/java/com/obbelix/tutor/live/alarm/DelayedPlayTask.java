/*
 * Deferred Runnable that starts AlarmPlayer's SoundPool sample looping, but does nothing if
 * stopAlarm has already released the pool.
 */
package com.obbelix.tutor.live.alarm;

class DelayedPlayTask implements Runnable {
    final AlarmPlayer owner;

    DelayedPlayTask(AlarmPlayer p) {
        owner = p;
    }

    @Override
    public void run() {
        if (owner.soundPool != null) {
            owner.streamId = owner.soundPool.play(1, 1f, 1f, 1, -1, 1f);
        }
    }
}
