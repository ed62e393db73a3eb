/*
 * Stores promotion data and reads it back, filtered by a count limit and a date.
 */
package unnamed

import com.cyvivio.app.main.api.entity.PromotionData

interface PromotionCache {
    fun savePromotions(promotions: List<PromotionData>)

    fun loadPromotions(limit: Int, date: String): List<PromotionData>

    /**
     * 清除所有缓存
     */
    fun clear()
}
