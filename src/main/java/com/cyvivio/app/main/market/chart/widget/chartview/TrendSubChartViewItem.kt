/*
 * Sub-chart whose titles come from the trend index group in AppDatabaseManager. When the source,
 * the group or the matching index is missing, the raw param is returned instead.
 */
package com.cyvivio.app.main.market.chart.widget.chartview

import android.content.Context
import android.util.AttributeSet
import com.cyvivio.common.database.AppDatabaseManager
import net.valvarex.quote.chart.view.SubChartViewItem

class TrendSubChartViewItem: SubChartViewItem {
    constructor(context: Context): super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    constructor(context: Context, indexType: String?) : super(context, indexType)

    constructor(context: Context, chartType: Int) : super(context, chartType)

    /**
     * Returns the matching index's title. When no match is found and param is null, the !! check
     * throws.
     */
    override fun getIndexTitle(param: String?): String {
        val group = AppDatabaseManager.getTrendIndexSource()?.group
        if (group != null) {
            val index = group.findIndexBy(param)
            if (index != null) {
                return index.title
            }
        }
        return param!!
    }

    /**
     * Returns the title of line number index of the matching index, falling back to param as
     * above. The found item is named index1 because index is already the parameter.
     */
    override fun getIndexTitleAt(param: String?, index: Int): String {
        val group = AppDatabaseManager.getTrendIndexSource()?.group
        if (group != null) {
            val index1 = group.findIndexBy(param)
            if (index1 != null) {
                return index1.getLineTitle(index)
            }
        }
        return param!!
    }
}
