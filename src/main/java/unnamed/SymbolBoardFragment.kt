/*
 * Hosts an index's constituent list by adding an HsRankingFragment as a child under a fixed tag.
 * Later refresh and show events look that child up by the tag. The plus button opens
 * SymbolListActivity, picking the list stock and market type from mStock's market and code.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import com.cyvivio.app.main.market.activity.SymbolListActivity
import com.cyvivio.app.main.market.quotation.IndexStocks
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.SimpleStock

/**
 * 指数成分股页面
 */
class SymbolBoardFragment : BaseFragment() {
    /**
     * Layout whose top offset is handed to the child's header-title listener; null until initViews
     * runs.
     */
    private var mContainer: LinearLayout? = null

    /**
     * Maps a market id to the one used for the list page: 0 becomes 1, 1000 becomes 1001, and the
     * H-share, AH-share and US main index pairs get their own ids. Any other id, such as 2000,
     * comes back unchanged.
     */
    private fun getMarketType(marketId: Int, code: String): Int {
        var marketId = marketId
        if (marketId == 0) {
            marketId = 1
        } else if (IndexStocks.hShareIndex.marketId == marketId && IndexStocks.hShareIndex.code == code) {
            marketId = 1008
        } else if (IndexStocks.ahShareIndex.marketId == marketId && IndexStocks.ahShareIndex.code == code) {
            marketId = 1004
        } else if (1000 == marketId) {
            marketId = 1001
        } else if (marketId == 0 && IndexStocks.secondBoardIndex.code == code) {
            marketId = 7
        } else if (5000 == marketId && IndexStocks.usMainIndex.code.equals(code)) {
            marketId = 5001
        }
        return marketId
    }

    private fun onPlusClick(v: View?) {
        this.openSymbolList()
    }

    /**
     * Special index pairs are checked first, then HK markets, then non-HS markets with no list
     * type; the last branch covers everything else.
     */
    private fun openSymbolList() {
        val title = mStock.name + "-" + ViewUtils2.getString(R.string.imba_base_list)

        // -1 here means MarketUtils gave no list market type, which sends the code to the
        // fallbacks below.
        var marketType: Int = MarketUtils.getListMarketType(mStock.simpleStock)
        if (IndexStocks.singleListIndex.marketId == mStock.marketId && IndexStocks.singleListIndex.code == mStock.code) {
            SymbolListActivity.start(
                mActivity,
                IndexStocks.singleListStock,
                title,
                6
            )
        } else if (IndexStocks.secondBoardIndex.marketId == mStock.marketId && IndexStocks.secondBoardIndex.code == mStock.code) {
            SymbolListActivity.start(mActivity, IndexStocks.secondBoardIndex, title, 6)
        } else if (MarketUtils.isHkMarket(
                mStock.marketId
            )
        ) {
            val stock = SimpleStock(mStock.marketId, mStock.code,
                3)
            SymbolListActivity.start(mActivity, stock, title, 3)
        } else if (!MarketUtils.isHsMarket(mStock.marketId) && marketType == -1) {
            val stock = SimpleStock(mStock.marketId, mStock.code)
            SymbolListActivity.start(mActivity, stock, title)
        } else {
            // Only when MarketUtils gave no type does the local mapping apply; a real type is kept
            // as is.
            if (marketType == -1) {
                marketType = this.getMarketType(mStock.marketId, mStock.code)
            }
            val stock = SimpleStock(marketType, mStock.code)
            SymbolListActivity.start(mActivity, stock, title, 3)
        }
    }

    /**
     * Re-requests the child's data; does nothing if the child was never added or is of another
     * type.
     */
    fun refreshIndexStocks() {
        val fragment = childFragmentManager.findFragmentByTag("DhIndexStocksFragment")
        if (fragment != null) {
            if (fragment is HsRankingFragment) {
                fragment.request()
            }
        }
    }

    /**
     * Reads mContainer, so it relies on initViews having run first; with no container it passes
     * null and a top of 0.
     */
    protected override fun initData() {
        val fragment: HsRankingFragment =
            HsRankingFragment.newInstance(mStock.marketId, mStock.code, 20)
        val ft = childFragmentManager.beginTransaction()
        // The tag here must match the lookups in refreshIndexStocks and the visibility callbacks.
        ft.add(R.id.idx_stock_fl_container, fragment, "DhIndexStocksFragment")
        ft.commit()
        fragment.setCommonChangeHeaderTitleListener(
            mContainer,
            0,
            if (mContainer == null) 0 else mContainer!!.getTop()
        ) { i, s -> this.onIndexSelected(i, s) }
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_bk

    protected override fun initViews(view: View?) {
        if (view != null) {
            val symbolOperationView = view.findViewById<View>(R.id.symbol_list_plus)
            if (symbolOperationView != null) {
                symbolOperationView.setOnClickListener { v -> this.onPlusClick(v) }
            }
        }
        // Stored after the click listener is set; stays null for a null view.
        this.mContainer = if (view == null) null else view.findViewById<LinearLayout?>(R.id.symbol_board_container)
    }

    protected override fun onUserVisible(hint: Boolean) {
        super.onUserVisible(hint)
        if (hint) {
            val fragment = childFragmentManager.findFragmentByTag("DhIndexStocksFragment")
            if (fragment != null) {
                if (fragment is HsRankingFragment) {
                    fragment.dispatchShow()
                }
            }
        }
    }

    /**
     * Unlike onUserVisible, this also requests data when the child's adapter is still empty, so
     * the first visible show fills the list.
     */
    protected override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            val fragment = childFragmentManager.findFragmentByTag("DhIndexStocksFragment")
            if (fragment != null) {
                if (fragment is HsRankingFragment) {
                    fragment.dispatchShow()
                    if (fragment.adapterCount == 0) {
                        // 获取数据
                        fragment.request()
                    }
                }
            }
        }
    }

    private fun onIndexSelected(column: Int, method: String) {
    }
}
