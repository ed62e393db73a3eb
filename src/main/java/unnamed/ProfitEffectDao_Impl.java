/*
 * Stores and reads emotional node rows with Room's runtime classes directly. saveEmotionalNodes
 * writes a list through one insertion adapter inside a transaction, and queryEmotionalNodes reads
 * rows back for one market and code. The tags list is turned into JSON text on the way in and
 * parsed back on the way out by two private helpers, which share one Gson and one list type. Both
 * database methods block the calling thread and check that they are not inside a suspending
 * transaction.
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

import com.cyvivio.common.database.entity.EmotionalNodeEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Blocking access to the emotional_node table: the emotional tags of a stock per date. The tags
 * column holds the tag numbers as JSON text.
 */
public final class ProfitEffectDao_Impl implements EmotionalNodeDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every save.
   */
  private final EntityInsertionAdapter<EmotionalNodeEntity> __insertionAdapterOfEmotionalNodeEntity;

  private static final Gson GSON = new Gson();

  /**
   * The list type is captured once, so Gson writes and reads the tags as a list of Integer rather
   * than its default number type.
   */
  private static final Type TAGS_TYPE = new TypeToken<List<Integer>>() {}.getType();

  public ProfitEffectDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmotionalNodeEntity = new EntityInsertionAdapter<EmotionalNodeEntity>(__db) {
      @Override
      public String createQuery() {
        // A row with the same primary key replaces the stored one.
        return "INSERT OR REPLACE INTO `emotional_node` (`code`,`date`,`market`,`tags`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmotionalNodeEntity value) {
        // A null code or date is stored as SQL NULL instead of failing the bind.
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        stmt.bindLong(3, value.getMarket());
        // Tags [3, 7] are stored as the text "[3,7]". A null list becomes NULL, while an empty
        // list is kept as "[]" and so reads back empty, not null.
        final String _tmp4 = __tagsToJson(value.getTags());
        if (_tmp4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp4);
        }
      }
    };
  }

  /**
   * A node with the same market, code and date replaces the stored one.
   */
  @Override
  public void saveEmotionalNodes(final List<EmotionalNodeEntity> items) {
    __db.assertNotSuspendingTransaction();
    // One transaction: either every row is written or none is.
    __db.beginTransaction();
    // endTransaction commits only when setTransactionSuccessful was reached; an exception from
    // insert skips that call, so the writes are rolled back.
    try {
      __insertionAdapterOfEmotionalNodeEntity.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Every stored node of one stock (market and code), in no set order; empty when none.
   */
  @Override
  public List<EmotionalNodeEntity> queryEmotionalNodes(final int market, final String code) {
    final String _sql = "SELECT * FROM emotional_node WHERE market = ? AND code = ?";
    // The query object comes from Room's shared pool and goes back in the finally block; it must
    // not be used after release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, market);
    // A null code binds NULL, and since = NULL is never true in SQL, the query then returns an
    // empty list.
    if (code == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found by name once before the loop, so the column order of SELECT *
      // does not matter; a missing column throws.
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final List<EmotionalNodeEntity> _result = new ArrayList<EmotionalNodeEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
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
        final int _tmpMarket = _cursor.getInt(_cursorIndexOfMarket);
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        // Malformed tags text makes Gson throw, which ends the whole query; the finally block
        // still closes the cursor.
        final List<Integer> _tmpTagsValue = __tagsFromJson(_tmpTags);
        final EmotionalNodeEntity _item = new EmotionalNodeEntity(_tmpCode, _tmpDate, _tmpMarket, _tmpTagsValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static String __tagsToJson(final List<Integer> tags) {
    return tags == null ? null : GSON.toJson(tags, TAGS_TYPE);
  }

  private static List<Integer> __tagsFromJson(final String json) {
    return json == null ? null : GSON.<List<Integer>>fromJson(json, TAGS_TYPE);
  }

  /**
   * No Room type converter is required; the list columns are converted inside this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
