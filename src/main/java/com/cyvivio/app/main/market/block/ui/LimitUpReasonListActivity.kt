/*
 * Shows limit-up reasons with their rise and refreshes their quotes through TuyereQuoteViewModel.
 * The reasons arrive as a parcelable list in the "arg" extra and are read into items by
 * onReadIntent. bindListeners then observes the view model and requests quotes, and each delivered
 * list replaces items and redraws the adapter. The runnable handed to the base class repeats the
 * same request. Tapping a row opens the stock detail screen with every row, starting at the tapped
 * position.
 */
package com.cyvivio.app.main.market.block.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.entity.AiStockSelection.LimitUpReason
import com.cyvivio.app.main.market.activity.StockDetailActivity
import unnamed.NumberFormatter
import unnamed.TuyereQuoteViewModel
import unnamed.ViewUtils2

class LimitUpReasonListActivity : BaseBlockListActivity<LimitUpReason>() {

    companion object {
        fun start(context: Context, limitUpReasonList: ArrayList<LimitUpReason>) {
            val intent = Intent(context, LimitUpReasonListActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application context,
            // requires a new task flag.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putParcelableArrayListExtra("arg", limitUpReasonList)
            context.startActivity(intent)
        }
    }

    private val viewModel: TuyereQuoteViewModel by lazy {
        ViewModelProvider(this).get(TuyereQuoteViewModel::class.java)
    }

    override fun bindListeners() {
        viewModel.reasonsLiveData.observe(this, ::refreshReasons)
        // Visibility reflects items as read from the intent, before any quote response arrives.
        emptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        // A copy is sent because refreshReasons() clears and refills items.
        viewModel.requestReasonQuotes(items.toList())
    }

    private fun refreshReasons(list: List<LimitUpReason>) {
        // The response fully replaces items rather than merging into them, so rows missing from it
        // disappear.
        items.clear()
        items.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    override fun onReadIntent(bundle: Bundle?) {
        // API 33 added the typed getParcelableArrayList overload, and older versions use the
        // untyped one. A missing list becomes empty rather than null.
        bundle?.let { safeBundle ->
            val list: List<LimitUpReason> = if (Build.VERSION.SDK_INT >= 33) {
                safeBundle.getParcelableArrayList("arg", LimitUpReason::class.java)
            } else {
                @Suppress("DEPRECATION")
                safeBundle.getParcelableArrayList("arg")
            } ?: emptyList()
            items.addAll(list)
        }
    }

    override val runnable: Runnable get() {
        // A new Runnable is built on each access, and it copies items when it runs, not when it is
        // created.
        return Runnable {
            viewModel.requestReasonQuotes(items.toList())
        }
    }

    override fun updateItemView(view: View, data: LimitUpReason, position: Int) {
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvPChg = view.findViewById<TextView>(R.id.tv_pChg)
        // A reason "X" with count 3 shows as "X(3)"; null parts print as empty, down to "()".
        val temp = "${data.limUpCause ?: ""}(${data.limUpCount ?: ""})"
        // A null rise becomes NaN and is passed on as NaN to both the formatter and the colour
        // lookup.
        val pChg = data.rise ?: Double.NaN
        tvName!!.text = temp
        tvPChg!!.text = NumberFormatter.formatFixed(pChg, 2)
        tvPChg.setTextColor(ViewUtils2.getPriceColor(this, pChg))
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Every row, not just the tapped one, is converted, so the detail screen gets the full
        // list with position as the selected index; null ids and codes fall back to 0 and the
        // empty string.
        val list = items.map {
            BaseStock(it.limUpCauseIMid ?: 0, it.limUpCauseICode ?: "").apply {
                name = it.limUpCause ?: ""
            }
        }
        StockDetailActivity.start(this@LimitUpReasonListActivity, Bundle(), list, position, "")
        // This list screen closes once the detail screen has been launched.
        finish()
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.stock_detail_reason)
    }

}
