/*
 * Base page for a horizontally scrolling stock quote table with a fixed first column and columns
 * the user can choose and reorder. Saved column choices are read for the page's getSortTag into
 * headerItems, and loadTitles returns them in place of the default titles. Broadcasts registered
 * in refreshData2 either rebuild the columns at once ("head_change") or save an edit and defer the
 * rebuild to the next onResume ("head_edit"). A CleanDataScheduler created in restoreShowState
 * follows the fragment lifecycle and runs onScheduledRefresh on each tick unless the list is
 * scrolling. Subclasses supply the sort tag, cell factories, colours and basic-list mode.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cyvivio.app.R
import com.cyvivio.app.base.CleanDataScheduler
import com.cyvivio.app.base.ScheduleConfig
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.dh.entity.SortHeadBean
import com.cyvivio.app.main.market.dh.entity.SortHeadItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.valvarex.quote.list.CellView
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.DelegatingCellView
import net.valvarex.quote.list.HeaderCell
import net.valvarex.quote.list.ListCell
import net.valvarex.quote.list.QuoteListAdapter
import net.valvarex.quote.list.QuoteListPage
import net.valvarex.quote.list.QuoteRow
import net.valvarex.quote.list.QuoteRowOtherCellLayout
import net.valvarex.quote.list.QuoteTableAdapter
import net.valvarex.quote.list.TableDataSource
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.entity.Quotation
import unnamed.ClickThrottle
import unnamed.DebouncedClickListener
import unnamed.IndexCacheType
import unnamed.PrintUtils
import unnamed.ReceiverRegistration
import unnamed.SortHeadStore
import unnamed.setAutoSizeRange
import unnamed.ViewUtils
import unnamed.ViewUtils2

/**
 * As a ScheduleConfig it supplies the scheduler's tick runnable, intervalTime 3000 and startTime
 * 5000; both getIsAfterHoursFun and getIsStartFun return false.
 */
abstract class AbsStockQuoteFragment<T> : QuoteListPage<T, Any>(), ScheduleConfig {

    /**
     * Filled by checkParentCallback during refreshData2; while it is null, header scroll events go
     * only to the superclass.
     */
    private var scrollCallback: ScrollCallback? = null
    /**
     * Created and started in restoreShowState, stopped and cleared in onDestroyView, so every
     * lifecycle call on it uses a safe call and does nothing outside that span.
     */
    private var sortHeadHelper: CleanDataScheduler? = null
    /**
     * Set in refreshData2 and unregistered in onDestroyView.
     */
    private var headChangeReceiver: ReceiverRegistration? = null
    private var changeTitleListener: HeaderChangeListener? = null

    /**
     * Changed only by setLoading2 and cleared after each update, error or empty result; it is
     * separate from the superclass isLoading().
     */
    private var loading2 = false    // 加载状态

    /**
     * Set by onHeadEdited after an edit is saved and cleared by onResume before it reloads the
     * columns.
     */
    private var headerItemsDirty = false   // 是否需要刷新列头

    /**
     * Saved column lists are stored per tag; every read and write here passes getSortTag() or a
     * tag already matched against it.
     */
    private var sortHeadStore = SortHeadStore()
    /**
     * When this is empty, loadTitles falls back to the superclass titles.
     */
    private var headerItems: MutableList<HeaderCell> = mutableListOf()

    /**
     * Receives the header row's scroll-limit and scroll-stop events, forwarded from
     * onHeaderScrollLimit and onHeaderScrollStop.
     */
    interface ScrollCallback {
        fun onScrollLimit(arriveLeft: Boolean, arriveRight: Boolean)
        fun onScrollStop()
    }

    /**
     * onHeaderEdited fires after an edit is saved; onHeaderChanged fires after the table is
     * rebuilt and receives the new column list.
     */
    interface HeaderChangeListener {
        /**
         * 修改了列头的值
         */
        fun onHeaderEdited()

