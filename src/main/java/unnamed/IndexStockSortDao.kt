/*
 * Stores IndexStockSortEntity rows, finds one by sort and code, and clears all.
 */
package unnamed

import com.cyvivio.common.database.entity.IndexStockSortEntity

interface IndexStockSortDao {
    fun insert(data: IndexStockSortEntity)

    fun find(sort: Int, code: String): IndexStockSortEntity?

    fun clear()
}
