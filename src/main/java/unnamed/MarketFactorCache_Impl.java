/*
 * Stores and reads rows of the market_factor table through Room, mapping each row to and from a
 * MarketFactorEntity with ten columns. Writes use an insertion adapter and a DELETE statement,
 * both built once in the constructor and each run inside a transaction. The three readers bind
 * their arguments to a pooled query, look up column indices by name, copy every row into a new
 * entity, and close the cursor and release the query in a finally block. All overridden methods
 * share the one database object and first check that they are not running inside a suspending
 * transaction.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cyvivio.app.main.market.entity.MarketFactorEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each instance is tied to the RoomDatabase passed to its constructor, and every method blocks on
 * the caller's thread until the statement has run.
 */
public final class MarketFactorCache_Impl implements MarketFactorCache {
    /**
     * Supplies the transactions and queries for every method and is never replaced after
     * construction.
     */
    private final androidx.room.RoomDatabase database;

    /**
     * Compiled once per instance and reused by every saveAll call, binding and executing one
     * entity at a time.
     */
    private final androidx.room.EntityInsertionAdapter<MarketFactorEntity> insertionAdapter;

    /**
     * Backs clear; acquire hands out the compiled DELETE and release gives it back so later calls
     * can reuse it.
     */
    private final androidx.room.SharedSQLiteStatement deleteAdapter;

