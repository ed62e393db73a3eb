/*
 * Subclass of the selected-stock signal render that swaps the tooltip's title line and the drawn
 * icon, keeping hit testing, layout and touch handling from its parent.
 */
package com.cyvivio.app.main.market.chart.widget.render

import android.content.Context
import com.cyvivio.app.R

open class TotalDragonSelectedSignalRender(context: Context) : SelectedMasterStockSignalRender(context) {
    override fun getTitle(): String {
        return context.getString(R.string.total_pool)
    }

    override val iconResId: Int
        get() = R.drawable.mkt_icon_total_dragon_selected

}
