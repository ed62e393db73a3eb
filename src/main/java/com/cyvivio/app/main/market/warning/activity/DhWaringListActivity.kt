/*
 * Shows the warnings a logged-in user has set for one stock as a list, newest first, and lets the
 * user delete one or all of them or add another. The stock comes from the launch extras. request()
 * asks WarningViewModel for the history, and the observed warningList result is sorted and pushed
 * into the outer FooterListAdapter. Each outer row holds its own nested list, built by
 * buildWarningItems from the warning type and drawn by a second adapter with up/down colouring.
 * Deletes go through a confirm dialog and then WarningViewModel.deleteWarnings, and only on
 * success is the adapter updated and a delete broadcast sent.
 */
package com.cyvivio.app.main.market.warning.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.R
import com.cyvivio.app.base.AppBaseActivity
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.base.recycler.GridSpacingDecoration
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.search.activity.SearchActivity
import com.cyvivio.app.main.user.activity.DhLoginActivity
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.app.widget.dialog.CommonDialog
import net.valvarex.quote.sdk.Utils
import unnamed.AlertType
import unnamed.AppUtils
import unnamed.DateTimeUtils
import unnamed.DzWarnBean
import unnamed.NumberFormatter
import unnamed.ThemeUtil
import unnamed.UserSessionStore
import unnamed.ViewUtils
import unnamed.WarningViewModel

class DhWaringListActivity : AppBaseActivity() {

    companion object {
        /**
         * Request code passed to SearchActivity.startFromResult; onActivityResult acts only on
         * results that carry this code together with RESULT_OK.
         */
        const val REQUEST_CODE = 99

        /**
         * Opens the list only when a session exists and sends the user to login otherwise; the
         * stock goes into the extras under the key "object", the same key onReadIntent reads.
         */
        fun start(context: Context, stock: BaseStock) {
            if (UserSessionStore.isLoggedIn(context)) {
                val starter = Intent(context, DhWaringListActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("object", stock)
                starter.putExtras(bundle)

                context.startActivity(starter)
            } else {
                DhLoginActivity.start(context)
            }
        }
    }

    /**
     * Stays null when the extras hold no BaseStock under "object"; request() then falls back to
     * market id 0 and an empty code.
     */
    private var stock: BaseStock? = null

    /**
     * Created on first access and obtained through ViewModelProvider, so it belongs to this
     * activity.
     */
    private val viewModel: WarningViewModel by lazy {
        ViewModelProvider(this).get(WarningViewModel::class.java)
    }

    /**
     * Set in onContentInflated; the observer and every delete path use it null-safely, so updates
     * that arrive while it is still null are dropped.
     */
    internal var adapter: FooterListAdapter<DzWarnBean>? = null

    /**
     * One line of a warning's nested list; isUp picks the colour of data (true up, false down,
     * null the main colour).
     */
    data class WarningItemBean(
        val title: String = "",
        val isUp: Boolean? = null,
        val data: String = ""
    )

    override fun getContentLayoutId() = R.layout.activity_dh_warning

    override fun onReadIntent(bundle: Bundle?) {
        super.onReadIntent(bundle)
        if (bundle != null) {
            // The as? cast leaves stock null rather than throwing when the entry has another type.
            val obj = bundle.getParcelable<Parcelable>("object")
            stock = obj as? BaseStock
        }
    }

    override fun loadData() {
        findViewById<View>(R.id.refreshSplitLine)!!.setBackgroundColor(ViewUtils.getColor(this, R.attr.color_bg_2))
        findViewById<View>(R.id.footerSplitView)!!.setBackgroundColor(ViewUtils.getColor(this, R.attr.color_bg_2))

        val titleView = titleView
        titleView.text = getString(R.string.title_my_warning)
        titleView.textSize = 18f

        val rightButton = rightButton
        rightButton.visibility = View.VISIBLE
        rightButton.setTextColor(ViewUtils.getColor(rightButton.context, R.attr.color_main))
        rightButton.text = getString(R.string.clear)
        rightButton.textSize = 15f

        // Copies the result into a mutable list so it can be sorted before it replaces the
        // adapter's items; a null data leaves the list as it is.
        viewModel.warningList.observe(this, Observer { res: Result<List<DzWarnBean>?> ->
            res.data?.toMutableList()?.let { list ->
                // Newest warnings first
                if (list.size > 1) {
                    // Kotlin treats null times as smallest, so warnings without a time sort last:
                    // times 100, null, 300 become 300, 100, null.
                    list.sortByDescending { it?.time }
                }

                adapter?.replaceItems(list)
            }
        })

        request()
    }

    private fun request() {
        viewModel.queryHistoryWarnings(
            this,
            Utils.getExchangeIdBy(stock?.marketId ?: 0),
            stock?.code ?: ""
        )
    }

    override fun onContentInflated(contentView: View?) {
        // The adapter must exist before it is attached to the RecyclerView below.
        adapter = createWarningAdapter()
        val recyclerView = contentView?.findViewById<RecyclerView>(R.id.refreshRecyclerView)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(mActivity)
            // The qualified reference is needed because inside apply, a bare adapter names the
            // RecyclerView's own property.
            adapter = this@DhWaringListActivity.adapter
            addItemDecoration(
                GridSpacingDecoration(
                    0, 0, 0, ViewUtils.dp2px(context, 8f)
                )
            )
        }

        contentView?.findViewById<ConstraintLayout>(R.id.addWarnContainer)?.setOnClickListener {
            // The chosen stock comes back in onActivityResult under REQUEST_CODE.
            SearchActivity.startFromResult(this, REQUEST_CODE)
        }
    }

