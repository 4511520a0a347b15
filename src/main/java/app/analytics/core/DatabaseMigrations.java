package app.analytics.core;

import jvmrt.Checks;
import roomdb.SchemaMigration;
import sqlitedb.WritableDatabase;

/**
 * Schema upgrades for the analytics database. Each ALTER adds a NOT NULL column, which SQLite
 * allows only when a default is given, so existing rows get 0.
 */
public final class DatabaseMigrations {

    private static final SchemaMigration migration1To2 = new SchemaMigration(1, 2) {
        @Override
        public void migrate(WritableDatabase database) {
            Checks.checkParameterNotNull(database, "database");
            database.execute("ALTER TABLE ZennonixUserInfo ADD COLUMN fromOldSDK INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final SchemaMigration migration2To3 = new SchemaMigration(2, 3) {
        @Override
        public void migrate(WritableDatabase database) {
            Checks.checkParameterNotNull(database, "database");
            database.execute("ALTER TABLE EngagementStats ADD COLUMN sessionStartTime INTEGER NOT NULL DEFAULT 0");
            database.execute("ALTER TABLE CrashStats ADD COLUMN sessionStartTime INTEGER NOT NULL DEFAULT 0");
            database.execute("ALTER TABLE NonFatalStats ADD COLUMN sessionStartTime INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * A direct 1-to-3 path must apply the union of the 1-to-2 and 2-to-3 changes. Keep it in step
     * when either of those changes, or upgraded databases will differ.
     */
    private static final SchemaMigration migration1To3 = new SchemaMigration(1, 3) {
        @Override
        public void migrate(WritableDatabase database) {
            Checks.checkParameterNotNull(database, "database");

            database.execute("ALTER TABLE EngagementStats ADD COLUMN sessionStartTime INTEGER NOT NULL DEFAULT 0");

            database.execute("ALTER TABLE ZennonixUserInfo ADD COLUMN fromOldSDK INTEGER NOT NULL DEFAULT 0");
            database.execute("ALTER TABLE CrashStats ADD COLUMN sessionStartTime INTEGER NOT NULL DEFAULT 0");
            database.execute("ALTER TABLE NonFatalStats ADD COLUMN sessionStartTime INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final SchemaMigration getMigration1To2() {
        return migration1To2;
    }

    public static final SchemaMigration getMigration2To3() {
        return migration2To3;
    }

    public static final SchemaMigration getMigration1To3() {
        return migration1To3;
    }
}
