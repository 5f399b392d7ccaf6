/*
 * Singleton that turns accelerometer and orientation-sensor readings into callbacks for two
 * listener lists. ShakeDetector is registered with the SensorManager only while at least one
 * motion listener is present, and it calls notifyStill and notifyMotion; the package-visible mode
 * field selects its algorithm. SensorOrientationListener is enabled only while orientation
 * listeners exist and feeds updateOrientation, which debounces sector changes and reports codes 0
 * to 3.
 */
package com.obbelix.camera.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import java.util.LinkedList;
import java.util.List;

/**
 * @类说明 通过sensor实现摇动，方向切换功能.
 */
public class OrientationManager {
    private OrientationEventListener orientationEventListener;

    private SensorEventListener sensorListener;

    private SensorManager sensorManager;

    private List<MotionListener> motionListeners = new LinkedList<>();

    private List<OrientationChangeListener> orientationListeners = new LinkedList<>();

    private Context appContext;

    private Sensor accelerometer;

    // 当前方向
    private int currentOrientation = -1;

    // 摇动检测模式(1 或 2)
    int mode = 1;

    // 回转半周
    private int reverseCount = 1;

    // 竖屏
    private int portraitCount = 1;

    // 横屏
    private int landscapeCount = 1;

    // 方向监听的采样速率
    private final int sampleDelay = 3;

    private static OrientationManager instance = null;

    /**
     * The first context supplied creates the instance; later calls ignore their context argument.
     */
    public static OrientationManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new OrientationManager(context);
        return instance;
    }

    private OrientationManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        appContext = context.getApplicationContext();
        sensorListener = new ShakeDetector(this);
        sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensorList.size() > 0) {
            accelerometer = sensorList.get(0);
        }
        orientationEventListener = new SensorOrientationListener(this, appContext, sampleDelay);
    }

    /**
     * Values other than 1 and 2 make ShakeDetector ignore every sample after the first.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void addMotionListener(MotionListener listener) {
        // Null and duplicate listeners are ignored; the sensor is registered before the first
        // listener is added.
        if (listener != null && !motionListeners.contains(listener)) {
            if (motionListeners.size() == 0) {
                registerSensor();
            }
            motionListeners.add(listener);
        }
    }

    public void removeMotionListener(MotionListener listener) {
        // Unregisters whenever the list is empty afterwards, even if the listener wasn't in it.
        motionListeners.remove(listener);
        if (motionListeners.size() == 0) {
            unregisterSensor();
        }
    }

    final void notifyStill() {
        for (MotionListener listener : motionListeners) {
            listener.onStill();
        }
    }

    final void notifyMotion() {
        for (MotionListener listener : motionListeners) {
            listener.onMotion();
        }
    }

    private void registerSensor() {
        sensorManager.registerListener(sensorListener, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unregisterSensor() {
        sensorManager.unregisterListener(sensorListener);
    }

    /**
     * On the 0..359 input, (45,135] keeps the current orientation, or gives 0 if none above 0
     * exists yet. (135,225] maps to 2, up to 45 or from 315 maps to 3, and the rest maps to 1.
     * Each counter starts at 1 and a reading returns early until its counter reaches 3, so a new
     * sector needs two readings, not necessarily consecutive, before it is reported. Counters
     * reset only when the reported orientation changes. Example: raw device angle 0 arrives as 270
     * and is reported as 1 on the second such reading.
     */
    void updateOrientation(float europeanAzimuth) {
        int orientation = -1;
        float azimuth = europeanAzimuth;
        // SensorOrientationListener already passes 0..359, so this only matters for negative
        // input.
        if (azimuth < 0) {
            azimuth += 360;
        }
        if (azimuth > 45 && azimuth <= 135) {
            // 保持当前方向
            orientation = currentOrientation > 0 ? currentOrientation : 0;
        } else if (azimuth > 135 && azimuth <= 225) {
            // 反转
            reverseCount++;
            if (reverseCount < 3) {
                return;
            }
            orientation = 2;
        } else if ((azimuth <= 45) || (azimuth >= 315)) {
            // 竖屏
            portraitCount++;
            if (portraitCount < 3) {
                return;
            }
            orientation = 3;
        } else {
            // 横屏
            landscapeCount++;
            if (landscapeCount < 3) {
                return;
            }
            orientation = 1;
        }

        // Repeated identical results notify nothing.
        if (orientation != currentOrientation) {
            reverseCount = 1;
            landscapeCount = 1;
            portraitCount = 1;
            currentOrientation = orientation;
            notifyOrientationChanged(orientation);
        }
    }

    public void addOrientationListener(OrientationChangeListener listener) {
        if (listener != null && !orientationListeners.contains(listener)) {
            if (orientationListeners.size() == 0) {
                enableOrientationListener();
            }
            // A known orientation is delivered to the new listener right away, before it is added,
            // so it isn't notified twice.
            if (currentOrientation != -1) {
                listener.onRotated(currentOrientation);
            }
            orientationListeners.add(listener);
        }
    }

    public void removeOrientationListener(OrientationChangeListener listener) {
        orientationListeners.remove(listener);
        if (orientationListeners.size() == 0) {
            disableOrientationListener();
        }
    }

    private void notifyOrientationChanged(int orientation) {
        for (OrientationChangeListener listener : orientationListeners) {
            listener.onRotated(orientation);
        }
    }

    private void enableOrientationListener() {
        orientationEventListener.enable();
    }

    private void disableOrientationListener() {

        orientationEventListener.disable();
    }

    public static interface OrientationChangeListener {

        void onRotated(int orientation);
    }

    public static interface MotionListener {

        void onStill();

        void onMotion();
    }
}
