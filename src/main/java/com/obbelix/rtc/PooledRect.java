/*
 * A rectangle on the dot matrix whose kind and colour come from a code, reused through a small
 * static free list. obtain takes a pooled object when one exists and re-initialises it, or else
 * allocates a new one. recycle zeroes the fields and pushes the object back while fewer than 20
 * are held. scale converts matrix coordinates into a given pixel width and height. Every pool
 * change happens under one static lock, so obtain and recycle may run on different threads.
 */
package com.obbelix.rtc;

/**
 * 点阵处理数据结构
 *
 * 规格为 4010 * 5670
 * 标准点阵
 *   x
 *   |左右
 *   |____y
 * y--
 */
public class PooledRect {

    private static Object poolLock = new Object();

    /**
     * Head of a singly linked list of free objects chained through nextFree; poolSize counts them.
     */
    private static PooledRect pool = null;

    private static int poolSize = 0;

    public int depth;

    public int color;

    public int kind;

    public int code;

    public int left;

    public int right;

    public int top;

    public int bottom;

    private PooledRect nextFree;

    /**
     * Three opaque ARGB colours, indexed by bits 1 to 3 of the code.
     */
    final int colors[] = {0xff000000, 0xffff0000, 0xff0000ff};

    public PooledRect(int code, int depth, int left, int top, int right, int bottom) {
        init(code, depth, left, top, right, bottom);
    }

    public static PooledRect obtain(int code, int depth, int left, int top, int right, int bottom) {
        PooledRect rect;
        synchronized (poolLock) {
            if(pool == null) {
                rect = new PooledRect(code, depth, left, top, right, bottom);
            } else {
                // Pop the head of the free list and clear its link, so the reused object holds no
                // reference into the rest of the pool.
                rect = pool;
                pool = rect.nextFree;
                rect.nextFree = null;
                poolSize--;
                rect.init(code, depth, left, top, right, bottom);
            }
        }
        return rect;
    }

    /**
     * init clears this flag, so a newly obtained object always starts unscaled.
     */
    private boolean scaled = false;

    public boolean isScaled() {
        return scaled;
    }

    /**
     * Maps x from the 4010-wide matrix and y from the 5670-high matrix onto w by h, rounding
     * non-negative results half up. For example, left 2005 with w 800 gives 2005*800/4010 = 400.0,
     * which becomes 400. The product left*w is computed as an int before the float division. A
     * second call scales again; isScaled lets callers check first.
     */
    public void scale(int w, int h) {
        left = (int)(((left * w / 4010f) + 0.5f));
        right =(int) ((right * w / 4010f) + 0.5f);
        top =(int) ((top * h / 5670f) + 0.5f);
        bottom =(int) ((bottom * h / 5670f) + 0.5f);
        scaled = true;
    }

    private void init(int code, int depth, int left, int top, int right, int bottom) {
        this.code = code;
        // Bit 0 of the code is the kind, and bits 1 to 3 choose the colour. Code 5 (binary 101)
        // gives kind 1 and index 2, the third colour. Code 7 gives index 3, which is past the
        // table, so the fallback colour is used.
        kind = code & 0x01;
        this.depth = depth;
        int index = (code & 0x0E) >> 1;
        if(index < colors.length) {
            this.color = colors[index];
        } else {
            this.color = 0xff000000;
        }
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;

        scaled = false;
    }

    /**
     * Once 20 objects are pooled, further recycled ones are not kept. Do not use the object after
     * this call, because obtain may hand it out again with new values.
     */
    public void recycle() {
        reset();
        synchronized (poolLock) {
            if (poolSize < 20) {
                nextFree = pool;
                pool = this;
                poolSize++;
            }
        }
    }

    /**
     * code and scaled are not cleared here; init resets both when the object is obtained again.
     */
    private void reset() {
        kind = 0;
        depth = 0;
        color = 0;
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    @Override
    public String toString() {
        return "x = " + left + ", y1 = " + top + " and x2 = " + right + ", y2 = " + bottom + "";
    }

    /**
     * code itself is neither hashed nor compared, only the kind and colour derived from it. Codes
     * that differ only in bits above 3 can therefore give equal rects.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + kind;
        result = prime * result + (scaled ? 1231 : 1237);
        result = prime * result + depth;
        result = prime * result + color;
        result = prime * result + left;
        result = prime * result + right;
        result = prime * result + top;
        result = prime * result + bottom;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PooledRect other = (PooledRect) obj;
        if (kind != other.kind)
            return false;
        if (scaled != other.scaled)
            return false;
        if (depth != other.depth)
            return false;
        if (color != other.color)
            return false;
        if (left != other.left)
            return false;
        if (right != other.right)
            return false;
        if (top != other.top)
            return false;
        if (bottom != other.bottom)
            return false;
        return true;
    }
}
