/*
 * Shows a horizontal bar chart of limit-up, limit-down and broken limit-up counts per block,
 * loaded through RiseFallStopViewModel. initData observes limitDown10DaysData and starts the first
 * load, and runnable starts later reloads. Each non-empty emission rebuilds items and maxCount,
 * then setupChart builds a new adapter whose binder scales each bar against maxCount and fills the
 * axis labels. A null or empty list hides the chart and shows the no-data view instead.
 */
package com.cyvivio.app.main.market.fragment

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.R
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.main.api.entity.HsBlockLimitUpDown
import com.cyvivio.app.main.market.dh.entity.DistributionThreeItem
import unnamed.DensityUtil
import unnamed.RiseFallStopViewModel

class RiseFallStopFragment: BaseFragment() {

   /**
    * Largest of all up, down and broken counts in the current list; bar heights and axis labels
    * are fractions of it, and it is reset to 0 before each rebuild.
    */
   var maxCount = 0.0
    private val riseFallStopAnalysisViewModel: RiseFallStopViewModel by lazy {
        ViewModelProvider(this).get(RiseFallStopViewModel::class.java)
    }
    /**
     * Chart rows, refilled on every emission; they must be complete before setupChart builds the
     * adapter from them.
     */
    val items: MutableList<DistributionThreeItem> = ArrayList()
    private var blockList: List<HsBlockLimitUpDown>? = null
    private var adapter: FooterListAdapter<DistributionThreeItem>? = null

    override fun getLayoutId(): Int = R.layout.fragment_rise_fall_stop

    override fun initViews(parentView: View?) {
    }

    /**
     * Returns a new Runnable on each read; running it reloads the data, and the observer
     * registered in initData then redraws the chart.
     */
    override val runnable: Runnable get() {
        return Runnable { riseFallStopAnalysisViewModel.loadLimitDown10Days() }
    }

    override fun initData() {
        // 概念板块刷新
        riseFallStopAnalysisViewModel.limitDown10DaysData.observe(this) { list ->
            if (list == null || list.isEmpty()){
                // On a null or empty list the chart and distribution area are hidden and the
                // no-data view is shown, while blockList, items and maxCount keep their previous
                // values.
                requireView().findViewById<View>(R.id.ll_chart)!!.visibility = View.GONE
                requireView().findViewById<View>(R.id.tv_no_data)!!.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.distributionLayoutId)!!.visibility = View.GONE
                return@observe
            }
            blockList = list

            requireView().findViewById<View>(R.id.ll_chart)!!.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tv_no_data)!!.visibility = View.GONE

            maxCount = 0.0
            items.clear()
            // Example: a block with up 12, down 3 and broken 5 adds the item (12, 3, 5, name) and
            // raises maxCount to 12 if it was lower; null counts become 0 and a null name an empty
            // string.
            blockList?.forEach {
                val up = (it.lim_up_count?:0)
                val down = (it.lim_down_count?:0)
                val broken = (it.lim_up_broken_c?:0)
                items.add(
                DistributionThreeItem(
                        up,
                        down,
                        broken,
                        it.block_name?:"",
                    )
                )
                if (up.toDouble()>maxCount) maxCount = up.toDouble()
                if (down.toDouble()>maxCount) maxCount = down.toDouble()
                if (broken.toDouble()>maxCount) maxCount = broken.toDouble()
            }
            // The binder sizes bars from this view's measured height, so it is made visible before
            // setupChart runs.
            requireView().findViewById<View>(R.id.distributionLayoutId)!!.visibility = View.VISIBLE

