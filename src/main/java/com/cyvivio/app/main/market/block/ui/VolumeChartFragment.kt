/*
 * Shows a latest value and a bar chart for one of three markets, picked with three tabs. initViews
 * binds the layout, builds the chart in code and wires the tab clicks, and initData observes three
 * LiveData streams from a view model shared with the activity. Each observer always writes its own
 * market's text, but it redraws the chart and toggles the chart and empty view only when
 * marketType names its market. A tab click restyles the tabs, sets marketType and then asks the
 * view model to load that type, so the chart follows the observer update that comes back.
 */
package com.cyvivio.app.main.market.block.ui

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet
import com.cyvivio.app.widget.RoundedBarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import net.valvarex.quote.chart.layer.CandleChartLayer
import unnamed.AxisValueFormatter
import unnamed.DateTimeUtils
import unnamed.EmotionalCycleViewModel
import unnamed.NumberFormatter
import unnamed.ViewModelFactory
import unnamed.ViewUtils
import unnamed.ViewUtils2
import unnamed.VolumeChartBinding

/**
 * 成交量柱状图页：沪市 / 深市 / 创业板综 三个页签切换，展示最新成交量与历史成交量柱状图。
 */
class VolumeChartFragment : BaseFragment2() {

    /**
     * Set to null in onDestroyView; every access uses safe calls, so updates that arrive after the
     * view is gone do nothing.
     */
    private var binding: VolumeChartBinding? = null
    /**
     * Built in code, not inflated from the layout; setupChart returns early while this is null.
     */
    private var chart: RoundedBarChart? = null

    /**
     * activityViewModels scopes the instance to the hosting activity, so other fragments of that
     * activity get the same view model and its LiveData.
     */
    private val viewModel: EmotionalCycleViewModel by activityViewModels { ViewModelFactory() }

    /** 当前选中的市场类型：hs=沪市, sh=深市, cy=创业板综 */
    private var marketType = "hs"

    /** 数字格式化单位 */
    private val numberUnits: Array<String> = resources.getStringArray(R.array.number_unit)

    override fun getLayoutId(): Int = R.layout.volume_chart

    override fun initViews(view: View?) {
        // Falls back to requireView when the framework passes a null view.
        binding = VolumeChartBinding.bind(view ?: requireView())
        // createChart reads binding to find its container, so binding must be set first or the
        // chart is never attached.
        chart = createChart()

        binding?.hsTab?.setOnClickListener { onHsClick(it) }
        binding?.shTab?.setOnClickListener { onShClick(it) }
        binding?.cyTab?.setOnClickListener { onCyClick(it) }
    }

    override fun initData() {
        // Each observer handles one market; all three stay active together, so texts for
        // unselected tabs keep updating.
        viewModel.hsKlineLiveData.observe(this) { dataSets ->
            bindHsData(dataSets)
        }
        viewModel.shKlineLiveData.observe(this) { dataSets ->
            bindShData(dataSets)
        }
        viewModel.cyKlineLiveData.observe(this) { dataSets ->
            bindCyData(dataSets)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        chart?.removeFromParent()
        binding = null
    }

    private fun createChart(): RoundedBarChart {
        // Uses the application context from ViewUtils2.getApp rather than the fragment's context.
        val c = RoundedBarChart(ViewUtils2.getApp())
        // Index 0 puts the chart first among the container's children.
        binding?.chartContainer?.addView(c, 0)
        // Width fills the container and height is 170 dp converted to pixels.
        c.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ViewUtils.dpToPx(requireContext(), 170f)
        )
        return c
    }

    /**
     * 绑定沪市数据
     */
    private fun bindHsData(dataSets: List<KlineDataSet>?) {
        // Only the last data set is used; the error tip shows when the list is null or empty or
        // that set has no klines.
        if (dataSets.isNullOrEmpty() || dataSets.last().klines.isNullOrEmpty()) {
            binding?.hsVolumeText?.text = getString(R.string.emotional_error_tips)
        } else {
            // The shown value is limitDown of the last candle, formatted to 2 decimals with the
            // numberUnits suffixes.
            val last = dataSets.last().klines.last()
            binding?.hsVolumeText?.text = NumberFormatter.formatDecimals(last.limitDown.toDouble(), 2, false, numberUnits)
            // The chart is rebuilt only for the selected tab, while the text above is set
            // regardless.
            if (marketType == "hs") {
                setupChart(dataSets.last().klines)
            }
        }
        // For the selected tab, chart visibility depends only on whether the list is empty. A non-empty list whose last
        // set has no klines still keeps the chart shown, while the text shows the error tip.
        if (marketType == "hs" && dataSets.isNullOrEmpty()) {
            chart?.visibility = View.GONE
            binding?.emptyView?.visibility = View.VISIBLE
        } else if (marketType == "hs") {
            chart?.visibility = View.VISIBLE
            binding?.emptyView?.visibility = View.GONE
        }
    }

