/*
 * Pairs a note label with an integer count named c.
 */
package com.cyvivio.app.main.api.entity

data class RiseRateLevel(
    val note: String? = "",//": "涨",
    val c: Int? = 0,//": 0
)
