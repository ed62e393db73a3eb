/*
 * Holds one page of LiveItem results plus the paging counters that describe it.
 */
package com.cyvivio.app.entity

data class LiveCallBackBean(
    var list: List<LiveItem>? = null,
    var pageIndex: Int? = 0,
    var pageSize: Int? = 0,
    var total: Int? = 0,
    var totalPage: Int? = 0
)
