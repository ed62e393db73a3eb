/*
 * Trend-chart version of SubChartViewHelper: it sets the row height and builds a
 * TrendSubChartViewItem for each indicator name. Each new row is given the helper's title handler
 * factory, assist interfaces, data provider, bounds and injection object before it is stored by
 * name. clearAndReload detaches every stored row from its parent and empties both collections,
 * then adds one index through the base class.
 */
package com.cyvivio.app.main.market.chart.helper

import android.content.Context
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.LinearLayout

import com.cyvivio.app.R
import com.cyvivio.app.main.market.chart.widget.chartview.TrendSubChartViewItem

import net.valvarex.quote.chart.view.SubChartViewItem

import unnamed.ChartIndicatorUtils
import unnamed.IndexCacheManager

class TrendSubChartPanel(
    context: Context,
    maxCount: Int,
    flag: Boolean, manager: IndexCacheManager
) : SubChartViewHelper(context, maxCount, flag, manager) {
    init {
        // Row height is the value returned for the trend_subchart_height dimension resource, and
        // it is used as each row's LayoutParams height.
        itemHeight = ChartIndicatorUtils.getDisplayColor(R.dimen.trend_subchart_height)
    }

    override fun createItem(name: String?) {
        val newItem = createSubChartItem(name)

        newItem?.let { newItem.setIndexSpecialTitleHandlerFactory(titleHandlerFactory) }
        newItem?.let { newItem.setAssistInterfaces(assistInterfaces) }
        newItem?.let { newItem.setIndexDataProvider(indexDataProvider) }
        newItem?.let {
            newItem.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight
            )
        }
        newItem?.let { newItem.setChartBounds(paddingLeft, paddingTop, paddingRight, paddingBottom) }
        newItem?.let { newItem.setInjectionObject(injectionObject) }
        // The row is stored under its name, replacing any earlier entry with the same name.
        itemsByName.put(name, newItem)
    }

    private fun createSubChartItem(title: String?): SubChartViewItem {
        // The name VOL gets the constructor that takes 0; every other name is passed to the title
        // constructor.
        return if(title=="VOL"){
            TrendSubChartViewItem(context, 0)
        } else {
            TrendSubChartViewItem(context,title)
        }
    }

    fun clearAndReload(name: String?): Boolean {
        activeNames.clear();
        for (item in itemsByName.values) {
            if (item == null) continue
            val parent: ViewParent? = item.parent
            if (parent is ViewGroup) {
                val viewGroup: ViewGroup = parent
                // A row is removed only when its parent actually lists it as a child.
                if (viewGroup.indexOfChild(item) != -1) {
                    viewGroup.removeView(item)
                }
            }
        }
        itemsByName.clear()
        // Maps and views are emptied first, so the named index is added fresh with false as the
        // second argument.
        return super.addIndex(name, false);
    }

    override fun removeIndex(name: String?): Boolean {
        // Removal is delegated to removeActive with false as the second argument.
        return super.removeActive(name, false)
    }

}
