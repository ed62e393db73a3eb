/*
 * Holds up, unchanged and down counts for one market and code at one time, split by limit hits and
 * percentage bands.
 */
package com.cyvivio.app.main.market.entity

/**
 * Without SerializedName, Gson matches JSON keys to these exact property names.
 */
data class UpEvenDown(
        var market: Int = 0,
        var code: String = "",
        var type: Int = -1,
        var Time: Long = 0,
        var RasieLimit: Int = 0,

        var FallLimit: Int = 0,
        var Raise: Int = 0,
        var NoChange: Int = 0,
        var Fall: Int = 0,

        var Rasie7ToLimit: Int = 0,
        var Rasie5To7: Int = 0,
        var Rasie2To5: Int = 0,
        var Rasie0To2: Int = 0,

        var Fall7ToLimit: Int = 0,
        var Fall5To7: Int = 0,
        var Fall2To5: Int = 0,
        var Fall0To2: Int = 0
)
