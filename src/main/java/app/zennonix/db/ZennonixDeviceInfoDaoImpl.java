/*
 * Reads and writes rows of the ZennonixDeviceInfo table through Room, turning each row into a
 * ZennonixDeviceInfo object and back. Three lookups (the row with the largest rowId, the same
 * restricted to one deviceId, and one row by rowId) share the same mapping: 20 string columns feed
 * the object's constructor and the other 12 columns are applied through setters. A fourth lookup
 * reads only the uuid column. Inserts and updates go through two adapters built once in the
 * constructor that bind the same 32 columns in the same order, each write inside its own
 * transaction. Every method hands a Callable to CoroutinesRoom.execute, which resumes the given
 * Continuation with the result.
 */
package app.zennonix.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for the ZennonixDeviceInfo table. Reads run on a cursor inside CoroutinesRoom.execute,
 * and writes run inside an explicit transaction. Column order in each SQL string must match the
 * bind indexes and cursor lookups below.
 */
public final class ZennonixDeviceInfoDaoImpl implements DeviceInfoRepository {
  /**
   * Database handle shared by the two adapters and by every query below; all reads and
   * transactions go through it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT statement; insertDeviceInfo is its only user here.
   */
  private final EntityInsertionAdapter<ZennonixDeviceInfo> __insertionAdapterOfZennonixDeviceInfo;

  /**
   * Builds and binds the UPDATE statement keyed on rowId; saveDeviceInfo is its only user here.
   */
  private final EntityDeletionOrUpdateAdapter<ZennonixDeviceInfo> __updateAdapterOfZennonixDeviceInfo;

