/*
 * Describes a named stock pool with its order and record metadata; MasterStockPool refers to it
 * through its type field.
 */
package com.cyvivio.app.main.api.entity

data class MasterStockPoolType(
    var id: Int? = -1,
    var stockPoolName: String? = "",
    var order: String? = "",
    var published_at: String? = "",
    var created_at: String? = "",
    var updated_at: String? = "",
    var collection_name: String? = "",
    var created_by: String? = ""
)
