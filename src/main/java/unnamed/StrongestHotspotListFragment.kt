/*
 * Shows the strongest hotspots as a quote list. Rows are Hotspot items filled by
 * DhQuoteCellBinder, and a click opens the row stock's detail screen. Sort and refresh events go
 * to the parent fragment when it implements ListEventListener. Several base hooks are overridden
 * as empty, so this list loads no ranges, shows no load errors and ignores settled scrolls. Each
 * refresh adds a data source note to the footer.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvivio.app.base.ListEventListener
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.entity.Hotspot
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment
import com.cyvivio.app.main.market.block.ui.DhQuoteCellBinder
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.CellView
import net.valvarex.quote.list.ListCell

/**
 * 强势热点列表
 */
open class StrongestHotspotListFragment : AbsStockQuoteFragment<Hotspot>(), DataListCallback<Hotspot> {
    /**
     * Set in onAttach only when the parent fragment implements ListEventListener. While it is
     * null, sort and refresh notifications are skipped.
     */
    private var interaction: ListEventListener? = null
    /**
     * Defaults to 40. restoreShowState replaces it with the saved "arg" int, which is the key
     * newInstance stores latest under.
     */
    private var pageSize = 40

    companion object {
        fun newInstance(latest: Int): StrongestHotspotListFragment {
            val fragment = StrongestHotspotListFragment()
            val args = Bundle()
            args.putInt("arg", latest)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getSortTag(): String = "TAG_STRONGEST_HOTSPOT"

    override fun getHeaderArrayId(): Int {
        return R.array.dh_market_strongest_block
    }

    override fun getCellWidth(): Int {
        // Each cell is 32% of the screen width, truncated; for example, a 1080px screen gives 345.
        return (ViewUtils2.getScreenWidth() * 0.32f).toInt()
    }

    override fun getPageSize(): Int {
        return pageSize
    }

    override fun hideTitleBar() {
        if (isResumed) {
            titleBar.showSuccess()
        }
    }

    override fun showTitleBar(){}

    override fun resetTitleBar(){}

    override fun resumeTitleBar() {
        if (isResumed) {
            titleBar.showSuccess()
        }
    }

    override fun restoreShowState(savedInstanceState: Bundle?) {
        super.restoreShowState(savedInstanceState)
        savedInstanceState?.let {
            pageSize = it.getInt("arg", 40)
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (throttle.allow()) {
            try {
                // Positions above zero shift down by one, so positions 0 and 1 both read item 0
                // and position 3 reads item 2. An index past the list is caught below.
                val pos = if (position > 0) position - 1 else position
                val data = adapterItems[pos] as Hotspot
                // A missing market falls back to 0 and a missing code to an empty string.
                StockDetailActivity.start(context, BaseStock(data.stock_mid ?: 0, data.stock_code ?: ""))
            } catch (e: IndexOutOfBoundsException) {
                PrintUtils.debugLog.d("DhHotspotListFragment", e)
            }
        }
    }

    override fun refreshData2() {
        super.refreshData2()
        val source = TextView(context)
        source.textSize = 11f
        source.setTextColor(Color.parseColor("#999999"))
        val padding = ViewUtils.dpToPx(source.context, 4f)
        source.setPadding(padding, padding, padding, padding)
        source.text = source.context.getString(R.string.dh_data_source_note)
        source.setBackgroundColor(Color.parseColor("#F3F3F3"))
        listView.footer.getLayout()?.addView(source)
        // Read after addView, which gives the note default layout params from the footer layout.
        // The margin then adds 20dp below the note.
        val layoutParams = source.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, ViewUtils.dpToPx(context, 20f))
    }
    override fun onListScrollSettled() {}

    override fun onCellStateChanged(titleCell: ListCell, sortValue: String, position: Int) {
        super.onCellStateChanged(titleCell, sortValue, position)
        // The column key is looked up from the header position; a null or blank key falls back to
        // "block_name".
        val field = QuoteFieldUtils.columnKeyByCode(position).let {
            if (it.isNullOrBlank()) "block_name" else it
        }
        // A sortValue of "D" is passed as true and any other value as false.
        interaction?.onSort(sortValue=="D", field, position)
    }
    override fun bindCell(dataCell: CellView?, data: Hotspot, position: Int, titleCellId: Int, sortColumn: String?, targetDataCell: CellStyle, titleCell: Int) {
        // A titleCellId of -1 stores the Hotspot as the cell's tag instead of filling its columns.
        if (titleCellId == -1) {
            targetDataCell.dataTag = data
        } else {
            targetDataCell.also {
                DhQuoteCellBinder.fillHotspotCell(context, getColumnIndex(sortColumn), it, data)
            }
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        // Loading is switched off right after the base refresh, and then the parent is told the
        // list was refreshed.
        setLoading(false)
        interaction?.onListRefresh()
    }


    override fun loadRange(start: Int, count: Int) {}
    override fun showLoadError(message: String?, mixed: Boolean) {
    }

    override fun getItemKey(hotspot: Hotspot?): String {
        // Concatenates block_id and stock_code as text, so a null hotspot gives "nullnull".
        return "${hotspot?.block_id}${hotspot?.stock_code}"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        interaction = parentFragment as? ListEventListener
    }
}
