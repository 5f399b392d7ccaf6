/*
 * Keeps upload tasks in the upload_task table with their id, status and task.toString() as data.
 */
package com.obbelix.bangbang.data.db;

import android.content.ContentValues;

import com.obbelix.bangbang.database.DatabaseHelper;
import com.obbelix.bangbang.upload.UploadTask;

/**
 * 未完成的上传任务，以 JSON 存在数据库的 upload_task 表中。
 */
public class UploadTaskDao {
    private static final UploadTaskDao instance = new UploadTaskDao();

    public static UploadTaskDao getInstance() {
        return instance;
    }

    /**
     * Inserts the task, or replaces the one kept under its id.
     */
    public void saveTask(UploadTask task) {
        ContentValues values = new ContentValues();
        values.put("task_id", task.getTaskId());
        values.put("status", task.getStatus());
        values.put("data", task.toString());
        DatabaseHelper.getInstance().getWritableDatabase().replace(DatabaseHelper.TABLE_UPLOAD_TASK, null, values);
    }

    /**
     * An id with no row deletes nothing.
     */
    public void deleteTask(String taskId) {
        DatabaseHelper.getInstance().getWritableDatabase().delete(DatabaseHelper.TABLE_UPLOAD_TASK, "task_id=?",
                new String[]{taskId});
    }
}
