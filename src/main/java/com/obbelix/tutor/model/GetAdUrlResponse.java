/*
 * BBObject response whose data holds four optional entries, payMain, liveHistory, rating and
 * index, each wrapping a single url string.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

public class GetAdUrlResponse extends BBObject {

    public DataEntity data;

    /**
     * Every field is public and null until assigned, so check each entry before reading its url.
     */
    public static class DataEntity {

        public PayMainEntity payMain;

        public LiveHistoryEntity liveHistory;

        public RatingEntity rating;

        public IndexEntity index;

        public static class PayMainEntity {
            public String url;
        }

        public static class LiveHistoryEntity {
            public String url;
        }

        public static class RatingEntity {
            public String url;
        }

        public static class IndexEntity {
            public String url;
        }
    }
}
