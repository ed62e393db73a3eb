/*
 * Shows a paged promotion-pool list as a fixed left column of stock name and code and a
 * three-column right part drawn by LimitUpPoolAdapter. Refresh, load-more and sort changes are not
 * handled here but forwarded to the parent fragment through Interaction. onAttach resolves that
 * parent, and when there is none every forwarded call is skipped. Rows arrive through the
 * DataListCallback methods, which append them or clear the list. newInstance and readArguments
 * share the "arg" and "arg_two" keys for the pool type and the page size.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvivio.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.LimitUpShape
import com.cyvivio.app.main.api.entity.LimitUpPool
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.widget.RefreshAndLoadView
import com.cyvivio.app.widget.quote.HeaderRowAdapter
import com.cyvivio.app.widget.quote.MultiCellAdapter
import com.cyvivio.app.widget.quote.SingleCellAdapter
import com.cyvivio.app.widget.quote.SortToggleView
import com.cyvivio.app.widget.quote.QuoteFieldUtils

import unnamed.DataListCallback
import unnamed.LimitUpPoolAdapter
import unnamed.ViewUtils
import unnamed.ViewUtils2

/**
 * Pages use the pageSize argument, and a full-load check is requested.
 */
open class DhUpPromotionPoolListFragment : StringArrayListPage<LimitUpPool>(), DataListCallback<LimitUpPool?> {

    interface Interaction {
        fun onSort(sortView: SortToggleView?, orderDescending: Boolean, sortCode: String)
        fun onListRefresh()
        fun onMore(begin: Int)
    }

    /**
     * Passed only to LimitUpPoolAdapter.
     */
    private var poolType = 0
    private var interaction: Interaction? = null
    /**
     * Defaults to 50 when the argument is missing.
     */
    private var pageSize = 50

    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        arguments?.let {
            poolType = it.getInt("arg", 0)
            pageSize = it.getInt("arg_two", 50)
        }
    }

    /**
     * The spinner is stopped at once instead of waiting for data; after the parent is asked to
     * reload, resetAllCells is queued through post2.
     */
    override fun onRefresh(view: RefreshAndLoadView?) {
        view?.setRefreshing(false)
        interaction?.onListRefresh()
        post2 { this@DhUpPromotionPoolListFragment.resetAllCells() }
    }

    /**
     * Returns 30% of the screen width, e.g. 324 px on a 1080 px screen.
     */
    override fun getWidth(): Int = (getScreenWidth() * 0.3f).toInt()

    override fun onLoadMore() {
        // The row count already loaded is the offset for the next page: with 50 rows shown the
        // parent gets onMore(50).
        interaction?.onMore(getRightAdapter().count)
    }

    override fun hasCustomHeader(): Boolean = true

    override fun createLeftAdapter(): SingleCellAdapter<LimitUpPool> {
        return object : HeaderRowAdapter<LimitUpPool>(requireActivity(), this) {
            /**
             * Each label and the name's end drawable is set explicitly in both states, so the row
             * never depends on what the view showed before; returns true.
             */
            override fun onBind(leftHold: SingleCellAdapter.SingleCellHolder, bean: LimitUpPool): Boolean {
                val nameText = leftHold.view.findViewById<TextView>(R.id.market_quote_item_name_code_tv_name)
                val codeText = leftHold.view.findViewById<TextView>(R.id.market_quote_item_name_code_tv_code)
                val marketIcon = leftHold.view.findViewById<ImageView>(R.id.market_quote_item_market_icon2)
                val contentLayout = leftHold.view.findViewById<LinearLayout>(com.igexin.hwp.R.id.content_layout)
                val breakLabel = leftHold.view.findViewById<ImageView>(R.id.market_quote_item_break_label)
                val actualLabel = leftHold.view.findViewById<ImageView>(R.id.market_quote_item_actual_label)
                val ztlLabel = leftHold.view.findViewById<ImageView>(R.id.market_quote_item_ztl_label)

                // A null cm_tag counts as no label.
                if (bean.cm_tag != null && bean.cm_tag == 20) {
                    ztlLabel!!.visibility = View.VISIBLE
                    ztlLabel!!.setImageDrawable(
                        ViewUtils.getAttrDrawable(this@DhUpPromotionPoolListFragment.requireContext(), R.attr.promotion_pool_ztl_label)
                    )
                } else {
                    ztlLabel!!.visibility = View.GONE
                }

                // The two shape labels are independent, so a row can show both, one or neither.
                val shape = LimitUpShape(bean.lim_up_shape)
                actualLabel!!.visibility = if (shape.isFixed) View.VISIBLE else View.GONE
                breakLabel!!.visibility = if (shape.isBroken) View.VISIBLE else View.GONE

                // A null is_credit is treated like any value other than 1, which clears the
                // drawable.
                if (bean.is_credit != null && bean.is_credit == 1) {
                    nameText!!.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ViewUtils.getAttrDrawable(context, R.attr.promotion_pool_drawable_end),
                        null
                    )
                } else {
                    nameText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }

                contentLayout!!.setPadding(ViewUtils.dp2px(context, 16f), 0, 0, 0)
                marketIcon!!.visibility = View.VISIBLE

                marketIcon!!.setImageResource(
                    ViewUtils2.getMarketIconRes(
                        MarketUtils.getMarketCode(bean.market_id ?: 0)
                    )
                )

                nameText!!.text = bean.name
                codeText!!.text = bean.code
                return true
            }
        }
    }

    override fun createRightAdapter(): MultiCellAdapter<LimitUpPool> {
        return LimitUpPoolAdapter(requireActivity(), poolType, this)
    }

    override fun initHeaderViews() {
    }

    override fun onSortChanged(view: SortToggleView?, seq: String?, sortCode: Int) {
        // A sort code with no column key falls back to "name"; a seq of "D" means descending, and
        // any other value, null included, means ascending.
        var key = QuoteFieldUtils.columnKeyByCode(sortCode)
        if (key.isNullOrBlank()) key = "name"
        interaction?.onSort(view, "D" == seq, key)
    }

    override fun getPageSize(): Int = pageSize

    override fun getArrayKey(): String = "TAG_PROMOTION_POOL"

    override fun getArrayResId(): Int = R.array.promotion_pool_header

    override fun needsFullLoadCheck(): Boolean = true

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Opens the detail screen for the tapped row, with a null market_id sent as 0 and a null
        // code as an empty string; a position outside the data list is caught and printed, so the
        // tap does nothing.
        try {
            StockDetailActivity.start(
                requireContext(),
                BaseStock(getDataList()[position].market_id ?: 0, getDataList()[position].code ?: "")
            )
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    override fun onUpdateDataList(list: List<LimitUpPool?>?, code: Int, msg: String?) {
        // Both branches append the rows; only code 1 passes true and also hides the loading
        // footer.
        if (code == 1) {
            appendData(list, true)
            hideLoadingFooter()
        } else {
            appendData(list, false)
        }
    }

    override fun onUpdateEmptyList(msg: String?) {
        // An empty result empties the list rather than keeping old rows.
        clearData()
    }

    override fun onUpdateError(code: Int, msg: String?) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves interaction null when there is no parent or the parent doesn't
        // implement Interaction.
        interaction = parentFragment as? Interaction
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getColumnCount(): Int = 3

    companion object {
        fun newInstance(poolType: Int, pageSize: Int): DhUpPromotionPoolListFragment {
            val fragment = DhUpPromotionPoolListFragment()
            val args = Bundle()
            args.putInt("arg", poolType)
            args.putInt("arg_two", pageSize)
            fragment.arguments = args
            return fragment
        }
    }
}
