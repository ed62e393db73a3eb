/*
 * Implements the app's Room database over thirteen SQLite tables, creating, dropping, emptying and
 * checking their schema, and hands out one lazily built data-access object per accessor. A caller
 * gets the open helper from createOpenHelper; RoomOpenHelper then runs createAllTables and
 * onCreate on a new file, or migrations and onValidateSchema on an older one (dropAllTables then
 * createAllTables when a destructive fallback applies), and calls onOpen last. The table names are
 * repeated in createInvalidationTracker, clearAllTables, createAllTables, dropAllTables and
 * onValidateSchema, so a table added or renamed must change in all five. The accessors lock on
 * this object and pass it to every data-access object they construct.
 */
package com.cyvivio.common.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BiddingVolumeDao_Impl;
import unnamed.EmotionalNodeDao;
import unnamed.IndexParamsCache;
import unnamed.IndexParamsDao_Impl;
import unnamed.IndexStockSortDao;
import unnamed.LhbFundsDao;
import unnamed.LhbFundsDao_Impl;
import unnamed.MarketFactorCache;
import unnamed.MarketFactorDao;
import unnamed.MarketFactorCache_Impl;
import unnamed.MarketFactorDao_Impl;
import unnamed.MarketFeatureStore;
import unnamed.MarketStyleDao;
import unnamed.MarketStyleIndexDao;
import unnamed.PositionConfigCallback;
import unnamed.PositionConfigDaoImpl;
import unnamed.ProfitEffectDao_Impl;
import unnamed.ProfitEffectStore;
import unnamed.PromotionCache;
import unnamed.PromotionDataDao_Impl;
import unnamed.TrendChartDao;
import unnamed.TrendIndexDao;
import unnamed.TrendIndexSource;
import unnamed.TrendIndexDao_Impl;
import unnamed.TrendStockChartDao;
import unnamed.TrendStockChartDao_Impl;

