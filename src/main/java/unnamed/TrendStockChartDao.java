/*
 * Room data access for the trendStockCharts table. It inserts or replaces a row, deletes every
 * row, and looks up one row by date, market id and code. The trend data set is stored as text,
 * converted through one TrendDataJsonCodec both when binding inserts and when reading rows back.
 * Writes run inside a transaction begun and ended here, and each method first asserts that it is
 * not inside a suspending transaction.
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

import com.cyvivio.common.database.entity.TrendStockChartEntity;

import java.util.Collections;
import java.util.List;

public final class TrendStockChartDao implements TrendChartDao {
    private final RoomDatabase __db;

    /**
     * Built once in the constructor. It binds the five columns in the order listed in its INSERT
     * statement.
     */
    private final EntityInsertionAdapter<TrendStockChartEntity> __insertionAdapterOfTrendStockChartEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * A single codec instance handles both directions, so stored JSON and the set read back go
     * through the same conversion.
     */
    private final TrendDataJsonCodec __trendDataJsonCodec = new TrendDataJsonCodec();
    public TrendStockChartDao(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTrendStockChartEntity = new EntityInsertionAdapter<TrendStockChartEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE overwrites a row that conflicts on one of the table's unique
                // constraints instead of failing the insert.
                return "INSERT OR REPLACE INTO `trendStockCharts` (`date`,`trendDataSet`,`marketId`,`code`,`yesterdayClose`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                    TrendStockChartEntity value) {
                // Each nullable text column binds SQL NULL for a null value. Parameter indexes are
                // 1-based and follow the column list in createQuery.
                if (value.getDate() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getDate());
                }
                // A null result from the codec is stored as NULL.
                String _tmp = __trendDataJsonCodec.toJson(value.getTrendDataSet());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                // marketId is a primitive int, so it is always bound as a number.
                statement.bindLong(3, value.getMarketId());
                if (value.getCode() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getCode());
                }
                if (value.getYesterdayClose() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getYesterdayClose());
                }
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from trendStockCharts where date = ?";
            }
        };
        // acquire and release lend out this compiled DELETE statement, so it is not rebuilt on
        // every deleteAll.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM trendStockCharts";
            }
        };
    }

    @Override
    public void insert(final TrendStockChartEntity item) {
        __db.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped, and endTransaction in finally
        // rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfTrendStockChartEntity.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally, so it is
        // returned even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public TrendStockChartEntity query(final String date, final int marketId, final String code) {
        // In SQL, "= NULL" never matches, so a null date or code finds no row and the method
        // returns null.
        final String _sql = "SELECT * FROM trendStockCharts WHERE date = ? and marketId = ? and code = ?";
        // The second argument is the parameter count; the three binds below fill indexes 1 to 3.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (date == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, date);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, marketId);
        _argIndex = 3;
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, so their order in the table does not matter. A missing
            // column throws IllegalArgumentException.
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfTrendDataSet = CursorUtil.getColumnIndexOrThrow(_cursor, "trendDataSet");
            final int _cursorIndexOfMarketId = CursorUtil.getColumnIndexOrThrow(_cursor, "marketId");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfYesterdayClose = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterdayClose");
            final TrendStockChartEntity _result;
            // Only the first matching row is read. With no match, the result is null.
            if (_cursor.moveToFirst()) {
                final String _tmpDate;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmpDate = null;
                } else {
                    _tmpDate = _cursor.getString(_cursorIndexOfDate);
                }
                // The entity is built from date first, then the other columns are set one by one.
                _result = new TrendStockChartEntity(_tmpDate);
                final String _tmpTrendDataSet;
                if (_cursor.isNull(_cursorIndexOfTrendDataSet)) {
                    _tmpTrendDataSet = null;
                } else {
                    _tmpTrendDataSet = _cursor.getString(_cursorIndexOfTrendDataSet);
                }
                // fromJson receives null when the column is NULL.
                _result.setTrendDataSet(__trendDataJsonCodec.fromJson(_tmpTrendDataSet));
                final int _tmpMarketId;
                _tmpMarketId = _cursor.getInt(_cursorIndexOfMarketId);
                _result.setMarketId(_tmpMarketId);
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _result.setCode(_tmpCode);
                final String _tmpYesterdayClose;
                if (_cursor.isNull(_cursorIndexOfYesterdayClose)) {
                    _tmpYesterdayClose = null;
                } else {
                    _tmpYesterdayClose = _cursor.getString(_cursorIndexOfYesterdayClose);
                }
                _result.setYesterdayClose(_tmpYesterdayClose);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs on both the return path and the exception path, closing the cursor and handing
            // the query object back to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list, so no type converters need to be supplied from outside for this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
