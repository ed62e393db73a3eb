/*
 * Holds one stock listed by a strategy: its hit time and price, latest and previous-close quotes,
 * change rate and listing reason.
 */
package com.cyvivio.app.main.market.feature.entity

/**
 * Prices default to NaN rather than 0, so an unset price stays distinct from a real zero. Every
 * field is var and can be updated in place.
 */
data class SjStrategyData(
        //市场
        var market: Int,
        //代码
        var code: String,
        //时间
        var hitTime: String,
        //上榜价格
        var hitPrice: Double = Double.NaN,
        //名称
        var name: String = "--",
        //最新价
        var price: Double = Double.NaN,
        //昨收价
        var lastClose: Double = Double.NaN,
        //类型标记
        var indexType: Long = 0,
        //时间
        var hitTimeLong: Long,
        //涨跌幅
        var riseRate: Double = Double.NaN,
        //上榜理由
        var hitReason: String = "",
        //是否为新上榜
        var isNewHit: Boolean = false
)
