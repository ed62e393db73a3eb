/*
 * Holds the fields of a hot stock entry; every field except select may be null, and select starts
 * true.
 */
package com.cyvivio.app.main.optional.entity

data class HotStockExt(
        var name: String? = "",
        var code: String? = "",
        var marketId: Int? = 0,
        var remark: String? = "",
        var traditionalName: String? = "",
        var select: Boolean = true
){

}
