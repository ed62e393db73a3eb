/*
 * Implements PromotionCache over Room for rows of market, code, date and lim_up_top_depth. The
 * insertion adapter and the DELETE statement are built once in the constructor and reused on each
 * call. savePromotions and clear run their writes inside a transaction. loadPromotions runs one
 * parameterised SELECT and maps each cursor row to a new PromotionData. Each of the three data
 * methods calls assertNotSuspendingTransaction before it touches the database.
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

import com.cyvivio.app.main.api.entity.PromotionData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Blocking access to the promotion_data table: the highest consecutive limit-up count per stock and day.
 */
public final class LhbFundsDao_Impl implements PromotionCache {
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT OR REPLACE once per insert call and binds each entity in turn, so a list
   * is written with one statement.
   */
  private final EntityInsertionAdapter<PromotionData> __insertionAdapterOfPromotionData;

  /**
   * Hands out one compiled DELETE, which must be returned through release after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public LhbFundsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPromotionData = new EntityInsertionAdapter<PromotionData>(__db) {
      @Override
      public String createQuery() {
        // A row with the same primary key replaces the stored one.
        return "INSERT OR REPLACE INTO `promotion_data` (`market`,`code`,`date`,`lim_up_top_depth`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PromotionData value) {
        // market is a primitive and is bound directly. The other three columns may be null, and
        // bindString rejects null, so a null property is bound as SQL NULL instead.
        stmt.bindLong(1, value.getMarket());
        if (value.getCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCode());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getLim_up_top_depth() == null) {
          stmt.bindNull(4);
        } else {
          // The Integer is unboxed and widened to long for SQLite's integer binding.
          stmt.bindLong(4, value.getLim_up_top_depth());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM promotion_data";
      }
    };
  }

  /**
   * Rows with the same date, market and code replace the stored ones.
   */
  @Override
  public void savePromotions(final List<PromotionData> items) {
    // Throws when this blocking call is made inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction: either every row is written or none is.
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only when the insert returns without throwing;
      // endTransaction in finally then commits the batch or rolls all of it back.
      __insertionAdapterOfPromotionData.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The stored promotion rows of one stock (market and code); empty when none.
   */
  @Override
  public List<PromotionData> loadPromotions(final int market, final String code) {
    final String _sql = "SELECT * FROM promotion_data WHERE market = ? AND code = ?";
    // Takes a pooled query with two argument slots; release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, market);
    // A null code binds NULL, and code = NULL is never true in SQL, so no rows match and the list
    // is empty.
    if (code == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, code);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read in place, without a copy or a cancellation signal, and is closed in
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, so the column order of SELECT * does not
      // matter; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLim_up_top_depth = CursorUtil.getColumnIndexOrThrow(_cursor, "lim_up_top_depth");
      // getCount presizes the list; with no matching rows the result is an empty list, never null.
      final List<PromotionData> _result = new ArrayList<PromotionData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpMarket = _cursor.getInt(_cursorIndexOfMarket);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final Integer _tmpLim_up_top_depth;
        if (_cursor.isNull(_cursorIndexOfLim_up_top_depth)) {
          _tmpLim_up_top_depth = null;
        } else {
          // A NULL depth stays null here instead of becoming the 0 that getInt would return.
          _tmpLim_up_top_depth = _cursor.getInt(_cursorIndexOfLim_up_top_depth);
        }
        final PromotionData _item = new PromotionData(_tmpMarket, _tmpCode, _tmpDate, _tmpLim_up_top_depth);
        _result.add(_item);
      }
      return _result;
    } finally {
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
    // The DELETE has no arguments, so the shared statement runs as it is.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement goes back even when the delete throws.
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
