/*
 * Shows a combined line and bar chart plus three summary text fields for a list of EmotionIndex
 * records from an activity-scoped view model. Each emission either fills the fields with
 * placeholders and shows a no-data view, or fills them from the last record and rebuilds the chart
 * in setupChart. setupChart draws the line from profit_effect_1 and the bars from hs_amount, then
 * sets up the axes, the marker and the renderer. A record's list position is its x value
 * everywhere, so axis labels, entries and the marker all index the same list. The selection
 * listener stores the picked value on the chart, and refreshCrossLine may apply it to the marker
 * again after new data arrives.
 */
package com.cyvivio.app.main.market.block.ui

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.main.api.entity.EmotionIndex
import com.cyvivio.app.widget.CustomCombinedChart
import com.cyvivio.app.widget.CustomMarkerView
import com.cyvivio.app.widget.MultiLineXAxisRenderer
import com.cyvivio.util.toStringOrZero
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import unnamed.AxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight as ChartHighlight
import unnamed.EmotionalCycleViewModel
import com.github.mikephil.charting.listener.OnChartValueSelectedListener as IHighLight
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter as LabelsValueFormatter
import unnamed.NumberFormatter
import unnamed.PrintUtils
import unnamed.QuoteUtils
import unnamed.ViewModelFactory
import unnamed.colorScoreText
import unnamed.getAttrColor
import unnamed.getDrawableCompat

class EmotionIndexFragment : BaseFragment2() {
    private val viewModel: EmotionalCycleViewModel by activityViewModels { ViewModelFactory() }
    /**
     * Set in initViews and cleared in onDestroyView, so it is null outside the view's lifetime.
     */
    private var chart: CustomCombinedChart? = null
    /**
     * Rebuilt on every non-empty emission. setupXAxis reads its x maximum, so it must be set
     * before that call.
     */
    private var combinedData: CombinedData? = null
    /**
     * True when the last selection was the rightmost point. refreshCrossLine reads it to decide
     * whether to apply the selection again.
     */
    private var showCrossLine: Boolean = false
    /**
     * Cleared after the first setupChart, so the initial scroll and the visible-range limit are
     * applied once and later refreshes keep the user's zoom and position.
     */
    private var firstLoad = true
    /**
     * Written only by the left-axis label formatter. minX moves up to each non-negative label
     * value and maxX moves down, so labels 0, 1.5 and 3 leave minX 3 and maxX 0.
     */
    private var minX: Float = Float.NaN
    private var maxX: Float = Float.NaN


    override fun getLayoutId() = R.layout.fragment_emotion_index

    override fun initViews(view: View?) {
        chart = view?.findViewById(R.id.chart2)
        // Selection state is stored on the chart itself (mEntry and mHighlight), which is where
        // refreshCrossLine reads it back.
        chart?.setOnChartValueSelectedListener(object : IHighLight {
            override fun onValueSelected(e: Entry?, h: ChartHighlight?) {
                chart?.setEntryAndHighlight(e, h)
                (chart?.markerView as CustomMarkerView).refreshContent(e, h)
                // The x axis ends at xMax + 0.5, so this is true only for the last point. With 20
                // records, x 19 plus 0.5 equals 19.5.
                this@EmotionIndexFragment.showCrossLine = (e?.x?.plus(0.5f)) == chart?.xChartMax
            }

            override fun onNothingSelected() {

            }

        })
        val l: Legend? = chart?.legend
        l?.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        l?.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        // The legend is positioned but then hidden, so the alignment takes effect only if it is
        // enabled again.
        l?.isEnabled = false
        chart?.setNoDataText(requireContext().getString(R.string.not_data_desc))
        chart?.setNoDataTextColor(requireContext().getAttrColor(R.attr.colorInfo))
    }

