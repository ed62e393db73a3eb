package com.cyvivio.app.main.market.indexcapturedragon.entity

/**
 * 截龙指标数据
 */
data class BusinessIndexBean(
    var createTime: String? = "",
    var id: Int? = -1,
    var indexId: Int? = -1,
    var indexKey: String? ="",
    var indexType: String? = "",
    var indexValue: String? = "",
    var publishDate: String? = "",
    var updateTime: String? = "",
)
