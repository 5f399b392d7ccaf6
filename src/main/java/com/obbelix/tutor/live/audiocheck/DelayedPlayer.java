/*
 * Plays captured microphone audio back only when it holds speech. feed sorts each recorded buffer
 * by its clamped RMS. Before any voice, quiet buffers sit in a short pending queue, and a buffer
 * above 2000 starts or extends a voiced segment. Quiet buffers after voice are appended until 400
 * ms pass since the last loud one; then flushToPlayer writes the lead-in and the segment to the
 * AudioPlayer and returns the arrays to the pool. start must run before feed, since it creates the
 * pool, queues and player.
 */
package com.obbelix.tutor.live.audiocheck;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import com.obbelix.util.Logger;

import java.util.LinkedList;

/**
 * 说明:创建一个可延时播放器，如果在一定时间检查是无效音频就会被丢弃。
 */
public class DelayedPlayer {
    //缓冲池
    private BufferPool bufferPool;
    //有效音频之前暂存的声音缓冲区
    private LinkedList<byte[]> pendingBuffers;
    //播放的声音缓冲区
    private LinkedList<byte[]> playbackBuffers;
    //音量播放器
    private AudioPlayer audioPlayer;
    //上一次播放有效音频的时间
    private long lastVoiceTime = 0;
    //单个缓冲区大小
    private int bufferSize;
    //暂存缓冲区最多保留的数量（约200毫秒）
    private int maxPending;
    //一个缓冲区的播放时长（毫秒），因为采样率是固定的。
    private int frameMs;
    //有效音频的帧数
    private int voiceCount;
    private int sampleRate;

    public DelayedPlayer(int sampleRate, int bufferSize) {
        this.sampleRate = sampleRate;
        this.bufferSize = bufferSize;
        // Duration of one 16-bit mono buffer in whole milliseconds: 1280 bytes at 16000 Hz give
        // 1280 * 1000 / 2 / 16000 = 40.
        this.frameMs = bufferSize * 1000 / 2 / sampleRate;
    }

    public void start() {
        bufferPool = new BufferPool(bufferSize, Integer.MAX_VALUE, 512 * 1024);
        playbackBuffers = new LinkedList<byte[]>();
        // Keeps about 200 ms of lead-in: with 40 ms frames, ceil(200 / 40) = 5 buffers. A frameMs
        // of 0 divides to infinity, which casts to Integer.MAX_VALUE, so nothing would be trimmed.
        maxPending = (int) Math.ceil(200.0 / frameMs);
        pendingBuffers = new LinkedList<byte[]>();
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioPlayer = new AudioPlayer(AudioManager.STREAM_MUSIC,
                sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize,
                AudioTrack.MODE_STREAM);
        audioPlayer.play();
    }

    /**
     * Oldest pending buffers beyond maxPending go back to the pool, so the queue is a sliding
     * window over the latest quiet audio.
     */
    private void enqueueDelayed(byte[] buffer) {
        pendingBuffers.add(buffer);
        while (pendingBuffers.size() > maxPending) {
            bufferPool.release(pendingBuffers.remove(0));
        }
    }

    /**
     * Only arrays of exactly bufferSize are taken; anything else is skipped and false is returned.
     * Returns true only on the call that flushes a segment.
     */
    public boolean feed(byte[] array, int volume) {
        boolean isCallBack = false;
        byte[] buffer = bufferPool.acquire();
        //长度一致才进行写入
        if (array.length == buffer.length) {
            //数据复制到缓冲池取出的缓冲区。
            System.arraycopy(array, 0, buffer, 0, buffer.length);

            long now = SystemClock.elapsedRealtime();
            if (volume > 2000) {
                lastVoiceTime = now;
                playbackBuffers.add(buffer);
                voiceCount++;
            } else {
                if (playbackBuffers.size() == 0) {
                    enqueueDelayed(buffer);
                } else {
                    // Quiet gaps of up to 400 ms inside speech are kept, so short pauses play back
                    // with the segment.
                    if (now - lastVoiceTime > 400) {
                        isCallBack = true;
                        flushToPlayer();
                    } else {
                        playbackBuffers.add(buffer);
                    }
                }
            }
        }
        return isCallBack;
    }

    private void flushToPlayer() {
        Logger.debug("lqp", "play voice size : " + this.playbackBuffers.size());
        // Segments with under 150 ms of loud buffers are not played, but their arrays still go
        // back to the pool. With 40 ms frames, 3 loud frames give 120 and are dropped, and 4 give
        // 160 and play. Quiet frames inside the segment do not count.
        boolean isPlay = voiceCount * frameMs < 150 ? false : true;
        voiceCount = 0;
        for (byte[] buffer : pendingBuffers) {
            // Thread.interrupted clears the flag, and unregister's interrupt of the record thread
            // ends the flush early.
            if (Thread.interrupted()) {
                break;
            }
            if (isPlay) {
                audioPlayer.write(buffer, 0, buffer.length);
            }
            bufferPool.release(buffer);
        }
        pendingBuffers.clear();
        for (byte[] buffer : playbackBuffers) {
            if (Thread.interrupted()) {
                break;
            }
            if (isPlay) {
                audioPlayer.write(buffer, 0, buffer.length);
            }
            bufferPool.release(buffer);
        }
        playbackBuffers.clear();
    }

    public void stop() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }
}
