/*
 * Sort request with a paging window; begin and count are required.
 */
package net.valvarex.quote.sdk

data class SortParams(
    var sortField: Field? = null,
    var desc: Boolean = false,
    var begin: Int,
    var count: Int)
