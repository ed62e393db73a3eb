/*
 * Opens a three-page tab screen: CoreHotspotFragment built with an optional selected bean,
 * TuyereAtlasFragment and CoreHotspotTabFragment. start() stores the bean and a starting tab index
 * under arg_one and arg_two. onReadIntent restores them into selectedBean and currentTab.
 * selectedBean must be set before getFragmentList runs, or the first page receives null. Dates
 * from the shared BigMarketLiveViewModel are forwarded to attached pages that implement
 * UrlChangeListener.
 */
package com.cyvivio.app.main.market.corehotspot.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.AbsTabLayoutViewPagerActivity
import com.cyvivio.app.base.UrlChangeListener
import com.cyvivio.app.main.market.corehotspot.entity.CoreHotspotBean
import com.cyvivio.app.main.market.corehotspot.fragment.CoreHotspotFragment
import com.cyvivio.app.main.market.corehotspot.fragment.CoreHotspotTabFragment
import com.cyvivio.app.main.market.corehotspot.fragment.TuyereAtlasFragment
import unnamed.BigMarketLiveViewModel

class CoreHotspotDetailActivity : AbsTabLayoutViewPagerActivity() {

    companion object {
        /**
         * Matches the index of TuyereAtlasFragment in getFragmentList, so start(c, position =
         * TUYERE_ATLAS) opens that page.
         */
        const val TUYERE_ATLAS = 1
        fun start(c: Context, bean: CoreHotspotBean? = null, position: Int = 0) {
            val intent = Intent(c, CoreHotspotDetailActivity::class.java)
            val bundle = Bundle()
            // bean may be null; it is then read back as null and CoreHotspotFragment.newInstance
            // receives null.
            bundle.putParcelable("arg_one", bean)
            bundle.putInt("arg_two", position)
            if (c !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            c.startActivity(intent)
        }
    }

    private val viewModel by lazy {
        ViewModelProvider(mActivity).get(BigMarketLiveViewModel::class.java)
    }

    private var selectedBean: CoreHotspotBean? = null

    private fun onDateChanged(value: String) {
        fragments.forEach {
            try {
                // Only fragments passing both the isDetached and isAdded checks get the date. Each one is wrapped
                // on its own, so one exception does not stop the rest.
                if (it is UrlChangeListener && !it.isDetached() && it.isAdded()) {
                    it.onUrlChange(value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onReadIntent(arguments: Bundle?) {
        arguments?.let {
            selectedBean = it.getParcelable("arg_one")
            // Falls back to the first tab when arg_two is absent. Both values are only read when
            // arguments is non-null.
            currentTab = arguments.getInt("arg_two", 0)
        }
    }

    override fun isUserInputEnabled(): Boolean {
        return true
    }

    override fun getFragmentList(): List<Fragment> {
        // The order of this list sets the tab indexes used by currentTab and TUYERE_ATLAS, and
        // must line up with the titles in tab_core_hotspot_detail.
        return listOf(
            CoreHotspotFragment.newInstance(selectedBean),
            TuyereAtlasFragment(),
            CoreHotspotTabFragment(),
        )
    }

    override fun getTabsStringArray(): Array<String> {
        return resources.getStringArray(R.array.tab_core_hotspot_detail)
    }

    /**
     * observe(this) ties the observer to this activity's lifecycle, and null dates are ignored.
     */
    override fun bindListeners() {
        //设置监听器
        viewModel.dateText.observe(this) { it?.let { date -> onDateChanged(date) } }
    }
}
