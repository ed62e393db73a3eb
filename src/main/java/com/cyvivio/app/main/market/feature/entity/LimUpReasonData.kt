/*
 * Holds one page of LimUpReason entries with its paging counts; every field is nullable, with
 * numbers defaulting to 0 and the list to null, so readers must null-check.
 */
package com.cyvivio.app.main.market.feature.entity

data class LimUpReasonData(
        val total : Int? = 0,
        val pageSize: Int? = 0,
        val pageIndex: Int? = 0,
        val totalPage: Int? = 0,
        val list : List<LimUpReason>? = null
)
