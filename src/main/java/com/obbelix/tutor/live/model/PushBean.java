/*
 * Serializable push record holding only a push ID. The four TYPE_ constants (1, 3, 4, 5) are
 * declared here, but no field of this class stores a type.
 */
package com.obbelix.tutor.live.model;

import java.io.Serializable;

public class PushBean implements Serializable {
    private static final long serialVersionUID = 307386817533890889L;
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_NOTIFY = 3;
    public static final int TYPE_INNER_MESSAGE = 4;
    public static final int TYPE_RED_POINT_MESSAGE = 5;

    private int pushId;

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }
}
