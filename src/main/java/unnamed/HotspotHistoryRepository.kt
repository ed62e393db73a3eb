/*
 * Fetches hotspot history through a remote client that is built lazily on first use. Paged queries
 * send a date window that runs from the day 31 days back, with a 00:00:00 time part, to today,
 * with 23:59:59. Each bound is formatted once and cached for the life of the instance, so a
 * long-lived instance keeps its first window. The recent fetch asks for page 1 with size 3 and no
 * window.
 */
package unnamed

import com.cyvivio.app.main.market.hotspot.entity.HotspotHistoricalResultBean
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient

/**
 * 热点历史数据仓库
 * 职责：管理时间范围计算、网络请求、缓存时间
 */
class HotspotHistoryRepository {
    private val apiLazy = lazy { DhRemoteClient(DhApi.getSecondaryApi()) }

    private val Api by apiLazy

    // 缓存的时间范围
    private var startTimeCache: String? = null
    private var endTimeCache: String? = null

    /**
     * 获取日期范围（毫秒）
     */
    private val rangeMillis: Long
        get() = 31 * 24 * 60 * 60 * 1000L

    /**
     * 获取查询的开始时间
     */
    private fun getStartTime(): String {
        if (startTimeCache == null) {
            try {
                val currentTime = System.currentTimeMillis()
                val startTime = currentTime - rangeMillis
                startTimeCache = DateTimeUtils.formatWithPattern(startTime, "yyyy-MM-dd 00:00:00")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // If formatting threw above, the cache stays null and the same formatting is retried here
        // with no catch, so a second failure reaches the caller; the next call tries to cache
        // again.
        return startTimeCache ?: DateTimeUtils.formatWithPattern(System.currentTimeMillis() - rangeMillis, "yyyy-MM-dd 00:00:00")
    }

    /**
     * 获取查询的结束时间
     */
    private fun getEndTime(): String {
        if (endTimeCache == null) {
            try {
                val currentTime = System.currentTimeMillis()
                endTimeCache = DateTimeUtils.formatWithPattern(currentTime, "yyyy-MM-dd 23:59:59")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return endTimeCache ?: DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd 23:59:59")
    }

    /**
     * 获取历史数据列表
     */
    suspend fun fetchHistoricalData(
        pageNum: Int,
        pageSize: Int
    ): Result<HotspotHistoricalResultBean> {
        // The pair is (start, end), and the start bound is resolved before the end bound.
        return Api.queryHotspotHistoricalList(
            pageNum,
            pageSize,
            Pair(getStartTime(), getEndTime())
        )
    }

    /**
     * 拉取最近的历史数据
     */
    suspend fun fetchRecentHistory(): Result<HotspotHistoricalResultBean> {
        // Passing null sends no date window, unlike the paged fetch.
        return Api.queryHotspotHistoricalList(1, 3, null)
    }
}
