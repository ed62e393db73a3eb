/*
 * Rebuilds the trend index table from the default trend index group unless the table already has
 * rows and the cached trend index version equals "1.1". The group is loaded for the current system
 * night mode and wrapped in IndexGroupLoader with a cache manager. The table is then cleared, and
 * each index becomes a TrendIndex tagged with its group name before a single setIndexes write. Any
 * exception is caught and logged, not rethrown.
 */
package com.cyvivio.app.main.launcher

import android.content.Context
import android.text.TextUtils
import com.cyvivio.common.database.AppDatabaseManager
import com.cyvivio.common.database.entity.TrendIndex
import unnamed.AppLogger
import unnamed.IndexCacheManager
import unnamed.IndexCacheType
import unnamed.IndexCacheUtils
import unnamed.IndexGroupLoader
import unnamed.IndexManager
import unnamed.ThemeUtil

class TrendIndexLoadTask(private val context: Context) {

    fun run() {
        try {
            val dao = AppDatabaseManager.getTrendIndexSource()

            // 判断版本号，版本一样，不刷新数据到数据库
            val oldIndexVersion = IndexCacheUtils.getTrendIndexVersion(context)
            AppLogger.debugLog.debug("load_trend_index", "oldIndexVersion=$oldIndexVersion, newIndexVersion=1.1")
            val isTrendDaoEmpty = dao?.indexes?.isEmpty()
            AppLogger.debugLog.debug("load_trend_index", "isTrendDaoEmpty=$isTrendDaoEmpty")
            // A null dao also counts as empty, so the load goes ahead. A null stored version never
            // equals "1.1", so it also forces a reload.
            if (!dao?.indexes.isNullOrEmpty() && TextUtils.equals(oldIndexVersion, "1.1")) {
                return
            }

            val type = IndexCacheType.DEFAULT_TREND
            val group = IndexManager.getInstance().loadGroup(context, ThemeUtil.isSystemNightMode(context), type)
            val cacheManager = IndexCacheManager.Builder(type).build()
            val groupLoader = IndexGroupLoader(context, group, cacheManager)

            dao?.clear()
            val indexes = ArrayList<TrendIndex>()

            val indexGroups = groupLoader.groups
            // If a group's indexList is null, return@root skips only that group, and the loop
            // moves on to the next one. A null group name is stored as an empty string.
            indexGroups?.forEach root@{ indexGroup ->
                indexGroup.indexList?.forEach {
                    AppLogger.debugLog.debug("load_trend_index", "添加分时指标：${it.id}[${indexGroup.name}]")

                    val trendIndex = TrendIndex.create(it)
                    trendIndex.groupName = indexGroup.name ?: ""
                    indexes.add(trendIndex)
                } ?: return@root
            }

            // 添加以下代码目的是：指标加载后，数据库看到指标
            dao?.setIndexes(indexes)
        } catch (e: Exception) {
            AppLogger.errorLog.error("读取趋势指标文件的内容失败", e)
        }
    }
}
