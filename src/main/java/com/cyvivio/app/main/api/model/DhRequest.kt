/*
 * Gives the requests here a shared base: each subclass returns one of the companion's codes from
 * getSf, names its response class in getRespClass, builds its body in getBody, and inherits getMf.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZRequest

abstract class DhRequest(url: String?, reqId: String?) : DZRequest(url, reqId) {

    /**
     * All these codes are distinct; a new one reusing a value would give two requests the same
     * getSf.
     */
    companion object {
        
        const val SF_LIMIT_UP_REASON_BLOCK_STOCKS = 23
        const val SF_LIMIT_UP_QUEUE_N_PROMOTIONS = 20
        const val SF_LIMIT_UP_POOL_N_POOLS = 21
        const val SF_LIMIT_UP_SEARCH = 50   // 涨停查询
        
        const val SF_HS_BLOCK_UNUSUAL_CHANGE = 30
        const val SF_HS_BLOCK_LIMIT_UP_DOWN = 31
        const val SF_HS_10DAYS_LIMIT_DOWN = 32
        
        const val SF_CONTINUOUS_PROMOTION_INDEX = 40

        
        const val SF_TODAY_HOTSPOT = 6      // 当日热点
        const val SF_YESTERDAY_LIMIT_UP_POOL = 11
        
        
        const val SF_CONTINUOUS_PROMOTION = 5
        const val SF_EMOTION_INDEX = 4
        const val SF_CORE_HOTSPOT = 34
        const val SF_BLOCK_LIMIT_UP_CHILD_STOCKS = 24
        const val SF_EMOTION_SCORE = 1
        const val SF_LIMIT_UP_REASON_BLOCK_LIST = 22
        const val SF_LIMIT_UP_REASON_MARKET_LIMIT_UP = 25
        const val SF_LIMIT_UP_BLOCK_FILTER_LIST = 26
        const val SF_LOSS_EFFECT = 7
        const val SF_SH_LIVE_CHART = 3
        const val SF_YESTERDAY_CONTINUOUS_PROMOTION_POOL = 12
        const val SF_A_TRADE_DAYS = 2
        const val SF_MARKET_AMOUNT = 9
        const val SF_PROFIT_EFFECT = 10
    }
    
    /**
     * No subclass here overrides this, so all of them share 114.
     */
    override fun getMf(): Int = 114
}
