/*
 * Event carrying the LiveConfigBean given at construction; the setter can replace it afterwards.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.LiveConfigBean;

public class LiveIntroduceOverEvent {
    private LiveConfigBean liveBean;

    public LiveIntroduceOverEvent(LiveConfigBean liveBean) {
        this.liveBean = liveBean;
    }


    public LiveConfigBean getLiveBean() {
        return liveBean;
    }

    public void setLiveBean(LiveConfigBean liveBean) {
        this.liveBean = liveBean;
    }
}
