/*
 * Shows a price-change distribution as a row of bars, plus limit-up and limit-down counters and a
 * rise/fall/flat proportion bar, all fed from the activity-scoped BigMarketLiveViewModel. initData
 * observes liveChartData, and each emission rebuilds distributionItems and maxTopNumber. It then
 * calls setupAdapter, which builds a fresh DistributionAdapter whose binder scales every bar
 * against maxTopNumber, so the maximum must be computed before the adapter is created. All view
 * lookups go through findView, which caches hits in viewCache until onDestroyView clears it. The
 * two tab containers open a detail page on tab 0 or tab 1.
 */
package com.cyvivio.app.main.market.block.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.R
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.BaseFragmentActivity
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.main.market.dh.entity.DistributionItem
import com.cyvivio.app.widget.ProportionView
import com.cyvivio.util.TextUtils2
import unnamed.BigMarketLiveViewModel
import unnamed.NumberFormatter
import unnamed.ViewUtils
import unnamed.ViewUtils2

class DistributionFragment : BaseFragment2() {
    /**
     * Holds the buckets in display order, from limit-up through flat to limit-down. The adapter
     * wraps this same list, so it is cleared and refilled in place rather than replaced.
     */
    val distributionItems: MutableList<DistributionItem> = ArrayList()
    private var adapter: FooterListAdapter<DistributionItem>? = null
    /**
     * Holds the largest bucket count of the latest emission. It is reset to 0.0 on each non-null
     * emission and read by the adapter binder to turn counts into bar heights.
     */
    var maxTopNumber = 0.0

    // 缓存findViewById结果的Map
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Resolving against requireActivity means fragments of the same activity share one instance
     * and its liveChartData. The lazy wrapper delays that lookup until first use, after the
     * fragment is attached.
     */
    private val viewModel: Lazy<BigMarketLiveViewModel> = lazy {
        ViewModelProvider(requireActivity()).get(BigMarketLiveViewModel::class.java)
    }

