/*
 * Shows two strategy list panes for a trading date and a selectable type, and reloads them when
 * the date, the type, a bus event or a market tick changes. Setup runs once from loadData: it adds
 * the child fragments, builds the date and picker from the cached trade day, binds listeners, and
 * then calls request, which refreshes the UI and loads page 0. The type field drives childIds, the
 * header icon, the label text, the permission check and whether the right pane shows, while the
 * tab layout and radio group write it. currentTime holds the chosen day plus eight hours and is
 * exposed as timeMillis.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import com.cyvivio.app.base.LazyLoadFragment
import com.cyvivio.app.main.market.feature.widget.DatePickerView
import com.cyvivio.app.main.market.quotation.CleanDataBroadcastReceiver
import com.cyvivio.app.main.market.quotation.CleanDataListener
import com.cyvivio.app.main.market.quotation.MarketCache
import com.cyvivio.app.main.market.quotation.SamplingDispatcher
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import com.cyvivio.util.H5UrlManager
import com.cyvivio.util.createTabView
import com.google.android.material.tabs.TabLayout
import net.valvarex.toolkit.common.IntPairTag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class TimeRangeFragment : LazyLoadFragment(), StartupGate, TypedValues {

    /**
     * The view bindings stay null until initViews runs, so every access goes through safe calls.
     */
    private var binding: TimeRangeBinding? = null
    private var headerBinding: TimeRangeHeaderBinding? = null
    /**
     * Registered in initViews and unregistered in onDestroyView against the hosting activity.
     */
    private var receiver: CleanDataBroadcastReceiver? = null
    private var timePicker: DatePickerView? = null
    private var leftFragment: StrategyListFragment? = null
    private var rightFragment: StrategyListFragment? = null
    /**
     * Guards loadData so setup runs only once, and keeps shown-change reloads from running before
     * the children exist.
     */
    private var initialized = false

    // Start of today shifted by eight hours
    private var currentTime: Long = DateTimeUtils.getDayStartFromDate(Date()) + 28_800_000L
    private val dateFormat = "yyyy-MM-dd"

    /**
     * Starts at the same value that tab 0 and the first radio button assign, and only this class
     * can write it.
     */
    override var type: Long = 2251799813685248L
        private set
    override val timeMillis: Long get() = currentTime

    private var showHeader: Boolean = true

    companion object {
        /**
         * withHeader is stored under arg_one and read back in readArguments to show or hide
         * backLayout; it defaults to true.
         */
        fun newInstance(withHeader: Boolean = true): TimeRangeFragment {
            return TimeRangeFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("arg_one", withHeader)
                }
            }
        }
    }

    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        if (arguments != null) {
            showHeader = arguments.getBoolean("arg_one", true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters only when both the activity and the receiver are still present.
        activity?.let { act -> receiver?.let { AppUtils.unregisterReceiver(act, it) } }
    }

    override fun useRefreshLayout(): Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Pairs with the unregister in onDestroy, so events can arrive while no view exists, which
        // the null-safe bindings tolerate.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onFragmentShownChanged(isShown: Boolean) {
        super.onFragmentShownChanged(isShown)
        if (initialized) {
            request()
            leftFragment?.dispatchShow()
        }
    }

    override fun onFragmentVisibilityChanged(visible: Boolean) {
        super.onFragmentVisibilityChanged(visible)
        leftFragment?.dispatchHide()
    }

    override fun getLayoutId(): Int = R.layout.time_range

    /**
     * Order matters: the children must exist before request calls loadPage, and initCurrentDate
     * sets currentTime before the first request.
     */
    override fun loadData() {
        if (!initialized) {
            initialized = true
            setupFragments()
            initCurrentDate()
            bindListeners()
            refreshUi()
            request()
        }
    }

    override val childIds: Array<Long>
        get() = when (type) {
            2251799813685248L -> arrayOf(
                72057594037927936L,
                36028797018963968L,
                18014398509481984L
            )
            35184372088832L -> arrayOf(
                18014398509481984L
            )
            140737488355328L -> arrayOf(
                72057594037927936L
            )
            70368744177664L -> arrayOf(
                36028797018963968L
            )
            8796093022208L -> arrayOf(
                144115188075855872L
            )
            else -> emptyArray()
        }

    override fun initViews(rootView: View?) {
        // Falls back to requireView when no root view is passed in.
        binding = TimeRangeBinding.bind(rootView ?: requireView())

        binding?.backLayout?.visibility = if (showHeader) View.VISIBLE else View.GONE

        val inflater = LayoutInflater.from(context)
        // The header is inflated without attaching and then added by hand, so it lives inside
        // singleDayContainer and shows only when that container does.
        headerBinding = TimeRangeHeaderBinding
            .inflate(inflater, binding?.singleDayContainer, false)
        headerBinding?.root?.let { binding?.singleDayContainer?.addView(it) }

        // The callback holds a reference to this fragment, and registration uses the actions the
        // receiver itself declares.
        val newReceiver = CleanDataBroadcastReceiver(createTickCallback())
        receiver = newReceiver
        AppUtils.registerReceiver(requireActivity(), newReceiver, *newReceiver.actions)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: IntPairTag) {
        // Only events whose first value is 2 trigger a reload.
        if (event.first == 2) {
            request()
        }
    }

    /**
     * Always reloads the left list from page 0; the right list reloads and listContainer shows
     * only for the five types that also get the tvb arrow, so for the types from tabs 2 to 5 the
     * container is hidden and the right list is not reloaded.
     */
    fun request() {
        refreshUi()
        leftFragment?.loadPage(0)

        if (type == 140737488355328L ||
            type == 70368744177664L ||
            type == 35184372088832L ||
            type == 2251799813685248L ||
            type == 8796093022208L) {
            rightFragment?.loadPage(0)
            binding?.listContainer?.visibility = View.VISIBLE
        } else {
            binding?.listContainer?.visibility = View.GONE
        }
    }

    private class TickCallback(private val fragment: TimeRangeFragment) : SamplingDispatcher(2, 8, 8, 8) {
        override fun onAfterCallAuction(context: Context, mi: MarketInfo, serverTime: String) {
            // Each of the four callbacks reloads only while the fragment is shown and not paused,
            // so ticks that arrive in the background cause no reload.
            if (fragment.fragmentShown && !fragment.isPaused) fragment.request()
        }

        override fun onCallAuction(context: Context, mi: MarketInfo, serverTime: String) {
            if (fragment.fragmentShown && !fragment.isPaused) fragment.request()
        }

        override fun onClean(context: Context, mi: MarketInfo, serverTime: String) {
            if (fragment.fragmentShown && !fragment.isPaused) fragment.request()
        }

        override fun onTrade(context: Context, mi: MarketInfo, serverTime: String) {
            if (fragment.fragmentShown && !fragment.isPaused) fragment.request()
        }
    }

    private fun refreshUi() {
        val productId = H5UrlManager.getChannelCode(type)
        // Users with permission for the type's channel code see rangeContainer; others see
        // singleDayContainer, whose header date click requests that permission.
        val authorized = FunctionAuthUtils.hasPermission(context, productId)

        if (authorized) {
            binding?.singleDayContainer?.visibility = View.GONE
            binding?.rangeContainer?.visibility = View.VISIBLE
        } else {
            binding?.singleDayContainer?.visibility = View.VISIBLE
            binding?.rangeContainer?.visibility = View.GONE
        }

        when (type) {
            2251799813685248L, 35184372088832L, 70368744177664L,
            140737488355328L, 8796093022208L -> {
                headerBinding?.arrowIcon?.setImageResource(ViewUtils.getAttrResourceId(context, R.attr.tvb))
            }
            else -> {
                headerBinding?.arrowIcon?.setImageResource(ViewUtils.getAttrResourceId(context, R.attr.tva))
            }
        }

        // Only the type that tab 1 sets gets the business label; every other type shows the price
        // label.
        if (type == 8796093022208L) {
            binding?.typeLabel?.text = getString(R.string.tv_business_num)
        } else {
            binding?.typeLabel?.text = getString(R.string.tv_price_num)
        }
    }

    private fun setupFragments() {
        val left = StrategyListFragment()
        // Only the right list gets arg_two set to true, and the left keeps its defaults.
        val right = StrategyListFragment().apply {
            arguments = Bundle().apply {
                putBoolean("arg_two", true)
            }
        }

        // commit schedules the transaction, so the children attach after this method returns, even
        // though the references are set right away.
        childFragmentManager.beginTransaction().apply {
            add(R.id.left_fragment, left)
            add(R.id.right_fragment, right)
            commit()
        }

        leftFragment = left
        rightFragment = right
    }

    private fun initCurrentDate() {
        // refreshTradeDay also rebuilds the picker, so the returned end date serves as both the
        // picker's upper bound and the starting currentTime.
        val endDate = refreshTradeDay()

        currentTime = endDate
        binding?.dateText?.text = DateTimeUtils.formatDateOptionalTime(endDate, false)
    }

    private fun showTimePicker(start: Long, end: Long) {
        timePicker = DatePickerView(requireActivity(), { date -> onTimePicked(date) }, start, end)
        timePicker?.setCancelable(true)
        timePicker?.setCanShowPreciseTime(false)
        timePicker?.setScrollLoop(false)
        timePicker?.setCanShowAnim(false)
    }

    private fun onTimePicked(newTime: Long) {
        val timeString = DateTimeUtils.formatDateOptionalTime(newTime, false)
        binding?.dateText?.text = timeString
        // The label updates at once, while applyDate runs through post2 rather than inline.
        post2(Runnable { applyDate(timeString) })
    }

    private fun applyDate(timeString: String) {
        // currentTime is rebuilt from the formatted text rather than from newTime, then offset by
        // the same eight hours used at startup, and the label is reformatted from it with
        // dateFormat.
        currentTime = DateTimeUtils.parseDayInPattern(timeString, dateFormat) + 28_800_000L
        binding?.dateText?.text = DateTimeUtils.formatWithPattern(currentTime, dateFormat)
        request()
    }

    private fun bindListeners() {
        headerBinding?.headerDateText?.setOnClickListener {
            FunctionAuthUtils.requestPermission(context, requireActivity(), H5UrlManager.getChannelCode(type))
        }

        binding?.backLayout?.setOnClickListener {
            requireActivity().finish()
        }

        binding?.dateText?.setOnClickListener {
            onConfirmClick()
        }

        val boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        val normalTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)

        binding?.radioGroup?.setOnCheckedChangeListener { group, checkedId ->
            type = when (checkedId) {
                R.id.time_range_rb_all -> 2251799813685248L
                R.id.time_range_rb_second -> 70368744177664L
                R.id.time_range_rb_third -> 35184372088832L
                R.id.time_range_rb_fourth -> 140737488355328L
                else -> type
            }

            // Bolds only the checked button's text and sets every other TextView child to normal.
            group.children.forEach { view ->
                (view as? TextView)?.typeface = if (view.id == checkedId) boldTypeface else normalTypeface
            }
            request()
        }

        val tabs = ViewUtils.getStringArray(resources, R.array.time_range_tabs)
        binding?.tabLayout?.let { tabLayout ->
            tabs.forEach { title ->
                tabLayout.addTab(tabLayout.newTab().apply { text = title })
            }

            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // Clearing the custom view drops the styled view that createTabView placed on
                    // the tab.
                    tab?.customView = null
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val color = ViewUtils.getAttrColor(context, R.attr.tjx)
                    requireContext().createTabView(tab, textColor = color)
                    // Any tab other than position 0 hides the radio group, so those types cannot
                    // be changed by radio.
                    binding?.radioGroup?.visibility = View.GONE

                    when (tab?.position) {
                        1 -> type = 8796093022208L
                        2 -> type = 2199023255552L
                        3 -> type = 4398046511104L
                        4 -> type = 17592186044416L
                        5 -> type = 288230376151711766L
                        else -> {
                            type = 2251799813685248L
                            binding?.radioGroup?.visibility = View.VISIBLE
                            binding?.defaultRadio?.isChecked = true
                        }
                    }
                    request()
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })

            // The listener is attached after the tabs are added, so the initially selected first
            // tab is styled here directly.
            val defaultPos = 0
            val color = ViewUtils.getAttrColor(context, R.attr.tjx)
            requireContext().createTabView(tabLayout.getTabAt(defaultPos), textColor = color)
        }
    }

    private fun onConfirmClick() {
        refreshTradeDay()
        // Rebuilds the picker with a fresh end date, then opens it at the date currently shown in
        // dateText, or at an empty string when that text is missing.
        timePicker?.show(binding?.dateText?.text?.toString() ?: "")
    }

    private fun refreshTradeDay(): Long {
        val mi = MarketCache.loadMarketInfo(context, 1008)
        // Falls back to ChartIndicatorUtils.getCurrentAccount when no market info is cached for
        // 1008.
        val tradeDay = if (mi != null) mi.currentTradeDay else ChartIndicatorUtils.getCurrentAccount()
        // The picker's lower bound is a fixed literal date, parsed without a time part.
        val startDate = DateTimeUtils.parseInChinaOptionalTime("2008-05-01", false)
        // The end date gets the same eight-hour offset as currentTime, so initCurrentDate can
        // assign it directly.
        val endDate = DateTimeUtils.parseInShanghai(tradeDay, dateFormat) + 28_800_000L
        showTimePicker(startDate, endDate)
        return endDate
    }

    private fun createTickCallback(): CleanDataListener {
        return TickCallback(this)
    }
}
