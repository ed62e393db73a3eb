/*
 * Opens a tab and pager screen with one page, an AiStockSelectionFragment3, titled from the
 * tab_ai_stock_selection_detail string array. It takes BigMarketLiveViewModel from the provider
 * scoped to mActivity and observes its dateText. Each non-null date is forwarded to every page
 * that implements UrlChangeListener. start() launches the screen with an empty extras bundle.
 */
package com.cyvivio.app.main.market.corehotspot.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.AbsTabLayoutViewPagerActivity
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.UrlChangeListener
import com.cyvivio.app.main.market.corehotspot.fragment.AiStockSelectionFragment3
import unnamed.BigMarketLiveViewModel

/**
 * AI炒股详情页
 */
class AiStockSelectionDetailActivity : AbsTabLayoutViewPagerActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AiStockSelectionDetailActivity::class.java)
            val bundle = Bundle()
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private val viewModel by lazy {
        // Created on first use in bindListeners. Any component asking the same owner for
        // BigMarketLiveViewModel gets the same instance, so they all see one dateText.
        ViewModelProvider(mActivity).get(BigMarketLiveViewModel::class.java)
    }

    private fun onDateChanged(value: String) {
        // Each UrlChangeListener receives the same date string; pages that do not implement the
        // interface are skipped.
        fragments.forEach { if (it is UrlChangeListener) it.onUrlChange(value) }
    }

    override fun getFragmentList(): List<BaseFragment2> {
        return listOf(AiStockSelectionFragment3(),)
    }

    override fun getTabsStringArray(): Array<String> {
        return resources.getStringArray(R.array.tab_ai_stock_selection_detail)
    }

    override fun bindListeners() {
        //设置监听器
        viewModel.dateText.observe(this) { it?.let { date -> onDateChanged(date) } }
    }

}