    private fun getViewModel(): BigMarketLiveViewModel {
        return viewModel.value
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        getViewModel().liveChartData.observe(this) { shMarketLiveChart ->
            post2 {
                // flat stays 0 unless an array of at least eleven buckets arrives. In that case it
                // takes the count at index 5, so the proportion bar shows no flat part when bucket
                // data is short or missing.
                var flat = 0
                if (shMarketLiveChart != null) {
                    // 重置最大值
                    maxTopNumber = 0.0
                    // 获取涨跌幅分布
                    val jsonArray = shMarketLiveChart.rr_level
                    // 分布数据不为null时更新列表
                    jsonArray?.let { jsonArray ->
                        // 清空旧数据
                        distributionItems.clear()
                        // 确保jsonArray有足够的数据
                        if (jsonArray.size >= 11) {
                            // 添加数据项
                            distributionItems.add(DistributionItem(TextUtils2.toIntOrZero(jsonArray[0].c), "涨停"))
                            distributionItems.add(DistributionItem(TextUtils2.toIntOrZero(jsonArray[1].c), ">8%"))
                            distributionItems.add(DistributionItem(TextUtils2.toIntOrZero(jsonArray[2].c), "8-5%"))
                            distributionItems.add(DistributionItem(TextUtils2.toIntOrZero(jsonArray[3].c), "5-2%"))
                            distributionItems.add(DistributionItem(TextUtils2.toIntOrZero(jsonArray[4].c), "2-0%"))
                            distributionItems.add(DistributionItem(TextUtils2.toIntOrZero(jsonArray[5].c), "0%"))
                            distributionItems.add(DistributionItem(TextUtils2.toIntOrZero(jsonArray[6].c), "0-2%"))
                            distributionItems.add(DistributionItem(TextUtils2.toIntOrZero(jsonArray[7].c), "2-5%"))
                            distributionItems.add(DistributionItem(TextUtils2.toIntOrZero(jsonArray[8].c), "5-8%"))
                            distributionItems.add(DistributionItem(TextUtils2.toIntOrZero(jsonArray[9].c), ">8%"))
                            distributionItems.add(DistributionItem(TextUtils2.toIntOrZero(jsonArray[10].c), "跌停"))
                            // Index 5 is the bucket labelled "0%", so its count doubles as the
                            // flat total passed to updateProportion.
                            flat = TextUtils2.toIntOrZero(jsonArray[5].c)
                        } else {
                            flat = 0
                        }
                        // 计算最大值
                        for (item in distributionItems) {
                            // For example, counts 12, 40 and 7 leave maxTopNumber at 40.0. If
                            // every count is 0, or the list is empty, it stays 0.0.
                            if (item.topNumber > maxTopNumber) {
                                maxTopNumber = item.topNumber.toDouble()
                            }
                        }
                        // 显示数据列表
                        val chart = findView(R.id.distributionLayoutId) as FrameLayout
                        chart.visibility = View.VISIBLE
                        // 更新适配器
                        setupAdapter()
                    }
                    // This runs whether or not rr_level was present. Rise and fall come from the
                    // summary fields rather than from the buckets.
                    updateProportion(TextUtils2.toIntOrZero(shMarketLiveChart.rise_count), TextUtils2.toIntOrZero(shMarketLiveChart.fall_count), flat)
                    (findView(R.id.ltsp) as TextView).text = TextUtils2.toStringOrZero(shMarketLiveChart.lim_up_count)
                    (findView(R.id.dtsp) as TextView).text = TextUtils2.toStringOrZero(shMarketLiveChart.lim_down_count)
                    (findView(R.id.yzbsp) as TextView).text = NumberFormatter.formatRounded(shMarketLiveChart.prev_lim_up_pp_rate ?: Double.NaN, 2)
                    (findView(R.id.zzfb) as TextView).text = NumberFormatter.formatRounded(shMarketLiveChart.prev_lim_up_conds_pp ?: Double.NaN, 2)
                    (findView(R.id.lt1) as TextView).text = TextUtils2.toStringOrZero(shMarketLiveChart.lim_up_1_c)
                    (findView(R.id.lt2) as TextView).text = TextUtils2.toStringOrZero(shMarketLiveChart.lim_up_2_c)
                    (findView(R.id.lt3) as TextView).text = TextUtils2.toStringOrZero(shMarketLiveChart.lim_up_3_c)
                    (findView(R.id.lt4) as TextView).text = TextUtils2.toStringOrZero(shMarketLiveChart.lim_up_4_c)
                    (findView(R.id.ltz) as TextView).text = TextUtils2.toStringOrZero(shMarketLiveChart.lim_up_top_c)
                    (findView(R.id.zbzt) as TextView).text = TextUtils2.toStringOrZero(shMarketLiveChart.lim_up_broken_c)
                } else {
                    // With no chart data, the frame is hidden and every counter shows the zero_box
                    // string. distributionItems is not cleared here, only hidden.
                    val chart = findView(R.id.distributionLayoutId) as FrameLayout
                    chart.visibility = View.GONE
                    updateProportion(0, 0, 0)
                    (findView(R.id.ltsp) as TextView).text = getString(R.string.zero_box)
                    (findView(R.id.dtsp) as TextView).text = getString(R.string.zero_box)
                    (findView(R.id.yzbsp) as TextView).text = getString(R.string.zero_box)
                    (findView(R.id.zzfb) as TextView).text = getString(R.string.zero_box)
                    (findView(R.id.lt1) as TextView).text = getString(R.string.zero_box)
                    (findView(R.id.lt2) as TextView).text = getString(R.string.zero_box)
                    (findView(R.id.lt3) as TextView).text = getString(R.string.zero_box)
                    (findView(R.id.lt4) as TextView).text = getString(R.string.zero_box)
                    (findView(R.id.ltz) as TextView).text = getString(R.string.zero_box)
                    (findView(R.id.zbzt) as TextView).text = getString(R.string.zero_box)
                }
                (findView(R.id.zzfb) as TextView).setTextColor(ViewUtils2.getChangeColor(context, shMarketLiveChart?.prev_lim_up_conds_pp ?: 0.0, R.attr.quote_flat_color))
            }
        }
    }

    /**
     * The two containers map to detail tabs 0 and 1 through openDetail.
     */
    override fun initViews(view: View?) {
        (findView(R.id.first) as ConstraintLayout).setOnClickListener { v: View -> onFirstTabClick(v) }
        (findView(R.id.second) as ConstraintLayout).setOnClickListener { v: View -> onSecondTabClick(v) }
    }

