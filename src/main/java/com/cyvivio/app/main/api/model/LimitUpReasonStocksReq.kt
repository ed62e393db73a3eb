/*
 * Request for the stocks under limit-up themes on one trade day and block id; its reply is parsed
 * by LimitUpReasonStocksResp.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper
import unnamed.NumberUtils

/**
 * 涨停题材标的
 */
class LimitUpReasonStocksReq(
    url: String? = "",
    reqId: String? = "",
    private val tradeDay: String? = null,
    private val blockId: Int = 0
) : DhRequest(url, reqId) {


    override fun getSf(): Int = 23


    override fun getRespClass(): String = LimitUpReasonStocksResp::class.java.name


    override fun getBody() = DZJSONParamsWrapper().apply {
        // Both keys are numeric: the trade day as a long with a 0L fallback, and the block id as
        // an int that defaults to 0.
        put("trade_day", NumberUtils.parseLongOrDefault(tradeDay, 0L))
        put("block_id", blockId)
    }



}
