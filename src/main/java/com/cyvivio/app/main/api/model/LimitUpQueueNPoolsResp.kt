package com.cyvivio.app.main.api.model

/**
 * 涨停梯队（按连板条件）响应，结构与 [LimitUpQueueResp] 相同。
 */
class LimitUpQueueNPoolsResp : LimitUpQueueResp()
