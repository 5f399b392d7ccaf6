/*
 * Names the two camera kinds, SYSTEM and CUSTOM, that callers choose between.
 */
package com.obbelix.tutor.common;

public enum NewCameraType {
    SYSTEM,
    CUSTOM
}