/**
 * Unchecked-cast and deprecation warnings are silenced for the whole class, so code added here
 * gets no such warnings either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each cached data-access field is volatile so the unlocked null check in its accessor sees
  // either null or a fully constructed object published inside the synchronized block. This one is
  // read and written only by marketFactorDao() and stays null until that first call.
  private volatile MarketFactorDao marketFactorDao;

  // Read and written only by emotionalNodeDao(); it holds the EmotionalNodeDao instance built
  // there.
  private volatile EmotionalNodeDao profitEffectDao;

  // Read and written only by indexParamsCache(); it holds the IndexParamsCache instance.
  private volatile IndexParamsCache promotionDataDao;

  // Read and written only by trendIndexSource(); it holds the TrendIndexSource instance.
  private volatile TrendIndexSource emotionalNodeDao;

  // Read and written only by indexStockSortDao().
  private volatile IndexStockSortDao indexStockSortDao;

  // Read and written only by lhbFundsDao(); it holds the LhbFundsDao instance.
  private volatile LhbFundsDao indexParamsDao;

  // Read and written only by marketStyleDao().
  private volatile MarketStyleDao marketStyleDao;

  // Read and written only by positionConfigCallback(); it holds the PositionConfigCallback
  // instance.
  private volatile PositionConfigCallback positionConfigDao;

  // Read and written only by marketFactorCache(); it holds the MarketFactorCache instance.
  private volatile MarketFactorCache marketFeatureDao;

  // Read and written only by promotionCache(); it holds the PromotionCache instance.
  private volatile PromotionCache lhbFundsDao;

  // Read and written only by profitEffectStore(); it holds the ProfitEffectStore instance.
  private volatile ProfitEffectStore biddingVolumeDao;

  // Read and written only by trendChartDao(); it holds the TrendChartDao instance.
  private volatile TrendChartDao trendStockChartDao;

  // Read and written only by marketFeatureStore(); it holds the MarketFeatureStore instance.
  private volatile MarketFeatureStore trendIndexDao;

  @Override
  public MarketFactorDao marketFactorDao() {
    // Fast path with no lock: once the field is set, every later call returns the same object, so
    // one database object gives out at most one MarketFactorDao_Impl.
    if (marketFactorDao != null) {
      return marketFactorDao;
    } else {
      // All thirteen accessors lock on the database object itself, so two threads building
      // different data-access objects wait on each other. The second null check stops two threads
      // that both saw null from each building an instance.
      synchronized(this) {
        if(marketFactorDao == null) {
          marketFactorDao = new MarketFactorDao_Impl(this);
        }
        // Returning inside the lock gives a thread that lost the race the instance the winner
        // stored.
        return marketFactorDao;
      }
    }
  }

  @Override
  public EmotionalNodeDao emotionalNodeDao() {
    // Builds a ProfitEffectDao_Impl on first use and keeps it in profitEffectDao, with the same
    // double-checked locking as marketFactorDao().
    if (profitEffectDao != null) {
      return profitEffectDao;
    } else {
      synchronized(this) {
        if(profitEffectDao == null) {
          profitEffectDao = new ProfitEffectDao_Impl(this);
        }
        return profitEffectDao;
      }
    }
  }

  @Override
  public IndexParamsCache indexParamsCache() {
    // Builds a PromotionDataDao_Impl on first use and keeps it in promotionDataDao.
    if (promotionDataDao != null) {
      return promotionDataDao;
    } else {
      synchronized(this) {
        if(promotionDataDao == null) {
          promotionDataDao = new PromotionDataDao_Impl(this);
        }
        return promotionDataDao;
      }
    }
  }

  @Override
  public IndexStockSortDao indexStockSortDao() {
    // Builds a TrendStockChartDao_Impl on first use; getRequiredTypeConverters pairs
    // IndexStockSortDao with that same class.
    if (indexStockSortDao != null) {
      return indexStockSortDao;
    } else {
      synchronized(this) {
        if(indexStockSortDao == null) {
          indexStockSortDao = new TrendStockChartDao_Impl(this);
        }
        return indexStockSortDao;
      }
    }
  }

  @Override
  public LhbFundsDao lhbFundsDao() {
    // Builds an IndexParamsDao_Impl on first use and keeps it in indexParamsDao.
    if (indexParamsDao != null) {
      return indexParamsDao;
    } else {
      synchronized(this) {
        if(indexParamsDao == null) {
          indexParamsDao = new IndexParamsDao_Impl(this);
        }
        return indexParamsDao;
      }
    }
  }

  @Override
  public MarketFactorCache marketFactorCache() {
    // Builds a MarketFactorCache_Impl on first use and keeps it in marketFeatureDao.
    if (marketFeatureDao != null) {
      return marketFeatureDao;
    } else {
      synchronized(this) {
        if(marketFeatureDao == null) {
          marketFeatureDao = new MarketFactorCache_Impl(this);
        }
        return marketFeatureDao;
      }
    }
  }

  @Override
  public MarketFeatureStore marketFeatureStore() {
    // Builds a TrendIndexDao_Impl on first use and keeps it in trendIndexDao.
    if (trendIndexDao != null) {
      return trendIndexDao;
    } else {
      synchronized(this) {
        if(trendIndexDao == null) {
          trendIndexDao = new TrendIndexDao_Impl(this);
        }
        return trendIndexDao;
      }
    }
  }

  @Override
  public MarketStyleDao marketStyleDao() {
    // Builds a MarketStyleIndexDao on first use, passing this database to its constructor.
    if (marketStyleDao != null) {
      return marketStyleDao;
    } else {
      synchronized(this) {
        if(marketStyleDao == null) {
          marketStyleDao = new MarketStyleIndexDao(this);
        }
        return marketStyleDao;
      }
    }
  }

  @Override
  public PositionConfigCallback positionConfigCallback() {
    // Builds a PositionConfigDaoImpl on first use and keeps it in positionConfigDao.
    if (positionConfigDao != null) {
      return positionConfigDao;
    } else {
      synchronized(this) {
        if(positionConfigDao == null) {
          positionConfigDao = new PositionConfigDaoImpl(this);
        }
        return positionConfigDao;
      }
    }
  }

  @Override
  public ProfitEffectStore profitEffectStore() {
    // Builds a BiddingVolumeDao_Impl on first use and keeps it in biddingVolumeDao.
    if (biddingVolumeDao != null) {
      return biddingVolumeDao;
    } else {
      synchronized(this) {
        if(biddingVolumeDao == null) {
          biddingVolumeDao = new BiddingVolumeDao_Impl(this);
        }
        return biddingVolumeDao;
      }
    }
  }

  @Override
  public PromotionCache promotionCache() {
    // Builds an LhbFundsDao_Impl on first use and keeps it in lhbFundsDao.
    if (lhbFundsDao != null) {
      return lhbFundsDao;
    } else {
      synchronized(this) {
        if(lhbFundsDao == null) {
          lhbFundsDao = new LhbFundsDao_Impl(this);
        }
        return lhbFundsDao;
      }
    }
  }

  @Override
  public TrendIndexSource trendIndexSource() {
    // Builds a TrendIndexDao on first use and keeps it in emotionalNodeDao.
    if (emotionalNodeDao != null) {
      return emotionalNodeDao;
    } else {
      synchronized(this) {
        if(emotionalNodeDao == null) {
          emotionalNodeDao = new TrendIndexDao(this);
        }
        return emotionalNodeDao;
      }
    }
  }

  @Override
  public TrendChartDao trendChartDao() {
    // Builds a TrendStockChartDao on first use and keeps it in trendStockChartDao.
    if (trendStockChartDao != null) {
      return trendStockChartDao;
    } else {
      synchronized(this) {
        if(trendStockChartDao == null) {
          trendStockChartDao = new TrendStockChartDao(this);
        }
        return trendStockChartDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views, so each
    // observed name stands only for itself.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // Only tables named here can notify observers; a table created in createAllTables but missing
    // from this list would change without any observing query being told. The list holds the same
    // thirteen names as clearAllTables and dropAllTables.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "marketStyleIndex","positionConfig","trendStockCharts","bidding_volume","index_stock_sort","marketFeatureIndex","market_factor","promotion_data","profit_effect","index_params","trend_index","lhbFunds","emotional_node");
  }

  // Empties the thirteen tables of createAllTables in one transaction; the schema and
  // room_master_table stay. The file is then checkpointed and, outside a transaction, vacuumed.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    // Getting the writable database opens the file first, running creation or migration if this is
    // the first access, before any delete starts.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Begins through RoomDatabase rather than on _db directly, so the invalidation tracker syncs
      // its triggers first and records the rows these deletes touch.
      super.beginTransaction();
      // No table declares a foreign key, so the order of these deletes does not matter; either all
      // thirteen commit together or, on an exception, none do.
      _db.execSQL("DELETE FROM `marketStyleIndex`");
      _db.execSQL("DELETE FROM `positionConfig`");
      _db.execSQL("DELETE FROM `trendStockCharts`");
      _db.execSQL("DELETE FROM `bidding_volume`");
      _db.execSQL("DELETE FROM `index_stock_sort`");
      _db.execSQL("DELETE FROM `marketFeatureIndex`");
      _db.execSQL("DELETE FROM `market_factor`");
      _db.execSQL("DELETE FROM `promotion_data`");
      _db.execSQL("DELETE FROM `profit_effect`");
      _db.execSQL("DELETE FROM `index_params`");
      _db.execSQL("DELETE FROM `trend_index`");
      _db.execSQL("DELETE FROM `lhbFunds`");
      _db.execSQL("DELETE FROM `emotional_node`");
      // Without this mark, endTransaction rolls back every delete above.
      super.setTransactionSuccessful();
    } finally {
      // Ending through RoomDatabase lets the invalidation tracker refresh once no transaction is
      // open, so observers of the emptied tables are notified.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file; the returned cursor is
      // closed at once because only the side effect matters. Being in finally, this runs even
      // after a failed delete.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when clearAllTables runs within a caller's
      // outer transaction the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // RoomOpenHelper compares the stored schema version with 22 and runs migrations when it is
    // lower. The two strings after the delegate are the current identity hash and a legacy hash;
    // an existing file is accepted only if its room_master_table holds one of them.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(22) {
      // Runs on a new file and again right after dropAllTables; IF NOT EXISTS leaves an existing
      // table untouched. No foreign keys link the tables, so their order is free.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // marketStyleIndex, positionConfig and marketFeatureIndex share one shape keyed by
        // publishDate alone; id is NOT NULL but outside the key, so two rows with equal id and
        // different publishDate can coexist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `marketStyleIndex` (`createTime` TEXT, `id` INTEGER NOT NULL, `indexId` INTEGER NOT NULL, `indexKey` TEXT, `indexType` TEXT, `indexValue` TEXT, `publishDate` TEXT NOT NULL, `updateTime` TEXT, PRIMARY KEY(`publishDate`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `positionConfig` (`createTime` TEXT, `id` INTEGER NOT NULL, `indexId` INTEGER NOT NULL, `indexKey` TEXT, `indexType` TEXT, `indexValue` TEXT, `publishDate` TEXT NOT NULL, `updateTime` TEXT, PRIMARY KEY(`publishDate`))");
        // Keyed by date alone, so a second row with the same date but another marketId or code
        // collides with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trendStockCharts` (`date` TEXT NOT NULL, `trendDataSet` TEXT, `marketId` INTEGER NOT NULL, `code` TEXT, `yesterdayClose` TEXT, PRIMARY KEY(`date`))");
        // Composite key: rows with marketId 1 and code "A" and with marketId 2 and code "A" are
        // distinct, while a repeat of either pair collides.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bidding_volume` (`marketId` INTEGER NOT NULL, `code` TEXT NOT NULL, `list` TEXT, PRIMARY KEY(`marketId`, `code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `index_stock_sort` (`market_id` INTEGER NOT NULL, `code` TEXT NOT NULL, `name` TEXT, `net_profit_yoy` REAL NOT NULL, `tot_income_yoy` REAL NOT NULL, `history_float_share` TEXT, `circ_market_value` REAL NOT NULL, PRIMARY KEY(`market_id`, `code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `marketFeatureIndex` (`createTime` TEXT, `id` INTEGER NOT NULL, `indexId` INTEGER NOT NULL, `indexKey` TEXT, `indexType` TEXT, `indexValue` TEXT, `publishDate` TEXT NOT NULL, `updateTime` TEXT, PRIMARY KEY(`publishDate`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `market_factor` (`market` INTEGER NOT NULL, `tradeDay` INTEGER NOT NULL, `advancer` INTEGER, `limitUpQuantity` INTEGER, `limitDownQuantity` INTEGER, `limitPerformanceYesterday` REAL, `oneHundredDayHighs` INTEGER, `numberOfPlates` INTEGER, `largeStockNumber` INTEGER, `marketName` TEXT, PRIMARY KEY(`market`, `tradeDay`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `promotion_data` (`market` INTEGER NOT NULL, `code` TEXT NOT NULL, `date` TEXT NOT NULL, `lim_up_top_depth` INTEGER, PRIMARY KEY(`date`, `market`, `code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `profit_effect` (`trade_day` INTEGER NOT NULL, `lim_up_count` INTEGER, `lim_down_count` INTEGER, `profit_effect_1` REAL, `lim_up_broken_c` INTEGER, `lim_down_broken_c` INTEGER, `profit_effect_2` REAL, `fall_r_over_5p_c` INTEGER, `lim_up_top_depth` INTEGER, `lim_up_top_sec_depth` INTEGER, `lim_up_count_ma3` REAL, `lim_up_count_ma3_dev` REAL, PRIMARY KEY(`trade_day`))");
        // Every one of the 28 columns is NOT NULL, so any insert must supply a value for each; the
        // key is Market, Code and Time in that order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `index_params` (`Name` TEXT NOT NULL, `Name_T` TEXT NOT NULL, `Market` INTEGER NOT NULL, `Code` TEXT NOT NULL, `Time` INTEGER NOT NULL, `TrendInstensity` INTEGER NOT NULL, `AvgRiseRate` REAL NOT NULL, `SysSuperIn` REAL NOT NULL, `SysBigIn` REAL NOT NULL, `SysBigOut` REAL NOT NULL, `SysMidIn` REAL NOT NULL, `SysMidOut` REAL NOT NULL, `SysSmallIn` REAL NOT NULL, `SysSmallOut` REAL NOT NULL, `SysSuperOut` REAL NOT NULL, `CoreBlockCount` INTEGER NOT NULL, `LimitUpCount` INTEGER NOT NULL, `HoldRate` REAL NOT NULL, `HoldRateLast` REAL NOT NULL, `HotMoneyNetAmtBuy` REAL NOT NULL, `HotMoneyNetAmtSell` REAL NOT NULL, `XW_BuyAoumt` REAL NOT NULL, `XW_SellAmount` REAL NOT NULL, `DayStype` INTEGER NOT NULL, `JG_SellAmount` REAL NOT NULL, `JG_BuyAmount` REAL NOT NULL, `JG_BuyNumber` REAL NOT NULL, `JG_SellNumber` REAL NOT NULL, PRIMARY KEY(`Market`, `Code`, `Time`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trend_index` (`groupName` TEXT, `parentName` TEXT, `id` TEXT NOT NULL, `idTW` TEXT, `desc` TEXT, `name` TEXT, `kind` TEXT, `password` TEXT, `hotkey` TEXT, `flag` TEXT, `content` TEXT, `help` TEXT, `paramhelp` TEXT, `time` TEXT, `often` TEXT, `protectedStr` TEXT, `indexStockType` TEXT, `effectiveTime` TEXT, `xday` TEXT, `permitUser` TEXT, `defaultParamList` TEXT, `paramList` TEXT, `lineList` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lhbFunds` (`marketId` INTEGER NOT NULL, `code` TEXT NOT NULL, `days` INTEGER NOT NULL, `orgBuy` REAL NOT NULL, `orgSell` REAL NOT NULL, `orgBuyCount` INTEGER NOT NULL, `orgSellCount` INTEGER NOT NULL, `time` INTEGER NOT NULL, `xwBuyAmount` REAL NOT NULL, `xwSellAmount` REAL NOT NULL, `yzBuyAmount` REAL NOT NULL, `yzSellAmount` REAL NOT NULL, `utcTime` INTEGER NOT NULL, PRIMARY KEY(`marketId`, `code`, `utcTime`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `emotional_node` (`code` TEXT NOT NULL, `date` TEXT NOT NULL, `market` INTEGER NOT NULL, `tags` TEXT, PRIMARY KEY(`market`, `code`, `date`))");
        // Room keeps its schema identity in this table, created last so it exists only once the
        // entity tables do.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites any earlier row, so after creation the table holds exactly
        // the identity hash passed to RoomOpenHelper; changing any CREATE statement requires a
        // matching change to both.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1941febbbdf8213ba612fd7f2d8f6afc')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS tolerates a file where some tables were never created. room_master_table is
        // not dropped here; the following createAllTables rewrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `marketStyleIndex`");
        _db.execSQL("DROP TABLE IF EXISTS `positionConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `trendStockCharts`");
        _db.execSQL("DROP TABLE IF EXISTS `bidding_volume`");
        _db.execSQL("DROP TABLE IF EXISTS `index_stock_sort`");
        _db.execSQL("DROP TABLE IF EXISTS `marketFeatureIndex`");
        _db.execSQL("DROP TABLE IF EXISTS `market_factor`");
        _db.execSQL("DROP TABLE IF EXISTS `promotion_data`");
        _db.execSQL("DROP TABLE IF EXISTS `profit_effect`");
        _db.execSQL("DROP TABLE IF EXISTS `index_params`");
        _db.execSQL("DROP TABLE IF EXISTS `trend_index`");
        _db.execSQL("DROP TABLE IF EXISTS `lhbFunds`");
        _db.execSQL("DROP TABLE IF EXISTS `emotional_node`");
        // mCallbacks is null when no callback was registered; otherwise each is told of the
        // destructive migration after all tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Registered callbacks run only after createAllTables, so they can already insert seed
        // rows.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is set up and before user callbacks run, so
        // any query they issue goes through an initialised database.
        mDatabase = _db;
        // Sets up the invalidation tracker's bookkeeping on this connection; it must precede the
        // callbacks below so writes they make are seen by observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any synchronisation triggers Room keeps for FTS tables so migrations can alter
        // tables freely.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing runs after migrations; RoomOpenHelper has already validated the schema by this
      // point.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, SQLite type, NOT NULL flag, position in the primary key (0 for
        // none), default value (none here) and a trailing 1 marking it as declared by an entity.
        // Only publishDate has position 1, matching PRIMARY KEY(publishDate).
        final HashMap<String, TableInfo.Column> _columnsMarketStyleIndex = new HashMap<String, TableInfo.Column>(8);
        _columnsMarketStyleIndex.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, 1));
        _columnsMarketStyleIndex.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsMarketStyleIndex.put("indexId", new TableInfo.Column("indexId", "INTEGER", true, 0, null, 1));
        _columnsMarketStyleIndex.put("indexKey", new TableInfo.Column("indexKey", "TEXT", false, 0, null, 1));
        _columnsMarketStyleIndex.put("indexType", new TableInfo.Column("indexType", "TEXT", false, 0, null, 1));
        _columnsMarketStyleIndex.put("indexValue", new TableInfo.Column("indexValue", "TEXT", false, 0, null, 1));
        _columnsMarketStyleIndex.put("publishDate", new TableInfo.Column("publishDate", "TEXT", true, 1, null, 1));
        _columnsMarketStyleIndex.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, 1));
        // Empty sets because the CREATE statement declares no foreign keys and no indices; an
        // index added in one place must be added in the other or validation fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMarketStyleIndex = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMarketStyleIndex = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMarketStyleIndex = new TableInfo("marketStyleIndex", _columnsMarketStyleIndex, _foreignKeysMarketStyleIndex, _indicesMarketStyleIndex);
        // Reads the table as it exists in the file; a missing table yields no columns and so fails
        // the comparison below.
        final TableInfo _existingMarketStyleIndex = TableInfo.read(_db, "marketStyleIndex");
        // Compares names, columns and foreign keys, and indices when both sides have them.
        // Returning on the first mismatch leaves later tables unchecked. If an older file stored
        // createTime as INTEGER, the types differ and RoomOpenHelper fails the open with this
        // Expected/Found text.
        if (! _infoMarketStyleIndex.equals(_existingMarketStyleIndex)) {
          return new RoomOpenHelper.ValidationResult(false, "marketStyleIndex(com.cyvivio.common.database.entity.MarketStyleEntity).\n"
                  + " Expected:\n" + _infoMarketStyleIndex + "\n"
                  + " Found:\n" + _existingMarketStyleIndex);
        }
        // Same columns and key as marketStyleIndex; only the table name and the entity named in
        // the error differ.
        final HashMap<String, TableInfo.Column> _columnsPositionConfig = new HashMap<String, TableInfo.Column>(8);
        _columnsPositionConfig.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, 1));
        _columnsPositionConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsPositionConfig.put("indexId", new TableInfo.Column("indexId", "INTEGER", true, 0, null, 1));
        _columnsPositionConfig.put("indexKey", new TableInfo.Column("indexKey", "TEXT", false, 0, null, 1));
        _columnsPositionConfig.put("indexType", new TableInfo.Column("indexType", "TEXT", false, 0, null, 1));
        _columnsPositionConfig.put("indexValue", new TableInfo.Column("indexValue", "TEXT", false, 0, null, 1));
        _columnsPositionConfig.put("publishDate", new TableInfo.Column("publishDate", "TEXT", true, 1, null, 1));
        _columnsPositionConfig.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPositionConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPositionConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPositionConfig = new TableInfo("positionConfig", _columnsPositionConfig, _foreignKeysPositionConfig, _indicesPositionConfig);
        final TableInfo _existingPositionConfig = TableInfo.read(_db, "positionConfig");
        if (! _infoPositionConfig.equals(_existingPositionConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "positionConfig(com.cyvivio.common.database.entity.PositionConfigEntity).\n"
                  + " Expected:\n" + _infoPositionConfig + "\n"
                  + " Found:\n" + _existingPositionConfig);
        }
        // date alone carries key position 1, marketId is NOT NULL outside the key and code may be
        // null, mirroring the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTrendStockCharts = new HashMap<String, TableInfo.Column>(5);
        _columnsTrendStockCharts.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, 1));
        _columnsTrendStockCharts.put("trendDataSet", new TableInfo.Column("trendDataSet", "TEXT", false, 0, null, 1));
        _columnsTrendStockCharts.put("marketId", new TableInfo.Column("marketId", "INTEGER", true, 0, null, 1));
        _columnsTrendStockCharts.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsTrendStockCharts.put("yesterdayClose", new TableInfo.Column("yesterdayClose", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrendStockCharts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrendStockCharts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrendStockCharts = new TableInfo("trendStockCharts", _columnsTrendStockCharts, _foreignKeysTrendStockCharts, _indicesTrendStockCharts);
        final TableInfo _existingTrendStockCharts = TableInfo.read(_db, "trendStockCharts");
        if (! _infoTrendStockCharts.equals(_existingTrendStockCharts)) {
          return new RoomOpenHelper.ValidationResult(false, "trendStockCharts(com.cyvivio.common.database.entity.TrendStockChartEntity).\n"
                  + " Expected:\n" + _infoTrendStockCharts + "\n"
                  + " Found:\n" + _existingTrendStockCharts);
        }
        // marketId takes key position 1 and code position 2, following the order inside PRIMARY
        // KEY(marketId, code); swapping them fails validation even though the columns match.
        final HashMap<String, TableInfo.Column> _columnsBiddingVolume = new HashMap<String, TableInfo.Column>(3);
        _columnsBiddingVolume.put("marketId", new TableInfo.Column("marketId", "INTEGER", true, 1, null, 1));
        _columnsBiddingVolume.put("code", new TableInfo.Column("code", "TEXT", true, 2, null, 1));
        _columnsBiddingVolume.put("list", new TableInfo.Column("list", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBiddingVolume = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBiddingVolume = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBiddingVolume = new TableInfo("bidding_volume", _columnsBiddingVolume, _foreignKeysBiddingVolume, _indicesBiddingVolume);
        final TableInfo _existingBiddingVolume = TableInfo.read(_db, "bidding_volume");
        if (! _infoBiddingVolume.equals(_existingBiddingVolume)) {
          return new RoomOpenHelper.ValidationResult(false, "bidding_volume(com.cyvivio.common.database.entity.BiddingVolumeEntity).\n"
                  + " Expected:\n" + _infoBiddingVolume + "\n"
                  + " Found:\n" + _existingBiddingVolume);
        }
        // market_id and code form the key in that order; the three REAL columns are NOT NULL, so
        // rows with a null in any of them cannot be stored.
        final HashMap<String, TableInfo.Column> _columnsIndexStockSort = new HashMap<String, TableInfo.Column>(7);
        _columnsIndexStockSort.put("market_id", new TableInfo.Column("market_id", "INTEGER", true, 1, null, 1));
        _columnsIndexStockSort.put("code", new TableInfo.Column("code", "TEXT", true, 2, null, 1));
        _columnsIndexStockSort.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsIndexStockSort.put("net_profit_yoy", new TableInfo.Column("net_profit_yoy", "REAL", true, 0, null, 1));
        _columnsIndexStockSort.put("tot_income_yoy", new TableInfo.Column("tot_income_yoy", "REAL", true, 0, null, 1));
        _columnsIndexStockSort.put("history_float_share", new TableInfo.Column("history_float_share", "TEXT", false, 0, null, 1));
        _columnsIndexStockSort.put("circ_market_value", new TableInfo.Column("circ_market_value", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIndexStockSort = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIndexStockSort = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIndexStockSort = new TableInfo("index_stock_sort", _columnsIndexStockSort, _foreignKeysIndexStockSort, _indicesIndexStockSort);
        final TableInfo _existingIndexStockSort = TableInfo.read(_db, "index_stock_sort");
        if (! _infoIndexStockSort.equals(_existingIndexStockSort)) {
          return new RoomOpenHelper.ValidationResult(false, "index_stock_sort(com.cyvivio.common.database.entity.IndexStockSortEntity).\n"
                  + " Expected:\n" + _infoIndexStockSort + "\n"
                  + " Found:\n" + _existingIndexStockSort);
        }
        // Third table with the marketStyleIndex shape, keyed by publishDate.
        final HashMap<String, TableInfo.Column> _columnsMarketFeatureIndex = new HashMap<String, TableInfo.Column>(8);
        _columnsMarketFeatureIndex.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, 1));
        _columnsMarketFeatureIndex.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsMarketFeatureIndex.put("indexId", new TableInfo.Column("indexId", "INTEGER", true, 0, null, 1));
        _columnsMarketFeatureIndex.put("indexKey", new TableInfo.Column("indexKey", "TEXT", false, 0, null, 1));
        _columnsMarketFeatureIndex.put("indexType", new TableInfo.Column("indexType", "TEXT", false, 0, null, 1));
        _columnsMarketFeatureIndex.put("indexValue", new TableInfo.Column("indexValue", "TEXT", false, 0, null, 1));
        _columnsMarketFeatureIndex.put("publishDate", new TableInfo.Column("publishDate", "TEXT", true, 1, null, 1));
        _columnsMarketFeatureIndex.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMarketFeatureIndex = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMarketFeatureIndex = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMarketFeatureIndex = new TableInfo("marketFeatureIndex", _columnsMarketFeatureIndex, _foreignKeysMarketFeatureIndex, _indicesMarketFeatureIndex);
        final TableInfo _existingMarketFeatureIndex = TableInfo.read(_db, "marketFeatureIndex");
        if (! _infoMarketFeatureIndex.equals(_existingMarketFeatureIndex)) {
          return new RoomOpenHelper.ValidationResult(false, "marketFeatureIndex(com.cyvivio.common.database.entity.MarketFeatureEntity).\n"
                  + " Expected:\n" + _infoMarketFeatureIndex + "\n"
                  + " Found:\n" + _existingMarketFeatureIndex);
        }
        // market and tradeDay form the key in that order; every other column, counts included, may
        // be null.
        final HashMap<String, TableInfo.Column> _columnsMarketFactor = new HashMap<String, TableInfo.Column>(10);
        _columnsMarketFactor.put("market", new TableInfo.Column("market", "INTEGER", true, 1, null, 1));
        _columnsMarketFactor.put("tradeDay", new TableInfo.Column("tradeDay", "INTEGER", true, 2, null, 1));
        _columnsMarketFactor.put("advancer", new TableInfo.Column("advancer", "INTEGER", false, 0, null, 1));
        _columnsMarketFactor.put("limitUpQuantity", new TableInfo.Column("limitUpQuantity", "INTEGER", false, 0, null, 1));
        _columnsMarketFactor.put("limitDownQuantity", new TableInfo.Column("limitDownQuantity", "INTEGER", false, 0, null, 1));
        _columnsMarketFactor.put("limitPerformanceYesterday", new TableInfo.Column("limitPerformanceYesterday", "REAL", false, 0, null, 1));
        _columnsMarketFactor.put("oneHundredDayHighs", new TableInfo.Column("oneHundredDayHighs", "INTEGER", false, 0, null, 1));
        _columnsMarketFactor.put("numberOfPlates", new TableInfo.Column("numberOfPlates", "INTEGER", false, 0, null, 1));
        _columnsMarketFactor.put("largeStockNumber", new TableInfo.Column("largeStockNumber", "INTEGER", false, 0, null, 1));
        _columnsMarketFactor.put("marketName", new TableInfo.Column("marketName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMarketFactor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMarketFactor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMarketFactor = new TableInfo("market_factor", _columnsMarketFactor, _foreignKeysMarketFactor, _indicesMarketFactor);
        final TableInfo _existingMarketFactor = TableInfo.read(_db, "market_factor");
        if (! _infoMarketFactor.equals(_existingMarketFactor)) {
          return new RoomOpenHelper.ValidationResult(false, "market_factor(com.cyvivio.app.main.market.entity.MarketFactorEntity).\n"
                  + " Expected:\n" + _infoMarketFactor + "\n"
                  + " Found:\n" + _existingMarketFactor);
        }
        // Key positions follow PRIMARY KEY(date, market, code), not the order the columns are
        // listed: date is 1, market 2 and code 3. Giving market position 1 would make the expected
        // key differ from the file's and fail the open.
        final HashMap<String, TableInfo.Column> _columnsPromotionData = new HashMap<String, TableInfo.Column>(4);
        _columnsPromotionData.put("market", new TableInfo.Column("market", "INTEGER", true, 2, null, 1));
        _columnsPromotionData.put("code", new TableInfo.Column("code", "TEXT", true, 3, null, 1));
        _columnsPromotionData.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, 1));
        _columnsPromotionData.put("lim_up_top_depth", new TableInfo.Column("lim_up_top_depth", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPromotionData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPromotionData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPromotionData = new TableInfo("promotion_data", _columnsPromotionData, _foreignKeysPromotionData, _indicesPromotionData);
        final TableInfo _existingPromotionData = TableInfo.read(_db, "promotion_data");
        if (! _infoPromotionData.equals(_existingPromotionData)) {
          return new RoomOpenHelper.ValidationResult(false, "promotion_data(com.cyvivio.app.main.api.entity.PromotionData).\n"
                  + " Expected:\n" + _infoPromotionData + "\n"
                  + " Found:\n" + _existingPromotionData);
        }
        // trade_day is the only key and the only NOT NULL column; the eleven other columns are
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsProfitEffect = new HashMap<String, TableInfo.Column>(12);
        _columnsProfitEffect.put("trade_day", new TableInfo.Column("trade_day", "INTEGER", true, 1, null, 1));
        _columnsProfitEffect.put("lim_up_count", new TableInfo.Column("lim_up_count", "INTEGER", false, 0, null, 1));
        _columnsProfitEffect.put("lim_down_count", new TableInfo.Column("lim_down_count", "INTEGER", false, 0, null, 1));
        _columnsProfitEffect.put("profit_effect_1", new TableInfo.Column("profit_effect_1", "REAL", false, 0, null, 1));
        _columnsProfitEffect.put("lim_up_broken_c", new TableInfo.Column("lim_up_broken_c", "INTEGER", false, 0, null, 1));
        _columnsProfitEffect.put("lim_down_broken_c", new TableInfo.Column("lim_down_broken_c", "INTEGER", false, 0, null, 1));
        _columnsProfitEffect.put("profit_effect_2", new TableInfo.Column("profit_effect_2", "REAL", false, 0, null, 1));
        _columnsProfitEffect.put("fall_r_over_5p_c", new TableInfo.Column("fall_r_over_5p_c", "INTEGER", false, 0, null, 1));
        _columnsProfitEffect.put("lim_up_top_depth", new TableInfo.Column("lim_up_top_depth", "INTEGER", false, 0, null, 1));
        _columnsProfitEffect.put("lim_up_top_sec_depth", new TableInfo.Column("lim_up_top_sec_depth", "INTEGER", false, 0, null, 1));
        _columnsProfitEffect.put("lim_up_count_ma3", new TableInfo.Column("lim_up_count_ma3", "REAL", false, 0, null, 1));
        _columnsProfitEffect.put("lim_up_count_ma3_dev", new TableInfo.Column("lim_up_count_ma3_dev", "REAL", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfitEffect = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfitEffect = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProfitEffect = new TableInfo("profit_effect", _columnsProfitEffect, _foreignKeysProfitEffect, _indicesProfitEffect);
        final TableInfo _existingProfitEffect = TableInfo.read(_db, "profit_effect");
        if (! _infoProfitEffect.equals(_existingProfitEffect)) {
          return new RoomOpenHelper.ValidationResult(false, "profit_effect(com.cyvivio.app.main.api.entity.ProfitEffect).\n"
                  + " Expected:\n" + _infoProfitEffect + "\n"
                  + " Found:\n" + _existingProfitEffect);
        }
        // All 28 columns are NOT NULL, and Market, Code and Time hold key positions 1, 2 and 3.
        // Keys are the exact names from the CREATE statement, capital letters included.
        final HashMap<String, TableInfo.Column> _columnsIndexParams = new HashMap<String, TableInfo.Column>(28);
        _columnsIndexParams.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, 1));
        _columnsIndexParams.put("Name_T", new TableInfo.Column("Name_T", "TEXT", true, 0, null, 1));
        _columnsIndexParams.put("Market", new TableInfo.Column("Market", "INTEGER", true, 1, null, 1));
        _columnsIndexParams.put("Code", new TableInfo.Column("Code", "TEXT", true, 2, null, 1));
        _columnsIndexParams.put("Time", new TableInfo.Column("Time", "INTEGER", true, 3, null, 1));
        _columnsIndexParams.put("TrendInstensity", new TableInfo.Column("TrendInstensity", "INTEGER", true, 0, null, 1));
        _columnsIndexParams.put("AvgRiseRate", new TableInfo.Column("AvgRiseRate", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("SysSuperIn", new TableInfo.Column("SysSuperIn", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("SysBigIn", new TableInfo.Column("SysBigIn", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("SysBigOut", new TableInfo.Column("SysBigOut", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("SysMidIn", new TableInfo.Column("SysMidIn", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("SysMidOut", new TableInfo.Column("SysMidOut", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("SysSmallIn", new TableInfo.Column("SysSmallIn", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("SysSmallOut", new TableInfo.Column("SysSmallOut", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("SysSuperOut", new TableInfo.Column("SysSuperOut", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("CoreBlockCount", new TableInfo.Column("CoreBlockCount", "INTEGER", true, 0, null, 1));
        _columnsIndexParams.put("LimitUpCount", new TableInfo.Column("LimitUpCount", "INTEGER", true, 0, null, 1));
        _columnsIndexParams.put("HoldRate", new TableInfo.Column("HoldRate", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("HoldRateLast", new TableInfo.Column("HoldRateLast", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("HotMoneyNetAmtBuy", new TableInfo.Column("HotMoneyNetAmtBuy", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("HotMoneyNetAmtSell", new TableInfo.Column("HotMoneyNetAmtSell", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("XW_BuyAoumt", new TableInfo.Column("XW_BuyAoumt", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("XW_SellAmount", new TableInfo.Column("XW_SellAmount", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("DayStype", new TableInfo.Column("DayStype", "INTEGER", true, 0, null, 1));
        _columnsIndexParams.put("JG_SellAmount", new TableInfo.Column("JG_SellAmount", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("JG_BuyAmount", new TableInfo.Column("JG_BuyAmount", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("JG_BuyNumber", new TableInfo.Column("JG_BuyNumber", "REAL", true, 0, null, 1));
        _columnsIndexParams.put("JG_SellNumber", new TableInfo.Column("JG_SellNumber", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIndexParams = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIndexParams = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIndexParams = new TableInfo("index_params", _columnsIndexParams, _foreignKeysIndexParams, _indicesIndexParams);
        final TableInfo _existingIndexParams = TableInfo.read(_db, "index_params");
        if (! _infoIndexParams.equals(_existingIndexParams)) {
          return new RoomOpenHelper.ValidationResult(false, "index_params(net.valvarex.quote.chart.entity.IndexParamsCacheData).\n"
                  + " Expected:\n" + _infoIndexParams + "\n"
                  + " Found:\n" + _existingIndexParams);
        }
        // id is the TEXT key and the only NOT NULL column; the other 22 columns are nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsTrendIndex = new HashMap<String, TableInfo.Column>(23);
        _columnsTrendIndex.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("parentName", new TableInfo.Column("parentName", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTrendIndex.put("idTW", new TableInfo.Column("idTW", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("kind", new TableInfo.Column("kind", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("hotkey", new TableInfo.Column("hotkey", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("flag", new TableInfo.Column("flag", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("help", new TableInfo.Column("help", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("paramhelp", new TableInfo.Column("paramhelp", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("often", new TableInfo.Column("often", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("protectedStr", new TableInfo.Column("protectedStr", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("indexStockType", new TableInfo.Column("indexStockType", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("effectiveTime", new TableInfo.Column("effectiveTime", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("xday", new TableInfo.Column("xday", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("permitUser", new TableInfo.Column("permitUser", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("defaultParamList", new TableInfo.Column("defaultParamList", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("paramList", new TableInfo.Column("paramList", "TEXT", false, 0, null, 1));
        _columnsTrendIndex.put("lineList", new TableInfo.Column("lineList", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrendIndex = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrendIndex = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrendIndex = new TableInfo("trend_index", _columnsTrendIndex, _foreignKeysTrendIndex, _indicesTrendIndex);
        final TableInfo _existingTrendIndex = TableInfo.read(_db, "trend_index");
        if (! _infoTrendIndex.equals(_existingTrendIndex)) {
          return new RoomOpenHelper.ValidationResult(false, "trend_index(com.cyvivio.common.database.entity.TrendIndex).\n"
                  + " Expected:\n" + _infoTrendIndex + "\n"
                  + " Found:\n" + _existingTrendIndex);
        }
        // Key positions are marketId 1, code 2 and utcTime 3; time is NOT NULL but outside the
        // key, so two rows with the same marketId, code and utcTime collide even if time differs.
        final HashMap<String, TableInfo.Column> _columnsLhbFunds = new HashMap<String, TableInfo.Column>(13);
        _columnsLhbFunds.put("marketId", new TableInfo.Column("marketId", "INTEGER", true, 1, null, 1));
        _columnsLhbFunds.put("code", new TableInfo.Column("code", "TEXT", true, 2, null, 1));
        _columnsLhbFunds.put("days", new TableInfo.Column("days", "INTEGER", true, 0, null, 1));
        _columnsLhbFunds.put("orgBuy", new TableInfo.Column("orgBuy", "REAL", true, 0, null, 1));
        _columnsLhbFunds.put("orgSell", new TableInfo.Column("orgSell", "REAL", true, 0, null, 1));
        _columnsLhbFunds.put("orgBuyCount", new TableInfo.Column("orgBuyCount", "INTEGER", true, 0, null, 1));
        _columnsLhbFunds.put("orgSellCount", new TableInfo.Column("orgSellCount", "INTEGER", true, 0, null, 1));
        _columnsLhbFunds.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsLhbFunds.put("xwBuyAmount", new TableInfo.Column("xwBuyAmount", "REAL", true, 0, null, 1));
        _columnsLhbFunds.put("xwSellAmount", new TableInfo.Column("xwSellAmount", "REAL", true, 0, null, 1));
        _columnsLhbFunds.put("yzBuyAmount", new TableInfo.Column("yzBuyAmount", "REAL", true, 0, null, 1));
        _columnsLhbFunds.put("yzSellAmount", new TableInfo.Column("yzSellAmount", "REAL", true, 0, null, 1));
        _columnsLhbFunds.put("utcTime", new TableInfo.Column("utcTime", "INTEGER", true, 3, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLhbFunds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLhbFunds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLhbFunds = new TableInfo("lhbFunds", _columnsLhbFunds, _foreignKeysLhbFunds, _indicesLhbFunds);
        final TableInfo _existingLhbFunds = TableInfo.read(_db, "lhbFunds");
        if (! _infoLhbFunds.equals(_existingLhbFunds)) {
          return new RoomOpenHelper.ValidationResult(false, "lhbFunds(com.cyvivio.common.database.entity.LHBFundsEntity).\n"
                  + " Expected:\n" + _infoLhbFunds + "\n"
                  + " Found:\n" + _existingLhbFunds);
        }
        // Listed as code, date, market but keyed as market 1, code 2, date 3, matching PRIMARY
        // KEY(market, code, date).
        final HashMap<String, TableInfo.Column> _columnsEmotionalNode = new HashMap<String, TableInfo.Column>(4);
        _columnsEmotionalNode.put("code", new TableInfo.Column("code", "TEXT", true, 2, null, 1));
        _columnsEmotionalNode.put("date", new TableInfo.Column("date", "TEXT", true, 3, null, 1));
        _columnsEmotionalNode.put("market", new TableInfo.Column("market", "INTEGER", true, 1, null, 1));
        _columnsEmotionalNode.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmotionalNode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmotionalNode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmotionalNode = new TableInfo("emotional_node", _columnsEmotionalNode, _foreignKeysEmotionalNode, _indicesEmotionalNode);
        final TableInfo _existingEmotionalNode = TableInfo.read(_db, "emotional_node");
        if (! _infoEmotionalNode.equals(_existingEmotionalNode)) {
          return new RoomOpenHelper.ValidationResult(false, "emotional_node(com.cyvivio.common.database.entity.EmotionalNodeEntity).\n"
                  + " Expected:\n" + _infoEmotionalNode + "\n"
                  + " Found:\n" + _existingEmotionalNode);
        }
        // Reached only when all thirteen tables matched; RoomOpenHelper then proceeds with the
        // open.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1941febbbdf8213ba612fd7f2d8f6afc", "d63095bfd5b777dd1e865fdb729dde6e");
    // The helper is configured with the context, the file name from the Room configuration and the
    // callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // Uses whichever factory the Room configuration carries, so the concrete SQLite helper is
    // chosen at build time, not here.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, so version changes rely only on migrations or
    // destructive fallback from the configuration.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // An empty set, so the builder requires no auto-migration spec instances.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each data-access interface to the type converters its implementation needs; Room checks
    // these against the converters given to the builder. Each key is paired with the same class
    // its accessor constructs, for example IndexStockSortDao with TrendStockChartDao_Impl.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MarketStyleDao.class, MarketStyleIndexDao.emptyClassList());
    _typeConvertersMap.put(PositionConfigCallback.class, PositionConfigDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TrendChartDao.class, TrendStockChartDao.getRequiredConverters());
    _typeConvertersMap.put(MarketFactorDao.class, MarketFactorDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IndexStockSortDao.class, TrendStockChartDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MarketFeatureStore.class, TrendIndexDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MarketFactorCache.class, MarketFactorCache_Impl.getRequiredConverters());
    _typeConvertersMap.put(PromotionCache.class, LhbFundsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProfitEffectStore.class, BiddingVolumeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IndexParamsCache.class, PromotionDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrendIndexSource.class, TrendIndexDao.getEmptyClassList());
    _typeConvertersMap.put(LhbFundsDao.class, IndexParamsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmotionalNodeDao.class, ProfitEffectDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
