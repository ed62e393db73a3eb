/*
 * Declares the Room database type. Its generated subclass hands out one accessor for each of
 * thirteen data-access types. AppDatabaseManager builds it with Room.databaseBuilder and forwards
 * every accessor through its own nullable getters.
 */
package com.cyvivio.common.database

import androidx.room.RoomDatabase
import unnamed.MarketFactorDao
import unnamed.EmotionalNodeDao
import unnamed.IndexParamsCache
import unnamed.IndexStockSortDao
import unnamed.LhbFundsDao
import unnamed.MarketFactorCache
import unnamed.MarketFeatureStore
import unnamed.MarketStyleDao
import unnamed.PositionConfigCallback
import unnamed.ProfitEffectStore
import unnamed.PromotionCache
import unnamed.TrendIndexSource
import unnamed.TrendChartDao

/**
 * Room generates the concrete subclass, so callers reach these types only through an instance
 * built by AppDatabaseManager.
 */
abstract class AppDatabase: RoomDatabase() {
    abstract fun marketFactorDao(): MarketFactorDao
    abstract fun emotionalNodeDao(): EmotionalNodeDao
    abstract fun indexParamsCache(): IndexParamsCache
    abstract fun indexStockSortDao(): IndexStockSortDao
    abstract fun lhbFundsDao(): LhbFundsDao
    abstract fun marketFactorCache(): MarketFactorCache
    abstract fun marketFeatureStore(): MarketFeatureStore
    abstract fun marketStyleDao(): MarketStyleDao
    abstract fun positionConfigCallback(): PositionConfigCallback
    abstract fun profitEffectStore(): ProfitEffectStore
    abstract fun promotionCache(): PromotionCache
    abstract fun trendIndexSource(): TrendIndexSource
    abstract fun trendChartDao(): TrendChartDao
}
