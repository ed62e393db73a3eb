/*
 * Holds a sort type, a descending flag and a begin/count range.
 */
package net.valvarex.quote.sdk

data class PluginSortParams(
	var sortType: Int = 0, var desc: Boolean = false, var begin: Int, var count: Int
)
