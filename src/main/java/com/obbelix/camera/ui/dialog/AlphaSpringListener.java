/*
 * Forwards each update of the dialog's alpha spring to the dialog as a float, so the dialog's fade
 * follows the spring's current value.
 */
package com.obbelix.camera.ui.dialog;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

class AlphaSpringListener extends SimpleSpringListener {
    final ObbelixDialog dialog;

    AlphaSpringListener(ObbelixDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        float value = (float) spring.getCurrentValue();
        dialog.applyAlpha(value);
    }
}
