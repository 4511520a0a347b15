/*
 * Supplies the concrete Room database for AppticsDB. It defines five tables, opens SQLite through
 * the configured open-helper factory and creates each DAO lazily. createOpenHelper wraps a
 * RoomOpenHelper whose delegate creates or drops every table from the CREATE and TABLES arrays,
 * and which, on open, records the database and starts the invalidation tracker. TABLES also feeds
 * the InvalidationTracker and clearAllTables, so the two arrays must name the same tables.
 */
package com.zoho.apptics.core;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.crash.CrashStatsDao;
import app.crash.CrashStatsDaoImpl;
import app.jwt.JwtInfoDao;
import app.jwt.JwtInfoDaoImpl;
import app.zennonix.db.DeviceInfoRepository;
import app.zennonix.db.ZennonixDeviceInfoDaoImpl;
import user.UserDao;
import user.UserDaoImpl;

/**
 * Schema version 3 of AppticsDB, the one DatabaseMigrations upgrades to. Room finds this class by
 * its name when the database is built.
 */
public final class AppticsDB_Impl extends AppticsDB {
    /**
     * A table added to CREATE must also be listed here, or it will not be dropped, cleared or
     * tracked for changes.
     */
    private static final String[] TABLES = {"ZennonixDeviceInfo", "ZennonixUserInfo", "JwtInfo", "CrashStats", "EngagementStats"};
    /**
     * Every statement uses IF NOT EXISTS, so running createAllTables on a database that already
     * has one of these tables leaves that table and its rows as they are.
     */
    private static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS `ZennonixDeviceInfo` (`uuid` TEXT NOT NULL, `model` TEXT NOT NULL, `deviceType` TEXT NOT NULL, `appVersionName` TEXT NOT NULL, `appVersionCode` TEXT NOT NULL, `serviceProvider` TEXT NOT NULL, `timeZone` TEXT NOT NULL, `ram` TEXT NOT NULL, `rom` TEXT NOT NULL, `osVersion` TEXT NOT NULL, `screenWidth` TEXT NOT NULL, `screenHeight` TEXT NOT NULL, `zennonixAppVersionId` TEXT NOT NULL, `zennonixAppReleaseVersionId` TEXT NOT NULL, `zennonixPlatformId` TEXT NOT NULL, `zennonixFrameworkId` TEXT NOT NULL, `zennonixAaid` TEXT NOT NULL, `zennonixApid` TEXT NOT NULL, `zennonixMapId` TEXT NOT NULL, `zennonixRsaKey` TEXT NOT NULL, `isDirty` INTEGER NOT NULL, `isAnonDirty` INTEGER NOT NULL, `isValid` INTEGER NOT NULL, `deviceTypeId` INTEGER NOT NULL, `timeZoneId` INTEGER NOT NULL, `modelId` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `anonymousId` TEXT NOT NULL, `osVersionId` INTEGER NOT NULL, `flagTime` INTEGER NOT NULL, `os` TEXT NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `ZennonixUserInfo` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `appVersionId` TEXT NOT NULL, `fromOldSDK` INTEGER NOT NULL, `rsaPublicKey` TEXT NOT NULL, `refreshToken` TEXT NOT NULL, `isSynced` INTEGER NOT NULL, `isReady` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `loggedIn` INTEGER NOT NULL, `pendingCount` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `JwtInfo` (`deviceId` TEXT PRIMARY KEY NOT NULL, `authToken` TEXT NOT NULL, `fetchedTimeInMillis` INTEGER NOT NULL, `isAnonymous` INTEGER NOT NULL, `mappedUserIds` TEXT NOT NULL, `mappedIdForRefresh` TEXT NOT NULL, `anonymousIdTime` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `CrashStats` (`deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `crashJson` TEXT NOT NULL, `syncFailedCounter` INTEGER NOT NULL, `sessionStartTime` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `EngagementStats` (`deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionStartTime` INTEGER NOT NULL, `statsJson` TEXT NOT NULL, `syncFailedCounter` INTEGER NOT NULL)"};
    /**
     * Passed as both the identity hash and the legacy hash; Room stores it when it creates the
     * file and compares it on later opens.
     */
    private static final String IDENTITY = "zennonix-core-3";

    /**
     * volatile so that a DAO written by one thread is visible to others reading the field.
     */
    private volatile DeviceInfoRepository deviceInfoRepository;
    private volatile UserDao userDao;
    private volatile JwtInfoDao jwtInfoDao;
    private volatile CrashStatsDao crashStatsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 3 is the schema version; Room compares it with the file's stored version to decide
        // between creating, opening and migrating.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                for (String sql : CREATE) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Names come only from the constant array; backticks quote them in the SQL.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            // Nothing extra runs after the tables are first created.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeping the opened connection in mDatabase lets RoomDatabase use it, and the
                // tracker is then set up on that same connection so table changes are reported.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, IDENTITY, IDENTITY);
        // The factory comes from the builder's configuration, and config.name is used as the
        // database file name.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observers can watch only the table names listed in TABLES.
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Opens the database if needed; rows are deleted table by table with no surrounding
        // transaction, so a failure partway leaves the earlier tables already emptied.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        for (String table : TABLES) {
            db.execSQL("DELETE FROM `" + table + "`");
        }
    }

    @Override
    public DeviceInfoRepository getDeviceInfoRepository() {
        // Created on the first call and kept, so later calls return the same DAO object; the other
        // three getters work the same way.
        if (deviceInfoRepository == null) {
            deviceInfoRepository = new ZennonixDeviceInfoDaoImpl(this);
        }
        return deviceInfoRepository;
    }

    @Override
    public UserDao userDao() {
        if (userDao == null) {
            userDao = new UserDaoImpl(this);
        }
        return userDao;
    }

    @Override
    public JwtInfoDao jwtInfoDao() {
        if (jwtInfoDao == null) {
            jwtInfoDao = new JwtInfoDaoImpl(this);
        }
        return jwtInfoDao;
    }

    @Override
    public CrashStatsDao crashStatsDao() {
        if (crashStatsDao == null) {
            crashStatsDao = new CrashStatsDaoImpl(this);
        }
        return crashStatsDao;
    }
}