    /**
     * 绑定深市数据
     */
    private fun bindShData(dataSets: List<KlineDataSet>?) {
        if (dataSets.isNullOrEmpty() || dataSets.last().klines.isNullOrEmpty()) {
            binding?.shVolumeText?.text = getString(R.string.emotional_error_tips)
        } else {
            val last = dataSets.last().klines.last()
            binding?.shVolumeText?.text = NumberFormatter.formatDecimals(last.limitDown.toDouble(), 2, false, numberUnits)
            if (marketType == "sh") {
                setupChart(dataSets.last().klines)
            }
        }
        // Same visibility rule as bindHsData, applied only when the sh tab is selected.
        if (marketType == "sh" && dataSets.isNullOrEmpty()) {
            chart?.visibility = View.GONE
            binding?.emptyView?.visibility = View.VISIBLE
        } else if (marketType == "sh") {
            chart?.visibility = View.VISIBLE
            binding?.emptyView?.visibility = View.GONE
        }
    }

    /**
     * 绑定创业板综数据
     */
    private fun bindCyData(dataSets: List<KlineDataSet>?) {
        if (dataSets.isNullOrEmpty() || dataSets.last().klines.isNullOrEmpty()) {
            binding?.cyVolumeText?.text = getString(R.string.emotional_error_tips)
        } else {
            val last = dataSets.last().klines.last()
            binding?.cyVolumeText?.text = NumberFormatter.formatDecimals(last.limitDown.toDouble(), 2, false, numberUnits)
            if (marketType == "cy") {
                setupChart(dataSets.last().klines)
            }
        }
        // Same visibility rule as bindHsData, applied only when the cy tab is selected.
        if (marketType == "cy" && dataSets.isNullOrEmpty()) {
            chart?.visibility = View.GONE
            binding?.emptyView?.visibility = View.VISIBLE
        } else if (marketType == "cy") {
            chart?.visibility = View.VISIBLE
            binding?.emptyView?.visibility = View.GONE
        }
    }

    /**
     * 配置成交量柱状图
     */
    private fun setupChart(klines: List<CandleChartLayer.Candle>) {
        // A local copy of the field lets the with block work on a non-null chart.
        val chart = chart ?: return

        with(chart) {
            setPinchZoom(false)
            setScaleEnabled(true)
            setDrawMarkers(true)
            isHighlightPerDragEnabled = true
            setTouchEnabled(true)
            isDoubleTapToZoomEnabled = false

            xAxis.setDrawGridLines(false)
            description.setEnabled(false)
            legend.setEnabled(false)

            // Zero durations on both axes mean the new data appears without animation.
            animateXY(0, 0)
            setNoDataText(requireContext().getString(R.string.emotional_empty_desc))
            setNoDataTextColor(ViewUtils.getAttrColor(requireContext(), R.attr.lineColor))

            with(xAxis) {
                this.setPosition(XAxis.XAxisPosition.BOTTOM)
                this.setTextColor(Color.parseColor("#999999"))
                this.setTextSize(12f)
                this.setAvoidFirstLastClipping(true)
                this.setLabelCount(5, true)
                // A minimum of -0.2 leaves room left of the first bar, which sits at x = 0 and
                // spans -0.15 to 0.15 with the 0.3 bar width.
                this.setAxisMinimum(-0.2f)
                // 横轴标签显示对应 K 线的日期（MM/dd）
                this.setValueFormatter(object : AxisValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // With 30 klines, value 29.6 truncates to index 29, while 30.0 gives an
                        // empty label; -0.2 passes the check, stays -0.2 after %, and truncates to
                        // index 0.
                        return if (value < klines.size) {
                            // The candle date is formatted as yyyyMMdd and then rewritten as MM/dd
                            // for the label.
                            val originFormat = klines[(value % klines.size).toInt()].formatDate("yyyyMMdd")
                            DateTimeUtils.reformatDate(originFormat, "yyyyMMdd", "MM/dd")
                        } else {
                            ""
                        }
                    }
                })
                this.setXOffset(0f)
            }

