/*
 * Shows the stocks of one watch group in an editable, drag-sortable list, with tabs for switching
 * groups. Rows can be selected, deleted, reordered or copied into another group. Start-up runs
 * initData3 and then bindListeners. The manager object is built from the session code and asked
 * for the current group's stocks, with this fragment as listener. Group lists come back through
 * its callback, are posted to the main thread and drawn as tabs once the fragment is resumed.
 * stockList is shared by reference with the adapter, so each change to it is followed by
 * refreshList, and the select-all box is recomputed from each bean's isSelected flag.
 */
package com.cyvivio.app.main.optional.fragment

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.entity.ViewItem
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.util.QuotationUtils
import com.cyvivio.app.main.optional.entity.AddOptionalParam
import com.cyvivio.app.main.optional.entity.NewOptionalGroup
import com.cyvivio.app.main.optional.entity.OptionalBean
import com.cyvivio.app.widget.ScrollTabView
import com.cyvivio.app.widget.UnderlineTextView
import com.cyvivio.app.widget.dialog.CommonDialog
import com.cyvivio.app.widget.drag.DragSortListView
import java.util.LinkedList
import unnamed.OptionalCallback
import unnamed.OptionalDataListener
import unnamed.OptionalGroupManager
import unnamed.Keyed
import unnamed.PrintUtils
import unnamed.ReceiverRegistration
import unnamed.ThreadUtils
import unnamed.UserSessionStore
import unnamed.ViewUtils
import unnamed.ViewUtils2

class OptionalSelectFragment : BaseFragment2(), OptionalDataListener {
    private var listView: DragSortListView? = null
    private var selectAllRow: View? = null
    private var selectAllBox: CheckBox? = null
    private var deleteButton: TextView? = null
    private var addButton: View? = null
    private var groupTabs: ScrollTabView? = null
    private var emptyView: TextView? = null
    /**
     * Id of the group whose stocks are shown. It is set from the arguments, then overwritten by
     * tab selection and by renderGroupTabs. onDataLoaded drops results whose code differs from it.
     */
    private var groupId = 0
    /**
     * One-shot start-up request read from the arguments. When it equals ACTION_SELECT_ALL, the
     * first successful onDataLoaded marks every row selected and then clears it to null, so later
     * loads start unselected.
     */
    private var action: String? = null
    private var adapter: StockEditAdapter? = null
    private var presenter: OptionalGroupManager? = null
    private var deleteReceiver: ReceiverRegistration? = null
    private var addReceiver: ReceiverRegistration? = null
    /**
     * Backing list for the adapter, which holds this same instance. Mutations must therefore
     * happen on the main thread and be followed by refreshList.
     */
    private var stockList = LinkedList<OptionalBean>()
    override fun getLayoutId(): Int {
        return R.layout.activity_optional_list_edit
    }
    /**
     * A failed load leaves an empty list, so refreshList shows the empty view instead of stale
     * rows.
     */
    override fun onFailed(optionalCode: Int) {
        stockList.clear()
        refreshList()
    }
    override fun onLoading(optionalCode: Int) {}

    override fun initData() {
        // Order matters: initData3 creates the presenter and adapter before bindListeners wires
        // the views that call into them.
        initData3()
        bindListeners()
    }

    override fun initViews(view: View?) {
        listView = view?.findViewById(R.id.list_view)
        selectAllBox = view?.findViewById(R.id.select_all_checkbox)
        selectAllRow = view?.findViewById(R.id.select_all_layout)
        deleteButton = view?.findViewById(R.id.delete_button)
        view?.findViewById<RelativeLayout>(R.id.top_actions_layout)
        view?.findViewById<View>(R.id.done_actions_layout)
        addButton = view?.findViewById(R.id.add_button)
        groupTabs = view?.findViewById(R.id.group_tags)
        emptyView = view?.findViewById(R.id.empty_view)
    }

