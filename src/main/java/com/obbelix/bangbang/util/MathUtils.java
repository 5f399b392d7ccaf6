/*
 * Geometry helper: straight-line distance between two points using Math.hypot.
 */
package com.obbelix.bangbang.util;

public class MathUtils {

    /**
     * 两点之间的距离
     */
    public static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }
}
