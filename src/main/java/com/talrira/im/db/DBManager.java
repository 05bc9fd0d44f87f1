package com.talrira.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database (im_app.db): a cache of values by key for the logged-in user,
 * which DBCacheUtils reads and writes.
 */
public class DBManager extends SQLiteOpenHelper {
    static final String TABLE_CACHE = "cache";
    private static DBManager instance;

    private DBManager(Context context) {
        super(context, "im_app.db", null, 1);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The instance made at start-up; null before. */
    static synchronized DBManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CACHE + " (cache_key TEXT PRIMARY KEY, cache_value TEXT, update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
        onCreate(db);
    }
}
