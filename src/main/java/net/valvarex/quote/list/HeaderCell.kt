/*
 * Header column text with sort and index type codes; -1 marks unparsed titles.
 */
package net.valvarex.quote.list

data class HeaderCell(val text: String, val sortType: Int, val indexType: Int)
