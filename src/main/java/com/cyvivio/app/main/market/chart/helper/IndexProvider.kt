/*
 * Looks names up in the index cache group, yet containsIndex reports every name as present
 * regardless of the lookup.
 */
package com.cyvivio.app.main.market.chart.helper

import net.valvarex.quote.chart.entity.Index
import unnamed.IndexCacheUtils
import unnamed.IndexLookup

class IndexProvider : IndexLookup {
    override fun findIndex(indexName: String): Index? {
        return IndexCacheUtils.findIndexInGroup(indexName, true)
    }

    override fun containsIndex(indexName: String): Boolean {
        return true
    }

}
