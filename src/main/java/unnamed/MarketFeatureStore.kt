/*
 * A list cache of MarketFeatureEntity items that redeclares clear from ListCache.
 */
package unnamed

import com.cyvivio.common.database.entity.MarketFeatureEntity

interface MarketFeatureStore : ListCache<MarketFeatureEntity> {
    override fun clear()
}
