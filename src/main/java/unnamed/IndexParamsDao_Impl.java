/*
 * Reads and writes rows of the lhbFunds table through Room's blocking helpers. The constructor
 * builds one insertion adapter whose INSERT OR REPLACE statement and bind method map each
 * LHBFundsEntity field to a numbered placeholder in column order. saveFunds runs that adapter
 * inside a single transaction. queryFunds binds market and code, walks the cursor, and copies each
 * column into a new entity. Both methods first check that no suspending Room transaction is in
 * progress before they touch the database.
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

import com.cyvivio.common.database.entity.LHBFundsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Blocking access to the lhbFunds table: dragon-tiger list fund figures per stock and day.
 */
public final class IndexParamsDao_Impl implements LhbFundsDao {
  /**
   * The database that every statement here runs against; the insertion adapter and both methods
   * share it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every saveFunds call; it prepares the insert
   * statement and fills it through bind below.
   */
  private final EntityInsertionAdapter<LHBFundsEntity> __insertionAdapterOfLHBFundsEntity;

  public IndexParamsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLHBFundsEntity = new EntityInsertionAdapter<LHBFundsEntity>(__db) {
      @Override
      public String createQuery() {
        // A row with the same primary key replaces the stored one.
        return "INSERT OR REPLACE INTO `lhbFunds` (`marketId`,`code`,`days`,`orgBuy`,`orgSell`,`orgBuyCount`,`orgSellCount`,`time`,`xwBuyAmount`,`xwSellAmount`,`yzBuyAmount`,`yzSellAmount`,`utcTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers follow the column list of createQuery one by one, 1 for marketId, 2
      // for code, through 13 for utcTime; reordering one side without the other writes values into
      // the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, LHBFundsEntity value) {
        stmt.bindLong(1, value.marketId);
        // A null code is bound as SQL NULL, and bindString is only ever given non-null text.
        if (value.code == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.code);
        }
        // Whole-number fields go through bindLong and amounts through bindDouble, matching the
        // getters queryFunds uses when reading them back.
        stmt.bindLong(3, value.days);
        stmt.bindDouble(4, value.orgBuy);
        stmt.bindDouble(5, value.orgSell);
        stmt.bindLong(6, value.orgBuyCount);
        stmt.bindLong(7, value.orgSellCount);
        stmt.bindLong(8, value.time);
        stmt.bindDouble(9, value.xwBuyAmount);
        stmt.bindDouble(10, value.xwSellAmount);
        stmt.bindDouble(11, value.yzBuyAmount);
        stmt.bindDouble(12, value.yzSellAmount);
        stmt.bindLong(13, value.utcTime);
      }
    };
  }

  /**
   * The stored fund rows of one stock (market and code); empty when none.
   */
  @Override
  public List<LHBFundsEntity> queryFunds(final int market, final String code) {
    // Both filters are equality tests, so under SQL rules a null code, bound as NULL, matches no
    // row and the result is an empty list.
    final String _sql = "SELECT * FROM lhbFunds WHERE marketId = ? AND code = ?";
    // Reserves a pooled statement with room for 2 arguments; the finally block releases it again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, market);
    if (code == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, code);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is used as returned, not copied, and with no cancellation signal; it stays open
    // until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; if any of these 13 columns
      // is absent, getColumnIndexOrThrow throws and the whole query fails.
      final int _cursorIndexOfMarketId = CursorUtil.getColumnIndexOrThrow(_cursor, "marketId");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final int _cursorIndexOfOrgBuy = CursorUtil.getColumnIndexOrThrow(_cursor, "orgBuy");
      final int _cursorIndexOfOrgSell = CursorUtil.getColumnIndexOrThrow(_cursor, "orgSell");
      final int _cursorIndexOfOrgBuyCount = CursorUtil.getColumnIndexOrThrow(_cursor, "orgBuyCount");
      final int _cursorIndexOfOrgSellCount = CursorUtil.getColumnIndexOrThrow(_cursor, "orgSellCount");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfXwBuyAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "xwBuyAmount");
      final int _cursorIndexOfXwSellAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "xwSellAmount");
      final int _cursorIndexOfYzBuyAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "yzBuyAmount");
      final int _cursorIndexOfYzSellAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "yzSellAmount");
      final int _cursorIndexOfUtcTime = CursorUtil.getColumnIndexOrThrow(_cursor, "utcTime");
      // Sized to the row count so the list does not grow while rows are copied.
      final List<LHBFundsEntity> _result = new ArrayList<LHBFundsEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpMarketId = _cursor.getInt(_cursorIndexOfMarketId);
        final String _tmpCode;
        // Only code can come back as NULL here, so it is the one column checked before reading;
        // the numeric columns are read directly.
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final int _tmpDays = _cursor.getInt(_cursorIndexOfDays);
        final double _tmpOrgBuy = _cursor.getDouble(_cursorIndexOfOrgBuy);
        final double _tmpOrgSell = _cursor.getDouble(_cursorIndexOfOrgSell);
        final int _tmpOrgBuyCount = _cursor.getInt(_cursorIndexOfOrgBuyCount);
        final int _tmpOrgSellCount = _cursor.getInt(_cursorIndexOfOrgSellCount);
        final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final double _tmpXwBuyAmount = _cursor.getDouble(_cursorIndexOfXwBuyAmount);
        final double _tmpXwSellAmount = _cursor.getDouble(_cursorIndexOfXwSellAmount);
        final double _tmpYzBuyAmount = _cursor.getDouble(_cursorIndexOfYzBuyAmount);
        final double _tmpYzSellAmount = _cursor.getDouble(_cursorIndexOfYzSellAmount);
        final long _tmpUtcTime = _cursor.getLong(_cursorIndexOfUtcTime);
        final LHBFundsEntity _item = new LHBFundsEntity();
        _item.marketId = _tmpMarketId;
        _item.code = _tmpCode;
        _item.days = _tmpDays;
        _item.orgBuy = _tmpOrgBuy;
        _item.orgSell = _tmpOrgSell;
        _item.orgBuyCount = _tmpOrgBuyCount;
        _item.orgSellCount = _tmpOrgSellCount;
        _item.time = _tmpTime;
        _item.xwBuyAmount = _tmpXwBuyAmount;
        _item.xwSellAmount = _tmpXwSellAmount;
        _item.yzBuyAmount = _tmpYzBuyAmount;
        _item.yzSellAmount = _tmpYzSellAmount;
        _item.utcTime = _tmpUtcTime;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on return and on any exception: the cursor is closed first, then the pooled statement
      // is handed back.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rows with the same market, code and utcTime replace the stored ones.
   */
  @Override
  public void saveFunds(final List<? extends LHBFundsEntity> items) {
    __db.assertNotSuspendingTransaction();
    // One transaction: either every row is written or none is.
    __db.beginTransaction();
    try {
      // Each item runs the INSERT OR REPLACE statement once; an empty list writes nothing and the
      // empty transaction still commits.
      __insertionAdapterOfLHBFundsEntity.insert(items);
      // Reached only when every insert has returned; an exception skips it, so endTransaction
      // rolls back all rows of this call.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * No type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
