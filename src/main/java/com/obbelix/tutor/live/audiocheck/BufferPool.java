/*
 * Recycles fixed-size byte arrays across threads. acquire hands out the oldest free array or a new
 * one, and release returns an array to a free list guarded by one lock. Reused arrays are not
 * cleared.
 */
package com.obbelix.tutor.live.audiocheck;

import java.util.LinkedList;

/**
 * 说明:缓存池，控制内存数量和大小
 */
public class BufferPool {
    private LinkedList<byte[]> freeBuffers;
    private int maxCount;
    private int bufferSize;
    private Object lock = new Object();
    private int maxTotalBytes;

    public BufferPool(int bufferSize, int maxCount, int maxTotalBytes) {
        this.bufferSize = bufferSize;
        this.maxCount = maxCount;
        this.maxTotalBytes = maxTotalBytes;
        freeBuffers = new LinkedList<byte[]>();
    }

    public BufferPool(int bufferSize, int maxCount) {
        this(bufferSize, maxCount, 16 * 1024);
    }

    public byte[] acquire() {
        byte[] result = null;
        synchronized (lock) {
            if (freeBuffers.size() == 0) {
                result = new byte[bufferSize];
            } else {
                result = freeBuffers.remove(0);
            }
        }
        return result;
    }

    /**
     * Arrays of another size are dropped. So is any array once the list holds maxCount arrays or
     * maxTotalBytes bytes; the check precedes the add, so one more fits. With 3200-byte arrays,
     * maxCount 10 and the 16 KiB default, at most 6 are kept (5 * 3200 = 16000 < 16384).
     */
    public void release(byte[] buffer) {
        if (buffer != null && buffer.length == bufferSize) {
            synchronized (lock) {
                int freeCount = freeBuffers.size();
                if (freeCount < maxCount && freeCount * bufferSize < maxTotalBytes) {
                    freeBuffers.add(buffer);
                }
            }
        }
    }


}
