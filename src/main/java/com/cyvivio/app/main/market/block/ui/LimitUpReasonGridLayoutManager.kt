/*
 * A grid layout manager that reports it cannot scroll vertically, so its grid never scrolls
 * itself.
 */
package com.cyvivio.app.main.market.block.ui

import androidx.recyclerview.widget.GridLayoutManager

class LimitUpReasonGridLayoutManager protected constructor() : GridLayoutManager(null, 0) {

    override fun canScrollVertically(): Boolean {
        return false
    }
}
