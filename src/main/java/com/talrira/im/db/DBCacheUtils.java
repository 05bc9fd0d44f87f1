package com.talrira.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Values cached by key in the app database (answers kept for the logged-in user); logging out
 * cleans them.
 */
public class DBCacheUtils {
    private static final DBCacheUtils INSTANCE = new DBCacheUtils();

    public static DBCacheUtils getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("cache_value", value);
        values.put("update_time", System.currentTimeMillis());
        DBManager.getInstance().getWritableDatabase()
                .insertWithOnConflict(DBManager.TABLE_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The cached value, or null. */
    public String get(String key) {
        try (Cursor c = DBManager.getInstance().getReadableDatabase().query(DBManager.TABLE_CACHE,
                new String[]{"cache_value"}, "cache_key = ?", new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Forgets every cached value (nothing to do before the database is opened at start-up). */
    public void cleanCache() {
        DBManager db = DBManager.getInstance();
        if (db != null) {
            db.getWritableDatabase().delete(DBManager.TABLE_CACHE, null, null);
        }
    }
}
