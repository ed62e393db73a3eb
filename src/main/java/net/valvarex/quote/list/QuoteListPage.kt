/*
 * A paged quote list fragment that loads rows in the background, handles the results on the main
 * thread and redraws the quote table. fetchPage runs loadRange on a worker thread. Results arrive
 * through onUpdateDataList, onUpdateEmptyList or onUpdateError, and each posts a handler that
 * updates the title bar, the refresh indicator and the list, then clears the loading flag.
 * Settling at the bottom sets loading and asks for the next page at the item count plus
 * pendingOffset; noMoreData blocks this until a load from 0 clears it. Quote pushes and scrolling
 * redraw the table by sending message 1000 to the main handler, either at once or later through
 * run.
 */
package net.valvarex.quote.list

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.AbsListView
import java.util.ConcurrentModificationException
import net.valvarex.toolkit.common.BaseFragment
import unnamed.ClickThrottle
import unnamed.DataListCallback
import unnamed.NumberUtils
import unnamed.ThreadUtils
import unnamed.ToastUtils
import unnamed.ViewUtils

abstract class QuoteListPage<G, VS> : BaseQuoteListFragment<G>(), DataListCallback<G>, Runnable {
    /**
     * True while a load-more request is in flight. The result handlers use it to tell an appended
     * page from a fresh load; it is read and written only through the synchronized accessors.
     */
    private var loading = false
    /**
     * Set when a load-more returns zero rows or an empty list. It stops onListScrollSettled from
     * requesting more, and only loads starting at 0 clear it.
     */
    var noMoreData = false

    /**
     * Extra start offset for the next load-more, consumed once. It is set to page size minus rows
     * loaded: with 40 and 25 it becomes 15.
     */
    var pendingOffset = 0

    /**
     * When this refuses, pushToRightAdapter defers the redraw by 250 ms instead of sending it at
     * once.
     */
    val throttle = ClickThrottle(250)

    var sortType = 1
    var sortColumn = 0
    /**
     * restoreShowState can turn this off to skip the first page load in refreshData2.
     */
    open var needGetData = true