        /**
         * 改变了列头信息
         */
        fun onHeaderChanged(list: MutableList<HeaderCell>)
    }

    /**
     * Selection repaints the row with the title background, so a selected row shows no highlight
     * colour.
     */
    override fun onRowSelected(row: QuoteRow?, item: T?, pos: Int) {
        // 保持行背景颜色
        row?.setBackgroundColor(titleBackground)
    }

    /**
     * Does nothing when quotation is null; code is turned into a column index by getColumnIndex
     * before the cell is filled.
     */
    protected fun fillCellData(targetDataCell: CellStyle, code: String?, quotation: Quotation?) {
        if (quotation != null) {
            DhQuoteCellBinder.fillQuotationCell(requireContext(), getColumnIndex(code), targetDataCell, quotation)
        }
    }

    override fun bindRow(quoteRow: QuoteRow?, item: T, row: Int) {
    }

    override fun bindRowEnd(quoteRow: QuoteRow?, item: T, row: Int) {
    }

    /**
     * The fixed first cell is bound as column -1, so subclasses handle both in bindCell/onCellBind.
     */
    override fun bindFirstCell(cellView: CellView?, item: T, rowPos: Int, outsideHeader: String?, style: CellStyle, dataHeaderFirstColIdx: Int) {
        // The -1 is passed on as subIndex and reaches onCellBind as column, which is how it
        // recognises the fixed first cell.
        bindCell(cellView, item, rowPos, -1, outsideHeader, style, dataHeaderFirstColIdx)
    }

    override fun bindCell(cellView: CellView?, item: T, rowIndex: Int, subIndex: Int, cellText: String?, style: CellStyle, columnIndex: Int) {
        // Exists only so subclasses override onCellBind rather than bindCell.
        onCellBind(cellView, item, rowIndex, subIndex, cellText, style, columnIndex)
    }

    /**
     * Column -1 is the fixed first cell: it carries the row item as its tag. Other columns of a
     * Quotation row are filled from the column named by cellText.
     */
    open fun onCellBind(cellView: CellView?, data: T, row: Int, column: Int, cellText: String?, targetDataCell: CellStyle, columnIndex: Int) {
        if (column == -1) {
            targetDataCell.dataTag = data
        } else if (data is Quotation) {
            fillCellData(targetDataCell, cellText, data)
        }
    }

    /**
     * Runs the superclass refresh first, then restyles the header and cells, resolves the scroll
     * callback, sets icons and footer styling, and registers the header broadcasts.
     */
    override fun refreshData2() {
        super.refreshData2()

        setupHeader()

        setLogEnabled(false)
        val textColor = getTextColor()

        setCellStyle(getTitleColor(), textColor, 14f, Gravity.CENTER)

        // hasFooter reads adapterCount at this moment, so footer dividers show only if rows were
        // already present.
        listView.setHeaderDividersEnabled(hasHeaderDividers())
        listView.setFooterDividersEnabled(hasFooter())

        checkParentCallback()

        val firstDrawable: Drawable? = getFirstDrawable()
        val secondDrawable: Drawable? = getSecondDrawable()
        val tailDrawable: Drawable? = getTailDrawable()
        titleBar.setIcons(tailDrawable, firstDrawable, secondDrawable)
        titleBar.setEmptyTextRes(R.string.empty)

        // The loading and error texts are pushed down by 20dp of top padding.
        val leftText = titleBar.loadingText
        if (leftText != null) {
            leftText.setPadding(0, ViewUtils.dpToPx(context, 20f), 0, 0)
        }

        val rightText = titleBar.errorText
        if (rightText != null) {
            rightText.setPadding(0, ViewUtils.dpToPx(context, 20f), 0, 0)
        }

        val refreshView: TextView? = listView.footer.getTextView()
        if (refreshView != null) {
            refreshView.setTextSize(14f)
            refreshView.setTextColor(Color.parseColor("#C6C6C6"))
        }

        refreshLayout.setColorSchemeColors(ViewUtils.getColor(context, R.attr.btn_main_normal))

        // Intents with no action are ignored. A "head_change" string tag goes to reloadHeader,
        // which drops tags that differ from getSortTag(). A "head_edit" SortHeadBean goes to
        // onHeadEdited.
        headChangeReceiver =
            ReceiverRegistration.register(
                context,
                { _, intent ->
                    val action = intent.action ?: return@register
                    when (action) {
                        "head_change" -> reloadHeader(intent.getStringExtra("arg"))
                        "head_edit" -> onHeadEdited(intent.getSerializableExtra("arg") as SortHeadBean?)
                        else -> Unit
                    }
                },
                "head_change",
                "head_edit"
            )

        listView.onItemClickListener = null
        listView.setNestedScrollingEnabled(isNestedScrolling())
    }

