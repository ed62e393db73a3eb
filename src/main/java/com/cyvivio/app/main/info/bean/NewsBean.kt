/*
 * Gson-mapped page of news results, holding paging counters and a mutable list of news items that
 * stays null when absent.
 */
package com.cyvivio.app.main.info.bean

import com.google.gson.annotations.SerializedName

data class NewsBean(
    @SerializedName("total") val total: Int? = 0,
    @SerializedName("pageSize") val pageSize: Int? = 0,
    @SerializedName("pageIndex") val pageIndex: Int? = 0,
    @SerializedName("totalPage") val totalPage: Int? = 0,
    @SerializedName("list") var list: MutableList<HyNewsContentBean>? = null,
)
