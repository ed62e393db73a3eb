/*
 * Deletes the app's cached data in the background. It removes every entry under the internal cache
 * directory, then rows in a fixed set of database stores through AppDatabaseManager, then several
 * named preference stores. clearCache is the only public entry: it hands clearCacheFiles to
 * ThreadUtils.runInBackground and returns at once. The three steps run in that order inside one
 * try block. Any exception is logged once and skips the steps after it, while a cache entry that
 * cannot be deleted is only logged and the loop moves on.
 */
package com.cyvivio.util

import android.content.Context
import com.cyvivio.common.database.AppDatabaseManager
import java.io.File
import unnamed.ChartSettings
import unnamed.IndexCacheManager
import unnamed.IndexCacheUtils
import unnamed.PrintUtils
import unnamed.ThreadUtils

object CacheCleaner {

    /**
     * 清理缓存
     */
    fun clearCache(context: Context) {
        // The whole clean-up is handed to ThreadUtils.runInBackground rather than run on the
        // caller's thread.
        ThreadUtils.runInBackground { clearCacheFiles(context) }
    }
    /**
     * The database and preference steps run only after the file loop has finished, so an exception
     * in the file loop leaves both untouched.
     */
    private fun clearCacheFiles(context: Context) {
        try {
            // 清理应用内部缓存
            val cacheDir = context.cacheDir
            if (cacheDir.isDirectory) {
                // list() returns null if the directory cannot be read; the file step is then
                // skipped with no log, and the other two steps still run.
                val children = cacheDir.list()
                if (children != null) {
                    for (child in children) {
                        if (!deleteRecursively(
                                File(
                                    cacheDir,
                                    child
                                )
                            )
                        ) {
                            PrintUtils.errorLog.e("TAG", "Failed to delete cache file")
                        }
                    }
                }
            }

            clearDataCaches()
            clearPreferences(context)
        } catch (e: Exception) {
            PrintUtils.errorLog.e("TAG", "Failed to clear cache")
        }
    }

    /**
     * IndexCacheManager is cleared first. The callback preference name is looked up at runtime
     * through IndexCacheUtils, while the other four names are fixed literals.
     */
    private fun clearPreferences(context: Context) {
        IndexCacheManager.clearCache(context)

        // 清理指标回调的配置
        ChartSettings.clearPreference(context, IndexCacheUtils.getIndexCallbackPrefsName(context))

        // 清理 sp_sort_head
        ChartSettings.clearPreference(context, "sp_sort_head")

        // 清理 text_live_sp
        ChartSettings.clearPreference(context, "text_live_sp")

        //清理搜索历史
        ChartSettings.clearPreference(context, "search_history")

        // 清理 clear_history
        ChartSettings.clearPreference(context, "clear_history")
    }

    /**
     * All ten stores are cleared one after another on the calling background thread, and an
     * exception from any of them stops the rest.
     */
    private fun clearDataCaches() {
        val db = AppDatabaseManager
        db.apply {
            // A getter that returns null skips that table without any log. getTrendChartDao uses deleteAll
            // where the others use clear.
            getMarketStyleDao()?.clear()
            getPositionConfigCallback()?.clear()
            getTrendChartDao()?.deleteAll()
            getMarketFactorDao()?.clear()
            getIndexStockSortDao()?.clear()
            getMarketFactorCache()?.clear()
            getMarketFeatureStore()?.clear()
            getPromotionCache()?.clear()
            getProfitEffectStore()?.clear()
            getIndexParamsCache()?.clear()
        }
    }

    /**
     * 递归删除文件或文件夹
     */
    private fun deleteRecursively(fileOrDirectory: File): Boolean {
        // Depth first, because File.delete cannot remove a directory that still has children. The
        // first child that fails makes it return false at once, so later siblings and the parent
        // are kept. Example: for dir/{x,y}, a failure on x leaves y and dir in place.
        if (fileOrDirectory.isDirectory) {
            val children = fileOrDirectory.list()
            if (children != null) {
                for (child in children) {
                    if (!deleteRecursively(
                            File(
                                fileOrDirectory,
                                child
                            )
                        )
                    ) {
                        return false
                    }
                }
            }
        }
        // Reached for plain files, and for directories once every child is gone.
        return fileOrDirectory.delete()
    }
}
