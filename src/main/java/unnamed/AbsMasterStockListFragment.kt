/*
 * Abstract list fragment that shows quote rows filtered by a subclass and capped at maxCount
 * unless showAll is set. refreshData2 registers observers on the view model. Each emitted list is
 * filtered on a background dispatcher and trimmed. On the main thread handleLoadedList then stores
 * the full list, reports counts to the parent's Interaction, and either re-applies a local sort or
 * dispatches the rows. Columns 51, 52 and 54 are sorted locally over dataList2; any other column
 * is sent back to the view model with sortParams. Dispatched lists reach the base list through
 * onUpdateDataList and appendItems.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment
import com.cyvivio.app.main.market.block.ui.DhQuoteCellBinder
import com.cyvivio.app.main.market.block.ui.ListItemDecorator
import com.cyvivio.app.main.market.master.entity.MasterQuotationBean
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import com.cyvivio.util.ListSorter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.CellView
import net.valvarex.quote.list.ListCell
import net.valvarex.quote.sdk.SortParams

abstract class AbsMasterStockListFragment : AbsStockQuoteFragment<MasterQuotationBean>() {
    /**
     * Callbacks to the parent fragment, bound in onAttach only when the parent implements this
     * interface.
     */
    interface Interaction {

        /**
         * 显示列表 item 数
         */
         fun onListCountChanged(poolCategory: Int?, itemCount: Int, maxCount: Int)

        /**
         *列表清除回调
         */
         fun onListCleared(poolCategory: Int?)

    }

    /**
     * Stays null when the parent does not implement Interaction; every call uses ?., so counts and
     * clears are then simply not reported.
     */
    private var interaction: Interaction? = null
    /**
     * When false, the displayed list is cut to the first maxCount entries of the filtered list.
     */
    var showAll = false

    /**
     * Size of the displayed (possibly capped) list from the last non-empty load.
     */
    var totalCount = 0

    var pendingLoad = false
    var viewCache30: MutableMap<Int, View> = LinkedHashMap()
    protected val viewModel: MasterStockViewModel by viewModels { MasterViewModelFactory() }
    /**
     * Passed unchanged to every Interaction callback and written to the load log.
     */
    var poolCategory: Int? = -1
    /**
     * Shared, mutated sort state: every header click sets desc, and only server-sorted columns set
     * sortField; requestSortedData passes it to loadQuotations.
     */
    protected val sortParams =
        SortParams(
            null,
            false,
            0,
            1000
        )
    protected var initialLoad = true

    abstract val maxCount: Int
    /**
     * Called inside a Dispatchers.Default coroutine, so implementations must not touch views.
     */
    abstract fun filterList(masterQuotationBeans: List<MasterQuotationBean>): List<MasterQuotationBean>

    /**
     * Full filtered list of the last load, kept in the current local sort order; it is the source
     * for local sorts and for requestSortedData.
     */
    private val dataList2: MutableList<MasterQuotationBean> = ArrayList()
    /**
     * -1 means no local column sort is active, so new loads are dispatched in arrival order.
     */
    private var sortColumn3 = -1
    protected var searchKey = ""


    /**
     * Runs on the main thread. Example: 120 filtered rows, maxCount 100 and showAll false give
     * totalCount 100 and onListCountChanged(category, 120, 100).
     */
    private fun handleLoadedList(
        fullList: List<MasterQuotationBean>,
        displayList: List<MasterQuotationBean>
    ) {
        totalCount = displayList.size
        interaction?.onListCountChanged(poolCategory, fullList.size, maxCount)
        replaceDataList(fullList)
        // Re-sorting here keeps the user's chosen local column order across periodic refreshes.
        if (sortColumn3 != -1) {
            sortByColumn(sortColumn3, sortParams.desc)
        } else {
            dispatchList(displayList)
        }
        Logger.d(
            "NewStockQuoteFrag",
            "选股池类别：" + poolCategory + ", 数据量：" + fullList.size
        )
    }


    /**
     * Returns true only for the locally sortable columns 51, 52 and 54, replacing dataList2 with
     * the sorted result; false tells onCellStateChanged to fall back to a view-model sort.
     */
    private fun sortByColumn(column: Int, desc: Boolean): Boolean {
        sortParams.desc = desc
        sortColumn3 = column
        if (column == 51) {
            // 最高涨幅列
            replaceDataList(
                ListSorter.sortByDouble(dataList2, desc, MaxRiseSelector())
            )
            // toList hands the UI thread a copy, so later clear/addAll on dataList2 cannot change
            // the list being shown.
            dispatchList(dataList2.toList())
            return true
        } else if (column == 52) {
            replaceDataList(
                ListSorter.sortByDouble(dataList2, desc, Price2Selector())
            )
            dispatchList(dataList2.toList())
            return true
        } else if (column == 54) {
            // 选股时间列
            replaceDataList(
                ListSorter.sortByLong(
                    dataList2,
                    desc,
                    TimeSelector()
                )
            )
            dispatchList(dataList2.toList())
            return true
        }
        return false
    }

    /**
     * Empties the stored rows, shows an empty list and notifies the parent with the current
     * poolCategory.
     */
    fun resetList() {
        dataList2.clear()
        dispatchList(emptyList())
        interaction?.onListCleared(poolCategory)
    }

    protected open fun dispatchList(list: List<MasterQuotationBean>) {
        postOnMainThread { updateList(list) }
    }

    /**
     * Observers use this fragment as lifecycle owner.
     */
    private fun observeQuoteList() {
        viewModel.masterListLiveData.observe(
            this
        ) { quoteList ->
            // 在后台线程过滤数据
            lifecycleScope.launch(Dispatchers.Default) {
                val list = filterList(quoteList)
                if (list.isNotEmpty()) {
                    // 显示用的数据
                    val displayList = if (!showAll) {
                        try {
                            val temp = list.toMutableList()
                            val iterator = temp.iterator()
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                // Keeps items whose first index is below maxCount; for example,
                                // maxCount 3 keeps indices 0, 1 and 2.
                                if (temp.indexOf(item) > maxCount - 1) {
                                    iterator.remove()
                                }
                            }
                            temp
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            list
                        }
                    } else {
                        list
                    }

                    withContext(Dispatchers.Main) { handleLoadedList(list, displayList) }
                } else {
                    // An empty filter result clears the list and triggers onListCleared rather
                    // than handleLoadedList.
                    withContext(Dispatchers.Main) { resetList() }
                }
                if (initialLoad) initialLoad = false
            }
            // Cleared as soon as the coroutine is launched, before filtering has finished.
            pendingLoad = false
        }
    }

    /**
     * A null or empty input leaves dataList2 empty.
     */
    private fun replaceDataList(list: List<MasterQuotationBean>?) {
        dataList2.clear()
        if (list != null && !list.isEmpty()) {
            dataList2.addAll(list)
        }
    }

    /**
     * An empty list calls refreshList instead of appending rows.
     */
    private fun updateList(list: List<MasterQuotationBean>) {
        if (list.isEmpty()) {
            refreshList()
        } else {
            onUpdateDataList(list, 0, "")
        }
    }

    override fun refreshData2() {
        super.refreshData2()
        restoreListLayout()
        setLoading(false)

        titleBar.setEmptyTextRes(R.string.new_stock_quote)
        observeQuoteList()
        viewModel.errorLiveData
            .observe(this) { message -> showStatusMessage(message) }

    }

    private fun showStatusMessage(message: String?) {
        showToastLater(message)
    }

    /**
     * Sends a snapshot of dataList2 together with sortParams; results come back through
     * masterListLiveData.
     */
    protected fun requestSortedData() {
        viewModel.loadQuotations(dataList2.toList(), sortParams)
    }

    /**
     * sortValue "D" means descending, and any other value means ascending.
     */
    override fun onCellStateChanged(titleCell: ListCell, sortValue: String, column: Int) {
        super.onCellStateChanged(titleCell, sortValue, column)
        val desc = sortValue == "D"
        if (!sortByColumn(column, desc)) {
            // Clearing the local column stops handleLoadedList from re-sorting locally over the
            // server order.
            sortColumn3 = -1
            val field = QuoteFieldUtils.fieldByCode(column)
            sortParams.desc = desc
            sortParams.sortField = field
            requestSortedData()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        interaction = if (parentFragment is Interaction) parentFragment as Interaction else null
    }

    override fun getSortMode(): IndexCacheType {
        return IndexCacheType.MASTER_SELECTED
    }

    override val intervalTime: Long get() {
        return 3000
    }

    override fun isFooterAlwaysShown(): Boolean {
        return false
    }

    override fun getPageSize(): Int {
        return 1000
    }

    override fun getIsStartFun(): Boolean {
        return true
    }

    override val startTime: Long get() {
        return 3000
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache30.clear()
    }

    override fun getTitleHeight(): Int = ViewUtils2.dpToPx(60)

    override fun getFirstDrawable(): Drawable? =
        ViewUtils.getDrawable(requireContext(), R.drawable.shape_search_market_header)


    override fun reloadListView() {
    }

    /**
     * code and msg are ignored; rows are posted to the main thread before being appended.
     */
    override fun onUpdateDataList(data: List<MasterQuotationBean>, code: Int, msg: String?) {
        postOnMainThread { submitListUpdate(data)  }
    }

    private fun submitListUpdate(data: List<MasterQuotationBean>) {
        appendItems(data, false, null)
    }

    override fun loadRange(start: Int, end: Int) {
    }

    override fun onRefresh() {
    }

    override fun onListScrollSettled() {

    }

    override fun resetTitleBar() {
    }

    /**
     * A type click of 51, the same code as the locally sorted maximum-rise column, opens an
     * explanatory tip dialog.
     */
    override fun createBodyCell(context: Context?, key: String?, column: Int): CellView {
        val view = super.createBodyCell(context, key, column)
        val cellView: View = view.getCellView()
        ListItemDecorator.bindTypeClick(requireContext(), column, cellView) { type ->
            if (type == 51) {
                ListItemDecorator.showTipDialog(
                    requireContext(),
                    requireContext().getString(R.string.tip_zgzf_title),
                    requireContext().getString(R.string.tip_zgzf_subtitle),
                    requireContext().getString(R.string.tip_zgzf)
                )
            }
        }

        return view
    }

    override fun onCellBind(
        v: CellView?,
        data: MasterQuotationBean,
        row: Int,
        column: Int,
        key: String?,
        targetDataCell: CellStyle,
        mode: Int
    ) {
        // Column -1 attaches the whole entity to the cell's dataTag; other columns are filled from
        // the column index resolved by key.
        if (column == -1) {
            // 把整个实体挂到 item 上
            targetDataCell.dataTag = data
        } else {
            DhQuoteCellBinder
                .fillMasterCell(requireContext(), getColumnIndex(key), targetDataCell, data)
        }
    }

    /**
     * A null maxRise sorts as 0.0.
     */
    private class MaxRiseSelector : Function1<MasterQuotationBean, Double> {
        override fun invoke(p1: MasterQuotationBean): Double {
           return p1.maxRise ?: 0.0
        }
    }

    /**
     * A null time is parsed as an empty string with the given pattern.
     */
    private class TimeSelector : Function1<MasterQuotationBean, Long> {
        override fun invoke(p1: MasterQuotationBean): Long {
           return DateTimeUtils.parseDayInPattern(p1.time ?: "", "yyyy-MM-dd HH:mm:ss")
        }
    }

    /**
     * A null price_2 sorts as 0.0.
     */
    private class Price2Selector : Function1<MasterQuotationBean, Double> {
        override fun invoke(p1: MasterQuotationBean): Double {
            return p1.price_2 ?: 0.0
        }
    }

}
