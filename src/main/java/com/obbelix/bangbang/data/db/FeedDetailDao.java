/*
 * Stores feeds as JSON made by JsonHelper in the feed_detail table, one row per fid. A row must be
 * added with insertFeed first, because updateFeed and saveFeedDetail only rewrite the data column
 * of a row that already exists and change nothing when the id has no row.
 */
package com.obbelix.bangbang.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.obbelix.bangbang.database.DatabaseHelper;
import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.bangbang.model.FeedDetail;

/**
 * 本地保存的题目（feed），以 JSON 存在数据库的 feed_detail 表中，键为上传任务 id。
 */
public class FeedDetailDao {
    private static final FeedDetailDao instance = new FeedDetailDao();

    public static FeedDetailDao getInstance() {
        return instance;
    }

    /**
     * @return null when no feed is kept under the id
     */
    public FeedDetail findFeed(String fid) {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query(DatabaseHelper.TABLE_FEED_DETAIL,
                new String[]{"data"}, "fid=?", new String[]{fid}, null, null, null);
        try {
            // Only the first row is read; no row gives null.
            return cursor.moveToFirst() ? JsonHelper.getInstance().fromJsonString(cursor.getString(0), FeedDetail.class) : null;
        } finally {
            // Closed in finally, so the cursor is released also when JSON parsing throws.
            cursor.close();
        }
    }

    public void insertFeed(FeedDetail feed) {
        // The fid column is added only here; updates leave the key as it is.
        ContentValues values = toValues(feed);
        values.put("fid", feed.getFid());
        // fid is the primary key, so inserting a second feed under the same fid fails and adds
        // nothing.
        DatabaseHelper.getInstance().getWritableDatabase().insert(DatabaseHelper.TABLE_FEED_DETAIL, null, values);
    }

    public void updateFeed(FeedDetail feed) {
        // Uses the feed's own fid as the key, unlike saveFeedDetail, which takes the key from the
        // caller.
        saveFeedDetail(feed.getFid(), feed);
    }

    /**
     * Keeps the feed under the upload task's id, also when the server gave it a fid of its own.
     */
    public void saveFeedDetail(String taskId, FeedDetail feed) {
        DatabaseHelper.getInstance().getWritableDatabase().update(DatabaseHelper.TABLE_FEED_DETAIL, toValues(feed),
                "fid=?", new String[]{taskId});
    }

    private static ContentValues toValues(FeedDetail feed) {
        ContentValues values = new ContentValues();
        try {
            // When serialization throws, the stack trace is printed and the values go back without
            // a data column.
            values.put("data", JsonHelper.getInstance().toJson(feed));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }
}