    override fun showRows(stockList: List<Any>) {

    }

    override fun requestData() {
    }

    fun isLoading2(): Boolean {
        return loading2
    }

    /**
     * Scrolls to the top only when paging has ended and the adapter holds exactly one page: 40
     * rows with hasMore false scrolls, 35 rows do not.
     */
    override fun onDataAppended(data: MutableList<T>?, hasMore: Boolean) {
        super.onDataAppended(data, hasMore)
        if (!hasMore && adapterCount == getPageSize()) {
            scrollToTopLater()
        }
    }

    /**
     * Null cells are skipped. Each ListCell gets a 1dp right padding value and starts with the
     * neutral trend icon until bound.
     */
    override fun onCellCreated(cellView: CellView?, isTitle: Boolean) {
        if (cellView == null) {
            return
        }

        if (cellView is ListCell) {
            cellView.setPadding(-1, -1, ViewUtils.dpToPx(context, 1f), -1)

            val iconView = cellView.iconView
            if (iconView != null) {
                iconView.setImageResource(neutralIconRes)
            }
        }

    }

    /**
     * The title row is 52dp tall, converted with the screen density.
     */
    override fun getTitleHeight(): Int {
        return ViewUtils2.dpToPx(52)
    }

    override fun onPause() {
        super.onPause()
        sortHeadHelper?.pause()
    }

    override fun onHeaderScrollLimit(layout: QuoteRowOtherCellLayout?, hitLeft: Boolean, hitRight: Boolean) {
        super.onHeaderScrollLimit(layout, hitLeft, hitRight)
        scrollCallback?.onScrollLimit(hitLeft, hitRight)
    }

    override fun onHeaderScrollStop(layout: QuoteRowOtherCellLayout?, x: Int, y: Int) {
        super.onHeaderScrollStop(layout, x, y)

        scrollCallback?.onScrollStop()
    }

    override fun onResume() {
        super.onResume()
        sortHeadHelper?.resume()

        // 列头有修改时重新加载
        if (headerItemsDirty) {
            headerItemsDirty = false
            reloadHeader(getSortTag())
        }
    }

    override fun onStart() {
        super.onStart()
        sortHeadHelper?.onAttachHook()
    }

    override fun onStop() {
        super.onStop()
        sortHeadHelper?.onDetachHook()
    }

    /**
     * Each read of this property builds a new Runnable; a tick that fires while the list is
     * scrolling is skipped rather than queued.
     */
    override val runnable: Runnable get() {
        return Runnable {
            if (!isScrolling) {
                onScheduledRefresh()
            }
        }
    }

    protected open fun onScheduledRefresh() {
        PrintUtils.debugLog.debug(javaClass.simpleName, "onScheduled()")
    }

    /**
     * Clicking a header cell opens the column editor through showSortEdit, debounced. A null text
     * becomes an empty label, and the label auto-sizes between 11 and 15.
     */
    override fun createTitleCell(context: Context?, text: String?, pos: Int): CellView {
        val cell = SortHeaderItem({ view: View ->
            view.setOnClickListener(object : DebouncedClickListener() {
                override fun onViewClicked(v: View?) {
                    showSortEdit()
                }
            })
        }, text ?: "", 0, 0, isFirstColumnClickable())
        cell.inflate(this.context)

        val titleView = cell.nameView
        if (null != titleView) {
            titleView.setAutoSizeRange(11, 15)
        }
        return cell
    }

