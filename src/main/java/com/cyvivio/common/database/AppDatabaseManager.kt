/*
 * Singleton that keeps at most one AppDatabase open, stored in a per-customer file, and hands out
 * its DAOs. Every getter and alias passes through ensureDatabase, which opens the database lazily
 * with the app context and the current session's customer id. openDatabase replaces the instance,
 * and close drops it. Both also clear IndexCaptureDragonRepository's DAO cache, so cached DAOs
 * never outlive the database they came from.
 */
package com.cyvivio.common.database

import android.content.Context
import androidx.room.Room
import unnamed.EmotionalNodeDao
import unnamed.IndexCaptureDragonRepository
import unnamed.IndexParamsCache
import unnamed.IndexStockSortDao
import unnamed.LhbFundsDao
import unnamed.MarketFactorCache
import unnamed.MarketFactorDao
import unnamed.MarketFeatureStore
import unnamed.MarketStyleDao
import unnamed.PositionConfigCallback
import unnamed.ProfitEffectStore
import unnamed.PromotionCache
import unnamed.TrendChartDao
import unnamed.TrendIndexSource
import unnamed.UserSessionStore
import unnamed.ViewUtils2
import unnamed.AppLogger

object AppDatabaseManager {

    /**
     * Null before the first open and after close(); each openDatabase call replaces it.
     */
    private var database: AppDatabase? = null

    /**
     * Reopens when there has been no open yet, after close() set it to null, or when Room reports
     * the instance closed. A successful openDefaultDatabase leaves a fresh instance here, which is
     * then returned.
     */
    private fun ensureDatabase(): AppDatabase? {
        if (database == null || database?.isOpen == false) {
            openDefaultDatabase()
        }
        return database
    }

    /**
     * A lazy reopen targets whichever customer UserSessionStore holds at that moment, not the
     * customer last passed to openDatabase.
     */
    private fun openDefaultDatabase() {
        val application = ViewUtils2.getApp()
        openDatabase(application, UserSessionStore.getCustomerId(application))
    }

    /**
     * The next getter call reopens through ensureDatabase. The cache clear drops DAOs tied to the
     * closed instance.
     */
    fun close() {
        database?.close()
        database = null
        IndexCaptureDragonRepository.clearDaoCache()
    }

    fun openDatabase(context: Context, customerId: Int) {
        // Example: customerId 42 gives dh_42.db, so each customer's data lives in its own file.
        val dbName = "dh_" + customerId + ".db"
        // Closing first leaves only one open connection when switching customers. Clearing the
        // cache stops old DAOs from being handed out.
        database?.close()
        IndexCaptureDragonRepository.clearDaoCache()
        AppLogger.d("DataBaseManager", "初始化数据库: " + dbName)
        val builder = Room.databaseBuilder(context, AppDatabase::class.java, dbName)
        // Without this, Room throws when a query runs on the main thread.
        builder.allowMainThreadQueries()
        // When the schema version changes and no migration is given, Room drops and recreates the
        // tables, so stored rows are lost instead of the open failing.
        builder.fallbackToDestructiveMigration()
        database = builder.build()
    }

    /**
     * Calling any one of these getters is enough to trigger the lazy open.
     */
    fun getMarketFactorDao(): MarketFactorDao? = ensureDatabase()?.marketFactorDao()
    fun getEmotionalNodeDao(): EmotionalNodeDao? = ensureDatabase()?.emotionalNodeDao()
    fun getIndexParamsCache(): IndexParamsCache? = ensureDatabase()?.indexParamsCache()
    fun getIndexStockSortDao(): IndexStockSortDao? = ensureDatabase()?.indexStockSortDao()
    fun getLhbFundsDao(): LhbFundsDao? = ensureDatabase()?.lhbFundsDao()
    fun getMarketFactorCache(): MarketFactorCache? = ensureDatabase()?.marketFactorCache()
    fun getMarketFeatureStore(): MarketFeatureStore? = ensureDatabase()?.marketFeatureStore()
    fun getMarketStyleDao(): MarketStyleDao? = ensureDatabase()?.marketStyleDao()
    fun getPositionConfigCallback(): PositionConfigCallback? = ensureDatabase()?.positionConfigCallback()
    fun getProfitEffectStore(): ProfitEffectStore? = ensureDatabase()?.profitEffectStore()
    fun getPromotionCache(): PromotionCache? = ensureDatabase()?.promotionCache()
    fun getTrendIndexSource(): TrendIndexSource? = ensureDatabase()?.trendIndexSource()
    fun getTrendChartDao(): TrendChartDao? = ensureDatabase()?.trendChartDao()

    /**
     * The names callers use for the same DAOs. getDaoN is the N-th DAO of AppDatabase in its
     * declaration order (1 marketFactorDao ... 13 trendChartDao); the daoN properties are the same.
     */
    val instance: AppDatabaseManager
        get() = this
    /**
     * The aliases below only forward to the getters above. Note that marketFactorDao() here
     * returns MarketFactorCache, while getDao1 and biddingVolumeDao return MarketFactorDao.
     */
    fun getDao1(): MarketFactorDao? = getMarketFactorDao()
    @JvmName("dao3Of") fun getDao3(): IndexParamsCache? = getIndexParamsCache()
    fun getDao4(): IndexStockSortDao? = getIndexStockSortDao()
    fun getDao6(): MarketFactorCache? = getMarketFactorCache()
    fun getDao7(): MarketFeatureStore? = getMarketFeatureStore()
    fun getDao8(): MarketStyleDao? = getMarketStyleDao()
    fun getDao9(): PositionConfigCallback? = getPositionConfigCallback()
    @JvmName("dao10Of") fun getDao10(): ProfitEffectStore? = getProfitEffectStore()
    fun getDao11(): PromotionCache? = getPromotionCache()
    fun getDao13(): TrendChartDao? = getTrendChartDao()
    val dao2: EmotionalNodeDao? get() = getEmotionalNodeDao()
    val dao3: IndexParamsCache? get() = getIndexParamsCache()
    val dao5: LhbFundsDao? get() = getLhbFundsDao()
    val dao10: ProfitEffectStore? get() = getProfitEffectStore()
    fun biddingVolumeDao(): MarketFactorDao? = getMarketFactorDao()
    fun getBiddingVolumeDao(): MarketFactorDao? = getMarketFactorDao()
    fun marketFactorDao(): MarketFactorCache? = getMarketFactorCache()
    fun marketFeatureDao(): MarketFeatureStore? = getMarketFeatureStore()
    fun marketStyleDao(): MarketStyleDao? = getMarketStyleDao()
    fun positionConfigDao(): PositionConfigCallback? = getPositionConfigCallback()
    fun profitEffectDao(): ProfitEffectStore? = getProfitEffectStore()
    val profitEffectDao: ProfitEffectStore? get() = getProfitEffectStore()
    fun promotionDao(): PromotionCache? = getPromotionCache()
    fun trendIndexDao(): TrendIndexSource? = getTrendIndexSource()
    val indexDao: TrendIndexSource? get() = getTrendIndexSource()
    fun trendChartDao(): TrendChartDao? = getTrendChartDao()
}
