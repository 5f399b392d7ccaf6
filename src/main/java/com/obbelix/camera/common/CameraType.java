/*
 * Two-value enum naming a camera kind, either system or custom.
 */
package com.obbelix.camera.common;

/**
 * 相机类型.
 */
public enum CameraType {
    SYSTEM, CUSTOM
}
