/*
 * Hosts the emotional-cycle screen: six child fragments are placed into layout containers, tab
 * labels and the activity's right button open pages by numeric id, and pull-to-refresh is wired
 * up. The activity-scoped BigMarketLiveViewModel supplies a code through dateText, which is copied
 * into EmotionalCycleViewModel.currentCode before each load. Loads start when dateText changes,
 * when the base class's periodic runnable fires, and on swipe refresh. Views are looked up through
 * a small id-to-view cache that is emptied when the view is destroyed.
 */
package com.cyvivio.app.main.market.block.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvivio.R
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.base.BaseFragmentActivity
import unnamed.BigMarketLiveViewModel
import unnamed.EmotionalCycleViewModel
import unnamed.MarketLiveFragment
import unnamed.ViewModelFactory
import unnamed.ViewUtils

/**
 * 情绪周期
 */
class EmotionalCycleFragment : BaseFragment() {

    //共享的数据
    private val sharedModel: BigMarketLiveViewModel by lazy { ViewModelProvider(requireActivity()).get(BigMarketLiveViewModel::class.java) }
    /**
     * Also scoped to the activity, so sibling fragments share this instance and its currentCode.
     */
    private val cycleModel: EmotionalCycleViewModel by activityViewModels { ViewModelFactory() }


    override fun getLayoutId(): Int = R.layout.fragment_emotional_cycle


    override fun getTitle(): String = getString(R.string.emotional_cycle)


    /**
     * Each read builds a new Runnable that reloads from the latest dateText value.
     */
    override val runnable: Runnable get() {
        return Runnable {
            reloadCurrentValue()
        }
    }

    /**
     * Loads nothing while dateText is unset, unlike the observer, which turns null into an empty
     * code.
     */
    private fun reloadCurrentValue(){
        sharedModel.dateText.value?.let { code ->
            cycleModel.currentCode = code
            cycleModel.startLoading()
        }

    }


    /**
     * Both delays are 5 000 ms.
     */
    override val intervalTime: Long get() = 1000L * 5

    override val startTime: Long get() = 1000L * 5

    override fun initData() {
        // A null value still triggers a load, with an empty code.
        sharedModel.dateText.observe(this) { code: String? ->
            onSharedValueChanged(code ?: "")
        }
    }

    override fun initViews(view: View?) {
        // All six replacements go into one transaction, which runs asynchronously after commit.
        val tran = childFragmentManager.beginTransaction()
        tran.replace(R.id.fl_market_live,MarketLiveFragment.createDefault(true, true))
        tran.replace(R.id.fl_h_distribution,DistributionFragment())
        tran.replace(R.id.fl_emotion_index,EmotionIndexFragment())
        tran.replace(R.id.fl_up_promotion,DhPromotionBoardFragment())
        tran.replace(R.id.fl_money_losing_effect,DhMoneyLosingEffectFragment())
        tran.replace(R.id.fl_volume_chart,VolumeChartFragment())
        tran.commit()
        //绑定事件
        (viewCache.findViewCached(R.id.tv_promotion) as TextView).setOnClickListener {
            onFirstTabClick(it)
        }
        (viewCache.findViewCached(R.id.tv_cycle) as TextView).setOnClickListener {
            onSecondTabClick(it)
        }
        (viewCache.findViewCached(R.id.tv_analysis) as TextView).setOnClickListener {
            onThirdTabClick(it)
        }
        (viewCache.findViewCached(R.id.tv_high_position) as TextView).setOnClickListener {
            onFourthTabClick(it)
        }
        mActivity.setBtnRight(R.string.dh_see_more) {
            onRightButtonClick(it)
        }
        (viewCache.findViewCached(R.id.srlRefresh) as SwipeRefreshLayout).let { view ->
            view.setColorSchemeColors(ViewUtils.getAttrColor(context, R.attr.color_accent))
            view.setOnRefreshListener { onRefreshed() }
        }
    }


    private fun onSharedValueChanged(code: String) {
        cycleModel.currentCode = code
        cycleModel.startLoading()
    }

    private fun onFirstTabClick(view: View) {
        openPage(75000)
    }

    private fun onSecondTabClick(view: View) {
        openPage(76000)
    }

    private fun onThirdTabClick(view: View) {
        // Uses the key "arg" holding an Int, while the fourth tab puts a Boolean under the same
        // key.
        val data = Bundle().apply { putInt("arg", 1) }
        openPageWithArgs(77000, data)
    }

    private fun onFourthTabClick(view: View) {
        val data = Bundle().apply { putBoolean("arg", true) }
        openPageWithArgs(75000, data)
    }

    private fun onRightButtonClick(view: View) {
        openPage(76000)
    }

    private fun onRefreshed() {
        viewCache.findViewCached(R.id.srlRefresh).let {
            it as SwipeRefreshLayout
            // The spinner is stopped before loading starts, so it does not reflect load progress.
            it.isRefreshing = false
        }
        cycleModel.startLoading()
        // Passes the code last set by the observer or the runnable.
        sharedModel.loadLiveChart(cycleModel.currentCode,true)
    }

    private fun openPage(pageId: Int) {
        BaseFragmentActivity.start(requireContext(), pageId, Bundle())
    }

    private fun openPageWithArgs(pageId: Int, args: Bundle) {
        BaseFragmentActivity.start(requireContext(), pageId, args)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the old hierarchy, so they are dropped here so that a recreated
        // view is not served stale instances.
        viewCache.clear()
    }

    /**
     * On a miss this searches the fragment's current view and caches only hits. If the view or the
     * id is missing, it returns null and caches nothing.
     */
    private fun MutableMap<Int, View>.findViewCached(id: Int): View? {
        return this[id] ?: kotlin.run {
            view?.findViewById<View>(id)?.let {
                this[id] = it
                return it
            }
        }
    }
}
