/*
 * Gives lazy-loading market fragments default implementations of DimensionProvider and
 * MarketDataListener, so subclasses override only what they use. The dimension properties are
 * getters that are evaluated on each read. Some return drawable resource constants directly, while
 * others resolve a theme attribute through ViewUtils with the current context. Every data callback
 * is an empty no-op.
 */
package com.cyvivio.app.main.market.fragment

import com.cyvivio.app.R
import com.cyvivio.app.base.LazyLoadFragment
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.entity.SectorBlockQuotation
import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.entity.UpEvenDown
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.util.DimensionProvider
import unnamed.MarketDataListener
import unnamed.ViewUtils

abstract class MarketBaseFragment : LazyLoadFragment(), DimensionProvider,
    MarketDataListener {

    /**
     * itemCount, textSize2 and chartWidth return the R.drawable id constants themselves as their
     * Int values.
     */
    override val itemCount: Int get() = R.drawable.market_index_indicator_flat
    /**
     * Resolved from the theme attribute on every read, so the result depends on the context the
     * fragment has at that moment.
     */
    override val chartHeight: Int get() = ViewUtils.getAttrColor(context, R.attr.chart_height)
    override val textSize2: Int get() = R.drawable.market_index_indicator_rise
    override val contentWidth: Int get() = ViewUtils.getAttrColor(context, R.attr.content_width)
    override val paddingTop: Int get() = ViewUtils.getAttrColor(context, R.attr.padding_top)
    override val index: Int get() = ViewUtils.getAttrColor(context, R.attr.padding_left)
    override val chartWidth: Int get() = R.drawable.market_index_indicator_fall

    /**
     * Empty default; subclasses that need up/even/down results override it.
     */
    override fun onUpdateAllDayUpEvenDown(
        list: List<UpEvenDown?>?,
        type: Int,
        code: Int,
        message: String?
    ) {
    }

    override fun onUpdateDayUpEvenDown(data: UpEvenDown?, type: Int) {}

    override fun onUpdateTrendData(
        data: TrendChartData?,
        type: Int,
        message: String?
    ) {
    }

    override fun onUpdateQuotation(symbol: Symbol?, code: Int, message: String?) {
    }

    override fun onUpdateSectorBlock(dataList: List<SectorBlockQuotation>?) {}

    /**
     * Errors are ignored unless a subclass overrides this.
     */
    override fun onErrorReceived(type: Int, msg: String) {}

    /**
     * No-op by default; the stock list passed in is dropped.
     */
    override fun updateStockIndex(list: List<BaseStock>?) {
    }
}
