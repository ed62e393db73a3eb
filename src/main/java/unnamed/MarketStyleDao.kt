/*
 * Declares a cache of market style entities with its own clear operation.
 */
package unnamed

import com.cyvivio.common.database.entity.MarketStyleEntity

interface MarketStyleDao : ListCache<MarketStyleEntity> {
    override fun clear()
}
