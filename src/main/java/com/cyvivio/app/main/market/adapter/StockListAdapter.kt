/*
 * Binds each BaseStock to a row of item_stock_add_sub inside a FooterListAdapter. The adapter
 * passes the layout and an ItemBinder to its parent, which calls the binder with the row view,
 * stock and position. The binder fills the name, code, market icon and selection background, then
 * sends row taps back to the caller's listener.
 */
package com.cyvivio.app.main.market.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvivio.app.R
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.quotation.MarketUtils

import unnamed.ViewUtils2

/**
 * @Desc: 股票列表的适配器
 */
class StockListAdapter(
    context: Context,
    list: MutableList<BaseStock>,
    listener: (BaseStock, Int) -> Unit
) : FooterListAdapter<BaseStock>(context, R.layout.item_stock_add_sub, list, ItemBinder(listener)) {

    private class ItemBinder(private val listener: (BaseStock, Int) -> Unit) :
        (View, BaseStock, Int) -> Unit {
        override fun invoke(contentView: View, stock: BaseStock, pos: Int) {
            // The !! makes binding throw at once if the layout lacks any of these ids.
            val layoutItem: LinearLayout = contentView.findViewById<LinearLayout>(R.id.layoutItem)!!
            val tvStockName: TextView = contentView.findViewById<TextView>(R.id.tvStockName)!!
            val stockCode: TextView = contentView.findViewById<TextView>(R.id.tvTradeCode)!!
            val ivMarketStateImg: ImageView = contentView.findViewById<ImageView>(R.id.ivMarketStateImg)!!

            // Defaults to code. It becomes tradeCode only for markets that MarketUtils marks as
            // trade-code markets and only when tradeCode is non-empty.
            var code: String = stock.code
            if (MarketUtils.isTradeCodeMarket(stock.marketId) && !TextUtils.isEmpty(stock.tradeCode)) {
                code = stock.tradeCode
            }

            tvStockName.text = stock.name
            stockCode.text = code
            ivMarketStateImg.setImageResource(
                ViewUtils2.getMarketIconRes(MarketUtils.getMarketCode(stock.marketId))
            )
            // Both branches set a colour so a recycled row never keeps an earlier highlight.
            if (stock.isSelected) {
                contentView.setBackgroundColor(Color.parseColor("#F7F8FC"))
            } else {
                contentView.setBackgroundColor(Color.WHITE)
            }

            // The click reports the pos captured at bind time.
            layoutItem.setOnClickListener {
                onItemClick(listener, stock, pos, it)
            }
        }

        private fun onItemClick(
            listener: (BaseStock, Int) -> Unit,
            stock: BaseStock,
            pos: Int,
            view: View
        ) {
            listener.invoke(stock, pos)
        }
    }
}
