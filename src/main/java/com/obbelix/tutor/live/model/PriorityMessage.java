/*
 * A prioritized text message. The constructor also uses the priority as the id, so both start
 * equal; for example, a priority of 1002 gives an id of 1002.
 */
package com.obbelix.tutor.live.model;

public class PriorityMessage {
    public final static int BALANCE = 1001;
    public final static int LIVE_NETWORK = 1002;
    public final static int DEVICE_LOW_VOLUME = 1003;


    public int id;
    public int priority;
    public String message;

    public PriorityMessage(int priority, String messages){
        this.id = priority;
        this.priority = priority;
        this.message = messages;
    }


}