    override fun onDataLoaded(optionalCode: Int, stocks: MutableList<OptionalBean>?, onTop: Boolean) {
        // Results for a group other than the one currently selected, for example after a quick tab
        // switch, are discarded and the list is cleared rather than showing the wrong group.
        if (stocks.isNullOrEmpty() || groupId != optionalCode) {
            stockList.clear()
            refreshList()
            return
        }

        // Reads the one-shot flag before it is cleared on the next line, so only this first load
        // applies select-all.
        val checked = ACTION_SELECT_ALL == action
        stockList.clear()
        action = null
        for (stock in stocks) {
            stock.isSelected = checked
            stockList.add(stock)
        }

        if (checked) {
            updateSelectAllState(stockList)
            selectAllBox?.setChecked(true)
        }

        refreshList()
    }

    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        // With no bundle the id falls back to 0. selectTab then skips loading for ids below 1, but
        // initData3 still requests group 0 once.
        groupId = bundle?.getInt("arg") ?: 0
        action = bundle?.getString("action")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Receivers registered in initData3 are released here. The fields are nulled so a second
        // onDestroyView does not unregister twice.
        deleteReceiver?.unregister()
        deleteReceiver = null
        addReceiver?.unregister()
        addReceiver = null
    }

    private fun initData3() {
        val accountId = UserSessionStore.getSessionCode(context)

        this.presenter = OptionalGroupManager(accountId, object: OptionalCallback {
            override fun onStocksLoaded(
                accountId: Int,
                result: List<SimpleStock>,
                optionalCode: Int,
                optionalMessage: String?
            ) {
                // A non-zero code means the operation failed, so the list and selection are left
                // as they are.
                if (optionalCode != 0) return
                // With insert false, every local row whose key appears in result is deselected and
                // removed from stockList.
                applyStockChanges(result, false)
                post2 {
                    updateSelectAllState(getSelectedBeans())
                }
            }

            override fun onGroupsLoaded(
                list: MutableList<NewOptionalGroup>,
                netCode: Int,
                netMessage: String?
            ) {
                // The group list is handed to ThreadUtils.execute and then posted back to the main
                // thread by updateGroups before any view is touched.
                ThreadUtils.execute {
                    updateGroups(list)
                }
            }
        })
        // Asks for the stocks of the initial group, passing this fragment as the
        // OptionalDataListener.
        presenter?.sortGroupByName(groupId, this)

        adapter = StockEditAdapter(mActivity, stockList)
        listView?.setAdapter(adapter)
        // Adding or deleting a group elsewhere triggers syncGroups, which refreshes the tabs
        // through onGroupsLoaded.
        deleteReceiver = ReceiverRegistration.register(context, { context, intent ->
            presenter?.syncGroups()
        }, "action.DELETE_OPTIONAL_GROUP")

        addReceiver = ReceiverRegistration.register(context, { context, intent ->
            presenter?.syncGroups()
        }, "action.ADD_OPTIONAL_GROUP")
        presenter?.syncGroups()
    }
    private fun bindListeners() {
        groupTabs?.setOnItemSelectedListener { parent, item, position ->
            selectTab(item.name, item.intId, position, parent)
        }

        selectAllRow?.setOnClickListener {
            // A tap on the row does not reach the checkbox, so the box is flipped by hand here
            // before applying its new state to every bean.
            val checked: Boolean = selectAllBox?.isChecked ?: false
            selectAllBox?.isChecked = !checked
            setAllSelected(selectAllBox?.isChecked ?: false)
            updateSelectAllState(stockList)
        }
        selectAllBox?.setOnClickListener {
            // A tap on the box itself has already toggled it, so its current state is applied as
            // is, without flipping again.
            setAllSelected(selectAllBox?.isChecked ?: false)
            updateSelectAllState(stockList)
        }

        // After a drag ends, the row is moved locally and the whole new order is sent to the
        // presenter.
        listView?.setDropListener(DragSortListView.DropListener { from, to ->
            moveStockAndSync(from, to)
        })

        addButton?.setOnClickListener {
            val beans = getSelectedBeans()
            if (beans.isNotEmpty()) {
                // A default group id of -1 means none is set, so the current group is passed in
                // its place.
                val defaultGroupId = OptionalGroupManager.service.getDefaultGroupId()
                val params = OptionalGroupManager.service.getAddOptionalParams(groupId, beans)
                OptionalGroupManager.service.showCreateGroupAndAddStocks(
                    context!!,
                    groupId,
                    if (defaultGroupId == -1) groupId else defaultGroupId,
                    params,
                    object : OptionalCallback {
                        override fun onResult(
                            successCount: Int,
                            totalCount: Int,
                            stocks: MutableList<AddOptionalParam>,
                            optionalCode: Int,
                            optionalMessage: String?
                        ) {
                            if (optionalCode != 0) return
                            // When every stock was added (successCount == totalCount), the matched
                            // rows are deselected and moved to the end. On a partial result they
                            // are dropped from the local list instead.
                            applyStockChanges(stocks, successCount == totalCount)
                            post2 {
                                updateSelectAllState(getSelectedBeans())
                            }
                        }
                    })
            } else {
                showToast(getString(R.string.miss_optional))
            }
        }

        deleteButton?.setOnClickListener { onDeleteClick() }
    }

    private fun renderGroups(groups: List<NewOptionalGroup>?) {
        renderGroupTabs(groups)
    }

    private fun handleGroups(groups: List<NewOptionalGroup>) {
        // Views are only touched while resumed. Otherwise the same list is retried every 200 ms
        // until the fragment is resumed.
        if (resumed) {
            renderGroups(groups)
            PrintUtils.log.d("自选", "分组数：" + groups.size)
        } else {
            postWithDelay({ handleGroups(groups) }, 200)
        }
    }

    private fun updateGroups(groups: List<NewOptionalGroup>) {
        post2 {
           handleGroups(groups)
        }
    }

    private fun onDeleteClick() {
        val beans = getSelectedBeans()
        if (beans.isEmpty()) {
            showToast(getString(R.string.miss_optional))
        } else {
            showDeleteConfirm(beans)
        }
    }

    private fun showDeleteConfirm(beans: List<OptionalBean>) {
        val builder = CommonDialog.Builder(mActivity)
            .setTitle(getString(R.string.delete_many_stocks))
            .setMessageGravity(Gravity.CENTER)
            .setNegativeTextRes(R.string.cancel)
            .setPositiveTextRes(R.string.delete)
            .setDividerVisible(false)
        // Only the positive button deletes. Cancel or dismiss leaves the selection untouched.
        builder.setClickListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                deleteStocks(beans)
            }
        }
        builder.show()
    }

    /**
     * Returns new beans carrying only marketId, name and code of each selected row, not the rows
     * themselves. Callers use them as lookup keys and presenter parameters.
     */
    private fun getSelectedBeans(): List<OptionalBean> {
        val beans: MutableList<OptionalBean> = ArrayList()
        for (i in stockList.indices) {
            if (stockList[i].isSelected) {
                val stock = stockList[i]
                val bean = OptionalBean().apply {
                    marketId = stock.marketId
                    name = stock.name
                    code = stock.code
                }
                beans.add(bean)
            }
        }
        return beans
    }

    private fun selectTab(name: String?, groupId: Int, position: Int, view: View?) {
        // Updated before loading so that onDataLoaded accepts only results for this group.
        this.groupId = groupId
        // An empty list unchecks the select-all box while the new group loads.
        updateSelectAllState(emptyList())
        if (groupId >= 1) {
            loadGroupStocks(groupId)
        }
        // Every tab is reset to regular 13 sp, then only the chosen tab view is made bold at 14
        // sp.
        groupTabs?.getTabs()?.forEach {
            it.typeface = Typeface.create(Typeface.DEFAULT, 0)
            it.textSize = 13.0f
        }
        val tv = view as? UnderlineTextView
        tv?.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        tv?.textSize = 14.0f
    }

    private fun loadGroupStocks(groupId: Int) {
        presenter?.sortGroupByName(groupId, this)
    }

    private fun renderGroupTabs(groups: List<NewOptionalGroup>?) {
        // A null or empty group list leaves the existing tabs as they are.
        if (groups == null || groups.isEmpty()) return

        if (resumed) {
            val tabInfo: MutableList<ViewItem> = ArrayList()
            var selectedIndex = 0
            // Keeps the current group selected if it still exists, otherwise index 0. For ids
            // [1,5,9] and groupId 5 the index is 1. For groupId 7 it stays 0 and groupId becomes
            // 1.
            for ((i, group) in groups.withIndex()) {
                if (group.id == groupId) {
                    selectedIndex = i
                }
                // A group with an empty or null name gets a blank tab. The id is stored as a
                // string in the ViewItem.
                tabInfo.add(ViewItem.createItem(if (TextUtils.isEmpty(group.name)) "" else group.name!!, group.id.toString(), false))
            }
            groupTabs?.setTabs(tabInfo) { parent, item, position ->
                selectTab(item.name, item.intId, position, parent)
            }
            groupTabs?.setCurrentItem(selectedIndex)
            groupId = groups[selectedIndex].id
            val name = if (groups[selectedIndex].name != null) groups[selectedIndex].name else ""
            // Selecting the tab in code also reloads that group's stocks and applies the tab
            // styling, just as a user tap would.
            selectTab(name, groups[selectedIndex].id, selectedIndex, groupTabs?.getTabAt(selectedIndex))
        } else {
            // When not yet resumed, the whole render is retried after 500 ms through renderGroups.
            postWithDelay({ renderGroups(groups) }, 500)
        }
    }

    private fun updateSelectAllState(beans: List<OptionalBean>?) {
        getString(R.string.delete)
        // Null or empty input always unchecks the box.
        if (beans.isNullOrEmpty()) {
            post2 { selectAllBox?.isChecked = false }
            return
        }

        val size = beans.size
        var selectedCount = 0
        for (bean in beans) {
            if (bean.isSelected) {
                ++selectedCount
            }
        }

        // The count is copied into a val so the posted lambda reads a fixed value. The box is
        // checked only when every bean is selected: 3 of 3 checks it, while 2 of 3 or 0 of 3
        // unchecks it.
        val count = selectedCount
        post2 {
            if (count > 0) {
                selectAllBox?.setChecked(size == count)
            } else {
                selectAllBox?.setChecked(false)
            }
        }
    }

    private fun onStockTapped(stock: BaseStock?) {}

    private fun setAllSelected(selected: Boolean) {
        // An empty list has nothing to mark, so no refresh is posted.
        if (stockList.size == 0) return
        val length = stockList.size
        for (i in 0 until length) {
            stockList[i].isSelected = selected
        }
        refreshList()
    }

    private fun deleteStocks(beans: List<OptionalBean>) {
        // Converts the selected beans to SimpleStock and asks the presenter to remove them from
        // the current group in one call.
        val stocks: MutableList<SimpleStock> = java.util.ArrayList<SimpleStock>()
        for (bean in beans) {
            stocks.add(bean.simpleStock)
        }
        presenter?.removeStocks(groupId, stocks)
    }

    fun removeStock(position: Int) {
        val stock = stockList[position]
        // The presenter is asked to drop the stock from the group, and the row is then moved to
        // the front of the local list and redrawn.
        presenter?.removeStock(groupId, stock.simpleStock)
        moveStock(position, 0)
    }

    private fun moveStockAndSync(from: Int, to: Int) {
        // Example: [A,B,C] moved from 0 to 2 removes A giving [B,C], then inserts it at 2 giving
        // [B,C,A]. The full new order plus from and to go to addStocksAt.
        moveStock(from, to)
        val stocks = ArrayList<SimpleStock>()
        for (stock in stockList) {
            stocks.add(stock.simpleStock)
        }
        presenter?.addStocksAt(groupId, stocks, from, to)
    }

    private fun moveStock(from: Int, to: Int) {
        // Removes before inserting, so to is an index into the shortened list.
        val temp = stockList[from]
        stockList.removeAt(from)
        stockList.add(to, temp)
        refreshList()
    }

    private fun refreshList() {
        post2 {
            // Skipped until initViews and initData3 have set both the list view and the adapter.
            // The empty view shows only when stockList has no rows.
            if (listView != null && adapter != null) {
                adapter?.notifyDataSetChanged()
                val visibility = if (stockList.isEmpty()) View.VISIBLE else View.GONE
                emptyView?.visibility = visibility
            }
        }
    }

    /**
     * 从列表中取出与source匹配的股票并取消选中，insert为true时将其移到列表末尾
     */
    private fun applyStockChanges(source: List<Keyed>, insert: Boolean) {
        // Runs on the main thread because stockList is also read by the adapter. Matching is by
        // each row's key against the keys grouped from source.
        post2 {
            val grouped = QuotationUtils.groupByKey(source)
            val removals: MutableList<OptionalBean> = ArrayList()
            for (stock in stockList) {
                val found = grouped[stock.key]
                if (found != null) {
                    removals.add(stock)
                    stock.isSelected = false
                }
            }
            // Example: rows [A,B,C,D] with source holding B and D give removals [B,D]. The list
            // becomes [A,C], and with insert it becomes [A,C,B,D].
            stockList.removeAll(removals)
            if (insert) {
                stockList.addAll(removals)
            }
            refreshList()
        }
    }

    /**
     * Wraps the fragment's stockList by reference and calls back into the fragment for selection
     * state and removal, which is why it is an inner class.
     */
    inner class StockEditAdapter(context: Context?, private val stocks: List<OptionalBean>) : BaseAdapter() {

        private var inflater: LayoutInflater? = null

        init {
            inflater = LayoutInflater.from(context)
        }

        override fun getItem(position: Int): OptionalBean {
            return stocks[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return stocks.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View
            val holder: ViewHolder
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered. Its child views are
                // cached in a ViewHolder stored as the tag.
                view = inflater!!.inflate(R.layout.optional_list_edit_item, null)

                holder = ViewHolder()
                holder.checkBox = view.findViewById(R.id.select)
                holder.nameView = view.findViewById(R.id.stock_name)
                holder.codeView = view.findViewById(R.id.stock_code)
                holder.deleteIcon = view.findViewById(R.id.delete_icon)
                holder.spareIcon = view.findViewById(R.id.spare_icon)
                holder.detailIcon = view.findViewById(R.id.detail_icon)
                holder.removeButton = view.findViewById(R.id.remove_button)
                holder.spareView = view.findViewById(R.id.spare_view)
                holder.detailButton = view.findViewById(R.id.detail_button)
                holder.rowView = view.findViewById(R.id.item_view)
                holder.markIcon = view.findViewById(R.id.mark_view)

                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            // An out-of-range position falls back to an empty bean rather than crashing the row.
            val bean: OptionalBean = try {
                stocks[position]
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
                OptionalBean()
            }

            if (holder.nameView != null) {
                holder.nameView?.text = bean.name
            }

            ViewUtils.adjustTextSize(holder.nameView, 16f)

            // A null code becomes empty text.
            var code = bean.code
            if (code == null) {
                code = ""
            }

            //该市场优先显示交易代码
            if (MarketUtils.isUs(bean.marketId) && !TextUtils.isEmpty(bean.tradeCode)) {
                code = bean.tradeCode
            }

            // Everything from the first dot is dropped, so "ABC.X" is shown as "ABC". A code with
            // no dot is shown whole.
            if (!TextUtils.isEmpty(code) && code.contains(".")) {
                val index = code.indexOf(".")
                code = code.substring(0, index)
            }

            if (holder.codeView != null) {
                holder.codeView?.text = code
            }

            // A missing row passes null to getMarketIconRes.
            holder.markIcon?.setImageResource(ViewUtils2.getMarketIconRes(try {
                    stocks[position].mark
                } catch (e: IndexOutOfBoundsException) {
                    null
                }))

            // The listener is cleared before setting the checked state. Otherwise a recycled row
            // would write this bean's state into the bean it showed before.
            holder.checkBox?.setOnCheckedChangeListener(null)
            holder.checkBox?.isChecked = bean.isSelected
            holder.checkBox?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                bean.isSelected = isChecked
                updateSelectAllState(stocks)
            })

            // Both the delete icon and the remove button remove the row at this position.
            holder.deleteIcon?.setOnClickListener {
                removeStock(position)
            }

            holder.removeButton?.setOnClickListener {
                removeStock(position)
            }

            // Both detail targets call onStockTapped, whose body is empty.
            holder.detailIcon?.setOnClickListener {
                onStockTapped(bean)
            }

            holder.detailButton?.setOnClickListener { onStockTapped(bean) }

            holder.rowView?.setOnClickListener {
                val checked: Boolean = holder.checkBox?.isChecked ?: false
                // Flipping the box also fires the checked listener set above, which updates the
                // bean and the select-all state too.
                holder.checkBox?.isChecked = !checked
                bean.isSelected = !checked
                updateSelectAllState(stocks)
            }

            return view
        }

        inner class ViewHolder {
            var checkBox: CheckBox? = null
            var nameView: TextView? = null
            var codeView: TextView? = null
            var deleteIcon: ImageView? = null
            var spareIcon: ImageView? = null
            var detailIcon: ImageView? = null
            var removeButton: View? = null
            var detailButton: View? = null
            var spareView: View? = null
            var rowView: View? = null
            var markIcon: ImageView? = null
        }

    }

    companion object {
        /**
         * Value of the "action" argument that selects every row on first load.
         */
        private const val ACTION_SELECT_ALL = "select_all"
    }
}
