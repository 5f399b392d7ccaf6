/*
 * Callback interface that receives an int status value.
 */
package com.obbelix.live;

public interface StatusListener {
    /**
     * 状态监听
     */
    void onStatus(int status);
}
