/*
 * Shows the results of an interval statistics calculation on a K-line chart, in a portrait or
 * landscape layout chosen at construction. initViews binds the value views after the layout is
 * inflated. Code outside then calls showStatistics with a result, and it hands the binding to
 * post2. bindStatistics formats each figure, colors the signed ones and resizes the text by K-line
 * type and orientation. The fragment keeps no data of its own between calls.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.main.market.chart.entity.IntervalStatisticsResult
import com.cyvivio.app.main.market.quotation.MarketUtils

/**
 * K线图区间阴魂统计 结果
 * @param isLandscape 横屏内部标识
 */
class IntervalStatisticsFragment(
    private val isLandscape: Boolean = false,
) : BaseFragment() {

    /**
     * Both layouts must contain the nine text-view ids used in initViews; the four group ids are
     * optional.
     */
    override fun getLayoutId(): Int {
        return if (isLandscape) {
            R.layout.interval_statistics_fragment_landscape
        } else {
            R.layout.interval_statistics_fragment
        }
    }

    /**
     * These are assigned only in initViews, so showStatistics must not run before the view is
     * created.
     */
    private lateinit var changePctView: TextView
    private lateinit var volumeView: TextView
    private lateinit var amplitudeView: TextView
    private lateinit var amountView: TextView
    private lateinit var turnoverRateView: TextView
    private lateinit var priceDifferenceView: TextView
    private lateinit var countView: TextView
    private lateinit var startTimeView: TextView
    private lateinit var endTimeView: TextView

    /**
     * Nullable because a layout may lack a group, and the resize helpers skip missing ones.
     * Landscape resizing touches only extraGroup, and portrait resizing only the other three.
     */
    private var priceGroup: ViewGroup? = null
    private var volumeGroup: ViewGroup? = null
    private var timeGroup: ViewGroup? = null
    private var extraGroup: ViewGroup? = null

    override fun initViews(view: View?) {
        if (view == null) return
        // The !! makes a missing id fail here, while the view is created, rather than later in
        // bindStatistics.
        changePctView = view.findViewById(R.id.tv_change_pct)!!
        volumeView = view.findViewById(R.id.tv_volume)!!
        amplitudeView = view.findViewById(R.id.tv_amplitude)!!
        amountView = view.findViewById(R.id.tv_amount)!!
        turnoverRateView = view.findViewById(R.id.tv_turnover_rate)!!
        priceDifferenceView = view.findViewById(R.id.tv_price_difference)!!
        countView = view.findViewById(R.id.tv_count)!!
        startTimeView = view.findViewById(R.id.tv_start_time)!!
        endTimeView = view.findViewById(R.id.tv_end_time)!!
        priceGroup = view.findViewById(R.id.priceGroup)
        volumeGroup = view.findViewById(R.id.volumeGroup)
        timeGroup = view.findViewById(R.id.timeGroup)
        extraGroup = view.findViewById(R.id.extraGroup)
    }

    override fun initData() {
        // Do nothing.
    }

    // Nothing to refresh on the timer: the statistics arrive through showStatistics.
    override val runnable: Runnable get() = Runnable { }

    private fun TextView.applyTextSize(size: Float) {
        ViewUtils.setTextSize(this, size)
    }

    /**
     * Only direct TextView children are resized, because children lists one level only; text views
     * nested deeper keep their size.
     */
    private fun applyExtraGroupTextSize(size: Float) {
        listOfNotNull(extraGroup).forEach { group ->
            group.children.forEach {
                if (it is TextView) {
                    it.applyTextSize(size)
                }
            }
        }
    }

    private fun applyTextSizeToGroups(size: Float) {
        val groups = listOfNotNull(priceGroup, volumeGroup, timeGroup)
        groups.forEach { group ->
            group.children.forEach {
                if (it is TextView) {
                    it.applyTextSize(size)
                }
            }
        }
    }

    /**
     * 查看区间阴魂统计
     */
    fun showStatistics(result: IntervalStatisticsResult) {
        // The unit strings and the special-market flag for StockConfig.marketId are read at call
        // time, before post2 runs. requireContext throws if the fragment is not attached at that
        // moment.
        val units = requireContext().resources.getStringArray(R.array.number_unit)
        val special = MarketUtils.isSpecialMarket(StockConfig.marketId)
        post2 {
            bindStatistics(result, special, units)
        }
    }

    /**
     * 设置内容
     */
    private fun bindStatistics(
        result: IntervalStatisticsResult,
        special: Boolean,
        units: Array<String>,
    ) {
        // Null numbers become NaN and go to the formatters, so every field is rewritten on each
        // call and no value from an earlier result remains.
        changePctView.text = (result.changePct ?: Double.NaN).formatFixedAlt(2)
        changePctView.setTextColor(
            getPriceColor(requireContext(), result.changePct ?: Double.NaN)
        )
        // Volume and amount scale their numbers with the unit strings and the special-market flag.
        // Volume uses the two-decimal formatter, while amount passes 2 decimals explicitly.
        volumeView.text = NumberFormatter.formatTwoDecimals(result.volume ?: Double.NaN, special, units)
        amplitudeView.text = (result.amplitude ?: Double.NaN).formatFixedAlt(2)
        amplitudeView.setTextColor(
            getPriceColor(requireContext(), result.amplitude ?: Double.NaN)
        )
        amountView.text = NumberFormatter.formatDecimals(result.amount ?: Double.NaN, 2, special, units)
        turnoverRateView.text = (result.tradeDate ?: Double.NaN).formatFixedAlt(2)
        priceDifferenceView.text = NumberFormatter.formatCompact(result.diffValue ?: Double.NaN, 2)
        priceDifferenceView.setTextColor(
            getPriceColor(requireContext(), result.diffValue ?: Double.NaN)
        )
        // A null count maps to -1 and so shows "--", as does any negative count; 0 and above show
        // as digits, so 0 gives "0".
        val count = result.count ?: -1
        countView.text = if (count >= 0) {
            result.count?.toString() ?: "--"
        } else {
            "--"
        }
        startTimeView.text = result.startTime ?: "--"
        endTimeView.text = result.endTime ?: "--"

        // 修改字体
        if (result.isMinuteK) {
            // Minute K-lines get sizes one step smaller than the branch below: 12 against 13 for
            // the landscape extra group, and 11 against 12 for the portrait groups.
            if (isLandscape) {
                applyExtraGroupTextSize(12f)
            } else {
                applyTextSizeToGroups(11f)
            }
        } else {
            if (isLandscape) {
                applyExtraGroupTextSize(13f)
            } else {
                applyTextSizeToGroups(12f)
            }
        }
    }
}
