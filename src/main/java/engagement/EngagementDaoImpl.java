/*
 * Implements EngagementDao over a Room database with hand-written SQL against the EngagementStats
 * table. The constructor builds one adapter or shared statement per write. Each write method
 * acquires its statement, binds the arguments, runs it inside a begin/setSuccessful/end
 * transaction and releases the statement, all through CoroutinesRoom.execute so the work runs away
 * from the caller and then resumes the continuation. Reads acquire a RoomSQLiteQuery, run it with
 * a cancellation signal, map at most one row into an EngagementStats and release the query
 * afterwards. Rows are ordered by rowId, so "latest" and "previous" mean the highest rowId and the
 * next-lower rowId.
 */
package engagement;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class EngagementDaoImpl implements EngagementDao {
    /**
     * Every statement and query runs against this database, and it owns the transaction that each
     * write opens and ends.
     */
    private final RoomDatabase database;
    /**
     * Binds the six entity columns in table order; insert uses it.
     */
    private final EntityInsertionAdapter<EngagementStats> insertAdapter;
    private final SharedSQLiteStatement incrementStatement;
    private final SharedSQLiteStatement deleteByIdStatement;
    private final SharedSQLiteStatement deleteFailedStatement;
    /**
     * Binds the same six columns, then binds rowId again as the seventh argument, which feeds the
     * WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<EngagementStats> updateAdapter;
    private final SharedSQLiteStatement deleteBeforeStatement;

    /**
     * Returns no converter classes, since every column bound or read here is an int, a long or a
     * String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public EngagementDaoImpl(RoomDatabase db) {
        database = db;
        insertAdapter = new EntityInsertionAdapter<EngagementStats>(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores a rowId of 0, which is the default for a new
                // EngagementStats, as NULL rather than 0. OR ABORT makes a constraint conflict
                // abort with an exception, so the surrounding transaction rolls back because
                // setTransactionSuccessful is never reached.
                return "INSERT OR ABORT INTO `EngagementStats` (`deviceRowId`,`userRowId`,`rowId`,`sessionStartTime`,`statsJson`,`syncFailedCounter`) VALUES (?,?,nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EngagementStats engagementStats) {
                statement.bindLong(1, engagementStats.getDeviceRowId());
                statement.bindLong(2, engagementStats.getUserRowId());
                statement.bindLong(3, engagementStats.getRowId());
                statement.bindLong(4, engagementStats.getSessionStartTime());
                // statsJson can be null after reading a NULL column, and bindString does not
                // accept null, so the value is bound as SQL NULL instead.
                if (engagementStats.getStatsJson() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, engagementStats.getStatsJson());
                }
                statement.bindLong(6, engagementStats.getSyncFailedCounter());
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<EngagementStats>(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `EngagementStats` SET `deviceRowId` = ?,`userRowId` = ?,`rowId` = ?,`sessionStartTime` = ?,`statsJson` = ?,`syncFailedCounter` = ? WHERE `rowId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EngagementStats engagementStats) {
                statement.bindLong(1, engagementStats.getDeviceRowId());
                statement.bindLong(2, engagementStats.getUserRowId());
                statement.bindLong(3, engagementStats.getRowId());
                statement.bindLong(4, engagementStats.getSessionStartTime());
                if (engagementStats.getStatsJson() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, engagementStats.getStatsJson());
                }
                statement.bindLong(6, engagementStats.getSyncFailedCounter());
                // The seventh placeholder is the WHERE rowId, so the update targets the row with
                // the object's current rowId; position 3 rewrites rowId with that same value.
                statement.bindLong(7, engagementStats.getRowId());
            }
        };
        incrementStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The increment happens inside SQL, so the current counter never has to be read
                // first; an id that matches no row changes nothing.
                return "UPDATE EngagementStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId = ?";
            }
        };
        deleteByIdStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM EngagementStats WHERE rowId = ?";
            }
        };
        deleteFailedStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Deletes rows whose counter has reached the threshold: with 3, rows with counters
                // 3 and 5 are removed and a row with 2 is kept.
                return "DELETE FROM EngagementStats WHERE syncFailedCounter >= ?";
            }
        };
        deleteBeforeStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Rows whose sessionStartTime is 0 are never removed here: with a cutoff of 1000,
                // a row at 500 is deleted, and rows at 0 and at 1000 are kept.
                return "DELETE FROM EngagementStats WHERE sessionStartTime < ? AND sessionStartTime != 0";
            }
        };
    }

    @Override
    public Object insert(final EngagementStats engagementStats, Continuation<? super Unit> continuation) {
        // true marks this as transactional work for CoroutinesRoom. The callable also opens its
        // own transaction, so the insert commits only when no exception escapes before
        // setTransactionSuccessful.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                EngagementDaoImpl.this.database.beginTransaction();
                try {
                    EngagementDaoImpl.this.insertAdapter.insert(engagementStats);
                    EngagementDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction in finally commits when the transaction was marked successful
                    // and rolls back otherwise, so a failed insert leaves nothing behind.
                    EngagementDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteBeforeSessionStart(final long sessionStartTime, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is acquired and bound before the transaction starts and
                // released in finally, so it goes back for reuse even when the delete throws.
                SupportSQLiteStatement statement = EngagementDaoImpl.this.deleteBeforeStatement.acquire();
                statement.bindLong(1, sessionStartTime);
                EngagementDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    EngagementDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    EngagementDaoImpl.this.database.endTransaction();
                    // The statement is released after endTransaction, once it has finished
                    // executing.
                    EngagementDaoImpl.this.deleteBeforeStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getPreviousById(final int id, Continuation<? super EngagementStats> continuation) {
        // Picks the row with the largest rowId below id: with rows 3, 5 and 9, id 9 yields 5 and
        // id 3 yields null. The query is acquired here and released inside the callable, after the
        // cursor closes.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM EngagementStats WHERE rowId < ? ORDER BY rowId DESC LIMIT 1", 1);
        sql.bindLong(1, id);
        // The signal lets cancelling the calling coroutine also cancel the running query.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // false, because a single read needs no transaction.
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<EngagementStats>() {
            @Override
            public EngagementStats call() {
                EngagementStats engagementStats = null;
                Cursor cursor = DBUtil.query(EngagementDaoImpl.this.database, sql, false, null);
                try {
                    // Columns are looked up by name and the lookup throws if one is missing, so a
                    // schema mismatch shows up as an exception rather than as misread data.
                    int deviceRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
                    int userRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int sessionStartTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
                    int statsJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statsJson");
                    int syncFailedCounterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
                    // An empty result leaves engagementStats null, which is what the caller
                    // receives when no earlier row exists.
                    if (cursor.moveToFirst()) {
                        // deviceRowId and userRowId go through the constructor because those
                        // fields are final; the remaining fields are set afterwards.
                        engagementStats = new EngagementStats(cursor.getInt(deviceRowIdIndex), cursor.getInt(userRowIdIndex));
                        engagementStats.setRowId(cursor.getInt(rowIdIndex));
                        engagementStats.setSessionStartTime(cursor.getLong(sessionStartTimeIndex));
                        // A NULL column becomes null here, not the constructor's default value.
                        engagementStats.setStatsJson(cursor.isNull(statsJsonIndex) ? null : cursor.getString(statsJsonIndex));
                        engagementStats.setSyncFailedCounter(cursor.getInt(syncFailedCounterIndex));
                    }
                } finally {
                    cursor.close();
                    // release hands the query object back to Room, so it must not be touched after
                    // this.
                    sql.release();
                }
                return engagementStats;
            }
        }, continuation);
    }

    @Override
    public Object deleteFailedSyncs(final int limit, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = EngagementDaoImpl.this.deleteFailedStatement.acquire();
                // limit is the counter threshold, not a number of rows to delete.
                statement.bindLong(1, limit);
                EngagementDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    EngagementDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    EngagementDaoImpl.this.database.endTransaction();
                    EngagementDaoImpl.this.deleteFailedStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getLatest(Continuation<? super EngagementStats> continuation) {
        // Same mapping as getPreviousById but with no upper bound on rowId: returns the row with
        // the highest rowId, or null when the table is empty.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM EngagementStats ORDER BY rowId DESC LIMIT 1", 0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<EngagementStats>() {
            @Override
            public EngagementStats call() {
                EngagementStats engagementStats = null;
                Cursor cursor = DBUtil.query(EngagementDaoImpl.this.database, sql, false, null);
                try {
                    int deviceRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
                    int userRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int sessionStartTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
                    int statsJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statsJson");
                    int syncFailedCounterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
                    if (cursor.moveToFirst()) {
                        engagementStats = new EngagementStats(cursor.getInt(deviceRowIdIndex), cursor.getInt(userRowIdIndex));
                        engagementStats.setRowId(cursor.getInt(rowIdIndex));
                        engagementStats.setSessionStartTime(cursor.getLong(sessionStartTimeIndex));
                        engagementStats.setStatsJson(cursor.isNull(statsJsonIndex) ? null : cursor.getString(statsJsonIndex));
                        engagementStats.setSyncFailedCounter(cursor.getInt(syncFailedCounterIndex));
                    }
                } finally {
                    cursor.close();
                    sql.release();
                }
                return engagementStats;
            }
        }, continuation);
    }

    @Override
    public Object incrementSyncFailedCounter(final int id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = EngagementDaoImpl.this.incrementStatement.acquire();
                statement.bindLong(1, id);
                EngagementDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    EngagementDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    EngagementDaoImpl.this.database.endTransaction();
                    EngagementDaoImpl.this.incrementStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteById(final int id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = EngagementDaoImpl.this.deleteByIdStatement.acquire();
                // Deleting an id that no longer exists affects no rows and raises no error.
                statement.bindLong(1, id);
                EngagementDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    EngagementDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    EngagementDaoImpl.this.database.endTransaction();
                    EngagementDaoImpl.this.deleteByIdStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object count(Continuation<? super Integer> continuation) {
        // COUNT(*) returns one row even for an empty table, so the result there is 0; null comes
        // back only if no row or a NULL value is returned.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM EngagementStats", 0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer num = null;
                Cursor cursor = DBUtil.query(EngagementDaoImpl.this.database, sql, false, null);
                try {
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : num;
                } finally {
                    cursor.close();
                    sql.release();
                }
            }
        }, continuation);
    }
}