            setupChart()
        }
        riseFallStopAnalysisViewModel.loadLimitDown10Days()
    }

    /**
     * Passes the row layout, the list and the binding callback, which receives the row view, item
     * and position, to FooterListAdapter.
     */
    private class DistributionAdapter // 创建一个构造方法
        (
        context: Context, list: MutableList<DistributionThreeItem>,
        c: Function3<View, DistributionThreeItem, Int, Unit>
    ) : FooterListAdapter<DistributionThreeItem>(context, R.layout.adapter_distribution_three, list, c)

    /**
     * Stores the bar's first layout height in its tag, then uses barHeight for a non-zero count
     * and restores the stored height for zero, so a reused view never keeps an old bar height.
     */
    private fun setBarHeight(bar: View, count: Int, barHeight: Int) {
        if (bar.tag == null) bar.tag = bar.layoutParams.height
        bar.layoutParams.height = if (count != 0) barHeight else bar.tag as Int
    }

    private fun setupChart() {
        // A new adapter is created on each emission; the lambda below binds one chart column per
        // row.
        adapter = DistributionAdapter(context!!, items) { view, item, position ->
            val ll: LinearLayout = view.findViewById(R.id.ll_root)!!
            // 最后一个item
            if (position == items.size - 1){
                // 右边没有padding
                ll.setPadding(0,0,0,0)
            }

            val layoutParams = view.layoutParams
            val width = DensityUtil.getScreenRect(context).width()
            val margin = DensityUtil.dp2px(context, 40f)
            // 整个可使用的宽度
            val total = width - margin
            // Six columns share the screen width minus 40dp, with integer division; e.g. 1080px
            // wide at 3x density leaves 1080 - 120 = 960, so each column is 160px.
            val i = total / 6
            layoutParams.width = i
            view.layoutParams = layoutParams


            val top1: TextView = view.findViewById(R.id.tv_top1)!!
            val top2: TextView = view.findViewById(R.id.tv_top2)!!
            val top3: TextView = view.findViewById(R.id.tv_top3)!!
            val num1: TextView = view.findViewById(R.id.tv_top1_num)!!
            val num2: TextView = view.findViewById(R.id.tv_top2_num)!!
            val num3: TextView = view.findViewById(R.id.tv_top3_num)!!
            val bottom: TextView = view.findViewById(R.id.tv_bottom)!!

            // Usable bar height is the distribution area's measured height less 45dp; e.g. 600px
            // minus 135px gives cc = 465.
            val height = requireView().findViewById<View>(R.id.distributionLayoutId)!!.measuredHeight
            val cc = height - DensityUtil.dp2px(context, 45f) // 45 作为间距
            // 占最大值的百分比
            val percent1: Double = item.top1Number/maxCount * 100
            val percent2: Double = item.top2Number/maxCount * 100
            val percent3: Double = item.top3Number/maxCount * 100

            top1.text = "${item.top1Number}"
            top2.text = "${item.top2Number}"
            top3.text = "${item.top3Number}"
            bottom.text = item.bottomString
            // Example: maxCount 20, top1Number 10 and cc 465 give percent1 = 50 and a bar of
            // 232px. A zero count keeps the stored height, so the NaN from a zero maxCount is
            // never applied.
            setBarHeight(num1, item.top1Number, (cc * percent1 / 100).toInt())
            num1.setBackgroundColor(Color.parseColor("#E36767"))
            setBarHeight(num2, item.top2Number, (cc * percent2 / 100).toInt())
            num2.setBackgroundColor(Color.parseColor("#50C3A3"))
            setBarHeight(num3, item.top3Number, (cc * percent3 / 100).toInt())
            num3.setBackgroundColor(Color.parseColor("#FFB958"))
        }
        // The horizontal orientation places rows side by side as chart columns.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false).also {
            it.requestLayout()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter

        // Axis labels at the maximum, three quarters, half and a quarter of maxCount, truncated to
        // Int; e.g. maxCount 10 gives 10, 7, 5, 2 and 0.
        requireView().findViewById<TextView>(R.id.text1)?.text = "${maxCount.toInt()}"
        requireView().findViewById<TextView>(R.id.text2)?.text = "${(maxCount * 3/4).toInt()}"
        requireView().findViewById<TextView>(R.id.text3)?.text = "${(maxCount * 2/4).toInt()}"
        requireView().findViewById<TextView>(R.id.text4)?.text = "${(maxCount * 1/4).toInt()}"
        requireView().findViewById<TextView>(R.id.text5)?.text = "0"
    }
}
