/*
 * Shows ProfitEffect rows in two panes: the left column shows each row's trade_day and a
 * multi-column right adapter shows the other fields, with the page size taken from arguments. It
 * does not fetch anything itself. Refresh, load-more and sort gestures are forwarded to the parent
 * fragment through Interaction, and the parent pushes results back through the DataListCallback
 * methods. interaction is set only in onAttach and only when the parent implements Interaction;
 * otherwise every forwarded gesture is a no-op.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.cyvivio.app.R
import com.cyvivio.app.main.api.entity.ProfitEffect
import com.cyvivio.app.widget.RefreshAndLoadView
import com.cyvivio.app.widget.quote.HeaderRowAdapter
import com.cyvivio.app.widget.quote.MultiCellAdapter
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import com.cyvivio.app.widget.quote.SingleCellAdapter
import com.cyvivio.app.widget.quote.SortToggleView
import unnamed.DataListCallback
import unnamed.ProfitEffectItemBinder
import unnamed.ViewUtils
import unnamed.ViewUtils2

open class DhProfitEffectListFragment : StringArrayListPage<ProfitEffect>(),
    DataListCallback<ProfitEffect> {

    /**
     * Used when no argument is supplied. readArguments overwrites it from the "arg" key that
     * newInstance writes, and getPageSize returns it.
     */
    private var pageSize = 50

    /**
     * The parent fragment implements this contract to do the actual loading and sorting for this
     * list.
     */
    interface Interaction {
        fun onListRefresh()
        fun onMore(begin: Int)

        fun onSortChanged(c: SortToggleView?, sortDirect: Boolean, sortParam: String)
    }

    private var interaction: Interaction? = null

    companion object {
        /**
         * count is stored under "arg", the same key readArguments reads, so the two must stay in
         * sync.
         */
        fun newInstance(count: Int): DhProfitEffectListFragment {
            val args = Bundle().apply {
                this.putInt("arg", count)
            }

            val frag = DhProfitEffectListFragment().apply {
                arguments = args
            }

            return frag
        }
    }

    override fun readArguments(args: Bundle?) {
        super.readArguments(args)

        args?.let {
            // Falls back to 50 when the key is missing, which matches the field's default.
            pageSize = it.getInt("arg", 50)
        }
    }

    override fun initViews(root: View?) {
        super.initViews(root)
        getLeftListView()?.setDividerStyle()
        getRightListView()?.setDividerStyle()
    }

    private fun ListView.setDividerStyle(
        height: Float = 1f,
        color: Int = Color.parseColor("#F2F2F5")
    ) {
        divider = ColorDrawable(color)
        dividerHeight = ViewUtils.dpToPx(context, height)
    }

    override fun onRefresh(layout: RefreshAndLoadView?) {
        // Stops the pull-to-refresh spinner at once instead of waiting for data; the reload itself
        // happens in the parent through onListRefresh.
        layout?.setRefreshing(false)

        interaction?.onListRefresh()

        // The cell reset is deferred through post2 rather than run inline with the refresh call.
        post2 {
            resetAllCells()
        }
    }

    override fun onLoadMore() {
        // The right adapter's current row count becomes the offset of the next page; for example,
        // after two pages of 50 the parent is asked for rows starting at 100.
        interaction?.onMore(getRightAdapter().count)
    }

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {

    }

    // type 1 means load more
    override fun onUpdateDataList(list: MutableList<ProfitEffect>?, type: Int, extra: String?) {
        // Only the load-more path hides the loading footer. Every other type goes to appendData
        // with false.
        if (type == 1) {
            appendData(list, true)
            hideLoadingFooter()

        } else {
            appendData(list, false)
        }
    }

    override fun onUpdateEmptyList(extra: String?) {
        // An empty result clears all rows instead of appending nothing.
        clearData()
    }

    override fun onUpdateError(status: Int, msg: String?) {
    }

    override fun onSortChanged(c: SortToggleView?, sortDirect: String?, colCode: Int) {
        // Maps the column code to a sort key. An unknown code or a blank key falls back to
        // "trade_day", the field shown in the left column.
        var mSortType = QuoteFieldUtils.columnKeyByCode(colCode)
        if (mSortType.isNullOrBlank()) {
            mSortType = "trade_day"
        }

        // Turns the header's direction string into a Boolean: only exactly "D" gives true, and
        // null or any other value gives false.
        interaction?.onSortChanged(c, "D" == sortDirect, mSortType)
    }

    override fun getArrayResId(): Int {
        return R.array.profit_effect
    }

    override fun getArrayKey(): String {
        return "TAG_PROFIT_EFFECT"
    }

    override fun needsFullLoadCheck(): Boolean {
        return true
    }

    override fun initHeaderViews() {

    }

    override fun getPageSize(): Int {
        return pageSize
    }

    override fun getColumnCount(): Int {
        return 3
    }

    override fun hasCustomHeader(): Boolean {
        return true
    }

    override fun getHeight2(): Int {
        return ViewUtils2.dpToPx(36)
    }

    override fun getWidth(): Int {
        // The left column takes 30% of the screen width; for example, a 1080px screen gives 324px.
        return (getScreenWidth() * 0.3f).toInt()
    }

    override fun createLeftAdapter(): SingleCellAdapter<ProfitEffect> {
        // Reuses a shared row layout. onBind fills only the trade day and hides the mark, count
        // and intro views that this layout also contains.
        return object : HeaderRowAdapter<ProfitEffect>(context, this@DhProfitEffectListFragment) {
            override fun onBind(leftHold: SingleCellAdapter.SingleCellHolder, bean: ProfitEffect): Boolean {
                // Each !! asserts that the id exists in the row layout; a missing view throws at
                // bind time.
                val stockNameView: TextView = leftHold.view.findViewById(R.id.tv_stock_name)!!
                val layout: LinearLayout = leftHold.view.findViewById(R.id.content_layout)!!
                val markView: ImageView = leftHold.view.findViewById(R.id.img_continuous)!!
                val codeView: TextView = leftHold.view.findViewById(R.id.tv_continuous_num)!!
                val hfView: ImageView = leftHold.view.findViewById(R.id.img_intro)!!

                // requireContext throws if a row is bound while the fragment is detached.
                layout.setPadding(ViewUtils.dpToPx(requireContext(), 16f), 0, 0, 0)

                stockNameView.text = bean.trade_day.toString()
                // Set on every bind so that a reused holder always shows normal weight, whatever
                // it showed before.
                stockNameView.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)

                codeView.visibility = View.GONE
                hfView.visibility = View.GONE
                markView.visibility = View.GONE

                return true
            }

        }
    }

    override fun createRightAdapter(): MultiCellAdapter<ProfitEffect> {
        // ProfitEffectItemBinder binds the right pane's columns and is given this fragment.
        return ProfitEffectItemBinder(activity, this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the parent fragment is checked, not the activity. When the fragment is hosted
        // anywhere else, interaction stays null.
        interaction = if (parentFragment is Interaction) {
            parentFragment as Interaction
        } else {
            null
        }

    }
}
