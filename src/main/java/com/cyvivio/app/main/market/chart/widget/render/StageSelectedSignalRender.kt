/*
 * Total-pool signal render with its own title that keeps only the beans whose renderDate equals a
 * date passed to setDates.
 */
package com.cyvivio.app.main.market.chart.widget.render

import android.content.Context
import com.cyvivio.app.R
import com.cyvivio.app.main.market.chart.entity.MasterKlineDateBean

class StageSelectedSignalRender(context: Context) : TotalDragonSelectedSignalRender(context) {
    private val selectedDates: MutableList<MasterKlineDateBean> = ArrayList()

    // 移除日期与 selectedDates 中所有日期都不相同的标记
    private fun removeUnmatched() {
        beans.removeAll { bean ->
            selectedDates.none { selected -> selected.renderDate == bean.renderDate }
        }
    }

    /**
     * Replaces the date filter; a null list empties it, which then removes every bean. Removed
     * beans come back only through another setData, not by widening the dates.
     */
    fun setDates(list: List<*>) {
        selectedDates.clear()
        @Suppress("UNCHECKED_CAST")
        selectedDates.addAll(list as List<MasterKlineDateBean>? ?: emptyList())
        removeUnmatched()
    }

    override fun setData(list: List<*>) {
        super.setData(list)
        removeUnmatched()
    }

    override fun getTitle(): String {
        return context.getString(R.string.reference_faucet)
    }
}
