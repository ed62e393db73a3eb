/*
 * Renders the smart stock selection list inside the calendar fragment and passes the user's sort
 * and refresh requests up to it. The parent is captured in onAttach when it implements
 * Interaction; it fetches the data and pushes the items in. This fragment only sizes the columns
 * and fills the cells. onCellBind sends data cells to bindQuoteCell, which formats columns 21 and
 * 54 itself and hands all other columns to DhQuoteCellBinder.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.graphics.drawable.Drawable
import com.cyvivio.app.R
import com.cyvivio.app.base.Interaction
import com.cyvivio.app.main.api.entity.SmartInvestmentSelectionEntity
import com.cyvivio.app.main.market.quotation.MarketUtils
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.CellView
import net.valvarex.quote.list.ListCell
import unnamed.DateTimeUtils
import unnamed.IndexCacheType
import unnamed.NumberFormatter
import unnamed.ViewUtils
import unnamed.ViewUtils2

/**
 * 智能选股
 */
class SmartInvestmentSelectionQuoteListFragment : AbsStockQuoteFragment<SmartInvestmentSelectionEntity>() {

    /**
     * Null when the parent fragment does not implement Interaction, in which case sorting and
     * refreshing do nothing.
     */
    private var listener: Interaction? = null

    fun bindQuoteCell(
        columnIndex: Int,
        cellStyle: CellStyle,
        itemData: SmartInvestmentSelectionEntity
    ) {
        when (columnIndex) {
            21 -> {
                // Shows the rise rate with two decimals, colored by getChangeColor from the rate.
                // The second line shows typeName, or "--" when typeName is null.
                cellStyle.primaryText = NumberFormatter.formatFixed(itemData.priceRiseRate, 2)
                cellStyle.primaryColor = ViewUtils2.getChangeColor(
                    context,
                    itemData.priceRiseRate,
                    R.attr.ocean_700
                )
                cellStyle.secondaryText = itemData.typeName ?: "--"
                cellStyle.secondarySize = 12f
                cellStyle.secondaryColor = ViewUtils.getAttrColor(context, R.attr.selection_secondary_text_color)
            }

            54 -> {
                // chooseTime in "yyyy-MM-dd HH:mm:ss" is split into a "yyyy/MM/dd" date line and
                // an "HH:mm" time line. A null value becomes an empty string before it is
                // reformatted.
                val date = DateTimeUtils.reformatDate(
                    itemData.chooseTime ?: "",
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy/MM/dd"
                )
                val time = DateTimeUtils.reformatDate(
                    itemData.chooseTime ?: "",
                    "yyyy-MM-dd HH:mm:ss",
                    "HH:mm"
                )
                cellStyle.primaryText = date
                cellStyle.secondaryText = time
                cellStyle.primarySize = 12f
                cellStyle.secondarySize = 12f
            }

            else -> {
                DhQuoteCellBinder.fillProviderCell(
                    context,
                    columnIndex,
                    cellStyle,
                    itemData
                )
            }
        }
    }

    override fun refreshData2() {
        super.refreshData2()
        setLoading(false)
        // Marks column 21 as sorted with state 1, which matches the parent's default sort key for
        // code 21.
        restoreSort(21, 1)
        titleBar.setLoadingTextRes(R.string.smart_investment_selection_list_title)
    }

    override fun getSortMode(): IndexCacheType {
        return IndexCacheType.SMART_INVESTMENT_SELECTION
    }

    override fun getHeaderArrayId(): Int {
        return R.array.smart_investment_selection_list_headers
    }

    override fun getSortTag(): String {
        return "TAG_SMART_INVESTMENT_SELECTION"
    }

    override fun onCellStateChanged(titleCell: ListCell, sortValue: String, index: Int) {
        super.onCellStateChanged(titleCell, sortValue, index)
        // The sort value "D" means descending, and index is the column that the parent turns into
        // a sort key.
        listener?.onSort("D" == sortValue, sortValue, index)
    }

    override fun createBodyCell(context: Context?, title: String?, tag: Int): CellView {
        val cellView = super.createBodyCell(context, title, tag)
        // Cells with tag 6 get no type click handler. For the other cells, a click that reports
        // type 51 opens the tip dialog built from the tip_zgzf strings.
        if (tag != 6) {
            ListItemDecorator.bindTypeClick(
                this.context,
                tag,
                cellView.cellView,
                onClick = { type ->
                    if (type == 51) {
                        val title = this.context.getString(R.string.tip_zgzf_title)
                        val subtitle = this.context.getString(R.string.tip_zgzf_subtitle)
                        val msg = this.context.getString(R.string.tip_zgzf)
                        ListItemDecorator.showTipDialog(this.context, title, subtitle, msg)
                    }
                }
            )
        }

        return cellView
    }

    override fun onCellBind(
        v: CellView?,
        data: SmartInvestmentSelectionEntity,
        cellCode: Int,
        colorCode: Int,
        cellText: String?,
        targetDataCell: CellStyle,
        columnIndex: Int
    ) {
        // colorCode -1 marks the leading cell. That cell keeps the entity as dataTag and gets the
        // market's icon resource as cardColor, with a null market treated as 0.
        if (colorCode != -1) {
            bindQuoteCell(columnIndex, targetDataCell, data)
        } else {
            targetDataCell.dataTag = data
            val marketIconRes = MarketUtils.getMarketCode(data.market ?: 0)
            targetDataCell.cardColor = ViewUtils2.getMarketIconRes(marketIconRes)
        }
    }

    override fun getCellWidth(): Int {
        // The leading column takes 30% of the screen width minus 26dp. For example, a 1080px
        // screen at density 3 gives (1080 - 78) * 0.3 = 300px.
        return ((ViewUtils2.getScreenWidth() - ViewUtils.dip2px(context, 26f)) * 0.3f).toInt()
    }

    override fun getCellWidthFor(columnCount: Int): Int {
        // The rest of the screen is split evenly across getColumnCount() columns, then 3dp is
        // added. With 4 columns: (1080 - 300) / 4 = 195, plus 9 gives 204px, so the row ends up
        // wider than the screen.
        val width = (ViewUtils2.getScreenWidth() - getCellWidth()) / getColumnCount()
        return (width + 0.5f).toInt() + ViewUtils.dip2px(context, 3f)
    }

    override fun getFirstDrawable(): Drawable? {
        return ViewUtils.getDrawable(context, R.drawable.ic_value_column)
    }

    override fun onRefresh() {
        // The parent handles the refresh by reloading the list for its current date.
        listener?.onListRefresh()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val f = parentFragment
        listener = if (f is Interaction) f else null
    }

    /**
     * Rows arrive only through the parent's appendItems calls.
     */
    override fun loadRange(start: Int, end: Int) = Unit
}
