/*
 * Stores and reads rows of the profit_effect table on the calling thread. setEffects upserts a
 * list of ProfitEffect, getEffects returns every row ordered by trade day, and clear empties the
 * table. The constructor prepares the insert adapter and the delete statement once, and later
 * calls reuse them. Each write runs in its own transaction. Every nullable numeric field maps to
 * SQL NULL in both directions, so a figure missing on write comes back as null on read.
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

import com.cyvivio.app.main.api.entity.ProfitEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Blocking access to the profit_effect table: the profit effect figures per trading day.
 */
public final class BiddingVolumeDao_Impl implements ProfitEffectStore {
  /**
   * Every query, statement and transaction in this class goes through this database.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor; it binds one ProfitEffect to one row of the INSERT OR REPLACE
   * statement for each item inserted.
   */
  private final EntityInsertionAdapter<ProfitEffect> __insertionAdapterOfProfitEffect;

  /**
   * One compiled DELETE statement that clear acquires and releases on each call, so it is not
   * compiled again every time.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Only the two statements are set up here; no query runs until a method is called.
   */
  public BiddingVolumeDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfitEffect = new EntityInsertionAdapter<ProfitEffect>(__db) {
      @Override
      public String createQuery() {
        // A row with the same primary key replaces the stored one.
        return "INSERT OR REPLACE INTO `profit_effect` (`trade_day`,`lim_up_count`,`lim_down_count`,`profit_effect_1`,`lim_up_broken_c`,`lim_down_broken_c`,`profit_effect_2`,`fall_r_over_5p_c`,`lim_up_top_depth`,`lim_up_top_sec_depth`,`lim_up_count_ma3`,`lim_up_count_ma3_dev`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the twelve placeholders starting at index 1, in the same order as the column list of
      // the query; changing one order without the other would write values into the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, ProfitEffect value) {
        // trade_day is bound with no null check because its getter returns a primitive; every
        // other field is a boxed value that may be null.
        stmt.bindLong(1, value.getTrade_day());
        // The explicit bindNull is needed because passing a null Integer to bindLong would unbox
        // it and throw NullPointerException.
        if (value.getLim_up_count() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getLim_up_count());
        }
        if (value.getLim_down_count() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getLim_down_count());
        }
        // Ratios and averages go through bindDouble, counts and depths through bindLong;
        // getEffects reads the same columns back with getDouble and getInt.
        if (value.getProfit_effect_1() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getProfit_effect_1());
        }
        if (value.getLim_up_broken_c() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getLim_up_broken_c());
        }
        if (value.getLim_down_broken_c() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getLim_down_broken_c());
        }
        if (value.getProfit_effect_2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getProfit_effect_2());
        }
        if (value.getFall_r_over_5p_c() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getFall_r_over_5p_c());
        }
        if (value.getLim_up_top_depth() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLim_up_top_depth());
        }
        if (value.getLim_up_top_sec_depth() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLim_up_top_sec_depth());
        }
        if (value.getLim_up_count_ma3() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getLim_up_count_ma3());
        }
        if (value.getLim_up_count_ma3_dev() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getLim_up_count_ma3_dev());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM profit_effect";
      }
    };
  }

  /**
   * Rows with the same trade day replace the stored ones.
   */
  @Override
  public void setEffects(final List<ProfitEffect> items) {
    // Throws IllegalStateException when called inside a suspending (coroutine) transaction of this
    // database, where blocking calls are not allowed.
    __db.assertNotSuspendingTransaction();
    // One transaction: either every row is written or none is.
    __db.beginTransaction();
    try {
      // An empty list still opens and commits a transaction with nothing written. If any insert
      // throws, setTransactionSuccessful is skipped, and the finally block rolls back the rows
      // inserted before it.
      __insertionAdapterOfProfitEffect.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path. It commits only when setTransactionSuccessful was reached, and
      // otherwise rolls back.
      __db.endTransaction();
    }
  }

  /**
   * Every stored trading day, oldest first; empty when none.
   */
  @Override
  public List<ProfitEffect> getEffects() {
    // Ascending by trade_day: stored days 5, 3 and 4 come back as 3, 4, 5.
    final String _sql = "SELECT * FROM profit_effect ORDER BY trade_day";
    // Takes a statement with zero bind arguments from a shared pool; the finally block below hands
    // it back with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned, not copied; null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException instead of reading a wrong index.
      final int _cursorIndexOfTrade_day = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_day");
      final int _cursorIndexOfLim_up_count = CursorUtil.getColumnIndexOrThrow(_cursor, "lim_up_count");
      final int _cursorIndexOfLim_down_count = CursorUtil.getColumnIndexOrThrow(_cursor, "lim_down_count");
      final int _cursorIndexOfProfit_effect_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "profit_effect_1");
      final int _cursorIndexOfLim_up_broken_c = CursorUtil.getColumnIndexOrThrow(_cursor, "lim_up_broken_c");
      final int _cursorIndexOfLim_down_broken_c = CursorUtil.getColumnIndexOrThrow(_cursor, "lim_down_broken_c");
      final int _cursorIndexOfProfit_effect_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "profit_effect_2");
      final int _cursorIndexOfFall_r_over_5p_c = CursorUtil.getColumnIndexOrThrow(_cursor, "fall_r_over_5p_c");
      final int _cursorIndexOfLim_up_top_depth = CursorUtil.getColumnIndexOrThrow(_cursor, "lim_up_top_depth");
      final int _cursorIndexOfLim_up_top_sec_depth = CursorUtil.getColumnIndexOrThrow(_cursor, "lim_up_top_sec_depth");
      final int _cursorIndexOfLim_up_count_ma3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lim_up_count_ma3");
      final int _cursorIndexOfLim_up_count_ma3_dev = CursorUtil.getColumnIndexOrThrow(_cursor, "lim_up_count_ma3_dev");
      // Sized to the row count. For an empty table the loop never runs, and an empty list is
      // returned, not null.
      final List<ProfitEffect> _result = new ArrayList<ProfitEffect>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final long _tmpTrade_day = _cursor.getLong(_cursorIndexOfTrade_day);
        final Integer _tmpLim_up_count;
        // The isNull checks keep a NULL column as null; getInt and getDouble return primitives, so
        // they alone could never give null.
        if (_cursor.isNull(_cursorIndexOfLim_up_count)) {
          _tmpLim_up_count = null;
        } else {
          _tmpLim_up_count = _cursor.getInt(_cursorIndexOfLim_up_count);
        }
        final Integer _tmpLim_down_count;
        if (_cursor.isNull(_cursorIndexOfLim_down_count)) {
          _tmpLim_down_count = null;
        } else {
          _tmpLim_down_count = _cursor.getInt(_cursorIndexOfLim_down_count);
        }
        final Double _tmpProfit_effect_1;
        if (_cursor.isNull(_cursorIndexOfProfit_effect_1)) {
          _tmpProfit_effect_1 = null;
        } else {
          _tmpProfit_effect_1 = _cursor.getDouble(_cursorIndexOfProfit_effect_1);
        }
        final Integer _tmpLim_up_broken_c;
        if (_cursor.isNull(_cursorIndexOfLim_up_broken_c)) {
          _tmpLim_up_broken_c = null;
        } else {
          _tmpLim_up_broken_c = _cursor.getInt(_cursorIndexOfLim_up_broken_c);
        }
        final Integer _tmpLim_down_broken_c;
        if (_cursor.isNull(_cursorIndexOfLim_down_broken_c)) {
          _tmpLim_down_broken_c = null;
        } else {
          _tmpLim_down_broken_c = _cursor.getInt(_cursorIndexOfLim_down_broken_c);
        }
        final Double _tmpProfit_effect_2;
        if (_cursor.isNull(_cursorIndexOfProfit_effect_2)) {
          _tmpProfit_effect_2 = null;
        } else {
          _tmpProfit_effect_2 = _cursor.getDouble(_cursorIndexOfProfit_effect_2);
        }
        final Integer _tmpFall_r_over_5p_c;
        if (_cursor.isNull(_cursorIndexOfFall_r_over_5p_c)) {
          _tmpFall_r_over_5p_c = null;
        } else {
          _tmpFall_r_over_5p_c = _cursor.getInt(_cursorIndexOfFall_r_over_5p_c);
        }
        final Integer _tmpLim_up_top_depth;
        if (_cursor.isNull(_cursorIndexOfLim_up_top_depth)) {
          _tmpLim_up_top_depth = null;
        } else {
          _tmpLim_up_top_depth = _cursor.getInt(_cursorIndexOfLim_up_top_depth);
        }
        final Integer _tmpLim_up_top_sec_depth;
        if (_cursor.isNull(_cursorIndexOfLim_up_top_sec_depth)) {
          _tmpLim_up_top_sec_depth = null;
        } else {
          _tmpLim_up_top_sec_depth = _cursor.getInt(_cursorIndexOfLim_up_top_sec_depth);
        }
        final Double _tmpLim_up_count_ma3;
        if (_cursor.isNull(_cursorIndexOfLim_up_count_ma3)) {
          _tmpLim_up_count_ma3 = null;
        } else {
          _tmpLim_up_count_ma3 = _cursor.getDouble(_cursorIndexOfLim_up_count_ma3);
        }
        final Double _tmpLim_up_count_ma3_dev;
        if (_cursor.isNull(_cursorIndexOfLim_up_count_ma3_dev)) {
          _tmpLim_up_count_ma3_dev = null;
        } else {
          _tmpLim_up_count_ma3_dev = _cursor.getDouble(_cursorIndexOfLim_up_count_ma3_dev);
        }
        // Values are passed in the same order as the column indexes read above.
        final ProfitEffect _item = new ProfitEffect(_tmpTrade_day, _tmpLim_up_count, _tmpLim_down_count, _tmpProfit_effect_1, _tmpLim_up_broken_c, _tmpLim_down_broken_c, _tmpProfit_effect_2, _tmpFall_r_over_5p_c, _tmpLim_up_top_depth, _tmpLim_up_top_sec_depth, _tmpLim_up_count_ma3, _tmpLim_up_count_ma3_dev);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Being in finally, this closes the cursor and releases the statement even when a lookup or
      // read throws.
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
    // Takes the shared DELETE statement; the finally block hands it back after the transaction
    // ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned but not used, so clearing an empty table passes
      // silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is free for the next clear even when the
      // delete throws.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * No type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    // Returns the immutable shared empty list.
    return Collections.emptyList();
  }
}