    override fun initData() {
        // Observed with the fragment as the lifecycle owner. An empty or null list hides the
        // chart, and any other list rebuilds it.
        viewModel.emotionIndexLiveData.observe(this) { t ->
            post2 {
                if (t.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_emotional_indicators_count)!!.text =
                        getString(R.string.toss_value)
                    requireView().findViewById<TextView>(R.id.tv_top_depth)!!.text =
                        getString(R.string.toss_value)
                    requireView().findViewById<TextView>(R.id.tv_fixed_rate)!!.text =
                        getString(R.string.toss_value)
                    requireView().findViewById<CustomCombinedChart>(R.id.manager_chart)!!.visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_no_data)!!.visibility =
                        View.VISIBLE
                } else {
                    // The summary fields come from the most recent record, the last in the list.
                    val emotionIndex = t.last()
                    requireView().findViewById<TextView>(R.id.tv_emotional_indicators_count)!!.text =
                        NumberFormatter.formatWithGrouping(emotionIndex.profit_effect_1 ?: 0.0, 2, true)
                    requireView().findViewById<TextView>(R.id.tv_emotional_indicators_count)!!
                        .setTextColor(QuoteUtils.getChangeColor(requireContext(),
                            emotionIndex.profit_effect_1 ?: 0.0,
                            R.attr.colorRed))
                    requireView().findViewById<TextView>(R.id.tv_emotional_indicators_count)!!.colorScoreText()
                    requireView().findViewById<TextView>(R.id.tv_top_depth)!!.text =
                        emotionIndex.lim_up_top_depth.toStringOrZero()
                    requireView().findViewById<TextView>(R.id.tv_fixed_rate)!!.text =
                        NumberFormatter.formatPercent(emotionIndex.lim_up_fixed_rate ?: Double.NaN, 0)
                    // setupChart runs before the chart is made visible, and refreshCrossLine runs
                    // after it so that it sees the new data.
                    setupChart(t)
                    requireView().findViewById<CustomCombinedChart>(R.id.manager_chart)!!.visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_no_data)!!.visibility = View.GONE
                    refreshCrossLine(t)
                }
            }
        }
    }

    /**
     * Applies the stored selection to the marker again after new data, only when the last pick was
     * the rightmost point and a CustomMarkerView is attached. An IndexOutOfBoundsException is only
     * logged.
     */
    private fun refreshCrossLine(t: List<EmotionIndex>) {
        val markerView = chart?.markerView as? CustomMarkerView
        try {
            PrintUtils.debugLog.e("refreshCrossLine", "isShowCrossLine=$showCrossLine")
            if (showCrossLine) {
                val entry: Entry? = chart?.mEntry
                val highlight: ChartHighlight? = chart?.mHighlight
                // The entry's y value is compared against the label range that the left-axis
                // formatter collected. A missing entry gives NaN, which fails every comparison.
                val index = entry?.y ?: Float.NaN
                if (index <= minX - 1 && maxX + 1 <= index && markerView != null) {
                    highlightSelected(markerView, t, entry, highlight)
                }
            }

        } catch (e: IndexOutOfBoundsException) {
            PrintUtils.debugLog.d("refreshCrossLine", e)
        }
    }

    /**
     * 绘制 Y 轴左侧的轴
     */
    private fun setupYAxisLeft() {
        // The left axis is mirrored around zero, and negative labels are blanked. With a maximum
        // of 3 and five forced labels, the labels are -3, -1.5, 0, 1.5 and 3, and only 0, 1.5 and
        // 3 are shown.
        chart?.getAxisLeft()?.let { axis ->
            axis.setValueFormatter(object : AxisValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    if (value >= 0) {
                        minX = value.coerceAtLeast(minX)
                        maxX = value.coerceAtMost(maxX)
                    } else {
                        return ""
                    }
                    return NumberFormatter.formatCompact(value.toDouble(), 2)
                }
            })
            // This uses the axis maximum as it stands after setData, so it has to run after the
            // chart has its data.
            axis.setAxisMinimum(-axis.axisMaximum)
            axis.setDrawGridLines(true)
            axis.setGridColor(Color.parseColor("#F2F2F5"))
            axis.setAxisLineColor(Color.parseColor("#F2F2F5"))
            axis.setLabelCount(5, true)
            axis.setAxisLineWidth(1f)
            axis.setGridLineWidth(1f)

            // Two fixed dashed reference lines at 0.5 and 2.5, labelled with their own values.
            val lowLine = LimitLine(0.5f, "0.5")
            val highLine = LimitLine(2.5f, "2.5")

            lowLine.lineColor = Color.parseColor("#FF5E5E")
            highLine.lineColor = Color.parseColor("#FF5E5E")
            lowLine.textColor = Color.parseColor("#E90000")
            highLine.textColor = Color.parseColor("#E90000")
            lowLine.enableDashedLine(10f, 10f, 0f)
            highLine.enableDashedLine(10f, 10f, 0f)
            lowLine.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP
            highLine.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP

            axis.addLimitLine(lowLine)
            axis.addLimitLine(highLine)
        }

    }

    private fun setupYAxisRight() {
        // The right axis is not drawn, but the bars depend on it. barData sets its range, which
        // sets the bars' vertical scale.
        chart?.getAxisRight()?.let { axis ->
            axis.setValueFormatter(PlainValueFormatter())
            axis.setDrawGridLines(false)
            axis.setSpaceBottom(0f)
            axis.isEnabled = false
            axis.setLabelCount(3, true)
        }
    }

    private fun setupXAxis(t: List<EmotionIndex>) {
        chart?.getXAxis()?.let { axis ->
            axis.position = XAxis.XAxisPosition.BOTTOM
            val xSplitLabels = mutableListOf<String>()
            // Each trade_day gets a line break after its fourth character, so "12345678" becomes
            // "1234\n5678". Shorter or null values are used as they are, with null becoming empty.
            t.forEach {
                val sb = StringBuffer(it.trade_day ?: "")
                if (sb.length >= 4) {
                    sb.insert(4, "\n")
                }
                xSplitLabels.add(sb.toString())
            }
            axis.setValueFormatter(LabelsValueFormatter(xSplitLabels))
            axis.setTextSize(12f)
            axis.textColor = Color.parseColor("#212121")
            // Half a unit of padding on each side keeps the first and last points and bars away
            // from the chart edges.
            axis.setAxisMinimum(-0.5f)
            axis.setAxisMaximum(combinedData!!.getXMax() + 0.5f)
            axis.setLabelCount(4, false)
            axis.setAvoidFirstLastClipping(false)
            axis.setDrawGridLines(false)
            axis.setAxisLineColor(Color.parseColor("#F2F2F5"))
            axis.setAxisLineWidth(1f)
        }

    }

    private fun highlightSelected(
        chartMarker: CustomMarkerView,
        t: List<EmotionIndex>,
        entry: Entry?,
        h: ChartHighlight?
    ) {
        h?.let { highlight ->
            entry?.let {
                // The marker is refreshed only for the record whose trade_day equals
                // viewModel.currentCode. If there is none, the method returns without touching the
                // marker.
                val emotionIndex = t.firstOrNull { index ->
                    index.trade_day == viewModel.currentCode
                } ?: return
                val amount = QuoteUtils.formatAmount(2, "${emotionIndex.profit_effect_1}")
                // This writes into the entry object that the chart holds, so the line point itself
                // moves to the formatted amount.
                it.y = amount.toFloat()

                chartMarker.refreshContent(it, highlight)
            }
        }
    }

    /**
     * Order matters: both data sets are built first (barData also sets the right axis range), then
     * setData, then the axes that read the data's extent.
     */
    private fun setupChart(data: List<EmotionIndex>) {
        combinedData = CombinedData()
        combinedData?.setData(lineData(data))
        combinedData?.setData(barData(data))

        chart!!.setData(combinedData)

        setupXAxis(data)

        setupYAxisRight()

        setupYAxisLeft()

        val chartMarker = CustomMarkerView(requireContext(), R.layout.layout_marker_emotion, data, chart)
        chart?.setMarkerView(chartMarker)
        chart?.setScaleEnabled(true)
        chart?.setTouchEnabled(true)
        chart?.setDragEnabled(true)
        chart?.description?.isEnabled = false
        chart?.setDrawGridBackground(false)
        chart?.setDrawBarShadow(false)
        chart?.setHighlightFullBarEnabled(false)
        chart?.animateX(0)
        // This is the right-axis transformer, kept in a variable named leftAxis, and the
        // multi-line x-axis renderer uses it.
        val leftAxis = chart?.getTransformer(YAxis.AxisDependency.RIGHT)

        //绘制X坐标轴数据
        chart?.setXAxisRenderer(MultiLineXAxisRenderer(chart!!.viewPortHandler, chart!!.xAxis, leftAxis!!))


        // Extra bottom space below the chart, alongside the two-line x labels.
        chart?.setExtraBottomOffset(24f)
        chart?.setDoubleTapToZoomEnabled(false)

        if (firstLoad) {
            // On the first load the view scrolls to the newest point and at most 30 x units are
            // visible at once.
            chart?.moveViewToX(chart?.xChartMax ?: 0f)
            //最大显示个数
            chart?.setVisibleXRangeMaximum(30f)
        }

        firstLoad = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener and the chart reference are dropped so the callbacks cannot reach a
        // destroyed view.
        chart?.setOnChartValueSelectedListener(null)
        chart?.resetChart()
        chart = null
    }


    private fun lineData(t: List<EmotionIndex>): LineData {
        val lineData = LineData()
        val values: MutableList<Entry> = mutableListOf()
        // Records with a null profit_effect_1 are skipped, but x is still the list index, so later
        // points keep their positions. The last record gets the selected diamond icon and all
        // others get the normal one.
        t.forEachIndexed { index, emotionIndex ->
            emotionIndex.profit_effect_1?.let { profitEffect1 ->
                if (index == t.size - 1) {
                    values.add(Entry(
                        index.toFloat(),
                        NumberFormatter.formatWithGrouping(profitEffect1, 2, false).toFloat(),
                        requireContext().getDrawableCompat(R.drawable.ic_diamond_selected),
                        true))
                } else {
                    values.add(Entry(
                        index.toFloat(),
                        NumberFormatter.formatWithGrouping(profitEffect1, 2, false).toFloat(),
                        requireContext().getDrawableCompat(R.drawable.ic_diamond_normal),
                        true))
                }
            }
        }
        val set1 = LineDataSet(values, "")
        set1.axisDependency = YAxis.AxisDependency.LEFT
        set1.setColor(Color.parseColor("#FFE3BD"))
        set1.setCircleColor(Color.parseColor("#F7AE4E"))
        set1.setDrawCircleHole(false)
        set1.setCircleRadius(5f)
        set1.setLineWidth(1f)
        set1.setValueTextSize(12f)
        // A colour of 0 is fully transparent, so value labels are drawn invisibly.
        set1.setValueTextColor(0)

        lineData.addDataSet(set1)

        set1.setHighLightColor(Color.parseColor("#A8A8B1"))
        return lineData
    }


    private fun barData(t: List<EmotionIndex>): BarData {
        val barData = BarData()
        val values = mutableListOf<BarEntry>()
        // Records with a null hs_amount get no bar, and the other bars keep their list index as x.
        t.forEachIndexed { index, emotionIndex ->
            emotionIndex.hs_amount?.let { d ->
                values.add(BarEntry(index.toFloat(), d.toFloat(), false))
            }

        }
        val set1 = BarDataSet(values, "");
        set1.axisDependency = YAxis.AxisDependency.RIGHT;
        set1.setColor(Color.parseColor("#CF5A5A"));
        set1.setValueTextSize(10f);
        set1.setValueTextColor(0);
        set1.setHighLightColor(Color.parseColor("#CF5A5A"))

        barData.addDataSet(set1)

        barData.setBarWidth(0.3f)

        val rightAxis = chart?.getAxisRight()
        var sum = 0f
        // The sum covers every non-null hs_amount and is divided by 14 whatever the list size. For
        // example, a sum of 700 gives 50, and the axis maximum becomes the larger of 50 and the
        // tallest bar.
        t.forEachIndexed { _, emotionIndex ->
            val d = emotionIndex.hs_amount ?: return@forEachIndexed
            sum += d.toFloat()
        }
        val average_7 = sum / 14f
        val minValue = values.minByOrNull { it.y }?.y ?: 0f
        val maxValue = values.maxByOrNull { it.y }?.y ?: 0f
        PrintUtils.debugLog.e("minByOrNull", "$minValue")
        // When every amount is null or they sum to zero, the right axis maximum is left as it was.
        if (sum != 0f) {
            rightAxis?.setAxisMaximum(maxOf(average_7, maxValue))
        }
        // The floor sits 5% below the smallest bar, so 200 gives 190. With no bars it is 0.
        rightAxis?.setAxisMinimum(minValue - minValue / 20)
        return barData
    }
}
