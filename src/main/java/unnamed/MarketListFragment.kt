/*
 * Adapts the master stock list. Rows are sorted by maxRise through ListSorter, with NaN for
 * missing values. All sort icons are 0, so header state changes are ignored. The first column
 * cannot be clicked, and tip views are hidden. setDateOrToday writes one date to both searchKey
 * and viewModel.date, defaulting to the current time in viewModel.datePattern. Only the first list
 * that is dispatched also calls requestSortedData.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cyvivio.app.main.market.master.entity.MasterQuotationBean
import com.cyvivio.util.ListSorter
import net.valvarex.quote.list.CellView
import net.valvarex.quote.list.ListCell

open class MarketListFragment : AbsMasterStockListFragment() {
    /**
     * Stays true until the first dispatchList, so requestSortedData runs once per instance.
     */
    private var firstLoad = true

    override fun dispatchList(list: List<MasterQuotationBean>) {
        super.dispatchList(list)
        if (firstLoad) {
            requestSortedData()
            firstLoad = false
        }
    }

    override fun getDownIconRes(): Int = 0

    override fun getNeutralIconRes(): Int = 0

    override fun getUpIconRes(): Int = 0

    override fun getDefaultPrimaryTextSize(): Float = 12f

    override val maxCount: Int get() = 3

    override fun refreshData2() {
        super.refreshData2()
        // A negative 6 dp left margin pulls the root layout left; it is applied only when the
        // layout params are MarginLayoutParams.
        val offset = -ViewUtils.dpToPx(context, 6f)
        (rootLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            setMargins(offset, 0, 0, 0)
        }
    }

    fun setDateOrToday(date: String?) {
        if (date.isNullOrEmpty()) {
            val newDate = DateTimeUtils.formatWithPattern(System.currentTimeMillis(), viewModel.datePattern)
            searchKey = newDate
            viewModel.date = newDate
        } else {
            searchKey = date
            viewModel.date = date
        }
    }

    override fun onCellStateChanged(titleCell: ListCell, sortValue: String, state: Int) {
        // getNeutralIconRes returns 0 here, so super runs only if a subclass returns a nonzero
        // icon.
        if (getNeutralIconRes() != 0) {
            super.onCellStateChanged(titleCell, sortValue, state)
        }
    }

    override fun onScheduledRefresh() {
        // Skipped while initialLoad or pendingLoad is set; reapplying searchKey turns an empty key
        // into today's date.
        if (!initialLoad && !pendingLoad) {
            setDateOrToday(searchKey)
        }
    }

    override fun createBodyCell(context: Context?, text: String?, position: Int): CellView {
        val cellView = super.createBodyCell(context, text, position)
        cellView.cellView.findViewById<View>(R.id.tip_view)?.visibility = View.GONE
        return cellView
    }

    override fun filterList(list: List<MasterQuotationBean>): List<MasterQuotationBean> {
        return ListSorter.sortByDouble(list, true) {
            it.maxRise ?: Double.NaN
        }
    }

    override fun isFirstColumnClickable(): Boolean = false

    override fun getCellWidth(): Int {
        // The first column is 26% of the screen width plus 10 dp; for example, a 1080 px screen
        // gives 280 px plus the pixel value of 10 dp.
        return (ViewUtils2.getScreenWidth() * 0.26f).toInt() + ViewUtils.dpToPx(context, 10f)
    }

    override fun getTitleBackground(): Int = ViewUtils.getColor(context, R.color.base_card_default_bg_color)

    override fun getCellWidthFor(position: Int): Int {
        val width = ViewUtils2.getScreenWidth() - getCellWidth()
        // The width left after the first column is split evenly across getColumnCount() columns,
        // then 10 dp is taken off. position is ignored, so every other column has the same width.
        val result = (width / getColumnCount() + 0.5f).toInt() - ViewUtils.dpToPx(context, 10f)
        return result
    }

    override fun getHeaderBackground(): Int = ViewUtils.resolveThemeColor(context, R.attr.base_content_bg_color)

    override fun getHeaderArrayId(): Int = R.array.market_dt_lb_tab

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
