/*
 * Plain status holder whose id defaults to -1 and whose name and image default to empty strings.
 */
package com.cyvivio.app.main.api.entity

data class StockStatus(
    var id: Int? = -1,
    var name: String? = "",
    var image: String? = "",
)
