/*
 * Generic server push that carries a type code and message text, exposed read-only through
 * getters.
 */
package com.obbelix.live.model;

import java.io.Serializable;

public class ServerPushModel implements Serializable {

    private static final long serialVersionUID = -658337900971442276L;

    int type;

    String msg;


    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }


}
