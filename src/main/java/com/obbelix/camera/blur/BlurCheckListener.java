/*
 * Callbacks BlurCheckTask invokes on the UI thread: started first, then finished, then the result.
 */
package com.obbelix.camera.blur;

import com.obbelix.camera.bean.ImEvalResult;

public interface BlurCheckListener {

    void onBlurCheckStarted();

    void onBlurCheckResult(ImEvalResult result);

    void onBlurCheckFinished();
}
