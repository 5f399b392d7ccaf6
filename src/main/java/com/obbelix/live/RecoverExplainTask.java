/*
 * Moves a resume-explain request onto a pool thread, passing the captured id and callback to the
 * native resume method on LiveMediaControl.
 */
package com.obbelix.live;

import com.obbelix.live.LiveMediaControl.ResponseCallback;

class RecoverExplainTask implements Runnable {
    final LiveMediaControl control;
    final String id;
    final ResponseCallback callback;

    RecoverExplainTask(LiveMediaControl control, String id, ResponseCallback callback) {
        this.control = control;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void run() {
        control.fun_3a48204a04ab4c3aac6d3adddb920864(id, callback);
    }
}