    /**
     * 刷新空缺数据
     */
    fun refreshEmptyList() {
        // Posted to the main thread because it touches footer views and may be called from a
        // background callback.
        postOnMainThread {
            listView.footer.updateVisibility()
            setFooterText(getString(R.string.load_more))
        }
    }

    /**
     * 内容单元格居中显示
     */
    override fun createBodyCell(context: Context?, text: String?, pos: Int): CellView {
        // If the superclass returns a cell that is not a ListCell, that cell is dropped and a
        // plain ListCell is returned instead, without the centring or auto-size.
        val baseCell = super.createBodyCell(context, text, pos)

        val listCell = baseCell as? ListCell
        val container = listCell?.container
        container?.gravity = Gravity.CENTER
        if (null != listCell) {
            val nameView = listCell.nameView
            if (null != nameView) {
                nameView.setAutoSizeRange(11, 15)
            }
        }

        return listCell ?: ListCell()
    }

    /**
     * A NullPointerException from the superclass refresh is logged and swallowed, so the header
     * restyle and scroll reset below still run.
     */
    override fun refreshData() {

        try {
            super.refreshData()
        } catch (e: NullPointerException) {
            PrintUtils.errorLog.debug("NewStockQuoteFrag, reloadTitles", e)
        }

        setupHeader()       // 重新设置列头样式

        // Both the header strip and the list return to the origin, so a rebuilt column set starts
        // from its first column.
        listView.titleLayout.scrollTo(0, 0)
        listView.scrollTo(0, 0)
    }

    /**
     * The context and data arguments are not used. Each factory asks the subclass hook first and
     * uses the adapter's default cell only when the hook returns null.
     */
    override fun createAdapter(context: Context?, data: TableDataSource<T>?): QuoteTableAdapter<T> {
        return object : QuoteListAdapter<T>(
            this@AbsStockQuoteFragment.context, this@AbsStockQuoteFragment
        ) {
            override fun createCell(c: Context): CellView {
                return createFirstColumnCell(c) ?: super.createCell(c)
            }

            override fun createCellView(rect: Rect, position: Int): CellView {
                return createOtherColumnCell(rect, position) ?: super.createCellView(rect, position)
            }
        }
    }

    /**
     * The footer shows the loading text whenever loading starts. In basic-list mode it also shows
     * that text when loading is turned off.
     */
    override fun setLoading(set: Boolean) {
        super.setLoading(set)

        if (set || isBasicListMode()) {
            val footerText = ViewUtils.getString(context, R.string.loading)
            setFooterText(footerText)
        }
    }

    fun setLoading2(set: Boolean) {
        loading2 = set
    }

    override fun loadTitles(): List<HeaderCell> {
        // Returns the live headerItems list rather than a copy, so later refills in reloadHeader
        // change what was returned.
        val list = if (headerItems.isNotEmpty()) headerItems else super.loadTitles()
        PrintUtils.printList("NewStockQuoteFrag, 创建标题栏", list)
        return list
    }

    /**
     * 需要时把列头行标记为吸顶行
     */
    override fun createHeaderRow(context: Context?, titles: MutableList<HeaderCell>?): QuoteRow {
        // The "sticky" tag is applied only when a subclass overrides isSticky to return true.
        val row =  super.createHeaderRow(context, titles)
        if (isSticky()) {
            row.tag = "sticky"
        }
        return row
    }

    open fun isSticky(): Boolean {
        return false
    }

