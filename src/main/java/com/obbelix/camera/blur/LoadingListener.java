/*
 * Two no-argument callbacks, for a loading indicator being shown and hidden.
 */
package com.obbelix.camera.blur;

public interface LoadingListener {
    void onLoadingShown();

    void onLoadingHidden();
}
