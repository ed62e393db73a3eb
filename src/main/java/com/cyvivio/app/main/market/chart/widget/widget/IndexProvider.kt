/*
 * Answers index lookups: every name except "竞价成交量" counts as contained, and definitions come from
 * IndexCacheUtils.
 */
package com.cyvivio.app.main.market.chart.widget.widget

import net.valvarex.quote.chart.entity.Index
import unnamed.IndexCacheUtils
import unnamed.IndexLookup

class IndexProvider : IndexLookup {

    override fun containsIndex(indexName: String) = indexName != "竞价成交量"

    override fun findIndex(indexName: String): Index? = IndexCacheUtils.findIndex(indexName)
}
