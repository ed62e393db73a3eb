package unnamed

import android.content.Context
import net.valvarex.quote.chart.entity.Index
import net.valvarex.quote.chart.entity.IndexCacheData

/**
 * 指数缓存数据
 */
interface IndexCacheSource {
    /**
     * 是否有指定指数的本地缓存
     * @param index 指数
     */
    fun hasIndexCache(index: Index): Boolean

    /**
     * 读取本地缓存的指数数据
     */
    fun loadIndexCache(context: Context): List<IndexCacheData>
}
