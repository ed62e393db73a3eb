/*
 * Stores PositionConfigEntity rows in the positionConfig table of a Room database and reads them
 * back. The constructor prepares an insert adapter and a shared delete statement against the given
 * database. setAll and clear each run one of these inside a transaction of their own. getAll and
 * find build a fresh query, copy each cursor row into a new entity field by field, and release the
 * cursor and query in a finally block. Each method first asserts that no suspending transaction is
 * open, so callers must use blocking code.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cyvivio.common.database.entity.PositionConfigEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PositionConfigDaoImpl implements PositionConfigCallback {
  private final RoomDatabase __db;

  /**
   * Reusable insert path. INSERT OR REPLACE means a row that clashes with an existing key
   * overwrites the stored row instead of failing.
   */
  private final EntityInsertionAdapter<PositionConfigEntity> __insertionAdapterOfPositionConfigEntity;

  /**
   * Compiled statement for clear(). Every acquire must be matched by a release so the statement
   * can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public PositionConfigDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPositionConfigEntity = new EntityInsertionAdapter<PositionConfigEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `positionConfig` (`createTime`,`id`,`indexId`,`indexKey`,`indexType`,`indexValue`,`publishDate`,`updateTime`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final PositionConfigEntity value) {
        if (value.getCreateTime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCreateTime());
        }
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getIndexId());
        if (value.getIndexKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIndexKey());
        }
        if (value.getIndexType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIndexType());
        }
        if (value.getIndexValue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIndexValue());
        }
        if (value.getPublishDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPublishDate());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdateTime());
        }
      }
    };
    // The delete-by-date statement is created but never kept.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from positionConfig where publishDate = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM positionConfig";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps directly to a String or int, so no type
   * converters are involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void clear() {
    // Room check that rejects this blocking call while a suspending transaction is open on the
    // database.
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts. The finally block ends the
    // transaction and then releases the statement, so it goes back for reuse even if the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this mark, endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void setAll(final List<? extends PositionConfigEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPositionConfigEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PositionConfigEntity> getAll() {
    final String _sql = "SELECT * FROM positionConfig";
    // Query with zero bind arguments. It is taken from Room's pool and must be released in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once per query rather than once per row, so the loop
      // below does not depend on the column order of SELECT *.
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndex(_cursor, "createTime");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndex(_cursor, "indexId");
      final int _cursorIndexOfIndexKey = CursorUtil.getColumnIndex(_cursor, "indexKey");
      final int _cursorIndexOfIndexType = CursorUtil.getColumnIndex(_cursor, "indexType");
      final int _cursorIndexOfIndexValue = CursorUtil.getColumnIndex(_cursor, "indexValue");
      final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndex(_cursor, "publishDate");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
      // Presized to the row count. An empty table yields an empty list, never null.
      final List<PositionConfigEntity> _result = new ArrayList<PositionConfigEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpPublishDate;
        if (_cursor.isNull(_cursorIndexOfPublishDate)) {
          _tmpPublishDate = null;
        } else {
          _tmpPublishDate = _cursor.getString(_cursorIndexOfPublishDate);
        }
        // publishDate is passed through the constructor while the other seven fields go through
        // setters, so the entity must keep a one-argument constructor taking the publish date.
        final PositionConfigEntity _item = new PositionConfigEntity(_tmpPublishDate);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpIndexId;
        _tmpIndexId = _cursor.getInt(_cursorIndexOfIndexId);
        _item.setIndexId(_tmpIndexId);
        final String _tmpIndexKey;
        if (_cursor.isNull(_cursorIndexOfIndexKey)) {
          _tmpIndexKey = null;
        } else {
          _tmpIndexKey = _cursor.getString(_cursorIndexOfIndexKey);
        }
        _item.setIndexKey(_tmpIndexKey);
        final String _tmpIndexType;
        if (_cursor.isNull(_cursorIndexOfIndexType)) {
          _tmpIndexType = null;
        } else {
          _tmpIndexType = _cursor.getString(_cursorIndexOfIndexType);
        }
        _item.setIndexType(_tmpIndexType);
        final String _tmpIndexValue;
        if (_cursor.isNull(_cursorIndexOfIndexValue)) {
          _tmpIndexValue = null;
        } else {
          _tmpIndexValue = _cursor.getString(_cursorIndexOfIndexValue);
        }
        _item.setIndexValue(_tmpIndexValue);
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PositionConfigEntity find(final String date) {
    final String _sql = "SELECT * FROM positionConfig where publishDate = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date binds NULL. In SQL, publishDate = NULL is never true, so find(null) returns null
    // even when rows with a null publishDate exist.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndex(_cursor, "createTime");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndex(_cursor, "indexId");
      final int _cursorIndexOfIndexKey = CursorUtil.getColumnIndex(_cursor, "indexKey");
      final int _cursorIndexOfIndexType = CursorUtil.getColumnIndex(_cursor, "indexType");
      final int _cursorIndexOfIndexValue = CursorUtil.getColumnIndex(_cursor, "indexValue");
      final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndex(_cursor, "publishDate");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
      final PositionConfigEntity _result;
      // moveToFirst returns false on an empty result, which leads to the null return below. Rows
      // after the first are never read.
      if(_cursor.moveToFirst()) {
        final String _tmpPublishDate;
        if (_cursor.isNull(_cursorIndexOfPublishDate)) {
          _tmpPublishDate = null;
        } else {
          _tmpPublishDate = _cursor.getString(_cursorIndexOfPublishDate);
        }
        _result = new PositionConfigEntity(_tmpPublishDate);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _result.setCreateTime(_tmpCreateTime);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpIndexId;
        _tmpIndexId = _cursor.getInt(_cursorIndexOfIndexId);
        _result.setIndexId(_tmpIndexId);
        final String _tmpIndexKey;
        if (_cursor.isNull(_cursorIndexOfIndexKey)) {
          _tmpIndexKey = null;
        } else {
          _tmpIndexKey = _cursor.getString(_cursorIndexOfIndexKey);
        }
        _result.setIndexKey(_tmpIndexKey);
        final String _tmpIndexType;
        if (_cursor.isNull(_cursorIndexOfIndexType)) {
          _tmpIndexType = null;
        } else {
          _tmpIndexType = _cursor.getString(_cursorIndexOfIndexType);
        }
        _result.setIndexType(_tmpIndexType);
        final String _tmpIndexValue;
        if (_cursor.isNull(_cursorIndexOfIndexValue)) {
          _tmpIndexValue = null;
        } else {
          _tmpIndexValue = _cursor.getString(_cursorIndexOfIndexValue);
        }
        _result.setIndexValue(_tmpIndexValue);
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _result.setUpdateTime(_tmpUpdateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the found and not-found
      // paths.
      _cursor.close();
      _statement.release();
    }
  }
}
