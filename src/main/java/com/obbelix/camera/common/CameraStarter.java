/*
 * Single-method contract for objects that open a camera screen when launch is called.
 */
package com.obbelix.camera.common;

/**
 * 相机启动器.
 */
public interface CameraStarter {

    void launch();

}
