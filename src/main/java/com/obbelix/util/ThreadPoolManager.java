/*
 * Lazily creates process-wide execution points. A cached thread pool runs work in parallel. A
 * single background HandlerThread's handler runs posted tasks one at a time, in posting order. A
 * third handler sits on the main looper. Double-checked locking on the class makes sure the two
 * lazy ones are created once.
 */
package com.obbelix.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    /**
     * volatile lets the unsynchronized first check see a fully built object published by another
     * thread.
     */
    private volatile static Executor executor;
    private volatile static Handler serialHandler; // 串行Handler  以保证任务按顺序执行
    /**
     * Bound to the main looper explicitly, so loading this class on any thread still posts to the
     * main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public final static Executor getExecutor() {

        if (executor != null) {
            return executor;
        } else {
            synchronized (ThreadPoolManager.class) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
            return executor;
        }
    }

    public static final Handler getSerialHandler() {
        if (serialHandler != null) {
            return serialHandler;
        }

        synchronized (ThreadPoolManager.class) {
            if (serialHandler == null) {
                // The thread is started once and reused, so all serial tasks share it and queue
                // behind each other.
                HandlerThread h = new HandlerThread("serial-looper");
                h.start();
                serialHandler = new Handler(h.getLooper());
            }
        }
        return serialHandler;
    }

    public static void execute(Runnable r) {
        getExecutor().execute(r);
    }

    public static void postSerial(Runnable r) {
        getSerialHandler().post(r);
    }

    public static void postToMainThread(Runnable r) {
        mainHandler.post(r);
    }
}