    public MarketFactorCache_Impl(androidx.room.RoomDatabase __db) {
        this.database = __db;
        // The placeholder order in createQuery must match the bind indices below: 1 is market, 2
        // tradeDay, and so on through 10 marketName. Adding or reordering a column means changing
        // both in step.
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<MarketFactorEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a row that collides with an existing unique key
                // overwrite the stored row instead of aborting the insert.
                return "INSERT OR REPLACE INTO `market_factor` (`market`,`tradeDay`,`advancer`,`limitUpQuantity`,`limitDownQuantity`,`limitPerformanceYesterday`,`oneHundredDayHighs`,`numberOfPlates`,`largeStockNumber`,`marketName`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MarketFactorEntity value) {
                // market and tradeDay are bound without a null check. The remaining eight values
                // are boxed numbers or a String and are written as SQL NULL when absent.
                statement.bindLong(1, value.getMarket());
                statement.bindLong(2, value.getTradeDay());
                if (value.getAdvancer() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.getAdvancer());
                }
                if (value.getLimitUpQuantity() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getLimitUpQuantity());
                }
                if (value.getLimitDownQuantity() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getLimitDownQuantity());
                }
                if (value.getLimitPerformanceYesterday() == null) {
                    statement.bindNull(6);
                } else {
                    // This is the only floating-point column, so it uses bindDouble; the other
                    // numbers go through bindLong, which widens the int values.
                    statement.bindDouble(6, value.getLimitPerformanceYesterday());
                }
                if (value.getOneHundredDayHighs() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.getOneHundredDayHighs());
                }
                if (value.getNumberOfPlates() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.getNumberOfPlates());
                }
                if (value.getLargeStockNumber() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, value.getLargeStockNumber());
                }
                if (value.getMarketName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getMarketName());
                }
            }
        };
        this.deleteAdapter = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so running this removes the rows of every market, not
                // just one.
                return "DELETE FROM market_factor";
            }
        };
    }

    /**
     * Empty because no column here goes through a type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void saveAll(final List<MarketFactorEntity> factorEntityList) {
        // Room's check that this blocking call is not made inside a suspending transaction; it
        // throws if it is.
        this.database.assertNotSuspendingTransaction();
        // The whole list is written in one transaction. If any row fails, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row of this call. An empty list commits
        // without writing anything.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(factorEntityList);
            this.database.setTransactionSuccessful();
        } finally {
            // Runs on success and failure alike, so the transaction is never left open.
            this.database.endTransaction();
        }
    }

    @Override
    public MarketFactorEntity getFactor(final int mkt) {
        // LIMIT 1 has no ORDER BY, so when several trade days exist for one market, SQLite decides
        // which of them comes back.
        final String _sql = "SELECT * FROM market_factor WHERE market = ? LIMIT 1";
        // Takes a query from Room's pool sized for one argument. It must be given back with
        // release, which the finally block does.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int market id is widened to long for binding; argument indices start at 1.
        _statement.bindLong(_argIndex, mkt);
        this.database.assertNotSuspendingTransaction();
        final androidx.room.RoomDatabase db = this.database;
        // false tells DBUtil not to copy the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Indices are resolved once by column name before any row is read.
            // getColumnIndexOrThrow throws if the table lacks one of these columns, so renaming a
            // column breaks all three readers.
            final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
            final int _cursorIndexOfTradeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "tradeDay");
            final int _cursorIndexOfAdvancer = CursorUtil.getColumnIndexOrThrow(_cursor, "advancer");
            final int _cursorIndexOfLimitUpQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "limitUpQuantity");
            final int _cursorIndexOfLimitDownQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "limitDownQuantity");
            final int _cursorIndexOfLimitPerformanceYesterday = CursorUtil.getColumnIndexOrThrow(_cursor, "limitPerformanceYesterday");
            final int _cursorIndexOfOneHundredDayHighs = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHundredDayHighs");
            final int _cursorIndexOfNumberOfPlates = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfPlates");
            final int _cursorIndexOfLargeStockNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "largeStockNumber");
            final int _cursorIndexOfMarketName = CursorUtil.getColumnIndexOrThrow(_cursor, "marketName");
            final MarketFactorEntity _result;
            // When no row matches, moveToFirst is false and the method returns null rather than
            // throwing, so callers must handle null.
            if (_cursor.moveToFirst()) {
                final int _tmpMarket;
                _tmpMarket = _cursor.getInt(_cursorIndexOfMarket);
                final long _tmpTradeDay;
                _tmpTradeDay = _cursor.getLong(_cursorIndexOfTradeDay);
                final Integer _tmpAdvancer;
                // Each nullable column is tested with isNull first because getInt cannot return
                // null. An SQL NULL therefore reaches the entity as a Java null, not as a number.
                if (_cursor.isNull(_cursorIndexOfAdvancer)) {
                    _tmpAdvancer = null;
                } else {
                    _tmpAdvancer = _cursor.getInt(_cursorIndexOfAdvancer);
                }
                final Integer _tmpLimitUpQuantity;
                if (_cursor.isNull(_cursorIndexOfLimitUpQuantity)) {
                    _tmpLimitUpQuantity = null;
                } else {
                    _tmpLimitUpQuantity = _cursor.getInt(_cursorIndexOfLimitUpQuantity);
                }
                final Integer _tmpLimitDownQuantity;
                if (_cursor.isNull(_cursorIndexOfLimitDownQuantity)) {
                    _tmpLimitDownQuantity = null;
                } else {
                    _tmpLimitDownQuantity = _cursor.getInt(_cursorIndexOfLimitDownQuantity);
                }
                final Double _tmpLimitPerformanceYesterday;
                if (_cursor.isNull(_cursorIndexOfLimitPerformanceYesterday)) {
                    _tmpLimitPerformanceYesterday = null;
                } else {
                    _tmpLimitPerformanceYesterday = _cursor.getDouble(_cursorIndexOfLimitPerformanceYesterday);
                }
                final Integer _tmpOneHundredDayHighs;
                if (_cursor.isNull(_cursorIndexOfOneHundredDayHighs)) {
                    _tmpOneHundredDayHighs = null;
                } else {
                    _tmpOneHundredDayHighs = _cursor.getInt(_cursorIndexOfOneHundredDayHighs);
                }
                final Integer _tmpNumberOfPlates;
                if (_cursor.isNull(_cursorIndexOfNumberOfPlates)) {
                    _tmpNumberOfPlates = null;
                } else {
                    _tmpNumberOfPlates = _cursor.getInt(_cursorIndexOfNumberOfPlates);
                }
                final Integer _tmpLargeStockNumber;
                if (_cursor.isNull(_cursorIndexOfLargeStockNumber)) {
                    _tmpLargeStockNumber = null;
                } else {
                    _tmpLargeStockNumber = _cursor.getInt(_cursorIndexOfLargeStockNumber);
                }
                final String _tmpMarketName;
                if (_cursor.isNull(_cursorIndexOfMarketName)) {
                    _tmpMarketName = null;
                } else {
                    _tmpMarketName = _cursor.getString(_cursorIndexOfMarketName);
                }
                // The constructor arguments follow the same ten-column order as the insert, from
                // market to marketName.
                _result = new MarketFactorEntity(_tmpMarket, _tmpTradeDay, _tmpAdvancer, _tmpLimitUpQuantity, _tmpLimitDownQuantity, _tmpLimitPerformanceYesterday, _tmpOneHundredDayHighs, _tmpNumberOfPlates, _tmpLargeStockNumber, _tmpMarketName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both run even if reading a
            // column throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MarketFactorEntity> getFactorsInRange(final int mkt, final long from, final long to) {
        // Both bounds are inclusive. With from=20 and to=22, rows with tradeDay 20, 21 and 22
        // match; with from greater than to, nothing matches and the list comes back empty.
        final String _sql = "SELECT * FROM market_factor WHERE market = ? AND tradeDay >= ? AND tradeDay <= ?";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // Arguments are bound in placeholder order: market, lower bound, then upper bound.
        _statement.bindLong(_argIndex, mkt);
        _argIndex = 2;
        _statement.bindLong(_argIndex, from);
        _argIndex = 3;
        _statement.bindLong(_argIndex, to);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
            final int _cursorIndexOfTradeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "tradeDay");
            final int _cursorIndexOfAdvancer = CursorUtil.getColumnIndexOrThrow(_cursor, "advancer");
            final int _cursorIndexOfLimitUpQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "limitUpQuantity");
            final int _cursorIndexOfLimitDownQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "limitDownQuantity");
            final int _cursorIndexOfLimitPerformanceYesterday = CursorUtil.getColumnIndexOrThrow(_cursor, "limitPerformanceYesterday");
            final int _cursorIndexOfOneHundredDayHighs = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHundredDayHighs");
            final int _cursorIndexOfNumberOfPlates = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfPlates");
            final int _cursorIndexOfLargeStockNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "largeStockNumber");
            final int _cursorIndexOfMarketName = CursorUtil.getColumnIndexOrThrow(_cursor, "marketName");
            // Presized with the row count so adding items never grows the list. An empty result
            // gives an empty list, never null.
            final List<MarketFactorEntity> _result = new ArrayList<MarketFactorEntity>(_cursor.getCount());
            // moveToNext starts before the first row, so each pass reads exactly one row. The SQL
            // has no ORDER BY, so this method does not sort the list by tradeDay.
            while (_cursor.moveToNext()) {
                final MarketFactorEntity _item;
                final int _tmpMarket;
                _tmpMarket = _cursor.getInt(_cursorIndexOfMarket);
                final long _tmpTradeDay;
                _tmpTradeDay = _cursor.getLong(_cursorIndexOfTradeDay);
                final Integer _tmpAdvancer;
                if (_cursor.isNull(_cursorIndexOfAdvancer)) {
                    _tmpAdvancer = null;
                } else {
                    _tmpAdvancer = _cursor.getInt(_cursorIndexOfAdvancer);
                }
                final Integer _tmpLimitUpQuantity;
                if (_cursor.isNull(_cursorIndexOfLimitUpQuantity)) {
                    _tmpLimitUpQuantity = null;
                } else {
                    _tmpLimitUpQuantity = _cursor.getInt(_cursorIndexOfLimitUpQuantity);
                }
                final Integer _tmpLimitDownQuantity;
                if (_cursor.isNull(_cursorIndexOfLimitDownQuantity)) {
                    _tmpLimitDownQuantity = null;
                } else {
                    _tmpLimitDownQuantity = _cursor.getInt(_cursorIndexOfLimitDownQuantity);
                }
                final Double _tmpLimitPerformanceYesterday;
                if (_cursor.isNull(_cursorIndexOfLimitPerformanceYesterday)) {
                    _tmpLimitPerformanceYesterday = null;
                } else {
                    _tmpLimitPerformanceYesterday = _cursor.getDouble(_cursorIndexOfLimitPerformanceYesterday);
                }
                final Integer _tmpOneHundredDayHighs;
                if (_cursor.isNull(_cursorIndexOfOneHundredDayHighs)) {
                    _tmpOneHundredDayHighs = null;
                } else {
                    _tmpOneHundredDayHighs = _cursor.getInt(_cursorIndexOfOneHundredDayHighs);
                }
                final Integer _tmpNumberOfPlates;
                if (_cursor.isNull(_cursorIndexOfNumberOfPlates)) {
                    _tmpNumberOfPlates = null;
                } else {
                    _tmpNumberOfPlates = _cursor.getInt(_cursorIndexOfNumberOfPlates);
                }
                final Integer _tmpLargeStockNumber;
                if (_cursor.isNull(_cursorIndexOfLargeStockNumber)) {
                    _tmpLargeStockNumber = null;
                } else {
                    _tmpLargeStockNumber = _cursor.getInt(_cursorIndexOfLargeStockNumber);
                }
                final String _tmpMarketName;
                if (_cursor.isNull(_cursorIndexOfMarketName)) {
                    _tmpMarketName = null;
                } else {
                    _tmpMarketName = _cursor.getString(_cursorIndexOfMarketName);
                }
                // Each row gets its own new entity, and nothing is cached between calls.
                _item = new MarketFactorEntity(_tmpMarket, _tmpTradeDay, _tmpAdvancer, _tmpLimitUpQuantity, _tmpLimitDownQuantity, _tmpLimitPerformanceYesterday, _tmpOneHundredDayHighs, _tmpNumberOfPlates, _tmpLargeStockNumber, _tmpMarketName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released only after the
        // transaction ends.
        SupportSQLiteStatement _stmt = this.deleteAdapter.acquire();
        this.database.beginTransaction();
        try {
            // The count of deleted rows returned here is discarded.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released in the finally block so the statement is handed back whether or not the
            // delete threw.
            this.deleteAdapter.release(_stmt);
        }
    }

    @Override
    public List<MarketFactorEntity> get(final int mkt) {
        // Uses the same row mapping as getFactorsInRange but with no trade-day bounds, returning
        // every stored row for the market, zero or more.
        final String _sql = "SELECT * FROM market_factor WHERE market = ?";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, mkt);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
            final int _cursorIndexOfTradeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "tradeDay");
            final int _cursorIndexOfAdvancer = CursorUtil.getColumnIndexOrThrow(_cursor, "advancer");
            final int _cursorIndexOfLimitUpQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "limitUpQuantity");
            final int _cursorIndexOfLimitDownQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "limitDownQuantity");
            final int _cursorIndexOfLimitPerformanceYesterday = CursorUtil.getColumnIndexOrThrow(_cursor, "limitPerformanceYesterday");
            final int _cursorIndexOfOneHundredDayHighs = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHundredDayHighs");
            final int _cursorIndexOfNumberOfPlates = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfPlates");
            final int _cursorIndexOfLargeStockNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "largeStockNumber");
            final int _cursorIndexOfMarketName = CursorUtil.getColumnIndexOrThrow(_cursor, "marketName");
            // Built anew on each call; it stays empty when the market has no rows.
            final List<MarketFactorEntity> _result = new ArrayList<MarketFactorEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MarketFactorEntity _item;
                final int _tmpMarket;
                _tmpMarket = _cursor.getInt(_cursorIndexOfMarket);
                final long _tmpTradeDay;
                _tmpTradeDay = _cursor.getLong(_cursorIndexOfTradeDay);
                final Integer _tmpAdvancer;
                if (_cursor.isNull(_cursorIndexOfAdvancer)) {
                    _tmpAdvancer = null;
                } else {
                    _tmpAdvancer = _cursor.getInt(_cursorIndexOfAdvancer);
                }
                final Integer _tmpLimitUpQuantity;
                if (_cursor.isNull(_cursorIndexOfLimitUpQuantity)) {
                    _tmpLimitUpQuantity = null;
                } else {
                    _tmpLimitUpQuantity = _cursor.getInt(_cursorIndexOfLimitUpQuantity);
                }
                final Integer _tmpLimitDownQuantity;
                if (_cursor.isNull(_cursorIndexOfLimitDownQuantity)) {
                    _tmpLimitDownQuantity = null;
                } else {
                    _tmpLimitDownQuantity = _cursor.getInt(_cursorIndexOfLimitDownQuantity);
                }
                final Double _tmpLimitPerformanceYesterday;
                if (_cursor.isNull(_cursorIndexOfLimitPerformanceYesterday)) {
                    _tmpLimitPerformanceYesterday = null;
                } else {
                    _tmpLimitPerformanceYesterday = _cursor.getDouble(_cursorIndexOfLimitPerformanceYesterday);
                }
                final Integer _tmpOneHundredDayHighs;
                if (_cursor.isNull(_cursorIndexOfOneHundredDayHighs)) {
                    _tmpOneHundredDayHighs = null;
                } else {
                    _tmpOneHundredDayHighs = _cursor.getInt(_cursorIndexOfOneHundredDayHighs);
                }
                final Integer _tmpNumberOfPlates;
                if (_cursor.isNull(_cursorIndexOfNumberOfPlates)) {
                    _tmpNumberOfPlates = null;
                } else {
                    _tmpNumberOfPlates = _cursor.getInt(_cursorIndexOfNumberOfPlates);
                }
                final Integer _tmpLargeStockNumber;
                if (_cursor.isNull(_cursorIndexOfLargeStockNumber)) {
                    _tmpLargeStockNumber = null;
                } else {
                    _tmpLargeStockNumber = _cursor.getInt(_cursorIndexOfLargeStockNumber);
                }
                final String _tmpMarketName;
                if (_cursor.isNull(_cursorIndexOfMarketName)) {
                    _tmpMarketName = null;
                } else {
                    _tmpMarketName = _cursor.getString(_cursorIndexOfMarketName);
                }
                _item = new MarketFactorEntity(_tmpMarket, _tmpTradeDay, _tmpAdvancer, _tmpLimitUpQuantity, _tmpLimitDownQuantity, _tmpLimitPerformanceYesterday, _tmpOneHundredDayHighs, _tmpNumberOfPlates, _tmpLargeStockNumber, _tmpMarketName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
