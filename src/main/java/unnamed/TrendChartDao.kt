/*
 * Stores and looks up trend chart entities by timecode, exchange and code; a query may return
 * null.
 */
package unnamed

import com.cyvivio.common.database.entity.TrendStockChartEntity

interface TrendChartDao {
    fun query(timecode: String, exchange: Int, code: String): TrendStockChartEntity?

    fun insert(entity: TrendStockChartEntity)

    fun deleteAll()
}
