/*
 * Opens obbelix.db at version 1 and creates its three tables on first use. getInstance hands out
 * one shared helper and builds a new one, closing the old, whenever BaseApplication.getInstance()
 * returns a different object from the one the helper was made with. The daos here reach the
 * database only through getInstance.
 */
package com.obbelix.bangbang.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obbelix.util.BaseApplication;

/**
 * The app's database: settings (key, value), upload tasks and feeds, the last two kept as their
 * JSON under their id. One helper serves the running application.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_SETTING = "setting";
    public static final String TABLE_UPLOAD_TASK = "upload_task";
    public static final String TABLE_FEED_DETAIL = "feed_detail";

    /**
     * Guarded by the class lock in getInstance.
     */
    private static DatabaseHelper instance;
    private final BaseApplication application;

    private DatabaseHelper(BaseApplication application) {
        super(application, "obbelix.db", null, 1);
        this.application = application;
    }

    public static synchronized DatabaseHelper getInstance() {
        BaseApplication application = BaseApplication.getInstance();
        // Comparing the application object ties each helper to the current application, so a
        // helper built for an earlier one is closed rather than reused.
        if (instance == null || instance.application != application) {
            if (instance != null) {
                instance.close();
            }
            instance = new DatabaseHelper(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist. The primary keys make
        // SettingDao.insertSetting fail on an existing key and let UploadTaskDao.saveTask replace
        // a row.
        db.execSQL("CREATE TABLE " + TABLE_SETTING + " (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_UPLOAD_TASK + " (task_id TEXT PRIMARY KEY, status TEXT, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_FEED_DETAIL + " (fid TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
