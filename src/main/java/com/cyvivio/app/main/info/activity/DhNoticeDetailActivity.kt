/*
 * Shows one notice with a quote header for its stock above an embedded PDF view. onReadIntent
 * reads the subtitle, the PDF url ("arg"), the date ("arg_two") and an optional BaseStock.
 * loadData fills the header from the cached quote, starts a live quote subscription and adds a
 * PdfPageFragment for the url. Pushed quotes go through updateQuotes into the same stock object
 * and are drawn again by bindQuote. The PushHelper created in requestQuotes is paused, resumed and
 * disconnected by the lifecycle methods.
 */
package com.cyvivio.app.main.info.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyvivio.app.R
import com.cyvivio.app.base.AppBaseActivity
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.quotation.EmptyQuotePushListener
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.Subscription
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.util.PushHelper
import com.cyvivio.app.main.market.util.QuotationUtils
import unnamed.DateTimeUtils
import unnamed.FunctionAuthUtils
import unnamed.NumberFormatter
import unnamed.PdfPageFragment
import unnamed.ThemeUtil
import unnamed.ViewUtils2

/**
 * 公告详情
 */
class DhNoticeDetailActivity : AppBaseActivity() {

    companion object

    private var clickArea: ConstraintLayout? = null
    private var titleView3: TextView? = null
    private var priceView: TextView? = null
    private var changeView: TextView? = null
    private var changePctView: TextView? = null
    private var dateView: TextView? = null
    private var subtitleView: TextView? = null

    private var subtitle: String? = ""
    private var url: String? = ""
    private var date: String? = ""
    private var pushHelper: PushHelper? = null

    private var stock: BaseStock? = null
    /**
     * Maps the pushed symbols by key, copies the entry matching stock.key into stock, and draws
     * the header again. The finally block clears both collections even when no symbol matches.
     */
    private fun updateQuotes(list: List<Symbol>) {
        runOnUiThread {
            val map = QuotationUtils.toSymbolMap(list)
            try {
                map[stock?.key]?.let {
                    stock?.copyPush(it)
                    bindQuote(stock?: BaseStock())
                }
            } finally {
                map.clear()
                QuotationUtils.clearSymbols(list)
            }
        }
    }

    /**
     * Does nothing without a stock or when its market is not authorized. In those cases pushHelper
     * stays null and the lifecycle calls do nothing.
     */
    private fun requestQuotes() {
        stock?.let {
            if (!FunctionAuthUtils.isMarketAuthorized(activity, stock?.marketId ?: 0))
                return
            val list = ArrayList<SimpleStock>(1)
            list.add(SimpleStock(it.marketId, it.code))

            pushHelper = PushHelper("notice")
            pushHelper?.connect()
            // subscribe after the push connection has had time to open
            Handler(Looper.getMainLooper()).postDelayed({
                // The !! relies on pushHelper still being set when the one-second delay ends. The
                // subscription covers a single stock with request code 1.
                pushHelper!!.subscribe(Subscription(list, 1, object : EmptyQuotePushListener() {
                    override fun onQuoteListPush(list: List<Symbol>, requestCode: Int) {
                        updateQuotes(list)
                    }
                }))
            }, 1000)
        }
    }

    /**
     * One colour, picked from the sign of changePct with quote_flat_color as the flat case, is
     * applied to the price, change and percent views together.
     */
    private fun setChangeColor(change: Double) {
        val color = ViewUtils2.getChangeColor(this, change, R.attr.quote_flat_color)
        changeView?.setTextColor(color)
        changePctView?.setTextColor(color)
        priceView?.setTextColor(color)
    }

    /**
     * Price and percent use the stock's own decimal count (dec), while change always uses 2. The
     * first push can therefore change the precision shown by loadData, which uses 2 for all three.
     */
    private fun bindQuote(stock: BaseStock) {
        priceView?.text = NumberFormatter.formatQuantity(stock.price, stock.dec)
        changeView?.text = NumberFormatter.formatQuantity(stock.change, 2)
        changePctView?.text = NumberFormatter.formatFixed(stock.changePct, stock.dec)
        setChangeColor(stock.changePct)
    }

    override fun onReadIntent(bundle: Bundle?) {
        super.onReadIntent(bundle)
        bundle ?: return
        subtitle = bundle.getString("subtitle")
        url = bundle.getString("arg")
        date = bundle.getString("arg_two")
        val serializable = bundle.getSerializable("object")
        // A missing or non-BaseStock "object" leaves stock null, so the header keeps its layout
        // defaults.
        stock = if (serializable is BaseStock) serializable else null
    }

    override fun loadData() {
        stock?.let{
            // A language config of 6 shows twName, and any other value shows name. A null name
            // becomes an empty string.
            var title = when (ThemeUtil.getLanguageConfig(this)) {
                6 -> it.twName?: ""
                else -> it.name?: ""
            }
            titleView3?.text = title
            // loadData fills these views, so it relies on onContentInflated having found them
            // first. Otherwise the ?. calls leave them blank.
            priceView?.text = NumberFormatter.formatQuantity(it.price, 2)
            changeView?.text = NumberFormatter.formatQuantity(it.change, 2)
            changePctView?.text = NumberFormatter.formatFixed(it.changePct, 2)
            setChangeColor(it.changePct)
            requestQuotes()
        }
        subtitleView?.text = subtitle?: ""
        // Turns a yyyy-MM-dd date into yyyy/MM/dd, and a missing date is passed as an empty
        // string.
        dateView?.text = DateTimeUtils.reformatDate(date?: "", "yyyy-MM-dd", "yyyy/MM/dd")

        clickArea?.setOnClickListener {
            // stock may be null here when the intent carried none.
            StockDetailActivity.start(this, stock)
        }

        var fragment = PdfPageFragment()

        var bundle = Bundle()
        // Null values become empty strings, so the fragment always receives both keys.
        bundle.putString("url",url?: "")
        bundle.putString("title",subtitle?: "")
        fragment.arguments  = bundle

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fl_webView,fragment)
        transaction.commit()
    }

    override fun getContentLayoutId(): Int = R.layout.hq_activity_notice_detail

    override fun onContentInflated(view: View?) {
        clickArea = view?.findViewById(R.id.cl_price)
        titleView3 = view?.findViewById(R.id.title)
        priceView = view?.findViewById(R.id.price)
        changeView = view?.findViewById(R.id.change)
        changePctView = view?.findViewById(R.id.changePct)
        dateView = view?.findViewById(R.id.tv_date)
        subtitleView = view?.findViewById(R.id.tv_subtitle)
    }



    override fun onDestroy() {
        super.onDestroy()
        pushHelper?.disconnect()
    }

    override fun onPause() {
        super.onPause()
        pushHelper?.pauseQuote()
    }

    override fun onResume() {
        super.onResume()
        pushHelper?.resumeQuote()
    }
}