    /**
     * 加载可见范围内的数据
     * @param position 当前加载的位置
     * @param count 列表可见的数量
     */
    private fun loadVisibleRows(position: Int, count: Int) {
        // Any exception, including a list changing under subList, is printed and swallowed.
        try {
            val start = position.coerceAtLeast(0)
            val end = start + count
            val list = adapter.items
            val total = list.size
            // Clamps the window to the list. With total 50, position 45 and count 10 it takes
            // 45..50; with position 60 it falls back to the whole list.
            var range = if (end >= total) {
                if (start >= total) {
                    list.subList(0, total)
                } else {
                    list.subList(start, total)
                }
            } else {
                list.subList(start, end)
            }
            // A null or empty conversion leaves both the rows and the page untouched.
            val rows = convertRows(range)
            if (rows.isNullOrEmpty()) {
                return
            }
            showRows(rows)
            //更新右侧报价表
            showPage(rows)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main thread via onUpdateDataList.
     */
    private fun handleDataList(
        page: QuoteListPage<G, VS>,
        rows: List<G>
    ) {
        // loading true means this is a load-more page. Its append reports back to
        // handleLoadResult, which may set noMoreData and pendingOffset.
        if (page.isLoading()) {
            page.appendItems(rows, true) { data, loadedCount, msg ->
                handleLoadResult(page, data, loadedCount, msg)
            }
            page.showLimitedRows(rows, incremental = true)
            page.releaseTitleBar()
        } else {
            // For a fresh load, the title bar is shown now and released 100 ms later through
            // refreshLater.
            page.showTitleBar()
            page.postRunnable({
                refreshLater(page)
            }, 100)
            page.appendItems(rows, false) { success, count, msg ->
                ignoreResult(success, count, msg)
            }
            page.showLimitedRows(rows, incremental = false)
        }
        // The loading flag is cleared last, after the views are updated, so the next scroll settle
        // can request again.
        page.hideRefreshing()
        page.reloadListView()
        page.setLoading(false)
    }

    /**
     * For example, a successful load of 0 rows sets noMoreData, shows the error and leaves
     * pendingOffset at 40. A load of 30 rows sets it to 10.
     */
    private fun handleLoadResult(
        page: QuoteListPage<G, VS>,
        data: Boolean,
        loadedCount: Int,
        msg: String?
    ) {
        if (data) {
            if (loadedCount == 0) {
                page.noMoreData = true
                page.showLoadError("", true)
            }
            page.pendingOffset = page.getPageSize() - loadedCount
        }
    }

    private fun refreshLater(page: QuoteListPage<G, VS>) {
        page.releaseTitleBar()
    }

    /**
     * No-op callback for the append on fresh loads.
     */
    private fun ignoreResult(success: Boolean, count: Int, msg: String?) {}

    /**
     * On a load-more, an empty result marks the end of the data. On a fresh load, it hides the
     * title bar instead.
     */
    private fun handleEmptyList(pageRef: QuoteListPage<G, VS>, msg: String?) {
        if (pageRef.isLoading()) {
            pageRef.noMoreData = true
            pageRef.showLoadError(msg, true)
        } else {
            pageRef.hideTitleBar()
        }

        pageRef.hideRefreshing()
        pageRef.reloadListView()
        pageRef.setLoading(false)
    }

    /**
     * Unlike the empty case, an error does not set noMoreData, so the next scroll settle retries.
     */
    private fun handleListError(pageRef: QuoteListPage<G, VS>, msg: String?) {
        if (pageRef.isLoading()) {
            pageRef.showEmptyError(msg, true)
        } else {
            pageRef.resumeTitleBar()
        }
        pageRef.reloadListView()
        pageRef.hideRefreshing()
        pageRef.setLoading(false)
    }

    /**
     * 解析标题行单元格信息
     *
     * @return 表头信息列表
     */
    private fun parseHeaderCells(): List<HeaderCell> {
        // Each entry is "[indexType,sortType]text". Only the first '[', ']' and ',' are used, and
        // the comma must lie between the brackets. For example, "[3,1]Price" gives
        // HeaderCell("Price", 1, 3). A malformed entry, or any exception while parsing, keeps the
        // whole string with -1 for both types.
        val arrayId = getHeaderArrayId()
        val titles = context.resources.getStringArray(arrayId)
        val headerTitles = ArrayList<HeaderCell>(titles.size)
        val open = '['
        val close = ']'
        val comma = ','
        titles.forEach { item ->
            //格式："[indexType,sortType]text"
            val start = item.indexOf(open)
            val end = item.indexOf(close)
            val c = item.indexOf(comma)
            if (start != -1 && end != -1 && c != -1 && c > start && c < end) {
                try {
                    val typeStr = item.substring(start + 1, c)
                    val cellTypeStr = item.substring(c + 1, end)
                    val text = item.substring(end + 1)
                    val cellType = NumberUtils.parseInt(typeStr.trim())
                    headerTitles += HeaderCell(text, NumberUtils.parseInt(cellTypeStr.trim()), cellType)
                } catch (e: Exception) {
                    headerTitles += HeaderCell(item, -1, -1)
                }
            } else {
                headerTitles += HeaderCell(item, -1, -1)
            }
        }
        return headerTitles
    }

    abstract fun getHeaderArrayId(): Int

    /**
     * Requests one page starting at i; it runs on the worker thread that fetchPage starts.
     */
    private fun loadFromPosition(page: QuoteListPage<G, VS>, i: Int) {
        page.loadRange(i, page.getPageSize())
    }


    /**
     * Caps the rows to those that fit on screen. For example, 1920 px tall with 180 px rows gives
     * 10 rows. showPage runs only for non-incremental loads.
     */
    private fun showLimitedRows(rows: List<G>, incremental: Boolean) {
        val height = getScreenHeight()
        val loadSize = height / getTitleHeight()
        val list = try {
            if (rows.size > loadSize) {
                rows.subList(0, loadSize)
            } else {
                rows
            }
        } catch (e: ConcurrentModificationException) {
            //捕获迭代器导致的异常
            rows
        }

        val visibleRows = convertRows(list)
        if (!incremental && !visibleRows.isNullOrEmpty()) {
            showPage(visibleRows)
        }
    }

    open fun getScreenHeight(): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * The default ignores both arguments and shows a fixed message.
     */
    open fun showLoadError(msg: String?, isTitleShown: Boolean) {
        ToastUtils.show(context, MessageRes.loadError)
    }

    open fun showEmptyError(msg: String?, isTitleShown: Boolean) {
        ToastUtils.show(context, MessageRes.emptyError)
    }

    /**
     * 推送行情数据到右边表
     */
    open fun pushToRightAdapter(rows: List<G>, rightAdapter: QuoteTableAdapter<*>) {
        //先检查是否需要刷新右边表
        val isDataChanged = isDataChanged(rows)
        // onDataChanged receives the adapter's full item list, not the pushed rows.
        onDataChanged(adapter.items)
        //刷新右边表
        removeCallbacks(this)
        // While the list or the title is being touch-scrolled, nothing is scheduled here. The
        // scroll callbacks post the redraw instead.
        val touchScrolling = isScrolling() || isTitleScrolling()
        // The redraw is sent at once only when the data changed and the throttle allows it.
        // Otherwise it is deferred 250 ms, after any already-queued run was removed above, so
        // repeated pushes collapse into one.
        if (isDataChanged && throttle.isAllowed() && !touchScrolling) {
            (this as BaseFragment).mainHandler.sendEmptyMessage(1000)
        } else if (!touchScrolling) {
            postRunnableWithDelay(this, 250)
        }
    }


    /**
     * requestData is always called, but the first page loads only when needGetData is set.
     */
    open fun refreshData2() {
        requestData()
        if (needGetData) {
            loadPage(0)

            resetTitleBar()
        }
    }

    /**
     * 请求数据
     */
    abstract fun requestData()

    @Synchronized
    open fun isLoading(): Boolean {
        return loading
    }

    /**
     * Only "D" gives sortType 1; "A" and any other value give 0. A column of -1 becomes 0. Loading
     * is cleared first, so the reload is handled as a fresh load.
     */
    override fun onCellStateChanged(titleCell: ListCell, sortValue: String, column: Int) {
        super.onCellStateChanged(titleCell, sortValue, column)

        sortType = when (sortValue) {
            "D" -> 1
            "A" -> 0
            else -> 0
        }
        sortColumn = if (column == -1) 0 else column
        setLoading(false)
        loadPage(0)
    }

    override fun onTitleClick() {
        resetTitleBar()
        loadPage(0)
    }

    /**
     * Also used as the row height when showLimitedRows counts how many rows fit on screen.
     */
    override fun getTitleHeight(): Int {
        val height = ViewUtils.dp(context, 60f)
        return height.toInt()
    }

    override fun onHeaderScrollStop(layout: QuoteRowOtherCellLayout?, scrollX: Int, oldValue: Int) {
        super.onHeaderScrollStop(layout, scrollX, oldValue)
        // Schedules a redraw through run once a horizontal header scroll stops.
        postRunnableWithDelay(this, 250)
    }

    abstract fun showPage(visibleRow: List<VS>?)

    /**
     * 列表正在滚动时，加载行情以及更新右侧
     *
     * @param view                 列表view
     * @param firstVisibleItem     当前第一个位置position
     * @param visibleItemCount     可见Item的数量
     * @param currentVisibleOffset 当前加载的离顶部位置
     */
    override fun onListTouchScroll(
        view: AbsListView?,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        currentVisibleOffset: Int
    ) {
        //列表正在滚动时，立即更新可见数量的数据
        loadVisibleRows(firstVisibleItem, visibleItemCount)
        postRunnable(this, 250)
    }

    /**
     * 加载行情的范围，子类实现
     *
     * @param begin 起始下标
     * @param count 加载的总数量
     */
    abstract fun loadRange(begin: Int, count: Int)

    /**
     * 加载行情
     *
     * @param begin 起始下标
     */
    fun loadPage(begin: Int) {
        // Resetting noMoreData here makes a reload from the top allowed even after the end was
        // reached.
        if (begin == 0) {
            noMoreData = false
        }
        fetchPage(begin, false)
    }

    /**
     * 从begin开始加载行情
     *
     * @param begin        起始下标
     * @param withRefresh  为true时从0开始加载不重置标题栏
     */
    fun fetchPage(begin: Int, withRefresh: Boolean) {
        if (begin == 0) {
            noMoreData = false
        }
        // withRefresh only suppresses the title bar reset for loads that start at 0.
        if (begin == 0 && !withRefresh) {
            resetTitleBar()
        }

        System.currentTimeMillis()
        // The load runs off the main thread, and the result handlers post back to it.
        ThreadUtils.execute {
            loadFromPosition(this, begin)
        }
    }

    /**
     * 列表滚动停止（已停留在底部）
     */
    override fun onListScrollSettled() {
        // Loading is set before the request, so the result is appended and further settles are
        // ignored until it clears. For example, 40 items with pendingOffset 10 loads from 50.
        if (!isLoading() && !noMoreData) {
            setLoading(true)
            loadPage(getItemCount() + pendingOffset)
            pendingOffset = 0
            "加载更多，begin=${getItemCount()}"
        } else {
            // When the end was reached, the user is told again and the list is just reloaded.
            if (noMoreData) {
                showLoadError(ViewUtils.getString(context, MessageRes.loadError), true)
            }
            reloadListView()
        }
    }

    abstract fun showRows(rows: List<VS>)

    @Synchronized
    open fun setLoading(loading: Boolean) {
        this.loading = loading
    }


    override fun loadTitles(): List<HeaderCell> {
        return parseHeaderCells()
    }

    /**
     * Returns early only when cells exist but are empty; with null cells the sort fields are still
     * set. A ListCell whose mode matches the column is toggled to the sort type, and the others
     * are reset.
     */
    fun restoreSort(sortColumnArg: Int, sortTypeArg: Int) {
        val cells = cells
        if (cells != null && cells.isEmpty()) {
            return
        }
        sortColumn = sortColumnArg
        sortType = sortTypeArg
        cells?.forEach {
            if (it is ListCell) {
                val mode = it.getMode()
                if (mode == sortColumnArg) {
                    it.toggle(sortTypeArg)
                } else {
                    it.resetState(isCellSelectable())
                }
            }
        }
    }

    open fun onDataChanged(list: List<G>?) {

    }

    override fun initData() {
        super.initData()
        //刷新数据
        refreshData2()
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        refreshLayout.setColorSchemeColors(getRefreshColor())
    }

    override val isShownByDefault: Boolean
        get() = true

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // Message 1000 is the shared redraw request from pushToRightAdapter and run.
            1000 -> {
                adapter?.notifyDataSetChanged()
                val h =  "报价表推送" + hashCode() + "  " + isShown
                return true
            }
        }
        return super.handleMessage(msg)
    }

