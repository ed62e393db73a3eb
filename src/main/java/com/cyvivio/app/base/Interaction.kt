package com.cyvivio.app.base

/**
 * What a quote list fragment hands to its parent: refresh, sort and load-more.
 */
interface Interaction {
    fun onListRefresh()

    /** @param desc true for descending, [sortValue] the sort name, [sortType] the column */
    fun onSort(desc: Boolean, sortValue: String, sortType: Int)

    /** @param begin index of the first item to load */
    fun onMore(begin: Int)
}
