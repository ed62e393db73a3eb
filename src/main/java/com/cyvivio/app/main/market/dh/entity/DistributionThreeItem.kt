package com.cyvivio.app.main.market.dh.entity

/**
 * The bottom represents the three digits displayed in a row, increasing the layout style of the numbers displayed on the left
 */
data class DistributionThreeItem(
    /** The leftmost side starts with 1 and increases to the right */
    var top1Number: Int = 0,
    /** The leftmost side starts with 1 and increases to the right */
    var top2Number: Int = 0,
    /** The leftmost side starts with 1 and increases to the right */
    var top3Number: Int = 0,
    /** Displayed below */
    var bottomString: String = ""
)
