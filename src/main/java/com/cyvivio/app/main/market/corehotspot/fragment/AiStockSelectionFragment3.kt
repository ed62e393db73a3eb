/*
 * Shows an AI stock-selection screen with two stock lists that reload together: a main list whose
 * fragment type depends on the chosen category tab, and a monitoring-pool list in its own
 * container. initData observes three LiveData streams from the view model and then requests the
 * category list. When categories arrive, bindClassTabs builds the tabs, picks the first category
 * and calls refreshData, which requests both lists using the shared state selectedClassId, date,
 * logicType and selectedFilterValues. Results come back as pairs tagged with a date and are
 * applied only when that tag matches the current date. The filter activity, opened from the help
 * button, returns a new logic type and filter values through onActivityResult, which triggers
 * another refresh.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.viewModels
import com.cyvivio.app.R
import com.cyvivio.app.base.PlaceholderFragment
import com.cyvivio.app.entity.ViewItem
import com.cyvivio.app.widget.ScrollTabView
import com.cyvivio.app.main.api.entity.AiStockSelection
import com.cyvivio.app.main.market.corehotspot.ExpandableItemHelper
import com.cyvivio.app.main.market.corehotspot.entity.AiStockClassBean
import com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment
import com.cyvivio.app.main.market.block.ui.LimitUpBlockFilterActivity
import com.cyvivio.app.main.stats.UserBehaviorType
import com.cyvivio.util.FunctionPermissionChecker
import unnamed.DateTimeUtils
import unnamed.HotspotBinding
import androidx.activity.result.contract.ActivityResultContracts
import unnamed.StockSelectViewModel
import unnamed.ViewModelFactory
import unnamed.ViewUtils
import unnamed.setCommonChangeHeaderTitleListener

/**
 * AI 选股页面
 */
