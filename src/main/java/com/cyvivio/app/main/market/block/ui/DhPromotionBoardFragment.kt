/*
 * Shows consecutive-promotion stocks from an activity-scoped view model as a fixed three-column
 * grid of name, change rate and limit-up badge. initData subscribes to the live data, and each
 * emission is deferred through post2 to applyPromotions. applyPromotions replaces the backing
 * list, toggles the empty layout and pushes the items to the adapter. The grid only changes once
 * initViews has built the adapter, because applyPromotions skips the adapter while it is null. A
 * tap on an item opens stock detail for the item at that position in stocks.
 */
package com.cyvivio.app.main.market.block.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.recycler.GridSpacingDecoration
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.LimitUpState
import com.cyvivio.app.main.api.entity.ContinuousPromotion
import com.cyvivio.app.main.api.entity.PromotionStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import net.valvarex.widget.recyclerview.ItemAdapter
import unnamed.EmotionalCycleViewModel
import unnamed.NumberFormatter
import unnamed.ViewModelFactory
import unnamed.ViewUtils

internal class DhPromotionBoardFragment : BaseFragment2() {
    /**
     * Scoped to the host activity, so fragments of the same activity share this view model
     * instance and its live data.
     */
    private val viewModel: EmotionalCycleViewModel by activityViewModels { ViewModelFactory() }

    private var recyclerView: RecyclerView? = null

    private var emptyView: View? = null

    /**
     * Holds the same items as the adapter. The click listener looks up the tapped position here,
     * so applyPromotions must replace this list and the adapter contents together.
     */
    private var stocks: List<PromotionStock> = ArrayList()
    private var adapter: ItemAdapter<PromotionStock>? = null

    override fun initData() {
        viewModel.continuousPromotionLiveData.observe(this) { onPromotionChanged(it) }
    }

    override fun initViews(view: View?) {
        recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
        emptyView = view?.findViewById<View>(R.id.emptyLayout)

        val columnSpan = 3
        val spacingPx = 10
        // Vertical scrolling is turned off, so the grid never scrolls by itself.
        val layoutManager = object : GridLayoutManager(context, columnSpan) {
            override fun canScrollVertically(): Boolean = false
        }
        recyclerView?.setLayoutManager(layoutManager)
        recyclerView?.addItemDecoration(GridSpacingDecoration(0, spacingPx, spacingPx, 0))

        // The adapter starts with a copy of stocks, which is empty at this point. Later content
        // arrives only through updateItems.
        val itemAdapter = ItemAdapter<PromotionStock>(context!!, R.layout.item_dh_promotion_stock, stocks.toMutableList()) { view, item, position ->
            val nameView = view.findViewById<TextView>(R.id.tvName)
            val rateView = view.findViewById<TextView>(R.id.tvRate)
            val badgeView = view.findViewById<TextView>(R.id.tvBadge)

            nameView!!.setText(item.name)
            ViewUtils.applyTextStyle(nameView)

            // A null rate is formatted from NaN, with two decimals and no grouping separators.
            rateView!!.setText(NumberFormatter.formatNoGrouping(item.price_rise_rate ?: Double.NaN, 2))
            // A null rate counts as 0.0 here, so it takes the rise colour, as exactly zero does.
            // For example, 1.25 is shown in the rise colour and -0.5 in the fall colour.
            if ((item.price_rise_rate ?: 0.0) >= 0.0) {
                val color = ViewUtils.getAttrColor(context, R.attr.stockRiseColor)
                rateView!!.setTextColor(color)
            } else {
                val color = ViewUtils.getAttrColor(context, R.attr.stockFallColor)
                rateView!!.setTextColor(color)
            }

            // A missing state falls back to 0. When there is no tag the badge is made INVISIBLE
            // rather than GONE, so it keeps its layout space.
            val tag = LimitUpState(item.lim_up_state_show ?: 0).tag
            if (tag != null) {
                badgeView!!.setVisibility(View.VISIBLE)
                badgeView!!.setText(tag)
            } else {
                badgeView!!.setVisibility(View.INVISIBLE)
            }
        }
        adapter = itemAdapter
        recyclerView?.setAdapter(itemAdapter)
        adapter?.setOnItemClickListener { parent, view, position, id ->
            val item = stocks.get(position)
            StockDetailActivity.start(context, BaseStock(item.market_id ?: 0, item.code ?: ""))
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_dh_promotion_board

    companion object {
        private fun DhPromotionBoardFragment.onPromotionChanged(data: ContinuousPromotion?) {
            // The update is posted through post2 rather than applied directly inside the observer
            // callback.
            post2 {
                applyPromotions(data)
            }
        }

        private fun DhPromotionBoardFragment.applyPromotions(data: ContinuousPromotion?) {
            val list = data?.dataList
            val out: List<PromotionStock>
            // A null payload, a null list and an empty list are all handled the same way: the
            // empty layout is shown and the grid is cleared with a new empty list.
            if (list != null && !list.isEmpty()) {
                out = list
                emptyView?.setVisibility(View.GONE)
            } else {
                out = ArrayList()
                emptyView?.setVisibility(View.VISIBLE)
            }
            stocks = out
            adapter?.updateItems(out)
        }
    }
}