            // 右侧Y轴设置
            with(axisRight) {
                this.setEnabled(true)
                this.setGridColor(Color.parseColor("#F2F2F5"))
                this.setTextColor(Color.parseColor("#999999"))
                this.setAxisLineColor(Color.parseColor("#F2F2F5"))
                this.setAxisLineWidth(1f)
                this.setGridLineWidth(1f)
                // The right axis still draws its axis line and grid, but every label is blank.
                this.setValueFormatter(object : AxisValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return ""
                    }
                })
            }

            // 左侧Y轴设置
            with(axisLeft) {
                // Adds a dashed line at 1e12 on the left axis, drawn as 10-unit dashes with
                // 10-unit gaps and phase 0.
                val ll = LimitLine(1e12f, "")
                ll.enableDashedLine(10f, 10f, 0f)
                ll.setLineColor(Color.parseColor("#F8B75E"))
                this.addLimitLine(ll)
                // The axis starts at 0, so bars grow from the baseline.
                this.setAxisMinimum(0f)
                this.setTextSize(12f)
                this.setXOffset(-5f)
                this.setAxisLineColor(Color.parseColor("#F2F2F5"))
                this.setGridColor(Color.parseColor("#F2F2F5"))
                this.setTextColor(Color.parseColor("#999999"))
                this.setAxisLineWidth(1f)
                this.setGridLineWidth(1f)
                this.setValueFormatter(object : AxisValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // The float is passed as a string, with 0 as the first argument to
                        // formatVolume.
                        return ViewUtils2.formatVolume(0, value.toString())
                    }
                })
                // With force set to true, exactly 5 labels are placed evenly from the axis minimum
                // to its maximum.
                this.setLabelCount(5, true)
            }

            // 构建图表数据
            val entries = klines.mapIndexed { index, candle ->
                BarEntry(index.toFloat(), candle.limitDown)
            }

            // Each bar is centred on its integer index and 0.3 x units wide.
            val barWidth = 0.3f

            val dataSet = BarDataSet(entries, "")
            with(dataSet) {
                // Color 0 is fully transparent, so bar values are not visibly drawn.
                this.setValueTextColor(0)
                this.setValueTextSize(15f)
                this.setColor(Color.parseColor("#CF5A5A"))
                this.setHighLightColor(Color.parseColor("#CF5A5A"))
            }

            val barData = BarData(dataSet)
            barData.setBarWidth(barWidth)
            // This replaces any earlier data, so switching tabs rebuilds the whole bar set.
            data = barData

            // Zoom is limited so the visible window spans 10 to 80 x units.
            setVisibleXRangeMinimum(10f)
            setVisibleXRangeMaximum(80f)

            // 设置标记视图
            marker = MyMarkerView(activity, R.layout.content_marker_view, klines, this)

            // 触发重绘
            postInvalidate()
            // Scrolls to the last entry so the most recent bar is in view; with 120 entries the
            // view moves to x = 119. Callers reach setupChart only with a non-empty klines list.
            moveViewToX(((data as BarData).getEntryCount() - 1).toFloat())
        }
    }

    /**
     * 点击沪市 Tab
     */
    private fun onHsClick(v: View) {
        // marketType is set before request(), so the update that comes back passes its observer's
        // tab check and redraws the chart.
        highlightTab(binding?.hsTab, binding?.hsTabText)
        resetTab(binding?.shTab, binding?.shTabText)
        resetTab(binding?.cyTab, binding?.cyTabText)
        marketType = "hs"
        request()
    }

    /**
     * 点击深市 Tab
     */
    private fun onShClick(v: View) {
        highlightTab(binding?.shTab, binding?.shTabText)
        resetTab(binding?.hsTab, binding?.hsTabText)
        resetTab(binding?.cyTab, binding?.cyTabText)
        marketType = "sh"
        request()
    }

    /**
     * 点击创业板综 Tab
     */
    private fun onCyClick(v: View) {
        highlightTab(binding?.cyTab, binding?.cyTabText)
        resetTab(binding?.shTab, binding?.shTabText)
        resetTab(binding?.hsTab, binding?.hsTabText)
        marketType = "cy"
        request()
    }

    /**
     * 高亮 Tab
     */
    private fun highlightTab(container: View?, text: TextView?) {
        // The selected look is the selected tab drawable plus the theme colour tabSelectText.
        container?.setBackgroundResource(R.drawable.cc_button_tab_selected)
        text?.setTextColor(ViewUtils.getAttrColor(requireContext(), R.attr.tabSelectText))
    }

    /**
     * 重置 Tab
     */
    private fun resetTab(container: View?, text: TextView?) {
        // The unselected look is the normal tab drawable plus the theme colour btnTxtColor.
        container?.setBackgroundResource(R.drawable.cc_button_tab_normal)
        text?.setTextColor(ViewUtils.getAttrColor(requireContext(), R.attr.btnTxtColor))
    }

    /**
     * 请求数据
     */
    private fun request() {
        // Results come back through the observer for that market, not as a return value.
        viewModel.loadKlineByType(marketType)
    }
}
