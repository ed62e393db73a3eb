/*
 * Configures a master stock list with fixed limit and timing values, sticky nested scrolling, and
 * column widths derived from the screen width. Data is requested through updateStageJudgments,
 * which remembers the date key and judgment list so onScheduledRefresh can repeat the same
 * request. Results reach dispatchList, which posts them to the main thread before updating the
 * list.
 */
package unnamed

import android.view.View
import com.cyvivio.app.main.market.master.entity.MasterQuotationBean
import com.cyvivio.app.main.market.master.entity.ViewStageJudgmentBean

class MasterSelectedFragment : AbsMasterStockListFragment() {
    private val stageJudgments = ArrayList<ViewStageJudgmentBean>()
    override val maxCount: Int get() {
        return 1000
    }
    override val intervalTime: Long get() {
        return 5000
    }
    override fun getIsAfterHoursFun(): Boolean {
        return true
    }
    override val startTime: Long get() {
        return 5000
    }
    override fun isNestedScrolling(): Boolean {
        return true
    }
    override fun isSticky(): Boolean {
        return true
    }
    override fun filterList(list: List<MasterQuotationBean>): List<MasterQuotationBean> {
        return list
    }

    override fun getDefaultPrimaryTextSize(): Float {
        return 13f
    }

    override fun getSortTag(): String {
        return "TAG_MASTER_SELECTED"
    }

    override fun getHeaderArrayId(): Int =
        R.array.master_selected_headers
    override fun getCellWidth(): Int
        {
            // The first column takes 30% of the screen width minus 26dp. For example, a 1080px
            // screen at 3x density loses 78px, giving 1002 * 0.3 = 300px.
            val px = ViewUtils.dpToPx(context, 26f)
            val width = ViewUtils2.getScreenWidth() - px
            return (width * 0.3f).toInt()
        }

    override fun getCellWidthFor(i: Int): Int {
        val screenWidth = ViewUtils2.getScreenWidth() - cellWidth
        // The remaining width is split evenly across columns: 1080 - 300 = 780 over 4 columns
        // gives 195.
        return (screenWidth / getColumnCount() + 0.5f).toInt()
    }

    override fun dispatchList(list: List<MasterQuotationBean>) {
        postOnMainThread(Runnable {
            // An empty list refreshes the view and hides the title bar; a non-empty one shows rows
            // from index 0 and releases the title bar.
            if (list.isEmpty()) {
                refreshList()
                hideTitleBar()
            } else {
                onUpdateDataList(list, 0, "")
                releaseTitleBar()
            }
        })
    }

    fun updateStageJudgments(archDate: String? , archDateList: List<ViewStageJudgmentBean>?) {
        // The incoming list is copied in, so a null list leaves stageJudgments empty.
        stageJudgments.clear()
        if (archDateList != null) {
            stageJudgments.addAll(archDateList)
        }
        // Without a date, the request uses today's date formatted with the view model's pattern,
        // and that date becomes searchKey for later refreshes.
        if (archDate.isNullOrEmpty()) {
            val newestDate = DateTimeUtils.formatWithPattern(System.currentTimeMillis(), viewModel.datePattern)
            this.searchKey = newestDate
            viewModel.loadStageJudgments(newestDate, archDateList, sortParams)
        } else {
            this.searchKey = archDate
            viewModel.loadStageJudgments(archDate, archDateList, sortParams)
        }
    }

    override fun onScheduledRefresh() {
        if (!initialLoad && !pendingLoad)  {
            // toList() passes a copy because updateStageJudgments clears stageJudgments before
            // refilling it from its argument. The refresh is skipped while initialLoad or
            // pendingLoad is set.
            updateStageJudgments(this.searchKey, this.stageJudgments.toList())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    var itemViews: MutableMap<Int, View> = LinkedHashMap()
    override fun clearViewCache() {
        itemViews.clear()
    }
}
