/*
 * Table adapter that opts out of the custom binding hooks. Both cell hooks are final and always
 * return false. The row hooks also return false, but subclasses may still override them.
 */
package net.valvarex.quote.list

import android.content.Context

open class QuoteListAdapter<T>(
    context: Context,
    convert: TableDataSource<T>
) : QuoteTableAdapter<T>(context, convert) {
    final override fun onBindFirstCell(
        cell: CellView?,
        bean: T,
        text: String?,
        column: Int,
        params: CellStyle?,
        row: Int
    ) = false

    /**
     * Overridable, unlike the cell hooks; the default returns false for every row.
     */
    override fun beforeBindRow(row: QuoteRow?, bean: T, position: Int): Boolean {
        return false
    }

    override fun afterBindRow(row: QuoteRow?, data: T, position: Int): Boolean {
        return false
    }

    final override fun onBindCell(
        cell: CellView?,
        bean: T,
        row: Int,
        text: String?,
        column: Int,
        params: CellStyle?,
        hashcode: Int
    ): Boolean {
        return false
    }
}
