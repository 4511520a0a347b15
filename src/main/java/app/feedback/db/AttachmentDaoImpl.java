/*
 * Implements attachment storage on a Room database by pairing fixed SQL strings with code that
 * binds entity fields to statement slots and reads cursor columns back into entities. The
 * constructor builds every statement adapter once, and each DAO method then asserts it is off the
 * main thread and runs its statement. The write methods wrap their work in a transaction that
 * commits only when no exception is thrown. Booleans travel as 0/1 integers and a null file URI as
 * SQL NULL, in both directions. Bulk deletion by feedback row id removes only attachments whose
 * sync failure count has reached 3.
 */
package app.feedback.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AttachmentDaoImpl implements AttachmentDao {
  /**
   * The database behind every adapter and query; it supplies the transactions and the main-thread
   * check used below.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<app.feedback.db.AttachmentEntity> __insertionAdapterOfAttachmentEntity;

  private final EntityDeletionOrUpdateAdapter<app.feedback.db.AttachmentEntity> __deletionAdapterOfAttachmentEntity;

  private final EntityDeletionOrUpdateAdapter<app.feedback.db.AttachmentEntity> __updateAdapterOfAttachmentEntity;

  /**
   * Room hands out this compiled statement through acquire and takes it back through release, so
   * the purge SQL is not prepared again on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByFeedbackRowId;

  public AttachmentDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttachmentEntity = new EntityInsertionAdapter<app.feedback.db.AttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a rowId of 0 into NULL, so an entity left at its default id is inserted
        // with a NULL rowId rather than 0; OR ABORT cancels the statement on a constraint
        // conflict.
        return "INSERT OR ABORT INTO `AttachmentEntity` (`feedbackRowId`,`rowId`,`fileUri`,`isLogFile`,`isDiagnosticsFile`,`isImageFile`,`syncFailedCounter`) VALUES (?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final app.feedback.db.AttachmentEntity entity) {
        // Slot order must match the column list in the SQL: 1 feedbackRowId, 2 rowId, 3 fileUri,
        // then the three flags and the counter.
        statement.bindLong(1, entity.getFeedbackRowId());
        statement.bindLong(2, entity.getRowId());
        // A null URI is stored as SQL NULL, which the read path maps back to null.
        if (entity.getFileUri() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFileUri());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0.
        _tmp = entity.isLogFile() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isDiagnosticsFile() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isImageFile() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        statement.bindLong(7, entity.getSyncFailedCounter());
      }
    };
    this.__deletionAdapterOfAttachmentEntity = new EntityDeletionOrUpdateAdapter<app.feedback.db.AttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches only on rowId; the other fields of the passed entity are not used.
        return "DELETE FROM `AttachmentEntity` WHERE `rowId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final app.feedback.db.AttachmentEntity entity) {
        statement.bindLong(1, entity.getRowId());
      }
    };
    this.__updateAdapterOfAttachmentEntity = new EntityDeletionOrUpdateAdapter<app.feedback.db.AttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        // rowId is both set and matched: slot 8 carries the same value as slot 2, so the row is
        // found by its current id and keeps it.
        return "UPDATE OR ABORT `AttachmentEntity` SET `feedbackRowId` = ?,`rowId` = ?,`fileUri` = ?,`isLogFile` = ?,`isDiagnosticsFile` = ?,`isImageFile` = ?,`syncFailedCounter` = ? WHERE `rowId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final app.feedback.db.AttachmentEntity entity) {
        statement.bindLong(1, entity.getFeedbackRowId());
        statement.bindLong(2, entity.getRowId());
        if (entity.getFileUri() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFileUri());
        }
        final int _tmp;
        _tmp = entity.isLogFile() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isDiagnosticsFile() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isImageFile() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        statement.bindLong(7, entity.getSyncFailedCounter());
        // WHERE slot; if no row has this rowId the update changes nothing.
        statement.bindLong(8, entity.getRowId());
      }
    };
    this.__preparedStmtOfDeleteByFeedbackRowId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only attachments with 3 or more failed sync attempts are removed; for feedbackRowId 7
        // with counters 0, 3 and 5, the rows with 3 and 5 go and the row with 0 stays.
        final String _query = "DELETE FROM AttachmentEntity WHERE feedbackRowId = ? AND syncFailedCounter >= 3";
        return _query;
      }
    };
  }

  /**
   * Returns no converter classes, since every column here is bound and read as a plain int, String
   * or boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final AttachmentEntity attachmentEntity) {
    // Room throws here when this is called on the main thread, unless the database was built to
    // allow that.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // handle binds the entity's rowId and runs the DELETE; its affected-row count is discarded,
      // so deleting a row that does not exist raises no error.
      __deletionAdapterOfAttachmentEntity.handle(attachmentEntity);
      // If handle throws, this line is skipped and endTransaction rolls the work back instead of
      // committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AttachmentEntity> getByFeedbackRowId(final int feedbackRowId) {
    final String _sql = "SELECT * FROM AttachmentEntity WHERE feedbackRowId = ?";
    // Takes a pooled query object with one argument slot; the finally block must release it so it
    // can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, feedbackRowId);
    __db.assertNotMainThread();
    // The cursor is used directly rather than copied, and is closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong data.
      final int _cursorIndexOfFeedbackRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackRowId");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
      final int _cursorIndexOfIsLogFile = CursorUtil.getColumnIndexOrThrow(_cursor, "isLogFile");
      final int _cursorIndexOfIsDiagnosticsFile = CursorUtil.getColumnIndexOrThrow(_cursor, "isDiagnosticsFile");
      final int _cursorIndexOfIsImageFile = CursorUtil.getColumnIndexOrThrow(_cursor, "isImageFile");
      final int _cursorIndexOfSyncFailedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "syncFailedCounter");
      // With no matching rows the loop never runs and an empty list is returned, never null.
      final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttachmentEntity _item;
        final int _tmpFeedbackRowId;
        _tmpFeedbackRowId = _cursor.getInt(_cursorIndexOfFeedbackRowId);
        // feedbackRowId is a constructor argument, so it is read first; the remaining columns are
        // applied through setters.
        _item = new AttachmentEntity(_tmpFeedbackRowId);
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpFileUri;
        // SQL NULL becomes a null URI, so a loaded entity can hold null even though new entities
        // start with "".
        if (_cursor.isNull(_cursorIndexOfFileUri)) {
          _tmpFileUri = null;
        } else {
          _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        }
        _item.setFileUri(_tmpFileUri);
        final boolean _tmpIsLogFile;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLogFile);
        // Any nonzero stored value reads as true, not only 1.
        _tmpIsLogFile = _tmp != 0;
        _item.setLogFile(_tmpIsLogFile);
        final boolean _tmpIsDiagnosticsFile;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDiagnosticsFile);
        _tmpIsDiagnosticsFile = _tmp_1 != 0;
        _item.setDiagnosticsFile(_tmpIsDiagnosticsFile);
        final boolean _tmpIsImageFile;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsImageFile);
        _tmpIsImageFile = _tmp_2 != 0;
        _item.setImageFile(_tmpIsImageFile);
        final int _tmpSyncFailedCounter;
        _tmpSyncFailedCounter = _cursor.getInt(_cursorIndexOfSyncFailedCounter);
        _item.setSyncFailedCounter(_tmpSyncFailedCounter);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByFeedbackRowId(final int feedbackRowId) {
    __db.assertNotMainThread();
    // The statement must go back through release below, after the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFeedbackRowId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, feedbackRowId);
    __db.beginTransaction();
    try {
      // Executes the purge; the count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Hands the statement back so the next call can reuse it.
      __preparedStmtOfDeleteByFeedbackRowId.release(_stmt);
    }
  }

  @Override
  public void update(final AttachmentEntity attachmentEntity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Binds every field plus the WHERE rowId; an entity whose rowId matches no row updates
      // nothing and raises no error.
      __updateAdapterOfAttachmentEntity.handle(attachmentEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
