/*
 * Opens the database "crazy_db" at schema version 11 and holds the DDL for its tables. These cover
 * device and user info, queued session, event, screen, api, crash and nonfatal records keyed by
 * d_id and u_id, app updates, sentiment, APIs to track and cross promotion. onCreate builds all
 * twelve tables. onUpgrade drops and rebuilds every table except device and user info, which it
 * keeps when the old version is 7 or higher.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class SqliteHelper extends SQLiteOpenHelper{
    String createDinfoSql = "CREATE TABLE dinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, udid TEXT,osversion TEXT, libversion TEXT, apprelease TEXT,appversion TEXT,serviceprovider TEXT,jp_id TEXT)";
    /**
     * New installs get the synced column directly; older version 7 to 9 databases receive it
     * through addSyncedColumnSql.
     */
    String createUinfoSql = "CREATE TABLE uinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, emailid TEXT,anonymous TEXT,donttrack TEXT,should_send_crash TEXT,iscurrent TEXT,dclispfx TEXT,dclpfx TEXT,dclbd TEXT,jp_id TEXT,synced TEXT DEFAULT 'true') ";
    String createSessionSql = "CREATE TABLE session (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,sessioninfo TEXT)";
    String createEventSql = "CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,eventinfo TEXT)";
    String createScreenSql = "CREATE TABLE screen (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,screeninfo TEXT)";
    String createApiSql = "CREATE TABLE api (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,apiinfo TEXT)";
    String createApisToTrackSql="CREATE TABLE apistotrack (_id INTEGER PRIMARY KEY AUTOINCREMENT, api_id TEXT,api_name TEXT,api_type TEXT,api_url TEXT,api_param_key TEXT,api_param_value TEXT)";
    String createCrashSql = "CREATE TABLE crash (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,crash_info TEXT,stacktrace TEXT)";
    String createNonFatalSql = "CREATE TABLE nonfatal (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,crash_info TEXT,stacktrace TEXT)";
    String createAppUpdateSql = "CREATE TABLE appupdate (updateid TEXT PRIMARY KEY, updatetitle TEXT,metadata TEXT,feature TEXT,option TEXT,version TEXT,reminder TEXT,store_url TEXT)";
    String createSentimentSql = "CREATE TABLE sentiment (_id INTEGER PRIMARY KEY AUTOINCREMENT, feedid TEXT,infoJSON TEXT,attachments TEXT,logs TEXT,dyns TEXT,dinfoid TEXT,uinfoid TEXT,guestid TEXT,isAnon TEXT)";
    /**
     * SQLite allows adding a NOT NULL column only with a non-null default, which 'true' provides;
     * existing rows take that value.
     */
    String addSyncedColumnSql="ALTER TABLE uinfo ADD synced TEXT NOT NULL DEFAULT 'true'";
    String createCrossPromotionSql = "CREATE TABLE crosspromotion (zennonix_id TEXT,appidentifier TEXT,appname TEXT,appicon TEXT,appdesc TEXT,apptype INTEGER)";
    SqliteHelper(Context activityObj) {
        // Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as i.
        super(activityObj, "crazy_db", null, 11);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A failing statement stops the remaining creates, and the exception is only logged, so
        // the tables after it are not created.
        try {
            sqLiteDatabase.execSQL(createDinfoSql);
            sqLiteDatabase.execSQL(createUinfoSql);
            sqLiteDatabase.execSQL(createSessionSql);
            sqLiteDatabase.execSQL(createEventSql);
            sqLiteDatabase.execSQL(createScreenSql);
            sqLiteDatabase.execSQL(createApiSql);
            sqLiteDatabase.execSQL(createCrashSql);
            sqLiteDatabase.execSQL(createNonFatalSql);
            sqLiteDatabase.execSQL(createAppUpdateSql);
            sqLiteDatabase.execSQL(createSentimentSql);
            sqLiteDatabase.execSQL(createApisToTrackSql);
            sqLiteDatabase.execSQL(createCrossPromotionSql);
        } catch (Exception e) {
            Utils.logThrowable(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        ArrayList<String> tables = new ArrayList<>();
        tables.add("api");
        tables.add("crash");
        tables.add("event");
        tables.add("nonfatal");
        tables.add("screen");
        tables.add("session");
        tables.add("appupdate");
        tables.add("sentiment");
        tables.add("apistotrack");
        tables.add("crosspromotion");
        // Below version 7 the device and user tables are also dropped, which loses their stored
        // rows; from 7 up they are kept.
        if(i < 7){
            tables.add("uinfo");
            tables.add("dinfo");
        }
        //old tables names. needs to delete
        tables.add("crazy_session");
        tables.add("crazy_event");
        tables.add("crazy_screens");
        tables.add("crazy_api");
        tables.add("crazy_crash");
        tables.add("crazy_non_fatal_crash");

        for (String tablename :tables) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tablename);
        }

        // Example: from version 5, dinfo and uinfo are recreated already containing synced; from
        // 8, synced is added; from 10, uinfo is left as is.
        if(i < 7) {
            sqLiteDatabase.execSQL(createDinfoSql);
            sqLiteDatabase.execSQL(createUinfoSql);
        }else if(i<10)
        {
            sqLiteDatabase.execSQL(addSyncedColumnSql);

        }
        // Every queued record table comes back empty, so pending data is lost on any upgrade.
        // There is no try here, so a failure propagates out of SQLiteOpenHelper's upgrade
        // transaction.
        sqLiteDatabase.execSQL(createSessionSql);
        sqLiteDatabase.execSQL(createEventSql);
        sqLiteDatabase.execSQL(createScreenSql);
        sqLiteDatabase.execSQL(createApiSql);
        sqLiteDatabase.execSQL(createCrashSql);
        sqLiteDatabase.execSQL(createNonFatalSql);
        sqLiteDatabase.execSQL(createAppUpdateSql);
        sqLiteDatabase.execSQL(createSentimentSql);
        sqLiteDatabase.execSQL(createApisToTrackSql);
        sqLiteDatabase.execSQL(createCrossPromotionSql);
    }
}
