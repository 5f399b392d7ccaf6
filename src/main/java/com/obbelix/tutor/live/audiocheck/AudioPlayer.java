/*
 * Wraps an AudioTrack and measures loudness alongside playback. write copies every written byte
 * into a fixed chunk, and each full chunk is posted to a private "RMS Calc" HandlerThread as a
 * LevelTask. That task posts a 0–1000 level to the main thread through mainHandler when the static
 * listener is set. DelayedPlayer builds one in start, calls play, writes segments, and releases it
 * in stop.
 */
package com.obbelix.tutor.live.audiocheck;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 功能描述：播放音频的Audio track类，同时按块计算所播放音频的音量，在子线程中计算后回调到主线程。
 */

public class AudioPlayer {
    private int filledBytes = 0;
    private AudioTrack audioTrack;
    private int chunkSize;
    private BufferPool bufferPool;
    private byte[] chunk;
    private Handler calcHandler;
    Handler mainHandler;
    static AudioSoundListener listener;

    public AudioPlayer(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
                       int bufferSizeInBytes, int mode) {
        audioTrack = new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
        // One chunk holds 100 ms of 16-bit mono audio: at 16000 Hz that is 16000 * 2 / 10 = 3200
        // bytes.
        chunkSize = sampleRateInHz * 2 / 10;
        bufferPool = new BufferPool(chunkSize, 10);
        chunk = new byte[chunkSize];
        mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread handlerThread = new HandlerThread("RMS Calc");
        handlerThread.start();
        calcHandler = new Handler(handlerThread.getLooper());
    }

    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        fillChunk(audioData, offsetInBytes, sizeInBytes);
        return audioTrack.write(audioData, offsetInBytes, sizeInBytes);
    }

    /**
     * Copies as much as fits. On filling, it hands the chunk to the calc thread, takes a fresh
     * array because the submitted one is still read there, and recurses for the rest. With 3000
     * bytes filled and 1280 written, 200 complete the chunk and 1080 start the next.
     */
    private void fillChunk(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        int copyLength = sizeInBytes < (chunkSize - filledBytes)
                ? sizeInBytes : (chunkSize - filledBytes);
        System.arraycopy(audioData, offsetInBytes, chunk, filledBytes, copyLength);
        sizeInBytes = sizeInBytes - copyLength;
        offsetInBytes += copyLength;
        filledBytes += copyLength;
        if (filledBytes == chunkSize) {
            submitChunk(chunk);
            chunk = bufferPool.acquire();
            filledBytes = 0;
            if (sizeInBytes != 0) {
                fillChunk(audioData, offsetInBytes, sizeInBytes);
            }
        }
    }

    private void submitChunk(final byte[] chunk) {
        calcHandler.post(new LevelTask(this, chunk));
    }

    public void play() throws IllegalStateException {
        audioTrack.play();
    }

    public void release() {
        // TODO 防止消息残留
        calcHandler.getLooper().quit();
        audioTrack.release();
    }
}
