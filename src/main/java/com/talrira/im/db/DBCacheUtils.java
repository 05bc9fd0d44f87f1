package com.talrira.im.db;

/**
 * Values cached by key in the app database (answers kept for the logged-in user); logging out
 * cleans them.
 */
public class DBCacheUtils {
    private static final DBCacheUtils INSTANCE = new DBCacheUtils();

    public static DBCacheUtils getInstance() {
        return INSTANCE;
    }

    /** Forgets every cached value (nothing to do before the database is opened at start-up). */
    public void cleanCache() {
        DBManager db = DBManager.getInstance();
        if (db != null) {
            db.getWritableDatabase().delete(DBManager.TABLE_CACHE, null, null);
        }
    }
}
