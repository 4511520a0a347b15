package app.crash;

import android.database.Cursor;

import j0.m0_2;
import j0.p0_2;
import j0.s0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import w3.s_2;

/**
 * Room data access for CrashStats; every write runs inside its own transaction.
 */
public final class CrashStatsDaoImpl implements CrashStatsDao {
    private final m0_2 database;
    private final s0_2 deleteFailedStatement;
    private final s0_2 deleteOldStatement;
    private final j0.k_2<CrashStats> insertAdapter;

    public CrashStatsDaoImpl(m0_2 database) {
        this.database = database;
        this.insertAdapter = new j0.k_2<CrashStats>(database) {
            @Override
            public String e() {
                // nullif(?, 0) turns a rowId of 0 into NULL, so a new row gets an id assigned by
                // SQLite instead of a fixed id of 0.
                return "INSERT OR ABORT INTO `CrashStats` (`deviceRowId`,`userRowId`,`rowId`,`crashJson`,`syncFailedCounter`,`sessionStartTime`) VALUES (?,?,nullif(?, 0),?,?,?)";
            }

            @Override
            public void i(n0.k_2 statement, CrashStats crashStats) {
                statement.B(1, crashStats.getDeviceRowId());
                statement.B(2, crashStats.getUserRowId());
                statement.B(3, crashStats.getRowId());
                // A null JSON value is bound as SQL NULL, because the string bind cannot take
                // null.
                if (crashStats.getCrashJson() == null) {
                    statement.Y(4);
                } else {
                    statement.x(4, crashStats.getCrashJson());
                }
                statement.B(5, crashStats.getSyncFailedCounter());
                statement.B(6, crashStats.getSessionStartTime());
            }
        };
        this.deleteFailedStatement = new s0_2(database) {
            @Override
            public String e() {
                return "DELETE FROM CrashStats WHERE syncFailedCounter >= ?";
            }
        };
        this.deleteOldStatement = new s0_2(database) {
            @Override
            public String e() {
                // A sessionStartTime of 0 marks the time as unset, so those rows are never removed
                // by age.
                return "DELETE FROM CrashStats WHERE sessionStartTime < ? AND sessionStartTime != 0";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteByRowIds(final List<Integer> list, a4.d_2<? super s_2> continuation) {
        // The statement is built on each call, because the number of placeholders depends on the
        // list size; for example, three ids give "IN (?,?,?)".
        return j0.f_2.b(this.database, true, new Callable<s_2>() {
            @Override
            public s_2 call() {
                StringBuilder builder = l0.d_2.b();
                builder.append("DELETE FROM CrashStats WHERE rowId IN (");
                l0.d_2.a(builder, list.size());
                builder.append(")");
                n0.k_2 statement = CrashStatsDaoImpl.this.database.f(builder.toString());
                int index = 1;
                for (Integer num : list) {
                    if (num == null) {
                        statement.Y(index);
                    } else {
                        statement.B(index, num.intValue());
                    }
                    index++;
                }
                // The transaction commits only if the statement completes; when it throws, the
                // finally block ends it without commit.
                CrashStatsDaoImpl.this.database.e();
                try {
                    statement.L();
                    CrashStatsDaoImpl.this.database.C();
                    return s_2.a;
                } finally {
                    CrashStatsDaoImpl.this.database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteSessionsBefore(final long sessionStartTime, a4.d_2<? super s_2> continuation) {
        return j0.f_2.b(this.database, true, new Callable<s_2>() {
            @Override
            public s_2 call() {
                // Takes the shared prepared statement, and it is released in the finally block
                // whether or not the delete succeeds.
                n0.k_2 statement = CrashStatsDaoImpl.this.deleteOldStatement.b();
                statement.B(1, sessionStartTime);
                CrashStatsDaoImpl.this.database.e();
                try {
                    statement.L();
                    CrashStatsDaoImpl.this.database.C();
                    return s_2.a;
                } finally {
                    CrashStatsDaoImpl.this.database.i();
                    CrashStatsDaoImpl.this.deleteOldStatement.h(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteSyncFailedFrom(final int syncFailedCounter, a4.d_2<? super s_2> continuation) {
        return j0.f_2.b(this.database, true, new Callable<s_2>() {
            @Override
            public s_2 call() {
                n0.k_2 statement = CrashStatsDaoImpl.this.deleteFailedStatement.b();
                statement.B(1, syncFailedCounter);
                CrashStatsDaoImpl.this.database.e();
                try {
                    statement.L();
                    CrashStatsDaoImpl.this.database.C();
                    return s_2.a;
                } finally {
                    CrashStatsDaoImpl.this.database.i();
                    CrashStatsDaoImpl.this.deleteFailedStatement.h(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object findNextCrash(final int deviceRowId, final int userRowId, final int afterRowId, a4.d_2<? super CrashStats> continuation) {
        final p0_2 query = p0_2.d("SELECT * FROM CrashStats WHERE deviceRowId = ? AND userRowId = ? AND rowId > ? LIMIT 1", 3);
        query.B(1, deviceRowId);
        query.B(2, userRowId);
        query.B(3, afterRowId);
        // This read runs outside a transaction; the query is released after the cursor is closed.
        return j0.f_2.a(this.database, false, l0.b_2.a(), new Callable<CrashStats>() {
            @Override
            public CrashStats call() {
                Cursor cursor = l0.b_2.c(CrashStatsDaoImpl.this.database, query, false, null);
                try {
                    int deviceRowIdIndex = l0.a_2.e(cursor, "deviceRowId");
                    int userRowIdIndex = l0.a_2.e(cursor, "userRowId");
                    int rowIdIndex = l0.a_2.e(cursor, "rowId");
                    int crashJsonIndex = l0.a_2.e(cursor, "crashJson");
                    int syncFailedCounterIndex = l0.a_2.e(cursor, "syncFailedCounter");
                    int sessionStartTimeIndex = l0.a_2.e(cursor, "sessionStartTime");
                    CrashStats crashStats = null;
                    // LIMIT 1 means at most one row; an empty cursor makes the result null.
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
                    query.n();
                }
            }
        }, continuation);
    }

    @Override
    public Object getCount(a4.d_2<? super Integer> continuation) {
        final p0_2 query = p0_2.d("SELECT COUNT(*) FROM CrashStats", 0);
        return j0.f_2.a(this.database, false, l0.b_2.a(), new Callable<Integer>() {
            @Override
            public Integer call() {
                // COUNT(*) always gives one row, so the null guard only matters if the cursor
                // comes back empty.
                Integer num = null;
                Cursor cursor = l0.b_2.c(CrashStatsDaoImpl.this.database, query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            num = Integer.valueOf(cursor.getInt(0));
                        }
                    }
                    return num;
                } finally {
                    cursor.close();
                    query.n();
                }
            }
        }, continuation);
    }

    @Override
    public Object getGroupedStats(a4.d_2<? super List<CrashStats>> continuation) {
        // SQLite lets GROUP BY return bare columns, so the non-key fields here come from one row
        // of each group, not from any set order.
        final p0_2 query = p0_2.d("SELECT * FROM CrashStats GROUP BY deviceRowId, userRowId", 0);
        return j0.f_2.a(this.database, false, l0.b_2.a(), new Callable<List<CrashStats>>() {
            @Override
            public List<CrashStats> call() {
                Cursor cursor = l0.b_2.c(CrashStatsDaoImpl.this.database, query, false, null);
                try {
                    int deviceRowIdIndex = l0.a_2.e(cursor, "deviceRowId");
                    int userRowIdIndex = l0.a_2.e(cursor, "userRowId");
                    int rowIdIndex = l0.a_2.e(cursor, "rowId");
                    int crashJsonIndex = l0.a_2.e(cursor, "crashJson");
                    int syncFailedCounterIndex = l0.a_2.e(cursor, "syncFailedCounter");
                    int sessionStartTimeIndex = l0.a_2.e(cursor, "sessionStartTime");
                    // The list is sized up front from the cursor's row count.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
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
                    query.n();
                }
            }
        }, continuation);
    }

    @Override
    public Object incrementSyncFailedCounter(final List<Integer> list, a4.d_2<? super s_2> continuation) {
        return j0.f_2.b(this.database, true, new Callable<s_2>() {
            @Override
            public s_2 call() {
                StringBuilder builder = l0.d_2.b();
                // The counter grows by 1 per call, and deleteSyncFailedFrom later drops rows at or
                // above a threshold.
                builder.append("UPDATE CrashStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId in (");
                l0.d_2.a(builder, list.size());
                builder.append(")");
                n0.k_2 statement = CrashStatsDaoImpl.this.database.f(builder.toString());
                int index = 1;
                for (Integer num : list) {
                    if (num == null) {
                        statement.Y(index);
                    } else {
                        statement.B(index, num.intValue());
                    }
                    index++;
                }
                CrashStatsDaoImpl.this.database.e();
                try {
                    statement.L();
                    CrashStatsDaoImpl.this.database.C();
                    return s_2.a;
                } finally {
                    CrashStatsDaoImpl.this.database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final CrashStats crashStats, a4.d_2<? super Long> continuation) {
        return j0.f_2.b(this.database, true, new Callable<Long>() {
            @Override
            public Long call() {
                CrashStatsDaoImpl.this.database.e();
                try {
                    // Returns the rowid of the new row.
                    long insertedId = CrashStatsDaoImpl.this.insertAdapter.k(crashStats);
                    CrashStatsDaoImpl.this.database.C();
                    return Long.valueOf(insertedId);
                } finally {
                    CrashStatsDaoImpl.this.database.i();
                }
            }
        }, continuation);
    }
}
