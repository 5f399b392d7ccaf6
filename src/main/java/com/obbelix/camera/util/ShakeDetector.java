/*
 * Accelerometer listener that reports still and motion to OrientationManager from the change
 * between consecutive samples, using the algorithm chosen by manager.mode.
 */
package com.obbelix.camera.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class ShakeDetector implements SensorEventListener {
    final OrientationManager manager;
    boolean hasSample;
    boolean isShaking;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastMoveTime;

    // 累积加速度
    private float forceSum;

    ShakeDetector(OrientationManager manager) {
        super();
        this.manager = manager;
        hasSample = false;
        isShaking = false;
        lastMoveTime = 0;
        forceSum = 0;// 累积加速度
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float values[] = event.values;

        // Deltas against the previous sample; the first sample only sets the baseline.
        float x = values[0] - lastX;
        float y = values[1] - lastY;
        float z = values[2] - lastZ;
        lastX = values[0];
        lastY = values[1];
        lastZ = values[2];
        if (!hasSample) {
            hasSample = true;
        } else {
            if (manager.mode == 1) {
                // Mode 1 treats a delta magnitude under 0.5 as quiet, and quiet after shaking with
                // more than 200 ms since the last move reports still and clears the sum. Larger
                // deltas accumulate: 0.7 then 0.6 gives 1.3, above 1.2, so motion fires. Past the
                // threshold, every further moving sample re-fires motion until a still resets the
                // sum.
                double d = Math.sqrt(x * x + y * y + z * z);
                if (d < 0.5) {
                    if (isShaking && System.currentTimeMillis() - lastMoveTime > 200) {
                        // 静止
                        manager.notifyStill();
                        isShaking = false;
                        forceSum = 0;
                    }
                    return;
                }

                forceSum += d;
                // 发生移动
                if (forceSum > 1.2) {
                    isShaking = true;
                    lastMoveTime = System.currentTimeMillis();
                    manager.notifyMotion();
                }
            } else if (manager.mode == 2) {
                // Mode 2 counts only positive x or y rises above 0.5, and z only once shaking. At
                // most every 200 ms it reports still then motion back to back, and isShaking is
                // only ever set here.
                if (x > 0.5 || y > 0.5 || (z > 0.5 && isShaking)) {
                    if (System.currentTimeMillis() - lastMoveTime > 200) {
                        manager.notifyStill();
                        forceSum = 0;
                        isShaking = true;
                        lastMoveTime = System.currentTimeMillis();
                        manager.notifyMotion();
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