    /**
     * Pushes are dropped while the page is hidden or rows is null; exceptions are printed.
     */
    open fun pushQuotes(rows: List<G>?) {
        if (!isShown) {
            val h = "跳过报价表推送" + hashCode()
            return
        }

        if (rows != null) {
            try {
                val rightAdapter = adapter
                pushToRightAdapter(rows, rightAdapter)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun onRefresh() {
        super.onRefresh()
        // Clearing loading makes the result go through the fresh-load branch.
        setLoading(false)
        loadPage(0)
        scrollToTopLater()
    }

    /**
     * 数据更新成功后刷新列表
     *
     * @param list 要更新到列表的数据
     */
    override fun onUpdateDataList(list: List<G>, code: Int, msg: String?) {
        // The result code is ignored; the work moves to the main thread before any view is
        // touched.
        postOnMainThread {
            handleDataList(this, list as List<G>)
        }
    }

    override fun onUpdateEmptyList(msg: String?) {
        postOnMainThread {
            handleEmptyList(this, msg)
        }
    }

    override fun onUpdateError(code: Int, msg: String?) {
        postOnMainThread {
            handleListError(this, msg)
        }
    }

    /**
     * 检查数据是否有变化
     *
     * @param rows        最新的数据
     * @return true为有变化
     */
    abstract fun isDataChanged(rows: List<G>): Boolean

    /**
     * 延迟刷新列表的回调
     */
    override fun run() {
        (this as BaseFragment).mainHandler.sendEmptyMessage(1000)
    }

    open fun getRefreshColor(): Int {
        return Color.parseColor("#2758D1")
    }

    abstract fun convertRows(visibleList: List<G>?): List<VS>?

    abstract fun getDensity(context: Context?): Float

    /**
     * Used as the start index for load-more requests.
     */
    fun getItemCount(): Int {
        return adapter.getCount()
    }

    /**
     * Used both as the page request size and to compute pendingOffset.
     */
    open fun getPageSize(): Int {
        return 40
    }

    override fun restoreShowState(arg: Bundle?) {
        super.restoreShowState(arg)
        if (arg != null) {
            // sortColumn is read from "sort_type" and sortType from "desc", which defaults to 0.
            sortColumn = arg.getInt("sort_type", 0)
            sortType = arg.getInt("desc")
            //是否需要拉取数据
            needGetData = arg.getBoolean("needGetDataCreating", true)
            arg.getBoolean("arg", true)
        }
    }
}
