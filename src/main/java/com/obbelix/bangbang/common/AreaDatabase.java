/*
 * Looks up province, city and district names in the school_new table of a SQLite file bundled as
 * the "area.db" asset. Every query first calls openAreaDatabase, which copies the asset over the
 * local file when the app version code differs from the one recorded in the "common_prefs"
 * preferences, then opens the file read-only. Each public method closes its cursor and its
 * database before returning. Queries use DISTINCT and skip null column values, so each name
 * appears at most once.
 */
package com.obbelix.bangbang.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbelix.util.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AreaDatabase {

    private static SQLiteDatabase openAreaDatabase(Context context) {
        String dbPath = context.getFilesDir().getAbsolutePath() + "";
        // The recorded version defaults to 0, so the first open copies the asset unless the app
        // version code itself is 0.
        int dbVersion = PrefUtils.getIntPref("common_prefs", "schoole_db_version", 0);
        int appVersionCode = DeviceInfo.getVersionCode(context);
        // 应用版本变化时从assets重新复制数据库
        if (appVersionCode != dbVersion) {
            try {
                InputStream dbInputStream = context.getAssets().open("area.db");
                File file = new File(dbPath);
                file.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[dbInputStream.available()];
                dbInputStream.read(buffer);
                fos.write(buffer);
                dbInputStream.close();
                fos.close();
                // The version is recorded only after the copy has been written, so if an
                // IOException interrupts it, the next open tries the copy again.
                PrefUtils.putIntPref("common_prefs", "schoole_db_version", appVersionCode);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // NO_LOCALIZED_COLLATORS lets the bundled file open without Android's locale metadata
        // table; OPEN_READONLY fits queries that never write.
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
    }

    public static List<String> getDistricts(Context context, String province, String city) {
        // A null province returns an empty list without opening the database; a null city returns
        // the districts of the whole province.
        if (province == null) {
            return new ArrayList<String>();
        }

        SQLiteDatabase db = openAreaDatabase(context);

        String whereClause1 = "province=?";
        String[] whereArgs;
        if (city != null) {
            whereClause1 = whereClause1 + " AND city=?";
            whereArgs = new String[]{province, city};
        } else {
            whereArgs = new String[]{province};
        }

        // The first argument, true, makes the query DISTINCT, so a district shared by many rows is
        // returned once.
        Cursor cursor = db.query(true, "school_new", new String[]{"dist"}, whereClause1, whereArgs, null, null, null, null);
        List<String> districts = new ArrayList<String>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String district = cursor.getString(cursor.getColumnIndex("dist"));
                if (district != null) {
                    districts.add(district);
                }
            }
        }

        cursor.close();
        db.close();
        return districts;
    }

    public static List<String> getCities(Context context, String province) {
        SQLiteDatabase db = openAreaDatabase(context);

        // Only rows that match the province and pass the city != "" condition are returned, each
        // city once; unlike getDistricts, province is not checked for null.
        Cursor cursor = db.query(true, "school_new", new String[]{"city"}, "province= ? and city != \"\"", new String[]{province}, null, null, null, null);
        List<String> cities = new ArrayList<String>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String city = cursor.getString(cursor.getColumnIndex("city"));
                if (city != null) {
                    cities.add(city);
                }
            }
        }

        cursor.close();
        db.close();
        return cities;
    }

    public static List<String> getProvinces(Context context) {
        SQLiteDatabase db = openAreaDatabase(context);
        // Province names are read in ascending _id order of the table.
        Cursor cursor = db.rawQuery("select distinct province from school_new order by _id asc", null);
        List<String> provinces = new ArrayList<String>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String province = cursor.getString(cursor.getColumnIndex("province"));
                if (province != null) {
                    provinces.add(province);
                }
            }
        }

        cursor.close();
        db.close();
        return provinces;
    }
}
