package unnamed

import com.cyvivio.common.database.entity.BiddingVolumeEntity

/**
 * 集合竞价成交量的缓存（bidding_volume 表），每只股票按市场和代码存一行。
 */
interface MarketFactorDao {

    /**
     * 保存一只股票的竞价成交量列表，同一市场和代码的旧行被替换。
     */
    fun saveBiddingVolume(entity: BiddingVolumeEntity)

    /**
     * 按市场和代码读取，没有缓存时为 null。
     */
    fun findVolume(marketId: Int, code: String): BiddingVolumeEntity?

    /**
     * 与 [findVolume] 相同。
     */
    fun getBiddingVolume(marketId: Int, code: String): BiddingVolumeEntity? = findVolume(marketId, code)

    /**
     * 清空整张表（清除缓存时）。
     */
    fun clear()
}
