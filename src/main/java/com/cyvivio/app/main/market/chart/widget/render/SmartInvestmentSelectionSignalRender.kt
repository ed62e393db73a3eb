/*
 * Total-pool signal render that changes only the title line and the icon drawable, inheriting
 * selection, layout and drawing unchanged.
 */
package com.cyvivio.app.main.market.chart.widget.render

import android.content.Context
import com.cyvivio.app.R

class SmartInvestmentSelectionSignalRender(context: Context) : TotalDragonSelectedSignalRender(context) {
    override fun getTitle(): String {
        return context.getString(R.string.dh_home_menu_ztjx)
    }

    override val iconResId: Int
        get() = R.drawable.mkt_icon_smart_invest_selected
}
