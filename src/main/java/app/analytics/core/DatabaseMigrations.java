/*
 * Holds Room schema migrations: 1 to 2 adds a fromOldSDK flag to ZennonixUserInfo, 2 to 3 adds
 * sessionStartTime to EngagementStats, CrashStats and NonFatalStats, and 1 to 3 applies both
 * changes in one step. Each migration is a single static object exposed through its own getter.
 */
package app.analytics.core;

import kotlin.jvm.internal.Intrinsics;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class DatabaseMigrations {

    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // SQLite only accepts an added NOT NULL column when it has a non-null default, so
            // every existing row gets 0.
            database.execSQL("ALTER TABLE ZennonixUserInfo ADD COLUMN fromOldSDK INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("ALTER TABLE EngagementStats ADD COLUMN sessionStartTime INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE CrashStats ADD COLUMN sessionStartTime INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE NonFatalStats ADD COLUMN sessionStartTime INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration migration1To3 = new Migration(1, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");

            // Runs the same four ALTER statements as the 1-to-2 and 2-to-3 migrations together;
            // each touches a different table, so their order does not matter, but a change to
            // either step has to be made here as well.
            database.execSQL("ALTER TABLE EngagementStats ADD COLUMN sessionStartTime INTEGER NOT NULL DEFAULT 0");

            database.execSQL("ALTER TABLE ZennonixUserInfo ADD COLUMN fromOldSDK INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE CrashStats ADD COLUMN sessionStartTime INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE NonFatalStats ADD COLUMN sessionStartTime INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration getMigration1To2() {
        return migration1To2;
    }

    public static final Migration getMigration2To3() {
        return migration2To3;
    }

    public static final Migration getMigration1To3() {
        return migration1To3;
    }
}
