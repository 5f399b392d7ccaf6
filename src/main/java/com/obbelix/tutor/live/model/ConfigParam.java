package com.obbelix.tutor.live.model;

import com.obbelix.bangbang.model.BBObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Server configuration lists by key, such as "refundReasonList": each entry an id and a text.
 */
public class ConfigParam extends BBObject {

    private static final long serialVersionUID = 1L;

    private Map<String, List<ConfigContent>> kvList;

    public Map<String, List<ConfigContent>> getKvList() {
        return kvList;
    }

    public static class ConfigContent implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;

        private String content;

        /**
         * Ticked on screen; never sent by the server.
         */
        public boolean haschecked;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}
