/*
 * Measures microphone loudness for an audio check. register starts one thread that records 16 kHz
 * mono 16-bit PCM, computes each buffer's RMS, feeds the buffer to a DelayedPlayer so speech is
 * played back, and posts results to the main thread as small Runnable tasks. The listener field is
 * both the subscriber and the loop's run flag: unregister clears it, then interrupts and joins the
 * thread. Each posted task rereads the listener when it runs, so callbacks still queued after
 * unregister are dropped.
 */
package com.obbelix.tutor.live.audiocheck;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.obbelix.live.LiveLog;

/**
 * 功能描述：监听声音分贝大小类，内部使用一个子线程来循环读取录音返回的数据。
 */
public class AudioLevelMonitor {
    /**
     * Must stay volatile for the double-checked locking in getInstance.
     */
    private static volatile AudioLevelMonitor instance = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    volatile AudioSoundListener listener = null;
    private Thread recordThread = null;

    public static AudioLevelMonitor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AudioLevelMonitor.class) {
            if (instance == null) {
                instance = new AudioLevelMonitor();
            }
        }
        return instance;
    }

    /**
     * Only one listener may be active; another call while one is set is logged and ignored. The
     * loop leaves the field set when it stops on its own, so registering again needs unregister or
     * forceStop first.
     */
    public void register(AudioSoundListener listener) {
        if (listener == null) {
            LiveLog.e("LiveMediaUtil", "registerAudioSoundListener: listener == null");
            return;
        }
        if (this.listener != null) {
            LiveLog.e("LiveMediaUtil", "soundListener != null, curHash: 0x"
                    + Integer.toHexString(listener.hashCode()));
            return;
        }
        LiveLog.e("LiveMediaUtil", "registerAudioSoundListener: hash: 0x" + Integer.toHexString(listener.hashCode()));
        this.listener = listener;

        recordThread = new Thread(new RecordTask(this));
        recordThread.start();
    }

    /**
     * Runs on the record thread; startTime is taken before the recorder is built, so every
     * reported time includes setup.
     */
    final void recordLoop() {
        // 首先获取一次最小缓冲区大小
        final long startTime = System.currentTimeMillis();
        final int bufferSizeInBytes = AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecorder = null;
        try {
            audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    16000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSizeInBytes);
            audioRecorder.startRecording();
        } catch (Exception e) {
            LiveLog.e("performLevelListening: exception = " + e);
            if (audioRecorder != null) {
                audioRecorder.release();
            }
            mainHandler.post(new InitExceptionTask(this, startTime));
            return;
        }
        // unregister may have run while the recorder was starting, so release it and return
        // without any callback.
        if (this.listener == null) {
            if (audioRecorder != null) {
                audioRecorder.release();
            }
            return;
        }
        // startRecording can return without throwing yet leave the recorder not recording; that
        // case is reported as NO_RECORDING.
        if (audioRecorder != null && audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            LiveLog.e("performLevelListening: errState =" + audioRecorder.getState());
            audioRecorder.release();
            mainHandler.post(new NoRecordingTask(this, startTime));
            return;
        }

        boolean voiceFound = false;
        byte[] buffer = new byte[bufferSizeInBytes];
        int previousLevel = 0;
        // Starts at -1, so sound counts as found once any buffer's clamped RMS reaches 1.
        int maxVolume = -1;

        //创建可延迟播放器
        DelayedPlayer mDelayedPlayer = new DelayedPlayer(16000, bufferSizeInBytes);
        mDelayedPlayer.start();
        long waitTime = System.currentTimeMillis();
        while (this.listener != null) {
            try {
                int bytesRead = audioRecorder.read(buffer, 0, buffer.length);
                if (bytesRead > 0) {
                    int rms = AudioLevelMonitor.computeRms(buffer);

                    // Clamping keeps the level in [0, 1000]: RMS 7500 gives 500, and RMS 20000
                    // gives 1000.
                    final int mappedRms = rms > 15000 ? 15000 : rms;
                    maxVolume = Math.max(maxVolume, mappedRms);
                    if (!voiceFound) {
                        if (maxVolume > 0) {
                            voiceFound = true;
                            mainHandler.post(new SoundDetectedTask(this, startTime));
                        } else {
                            // This 5-second limit is checked only after a successful read, timed
                            // from just after the player started.
                            if (System.currentTimeMillis() - waitTime >= 5000) {
                                // onError
                                mainHandler.post(new NoSoundTask(this, startTime));
                                break;
                            }
                        }
                    }
                    // feed returns true on the buffer that flushes a voiced segment to playback,
                    // and that buffer posts no level.
                    boolean isVoice = mDelayedPlayer.feed(buffer, mappedRms);
                    if (!isVoice) {
                        final int level = mappedRms * 1000 / 15000;
                        // Only changes are posted; previousLevel starts at 0, so an initial level
                        // of 0 is never sent.
                        if (previousLevel != level) {
                            mainHandler.post(new LevelUpdateTask(this, level));
                            previousLevel = level;
                        }
                    }
                } else {
                    voiceFound = true;
                    // Zero or a negative AudioRecord code from read ends the loop and is passed on
                    // as the error's addition.
                    mainHandler.post(new ReadErrorTask(this, startTime, bytesRead));
                    break;
                }
            } catch (Exception e) {
                LiveLog.e("performLevelListening: listen loop exception = " + e);
                // Once sound was detected, an exception ends the loop with no error callback.
                if (!voiceFound) {
                    mainHandler.post(new LoopExceptionTask(this, startTime));
                }
                break;
            }
        }

        if (mDelayedPlayer != null) {
            mDelayedPlayer.stop();
        }

        LiveLog.e("LiveMediaUtil", "voiceTracker.stop()");
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        LiveLog.e("LiveMediaUtil", "audioRecorder.release()");
    }

    /**
     * Reads data as little-endian signed 16-bit samples, ignoring an odd last byte, and returns
     * the truncated root mean square: bytes 0x10 0x00 0xF0 0xFF are samples 16 and -16, mean
     * square 256, result 16. Empty data gives 0 / 0.0 = NaN, which casts to 0.
     */
    public static int computeRms(byte[] data) {
        int shortNum = data.length / 2;

        long v = 0;
        int i = 0;
        while (i < shortNum * 2) {
            short w = 0;
            w |= (data[i++] & 0xff);
            w |= (((data[i++] << 8) & 0xff00));
            v += w * w;
        }

        double mean = v / (double) shortNum;
        double volume = Math.sqrt(mean);
        return (int) volume;
    }

    public void forceStop() {
        if (this.listener == null) {
            LiveLog.e("LiveMediaUtil", "forceStop: soundListener == null");
            return;
        }
        unregister(this.listener);
    }

    /**
     * Only the registered listener can stop recording. Clearing it first ends the loop, interrupt
     * also cuts short a DelayedPlayer flush, and join blocks the caller until the record thread
     * has released the player and recorder.
     */
    public void unregister(AudioSoundListener listener) {
        if (listener == null) {
            LiveLog.e("LiveMediaUtil", "unregister AudioSoundListener: listener == null");
            return;
        }
        LiveLog.e("LiveMediaUtil", "unregister AudioSoundListener start: hash: 0x"
                + Integer.toHexString(listener.hashCode()));
        AudioSoundListener current = this.listener;
        if (current != listener) {
            LiveLog.e("LiveMediaUtil", "soundListener != listener, curHash: 0x"
                    + (current == null ? "null" : Integer.toHexString(current.hashCode())));
            return;
        }
        if (recordThread == null) {
            LiveLog.e("LiveMediaUtil", "readThread == null");
            return;
        }

        this.listener = null;
        try {
            recordThread.interrupt();
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            LiveLog.e("LiveMediaUtil", "readThread exception:" + e.getMessage());
        }
        recordThread = null;
        LiveLog.e("LiveMediaUtil", "unregister AudioSoundListener end");
    }

}
