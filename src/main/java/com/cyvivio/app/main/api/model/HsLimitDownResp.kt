package com.cyvivio.app.main.api.model

/**
 * 跌停板（近10日）响应：与涨跌停板块响应同样的 "fields"/"data" 结构。
 */
class HsLimitDownResp : HsBlockLimitUpDownResp()
