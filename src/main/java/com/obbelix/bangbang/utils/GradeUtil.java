/*
 * Enum with a single constant, the usual way to hold one process-wide instance; it declares no
 * state and no methods.
 */
package com.obbelix.bangbang.utils;

public enum GradeUtil {
    INSTANCE
}
