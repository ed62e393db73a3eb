/*
 * Paging and ordering settings shared by the list requests: start index, page size, sort field and
 * direction.
 */
package com.cyvivio.app.main.api.model

data class SortParams(
    var sort_field: String? = "",
    var begin: Int = 0,
    var count: Int = 10,
    var desc: Boolean = true
)
