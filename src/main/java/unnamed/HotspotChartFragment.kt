/*
 * Stock detail page that adds a hotspot panel to the detach container and links it to the chart.
 * initViews makes that container visible and adds a CoreHotspotFragment built for mStock. It also
 * turns the extra container into a white, vertical host for a FloatingLayoutHolder. Candle
 * selections from the chart fragment go to the hotspot panel, and the hotspot list the panel
 * reports is pushed into the index popup chart. Forced reloads and the first visible or invisible
 * notifications are relayed to the panel after the base class handles them.
 */
package unnamed

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.PlaceholderFragment
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.chart.entity.CandleLineSet
import com.cyvivio.app.main.market.widget.FloatingLayoutHolder

import net.valvarex.webs.jsbridge.BridgeWebView

class HotspotChartFragment : BaseStockFragment(), StockChartFragment.CandleListener {
    private var hotspotFragment: CoreHotspotFragment? = null
    private var webInfoFragment: BaseFragment2? = null
    private var marketWidget: FloatingLayoutHolder? = null

    override fun forceReload() {
        super.forceReload()
        hotspotFragment?.requestData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The holder wraps the extra container, so it is dropped along with the destroyed view.
        marketWidget = null
    }

    override fun createChartFragment(stock: BaseStock): AbstractChartFragment? {
        val fragment = super.createChartFragment(stock)
        // Only a StockChartFragment gets this page as its candle listener; other chart types never
        // feed candles to the hotspot panel.
        if (fragment is StockChartFragment) {
            fragment.setCandleListener(this)
        }
        return fragment
    }

    override fun createStockPageForMarket(stock: BaseStock, marketId: Int): BaseFragment2? {
        // The web page is created the same way for every marketId, and setupWebCallback must run
        // after the field is assigned because it reads it.
        webInfoFragment = StockWebFragment()
        setupWebCallback()
        return webInfoFragment
    }

    override fun createMarketHolder(stock: BaseStock, position: Int): AbsHandicapFragment {
        return SymbolDetailPanel()
    }

    private fun setupWebCallback() {
        webInfoFragment.let {
            if (it is StockWebFragment) {
                it.setScrollListener(object : StockWebFragment.ScrollListener {
                    override fun onScrollAwayFromTop(webView: BridgeWebView?) { }
                    override fun onScrollToTop(webView: BridgeWebView?) { }
                })
            }
        }
    }

    override fun initViews(view: View) {
        super.initViews(view)
        view.findViewById<FrameLayout>(R.id.vp_detach)!!.visibility = View.VISIBLE
        hotspotFragment = createHotspotFragment(mStock)
        childFragmentManager.beginTransaction().add(R.id.vp_detach, hotspotFragment ?: PlaceholderFragment()).commit()

        getExtraContainer()?.orientation = LinearLayout.VERTICAL
        getExtraContainer()?.setBackgroundColor(Color.WHITE)

        marketWidget = FloatingLayoutHolder(getExtraContainer())
        marketWidget?.setCallback(FloatingLayoutCallback(this))
    }

    override fun onCandleSelected(candle: CandleLineSet, longPressed: Boolean) {
        // A long press clears the panel's candle by passing null, and a normal selection passes
        // the chosen candle.
        hotspotFragment?.setCandleSet(if (longPressed) null else candle)
    }

    override fun onUserVisible(firstVisible: Boolean) {
        super.onUserVisible(firstVisible)
        if (firstVisible) {
            hotspotFragment?.onFragmentShown2()
        }
    }

    override fun onInvisible(firstInvisible: Boolean) {
        super.onInvisible(firstInvisible)
        if (firstInvisible) {
            hotspotFragment?.onFragmentHidden2()
        }
    }


    /**
     * A missing stock falls back to market 0 and an empty code. The callback's list only reaches
     * the popup host when it is a StockChartFragment; otherwise it is dropped.
     */
    private fun createHotspotFragment(stock:BaseStock?):CoreHotspotFragment{
        val marketId=stock?.marketId?:0
        val code=stock?.code?:""
        val fragment=CoreHotspotFragment.newInstance(marketId,code)
        fragment.setCallback {
            // 把热点列表交给当前的图表页
            val parent=getIndexPopupFragment()
            if(parent is StockChartFragment){
                parent.updateIndexList(it)
            }
        }
        return fragment
    }

    fun onChartLayout(chatMainContent: View, topBound: Int, rightBound: Int, bottomBound: Int, leftBound: Int) {
    }

    fun onChartMeasured(width: Int, height: Int, topMargin: Int, bottomMargin: Int) {
    }
}
