/*
 * Models one stock-class index record, with every field nullable and given a default.
 */
package com.cyvivio.app.main.market.corehotspot.entity

data class AiStockClassBean(

    var indexName: String? = "",
    var id: Int? = -1,
    var indexDesc: String? = "",
    var indexType: String? = "",
    var indexStatus: Int? = null,
    var createTime: String? = "",
    var updateTime: String? = "",
    var indexCode: String? = null,
)