class AiStockSelectionFragment3 : BaseSelectionFragment<AiStockSelection>(),
    AiStockSelectionQuoteListFragment.Interaction ,
    ActivityResultCallback<ActivityResult> {

    /**
     * Created through ViewModelFactory and scoped to this fragment rather than to its view.
     */
    private val viewModel: StockSelectViewModel by viewModels { ViewModelFactory() }

    private var reminderBar: ExpandableItemHelper? = null

    // 分类标签数据是否已加载
    private var dataLoaded: Boolean = false
    /**
     * Index of the highlighted tab, reapplied with setCurrentItem whenever the tabs are rebuilt.
     */
    private var selectedTabIndex: Int = 0
    /**
     * Category id sent with both list requests; it stays 0 until the categories load.
     */
    private var selectedClassId = 0
    /**
     * Mode for combining filter values. It is "and" by default and also when the filter result
     * carries no type.
     */
    private var logicType: String = "and"
    private var lsyxFragment: AiStockSelectionBannerFragment? = null
    /**
     * Values chosen in the filter activity; each OK result clears and refills this list.
     */
    private val selectedFilterValues = mutableListOf<String>()
    private var filterLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Created in loadData; trackSelectionBehavior sends no request while it is null.
     */
    private var ztFragment: MonitoringPoolFragment? = null

    override fun getPermission(): String =
        "sy_ztxg"

    override fun getFragmentContainerId(): Int =
        R.id.root_fragment

    override fun getAdapterContainerId(): Int =
        R.id.micro_lesson_list

    override fun getLayoutId(): Int =
        R.layout.hotspot_select_layout

    override fun getBehaviorType(): UserBehaviorType =
        UserBehaviorType.AI_STOCK_SELECTED_BEHAVIOR

    /**
     * Reformats date from yyyyMMdd to yyyy/MM/dd for the stats value.
     */
    override fun getStatsValue(): String =
        DateTimeUtils.formatDate(date ?: "", "yyyyMMdd", "yyyy/MM/dd")

    private var binding: HotspotBinding? = null

    private fun ignoreSortChange(position: Int, sortValue: String) {

    }

    private fun ignoreZtSortChange(position: Int, sortValue: String) {

    }

    override fun createAdapter(): AbsStockQuoteFragment<AiStockSelection> {
        return AiStockSelectionQuoteListFragment()
    }

    /**
     * Puts a new monitoring-pool fragment into its container and attaches a header listener tied
     * to mainHotBlocks, with a sort callback that ignores its arguments.
     */
    override fun loadData() {
        ztFragment = MonitoringPoolFragment()
        childFragmentManager.beginTransaction().apply {
            replace(R.id.zt_fragment_container, ztFragment ?: PlaceholderFragment())
            commit()
        }
        (binding?.mainHotBlocks as? LinearLayout)?.let { layout ->
            ztFragment?.let { fragment ->
                fragment.setCommonChangeHeaderTitleListener(layout, 0, layout.top){s1,s2->ignoreZtSortChange(s1,s2)}
            }
        }
    }

    /**
     * If no title was supplied, today's date in yyyyMMdd form becomes the title, which onUrlChange
     * compares against. The observers are registered before trackExit requests the categories.
     */
    override fun initData() {
        if (title == null) {
            title = DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "yyyyMMdd")
        }
        viewModel.selectionLiveData.observe(this) {
            onStockListLoaded(adapter as? AiStockSelectionQuoteListFragment, it)
        }
        viewModel.secondSelectionLiveData.observe(this) {
            onStockListLoaded(ztFragment,it)
        }
        viewModel.classBeanLiveData.observe(this) {
            dataLoaded = true
            bindClassTabs(it)
        }
        trackExit()
    }

    /**
     * A name equal to the monitoring-pool class's simple name reloads only the second list; any
     * other name reloads only the main list.
     */
    override fun onSortChanged(name: String, reverse: Boolean, sortValue: String, position: Int) {
        if (name== MonitoringPoolFragment::class.java.simpleName) {
            trackSelectionBehavior(logicType,selectedFilterValues)
        } else {
            trackOtherBehavior(logicType,selectedFilterValues)
        }
    }

    /**
     * Adds a dedicated empty image on top of the base empty state.
     */
    override fun showEmpty() {
        super.showEmpty()
        binding?.emptyImage?.visibility = View.VISIBLE
        binding?.emptyImage?.setImageResource(R.drawable.ic_empty_fin_date)
    }

    /**
     * Retry action for the base class; retryLoad does nothing while a load is running.
     */
    override val runnable: Runnable get() {
        return Runnable {
            retryLoad()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is set before the base setup runs, so overrides reached from
        // super.onViewCreated find it.
        binding = HotspotBinding.bind(view ?: requireView())
        super.onViewCreated(view, savedInstanceState)
        setupFeatureFragment()
        setupReminderBar(view)
        reminderBar?.setContent(context!!.getString(R.string.ai_stock_selected_remind_content))
        // AndroidX requires registration before the fragment is started, and onViewCreated runs
        // before onStart. This fragment is the callback, so results arrive in onActivityResult.
        filterLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            this
        )

        binding?.mHelp?.setOnClickListener {
            onTitleClicked()
        }

    }

    /**
     * Marks a load as running and sets useRiseRate only when the new date equals title. Before the
     * categories arrive, no request is sent here, because bindClassTabs refreshes once they do.
     */
    override fun onUrlChange(date: String) {
        super.onUrlChange(date)
        isLoading = true
        try {
            viewModel.useRiseRate = date == title
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        if (dataLoaded) {
            refreshData(logicType, selectedFilterValues)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reminder bar is released and the binding
        // dropped.
        reminderBar?.release()
        reminderBar = null
        binding = null
    }

    /**
     * Requests the main list first, then the monitoring pool, with the same logic type and
     * filters. Either request is skipped if its fragment is null.
     */
    private fun refreshData(logicType: String, selectedFilterValues: MutableList<String>) {
        trackOtherBehavior(logicType,selectedFilterValues)
        trackSelectionBehavior(logicType,selectedFilterValues)
    }

    private fun trackSelectionBehavior(logicType: String, selectedFilterValues: List<String>) {
        ztFragment?.let {
            viewModel.loadSecondSelections(selectedClassId, date ?: "", it.getSortParams(), logicType, selectedFilterValues)
        }
    }

    /**
     * The pair's first element is compared with the current date. A mismatch, such as the answer
     * to a request sent before the date changed, leaves the fragment untouched, but the refresh
     * and loading flags are still cleared. A null or empty list hides the title bar instead of
     * loading quotes.
     */
    private fun onStockListLoaded(fragment: AiStockSelectionQuoteListFragment?, list: Pair<String, List<AiStockSelection>?>) {
        swipeRefresh?.isRefreshing = false
        if (list.first == date) {
            val selections = list.second
            fragment?.apply {
                if (selections == null || selections.isEmpty()) {
                    hideTitleBar()
                } else {
                    releaseTitleBar()
                    loadQuotes(selections)
                }
            }
        }
        isLoading = false
    }

    /**
     * A result that is not RESULT_OK changes nothing. Otherwise the type comes from "arg_one" and
     * the values from "arg_two"; a missing or empty list clears every filter. Both lists then
     * reload, and the help text turns colorSecondary while any filter is active and colorPrimary
     * otherwise.
     */
    override fun onActivityResult(result: ActivityResult?) {
        if (result != null && result.resultCode == RESULT_OK) {
            // There are no request codes
            val data: Intent? = result.data
            if (data != null) {
                val type = data.getStringExtra("arg_one") ?: "and"
                val results = data.getStringArrayListExtra("arg_two")
                logicType = type
                selectedFilterValues.clear()
                if (!results.isNullOrEmpty()) {
                    selectedFilterValues.addAll(results)
                }
                refreshData(logicType,selectedFilterValues)
                binding?.mHelp?.setTextColor(
                    ViewUtils.getColorByAttr(
                        context,
                        if (selectedFilterValues.isEmpty()) R.attr.colorPrimary else R.attr.colorSecondary
                    )
                )
            }
        }
    }

    /**
     * Passes the current date, logic type and selected values to the filter activity, using the
     * launcher registered in onViewCreated.
     */
    override fun onTitleClicked() {
        LimitUpBlockFilterActivity.startForResult(
            context!!,
            filterLauncher,
            date ?: "",
            logicType,
            selectedFilterValues
        )
    }

    /**
     * Only requests the category list; the result arrives through classBeanLiveData and is handled
     * by bindClassTabs.
     */
    private fun trackExit() {
        viewModel.loadClassBeans()
    }

    private fun trackOtherBehavior(logicType: String, selectedFilterValues: List<String>) {
        val fragment = adapter as? AiStockSelectionQuoteListFragment
        fragment?.let {
            viewModel.loadSelectionsByType(selectedClassId, date ?: "", it.getSortParams(), logicType,selectedFilterValues)
        }
    }


    /**
     * Selects the first category (a missing id becomes 0 and a missing code becomes "") and
     * switches the main list fragment for that code before drawing tabs. It ends by reloading both
     * lists. With an empty list, no tabs are added and code "" gives the regular list fragment.
     */
    private fun bindClassTabs(list: List<AiStockClassBean>) {
        val tabs = mutableListOf<ViewItem>()
        val code = if (list.isNotEmpty()) {
            val bean = list.first()
            selectedClassId = bean.id ?: 0
            bean.indexCode ?: ""
        } else {
            ""
        }
        switchListFragment(code)
        val fragment = adapter as? AiStockSelectionQuoteListFragment
        fragment?.selectionCode = code
        list.forEach {
            // The tab value is indexCode as text, which becomes "null" when the code is missing.
            val item = ViewItem.createItem(it.indexName ?: "", "${it.indexCode}", false)
            tabs.add(item)
        }
        (binding?.tabContainer as? ScrollTabView)?.apply {
            setTabs(tabs) { tv, item, position ->
                val real = try {
                    list[position]
                } catch (e: IndexOutOfBoundsException) {
                    AiStockClassBean()
                }
                onTabSelected(real, position)
            }
            setUseTypeface(true)
            setCurrentItem(selectedTabIndex)
        }
        refreshData(logicType,selectedFilterValues)
    }

    /**
     * Creates a new list fragment on every selection, even when the code is unchanged, and then
     * reloads both lists.
     */
    private fun onTabSelected(real: AiStockClassBean, position: Int) {
        val code = real.indexCode ?: ""
        // 切换fragment
        switchListFragment(code)
        val fragment = adapter as? AiStockSelectionQuoteListFragment
        fragment?.selectionCode = code
        selectedTabIndex = position
        selectedClassId = real.id ?: -1
        refreshData(logicType,selectedFilterValues)
    }

    /**
     * "ztjj" selects the dedicated fragment type; every other code, including "", gets the regular
     * list. The replacement is committed asynchronously, and its header listener is tied to
     * contentLayout.
     */
    private fun switchListFragment(code: String) {
        val fragment = if (code == "ztjj") {
            AiStockSelectionZtjjQuoteListFragment()
        } else {
            AiStockSelectionQuoteListFragment()
        }
        adapter = fragment
        adapter?.let { current ->
            childFragmentManager.beginTransaction().apply {
                replace(getAdapterContainerId(), current)
                commit()
            }
            contentLayout?.let {
                current.setCommonChangeHeaderTitleListener(it, 0, it.top){s1,s2->ignoreSortChange(s1,s2)}
            }
        }

    }

    /**
     * Skipped while isLoading is true, so repeated retries do not stack requests.
     */
    private fun retryLoad() {
        if (!isLoading) {
            refreshData(logicType, selectedFilterValues)
        }
    }
    /**
     * The banner is added only when function "zb1_ztxg_lsyx" is enabled. Otherwise its container
     * is hidden and onRefresh has no banner to forward to.
     */
    private fun setupFeatureFragment() {
        if (FunctionPermissionChecker.isFunctionEnabled(context!!, "zb1_ztxg_lsyx")) {
            lsyxFragment = AiStockSelectionBannerFragment()
            childFragmentManager.beginTransaction().apply {
                replace(R.id.root_feature_fragment, lsyxFragment ?: PlaceholderFragment())
                commit()
            }
        } else {
            binding?.rootFeatureFragment?.visibility = View.GONE
        }
    }

    /**
     * Wraps expand_holder with a callback that does nothing and shows the bar right away.
     */
    private fun setupReminderBar(view: View?) {
        val holder = view?.findViewById<View?>(R.id.expand_holder)
        val helper = ExpandableItemHelper(holder) { _, _ ->
        }
        reminderBar = helper
        reminderBar!!.setVisible(true)
    }

    override fun onRefresh() {
        super.onRefresh()
        // Pull-to-refresh also refreshes the banner when it exists.
        lsyxFragment?.onRefresh()
    }

    /**
     * Only the current main list receives dispatchShow, and only when the flag is true; the
     * monitoring pool is not notified.
     */
    override fun onFragmentShownChanged(isFirstVisible: Boolean) {
        super.onFragmentShownChanged(isFirstVisible)
        if (isFirstVisible) {
            adapter?.dispatchShow()
        }
    }

    /**
     * Mirrors the show case: the main list receives dispatchHide only when the flag is true.
     */
    override fun onFragmentVisibilityChanged(isFirstInvisible: Boolean) {
        super.onFragmentVisibilityChanged(isFirstInvisible)
        if (isFirstInvisible) {
            adapter?.dispatchHide()
        }

    }

}
