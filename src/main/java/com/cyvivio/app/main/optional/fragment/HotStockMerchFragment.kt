/*
 * Shows hot stocks in a grid with checkboxes, and lets the user refresh the list and add the
 * checked stocks to an optional group. initViews sets up the buttons and the RecyclerView, whose
 * binder calls back into this fragment. initData builds the OptionalGroupManager with a callback
 * that shows a toast for the add result, then observes the view model's hot stock list and
 * requests it. Each new list replaces the adapter items and switches between the grid and the
 * no-data text. viewCache is shared by every view lookup and is emptied in onDestroyView.
 */
package com.cyvivio.app.main.optional.fragment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.ViewIds
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.base.recycler.GridSpacingDecoration
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.optional.entity.HotStockExt
import com.cyvivio.app.main.optional.entity.NewOptionalBean
import com.cyvivio.app.main.optional.entity.NewOptionalGroup
import unnamed.HotStockViewModel
import unnamed.OptionalCallback
import unnamed.OptionalGroupManager
import unnamed.ToastUtils
import unnamed.UserSessionStore
import unnamed.ViewUtils

class HotStockMerchFragment : BaseFragment2() {

    /**
     * Created on first access and scoped to this fragment.
     */
    private val viewModel: HotStockViewModel by lazy { ViewModelProvider(this).get(HotStockViewModel::class.java) }
    private var optionalManager: OptionalGroupManager? = null
    private var adapter: FooterListAdapter<HotStockExt>? = null
    /**
     * Target group used when no loaded group has orderNo 1; it stays 0 until setDefaultGroupId is
     * called.
     */
    private var defaultGroupId: Int = 0
    val viewCache = mutableMapOf<Int, View>()

    fun setDefaultGroupId(id: Int) {
        defaultGroupId = id
    }

    override fun initViews(view: View) {
        // Cache views to avoid repeated findViewById calls
        (cacheView(ViewIds.tvRefresh) as TextView).setOnClickListener { v -> onRefreshClicked(v) }
        (cacheView(ViewIds.tvAddToGroup) as TextView).setOnClickListener { v -> onAddToGroupClicked(v) }

        // Create custom LayoutManager that disables scrolling inside
        val layoutManager = HotStockLayoutManager(context!!)
        // The adapter starts empty and is filled by onStockListChanged.
        val list = ArrayList<HotStockExt>()
        val binder = HotStockItemBinder(this)
        adapter = HotStockAdapter(context!!, list, binder)

        // Both gaps are 8dp converted to pixels.
        val ver = ViewUtils.dpToPx(context, 8f)
        val hor = ViewUtils.dpToPx(context, 8f)
        val spacing = GridSpacingDecoration(0, ver, hor, 0)

        val rvContent = cacheView(ViewIds.rvContent) as RecyclerView
        rvContent.addItemDecoration(spacing)

        val manager = layoutManager
        rvContent.layoutManager = manager

        rvContent.adapter = adapter
    }

    /**
     * Get cached view or find and cache it
     */
    fun cacheView(viewId: Int): View? {
        var cached = viewCache[viewId]
        if (cached == null) {
            // A missing root view or id returns null without caching, so a later call looks it up
            // again.
            cached = view?.findViewById<View>(viewId) ?: return null
            viewCache[viewId] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps the next view hierarchy from getting views from the destroyed one.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun initData() {
        val callback = object : OptionalCallback {
            override fun onGroupsLoaded(groups: List<NewOptionalGroup>, code: Int, message: String?) {}
            override fun onStocksLoaded(groupId: Int, stocks: List<SimpleStock>, code: Int, message: String?) {}
            override fun onStocksAdded(stocks: List<NewOptionalBean>, code: Int, message: String?) {
                // Code 0 counts as success; any other code shows the failure toast.
                if (code == 0) {
                    ToastUtils.show(context, "添加成功")
                } else {
                    ToastUtils.show(context, "添加失败")
                }
            }
        }
        // A missing session code becomes an empty string.
        val sessionCode = UserSessionStore.getSessionCode(context) ?: ""
        optionalManager = OptionalGroupManager(sessionCode, callback)

        viewModel.hotStocks.observe(this, ::onStockListChanged)
        viewModel.requestHotStocks()
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    private fun onStockListChanged(stocks: List<HotStockExt>?) {
        // A null list and an empty list both hide the grid and show the no-data text.
        val isEmpty = stocks.isNullOrEmpty()
        (cacheView(ViewIds.rvContent) as RecyclerView).visibility = if (isEmpty) View.GONE else View.VISIBLE
        (cacheView(ViewIds.tvNoData) as TextView).visibility = if (isEmpty) View.VISIBLE else View.GONE

        // A null list becomes an empty one, so the adapter is cleared.
        adapter?.replaceItems(stocks ?: ArrayList())
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    private fun onRefreshClicked(v: View?) {
        viewModel.requestHotStocks()
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    private fun onAddToGroupClicked(v: View?) {
        val selectedStocks = mutableListOf<SimpleStock>()
        adapter?.items?.forEach { stock ->
            if (stock.select) {
                // A null marketId becomes 0; for example, a checked stock with marketId null and
                // code "600000" is sent as SimpleStock(0, "600000").
                selectedStocks.add(SimpleStock(stock.marketId ?: 0, stock.code))
            }
        }
        // With nothing checked, only a toast is shown and no add request is made.
        if (selectedStocks.isEmpty()) {
            ToastUtils.show(context, "暂无勾选任何股票")
            return
        }
        val groups = optionalManager?.groups
        // For example, with loaded groups of orderNo 2 and 1, the second group's id is used; if
        // groups is null or none has orderNo 1, defaultGroupId is used.
        val targetGroup = groups?.firstOrNull { it.orderNo == 1 }
        val groupId = targetGroup?.id ?: defaultGroupId
        // The result comes back through onStocksAdded in the callback from initData.
        optionalManager?.addStocks(groupId, selectedStocks)
    }

    override fun getLayoutId(): Int = R.layout.fragment_hot_stock_merch

    internal fun handleStockClick(stock: HotStockExt) {
        // The detail screen is opened through post2 rather than directly.
        post2 { startStockDetail(this, stock) }
    }

    companion object {
        private fun startStockDetail(fragment: HotStockMerchFragment, stock: HotStockExt) {
            // A null marketId becomes 0 and a null code becomes an empty string.
            val baseStock = BaseStock(stock.marketId ?: 0, stock.code ?: "")
            StockDetailActivity.start(fragment.context, baseStock)
        }
    }
}
