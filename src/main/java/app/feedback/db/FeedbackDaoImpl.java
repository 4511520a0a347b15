/*
 * Implements feedback storage on a Room database by binding entity fields to fixed SQL statements
 * and reading one cursor row back into an entity. The constructor builds every statement adapter
 * once. The delete and update methods assert they are off the main thread and run inside a
 * transaction that commits only when the statement does not throw. Lookup by row id returns the
 * first matching row or null. Both text columns carry SQL NULL for null strings, in both
 * directions.
 */
package app.feedback.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

public final class FeedbackDaoImpl implements FeedbackDao {
  /**
   * The database behind every adapter and query; it supplies the transactions and the main-thread
   * check used below.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<app.feedback.db.FeedbackEntity> __insertionAdapterOfFeedbackEntity;

  private final EntityDeletionOrUpdateAdapter<app.feedback.db.FeedbackEntity> __deletionAdapterOfFeedbackEntity;

  private final EntityDeletionOrUpdateAdapter<app.feedback.db.FeedbackEntity> __updateAdapterOfFeedbackEntity;

  public FeedbackDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedbackEntity = new EntityInsertionAdapter<app.feedback.db.FeedbackEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif maps a rowId of 0 to NULL, so an entity left at its default id is inserted with a
        // NULL rowId rather than 0; OR ABORT cancels the statement on a constraint conflict.
        return "INSERT OR ABORT INTO `FeedbackEntity` (`deviceRowId`,`userRowId`,`rowId`,`feedbackId`,`feedInfoJson`,`guestMam`,`syncFailedCounter`) VALUES (?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final app.feedback.db.FeedbackEntity entity) {
        // Slot order follows the column list: device, user, rowId, feedbackId, the two strings,
        // then the counter.
        statement.bindLong(1, entity.getDeviceRowId());
        statement.bindLong(2, entity.getUserRowId());
        statement.bindLong(3, entity.getRowId());
        // feedbackId is a long and is bound without narrowing.
        statement.bindLong(4, entity.getFeedbackId());
        if (entity.getFeedInfoJson() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFeedInfoJson());
        }
        if (entity.getGuestMam() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getGuestMam());
        }
        statement.bindLong(7, entity.getSyncFailedCounter());
      }
    };
    this.__deletionAdapterOfFeedbackEntity = new EntityDeletionOrUpdateAdapter<app.feedback.db.FeedbackEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches only on rowId; the other fields of the entity are not used.
        return "DELETE FROM `FeedbackEntity` WHERE `rowId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final app.feedback.db.FeedbackEntity entity) {
        statement.bindLong(1, entity.getRowId());
      }
    };
    this.__updateAdapterOfFeedbackEntity = new EntityDeletionOrUpdateAdapter<app.feedback.db.FeedbackEntity>(__db) {
      @Override
      public String createQuery() {
        // rowId is both set and matched: slots 3 and 8 carry the same value, so the row is found
        // by its current id and keeps it.
        return "UPDATE OR ABORT `FeedbackEntity` SET `deviceRowId` = ?,`userRowId` = ?,`rowId` = ?,`feedbackId` = ?,`feedInfoJson` = ?,`guestMam` = ?,`syncFailedCounter` = ? WHERE `rowId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final app.feedback.db.FeedbackEntity entity) {
        statement.bindLong(1, entity.getDeviceRowId());
        statement.bindLong(2, entity.getUserRowId());
        statement.bindLong(3, entity.getRowId());
        statement.bindLong(4, entity.getFeedbackId());
        if (entity.getFeedInfoJson() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFeedInfoJson());
        }
        if (entity.getGuestMam() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getGuestMam());
        }
        statement.bindLong(7, entity.getSyncFailedCounter());
        // WHERE slot; if no row has this rowId the update changes nothing.
        statement.bindLong(8, entity.getRowId());
      }
    };
  }

  /**
   * Returns no converter classes, since every column is bound and read as a plain int, long or
   * String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public FeedbackEntity getByRowId(final int rowId) {
    // The upper-case table name still reaches the FeedbackEntity table, because SQLite matches
    // identifiers without regard to case.
    final String _sql = "SELECT * FROM FEEDBACKENTITY WHERE rowId = ?";
    // Pooled query object with one argument slot; the finally block must release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, rowId);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once; a missing column throws instead of reading
      // the wrong data.
      final int _cursorIndexOfDeviceRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceRowId");
      final int _cursorIndexOfUserRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "userRowId");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfFeedbackId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackId");
      final int _cursorIndexOfFeedInfoJson = CursorUtil.getColumnIndexOrThrow(_cursor, "feedInfoJson");
      final int _cursorIndexOfGuestMam = CursorUtil.getColumnIndexOrThrow(_cursor, "guestMam");
      final int _cursorIndexOfSyncFailedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "syncFailedCounter");
      final FeedbackEntity _result;
      // Only the first row is read, and if no row has this id the method returns null, so callers
      // must check for null.
      if (_cursor.moveToFirst()) {
        final int _tmpDeviceRowId;
        _tmpDeviceRowId = _cursor.getInt(_cursorIndexOfDeviceRowId);
        final int _tmpUserRowId;
        _tmpUserRowId = _cursor.getInt(_cursorIndexOfUserRowId);
        // deviceRowId and userRowId are constructor arguments, so they are read before the entity
        // exists; the rest go through setters.
        _result = new FeedbackEntity(_tmpDeviceRowId,_tmpUserRowId);
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _result.setRowId(_tmpRowId);
        final long _tmpFeedbackId;
        // Read as a long to match the field, so large ids are not truncated to int.
        _tmpFeedbackId = _cursor.getLong(_cursorIndexOfFeedbackId);
        _result.setFeedbackId(_tmpFeedbackId);
        final String _tmpFeedInfoJson;
        // SQL NULL becomes null, replacing the "" default the constructor leaves.
        if (_cursor.isNull(_cursorIndexOfFeedInfoJson)) {
          _tmpFeedInfoJson = null;
        } else {
          _tmpFeedInfoJson = _cursor.getString(_cursorIndexOfFeedInfoJson);
        }
        _result.setFeedInfoJson(_tmpFeedInfoJson);
        final String _tmpGuestMam;
        if (_cursor.isNull(_cursorIndexOfGuestMam)) {
          _tmpGuestMam = null;
        } else {
          _tmpGuestMam = _cursor.getString(_cursorIndexOfGuestMam);
        }
        _result.setGuestMam(_tmpGuestMam);
        final int _tmpSyncFailedCounter;
        _tmpSyncFailedCounter = _cursor.getInt(_cursorIndexOfSyncFailedCounter);
        _result.setSyncFailedCounter(_tmpSyncFailedCounter);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final FeedbackEntity feedbackEntity) {
    // Room throws here when this is called on the main thread, unless the database was built to
    // allow that.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Deletes by the entity's rowId; its affected-row count is discarded, so a missing row
      // raises no error.
      __deletionAdapterOfFeedbackEntity.handle(feedbackEntity);
      // If handle throws, this line is skipped and endTransaction rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FeedbackEntity feedbackEntity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Binds every field plus the WHERE rowId; an entity whose rowId matches no row updates
      // nothing and raises no error.
      __updateAdapterOfFeedbackEntity.handle(feedbackEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
