package com.cyvivio.app.main.market.dh.entity

/**
 * The bottom represents the typesetting style of the number displayed on a row
 */
data class DistributionItem(
    /** Displayed above */
    var topNumber: Int = 0,
    /** Displayed below */
    var bottomString: String = ""
)
