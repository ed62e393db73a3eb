package com.cyvivio.app.main.market.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseActivity
import com.cyvivio.app.main.market.quotation.SimpleStock
import unnamed.HsRankingFragment

/**
 * 成分股列表: the constituent stocks of an index or block, opened from the index page's "more"
 * button. The list itself is a load-more HsRankingFragment for the stock's market and code; the
 * list type (3 for HS and HK lists, 6 for the special indexes) is the market type it ranks by.
 */
class SymbolListActivity : BaseActivity() {
    private var marketId = 0
    private var code = ""
    private var listType = DEFAULT_LIST_TYPE
    private var title = ""

    companion object {
        private const val ARG_MARKET_ID = "marketId"
        private const val ARG_CODE = "code"
        private const val ARG_LIST_TYPE = "listType"
        private const val ARG_TITLE = "title"
        private const val DEFAULT_LIST_TYPE = 1

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, stock: SimpleStock, title: String, listType: Int = DEFAULT_LIST_TYPE) {
            val intent = Intent(context, SymbolListActivity::class.java)
            // A non-Activity context needs NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(ARG_MARKET_ID, stock.marketId)
            intent.putExtra(ARG_CODE, stock.code)
            intent.putExtra(ARG_LIST_TYPE, listType)
            intent.putExtra(ARG_TITLE, title)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_symbol_list

    override fun onReadIntent(bundle: Bundle?) {
        bundle ?: return
        marketId = bundle.getInt(ARG_MARKET_ID, 0)
        code = bundle.getString(ARG_CODE, "") ?: ""
        listType = bundle.getInt(ARG_LIST_TYPE, DEFAULT_LIST_TYPE)
        title = bundle.getString(ARG_TITLE, "") ?: ""
    }

    override fun initViews() {
        bindBackButton()
        setCenterTitle(title)
        val fragment = HsRankingFragment.newInstanceWithLoadMore(marketId, code, true)
        fragment.setMarketType(listType)
        supportFragmentManager.beginTransaction()
            .add(R.id.symbol_list_container, fragment)
            .commit()
    }

    override fun bindListeners() {
    }
}
