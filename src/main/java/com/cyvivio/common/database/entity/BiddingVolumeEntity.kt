package com.cyvivio.common.database.entity

import com.cyvivio.app.main.market.entity.BiddingVolumeBean

/**
 * 集合竞价成交
 */
data class BiddingVolumeEntity(
    var marketId: Int = 0,
    var code: String = "",
    var list: List<BiddingVolumeBean>? = null,
)
