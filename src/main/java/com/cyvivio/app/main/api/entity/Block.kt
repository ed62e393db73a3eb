/*
 * Holds one block's id, name, limit-up count and a selection flag.
 */
package com.cyvivio.app.main.api.entity

data class Block(
    var block_id: Int? = 0,
    var block_name: String? = "",
    var lim_up_count: Int? = 0,
    var isCheck: Boolean = false //false未选中, true选中
)