  /**
   * Creates both adapters once against the given database, so every later call reuses the same SQL
   * text and binding code.
   */
  public ZennonixDeviceInfoDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter pairs createQuery with bind; the placeholder positions in the SQL and
    // the indexes used in bind must stay in step, column by column.
    this.__insertionAdapterOfZennonixDeviceInfo = new EntityInsertionAdapter<ZennonixDeviceInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint violation stops this statement and throws instead of
        // skipping or replacing the row. There are 32 columns and 32 placeholders, the last one
        // wrapped in nullif.
        return "INSERT OR ABORT INTO `ZennonixDeviceInfo` (`uuid`,`model`,`deviceType`,`appVersionName`,`appVersionCode`,`serviceProvider`,`timeZone`,`ram`,`rom`,`osVersion`,`screenWidth`,`screenHeight`,`zennonixAppVersionId`,`zennonixAppReleaseVersionId`,`zennonixPlatformId`,`zennonixFrameworkId`,`zennonixAaid`,`zennonixApid`,`zennonixMapId`,`zennonixRsaKey`,`isDirty`,`isAnonDirty`,`isValid`,`deviceTypeId`,`timeZoneId`,`modelId`,`deviceId`,`anonymousId`,`osVersionId`,`flagTime`,`os`,`rowId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ZennonixDeviceInfo entity) {
        // bindString does not accept null, so each nullable string column is checked and given
        // bindNull instead. Positions 1 to 20 are the same strings that the read methods later
        // pass to the entity constructor, in the same order.
        if (entity.getUuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUuid());
        }
        if (entity.getModel() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getModel());
        }
        if (entity.getDeviceType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDeviceType());
        }
        if (entity.getAppVersionName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAppVersionName());
        }
        if (entity.getAppVersionCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAppVersionCode());
        }
        if (entity.getServiceProvider() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getServiceProvider());
        }
        if (entity.getTimeZone() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getTimeZone());
        }
        // ram and rom are bound as strings like every other text column, so any numeric meaning
        // they carry is the caller's to parse.
        if (entity.getRam() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getRam());
        }
        if (entity.getRom() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getRom());
        }
        if (entity.getOsVersion() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getOsVersion());
        }
        // Screen width and height are text values here, so a width such as 1080 is stored as the
        // string "1080", not as an integer.
        if (entity.getScreenWidth() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getScreenWidth());
        }
        if (entity.getScreenHeight() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getScreenHeight());
        }
        if (entity.getZennonixAppVersionId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getZennonixAppVersionId());
        }
        if (entity.getZennonixAppReleaseVersionId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getZennonixAppReleaseVersionId());
        }
        if (entity.getZennonixPlatformId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getZennonixPlatformId());
        }
        if (entity.getZennonixFrameworkId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getZennonixFrameworkId());
        }
        // Positions 17 to 20 follow the same null-or-string rule; their content passes through
        // unchanged in both directions.
        if (entity.getZennonixAaid() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getZennonixAaid());
        }
        if (entity.getZennonixApid() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getZennonixApid());
        }
        if (entity.getZennonixMapId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getZennonixMapId());
        }
        if (entity.getZennonixRsaKey() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getZennonixRsaKey());
        }
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The entity's active
        // flag goes into the isDirty column, and the read methods feed isDirty back through
        // setActive.
        _tmp = entity.getActive() ? 1 : 0;
        statement.bindLong(21, _tmp);
        final int _tmp_1;
        // The ready flag is stored in the isAnonDirty column at position 22, and reads return it
        // through setReady.
        _tmp_1 = entity.getReady() ? 1 : 0;
        statement.bindLong(22, _tmp_1);
        final int _tmp_2;
        // The synced flag lands in the isValid column; getStoredUuid filters on isValid = 1, so
        // only rows written with synced true can supply its uuid.
        _tmp_2 = entity.getSynced() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        // The three numeric ids are bound with bindLong and have no null branch, so these columns
        // always receive a number from this adapter.
        statement.bindLong(24, entity.getDeviceTypeId());
        statement.bindLong(25, entity.getTimeZoneId());
        statement.bindLong(26, entity.getModelId());
        // deviceId is nullable and sits at position 27; getDeviceInfoForId and getStoredUuid both
        // filter on this column.
        if (entity.getDeviceId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getDeviceId());
        }
        if (entity.getAnonymousId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getAnonymousId());
        }
        // osVersionId at position 29 is always bound as a number, like the other id columns.
        statement.bindLong(29, entity.getOsVersionId());
        // The sync timestamp is written to the flagTime column, and reads return flagTime through
        // setSyncTimestamp.
        statement.bindLong(30, entity.getSyncTimestamp());
        // The platform value is kept in the column named os at position 31; the read methods look
        // up "os" to return it through setPlatform.
        if (entity.getPlatform() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getPlatform());
        }
        // a rowId of 0 becomes null through nullif, so SQLite assigns a new one
        statement.bindLong(32, entity.getRowId());
      }
    };
    // Update adapter for saveDeviceInfo; its bind fills the same 32 SET positions as the insert
    // and adds one more for the WHERE clause.
    this.__updateAdapterOfZennonixDeviceInfo = new EntityDeletionOrUpdateAdapter<ZennonixDeviceInfo>(__db) {
      @Override
      public String createQuery() {
        // All 32 columns are rewritten, rowId included, and the row is found by its current rowId.
        // If no row has that rowId, nothing changes and no error is raised. OR ABORT makes a
        // constraint violation throw.
        return "UPDATE OR ABORT `ZennonixDeviceInfo` SET `uuid` = ?,`model` = ?,`deviceType` = ?,`appVersionName` = ?,`appVersionCode` = ?,`serviceProvider` = ?,`timeZone` = ?,`ram` = ?,`rom` = ?,`osVersion` = ?,`screenWidth` = ?,`screenHeight` = ?,`zennonixAppVersionId` = ?,`zennonixAppReleaseVersionId` = ?,`zennonixPlatformId` = ?,`zennonixFrameworkId` = ?,`zennonixAaid` = ?,`zennonixApid` = ?,`zennonixMapId` = ?,`zennonixRsaKey` = ?,`isDirty` = ?,`isAnonDirty` = ?,`isValid` = ?,`deviceTypeId` = ?,`timeZoneId` = ?,`modelId` = ?,`deviceId` = ?,`anonymousId` = ?,`osVersionId` = ?,`flagTime` = ?,`os` = ?,`rowId` = ? WHERE `rowId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ZennonixDeviceInfo entity) {
        // Positions 1 to 31 repeat the insert binding exactly; a column added or reordered in one
        // adapter must be changed in the other and in every cursor mapping below.
        if (entity.getUuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUuid());
        }
        if (entity.getModel() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getModel());
        }
        if (entity.getDeviceType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDeviceType());
        }
        if (entity.getAppVersionName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAppVersionName());
        }
        if (entity.getAppVersionCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAppVersionCode());
        }
        if (entity.getServiceProvider() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getServiceProvider());
        }
        if (entity.getTimeZone() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getTimeZone());
        }
        if (entity.getRam() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getRam());
        }
        if (entity.getRom() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getRom());
        }
        if (entity.getOsVersion() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getOsVersion());
        }
        if (entity.getScreenWidth() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getScreenWidth());
        }
        if (entity.getScreenHeight() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getScreenHeight());
        }
        if (entity.getZennonixAppVersionId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getZennonixAppVersionId());
        }
        if (entity.getZennonixAppReleaseVersionId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getZennonixAppReleaseVersionId());
        }
        if (entity.getZennonixPlatformId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getZennonixPlatformId());
        }
        if (entity.getZennonixFrameworkId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getZennonixFrameworkId());
        }
        if (entity.getZennonixAaid() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getZennonixAaid());
        }
        if (entity.getZennonixApid() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getZennonixApid());
        }
        if (entity.getZennonixMapId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getZennonixMapId());
        }
        if (entity.getZennonixRsaKey() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getZennonixRsaKey());
        }
        // Same 1/0 encoding as the insert, into isDirty, isAnonDirty and isValid in that order.
        final int _tmp;
        _tmp = entity.getActive() ? 1 : 0;
        statement.bindLong(21, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.getReady() ? 1 : 0;
        statement.bindLong(22, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.getSynced() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        // Numeric ids are bound unconditionally, so an unset id in the entity is written as
        // whatever numeric value the getter returns.
        statement.bindLong(24, entity.getDeviceTypeId());
        statement.bindLong(25, entity.getTimeZoneId());
        statement.bindLong(26, entity.getModelId());
        if (entity.getDeviceId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getDeviceId());
        }
        if (entity.getAnonymousId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getAnonymousId());
        }
        // osVersionId and the sync timestamp keep positions 29 and 30, matching the flagTime
        // column in the SET list.
        statement.bindLong(29, entity.getOsVersionId());
        statement.bindLong(30, entity.getSyncTimestamp());
        if (entity.getPlatform() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getPlatform());
        }
        // Here rowId is bound without nullif, so an entity whose rowId is 0 sets rowId to 0 and
        // matches only a row whose rowId is 0, which normally leaves the table unchanged.
        statement.bindLong(32, entity.getRowId());
        // the WHERE clause matches on the same rowId
        statement.bindLong(33, entity.getRowId());
      }
    };
  }

  /**
   * Every column maps to a string, a long or an int, and booleans are converted inline, so no type
   * converter classes are needed and the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns the row with the largest rowId, or null when the table is empty; the other columns
   * play no part in the choice.
   */
  @Override
  public Object getDeviceInfo(
      final Continuation<? super ZennonixDeviceInfo> continuation) {
    // ORDER BY rowId DESC LIMIT 1 picks one row however many exist. For rowIds 1, 2 and 5 it
    // returns row 5.
    final String _sql = "SELECT * FROM ZennonixDeviceInfo ORDER BY rowId DESC LIMIT 1";
    // The query object comes from Room's pool with zero arguments; it must be released exactly
    // once, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A cancellation signal is created so that cancelling the calling coroutine can be passed to
    // the running query through CoroutinesRoom.execute.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks this as a plain read, so no transaction wraps the query; the Callable's return
    // value becomes the Continuation's result.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ZennonixDeviceInfo>() {
      @Override
      public ZennonixDeviceInfo call() throws Exception {
        // Runs the query on the shared database; the cursor stays open until the finally block
        // closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name, so the result does not depend on the order in
          // which SELECT * returns columns; a missing column throws before any row is read.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionName");
          final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
          final int _cursorIndexOfServiceProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceProvider");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final int _cursorIndexOfRam = CursorUtil.getColumnIndexOrThrow(_cursor, "ram");
          final int _cursorIndexOfRom = CursorUtil.getColumnIndexOrThrow(_cursor, "rom");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfScreenWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "screenWidth");
          final int _cursorIndexOfScreenHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "screenHeight");
          final int _cursorIndexOfZennonixAppVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixAppVersionId");
          final int _cursorIndexOfZennonixAppReleaseVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixAppReleaseVersionId");
          final int _cursorIndexOfZennonixPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixPlatformId");
          final int _cursorIndexOfZennonixFrameworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixFrameworkId");
          final int _cursorIndexOfZennonixAaid = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixAaid");
          final int _cursorIndexOfZennonixApid = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixApid");
          final int _cursorIndexOfZennonixMapId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixMapId");
          final int _cursorIndexOfZennonixRsaKey = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixRsaKey");
          final int _cursorIndexOfIsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirty");
          final int _cursorIndexOfIsAnonDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnonDirty");
          final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
          final int _cursorIndexOfDeviceTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTypeId");
          final int _cursorIndexOfTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneId");
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfAnonymousId = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymousId");
          final int _cursorIndexOfOsVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersionId");
          final int _cursorIndexOfFlagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "flagTime");
          // The platform value is read from the column named os, matching the insert and update
          // bindings.
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          // The result variable is final and is assigned once on each branch: either a built
          // object or null.
          final ZennonixDeviceInfo _result;
          // moveToFirst returns false when the query produced no rows, which leads to the null
          // branch at the end.
          if (_cursor.moveToFirst()) {
            // Each nullable text column is tested with isNull first, so a stored NULL becomes a
            // Java null rather than whatever getString would give.
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
            }
            final String _tmpAppVersionCode;
            if (_cursor.isNull(_cursorIndexOfAppVersionCode)) {
              _tmpAppVersionCode = null;
            } else {
              _tmpAppVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
            }
            final String _tmpServiceProvider;
            if (_cursor.isNull(_cursorIndexOfServiceProvider)) {
              _tmpServiceProvider = null;
            } else {
              _tmpServiceProvider = _cursor.getString(_cursorIndexOfServiceProvider);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            final String _tmpRam;
            if (_cursor.isNull(_cursorIndexOfRam)) {
              _tmpRam = null;
            } else {
              _tmpRam = _cursor.getString(_cursorIndexOfRam);
            }
            final String _tmpRom;
            if (_cursor.isNull(_cursorIndexOfRom)) {
              _tmpRom = null;
            } else {
              _tmpRom = _cursor.getString(_cursorIndexOfRom);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final String _tmpScreenWidth;
            if (_cursor.isNull(_cursorIndexOfScreenWidth)) {
              _tmpScreenWidth = null;
            } else {
              _tmpScreenWidth = _cursor.getString(_cursorIndexOfScreenWidth);
            }
            final String _tmpScreenHeight;
            if (_cursor.isNull(_cursorIndexOfScreenHeight)) {
              _tmpScreenHeight = null;
            } else {
              _tmpScreenHeight = _cursor.getString(_cursorIndexOfScreenHeight);
            }
            final String _tmpZennonixAppVersionId;
            if (_cursor.isNull(_cursorIndexOfZennonixAppVersionId)) {
              _tmpZennonixAppVersionId = null;
            } else {
              _tmpZennonixAppVersionId = _cursor.getString(_cursorIndexOfZennonixAppVersionId);
            }
            final String _tmpZennonixAppReleaseVersionId;
            if (_cursor.isNull(_cursorIndexOfZennonixAppReleaseVersionId)) {
              _tmpZennonixAppReleaseVersionId = null;
            } else {
              _tmpZennonixAppReleaseVersionId = _cursor.getString(_cursorIndexOfZennonixAppReleaseVersionId);
            }
            final String _tmpZennonixPlatformId;
            if (_cursor.isNull(_cursorIndexOfZennonixPlatformId)) {
              _tmpZennonixPlatformId = null;
            } else {
              _tmpZennonixPlatformId = _cursor.getString(_cursorIndexOfZennonixPlatformId);
            }
            final String _tmpZennonixFrameworkId;
            if (_cursor.isNull(_cursorIndexOfZennonixFrameworkId)) {
              _tmpZennonixFrameworkId = null;
            } else {
              _tmpZennonixFrameworkId = _cursor.getString(_cursorIndexOfZennonixFrameworkId);
            }
            final String _tmpZennonixAaid;
            if (_cursor.isNull(_cursorIndexOfZennonixAaid)) {
              _tmpZennonixAaid = null;
            } else {
              _tmpZennonixAaid = _cursor.getString(_cursorIndexOfZennonixAaid);
            }
            final String _tmpZennonixApid;
            if (_cursor.isNull(_cursorIndexOfZennonixApid)) {
              _tmpZennonixApid = null;
            } else {
              _tmpZennonixApid = _cursor.getString(_cursorIndexOfZennonixApid);
            }
            final String _tmpZennonixMapId;
            if (_cursor.isNull(_cursorIndexOfZennonixMapId)) {
              _tmpZennonixMapId = null;
            } else {
              _tmpZennonixMapId = _cursor.getString(_cursorIndexOfZennonixMapId);
            }
            final String _tmpZennonixRsaKey;
            if (_cursor.isNull(_cursorIndexOfZennonixRsaKey)) {
              _tmpZennonixRsaKey = null;
            } else {
              _tmpZennonixRsaKey = _cursor.getString(_cursorIndexOfZennonixRsaKey);
            }
            // Only the first 20 text columns go through the constructor; the other 12 fields are
            // set on the new object below, so the constructor's parameter order must match this
            // argument list.
            _result = new ZennonixDeviceInfo(_tmpUuid,_tmpModel,_tmpDeviceType,_tmpAppVersionName,_tmpAppVersionCode,_tmpServiceProvider,_tmpTimeZone,_tmpRam,_tmpRom,_tmpOsVersion,_tmpScreenWidth,_tmpScreenHeight,_tmpZennonixAppVersionId,_tmpZennonixAppReleaseVersionId,_tmpZennonixPlatformId,_tmpZennonixFrameworkId,_tmpZennonixAaid,_tmpZennonixApid,_tmpZennonixMapId,_tmpZennonixRsaKey);
            // Any non-zero integer reads back as true. A stored 2 becomes true here and is written
            // back as 1 by the next save.
            final int _tmpIsDirty;
            _tmpIsDirty = _cursor.getInt(_cursorIndexOfIsDirty);
            _result.setActive(_tmpIsDirty != 0);
            final int _tmpIsAnonDirty;
            _tmpIsAnonDirty = _cursor.getInt(_cursorIndexOfIsAnonDirty);
            _result.setReady(_tmpIsAnonDirty != 0);
            final int _tmpIsValid;
            _tmpIsValid = _cursor.getInt(_cursorIndexOfIsValid);
            _result.setSynced(_tmpIsValid != 0);
            // The three id columns are read with getLong and applied through setters in the same
            // order as the bind positions.
            final long _tmpDeviceTypeId;
            _tmpDeviceTypeId = _cursor.getLong(_cursorIndexOfDeviceTypeId);
            _result.setDeviceTypeId(_tmpDeviceTypeId);
            final long _tmpTimeZoneId;
            _tmpTimeZoneId = _cursor.getLong(_cursorIndexOfTimeZoneId);
            _result.setTimeZoneId(_tmpTimeZoneId);
            final long _tmpModelId;
            _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
            _result.setModelId(_tmpModelId);
            // deviceId and anonymousId go through setters rather than the constructor, each with
            // its own null check.
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _result.setDeviceId(_tmpDeviceId);
            final String _tmpAnonymousId;
            if (_cursor.isNull(_cursorIndexOfAnonymousId)) {
              _tmpAnonymousId = null;
            } else {
              _tmpAnonymousId = _cursor.getString(_cursorIndexOfAnonymousId);
            }
            _result.setAnonymousId(_tmpAnonymousId);
            final long _tmpOsVersionId;
            _tmpOsVersionId = _cursor.getLong(_cursorIndexOfOsVersionId);
            _result.setOsVersionId(_tmpOsVersionId);
            // flagTime goes into the sync timestamp field, the reverse of position 30 in the
            // insert and update bindings.
            final long _tmpFlagTime;
            _tmpFlagTime = _cursor.getLong(_cursorIndexOfFlagTime);
            _result.setSyncTimestamp(_tmpFlagTime);
            final String _tmpPlatform;
            if (_cursor.isNull(_cursorIndexOfPlatform)) {
              _tmpPlatform = null;
            } else {
              _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            }
            _result.setPlatform(_tmpPlatform);
            // rowId is read with getInt, the same width as the int parameter of
            // getDeviceInfoForRowId.
            final int _tmpRowId;
            _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
            _result.setRowId(_tmpRowId);
          } else {
            // An empty table yields null, so callers of this method must handle a missing row.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Like getDeviceInfo but only among rows whose deviceId equals the argument; returns the one
   * with the largest rowId, or null.
   */
  @Override
  public Object getDeviceInfoForId(final String deviceId,
      final Continuation<? super ZennonixDeviceInfo> continuation) {
    // When several rows share a deviceId, the one with the largest rowId wins; with matching rows
    // 3 and 7, row 7 is returned.
    final String _sql = "SELECT * FROM ZennonixDeviceInfo WHERE deviceId = ? ORDER BY rowId DESC LIMIT 1";
    // The pooled query is acquired with room for one bound argument, the deviceId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null deviceId is bound as NULL, and in SQL deviceId = NULL is never true, so a null
    // argument always gives a null result rather than rows with a NULL deviceId.
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Read-only execution without a transaction, the same as getDeviceInfo.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ZennonixDeviceInfo>() {
      @Override
      public ZennonixDeviceInfo call() throws Exception {
        // The bound argument belongs to _statement, so the cursor sees only rows for that
        // deviceId.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Name-based index lookups, identical to getDeviceInfo; a schema change has to be made
          // in all three full-row readers.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionName");
          final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
          final int _cursorIndexOfServiceProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceProvider");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final int _cursorIndexOfRam = CursorUtil.getColumnIndexOrThrow(_cursor, "ram");
          final int _cursorIndexOfRom = CursorUtil.getColumnIndexOrThrow(_cursor, "rom");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfScreenWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "screenWidth");
          final int _cursorIndexOfScreenHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "screenHeight");
          final int _cursorIndexOfZennonixAppVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixAppVersionId");
          final int _cursorIndexOfZennonixAppReleaseVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixAppReleaseVersionId");
          final int _cursorIndexOfZennonixPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixPlatformId");
          final int _cursorIndexOfZennonixFrameworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixFrameworkId");
          final int _cursorIndexOfZennonixAaid = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixAaid");
          final int _cursorIndexOfZennonixApid = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixApid");
          final int _cursorIndexOfZennonixMapId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixMapId");
          final int _cursorIndexOfZennonixRsaKey = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixRsaKey");
          final int _cursorIndexOfIsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirty");
          final int _cursorIndexOfIsAnonDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnonDirty");
          final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
          final int _cursorIndexOfDeviceTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTypeId");
          final int _cursorIndexOfTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneId");
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          // Read back from the same column the WHERE clause filtered on, so a non-null result
          // always carries the requested deviceId.
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfAnonymousId = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymousId");
          final int _cursorIndexOfOsVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersionId");
          final int _cursorIndexOfFlagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "flagTime");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final ZennonixDeviceInfo _result;
          // No match, including the null-argument case, skips to the null branch.
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
            }
            final String _tmpAppVersionCode;
            if (_cursor.isNull(_cursorIndexOfAppVersionCode)) {
              _tmpAppVersionCode = null;
            } else {
              _tmpAppVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
            }
            final String _tmpServiceProvider;
            if (_cursor.isNull(_cursorIndexOfServiceProvider)) {
              _tmpServiceProvider = null;
            } else {
              _tmpServiceProvider = _cursor.getString(_cursorIndexOfServiceProvider);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            final String _tmpRam;
            if (_cursor.isNull(_cursorIndexOfRam)) {
              _tmpRam = null;
            } else {
              _tmpRam = _cursor.getString(_cursorIndexOfRam);
            }
            final String _tmpRom;
            if (_cursor.isNull(_cursorIndexOfRom)) {
              _tmpRom = null;
            } else {
              _tmpRom = _cursor.getString(_cursorIndexOfRom);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final String _tmpScreenWidth;
            if (_cursor.isNull(_cursorIndexOfScreenWidth)) {
              _tmpScreenWidth = null;
            } else {
              _tmpScreenWidth = _cursor.getString(_cursorIndexOfScreenWidth);
            }
            final String _tmpScreenHeight;
            if (_cursor.isNull(_cursorIndexOfScreenHeight)) {
              _tmpScreenHeight = null;
            } else {
              _tmpScreenHeight = _cursor.getString(_cursorIndexOfScreenHeight);
            }
            final String _tmpZennonixAppVersionId;
            if (_cursor.isNull(_cursorIndexOfZennonixAppVersionId)) {
              _tmpZennonixAppVersionId = null;
            } else {
              _tmpZennonixAppVersionId = _cursor.getString(_cursorIndexOfZennonixAppVersionId);
            }
            final String _tmpZennonixAppReleaseVersionId;
            if (_cursor.isNull(_cursorIndexOfZennonixAppReleaseVersionId)) {
              _tmpZennonixAppReleaseVersionId = null;
            } else {
              _tmpZennonixAppReleaseVersionId = _cursor.getString(_cursorIndexOfZennonixAppReleaseVersionId);
            }
            final String _tmpZennonixPlatformId;
            if (_cursor.isNull(_cursorIndexOfZennonixPlatformId)) {
              _tmpZennonixPlatformId = null;
            } else {
              _tmpZennonixPlatformId = _cursor.getString(_cursorIndexOfZennonixPlatformId);
            }
            final String _tmpZennonixFrameworkId;
            if (_cursor.isNull(_cursorIndexOfZennonixFrameworkId)) {
              _tmpZennonixFrameworkId = null;
            } else {
              _tmpZennonixFrameworkId = _cursor.getString(_cursorIndexOfZennonixFrameworkId);
            }
            final String _tmpZennonixAaid;
            if (_cursor.isNull(_cursorIndexOfZennonixAaid)) {
              _tmpZennonixAaid = null;
            } else {
              _tmpZennonixAaid = _cursor.getString(_cursorIndexOfZennonixAaid);
            }
            final String _tmpZennonixApid;
            if (_cursor.isNull(_cursorIndexOfZennonixApid)) {
              _tmpZennonixApid = null;
            } else {
              _tmpZennonixApid = _cursor.getString(_cursorIndexOfZennonixApid);
            }
            final String _tmpZennonixMapId;
            if (_cursor.isNull(_cursorIndexOfZennonixMapId)) {
              _tmpZennonixMapId = null;
            } else {
              _tmpZennonixMapId = _cursor.getString(_cursorIndexOfZennonixMapId);
            }
            final String _tmpZennonixRsaKey;
            if (_cursor.isNull(_cursorIndexOfZennonixRsaKey)) {
              _tmpZennonixRsaKey = null;
            } else {
              _tmpZennonixRsaKey = _cursor.getString(_cursorIndexOfZennonixRsaKey);
            }
            // The same 20-argument construction as in getDeviceInfo, followed by the 12 setters.
            _result = new ZennonixDeviceInfo(_tmpUuid,_tmpModel,_tmpDeviceType,_tmpAppVersionName,_tmpAppVersionCode,_tmpServiceProvider,_tmpTimeZone,_tmpRam,_tmpRom,_tmpOsVersion,_tmpScreenWidth,_tmpScreenHeight,_tmpZennonixAppVersionId,_tmpZennonixAppReleaseVersionId,_tmpZennonixPlatformId,_tmpZennonixFrameworkId,_tmpZennonixAaid,_tmpZennonixApid,_tmpZennonixMapId,_tmpZennonixRsaKey);
            // Boolean columns are decoded the same way, with non-zero read as true.
            final int _tmpIsDirty;
            _tmpIsDirty = _cursor.getInt(_cursorIndexOfIsDirty);
            _result.setActive(_tmpIsDirty != 0);
            final int _tmpIsAnonDirty;
            _tmpIsAnonDirty = _cursor.getInt(_cursorIndexOfIsAnonDirty);
            _result.setReady(_tmpIsAnonDirty != 0);
            final int _tmpIsValid;
            _tmpIsValid = _cursor.getInt(_cursorIndexOfIsValid);
            _result.setSynced(_tmpIsValid != 0);
            final long _tmpDeviceTypeId;
            _tmpDeviceTypeId = _cursor.getLong(_cursorIndexOfDeviceTypeId);
            _result.setDeviceTypeId(_tmpDeviceTypeId);
            final long _tmpTimeZoneId;
            _tmpTimeZoneId = _cursor.getLong(_cursorIndexOfTimeZoneId);
            _result.setTimeZoneId(_tmpTimeZoneId);
            final long _tmpModelId;
            _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
            _result.setModelId(_tmpModelId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _result.setDeviceId(_tmpDeviceId);
            final String _tmpAnonymousId;
            if (_cursor.isNull(_cursorIndexOfAnonymousId)) {
              _tmpAnonymousId = null;
            } else {
              _tmpAnonymousId = _cursor.getString(_cursorIndexOfAnonymousId);
            }
            _result.setAnonymousId(_tmpAnonymousId);
            final long _tmpOsVersionId;
            _tmpOsVersionId = _cursor.getLong(_cursorIndexOfOsVersionId);
            _result.setOsVersionId(_tmpOsVersionId);
            final long _tmpFlagTime;
            _tmpFlagTime = _cursor.getLong(_cursorIndexOfFlagTime);
            _result.setSyncTimestamp(_tmpFlagTime);
            final String _tmpPlatform;
            if (_cursor.isNull(_cursorIndexOfPlatform)) {
              _tmpPlatform = null;
            } else {
              _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            }
            _result.setPlatform(_tmpPlatform);
            final int _tmpRowId;
            _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
            // The rowId set here is the key that saveDeviceInfo's WHERE clause matches on later.
            _result.setRowId(_tmpRowId);
          } else {
            // Null here means no row has this deviceId.
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query happen in the same order in every reader.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the uuid of the latest row that has a usable deviceId and whose isValid column is 1,
   * or null.
   */
  @Override
  public Object getStoredUuid(
      final Continuation<? super String> continuation) {
    // deviceId != '' drops rows with an empty deviceId, and because a comparison with NULL is
    // never true it also drops rows whose deviceId is NULL. isValid = 1 keeps only rows saved with
    // synced true.
    final String _sql = "SELECT uuid FROM ZennonixDeviceInfo WHERE deviceId != '' AND isValid = 1 ORDER BY rowId DESC LIMIT 1";
    // No arguments are bound; the filter values are written directly in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // Only uuid is selected, so it sits at column index 0 and no name lookup is needed.
          if (_cursor.moveToFirst()) {
            // A matching row with a NULL uuid also yields null, so callers cannot tell it apart
            // from no matching row.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            // No row passes both filters: the result is null.
            _result = null;
          }
          return _result;
        } finally {
          // Cleanup as in the other readers, so an exception while reading still returns the
          // pooled query.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Looks up one row by its rowId and returns it as a full object, or null when no row has that
   * id.
   */
  @Override
  public Object getDeviceInfoForRowId(final int rowId,
      final Continuation<? super ZennonixDeviceInfo> continuation) {
    // There is no ORDER BY or LIMIT; the cursor below reads only the first row returned.
    final String _sql = "SELECT * FROM ZennonixDeviceInfo WHERE rowId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int rowId is widened to a long for binding, so every int value can be bound unchanged.
    _statement.bindLong(_argIndex, rowId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Read-only execution without a transaction, with the same cancellation wiring as the other
    // lookups.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ZennonixDeviceInfo>() {
      @Override
      public ZennonixDeviceInfo call() throws Exception {
        // The query runs with the bound rowId; a missing id simply gives an empty cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionName");
          final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
          final int _cursorIndexOfServiceProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceProvider");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final int _cursorIndexOfRam = CursorUtil.getColumnIndexOrThrow(_cursor, "ram");
          final int _cursorIndexOfRom = CursorUtil.getColumnIndexOrThrow(_cursor, "rom");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfScreenWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "screenWidth");
          final int _cursorIndexOfScreenHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "screenHeight");
          final int _cursorIndexOfZennonixAppVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixAppVersionId");
          final int _cursorIndexOfZennonixAppReleaseVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixAppReleaseVersionId");
          final int _cursorIndexOfZennonixPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixPlatformId");
          final int _cursorIndexOfZennonixFrameworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixFrameworkId");
          final int _cursorIndexOfZennonixAaid = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixAaid");
          final int _cursorIndexOfZennonixApid = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixApid");
          final int _cursorIndexOfZennonixMapId = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixMapId");
          final int _cursorIndexOfZennonixRsaKey = CursorUtil.getColumnIndexOrThrow(_cursor, "zennonixRsaKey");
          final int _cursorIndexOfIsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirty");
          final int _cursorIndexOfIsAnonDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnonDirty");
          final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
          final int _cursorIndexOfDeviceTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTypeId");
          final int _cursorIndexOfTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneId");
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfAnonymousId = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymousId");
          final int _cursorIndexOfOsVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersionId");
          final int _cursorIndexOfFlagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "flagTime");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final ZennonixDeviceInfo _result;
          // Only the first row is mapped; any further rows in the cursor are ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
            }
            final String _tmpAppVersionCode;
            if (_cursor.isNull(_cursorIndexOfAppVersionCode)) {
              _tmpAppVersionCode = null;
            } else {
              _tmpAppVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
            }
            final String _tmpServiceProvider;
            if (_cursor.isNull(_cursorIndexOfServiceProvider)) {
              _tmpServiceProvider = null;
            } else {
              _tmpServiceProvider = _cursor.getString(_cursorIndexOfServiceProvider);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            final String _tmpRam;
            if (_cursor.isNull(_cursorIndexOfRam)) {
              _tmpRam = null;
            } else {
              _tmpRam = _cursor.getString(_cursorIndexOfRam);
            }
            final String _tmpRom;
            if (_cursor.isNull(_cursorIndexOfRom)) {
              _tmpRom = null;
            } else {
              _tmpRom = _cursor.getString(_cursorIndexOfRom);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final String _tmpScreenWidth;
            if (_cursor.isNull(_cursorIndexOfScreenWidth)) {
              _tmpScreenWidth = null;
            } else {
              _tmpScreenWidth = _cursor.getString(_cursorIndexOfScreenWidth);
            }
            final String _tmpScreenHeight;
            if (_cursor.isNull(_cursorIndexOfScreenHeight)) {
              _tmpScreenHeight = null;
            } else {
              _tmpScreenHeight = _cursor.getString(_cursorIndexOfScreenHeight);
            }
            final String _tmpZennonixAppVersionId;
            if (_cursor.isNull(_cursorIndexOfZennonixAppVersionId)) {
              _tmpZennonixAppVersionId = null;
            } else {
              _tmpZennonixAppVersionId = _cursor.getString(_cursorIndexOfZennonixAppVersionId);
            }
            final String _tmpZennonixAppReleaseVersionId;
            if (_cursor.isNull(_cursorIndexOfZennonixAppReleaseVersionId)) {
              _tmpZennonixAppReleaseVersionId = null;
            } else {
              _tmpZennonixAppReleaseVersionId = _cursor.getString(_cursorIndexOfZennonixAppReleaseVersionId);
            }
            final String _tmpZennonixPlatformId;
            if (_cursor.isNull(_cursorIndexOfZennonixPlatformId)) {
              _tmpZennonixPlatformId = null;
            } else {
              _tmpZennonixPlatformId = _cursor.getString(_cursorIndexOfZennonixPlatformId);
            }
            final String _tmpZennonixFrameworkId;
            if (_cursor.isNull(_cursorIndexOfZennonixFrameworkId)) {
              _tmpZennonixFrameworkId = null;
            } else {
              _tmpZennonixFrameworkId = _cursor.getString(_cursorIndexOfZennonixFrameworkId);
            }
            final String _tmpZennonixAaid;
            if (_cursor.isNull(_cursorIndexOfZennonixAaid)) {
              _tmpZennonixAaid = null;
            } else {
              _tmpZennonixAaid = _cursor.getString(_cursorIndexOfZennonixAaid);
            }
            final String _tmpZennonixApid;
            if (_cursor.isNull(_cursorIndexOfZennonixApid)) {
              _tmpZennonixApid = null;
            } else {
              _tmpZennonixApid = _cursor.getString(_cursorIndexOfZennonixApid);
            }
            final String _tmpZennonixMapId;
            if (_cursor.isNull(_cursorIndexOfZennonixMapId)) {
              _tmpZennonixMapId = null;
            } else {
              _tmpZennonixMapId = _cursor.getString(_cursorIndexOfZennonixMapId);
            }
            final String _tmpZennonixRsaKey;
            if (_cursor.isNull(_cursorIndexOfZennonixRsaKey)) {
              _tmpZennonixRsaKey = null;
            } else {
              _tmpZennonixRsaKey = _cursor.getString(_cursorIndexOfZennonixRsaKey);
            }
            // The same constructor call as the other readers, so its argument order must stay
            // aligned with the entity's constructor.
            _result = new ZennonixDeviceInfo(_tmpUuid,_tmpModel,_tmpDeviceType,_tmpAppVersionName,_tmpAppVersionCode,_tmpServiceProvider,_tmpTimeZone,_tmpRam,_tmpRom,_tmpOsVersion,_tmpScreenWidth,_tmpScreenHeight,_tmpZennonixAppVersionId,_tmpZennonixAppReleaseVersionId,_tmpZennonixPlatformId,_tmpZennonixFrameworkId,_tmpZennonixAaid,_tmpZennonixApid,_tmpZennonixMapId,_tmpZennonixRsaKey);
            final int _tmpIsDirty;
            _tmpIsDirty = _cursor.getInt(_cursorIndexOfIsDirty);
            _result.setActive(_tmpIsDirty != 0);
            final int _tmpIsAnonDirty;
            _tmpIsAnonDirty = _cursor.getInt(_cursorIndexOfIsAnonDirty);
            _result.setReady(_tmpIsAnonDirty != 0);
            final int _tmpIsValid;
            _tmpIsValid = _cursor.getInt(_cursorIndexOfIsValid);
            _result.setSynced(_tmpIsValid != 0);
            final long _tmpDeviceTypeId;
            _tmpDeviceTypeId = _cursor.getLong(_cursorIndexOfDeviceTypeId);
            _result.setDeviceTypeId(_tmpDeviceTypeId);
            final long _tmpTimeZoneId;
            _tmpTimeZoneId = _cursor.getLong(_cursorIndexOfTimeZoneId);
            _result.setTimeZoneId(_tmpTimeZoneId);
            final long _tmpModelId;
            _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
            _result.setModelId(_tmpModelId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _result.setDeviceId(_tmpDeviceId);
            final String _tmpAnonymousId;
            if (_cursor.isNull(_cursorIndexOfAnonymousId)) {
              _tmpAnonymousId = null;
            } else {
              _tmpAnonymousId = _cursor.getString(_cursorIndexOfAnonymousId);
            }
            _result.setAnonymousId(_tmpAnonymousId);
            final long _tmpOsVersionId;
            _tmpOsVersionId = _cursor.getLong(_cursorIndexOfOsVersionId);
            _result.setOsVersionId(_tmpOsVersionId);
            final long _tmpFlagTime;
            _tmpFlagTime = _cursor.getLong(_cursorIndexOfFlagTime);
            _result.setSyncTimestamp(_tmpFlagTime);
            final String _tmpPlatform;
            if (_cursor.isNull(_cursorIndexOfPlatform)) {
              _tmpPlatform = null;
            } else {
              _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            }
            _result.setPlatform(_tmpPlatform);
            final int _tmpRowId;
            _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
            // The rowId read here matches the one requested, since the WHERE clause selected on
            // it.
            _result.setRowId(_tmpRowId);
          } else {
            // Null signals that no row has the requested rowId.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released, even if mapping the row failed.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Overwrites the stored row that has the entity's rowId with every column of the entity; no new
   * row is ever created here.
   */
  @Override
  public Object saveDeviceInfo(final ZennonixDeviceInfo zennonixDeviceInfo,
      final Continuation<? super Unit> continuation) {
    // true asks CoroutinesRoom.execute to treat the work as a write transaction; the explicit
    // begin and end below form the transaction boundary itself.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // A transaction is opened so that a failure inside handle leaves the table as it was.
        __db.beginTransaction();
        try {
          // handle binds the entity and runs the UPDATE; its affected-row count is discarded, so
          // updating a rowId that does not exist finishes without error.
          __updateAdapterOfZennonixDeviceInfo.handle(zennonixDeviceInfo);
          // Marking success has to come after handle returns; if handle throws, this line is
          // skipped and endTransaction rolls the update back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Always runs, committing when success was marked and rolling back otherwise; the
          // exception, if any, still reaches the caller.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Adds a new row for the entity and returns the rowId the database assigned to it.
   */
  @Override
  public Object insertDeviceInfo(final ZennonixDeviceInfo zennonixDeviceInfo,
      final Continuation<? super Long> continuation) {
    // Runs as a write, like saveDeviceInfo, resuming the Continuation with the new row's id.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The insert is wrapped in a transaction so that a failed insert leaves no partial row
        // behind.
        __db.beginTransaction();
        try {
          // insertAndReturnId binds all 32 positions and returns the id of the inserted row. An
          // entity with rowId 0 gets a fresh id; with a non-zero rowId that already exists, OR
          // ABORT throws.
          final Long _result = __insertionAdapterOfZennonixDeviceInfo.insertAndReturnId(zennonixDeviceInfo);
          // Success is marked only after the insert returns, so an exception from the insert leads
          // to a rollback.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Ends the transaction in every case, committing only when success was marked above.
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
