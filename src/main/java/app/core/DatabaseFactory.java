/*
 * Supplies the single Room database behind getDatabase, which most other factories take as an
 * argument. Room.databaseBuilder needs the app context, so setAppContext must run before first
 * access, or getAppContext throws and no database is built.
 */
package app.core;

import com.zoho.apptics.core.AppticsDB;

import androidx.room.Room;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.analytics.core.DatabaseMigrations;

/**
 * Builds the database named zennonix-core.db from the app context and registers the 1→2, 1→3 and
 * 2→3 migrations.
 */
final class DatabaseFactory extends Lambda<AppticsDB> implements Function0<AppticsDB> {
    public static final DatabaseFactory instance = new DatabaseFactory();

    @Override
    public final AppticsDB invoke() {
        return Room.databaseBuilder(ZennonixServiceLocator.instance.getAppContext(), AppticsDB.class, "zennonix-core.db").addMigrations(DatabaseMigrations.getMigration1To2()).addMigrations(DatabaseMigrations.getMigration1To3()).addMigrations(DatabaseMigrations.getMigration2To3()).build();
    }

    DatabaseFactory() {
        super(0);
    }
}
