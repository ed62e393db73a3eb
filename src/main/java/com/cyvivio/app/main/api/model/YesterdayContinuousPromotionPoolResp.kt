package com.cyvivio.app.main.api.model

/**
 * 昨日连板池响应：一个交易日和它的涨停池行，与 [YesterdayLimitUpPoolResp] 相同。
 */
typealias YesterdayContinuousPromotionPoolResp = YesterdayLimitUpPoolResp
