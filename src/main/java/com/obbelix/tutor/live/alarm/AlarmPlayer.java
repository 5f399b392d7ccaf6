/*
 * Plays a looping alarm sound on the music stream with the speakerphone switched on, and offers
 * one short vibration. startAlarm uses a MediaPlayer on API level 18 and a SoundPool on every
 * other level. For SoundPool the play call is deferred one second to DelayedPlayTask, which writes
 * the stream ID back into this object. stopAlarm releases whichever player exists and restores the
 * music volume saved at start.
 */
package com.obbelix.tutor.live.alarm;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;

import com.obbelix.tutor.R;

public class AlarmPlayer {

    private MediaPlayer mediaPlayer;
    private Context context;
    private int savedVolume = 0;

    public AlarmPlayer(Context context) {
        this.context = context;
    }

    /**
     * Built with the no-argument Handler, so it posts to the Looper of the thread that constructs
     * this AlarmPlayer, and that thread must have a Looper.
     */
    private Handler handler = new Handler();

    /**
     * Vibrates once for 500 ms with no initial delay; the repeat index -1 means the pattern is not
     * repeated.
     */
    public void vibrate2() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 500}, -1);
    }

    SoundPool soundPool;
    int streamId;
    public void startAlarm() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
        // Only API level 18 takes this MediaPlayer path.
        if (Build.VERSION.SDK_INT == 18) {
            mediaPlayer = MediaPlayer.create(context, R.raw.sounds_arpeggio);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
            soundPool.load(context, R.raw.sounds_arpeggio, 1);
            // give the sample time to load before playing it
            handler.postDelayed(new DelayedPlayTask(this),1000);
        }
        // Read after playback has begun; stopAlarm writes this value back to the music stream.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Each branch releases its player and sets the field to null, so a second call finds nothing
     * and does nothing.
     */
    public void stopAlarm() {
        if (soundPool != null) {
            soundPool.stop(streamId);
            soundPool.release();
            soundPool = null;


            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;


            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }


}
