/*
 * Stores and reads MarketFeatureEntity rows in the marketFeatureIndex table through one
 * RoomDatabase. The constructor builds an insertion adapter and a shared DELETE statement that
 * live as long as the DAO. setAll and clear each write inside their own transaction. getAll and
 * find run SELECT queries from pooled RoomSQLiteQuery objects and map each cursor row to an entity
 * by column name. Cursors and pooled queries are given back in finally blocks, whether mapping
 * succeeds or throws.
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

import com.cyvivio.common.database.entity.MarketFeatureEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for the marketFeatureIndex table. Every public method first calls
 * assertNotSuspendingTransaction, so these blocking calls must not be made from inside a
 * suspending Room transaction.
 */
public final class TrendIndexDao_Impl implements MarketFeatureStore {
  /**
   * The single database that the adapter, the shared statement and all queries run against.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every setAll call; it compiles the INSERT once and binds each entity in turn.
   */
  private final EntityInsertionAdapter<MarketFeatureEntity> __insertionAdapterOfMarketFeatureEntity;

  /**
   * Shared compiled DELETE; every acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public TrendIndexDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // bind fills placeholders 1 to 8 in the column order listed in createQuery, so the two must
    // change together.
    this.__insertionAdapterOfMarketFeatureEntity = new EntityInsertionAdapter<MarketFeatureEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that collides with an existing primary or unique key
        // overwrites the stored row instead of aborting the whole batch.
        return "INSERT OR REPLACE INTO `marketFeatureIndex` (`createTime`,`id`,`indexId`,`indexKey`,`indexType`,`indexValue`,`publishDate`,`updateTime`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarketFeatureEntity value) {
        // Each nullable text column is bound as NULL explicitly, because bindString on a framework
        // SQLite statement does not accept a null value.
        if (value.getCreateTime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCreateTime());
        }
        // id and indexId are primitives, so they are always bound and never stored as NULL.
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
    // The DELETE has no WHERE clause, so running it removes every row.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM marketFeatureIndex";
        return _query;
      }
    };
  }

  /**
   * Nothing is deleted first. Rows absent from items stay, and an item whose key collides with a
   * stored row replaces it. An empty list commits an empty transaction.
   */
  @Override
  public void setAll(final List<? extends MarketFeatureEntity> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any item fails to insert, setTransactionSuccessful is skipped and the whole batch rolls
      // back, not just the failing item.
      __insertionAdapterOfMarketFeatureEntity.insert(items);
      // Without this call, endTransaction rolls the inserts back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so that a thrown insert never leaves the transaction open.
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts. It is released in finally,
    // after endTransaction, so it goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is returned here but not used; clear reports nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Returns an empty list, never null, for an empty table. With no ORDER BY, the row order is
   * whatever SQLite returns.
   */
  @Override
  public List<MarketFeatureEntity> getAll() {
    final String _sql = "SELECT * FROM marketFeatureIndex";
    // The 0 is the number of bind arguments. The query object comes from a pool and must be
    // released exactly once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the shared database, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so the column order of SELECT * does not matter.
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      // getColumnIndexOrThrow throws if a column is missing, so a schema without one of these
      // eight columns fails the whole read instead of yielding partial entities.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfIndexKey = CursorUtil.getColumnIndexOrThrow(_cursor, "indexKey");
      final int _cursorIndexOfIndexType = CursorUtil.getColumnIndexOrThrow(_cursor, "indexType");
      final int _cursorIndexOfIndexValue = CursorUtil.getColumnIndexOrThrow(_cursor, "indexValue");
      final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishDate");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      // The list is presized to the cursor's row count.
      final List<MarketFeatureEntity> _result = new ArrayList<MarketFeatureEntity>(_cursor.getCount());
      // The cursor starts before the first row, so each row is visited once and an empty result
      // leaves the list empty.
      while (_cursor.moveToNext()) {
        final MarketFeatureEntity _item;
        final String _tmpPublishDate;
        // isNull is checked before getString so that a stored NULL becomes a null field.
        if (_cursor.isNull(_cursorIndexOfPublishDate)) {
          _tmpPublishDate = null;
        } else {
          _tmpPublishDate = _cursor.getString(_cursorIndexOfPublishDate);
        }
        // publishDate goes through the constructor, and every other field is set afterwards.
        _item = new MarketFeatureEntity(_tmpPublishDate);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final int _tmpId;
        // Both ids are written with bindLong but read with getInt, so they round-trip only within
        // int range.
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
      // Closing the cursor comes first, then the query goes back to the pool; both run even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches on publishDate. A null date is bound as NULL, and since publishDate = NULL is never
   * true in SQL, find(null) returns null even when rows have a NULL publishDate. If several rows
   * share the date, only the first one the cursor returns is mapped.
   */
  @Override
  public MarketFeatureEntity find(final String date) {
    final String _sql = "SELECT * FROM marketFeatureIndex WHERE publishDate = ?";
    // One bind argument, for the date placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (date == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfIndexKey = CursorUtil.getColumnIndexOrThrow(_cursor, "indexKey");
      final int _cursorIndexOfIndexType = CursorUtil.getColumnIndexOrThrow(_cursor, "indexType");
      final int _cursorIndexOfIndexValue = CursorUtil.getColumnIndexOrThrow(_cursor, "indexValue");
      final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishDate");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final MarketFeatureEntity _result;
      // moveToFirst is false when no row matches, which makes the result null.
      if (_cursor.moveToFirst()) {
        final String _tmpPublishDate;
        if (_cursor.isNull(_cursorIndexOfPublishDate)) {
          _tmpPublishDate = null;
        } else {
          _tmpPublishDate = _cursor.getString(_cursorIndexOfPublishDate);
        }
        // The entity is built the same way as in getAll: publishDate goes through the constructor
        // and the other columns through setters.
        _result = new MarketFeatureEntity(_tmpPublishDate);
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
      // The cursor is closed before the query goes back to RoomSQLiteQuery's pool. _statement must
      // not be touched after release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since every column is read as a String or an int.
   */
  public static List<Class<?>> getRequiredConverters() {
    // The returned list is immutable, so callers cannot add to it.
    return Collections.emptyList();
  }
}