    /**
     * 设置适配器（初始化列表适配器）
     */
    private fun setupAdapter() {
        // A new adapter is built on every emission. Its binder reads distributionItems and
        // maxTopNumber when each row is bound, not when the adapter is created.
        adapter = DistributionAdapter(context!!, distributionItems) { view, item, position ->  // 设置宽度，使列表能够填充满父布局
            val layoutParams = view.getLayoutParams()
            // Splits the screen width, less 40dp, evenly across eleven columns. For example, at
            // 1080px wide and density 3: (1080 - 120) / 11 = 87px after integer division.
            layoutParams.width = (ViewUtils.getScreenBounds(context).width() - ViewUtils.dp2px(context, 40f)) / 11
            view.setLayoutParams(layoutParams)
            val topText = view.findViewById<TextView>(R.id.top_text)
            val barView = view.findViewById<TextView>(R.id.bar_view)
            val bottomText = view.findViewById<TextView>(R.id.bottom_text)
            // Reads the chart frame's measured height at bind time. The bar area is this height
            // minus 35dp, which leaves room for the two labels.
            val maxHeight = (findView(R.id.distributionLayoutId) as FrameLayout).getMeasuredHeight()

            // 设置顶部文本
            topText!!.text = item.topNumber.toString()

            // 设置底部文本
            bottomText!!.text = item.bottomString

            // 计算动态高度
            val maxBarHeight = maxHeight - ViewUtils.dp2px(context, 35f)

            // 基于最大值计算当前项的高度比例
            val heightPercentage = item.topNumber / maxTopNumber * 100

            // 确定柱状条颜色 - 三段式设置
            val totalItems = distributionItems.size
            // With eleven items the middle index is 5: positions 0 to 4 get the rise color, 5 gets
            // the main text color, and 6 to 10 get the fall color.
            val middlePosition = totalItems / 2
            val color: Int =
                if (position >= 0 && position < middlePosition) {
                    // 前半部分设置为上涨色
                    ViewUtils.getAttrColor(context, R.attr.RiseTextColor)
                } else if (position == middlePosition) {
                    // 中间项设置为持平色
                    ViewUtils.getAttrColor(context, R.attr.MainTextColor)
                } else {
                    // 后半部分设置为下降色
                    ViewUtils.getAttrColor(context, R.attr.FallTextColor)
                }

            // 设置柱状条高度和颜色
            val barHeight = (maxBarHeight * heightPercentage / 100).toInt()
            // For example, with a 195px bar area and an item of 40 against a maximum of 80, the
            // height is 195 * 50 / 100 = 97.5, truncated to 97. When maxTopNumber is 0.0 the ratio
            // is NaN, and toInt turns that into 0.
            val barParams = barView!!.getLayoutParams()
            barParams.height = barHeight
            barView!!.setBackgroundColor(color)

            // 设置文本颜色与柱状条颜色一致
            topText!!.setTextColor(color)
        }

        // 绑定适配器到RecyclerView
        val recyclerView = findView(R.id.list) as RecyclerView
        // Assigning the new adapter replaces the one from the previous emission.
        recyclerView.adapter = adapter
    }

    /**
     * 更新比例图
     * @param rise 上涨数量
     * @param fall 下跌数量
     * @param flat 平盘数量
     */
    private fun updateProportion(rise: Int, fall: Int, flat: Int) {
        // The nullable cast lets this method do nothing when the view is absent.
        val proportionView = findView(R.id.proportionView) as ProportionView?
        if (proportionView != null) {
            // 更新所有数据值
            proportionView.updateValues(rise, fall, flat)

            // 设置最小宽度
            proportionView.setMinimumEvenWidth(ViewUtils.dp2px(context, 8f))

            proportionView.setBarGeometry(ViewUtils.dp2px(context, 4f).toFloat(), ViewUtils.dp2px(context, 4f).toFloat())
        }
    }

    private fun onFirstTabClick(v: View) {
        openDetail(0)
    }

    private fun onSecondTabClick(v: View) {
        openDetail(1)
    }

    /**
     * The chosen tab index travels to the page started by BaseFragmentActivity.start under the key
     * "arg".
     */
    private fun openDetail(tab: Int) {
        val args = Bundle()
        args.putInt("arg", tab)
        BaseFragmentActivity.start(context!!, 77000, args)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache after the view is destroyed makes the next view hierarchy resolve its
        // ids again, instead of getting views from the old one.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_distribution
    }

    /**
     * A cache hit is returned without touching the hierarchy. On a miss, the view is searched for
     * under the fragment's root view.
     */
    fun findView(id: Int): View? {
        // 先从缓存中查找
        var view = viewCache[id]
        if (view == null) {
            // 缓存中没有，执行实际的findViewById并将结果存入缓存
            val rootView = this.view
            if (rootView != null) {
                view = rootView.findViewById(id)
                // Failed lookups are not cached, so a later call tries again, for example once the
                // root view exists.
                if (view != null) {
                    viewCache[id] = view
                }
            }
        }
        return view
    }
}
