/*
 * Holds one message entry: a top title, a drawable and a bottom title. All three are set by the
 * constructor and read through getters; there are no setters.
 */
package com.obbelix.tutor.live.model;

import android.graphics.drawable.Drawable;

public class LiveMessageBean {
    String topTitle;
    Drawable drawable;
    String bottomTitle;

    public LiveMessageBean(String topTitle, Drawable drawable, String bottomTitle) {
        this.topTitle = topTitle;
        this.drawable = drawable;
        this.bottomTitle = bottomTitle;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    public Drawable getDrawable() {
        return drawable;
    }

}
