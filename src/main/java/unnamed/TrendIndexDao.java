/*
 * Stores and reads TrendIndex records in the trend_index table through Room. setIndexes writes a
 * whole list with INSERT OR REPLACE inside one transaction, getIndexes reads every row back into
 * new TrendIndex objects, and clear deletes all rows in a transaction. Twenty columns map
 * one-to-one to string fields, while defaultParamList, paramList and lineList are stored as JSON
 * text that one ParamJsonParser produces and parses. The insert adapter and the delete statement
 * are built once in the constructor and reused for the DAO's lifetime.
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

import com.cyvivio.common.database.entity.TrendIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.valvarex.quote.chart.entity.Group;

public final class TrendIndexDao implements TrendIndexSource {
  /**
   * Database that every query, statement and transaction here runs against; the same instance is
   * handed to the adapter and the shared statement.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the insert query once and binds each entity's 23 values into it per row.
   */
  private final EntityInsertionAdapter<TrendIndex> __insertionAdapterOfTrendIndex;

  /**
   * Shared DELETE statement; callers must acquire it and release it after use, as clear does in
   * its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * The same converter instance writes the three list columns in bind and parses them in
   * getIndexes.
   */
  private final ParamJsonParser __converter = new ParamJsonParser();

  public TrendIndexDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrendIndex = new EntityInsertionAdapter<TrendIndex>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts on a unique or primary key replace the stored row
        // instead of failing the insert. The 23 placeholders follow the column list, so bind must
        // use the same positions: groupName is 1 and lineList is 23.
        return "INSERT OR REPLACE INTO `trend_index` (`groupName`,`parentName`,`id`,`idTW`,`desc`,`name`,`kind`,`password`,`hotkey`,`flag`,`content`,`help`,`paramhelp`,`time`,`often`,`protectedStr`,`indexStockType`,`effectiveTime`,`xday`,`permitUser`,`defaultParamList`,`paramList`,`lineList`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each nullable string goes through bindNull or bindString by position, so a null field is
      // stored as SQL NULL instead of being passed to bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, TrendIndex value) {
        if (value.groupName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.groupName);
        }
        if (value.parentName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.parentName);
        }
        if (value.id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.id);
        }
        if (value.idTW == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.idTW);
        }
        if (value.desc == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.desc);
        }
        if (value.name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.name);
        }
        if (value.kind == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.kind);
        }
        if (value.password == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.password);
        }
        if (value.hotkey == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.hotkey);
        }
        if (value.flag == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.flag);
        }
        if (value.content == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.content);
        }
        if (value.help == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.help);
        }
        if (value.paramhelp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.paramhelp);
        }
        if (value.time == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.time);
        }
        if (value.often == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.often);
        }
        if (value.protectedStr == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.protectedStr);
        }
        if (value.indexStockType == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.indexStockType);
        }
        if (value.effectiveTime == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.effectiveTime);
        }
        if (value.xday == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.xday);
        }
        if (value.permitUser == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.permitUser);
        }
        // The list is turned into JSON text first; if the converter returns null, the column is
        // stored as NULL.
        final String _tmp = __converter.toDefaultParamJson(value.defaultParamList);
        if (_tmp == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp);
        }
        // Same pattern for paramList via toParamJson at position 22 and, below, for lineList via
        // toLineJson at position 23.
        final String _tmp_1 = __converter.toParamJson(value.paramList);
        if (_tmp_1 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_1);
        }
        final String _tmp_2 = __converter.toLineJson(value.lineList);
        if (_tmp_2 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_2);
        }
      }
    };
    // Shared statement whose SQL has no parameters, so one compiled instance can serve every clear
    // call.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trend_index";
        return _query;
      }
    };
  }

  /**
   * Writes the whole list in one transaction, so a failure on any row rolls back every row of this
   * call; an empty list commits nothing. Rows whose key is already stored replace the old ones.
   */
  @Override
  public void setIndexes(final List<? extends TrendIndex> indexList) {
    // Room's guard against running this blocking call while a suspending transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrendIndex.insert(indexList);
      // Marks the transaction for commit; if insert throws, this is skipped and endTransaction in
      // finally rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing only if setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public List<TrendIndex> getIndexes() {
    final String _sql = "SELECT * FROM trend_index";
    // Acquires a pooled query object with zero bind arguments, since the SQL has no placeholders;
    // it is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before iterating; getColumnIndexOrThrow throws
      // if a column is absent, so a schema mismatch fails before any row is read.
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfParentName = CursorUtil.getColumnIndexOrThrow(_cursor, "parentName");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdTW = CursorUtil.getColumnIndexOrThrow(_cursor, "idTW");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfHotkey = CursorUtil.getColumnIndexOrThrow(_cursor, "hotkey");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfHelp = CursorUtil.getColumnIndexOrThrow(_cursor, "help");
      final int _cursorIndexOfParamhelp = CursorUtil.getColumnIndexOrThrow(_cursor, "paramhelp");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfOften = CursorUtil.getColumnIndexOrThrow(_cursor, "often");
      final int _cursorIndexOfProtectedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "protectedStr");
      final int _cursorIndexOfIndexStockType = CursorUtil.getColumnIndexOrThrow(_cursor, "indexStockType");
      final int _cursorIndexOfEffectiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "effectiveTime");
      final int _cursorIndexOfXday = CursorUtil.getColumnIndexOrThrow(_cursor, "xday");
      final int _cursorIndexOfPermitUser = CursorUtil.getColumnIndexOrThrow(_cursor, "permitUser");
      final int _cursorIndexOfDefaultParamList = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultParamList");
      final int _cursorIndexOfParamList = CursorUtil.getColumnIndexOrThrow(_cursor, "paramList");
      final int _cursorIndexOfLineList = CursorUtil.getColumnIndexOrThrow(_cursor, "lineList");
      // Presized to the cursor's row count; an empty table yields an empty list, never null.
      final List<TrendIndex> _result = new ArrayList<TrendIndex>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row, the first
      // included, and returns false after the last.
      while (_cursor.moveToNext()) {
        final TrendIndex _item;
        _item = new TrendIndex();
        // Each string column is checked with isNull first, so SQL NULL maps to a null field
        // explicitly.
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _item.groupName = null;
        } else {
          _item.groupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        if (_cursor.isNull(_cursorIndexOfParentName)) {
          _item.parentName = null;
        } else {
          _item.parentName = _cursor.getString(_cursorIndexOfParentName);
        }
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfIdTW)) {
          _item.idTW = null;
        } else {
          _item.idTW = _cursor.getString(_cursorIndexOfIdTW);
        }
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _item.desc = null;
        } else {
          _item.desc = _cursor.getString(_cursorIndexOfDesc);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfKind)) {
          _item.kind = null;
        } else {
          _item.kind = _cursor.getString(_cursorIndexOfKind);
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _item.password = null;
        } else {
          _item.password = _cursor.getString(_cursorIndexOfPassword);
        }
        if (_cursor.isNull(_cursorIndexOfHotkey)) {
          _item.hotkey = null;
        } else {
          _item.hotkey = _cursor.getString(_cursorIndexOfHotkey);
        }
        if (_cursor.isNull(_cursorIndexOfFlag)) {
          _item.flag = null;
        } else {
          _item.flag = _cursor.getString(_cursorIndexOfFlag);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfHelp)) {
          _item.help = null;
        } else {
          _item.help = _cursor.getString(_cursorIndexOfHelp);
        }
        if (_cursor.isNull(_cursorIndexOfParamhelp)) {
          _item.paramhelp = null;
        } else {
          _item.paramhelp = _cursor.getString(_cursorIndexOfParamhelp);
        }
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _item.time = null;
        } else {
          _item.time = _cursor.getString(_cursorIndexOfTime);
        }
        if (_cursor.isNull(_cursorIndexOfOften)) {
          _item.often = null;
        } else {
          _item.often = _cursor.getString(_cursorIndexOfOften);
        }
        if (_cursor.isNull(_cursorIndexOfProtectedStr)) {
          _item.protectedStr = null;
        } else {
          _item.protectedStr = _cursor.getString(_cursorIndexOfProtectedStr);
        }
        if (_cursor.isNull(_cursorIndexOfIndexStockType)) {
          _item.indexStockType = null;
        } else {
          _item.indexStockType = _cursor.getString(_cursorIndexOfIndexStockType);
        }
        if (_cursor.isNull(_cursorIndexOfEffectiveTime)) {
          _item.effectiveTime = null;
        } else {
          _item.effectiveTime = _cursor.getString(_cursorIndexOfEffectiveTime);
        }
        if (_cursor.isNull(_cursorIndexOfXday)) {
          _item.xday = null;
        } else {
          _item.xday = _cursor.getString(_cursorIndexOfXday);
        }
        if (_cursor.isNull(_cursorIndexOfPermitUser)) {
          _item.permitUser = null;
        } else {
          _item.permitUser = _cursor.getString(_cursorIndexOfPermitUser);
        }
        // JSON columns are read as raw text and handed to the converter; a NULL column passes null
        // to the parser, and its result is stored as is.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDefaultParamList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDefaultParamList);
        }
        _item.defaultParamList = __converter.parseDefaultParams(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfParamList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfParamList);
        }
        _item.paramList = __converter.parseParams(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLineList)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLineList);
        }
        _item.lineList = __converter.parseLines(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and releases the query object even when mapping throws; the released
      // statement goes back to Room's pool and must not be reused here.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Delegates to the shared implementation in TrendIndexSource.DefaultImpls, passing this DAO as
   * the receiver.
   */
  @Override
  public Group getGroup() {
    return TrendIndexSource.DefaultImpls.getGroup(this);
  }

  /**
   * Deletes every row of trend_index inside a transaction, using the shared statement.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after
    // endTransaction, so it goes back to the shared statement even when the delete fails.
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
   * Returns the immutable shared empty list from Collections; adding to it throws
   * UnsupportedOperationException.
   */
  public static List<Class<?>> getEmptyClassList() {
    return Collections.emptyList();
  }
}
