/*
 * Maps a block from the block-by-stock query into an industry record. The record holds the block's
 * market, code, id, names, and its average and weighted rise rates.
 */
package net.valvarex.quote.sdk.entity

import net.valvarex.quote.sdk.extra.PluginQueryBlockByStockResp

open class IndustryInfo(block: PluginQueryBlockByStockResp.BaseBlock) {

    /**
     * A missing BlockMarket becomes -1; the other fields keep their nulls.
     */
    val marketId: Int = block.BlockMarket ?: -1

    val code: String? = block.BlockCode

    val blockId: String? = block.BlockID

    val name: String? = block.BlockName

    val traditionalName: String? = block.BlockName_T

    /**
     * 平均涨幅(%)
     */
    val avgRiseRate: Double? = block.AvgRise

    /**
     * 加权涨幅(%)
     */
    val weightRiseRate: Double? = block.WeightRise

    override fun toString(): String {
        return "IndustryInfo[$marketId, $code, $blockId, $name, $traditionalName, $avgRiseRate, $weightRiseRate]"
    }
}
