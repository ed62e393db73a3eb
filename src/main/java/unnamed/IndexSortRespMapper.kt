package unnamed

import com.cyvivio.common.database.entity.IndexStockSortEntity

/**
 * Maps one row of the index sort answer (IndexSortResp) to the entity the index loader keeps: the
 * rows are already IndexStockSortEntity, so a row is passed on, and a missing row gives an empty
 * entity.
 */
object IndexSortRespMapper : (IndexStockSortEntity?) -> IndexStockSortEntity {
    override fun invoke(row: IndexStockSortEntity?): IndexStockSortEntity = row ?: IndexStockSortEntity()
}
