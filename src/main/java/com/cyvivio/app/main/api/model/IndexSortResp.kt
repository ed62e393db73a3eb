/*
 * Fits IndexStockSortEntity into DZSortServiceExResp by supplying createBean, which returns a new
 * empty entity whenever the base class asks for one.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.common.database.entity.IndexStockSortEntity
import net.valvarex.quote.sdk.extra.DZSortServiceExResp

class IndexSortResp : DZSortServiceExResp<IndexStockSortEntity>() {

    override fun createBean(): IndexStockSortEntity {
        return IndexStockSortEntity()
    }
}
