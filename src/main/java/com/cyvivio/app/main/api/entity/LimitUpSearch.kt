/*
 * Search entry with mutable nullable fields: market defaults to -1, the text fields to empty
 * strings, and is_delisting to 0.
 */
package com.cyvivio.app.main.api.entity

data class LimitUpSearch(
        var market: Int? = -1,//市场
        var code: String? = "",//code
        var sc_name: String? = "",//简体
        var shortname: String? = "",
        var tc_name: String? = "",//繁体
        var is_delisting: Int? = 0
)
