/*
 * Declares the Room database that hands out four DAOs, for device info, users, tokens and crash
 * stats. AppticsDB_Impl subclasses it and creates each DAO on first request.
 */
package com.zoho.apptics.core;

import androidx.room.RoomDatabase;

import app.crash.CrashStatsDao;
import app.jwt.JwtInfoDao;
import app.zennonix.db.DeviceInfoRepository;
import user.UserDao;

/**
 * The SDK's Room database, zennonix-core.db. AppticsDB_Impl holds its schema and hands out the DAOs.
 */
public abstract class AppticsDB extends RoomDatabase {
    public abstract DeviceInfoRepository getDeviceInfoRepository();

    public abstract UserDao userDao();

    public abstract JwtInfoDao jwtInfoDao();

    public abstract CrashStatsDao crashStatsDao();
}
