/*
 * Lists core hotspot blocks. start serialises the list to JSON under "arg", and onReadIntent
 * parses it back into items. bindListeners observes the view model, whose emissions replace items,
 * and then requests quotes for the current items. The timer runnable repeats that request only
 * while items is non-empty. Tapping a row opens the stock detail screen with every block as a
 * stock and closes this list.
 */
package com.cyvivio.app.main.market.block.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.entity.CoreTuyere
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.google.gson.reflect.TypeToken
import unnamed.JsonUtils
import unnamed.NumberFormatter
import unnamed.TuyereQuoteViewModel
import unnamed.ViewUtils2

class CoreHotspotBlockListActivity : BaseBlockListActivity<CoreTuyere>() {

    private val viewModel: TuyereQuoteViewModel by lazy {
        ViewModelProvider(mActivity).get(TuyereQuoteViewModel::class.java)
    }

    /**
     * The getter builds a new Runnable on each access.
     */
    override val runnable: Runnable get() {
        return Runnable { requestHotspotData(this) }
    }

    private fun requestHotspotData(activity: CoreHotspotBlockListActivity) {
        if (activity.items.size > 0) {
            activity.viewModel.requestTuyereQuotes(items.toList())
        }
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.core_hotspot)
    }

    override fun bindListeners() {
        viewModel.tuyeresLiveData
            .observe(this) { tuyeres -> onDataLoaded(this, tuyeres) }

        // Evaluated once, from the items parsed out of the intent; onDataLoaded does not update
        // it.
        emptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE

        viewModel.requestTuyereQuotes(items.toList())
    }

    private fun onDataLoaded(activity: CoreHotspotBlockListActivity, tuyeres: List<CoreTuyere>?) {
        activity.items.clear()
        // The !! throws if the LiveData emits null.
        activity.items.addAll(tuyeres!!)
        activity.adapter?.notifyDataSetChanged()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Passing the whole list with the tapped position lets the detail screen start at that
        // entry; a missing market becomes 0 and a missing code becomes "".
        val stocks = ArrayList<BaseStock>(items.size)
        for (item in items) {
            val stock = BaseStock(item.block_market?:0, item.block_code?:"")
            stock.name = item.tuyere_block_name?:""
            stocks.add(stock)
        }
        StockDetailActivity.start(this, Bundle(), stocks, position, "")
        finish()
    }

    override fun updateItemView(view: View, data: CoreTuyere, position: Int) {
        val title = view.findViewById<TextView>(R.id.tv_block_name)
        val rise = view.findViewById<TextView>(R.id.tv_data)

        title!!.text = data.tuyere_block_name?:"--"

        // A missing rise is passed on as NaN to both the formatter and the colour helper.
        rise!!.text = NumberFormatter.formatFixed(data.rise?:Double.NaN, 2)
        rise!!.setTextColor(ViewUtils2.getPriceColor(this, data.rise?:Double.NaN))
    }

    override fun onReadIntent(arguments: Bundle?) {
        super.onReadIntent(arguments)
        if (arguments != null) {
            val json = arguments.getString("arg", "")
            // A missing or empty "arg" leaves items unchanged.
            if (json != "") {
                val datas: List<CoreTuyere> = JsonUtils.fromJson(json, TuyereListTypeToken().type)
                items.clear()
                items.addAll(datas)
            }
        }
    }

    /**
     * The subclass keeps the generic List<CoreTuyere> type available to Gson at runtime.
     */
    class TuyereListTypeToken: TypeToken<List<CoreTuyere>?>()
    companion object {

        fun start(c: Context, coreTuyeres: List<CoreTuyere>) {
            val intent = Intent(c, CoreHotspotBlockListActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (c !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The list travels as JSON under "arg" and is parsed back in onReadIntent.
            intent.putExtra("arg", JsonUtils.toJson(coreTuyeres))
            c.startActivity(intent)
        }
    }


}
