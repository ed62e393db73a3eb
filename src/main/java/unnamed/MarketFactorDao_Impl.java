/*
 * Stores and reads per-market, per-code bidding volume rows in a Room database. The list of day
 * beans is turned into JSON text with Gson on the way in and back into a list on the way out.
 * saveBiddingVolume binds an entity through the insertion adapter inside a transaction. findVolume
 * reads at most one matching row through a pooled query, and clear empties the table through a
 * statement shared across calls. All three check the database first and run on the calling thread,
 * and the two JSON helpers are where the list column is converted.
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

import com.cyvivio.app.main.market.entity.BiddingVolumeBean;
import com.cyvivio.common.database.entity.BiddingVolumeEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Blocking access to the bidding_volume table (auction volume per stock). The list column holds
 * the day rows as JSON text.
 */
public final class MarketFactorDao_Impl implements MarketFactorDao {
  private final RoomDatabase __db;

  /**
   * Built once per DAO. bind fills placeholders 1 to 3 in the same order as the column list of its
   * INSERT.
   */
  private final EntityInsertionAdapter<BiddingVolumeEntity> __insertionAdapterOfBiddingVolumeEntity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * One static Gson serves every instance. Gson instances are thread-safe, so concurrent calls can
   * share it.
   */
  private static final Gson GSON = new Gson();

  /**
   * The anonymous TypeToken subclass keeps the element type, so Gson rebuilds BiddingVolumeBean
   * objects rather than generic maps.
   */
  private static final Type LIST_TYPE = new TypeToken<List<BiddingVolumeBean>>() {}.getType();

  public MarketFactorDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBiddingVolumeEntity = new EntityInsertionAdapter<BiddingVolumeEntity>(__db) {
      @Override
      public String createQuery() {
        // A row with the same primary key replaces the stored one.
        return "INSERT OR REPLACE INTO `bidding_volume` (`marketId`,`code`,`list`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BiddingVolumeEntity value) {
        stmt.bindLong(1, value.getMarketId());
        if (value.getCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCode());
        }
        // A null list is stored as SQL NULL rather than the JSON text null, and findVolume turns
        // NULL back into a null list.
        final String _tmp3 = __listToJson(value.getList());
        if (_tmp3 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp3);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bidding_volume";
      }
    };
  }

  /**
   * Keeps one row per market and code; the list is stored as JSON text.
   */
  @Override
  public void saveBiddingVolume(final BiddingVolumeEntity item) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBiddingVolumeEntity.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Null when nothing is cached for the market and code.
   */
  @Override
  public BiddingVolumeEntity findVolume(final int marketId, final String code) {
    final String _sql = "SELECT * FROM bidding_volume WHERE marketId = ? AND code = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, marketId);
    // Binding NULL makes the condition code = NULL, which SQL never treats as true, so a null code
    // always yields a null result.
    if (code == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are found by name because SELECT * does not fix the column order, and a missing
      // column throws.
      final int _cursorIndexOfMarketId = CursorUtil.getColumnIndexOrThrow(_cursor, "marketId");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
      final BiddingVolumeEntity _result;
      if (_cursor.moveToFirst()) {
        final int _tmpMarketId = _cursor.getInt(_cursorIndexOfMarketId);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpList;
        if (_cursor.isNull(_cursorIndexOfList)) {
          _tmpList = null;
        } else {
          _tmpList = _cursor.getString(_cursorIndexOfList);
        }
        // Null JSON text gives a null list, so the returned entity may carry a null list.
        final List<BiddingVolumeBean> _tmpListValue = __listFromJson(_tmpList);
        final BiddingVolumeEntity _item = new BiddingVolumeEntity(_tmpMarketId, _tmpCode, _tmpListValue);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on success and on failure.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes every row; the shared statement goes back to the pool even when the delete fails.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction opens, so the finally block always has one to
    // return.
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

  private static String __listToJson(final List<BiddingVolumeBean> list) {
    return list == null ? null : GSON.toJson(list, LIST_TYPE);
  }

  private static List<BiddingVolumeBean> __listFromJson(final String json) {
    return json == null ? null : GSON.<List<BiddingVolumeBean>>fromJson(json, LIST_TYPE);
  }

  /**
   * No Room type converter is required; the list columns are converted inside this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
