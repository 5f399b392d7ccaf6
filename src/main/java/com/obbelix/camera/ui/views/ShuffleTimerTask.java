/*
 * Timer tick that posts an empty message to ShuffleView's static handler, so each animation step
 * runs on that handler's looper.
 */
package com.obbelix.camera.ui.views;

import java.util.TimerTask;

class ShuffleTimerTask extends TimerTask{

    final ShuffleView shuffleView;
    ShuffleTimerTask(ShuffleView sw){
        this.shuffleView = sw;
    }

    public void run() {
        ShuffleView.handler.sendEmptyMessage(0);
    }
    
}