    /**
     * Runs on an IO coroutine tied to the fragment's lifecycle. With isCheckChange false, the
     * table is rebuilt even when the column list looks unchanged.
     */
    protected fun reloadHeader(tag: String?, isCheckChange: Boolean = true) {
        lifecycleScope.launch(Dispatchers.IO) {

            val pageTag = this@AbsStockQuoteFragment.getSortTag()
            // A null or empty tag also exits here, so nothing reloads for a page whose
            // getSortTag() is empty.
            if (tag.isNullOrEmpty() || tag != pageTag) {
                //不是当前的标签
                return@launch
            }

            // Only checked items become headers, in stored order. For example, stored [A checked,
            // B unchecked, C checked] gives the columns A, C.
            val all = sortHeadStore.getSortHeads(context, tag)
            val headCells = mutableListOf<HeaderCell>()
            // 根据用户选择添加，保持原来的顺序
            for (item in all) {
                if (item.isCheck) {
                    headCells.add(HeaderCell(item.name, item.sortType, item.sortType))
                }
            }
            // 如果标题栏有变化，则通知刷新列头、列表
            if (!isCheckChange || (headCells.isNotEmpty() && headCells != all)
            ) {
                // headerItems is refilled on Main, where loadTitles reads it. If clear or addAll
                // throws this exception, a new list replaces the old one, so loadTitles still sees
                // exactly headCells.
                // refreshData() touches views, so it runs on Main and only after headerItems holds
                // the new columns. The listener is told afterwards with the same list.
                withContext(Dispatchers.Main) {
                    try {
                        headerItems.clear()
                        headerItems.addAll(headCells)
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        headerItems = mutableListOf<HeaderCell>()
                        headerItems.addAll(headCells)
                    }
                    refreshData()
                    changeTitleListener?.onHeaderChanged(headCells)
                }
            }
            // This log runs whether or not a rebuild happened, after the Main block has finished.
            PrintUtils.debugLog.debug(
                "变更标题栏",
                "tag=$tag,${this@AbsStockQuoteFragment}"
            )
        }
    }

    override fun onCellBound(
        cellView: ListCell?,
        listCell_cellNameView_: TextView?,
        listCell_cellIconView_: ImageView?,
        text: String?
    ) {
        super.onCellBound(cellView, listCell_cellNameView_, listCell_cellIconView_, text)
        PrintUtils.debugLog.debug("NewStockQuoteFrag", text.toString())
    }

    fun setHeaderChangeListener(changeTitleListener: HeaderChangeListener) {
        this.changeTitleListener = changeTitleListener
    }

    /**
     * When the fragment is not resumed, it retries every 500 until it is. It then empties the data
     * list and adapter, updates the footer for zero rows, and shows the loading state.
     */
    open fun refreshList() {
        if (isResumed()) {
            if (dataList == null) {
                dataList = mutableListOf()
            } else {
                dataList.clear()
            }

            adapter.setItems(emptyList<T>(), false)
            onFooterChanged(listView, 0)

            titleBar.showLoading()
        } else {
            postRunnableWithDelay({ refreshList() }, 500)
        }
    }

    /**
     * Each cell is 36% of the screen width: on a 1080px screen, 1080 × 0.36 = 388.8, truncated to
     * 388.
     */
    override fun getCellWidth(): Int {
        return (ViewUtils2.getScreenWidth() * 0.36f).toInt()
    }

    /**
     * Returning null from an override makes the adapter use its default first-column cell.
     */
    open fun createFirstColumnCell(context: Context): CellView? {
        val cell: CellView = DhQuoteFirstViewCell(context, null)
        return DelegatingCellView(context, cell)
    }

    override fun getTitleBackground(): Int {
        return ViewUtils.getColor(context, R.attr.di_stock_setion_bg)
    }

    /**
     * The rect and position are not used; every other-column cell is built the same way.
     */
    open fun createOtherColumnCell(cell: Rect, pos: Int): CellView? {
        return DelegatingCellView(context, OptionalFirstViewCell(context, null))
    }

    open fun hasFooter(): Boolean =
        (adapterCount > 0)

