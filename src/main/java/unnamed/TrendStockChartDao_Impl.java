/*
 * Reads and writes index_stock_sort rows through one RoomDatabase. The constructor builds an
 * INSERT OR REPLACE adapter and a shared DELETE statement. insert and clear each run inside their
 * own transaction. find maps at most one row matched by market and code. The yoy columns are
 * written with bindDouble but read back with getFloat, and history_float_share is stored and read
 * as text.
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

import com.cyvivio.common.database.entity.IndexStockSortEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Blocking access to the index_stock_sort table: the sort figures of the index constituents.
 */
public final class TrendStockChartDao_Impl implements IndexStockSortDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IndexStockSortEntity> __insertionAdapterOfIndexStockSortEntity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public TrendStockChartDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIndexStockSortEntity = new EntityInsertionAdapter<IndexStockSortEntity>(__db) {
      @Override
      public String createQuery() {
        // A row with the same primary key replaces the stored one.
        return "INSERT OR REPLACE INTO `index_stock_sort` (`market_id`,`code`,`name`,`net_profit_yoy`,`tot_income_yoy`,`history_float_share`,`circ_market_value`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IndexStockSortEntity value) {
        // Placeholders 1 to 7 follow the column order of createQuery.
        stmt.bindLong(1, value.market_id);
        if (value.code == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.code);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        // Both yoy values are bound as doubles but find reads them with getFloat, so digits beyond
        // float precision are lost on the way back.
        stmt.bindDouble(4, value.net_profit_yoy);
        stmt.bindDouble(5, value.tot_income_yoy);
        // A null history_float_share is stored as NULL, and any other value as its String.valueOf
        // text.
        if ((value.history_float_share == null ? null : String.valueOf(value.history_float_share)) == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, (value.history_float_share == null ? null : String.valueOf(value.history_float_share)));
        }
        // circ_market_value is written and read as a double, so it round-trips unchanged.
        stmt.bindDouble(7, value.circ_market_value);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is deleted.
        return "DELETE FROM index_stock_sort";
      }
    };
  }

  /**
   * A row with the same market and code replaces the stored one. history_float_share is stored as its text.
   */
  @Override
  public void insert(final IndexStockSortEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The insert runs in its own transaction, so a failure leaves the table as it was.
      __insertionAdapterOfIndexStockSortEntity.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Null when no row matches the market and code.
   */
  @Override
  public IndexStockSortEntity find(final int market, final String code) {
    // LIMIT 1 returns at most one row even if several match. With no ORDER BY, which one is
    // returned is not fixed.
    final String _sql = "SELECT * FROM index_stock_sort WHERE market_id = ? AND code = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, market);
    // A null code is bound as NULL, and code = NULL never matches, so find(market, null) returns
    // null.
    if (code == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMarket_id = CursorUtil.getColumnIndexOrThrow(_cursor, "market_id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNet_profit_yoy = CursorUtil.getColumnIndexOrThrow(_cursor, "net_profit_yoy");
      final int _cursorIndexOfTot_income_yoy = CursorUtil.getColumnIndexOrThrow(_cursor, "tot_income_yoy");
      final int _cursorIndexOfHistory_float_share = CursorUtil.getColumnIndexOrThrow(_cursor, "history_float_share");
      final int _cursorIndexOfCirc_market_value = CursorUtil.getColumnIndexOrThrow(_cursor, "circ_market_value");
      final IndexStockSortEntity _result;
      if (_cursor.moveToFirst()) {
        // Columns are read into locals first, then copied into an entity made with the no-arg
        // constructor.
        final int _tmpMarket_id = _cursor.getInt(_cursorIndexOfMarket_id);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final float _tmpNet_profit_yoy = _cursor.getFloat(_cursorIndexOfNet_profit_yoy);
        final float _tmpTot_income_yoy = _cursor.getFloat(_cursorIndexOfTot_income_yoy);
        final String _tmpHistory_float_share;
        if (_cursor.isNull(_cursorIndexOfHistory_float_share)) {
          _tmpHistory_float_share = null;
        } else {
          _tmpHistory_float_share = _cursor.getString(_cursorIndexOfHistory_float_share);
        }
        final double _tmpCirc_market_value = _cursor.getDouble(_cursorIndexOfCirc_market_value);
        final IndexStockSortEntity _item = new IndexStockSortEntity();
        _item.market_id = _tmpMarket_id;
        _item.code = _tmpCode;
        _item.name = _tmpName;
        _item.net_profit_yoy = _tmpNet_profit_yoy;
        _item.tot_income_yoy = _tmpTot_income_yoy;
        _item.history_float_share = _tmpHistory_float_share;
        _item.circ_market_value = _tmpCirc_market_value;
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the pooled query is returned.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes every row of the table.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in finally after endTransaction, so the
    // statement goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * No type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
