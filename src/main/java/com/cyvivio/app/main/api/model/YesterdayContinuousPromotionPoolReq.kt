/*
 * Reuses the yesterday limit-up pool body unchanged and changes only the response class and the
 * getSf value, so any change to the parent's body applies here too.
 */
package com.cyvivio.app.main.api.model

class YesterdayContinuousPromotionPoolReq(url: String? = "", reqId: String? = "", tradeDay: String? = null, sortParams: SortParams) : YesterdayLimitUpPoolReq(url, reqId, tradeDay, sortParams) {
  override fun getRespClass(): String {
    return YesterdayContinuousPromotionPoolResp::class.java.name
  }

  override fun getSf(): Int {
    return 12
  }
}