    /**
     * Shared by all row clicks; a second click within the 1000 window is dropped.
     */
    protected val itemClickThrottle: ClickThrottle by lazy {
        ClickThrottle(1000L)
    }

    /**
     * Clicks count only when isListScrollable() is false and the throttle allows them. The visible
     * window [first, end) and the row index go to the detail screen along with the page tag and
     * sort mode.
     */
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id2: Long
    ) {
        if (!isListScrollable() && itemClickThrottle.isAllowed()) {
            val first = getFirstVisibleIndex()
            val end = getLastVisibleIndex() + 1
            val totalCount = adapterCount

            var rowIndex = -1
            // When the first visible index is 0, exactly one leading row is subtracted: position 5
            // gives row 4. Otherwise the real header count is subtracted. Indexes outside 0 until
            // adapterCount open nothing.
            if (first == 0) {
                rowIndex = position - 1
            } else {
                // 扣除列表头部的行数
                rowIndex = position - listView.headerViewsCount
            }

            if (rowIndex in 0 until totalCount) {
                StockDetailActivity.start(hostActivity, parent, first, end, rowIndex, getPageTag(), getSortMode())
            }
            PrintUtils.debugLog.debug("新报价表", "点击行位置：" + position + "/" + rowIndex + ", first：" + first + "， end：" + end)
        }
    }

    override fun onUpdateDataList(
        result: List<T>,
        index: Int,
        msg: String?
    ) {
        val startTime = System.currentTimeMillis()
        // Sampled before the superclass call, so the footer decision below uses the loading state
        // from before the update.
        val wasLoading = isLoading()
        super.onUpdateDataList(result, index, msg)

        postOnMainThread {
            val pageSize = getPageSize()
            // Only in basic-list mode, and only for an update that did not start during loading,
            // is a short list checked. With page size 40, fewer than 20 rows clears the footer
            // text, and 20 to 39 rows show the load-more text. A full page keeps the footer
            // unchanged.
            if (!wasLoading && isBasicListMode()) {
                val dataList = dataList
                if (dataList != null && dataList.size < pageSize) {

                    val footerText =
                        if (this.dataList.size < pageSize / 2) {
                            ""
                        } else {
                            ViewUtils.getString(context, R.string.load_more)
                        }

                    setFooterText(footerText)
                    PrintUtils.debugLog.error(
                        "AbsBasicListStock",
                        "列表数量不足：" + pageSize + "，" + footerText + "，thread=" + Thread.currentThread().getName()
                    )
                }
            }
            // The elapsed time also includes the wait before the posted block runs.
            PrintUtils.debugLog.error(
                "行情报价表",
                "刷新耗时 ${(System.currentTimeMillis() - startTime)}ms"
            )
        }

        // Cleared right away, before the posted footer update runs.
        loading2 = false
    }

    override fun onUpdateError(code: Int, data: String?) {
        super.onUpdateError(code, data)
        loading2 = false
    }

    override fun onUpdateEmptyList(tag: String?) {
        super.onUpdateEmptyList(tag)
        loading2 = false
    }

    /**
     * In basic-list mode a load error only resets the footer to the load-more text; the superclass
     * error display is not shown.
     */
    override fun showLoadError(msg: String?, showTip: Boolean) {
        if (isBasicListMode()) {
            postOnMainThread {
                val text = ViewUtils.getString(context, R.string.load_more)
                setFooterText(text)
                PrintUtils.debugLog.error("AbsBasicListStock", "$text, thread=${Thread.currentThread().name}")
            }

        } else {
            super.showLoadError(msg, showTip)
        }
    }

    /**
     * In basic-list mode an empty result only changes the footer text; otherwise the superclass
     * handles it.
     */
    override fun showEmptyError(msg: String?, showTip: Boolean) {
        if (isBasicListMode()) {
            postOnMainThread {
                setFooterText(ViewUtils.getString(context, R.string.empty_detail))
            }
        } else {
            super.showEmptyError(msg, showTip)
        }
    }

    /**
     * The broadcast receiver and scheduler are torn down before the superclass destroys the views,
     * so no late broadcast or tick reaches views that are gone.
     */
    override fun onDestroyView() {
        headChangeReceiver?.unregister()

        sortHeadHelper?.stop()
        sortHeadHelper = null

        super.onDestroyView()
    }

    override fun showPage(data: List<Any>?) {

    }

    /**
     * Applies the divider, header colours, start-aligned cell offset and 10dp start padding, and
     * clears the header layout background. It is called from both refreshData2 and refreshData.
     */
    private fun setupHeader() {
        val headerBgColor = headerBackground
        val headerColor = getHeaderColor()
        setListDivider(getHeaderDividerColor(), ViewUtils.dpToPx(context, 1f))

        setHeaderStyle(headerBgColor, headerColor, defaultPrimaryTextSize)
        setCellOffset(Gravity.START or Gravity.CENTER_VERTICAL)
        setCellPadding(ViewUtils.dpToPx(context, 10f), -1, -1, -1)
        listView.setHeaderLayoutBackground(0)
    }

    protected open fun getTitleColor(): Int {
        return ViewUtils.getColor(context, R.attr.listview_month_text)
    }

    /**
     * Edits for another tag or a null bean are ignored. The listener is called on the IO
     * coroutine, not on Main. The columns are rebuilt only at the next onResume, through
     * headerItemsDirty.
     */
    private fun onHeadEdited(bean: SortHeadBean?) {
        lifecycleScope.launch(Dispatchers.IO) {
            if (bean == null || bean.tag != getSortTag()) {
                return@launch
            }

            // 保存用户所做的修改
            sortHeadStore.saveSortHeads(context, bean.tag, bean.list)

            changeTitleListener?.onHeaderEdited()
            PrintUtils.debugLog.debug("编辑标题栏", "tag=${bean.tag}， src-tag=${getSortTag()}, ${this@AbsStockQuoteFragment}")
            headerItemsDirty = true
        }
    }

    /**
     * Opens the editor with the saved list for this tag. When nothing has been saved yet, it
     * builds the list from the current titles, using each position as the index and marking every
     * column checked. Nothing opens when there is no host activity.
     */
    fun showSortEdit() {
        val tag = getSortTag()
        val list = sortHeadStore.getSortHeads(context, tag).toMutableList()
        // 没有保存过的列头时，使用当前的列头
        if (list.isEmpty()) {
            val size = titles.size
            for (i in 0 until size) {
                list.add(SortHeadItem(i, titles[i].text, true, titles[i].sortType))
            }
        }
        val activity = hostActivity
        if (activity != null) {
            SortEditActivity.start(activity, SortHeadBean(tag, list))
        }
    }

    /**
     * 返回sortHead的标识，用于区分保存的sort key
     */
    protected open fun getSortTag(): String {
        return ""
    }

    /**
     * 基本行情列表模式
     */
    open fun isBasicListMode(): Boolean {
        return false
    }

    /**
     * The host context is checked first and the parent fragment second; if neither implements
     * ScrollCallback, the callback is cleared to null.
     */
    private fun checkParentCallback() {

        val callback = (context as? ScrollCallback) ?: parentFragment as? ScrollCallback

        this.scrollCallback = callback
    }

    protected open fun getFirstDrawable(): Drawable? {
        return ViewUtils.getDrawable(context, R.mipmap.dh_hq_list_sort_none)
    }

    protected open fun getSecondDrawable(): Drawable? {
        return ViewUtils.getDrawable(context, R.mipmap.dh_hq_list_sort_none)
    }

    protected open fun getTailDrawable(): Drawable? {
        return null
    }

    override fun getDownIconRes(): Int {
        return R.mipmap.icon_stock_down
    }

    override fun getNeutralIconRes(): Int {
        return R.mipmap.icon_stock_neutral
    }

    override fun getUpIconRes(): Int {
        return R.mipmap.icon_stock_up
    }

    /**
     * The density is fixed at 1.0 whatever the context.
     */
    override fun getDensity(context: Context?): Float {
        return 1.0f
    }

    override fun getDefaultPrimaryTextSize(): Float {
        return 15f
    }

    override fun getDefaultSecondaryTextSize(): Float {
        return 12f
    }

    /**
     * 让表格可以嵌入其他可滚动的视图
     */
    open fun isNestedScrolling(): Boolean {
        return false
    }

    override fun getColumnCount(): Int {
        return 3
    }

    override fun getHeaderHeight(): Int {
        return ViewUtils.dpToPx(context, 35f)
    }

    /**
     * The page size of 40 is also the threshold for onDataAppended's scroll-to-top and for
     * onUpdateDataList's short-list footer.
     */
    override fun getPageSize(): Int {
        return 40
    }

    /**
     * Only SimpleStock items survive, each rebuilt from four of its fields; any other element is
     * dropped. A null input gives an empty list.
     */
    override fun convertRows(data: List<T>?): List<Any>? {
        val list = ArrayList<Any>(data?.size ?: 0)
        data?.forEach {
            if (it is SimpleStock) {
                val item = SimpleStock(
                        it.exchangeId,
                        it.marketId,
                        it.code, it.tradeCode
                )
                list.add(item)
            }
        }
        return list
    }

    protected open fun getHeaderDividerColor(): Int {
        return ViewUtils.getColor(context, R.attr.di_stock_list_body_bg)
    }

    protected open fun getHeaderColor(): Int {
        return ViewUtils.getColor(context, R.attr.white)
    }

    open fun hasHeaderDividers(): Boolean {
        return false
    }

    override fun getHeaderBackground(): Int {
        return ViewUtils.getColor(context, R.attr.title_bg)
    }

    protected open fun isFirstColumnClickable(): Boolean {
        return true
    }

    protected open fun getTextColor(): Int {
        return ViewUtils.getColor(context, R.attr.listview_body_text)
    }

    /**
     * Always reports no change, whatever pageData holds.
     */
    override fun isDataChanged(pageData: List<T>): Boolean {
        return false
    }

    /**
     * Passed to StockDetailActivity on row clicks; by default it is the concrete subclass's simple
     * name.
     */
    open fun getPageTag(): String {
        return javaClass.simpleName
    }

    open fun getSortMode(): IndexCacheType {
        return IndexCacheType.DEFAULT
    }

    /**
     * 列头行使用列表的头部布局
     */
    fun getTitleRow(): LinearLayout {

        // Applies the header height as a minimum height, then returns the list's header layout, or
        // headerRow when the list or its header layout is null.
        val layout = listView?.headerLayout
        layout?.minimumHeight = this.headerHeight

        return listView?.headerLayout ?: headerRow
    }

    override fun getRefreshColor(): Int {
        return ViewUtils.getColor(context, R.attr.btn_main_normal)
    }

    /**
     * Fills headerItems from the checked saved columns for this tag, then creates and starts the
     * scheduler. Lifecycle hooks that ran earlier therefore found no scheduler.
     */
    override fun restoreShowState(savedInstanceState: Bundle?) {
        super.restoreShowState(savedInstanceState)
        val items = sortHeadStore.getSortHeads(context, getSortTag())
        headerItems.clear()
        // 根据用户选择添加，保持原来的顺序
        for (item in items) {
            if (item.isCheck) {
                headerItems.add(HeaderCell(item.name, item.sortType, item.sortType))
            }
        }

        sortHeadHelper = CleanDataScheduler(context, this).also { it.start() }

    }

    override val intervalTime: Long get() {
        return 3000L
    }

    override fun getIsAfterHoursFun(): Boolean {
        return false
    }

    override fun getIsStartFun(): Boolean {
        return false
    }

    override val startTime: Long get() {
        return 5000L
    }
}
