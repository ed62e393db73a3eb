/*
 * Holds a nullable list of LiveBean items, null by default, plus nullable page index, page size,
 * total and page-count numbers.
 */
package com.cyvivio.app.entity

data class RecordCallBackBean(
    var list: List<LiveBean>? = null,
    var pageIndex: Int? = 0,
    var pageSize: Int? = 0,
    var total: Int? = 0,
    var totalPage: Int? = 0
)
