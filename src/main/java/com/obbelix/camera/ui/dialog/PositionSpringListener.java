/*
 * Forwards each update of the dialog's position spring to the dialog as a float, so the dialog's
 * vertical slide follows the spring's current value.
 */
package com.obbelix.camera.ui.dialog;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

class PositionSpringListener extends SimpleSpringListener {
    final ObbelixDialog dialog;

    PositionSpringListener(ObbelixDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        float value = (float) spring.getCurrentValue();
        dialog.applyTranslation(value);
    }
}
