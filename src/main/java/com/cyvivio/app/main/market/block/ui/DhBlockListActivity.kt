/*
 * Shows the sector blocks that one stock belongs to, as a list of block names with each block's
 * index change. The stock's market and code arrive as intent extras and are read in onReadIntent.
 * bindListeners then creates a MarketQuotePresenter and requests the blocks. The presenter's
 * sector-block callback hops to the UI thread, replaces the list items and toggles the empty view.
 * Tapping a row opens the detail screen over all listed blocks and closes this one, and onDestroy
 * disposes and clears the presenter.
 */
package com.cyvivio.app.main.market.block.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cyvivio.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.entity.SectorBlockQuotation
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.entity.UpEvenDown
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.entity.Symbol
import unnamed.MarketDataListener
import unnamed.MarketQuotePresenter
import unnamed.NumberFormatter
import unnamed.ViewUtils2

class DhBlockListActivity : BaseBlockListActivity<SectorBlockQuotation>(), MarketDataListener {
    companion object {
        /**
         * Adds NEW_TASK only when the context is not an Activity, since starting an activity from
         * any other context requires a new task. integer and s travel as "arg" and "arg2", the
         * keys onReadIntent reads back.
         */
        fun start(c: Context, integer: Int?, s: String?) {
            val intent = Intent(c, DhBlockListActivity::class.java).also {
                if (c !is Activity) {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                it.putExtra("arg", integer)
                it.putExtra("arg2", s)
            }
            c.startActivity(intent)
        }
    }


    override fun onReadIntent(bundle: Bundle?) {
        super.onReadIntent(bundle)
        bundle?.let {
            // Missing extras fall back to market 0 and an empty code. stock stays null only when
            // the bundle itself is null, and then requestSectorBlock never sends a request.
            val market = it.getInt("arg", 0)
            val code = it.getString("arg2", "")
            stock = SimpleStock(market, code)
        }

    }

    private var stock: SimpleStock? = null
    /**
     * Every read builds a fresh Runnable that repeats the same sector-block request.
     */
    override val runnable: Runnable get() {
        return Runnable { reloadSectorBlock(this) }
    }

    private fun reloadSectorBlock(self: DhBlockListActivity) {
        self.requestSectorBlock()
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.block_owner)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the presenter after disposing it turns any later requestSectorBlock call into a
        // no-op.
        sectorRequester?.dispose()
        sectorRequester = null
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Null items map to market 0, empty code and empty name rather than being dropped, so
        // position still points at the tapped block in the list passed on.
        val stocks = items.map {
            BaseStock(it?.blockMarket ?: 0, it?.blockCode ?: "").apply {
                name = it?.blockName ?: ""
            }
        }
        StockDetailActivity.start(
            this,
            Bundle(),
            stocks,
            position,
            ""
        )
        finish()

    }

    private fun applySectorBlocks(list: List<SectorBlockQuotation>?, self: DhBlockListActivity) {

        // A null or empty result shows the empty view and empties the list. Otherwise the list is
        // copied so later changes to the caller's list do not reach items.
        val data: MutableList<SectorBlockQuotation> = if (list.isNullOrEmpty()) {
            self.emptyView?.visibility = View.VISIBLE
            ArrayList()
        } else {
            self.emptyView?.visibility = View.GONE
            list.toMutableList()
        }
        // Clearing and refilling items, then notifying a full change, replaces every row at once.
        items.clear()
        items.addAll(data)
        adapter?.notifyDataSetChanged()
    }

    private var sectorRequester: MarketQuotePresenter? = null

    override fun updateStockIndex(list: List<BaseStock>?) {
    }

    override fun onUpdateQuotation(symbol: Symbol?, code: Int, message: String?) {
    }

    override fun onUpdateTrendData(chartData: TrendChartData?, code: Int, message: String?) {
    }

    override fun onUpdateSectorBlock(dataList: List<SectorBlockQuotation>?) {
        // Views and the adapter are touched here, so the update is run on the main thread whatever
        // thread the presenter calls back on.
        runOnUiThread {
            applySectorBlocks(dataList, this)
        }
    }

    fun requestSectorBlock() {
        // Needs both the stock from the intent and the presenter from bindListeners; without
        // either, nothing is requested.
        stock?.let { sectorRequester?.loadSectorBlocks(it) }
    }

    override fun bindListeners() {
        // The presenter runs in this activity's lifecycleScope and reports back to this activity
        // as its MarketDataListener.
        sectorRequester = MarketQuotePresenter(lifecycleScope, this)
        requestSectorBlock()
    }

    override fun updateItemView(view: View, data: SectorBlockQuotation, position: Int) {
        val textBlock = view.findViewById<TextView>(R.id.text_block)
        val percent = view.findViewById<TextView>(R.id.percent)
        val blockName = data?.blockName ?: "--"
        textBlock!!.text = blockName
        // A missing indexRise becomes NaN, and that NaN goes to both the formatted text and the
        // colour lookup.
        val percentage = data?.indexRise ?: Double.NaN
        percent!!.text = NumberFormatter.formatFixed(percentage, 2)
        val priceColor = ViewUtils2.getPriceColor(this, data?.indexRise ?: Double.NaN)
        percent!!.setTextColor(priceColor)

    }

    override fun onUpdateAllDayUpEvenDown(list: List<UpEvenDown?>?, type: Int, code: Int, message: String?) {
    }

    override fun onUpdateDayUpEvenDown(data: UpEvenDown?, type: Int) {
    }

    fun requestUpEvenDown() {
    }

    override fun onErrorReceived(type: Int, msg: String) {

    }
}
