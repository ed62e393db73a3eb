/*
 * Caches per-stock indicator rows in Room's index_params table. saveAll writes a batch through a
 * prebuilt insertion adapter, load reads one market and code back into IndexParamsCacheData
 * objects, and clear empties the table through a reused delete statement. The INSERT column list,
 * the bind positions and the constructor call in load all follow the same 28-field order, so a
 * field added to the entity has to be added in all three places. Each database method blocks and
 * first asserts that it is not inside a suspending transaction.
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

import net.valvarex.quote.chart.entity.IndexParamsCacheData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Blocking access to the index_params table: the fund-flow figures that indicators read, one row
 * per stock and time.
 */
public final class PromotionDataDao_Impl implements IndexParamsCache {
  /**
   * The database on which every statement, cursor and transaction of this class runs.
   */
  private final RoomDatabase __db;

  /**
   * Built once here and reused by every saveAll call.
   */
  private final EntityInsertionAdapter<IndexParamsCacheData> __insertionAdapterOfIndexParamsCacheData;

  /**
   * One delete statement that clear borrows with acquire and hands back with release, so repeated
   * clears reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Both shared statements are set up here, once per DAO instance, before any method runs.
   */
  public PromotionDataDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIndexParamsCacheData = new EntityInsertionAdapter<IndexParamsCacheData>(__db) {
      // The 28 columns listed here fix the parameter positions: bind must set position n to the
      // n-th column, for example Market at 3 and Time at 5.
      @Override
      public String createQuery() {
        // A row with the same primary key replaces the stored one.
        return "INSERT OR REPLACE INTO `index_params` (`Name`,`Name_T`,`Market`,`Code`,`Time`,`TrendInstensity`,`AvgRiseRate`,`SysSuperIn`,`SysBigIn`,`SysBigOut`,`SysMidIn`,`SysMidOut`,`SysSmallIn`,`SysSmallOut`,`SysSuperOut`,`CoreBlockCount`,`LimitUpCount`,`HoldRate`,`HoldRateLast`,`HotMoneyNetAmtBuy`,`HotMoneyNetAmtSell`,`XW_BuyAoumt`,`XW_SellAmount`,`DayStype`,`JG_SellAmount`,`JG_BuyAmount`,`JG_BuyNumber`,`JG_SellNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // String fields may be null and go in as NULL; numeric fields are bound without a null
      // check.
      @Override
      public void bind(SupportSQLiteStatement stmt, IndexParamsCacheData value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getName_T() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName_T());
        }
        // Market, Time, TrendInstensity, CoreBlockCount, LimitUpCount and DayStype are bound as
        // integers; every other number is bound as a double.
        stmt.bindLong(3, value.getMarket());
        if (value.getCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCode());
        }
        stmt.bindLong(5, value.getTime());
        stmt.bindLong(6, value.getTrendInstensity());
        stmt.bindDouble(7, value.getAvgRiseRate());
        stmt.bindDouble(8, value.getSysSuperIn());
        stmt.bindDouble(9, value.getSysBigIn());
        stmt.bindDouble(10, value.getSysBigOut());
        stmt.bindDouble(11, value.getSysMidIn());
        stmt.bindDouble(12, value.getSysMidOut());
        stmt.bindDouble(13, value.getSysSmallIn());
        stmt.bindDouble(14, value.getSysSmallOut());
        stmt.bindDouble(15, value.getSysSuperOut());
        stmt.bindLong(16, value.getCoreBlockCount());
        stmt.bindLong(17, value.getLimitUpCount());
        stmt.bindDouble(18, value.getHoldRate());
        stmt.bindDouble(19, value.getHoldRateLast());
        stmt.bindDouble(20, value.getHotMoneyNetAmtBuy());
        stmt.bindDouble(21, value.getHotMoneyNetAmtSell());
        stmt.bindDouble(22, value.getXW_BuyAoumt());
        stmt.bindDouble(23, value.getXW_SellAmount());
        stmt.bindLong(24, value.getDayStype());
        stmt.bindDouble(25, value.getJG_SellAmount());
        stmt.bindDouble(26, value.getJG_BuyAmount());
        stmt.bindDouble(27, value.getJG_BuyNumber());
        stmt.bindDouble(28, value.getJG_SellNumber());
      }
    };
    // The delete has no parameters, so the same compiled statement can serve every call.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM index_params";
      }
    };
  }

  /**
   * The cached rows of one stock (market and code); empty when none.
   */
  @Override
  public List<IndexParamsCacheData> load(final int market, final String code) {
    // Market and Code form the filter; there is no ORDER BY, so rows come back in whatever order
    // SQLite returns them.
    final String _sql = "SELECT * FROM index_params WHERE Market = ? AND Code = ?";
    // The query object is borrowed from Room's pool for two arguments and released in the finally
    // block; it must not be used after release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, market);
    // A null code binds NULL, and = NULL is never true in SQL, so a null code yields an empty
    // list.
    if (code == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, code);
    }
    // Throws when called inside a suspending Room transaction, since this method blocks.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is found by name once, so the loop reads by position and the column
      // order of SELECT * does not matter; a column missing from the table throws
      // IllegalArgumentException.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfName_T = CursorUtil.getColumnIndexOrThrow(_cursor, "Name_T");
      final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "Market");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "Code");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "Time");
      final int _cursorIndexOfTrendInstensity = CursorUtil.getColumnIndexOrThrow(_cursor, "TrendInstensity");
      final int _cursorIndexOfAvgRiseRate = CursorUtil.getColumnIndexOrThrow(_cursor, "AvgRiseRate");
      final int _cursorIndexOfSysSuperIn = CursorUtil.getColumnIndexOrThrow(_cursor, "SysSuperIn");
      final int _cursorIndexOfSysBigIn = CursorUtil.getColumnIndexOrThrow(_cursor, "SysBigIn");
      final int _cursorIndexOfSysBigOut = CursorUtil.getColumnIndexOrThrow(_cursor, "SysBigOut");
      final int _cursorIndexOfSysMidIn = CursorUtil.getColumnIndexOrThrow(_cursor, "SysMidIn");
      final int _cursorIndexOfSysMidOut = CursorUtil.getColumnIndexOrThrow(_cursor, "SysMidOut");
      final int _cursorIndexOfSysSmallIn = CursorUtil.getColumnIndexOrThrow(_cursor, "SysSmallIn");
      final int _cursorIndexOfSysSmallOut = CursorUtil.getColumnIndexOrThrow(_cursor, "SysSmallOut");
      final int _cursorIndexOfSysSuperOut = CursorUtil.getColumnIndexOrThrow(_cursor, "SysSuperOut");
      final int _cursorIndexOfCoreBlockCount = CursorUtil.getColumnIndexOrThrow(_cursor, "CoreBlockCount");
      final int _cursorIndexOfLimitUpCount = CursorUtil.getColumnIndexOrThrow(_cursor, "LimitUpCount");
      final int _cursorIndexOfHoldRate = CursorUtil.getColumnIndexOrThrow(_cursor, "HoldRate");
      final int _cursorIndexOfHoldRateLast = CursorUtil.getColumnIndexOrThrow(_cursor, "HoldRateLast");
      final int _cursorIndexOfHotMoneyNetAmtBuy = CursorUtil.getColumnIndexOrThrow(_cursor, "HotMoneyNetAmtBuy");
      final int _cursorIndexOfHotMoneyNetAmtSell = CursorUtil.getColumnIndexOrThrow(_cursor, "HotMoneyNetAmtSell");
      final int _cursorIndexOfXW_BuyAoumt = CursorUtil.getColumnIndexOrThrow(_cursor, "XW_BuyAoumt");
      final int _cursorIndexOfXW_SellAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "XW_SellAmount");
      final int _cursorIndexOfDayStype = CursorUtil.getColumnIndexOrThrow(_cursor, "DayStype");
      final int _cursorIndexOfJG_SellAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "JG_SellAmount");
      final int _cursorIndexOfJG_BuyAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "JG_BuyAmount");
      final int _cursorIndexOfJG_BuyNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "JG_BuyNumber");
      final int _cursorIndexOfJG_SellNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "JG_SellNumber");
      // Sized to the row count, so the list does not grow while it fills.
      final List<IndexParamsCacheData> _result = new ArrayList<IndexParamsCacheData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpName;
        // Only the three text columns are checked for NULL; numbers are read straight from the
        // cursor.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpName_T;
        if (_cursor.isNull(_cursorIndexOfName_T)) {
          _tmpName_T = null;
        } else {
          _tmpName_T = _cursor.getString(_cursorIndexOfName_T);
        }
        final int _tmpMarket = _cursor.getInt(_cursorIndexOfMarket);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        // Time is read as a long, matching the bindLong it was written with, so values beyond the
        // int range survive.
        final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final int _tmpTrendInstensity = _cursor.getInt(_cursorIndexOfTrendInstensity);
        final double _tmpAvgRiseRate = _cursor.getDouble(_cursorIndexOfAvgRiseRate);
        final double _tmpSysSuperIn = _cursor.getDouble(_cursorIndexOfSysSuperIn);
        final double _tmpSysBigIn = _cursor.getDouble(_cursorIndexOfSysBigIn);
        final double _tmpSysBigOut = _cursor.getDouble(_cursorIndexOfSysBigOut);
        final double _tmpSysMidIn = _cursor.getDouble(_cursorIndexOfSysMidIn);
        final double _tmpSysMidOut = _cursor.getDouble(_cursorIndexOfSysMidOut);
        final double _tmpSysSmallIn = _cursor.getDouble(_cursorIndexOfSysSmallIn);
        final double _tmpSysSmallOut = _cursor.getDouble(_cursorIndexOfSysSmallOut);
        final double _tmpSysSuperOut = _cursor.getDouble(_cursorIndexOfSysSuperOut);
        final int _tmpCoreBlockCount = _cursor.getInt(_cursorIndexOfCoreBlockCount);
        final int _tmpLimitUpCount = _cursor.getInt(_cursorIndexOfLimitUpCount);
        final double _tmpHoldRate = _cursor.getDouble(_cursorIndexOfHoldRate);
        final double _tmpHoldRateLast = _cursor.getDouble(_cursorIndexOfHoldRateLast);
        final double _tmpHotMoneyNetAmtBuy = _cursor.getDouble(_cursorIndexOfHotMoneyNetAmtBuy);
        final double _tmpHotMoneyNetAmtSell = _cursor.getDouble(_cursorIndexOfHotMoneyNetAmtSell);
        final double _tmpXW_BuyAoumt = _cursor.getDouble(_cursorIndexOfXW_BuyAoumt);
        final double _tmpXW_SellAmount = _cursor.getDouble(_cursorIndexOfXW_SellAmount);
        final int _tmpDayStype = _cursor.getInt(_cursorIndexOfDayStype);
        final double _tmpJG_SellAmount = _cursor.getDouble(_cursorIndexOfJG_SellAmount);
        final double _tmpJG_BuyAmount = _cursor.getDouble(_cursorIndexOfJG_BuyAmount);
        final double _tmpJG_BuyNumber = _cursor.getDouble(_cursorIndexOfJG_BuyNumber);
        final double _tmpJG_SellNumber = _cursor.getDouble(_cursorIndexOfJG_SellNumber);
        // Arguments follow the column order of the INSERT statement, the same order bind uses.
        final IndexParamsCacheData _item = new IndexParamsCacheData(_tmpName, _tmpName_T, _tmpMarket, _tmpCode, _tmpTime, _tmpTrendInstensity, _tmpAvgRiseRate, _tmpSysSuperIn, _tmpSysBigIn, _tmpSysBigOut, _tmpSysMidIn, _tmpSysMidOut, _tmpSysSmallIn, _tmpSysSmallOut, _tmpSysSuperOut, _tmpCoreBlockCount, _tmpLimitUpCount, _tmpHoldRate, _tmpHoldRateLast, _tmpHotMoneyNetAmtBuy, _tmpHotMoneyNetAmtSell, _tmpXW_BuyAoumt, _tmpXW_SellAmount, _tmpDayStype, _tmpJG_SellAmount, _tmpJG_BuyAmount, _tmpJG_BuyNumber, _tmpJG_SellNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rows with the same market, code and time replace the stored ones.
   */
  @Override
  public void saveAll(final List<IndexParamsCacheData> items) {
    // Asserted before the transaction opens, so misuse fails before anything is written.
    __db.assertNotSuspendingTransaction();
    // One transaction: either every row is written or none is.
    __db.beginTransaction();
    // The adapter binds and runs its INSERT once per item. endTransaction commits only if
    // setTransactionSuccessful was reached, so an exception on any row also rolls back the rows
    // written before it.
    try {
      __insertionAdapterOfIndexParamsCacheData.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row of the table.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and handed back in the finally block
    // after it ends, so it is released even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows that executeUpdateDelete returns is not used.
      _stmt.executeUpdateDelete();
      // Without this call, endTransaction would roll the delete back.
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
    // Every column holds a plain string or number, so Room needs no converter class here.
    return Collections.emptyList();
  }
}
