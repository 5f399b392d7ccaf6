/*
 * Reads and writes rows of the setting table through DatabaseHelper's shared database. findSetting
 * builds a SettingBean from a row or returns null. insertSetting adds a row and updateSetting
 * rewrites the row with the bean's key, both from the same key and value columns. The key is the
 * primary key, so insert adds nothing for an existing key and update changes nothing for a missing
 * one; a write needs the call that matches findSetting's answer.
 */
package com.obbelix.bangbang.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obbelix.bangbang.database.DatabaseHelper;
import com.obbelix.bangbang.model.SettingBean;

/**
 * 数据库中的设置项
 */
public class SettingDao {
    private static final SettingDao instance = new SettingDao();

    public static SettingDao getInstance() {
        return instance;
    }

    /**
     * @return null when the key has no row
     */
    public SettingBean findSetting(String key) {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query(DatabaseHelper.TABLE_SETTING,
                new String[]{"value"}, "key=?", new String[]{key}, null, null, null);
        try {
            // An empty cursor means the key has never been inserted.
            if (!cursor.moveToFirst()) {
                return null;
            }
            SettingBean bean = new SettingBean();
            bean.setKey(key);
            bean.setValue(cursor.getString(0));
            return bean;
        } finally {
            // Closed in finally, also on the early null return.
            cursor.close();
        }
    }

    public void insertSetting(SettingBean bean) {
        DatabaseHelper.getInstance().getWritableDatabase().insert(DatabaseHelper.TABLE_SETTING, null, toValues(bean));
    }

    public void updateSetting(SettingBean bean) {
        // Also writes the key column, which holds the same key that selects the row, so the key
        // stays unchanged.
        DatabaseHelper.getInstance().getWritableDatabase().update(DatabaseHelper.TABLE_SETTING, toValues(bean),
                "key=?", new String[]{bean.getKey()});
    }

    private static ContentValues toValues(SettingBean bean) {
        ContentValues values = new ContentValues();
        values.put("key", bean.getKey());
        values.put("value", bean.getValue());
        return values;
    }
}
