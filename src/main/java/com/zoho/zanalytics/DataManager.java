/*
 * Lazily creates one shared DataManager and its SqliteHelper from the context that Utils holds,
 * then hands out the writable database, opening it only on the first request.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

class DataManager {

    private static SqliteHelper helper;

    private static SQLiteDatabase database;

    private static DataManager instance;

    private AtomicInteger openCount = new AtomicInteger();

    static synchronized DataManager getInstance() {
        if (instance != null) return instance;
        // Returns null while Utils has no context, so callers must check for null.
        if (Utils.getContext() != null) {
            createInstance(Utils.getContext());
            return instance;
        }
        return null;
    }

    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new DataManager();
            helper = new SqliteHelper(context);
        }
    }

    synchronized SQLiteDatabase getDatabase() {
        // openCount counts every request. Only the first request opens the database; later ones
        // reuse the cached handle.
        if (openCount.incrementAndGet() == 1) database = helper.getWritableDatabase();
        return database;
    }

}
