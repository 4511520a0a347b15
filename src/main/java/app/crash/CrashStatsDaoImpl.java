/*
 * Implements crash record table access for Room. Each operation wraps its SQL in a Callable and
 * passes it to CoroutinesRoom.execute, which runs it for a coroutine caller and returns the result
 * through the continuation. Writes run with the inTransaction flag and also open an explicit
 * transaction, which is marked successful only after the statement finishes. The fixed-text
 * deletes reuse SharedSQLiteStatement objects that are acquired and released on each call, and the
 * list-based delete and update compile a fresh statement sized to the list. Reads take a pooled
 * RoomSQLiteQuery, bind it before execution, and release it together with the cursor.
 */
package app.crash;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class CrashStatsDaoImpl implements CrashStatsDao {
    /**
     * All statements and queries below run against this database, and it also owns the
     * transactions opened inside each Callable.
     */
    private final RoomDatabase database;
    /**
     * Reusable statement for deleteSyncFailedFrom, which must be released after each acquire so
     * that later calls can get the cached statement again.
     */
    private final SharedSQLiteStatement deleteFailedStatement;
    /**
     * Reusable statement for deleteSessionsBefore, acquired and released the same way.
     */
    private final SharedSQLiteStatement deleteOldStatement;
    /**
     * Binds one CrashStats into the six-column insert used by insert().
     */
    private final EntityInsertionAdapter<CrashStats> insertAdapter;

    public CrashStatsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<CrashStats>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a rowId of 0 into NULL, so a record that was never given a
                // row id is written with a NULL rowId instead of 0, and any other value is written
                // as given. OR ABORT makes a constraint conflict fail the statement.
                return "INSERT OR ABORT INTO `CrashStats` (`deviceRowId`,`userRowId`,`rowId`,`crashJson`,`syncFailedCounter`,`sessionStartTime`) VALUES (?,?,nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CrashStats crashStats) {
                // The bind indexes follow the column list in createQuery: 1 device, 2 user, 3
                // rowId, 4 JSON, 5 counter, 6 start time.
                statement.bindLong(1, crashStats.getDeviceRowId());
                statement.bindLong(2, crashStats.getUserRowId());
                statement.bindLong(3, crashStats.getRowId());
                // A null JSON is bound as SQL NULL rather than passed to bindString.
                if (crashStats.getCrashJson() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, crashStats.getCrashJson());
                }
                statement.bindLong(5, crashStats.getSyncFailedCounter());
                statement.bindLong(6, crashStats.getSessionStartTime());
            }
        };
        this.deleteFailedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every record whose failure count has reached the bound threshold. With
                // threshold 3, counts of 3 and above are deleted and a count of 2 is kept.
                return "DELETE FROM CrashStats WHERE syncFailedCounter >= ?";
            }
        };
        this.deleteOldStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes records that started before the bound cutoff but keeps a start time of
                // 0. With cutoff 1000, a time of 500 is deleted while 0 and 1500 remain.
                return "DELETE FROM CrashStats WHERE sessionStartTime < ? AND sessionStartTime != 0";
            }
        };
    }

    /**
     * Reports that this DAO needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteByRowIds(final List<Integer> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("DELETE FROM CrashStats WHERE rowId IN (");
                // Adds one placeholder per list element, so [3, 7] gives DELETE FROM CrashStats
                // WHERE rowId IN (?,?). Because the SQL text changes with the list size, it is
                // compiled on each call instead of shared.
                StringUtil.appendPlaceholders(builder, list.size());
                builder.append(")");
                SupportSQLiteStatement statement = CrashStatsDaoImpl.this.database.compileStatement(builder.toString());
                int index = 1;
                // Placeholders are 1-based, so index starts at 1 and advances once per element. A
                // null element binds NULL, which matches no rowId in an IN test.
                for (Integer num : list) {
                    if (num == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindLong(index, num.intValue());
                    }
                    index++;
                }
                CrashStatsDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    // Marking success before endTransaction makes the change commit. If
                    // executeUpdateDelete throws, this step is skipped and endTransaction in the
                    // finally block rolls the change back.
                    CrashStatsDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    CrashStatsDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteSessionsBefore(final long sessionStartTime, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // acquire hands out the cached statement when it is free. The finally block
                // releases it even on failure so that the next call can reuse it.
                SupportSQLiteStatement statement = CrashStatsDaoImpl.this.deleteOldStatement.acquire();
                statement.bindLong(1, sessionStartTime);
                CrashStatsDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    CrashStatsDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    CrashStatsDaoImpl.this.database.endTransaction();
                    // Release comes after endTransaction, so the statement stays held until the
                    // transaction has ended.
                    CrashStatsDaoImpl.this.deleteOldStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteSyncFailedFrom(final int syncFailedCounter, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = CrashStatsDaoImpl.this.deleteFailedStatement.acquire();
                // The threshold fills the single placeholder, so 5 removes records that failed
                // five or more times.
                statement.bindLong(1, syncFailedCounter);
                CrashStatsDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    CrashStatsDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    CrashStatsDaoImpl.this.database.endTransaction();
                    CrashStatsDaoImpl.this.deleteFailedStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object findNextCrash(final int deviceRowId, final int userRowId, final int afterRowId, Continuation<? super CrashStats> continuation) {
        // The query is acquired and bound on the caller's side and released in the Callable's
        // finally block, so each call uses it exactly once.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CrashStats WHERE deviceRowId = ? AND userRowId = ? AND rowId > ? LIMIT 1", 3);
        query.bindLong(1, deviceRowId);
        query.bindLong(2, userRowId);
        query.bindLong(3, afterRowId);
        // false means no transaction is opened for this read. The cancellation signal lets the
        // query stop if the coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<CrashStats>() {
            @Override
            public CrashStats call() {
                Cursor cursor = DBUtil.query(CrashStatsDaoImpl.this.database, query, false, null);
                try {
                    // Column positions are looked up by name, so they do not depend on the table's
                    // column order, and a missing column throws.
                    int deviceRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
                    int userRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int crashJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "crashJson");
                    int syncFailedCounterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
                    int sessionStartTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
                    CrashStats crashStats = null;
                    // Only the first row is read. With no row, crashStats stays null and null is
                    // returned.
                    if (cursor.moveToFirst()) {
                        CrashStats row = new CrashStats(cursor.getInt(deviceRowIdIndex), cursor.getInt(userRowIdIndex));
                        row.setRowId(cursor.getInt(rowIdIndex));
                        row.setCrashJson(cursor.isNull(crashJsonIndex) ? null : cursor.getString(crashJsonIndex));
                        row.setSyncFailedCounter(cursor.getInt(syncFailedCounterIndex));
                        row.setSessionStartTime(cursor.getLong(sessionStartTimeIndex));
                        crashStats = row;
                    }
                    return crashStats;
                } finally {
                    cursor.close();
                    // Releasing returns the query to Room's shared pool, so it must not be used
                    // after this point.
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getCount(Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM CrashStats", 0);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer num = null;
                Cursor cursor = DBUtil.query(CrashStatsDaoImpl.this.database, query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            num = Integer.valueOf(cursor.getInt(0));
                        }
                    }
                    return num;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getGroupedStats(Continuation<? super List<CrashStats>> continuation) {
        // With SELECT * and GROUP BY, SQLite returns one row per device and user pair and takes
        // the other columns from a single row of that group. So rowId, JSON, counter and start
        // time describe one record of the pair, not a combination of them.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CrashStats GROUP BY deviceRowId, userRowId", 0);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<CrashStats>>() {
            @Override
            public List<CrashStats> call() {
                Cursor cursor = DBUtil.query(CrashStatsDaoImpl.this.database, query, false, null);
                try {
                    int deviceRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
                    int userRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int crashJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "crashJson");
                    int syncFailedCounterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
                    int sessionStartTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
                    // Sized to the row count. An empty table yields an empty list, never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row
                    // exactly once.
                    while (cursor.moveToNext()) {
                        CrashStats crashStats = new CrashStats(cursor.getInt(deviceRowIdIndex), cursor.getInt(userRowIdIndex));
                        crashStats.setRowId(cursor.getInt(rowIdIndex));
                        crashStats.setCrashJson(cursor.isNull(crashJsonIndex) ? null : cursor.getString(crashJsonIndex));
                        crashStats.setSyncFailedCounter(cursor.getInt(syncFailedCounterIndex));
                        crashStats.setSessionStartTime(cursor.getLong(sessionStartTimeIndex));
                        arrayList.add(crashStats);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object incrementSyncFailedCounter(final List<Integer> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("UPDATE CrashStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId in (");
                StringUtil.appendPlaceholders(builder, list.size());
                builder.append(")");
                // As in deleteByRowIds, the number of placeholders follows the list size, so the
                // statement is compiled on each call. A rowId listed twice is still incremented
                // only once, because IN matches each row once.
                SupportSQLiteStatement statement = CrashStatsDaoImpl.this.database.compileStatement(builder.toString());
                int index = 1;
                for (Integer num : list) {
                    if (num == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindLong(index, num.intValue());
                    }
                    index++;
                }
                CrashStatsDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    CrashStatsDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    CrashStatsDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final CrashStats crashStats, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() {
                CrashStatsDaoImpl.this.database.beginTransaction();
                try {
                    // A conflict under OR ABORT throws here, which skips setTransactionSuccessful
                    // so that nothing is committed.
                    long insertedId = CrashStatsDaoImpl.this.insertAdapter.insertAndReturnId(crashStats);
                    CrashStatsDaoImpl.this.database.setTransactionSuccessful();
                    return Long.valueOf(insertedId);
                } finally {
                    CrashStatsDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
