/*
 * Mutable record whose nullable fields all default to an empty string or zero, so it can be built
 * without arguments.
 */
package com.cyvivio.app.entity

data class LiveTypeBean(
    var code: String? = "",
    var coverImg: String? = "",
    var createTime: String? = "",
    var id: Int? = 0,
    var name: String? = "",
    var remark: String? = "",
    var sort: Int? = 0,
    var status: Int? = 0,
    var updateTime: String? = ""
)
