/*
 * Declares a market factor store with batch save, lookup by factor or market id, date-range
 * queries and clearing.
 */
package unnamed

import com.cyvivio.app.main.market.entity.MarketFactorEntity

interface MarketFactorCache {
    fun saveAll(factors: List<MarketFactorEntity>)

    fun getFactor(factorId: Int): MarketFactorEntity?

    operator fun get(marketId: Int): List<MarketFactorEntity>?

    fun getFactorsInRange(mktId: Int, beginDate: Long, endDate: Long): List<MarketFactorEntity>?

    fun clear()
}
