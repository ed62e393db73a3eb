/*
 * Shows a market summary card with two parts: a live quote for one of four index stocks, with its
 * change rate against the last close, and daily rise, fall and limit counts for a date chosen in a
 * picker. State lives in a BigMarketLiveViewModel scoped to the activity, and observers registered
 * in initData turn its LiveData into text. A push subscription feeds live quotes through
 * updateQuote. A TAB_CHANGE broadcast switches currentTab and reloads the stock detail, whose
 * observer stores the last close and subscribes again. Choosing a date writes dateText, whose
 * observer reloads the chart, and trade days arriving from the view model rebuild the date picker.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.entity.ShMarketLiveChart
import com.cyvivio.app.main.market.bigmarketlive.activity.DhBigMarketLiveActivity
import com.cyvivio.app.main.market.feature.widget.DatePickerDialog
import com.cyvivio.app.main.market.quotation.EmptyQuotePushListener
import com.cyvivio.app.main.market.quotation.IndexStocks
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.Subscription
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.util.PushHelper
import com.cyvivio.util.TextUtils2
import java.util.Calendar
import java.util.Date

open class MarketLiveFragment : BaseFragment() {
    private var liveChart: ShMarketLiveChart? = null
    private var pushHelper: PushHelper? = null
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Set after a page-move broadcast so that the next time the fragment is shown it skips
     * requestRefresh once; onFragmentShownChanged clears it again.
     */
    private var skipNextResume = false
    private var dynamicReceiver: ReceiverRegistration? = null
    /**
     * Index into indexStocks, so it is expected to stay within 0..3 once initViews has filled the
     * list.
     */
    private var currentTab = 0
    /**
     * Starts at 0.0, so calcChangeRate returns 0.0 until symbolData delivers a symbol and its
     * lastClose is stored here.
     */
    private var lastClosePrice = 0.0
    private var binding: FlipperBinding? = null

    private val displayDatePattern = "yyyy/MM/dd"
    private val compactDatePattern = "yyyyMMdd"
    private val isoDatePattern = "yyyy-MM-dd"
    /**
     * Start of today plus the fixed offset 57600000 - 28800000 ms, the same offset parseDateMillis
     * adds, so both ways of setting the time stay consistent.
     */
    private var selectedTime = DateTimeUtils.getDayStartFromDate(Date()) + 57600000 - 28800000
    private var showHeader = true
    /**
     * One throttle is shared by the previous and next date buttons, so both draw on the same
     * allowClick gate.
     */
    private val clickThrottle = ClickThrottle(1000L)
    private var showBottom = true
    /**
     * Obtained from the activity's ViewModelProvider, so every fragment and component using the
     * same activity shares this instance and its LiveData.
     */
    protected val viewModel: BigMarketLiveViewModel? by lazy {
        ViewModelProvider(requireActivity()).get(
            BigMarketLiveViewModel::class.java
        )
    }
    /**
     * Filled only in initViews when showBottom is true; every get(currentTab) depends on that
     * having happened.
     */
    private val indexStocks: MutableList<SimpleStock> = ArrayList()
    /**
     * Called from the date picker listener, possibly off the main thread, so all updates are
     * posted to the UI thread. Writing setDateText triggers the dateText observer, which reloads
     * the live chart.
     */
    private fun onTimeSelected(value: String) {
        requireActivity().runOnUiThread(Runnable {
            selectedTime = parseDateMillis(value)
            val formatted = DateTimeUtils.formatWithPattern(selectedTime, displayDatePattern)
            binding?.seventhText?.setText(formatted)
            viewModel?.setDateText(formatted)
        })
    }

    /**
     * Parses an ISO day string such as 2024-03-05 to the start of that day and adds the same fixed
     * offset used for selectedTime.
     */
    private fun parseDateMillis(value: String): Long {
        return DateTimeUtils.parseDayInPattern(value, isoDatePattern) + 57600000 - 28800000
    }

    /**
     * Subscribes to exactly one stock, the index at currentTab. Each pushed symbol in the list is
     * rendered in turn through updateQuote.
     */
    private fun buildQuoteRequest(): Subscription {
        val baseStock: MutableList<BaseStock> = ArrayList()
        baseStock.add(BaseStock(indexStocks.get(currentTab)))
        return Subscription(baseStock, 1, object : EmptyQuotePushListener() {
            override fun onQuoteListPush(
                list: List<Symbol>,
                requestCode: Int
            ) {
                if (baseStock.isEmpty()) return
                for (stock in list) {
                    updateQuote(stock)
                }
            }
        })
    }

    /**
     * Always resets the label for the current tab; index 0 and any unknown index share the same
     * string. With a null symbol both number fields show a placeholder. With a NaN price the
     * numbers are left as they were.
     */
    private fun updateQuote(symbol: Symbol?) {
        requireActivity().runOnUiThread(Runnable {
            when (currentTab) {
                0 -> binding?.secondText?.setText(this@MarketLiveFragment.getString(R.string.home_top_readme_3))
                1 -> binding?.secondText?.setText(this@MarketLiveFragment.getString(R.string.home_top_readme_2))
                2 -> binding?.secondText?.setText(this@MarketLiveFragment.getString(R.string.home_top_readme_star_50))
                3 -> binding?.secondText?.setText(this@MarketLiveFragment.getString(R.string.home_top_readme_chinext))
                else -> binding?.secondText?.setText(this@MarketLiveFragment.getString(R.string.home_top_readme_3))
            }
            if (symbol != null) {
                if (!symbol.price.isNaN()) {
                    // A NaN rate is treated like a rise: the texts keep the primary colour, and
                    // only a negative rate switches both to down_color.
                    val calcChangeRate = calcChangeRate(symbol)
                    if (calcChangeRate.isNaN() || calcChangeRate >= 0.0) {
                        binding?.fourthText?.setTextColor(
                            ViewUtils.getColor(
                                context,
                                R.color.appColorPrimary
                            )
                        )
                        binding?.thirdText?.setTextColor(
                            ViewUtils.getColor(
                                context,
                                R.color.appColorPrimary)
                        )
                    } else {
                        binding?.fourthText?.setTextColor(
                            ViewUtils.getColor(
                                context,
                                R.color.down_color
                            )
                        )
                        binding?.thirdText?.setTextColor(
                            ViewUtils.getColor(
                                context,
                                R.color.down_color
                            )
                        )
                    }
                    binding?.thirdText?.setText(
                        NumberFormatter.formatCompact(
                            symbol.price,
                            2
                        )
                    )
                    binding?.fourthText?.setText(NumberFormatter.formatFixed(calcChangeRate, 2))
                }
            } else {
                binding?.fourthText?.setText(this@MarketLiveFragment.getString(R.string.home_top_readme_5))
                binding?.thirdText?.setText(this@MarketLiveFragment.getString(R.string.home_top_readme_5))
            }
        })
    }

    /**
     * Each call builds a fresh request for the current tab, so after a tab switch the new index is
     * subscribed.
     */
    private fun subscribeQuotes() {
        pushHelper?.subscribe(this.buildQuoteRequest())
    }

    /**
     * Falls back to today's date in compact form when there are no trade days, so dateList is
     * never empty and the last() call in lastTradeDay always finds an element.
     */
    private fun setupWidget(tradeDays: List<String>?) {
        val dateList: MutableList<String> = ArrayList()
        if (tradeDays == null || tradeDays.isEmpty()) {
            dateList.add(DateTimeUtils.formatNowWithPattern(compactDatePattern))
        } else {
            dateList.addAll(tradeDays)
        }
        datePickerDialog = DatePickerDialog(
            requireContext(), object : DatePickerDialog.DateSelectListener {
                override fun onDateChanged(millis: Long) {
                    val formatted = DateTimeUtils.formatDateOptionalTime(millis, false)
                    this@MarketLiveFragment.onTimeSelected(formatted)
                }

                // state.first enables the previous-date button (sixthText) and state.second the
                // next-date button (fifthText), matching their click handlers in bindListeners.
                override fun onBoundaryChanged(state: Pair<Boolean, Boolean>) {
                    requireActivity().runOnUiThread(Runnable {
                        binding?.sixthText?.setEnabled(state.first)
                        binding?.fifthText?.setEnabled(state.second)
                    })
                }
            }, dateList, compactDatePattern
        )
        datePickerDialog?.setCancelableFlag(true)
        datePickerDialog?.setLoopEnabled(false)
        datePickerDialog?.setAnimEnabled(false)

        // Preselects the day from lastTradeDay, by default the final entry of the list, using the
        // compact pattern for input and ISO for output.
        datePickerDialog?.setDateParts(this.lastTradeDay(dateList), compactDatePattern, isoDatePattern, false)
    }

    /**
     * Only the two actions registered in initViews reach this method, and any other action falls
     * through without effect.
     */
    private fun handleIntent(intent: Intent) {
        when (intent.getAction()) {
            "TAB_CHANGE" -> {
                // The tab index comes from the broadcast extra, with 0 as the default, and
                // loadStockDetail then drives the symbolData observer, which subscribes quotes for
                // the new tab.
                currentTab = intent.getIntExtra("arg", 0)
                viewModel?.loadStockDetail(indexStocks.get(currentTab))
            }

            "action.BROADCAST_MOVE_BIT_SHOT_STOCK_PAGE" -> {
                val targetDate = intent.getStringExtra("date")
                // Without a date extra the broadcast only refreshes trade days. With one, it moves
                // the picker to that day instead.
                if (targetDate == null) this.requestRefresh()
                else {
                    val calendar = Calendar.getInstance()
                    calendar.setTimeInMillis(
                        DateTimeUtils.parseDayInPattern(
                            targetDate,
                            isoDatePattern
                        )
                    )
                    datePickerDialog?.setSelectedCalendar(calendar)
                    Logger.d(
                        javaClass.getSimpleName(),
                        "goToMasterSelect: " + targetDate
                    )
                }
                // Set for both branches, so the shown callback that may follow the broadcast does
                // not trigger a second refresh.
                skipNextResume = true
            }
        }
    }

    /**
     * Open so subclasses can change what a refresh loads; the base version asks the view model for
     * trade days only when it needs them.
     */
    protected open fun requestRefresh() {
        viewModel?.loadTradeDaysIfNeeded()
    }

    /**
     * The keys arg and arg_one must match those written by create; when a key is missing, both
     * flags default to true.
     */
    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        if (arguments != null) {
            showHeader = arguments.getBoolean("arg", true)
            showBottom = arguments.getBoolean("arg_one", true)
        }
    }

    /**
     * Moves the picker and the label to timeMillis, but this method itself does not write
     * viewModel.dateText.
     */
    fun setSelectedTime(timeMillis: Long) {
        datePickerDialog?.replaceTimeMillis(timeMillis, false)
        val formatted = DateTimeUtils.formatWithPattern(timeMillis, displayDatePattern)
        requireActivity().runOnUiThread(Runnable { binding?.seventhText?.setText(formatted) })
    }

    /**
     * pushHelper and dynamicReceiver are null when showBottom was false, so the safe calls are
     * skipped in that case.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pushHelper?.onDestroyView()
        dynamicReceiver?.unregister()
    }

    /**
     * Returns a fraction, not a percent. Example: price 3100 against last close 3000 gives (3100 -
     * 3000) / 3000 ≈ 0.0333. A zero price or zero last close gives 0.0, and a NaN in either gives
     * NaN.
     */
    fun calcChangeRate(symbol: Symbol): Double {
        if (symbol.price.isNaN() || lastClosePrice.isNaN()) return Double.NaN
        return if (lastClosePrice == 0.0 || symbol.price == 0.0) 0.0
        else (symbol.price - lastClosePrice) / lastClosePrice
    }

    /**
     * The list passed in is never empty when called from setupWidget.
     */
    protected open fun lastTradeDay(tradeDays: List<String>): String {
        return tradeDays.last()
    }

    /**
     * Makes sure trade days are loaded, then reloads the chart for the current date, but only
     * while the bottom section is visible and a date text exists.
     */
    override val runnable: Runnable
        get() = Runnable {
            viewModel?.ensureTradeDays()
            if (binding?.bottomLayout?.getVisibility() == View.VISIBLE) {
                val dateStr = viewModel?.dateText?.getValue()
                if (dateStr != null) {
                    viewModel?.loadLiveChart(dateStr, true)
                }
            }
        }

    /**
     * Expects indexStocks to be filled by initViews when showBottom is true, since loadStockDetail
     * below reads indexStocks at currentTab.
     */
    override fun initData() {
        if (showBottom) {
            viewModel?.symbolData?.observe(this, object : Observer<Symbol?> {
                public override fun onChanged(symbol: Symbol?) {
                    if (symbol != null) {
                        // The last close is stored before subscribing so that pushed quotes
                        // compute their change rate against this symbol rather than the earlier
                        // 0.0.
                        lastClosePrice = symbol.lastClose
                        subscribeQuotes()
                    }
                    updateQuote(symbol)
                }
            })
            // Keeps the latest chart in liveChart and shows its five counts; toStringOrZero is
            // applied to each count, and a null chart puts placeholders in all five fields.
            viewModel?.liveChartData?.observe(this, object : Observer<ShMarketLiveChart?> {
                public override fun onChanged(chart: ShMarketLiveChart?) {
                    requireActivity().runOnUiThread(Runnable {
                        liveChart = chart
                        if (chart != null) {
                            binding?.eighthText?.setText(TextUtils2.toStringOrZero(chart.rise_count))
                            binding?.titleView?.setText(TextUtils2.toStringOrZero(chart.fall_count))
                            binding?.ninthText?.setText(TextUtils2.toStringOrZero(chart.lim_up_count))
                            binding?.subtitleView?.setText(TextUtils2.toStringOrZero(chart.lim_down_count))
                            binding?.firstText?.setText(TextUtils2.toStringOrZero(chart.lim_up_broken_c))
                        } else {
                            binding?.eighthText?.setText(this@MarketLiveFragment.getString(R.string.home_top_readme_5))
                            binding?.titleView?.setText(this@MarketLiveFragment.getString(R.string.home_top_readme_5))
                            binding?.ninthText?.setText(this@MarketLiveFragment.getString(R.string.home_top_readme_5))
                            binding?.subtitleView?.setText(this@MarketLiveFragment.getString(R.string.home_top_readme_5))
                            binding?.firstText?.setText(this@MarketLiveFragment.getString(R.string.home_top_readme_5))
                        }
                    })
                }
            })
            viewModel?.loadStockDetail(indexStocks.get(currentTab))
        }

        // Observed whether or not showBottom is set, but the chart loads only when the bottom
        // layout is visible.
        viewModel?.dateText?.observe(this, object : Observer<String?> {
            public override fun onChanged(dateStr: String?) {
                if (dateStr != null && binding?.bottomLayout?.getVisibility() == View.VISIBLE)
                    viewModel?.loadLiveChart(dateStr, true)
            }
        })

        // Each emission rebuilds the date picker from scratch with the new list.
        viewModel?.tradeDays?.observe(this, object : Observer<List<String>?> {
            public override fun onChanged(tradeDays: List<String>?) {
                this@MarketLiveFragment.setupWidget(tradeDays)
            }
        })

        this.requestRefresh()
    }

    /**
     * Falls back to requireView when no view is passed in. Visibility follows the argument flags,
     * and the quote, broadcast and push setup happens only when the bottom section is shown.
     */
    override fun initViews(view: View?) {
        var view = view
        if (view == null) {
            view = requireView()
        }
        binding = FlipperBinding.bind(view)
        binding?.topLayout?.setVisibility(if (showHeader) View.VISIBLE else View.GONE)
        binding?.bottomLayout?.setVisibility(if (showBottom) View.VISIBLE else View.GONE)

        bindListeners()

        if (showBottom) {
            // The order matters: the list index is the tab number used by currentTab and by the
            // label choice in updateQuote.
            indexStocks.add(IndexStocks.shanghaiIndex)
            indexStocks.add(IndexStocks.shenzhenComponent)
            indexStocks.add(IndexStocks.star50Index)
            indexStocks.add(IndexStocks.chiNextIndex)

            dynamicReceiver = ReceiverRegistration.register(
                context, object : ReceiverRegistration.BroadcastCallback {
                    override fun onBroadcastReceived(context: Context?, intent: Intent) {
                        handleIntent(intent)
                    }
                },
                "TAB_CHANGE", "action.BROADCAST_MOVE_BIT_SHOT_STOCK_PAGE"
            )

            binding?.flipper?.startFlipping()
            // An empty string stands in for a missing fragment tag.
            pushHelper = PushHelper(this, tag ?: "", 1)
            pushHelper?.connect()
        }
    }

    private fun bindListeners() {
        // Opens the full-screen live activity with the current tab and date text.
        binding?.bottomLayout?.setOnClickListener(object : DebouncedClickListener() {
            public override fun onViewClicked(v: View?) {
                DhBigMarketLiveActivity.start(
                    requireContext(),
                    currentTab,
                    viewModel?.dateText?.getValue()
                )
            }
        })
        // Opens the picker at the date currently shown, read in display form and handed on in ISO
        // form.
        binding?.seventhText?.setOnClickListener(View.OnClickListener {
            datePickerDialog?.showWithDate(
                binding?.seventhText?.getText()?.toString() ?: "", displayDatePattern, isoDatePattern
            )
        })
        binding?.sixthText?.setOnClickListener(View.OnClickListener {
            if (clickThrottle.allowClick())
                datePickerDialog?.selectPreviousDate()
        })
        binding?.fifthText?.setOnClickListener(View.OnClickListener {
            if (clickThrottle.allowClick())
                datePickerDialog?.selectNextDate()
        })
    }

    /**
     * Only the hidden case is forwarded here; becoming shown is handled in onFragmentShownChanged.
     */
    override fun onFragmentVisibilityChanged(hidden: Boolean) {
        super.onFragmentVisibilityChanged(hidden)
        if (hidden) {
            pushHelper?.onFragmentHidden()
        }
    }

    override fun onFragmentShownChanged(shown: Boolean) {
        super.onFragmentShownChanged(shown)
        if (shown) {
            pushHelper?.onFragmentShown()
            // A pending skip from a broadcast is consumed here: the refresh is skipped once and
            // the flag is cleared.
            if (!skipNextResume) requestRefresh()
            else skipNextResume = false
        }
    }

    override fun getLayoutId(): Int =
        R.layout.dh_fragment_market_flipper

    companion object {

        /**
         * Creates the fragment through clazz.newInstance, which needs a no-argument constructor,
         * and attaches the bundle as its arguments.
         */
        fun newInstance(bundle: Bundle, clazz: Class<out MarketLiveFragment>): MarketLiveFragment {
            val fragment = clazz.newInstance()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Uses HomeListFragment as the concrete class.
         */
        fun createDefault(showHeader: Boolean, showBottom: Boolean): MarketLiveFragment {
            return create(showHeader, showBottom, HomeListFragment::class.java)
        }

        fun create(
            showHeader: Boolean,
            showBottom: Boolean,
            clazz: Class<out MarketLiveFragment>
        ): MarketLiveFragment {
            val bundle = Bundle()
            // These keys are the ones readArguments reads back.
            bundle.putBoolean("arg", showHeader)
            bundle.putBoolean("arg_one", showBottom)
            return newInstance(bundle, clazz)
        }
    }
}
