/*
 * Wraps each DZSpreadTable in a SpreadTable and is exposed as a plain function object.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZSpreadTable
import net.valvarex.quote.sdk.entity.SpreadTable

internal object SpreadTableMapper : (DZSpreadTable) -> SpreadTable {
    override fun invoke(table: DZSpreadTable): SpreadTable {
        return SpreadTable(table)
    }
}