    private fun createWarningAdapter() = FooterListAdapter(
        this,
        R.layout.item_warning_list,
        arrayListOf()
    ) { view: View, bean: DzWarnBean, position: Int ->
        val tvName: TextView = view.findViewById(R.id.tvName)!!
        val tvCode: TextView = view.findViewById(R.id.tvCode)!!
        val ivDelete: FrameLayout = view.findViewById(R.id.ivDelete)!!
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)!!
        val tvDate: TextView = view.findViewById(R.id.tvDate)!!
        val tvState: TextView = view.findViewById(R.id.tvState)!!
        bean?.let {
            val type = ThemeUtil.getLanguageConfig(this)
            // A language config of 6 selects twName and any other value selects stockName; a null
            // name shows as empty text.
            val name = if (type == 6)
                bean.twName ?: ""
            else bean.stockName ?: ""
            // A fresh nested adapter is made on each bind, so a recycled row never shows the
            // previous warning's lines.
            val itemAdapter = createItemAdapter()

            tvName.text = name
            tvCode.text = bean.code ?: ""
            recyclerView.apply {
                layoutManager = LinearLayoutManager(mActivity)
                adapter = itemAdapter
                // Recycled rows keep their decorations, so the 5dp spacing is added only once per
                // view; without this check each rebind would add another gap.
                if (itemDecorationCount == 0) {
                    addItemDecoration(
                        GridSpacingDecoration(
                            0, 0, 0, ViewUtils.dp2px(context, 5f)
                        )
                    )
                }
                isNestedScrollingEnabled = false
            }
            itemAdapter.replaceItems(buildWarningItems(bean))
            tvState.apply {
                // A null or empty type shows the recorded state in the record colour; any other
                // type value shows the triggered state in the main colour.
                text = if (bean.type.isNullOrEmpty()) {
                    setTextColor(ViewUtils.getColor(context, R.attr.color_warn_record))

                    getString(R.string.str_warn_recirded)
                } else {
                    setTextColor(ViewUtils.getColor(context, R.attr.color_main))

                    getString(R.string.str_warn_triggered)
                }
            }
            // time is in seconds and is scaled to milliseconds; a null time is formatted as 0 ms.
            tvDate.text = DateTimeUtils.formatWithPattern(
                ((bean.time ?: 0L) * 1000), "yyyy/MM/dd HH:mm"
            )
            // The listener keeps the position from bind time, which confirmDeleteOne uses to
            // remove the row.
            ivDelete.setOnClickListener { confirmDeleteOne(bean, position) }
        }
    }

    private fun createItemAdapter() = FooterListAdapter(
        this,
        R.layout.item_history_23,
        arrayListOf<WarningItemBean>()
    ) { view: View, bean: WarningItemBean, _ ->
        val tvBase: TextView = view.findViewById(R.id.tv1)!!
        val tvQuote = view.findViewById<TextView>(R.id.tv2)
        tvBase.text = bean.title
        // The title always gets the main colour; only the value takes the up/down colour.
        setUpDownColor(tvBase, null)

        tvQuote!!.text = bean.data
        setUpDownColor(tvQuote, bean.isUp)
    }

    private fun setUpDownColor(view: TextView, isUp: Boolean?) {
        val colorUp = ViewUtils.getColor(view.context, R.attr.color_up)
        val colorDown = ViewUtils.getColor(view.context, R.attr.color_down)
        val colorNormal = ViewUtils.getColor(view.context, R.attr.color_main)
        val color = when (isUp) {
            true -> colorUp
            false -> colorDown
            null -> colorNormal
        }
        view.setTextColor(color)
    }

    /**
     * Types other than the six handled here give an empty list, so the row's nested list shows
     * nothing.
     */
    private fun buildWarningItems(bean: DzWarnBean): List<WarningItemBean> {
        val items = arrayListOf<WarningItemBean>()

        val title = getString(R.string.warning_price)
        when (bean.type) {
            AlertType.PRICE_UP.type -> {
                val setPrice = bean.setPrice ?: 0.0
                val prevPrice = bean.prevPrice ?: 0.0
                // Change relative to the previous price: setPrice 11.0 and prevPrice 10.0 give 0.1
                // and isUp true. A zero or missing prevPrice gives a null percent and the neutral
                // colour.
                val per = if (prevPrice == 0.0) null else (setPrice - prevPrice) / prevPrice
                addPriceChangeItem(items, title, bean.setPrice, per, per?.let { it > 0 })
            }
            AlertType.PRICE_DOWN.type -> {
                val setPrice = bean.setPrice ?: 0.0
                val prevPrice = bean.prevPrice ?: 0.0
                val per = if (prevPrice == 0.0) null else (setPrice - prevPrice) / prevPrice
                // As with PRICE_UP, the colour follows the sign of the computed change, not the
                // alert's direction, and a change of exactly 0 gives isUp false.
                addPriceChangeItem(items, title, bean.setPrice, per, per?.let { it > 0 })
            }
            AlertType.RATE_UP.type -> {
                val holdPrice = bean.holdPrice ?: 0.0
                val prevPrice = bean.prevPrice ?: 0.0
                // Rate alerts measure holdPrice against prevPrice, and the line shows holdPrice
                // instead of setPrice.
                val per = if (prevPrice == 0.0) null else (holdPrice - prevPrice) / prevPrice
                addPriceChangeItem(items, title, bean.holdPrice, per, per?.let { it > 0 })
            }
            AlertType.RATE_DOWN.type -> {
                val holdPrice = bean.holdPrice ?: 0.0
                val prevPrice = bean.prevPrice ?: 0.0
                val per = if (prevPrice == 0.0) null else (holdPrice - prevPrice) / prevPrice
                addPriceChangeItem(items, title, bean.holdPrice, per, per?.let { it > 0 })
            }
            AlertType.JUMP_RATE_UP.type -> {
                // Jump alerts are always coloured up for JUMP_RATE_UP and down for JUMP_RATE_DOWN,
                // with the amount line placed before the rate line.
                addAmountItem(
                    items, getString(R.string.order_buy_value_reach), bean.setJumpAmount, true)
                addPercentItem(items,
                    getString(R.string.order_new_price), bean.setJumpRate, true)
            }
            AlertType.JUMP_RATE_DOWN.type -> {
                addAmountItem(items,
                    getString(R.string.order_sell_value_reach), bean.setJumpAmount, false)
                addPercentItem(items,
                    getString(R.string.order_sell_price), bean.setJumpRate, false)
            }
        }

        return items
    }

    private fun addPriceChangeItem(
        items: MutableList<WarningItemBean>,
        title: String,
        price: Double?,
        percent: Double?,
        isUp: Boolean?
    ) {
        // A missing or NaN price drops the whole line, even when a percent was computed.
        if (price == null || price.isNaN()) return

        val priceText = NumberFormatter.formatCompact(price, 2)
        // A null percent is passed on as NaN, which leaves its text to formatRounded.
        val percentText = NumberFormatter.formatRounded(percent ?: Double.NaN, 2)
        // The price is followed by the percent in parentheses.
        val data = "$priceText($percentText)"
        items.add(WarningItemBean(title, isUp, data))
    }

    private fun addPercentItem(
        items: MutableList<WarningItemBean>,
        title: String,
        rate: Double?,
        isUp: Boolean
    ) {
        if (rate == null || rate.isNaN()) return

        val data = NumberFormatter.formatRounded(rate, 2)
        items.add(WarningItemBean(title, isUp, data))
    }

    private fun addAmountItem(
        items: MutableList<WarningItemBean>,
        title: String,
        amount: Double?,
        isUp: Boolean
    ) {
        // A skipped line leaves the list shorter rather than showing a placeholder.
        if (amount == null || amount.isNaN()) return

        // The amount is divided by 10,000 and followed by the wan string, using Double's default
        // text: 25000.0 gives "2.5" and 30000.0 gives "3.0".
        val data = "${amount / 10_000.0}${getString(R.string.wan)}"
        items.add(WarningItemBean(title, isUp, data))
    }

    private fun confirmDeleteAll(data: List<DzWarnBean?>) {
        showConfirmDialog(
            getString(R.string.act_delete_warning),
            getString(R.string.warning_delete_all)
        ) {
            val ids: ArrayList<Long> = arrayListOf()
            // A null bean or recId adds id 0.
            data.forEach { ids.add(it?.recId ?: 0) }
            // On success the adapter is emptied and a broadcast with a count of 0 is sent.
            deleteWarnings(ids) {
                // Clear
                runOnUiThread { adapter?.replaceItems(arrayListOf<DzWarnBean>()) }

                broadcastDelete(arrayListOf<DzWarnBean>())
            }
        }
    }

    internal fun broadcastDelete(data: List<DzWarnBean>?) {
        val intent = Intent()
        // The extra "arg" carries how many warnings remain after the delete, or 0 when data is
        // null.
        intent.putExtra("arg", data?.size ?: 0)
        intent.action = "action.BROADCAST_DELETE_HISTORY"
        AppUtils.sendBroadcast(this, intent)
    }

    private fun confirmDeleteOne(bean: DzWarnBean, pos: Int) {
        val name = if (ThemeUtil.getLanguageConfig(this) == 6)
            bean.twName ?: ""
        else bean.stockName ?: ""
        val content = String.format(getString(R.string.warning_delete_tip), name)
        showConfirmDialog(
            getString(R.string.act_delete_warning),
            content
        ) {
            deleteWarnings(mutableListOf(bean.recId ?: 0L)) {
                // Works on a copy of the adapter's items; removeAt uses the position captured when
                // the row was bound.
                val items = adapter?.items?.toMutableList()
                items?.removeAt(pos)

                runOnUiThread { adapter?.replaceItems(items ?: arrayListOf()) }

                // The broadcast carries the remaining count, so 3 items before deleting one give
                // 2.
                broadcastDelete(items)
            }
        }
    }

    internal fun deleteWarnings(ids: List<Long>, function: () -> Unit) {
        // function runs only when the view model reports success, and before the success toast; on
        // failure the list is left unchanged.
        viewModel.deleteWarnings(this, ids) { success ->
            if (success) {
                function()

                toast(R.string.hp_str_delete_success)
            } else {
                toast(R.string.hp_str_delete_fail)
            }
        }
    }

    private fun showConfirmDialog(
        title: String,
        message: String,
        function: () -> Unit
    ) {
        val builder = CommonDialog.Builder(this).apply {
            setTitle(title)
            setMessage(message)
            setCancelable(true)
            setNegativeTextRes(R.string.cancel)
            setPositiveTextRes(R.string.confirm)
            setCloseButtonVisible(true)
            setMessageGravity(Gravity.CENTER)
            // Only the positive button runs the action, and any click closes the dialog.
            setClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) function()

                dialog.cancel()
            }
        }

        builder.show()
    }

    override fun onRightAction() {
        // The title bar's clear button asks to delete every warning now in the adapter.
        confirmDeleteAll(adapter?.items ?: arrayListOf())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The stock picked in search is null when the result has no "object" extra, and it is
            // passed on as it is.
            val baseStock: BaseStock? = data?.getParcelableExtra("object")

            DhWarningActivity.launch(this, baseStock)
            // Finishing here means that going back from DhWarningActivity skips this list.
            finish()
        }
    }
}
