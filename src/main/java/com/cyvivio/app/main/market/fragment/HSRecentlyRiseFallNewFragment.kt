/*
 * Draws recent limit-up and limit-down counts as a two-bar chart, one column per entry from
 * RiseFallStopViewModel. initData registers an observer on limitUpDownData and starts a load. Each
 * non-empty result becomes DistributionThreeItem rows plus a running maxCount. These go into
 * RiseFallAdapter and onto five y-axis labels. The adapter scales every bar against maxCount and
 * the measured height of the distribution FrameLayout, so all of its setters run before
 * notifyDataSetChanged.
 */
package com.cyvivio.app.main.market.fragment

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.cyvivio.R
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.main.api.entity.HsBlockLimitUpDown
import com.cyvivio.app.main.market.dh.entity.DistributionThreeItem

import kotlin.math.max

import unnamed.DateTimeUtils
import unnamed.PrintUtils
import unnamed.RiseFallStopViewModel
import unnamed.ViewUtils

class HSRecentlyRiseFallNewFragment : BaseFragment() {
    /**
     * Created on first use and scoped to this fragment, so the first load and every runnable
     * reload feed the same LiveData.
     */
    private val riseFallStopAnalysisViewModel by lazy {
        ViewModelProvider(this)[RiseFallStopViewModel::class.java]
    }
    private var adapter: RiseFallAdapter? = null

    /**
     * Largest single up or down count in the current result. It divides every bar height and is
     * the top axis label.
     */
    private var maxCount = 0.0
    private var limitUpDownList: List<HsBlockLimitUpDown>? = null
    /**
     * The adapter keeps this same list instance after setItems, so clear() and add() here change
     * the adapter's rows directly, before notifyDataSetChanged redraws them.
     */
    private var distributionItems: MutableList<DistributionThreeItem> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_rise_fall
    }

    /**
     * Each access builds a new Runnable that only repeats the load; its result still arrives
     * through the observer set up in initData.
     */
    override val runnable: Runnable get() {
        return Runnable {
            riseFallStopAnalysisViewModel.loadLimitUpDown()
        }
    }

    override fun initData() {
        riseFallStopAnalysisViewModel.limitUpDownData.observe(this, {
            // A null or empty result hides the chart but leaves the adapter and its old rows
            // untouched.
            if (it.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_barChart)!!.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_no_data)!!.visibility = View.VISIBLE
            } else {
                limitUpDownList = it
                requireView().findViewById<LinearLayout>(R.id.ll_barChart)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_no_data)!!.visibility = View.GONE
                // Reset before the loop so the maximum covers only this result; rows (up 12, down
                // 4) and (up 8, down 20) give maxCount 20.
                maxCount = 0.0
                distributionItems.clear()
                limitUpDownList?.forEach { item ->
                    val upCount = item.lim_up_count ?: 0
                    // A missing count becomes zero, so it never raises the maximum and its bar is
                    // drawn 1 px tall.
                    val downCount = item.lim_down_count ?: 0
                    maxCount = max(maxCount, max(upCount.toDouble(), downCount.toDouble()))
                    distributionItems.add(DistributionThreeItem(upCount, downCount, bottomString = item.block_name ?: ""))
                }
                // The first non-empty result creates the adapter and writes the axis labels. Later
                // results only rebind, which also rewrites the axis labels from the new maxCount.
                when (adapter) {
                    null -> setupAdapter()
                    else -> bindAdapter()
                }
            }
        })
        // Called after observe so the first result is caught; LiveData only delivers while the
        // fragment is at least started.
        riseFallStopAnalysisViewModel.loadLimitUpDown()
    }

    private fun bindAdapter() {
        adapter?.let {
            it.setItems(distributionItems)
            it.setLayout(requireView().findViewById<FrameLayout>(R.id.distributionLayoutId)!!)
            it.setMaxCount(maxCount)
            it.setLimitList(limitUpDownList)
            it.notifyDataSetChanged()
        }
        // The labels split maxCount into quarters and toInt() truncates them, so maxCount 10 gives
        // 10, 7, 5, 2 and 0 from top to bottom.
        requireView().findViewById<TextView>(R.id.tv_y1)?.text = maxCount.toInt().toString()
        requireView().findViewById<TextView>(R.id.tv_y2)?.text = (maxCount * 3 / 4).toInt().toString()
        requireView().findViewById<TextView>(R.id.tv_y3)?.text = (maxCount * 2 / 4).toInt().toString()
        requireView().findViewById<TextView>(R.id.tv_y4)?.text = (maxCount / 4).toInt().toString()
        requireView().findViewById<TextView>(R.id.tv_y5)?.text = 0.toString()
    }

    private fun setupAdapter() {
        adapter = RiseFallAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.rv_rise_fall)!!.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_rise_fall)!!.itemAnimator = null
        bindAdapter()
    }

    override fun initViews(view: View?) {

    }

    /**
     * Each row holds an up bar and a down bar whose height is count / maxCount of the layout
     * height minus 45 dp. items and limitList are read at the same position, which lines up
     * because the fragment builds one item per limit entry in the same order.
     */
    class RiseFallAdapter(val context: Context) : RecyclerView.Adapter<RiseFallAdapter.RiseFallViewHolder>() {
        private var items : List<DistributionThreeItem> = ArrayList()
        private var limitList: List<HsBlockLimitUpDown>? = null
        private var maxCount = 0.0
        private var distributionLayout: FrameLayout? = null
        private var layoutHeight: Int = 0

        fun setItems(items: List<DistributionThreeItem>) {
            this.items = items
        }

        fun getItems(): List<DistributionThreeItem> {
            return items
        }

        fun setLimitList(list: List<HsBlockLimitUpDown>?) {
            limitList = list
        }

        fun getLimitList(): List<HsBlockLimitUpDown>? {
            return limitList
        }

        fun setMaxCount(count: Double) {
            maxCount = count
        }

        fun getMaxCount(): Double {
            return maxCount
        }

        fun setLayout(layout: FrameLayout) {
            distributionLayout = layout
            layoutHeight = layout.measuredHeight - ViewUtils.dp2px(context, 45F)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RiseFallViewHolder, position: Int) {
            // Full available height as a starting value; the branches below replace both heights
            // with the scaled or 1 px value.
            holder.centerView1.layoutParams.height = layoutHeight
            holder.centerView2.layoutParams.height = layoutHeight

            val item = getItems()[position]
            holder.top1Text.text = item.top1Number.toString()
            holder.top2Text.text = item.top2Number.toString()
            // The column label is the trade day of the matching limit entry, converted from
            // yyyyMMdd to MM/dd.
            holder.bottomText.text = DateTimeUtils.reformatDate(getLimitList()?.get(position)?.trade_day.toString(), "yyyyMMdd", "MM/dd")

            // 可用高度：容器高度减去45dp
            val realLayoutHeight = (distributionLayout?.measuredHeight ?: 0) - ViewUtils.dp2px(context, 45F)

            // Percent of maxCount. For example, 10 against maxCount 20 gives 50.0, so with 255 px
            // available the bar is 127 px after toInt().
            val calculationMaxNumberBfb1 = item.top1Number / getMaxCount() * 100
            val calculationMaxNumberBfb2 = item.top2Number / getMaxCount() * 100

            PrintUtils.e("calculationMaxNumberBfb", "1=${calculationMaxNumberBfb1};2=${calculationMaxNumberBfb2}")
            // A zero count takes the 1 px branch, so the ratio is not used when it is NaN because
            // every count in the result, and so maxCount, is zero.
            if (item.top1Number != 0) {
                val height1 = realLayoutHeight * calculationMaxNumberBfb1 / 100
                holder.centerView1.layoutParams.height = height1.toInt()
            } else {
                holder.centerView1.layoutParams.height = 1
            }
            // Needed because layoutParams.height was changed in place rather than through
            // setLayoutParams.
            holder.centerView1.requestLayout()
            holder.centerView1.setBackgroundColor(Color.parseColor("#E36767"))

            if (item.top2Number != 0) {
                val height2 = realLayoutHeight * calculationMaxNumberBfb2 / 100
                holder.centerView2.layoutParams.height = height2.toInt()
            } else {
                holder.centerView2.layoutParams.height = 1
            }
            holder.centerView2.requestLayout()
            holder.centerView2.setBackgroundColor(Color.parseColor("#50C3A3"))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RiseFallViewHolder {
            return RiseFallViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rise_fall, parent, false))
        }

        /**
         * Every lookup uses !!, so item_rise_fall must contain all six ids or creating a holder
         * throws.
         */
        class RiseFallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            init {
                val layout: LinearLayout = itemView.findViewById(R.id.layout_id)!!
            }
            val top1Text: TextView = itemView.findViewById(R.id.topNumber1Id)!!
            val top2Text: TextView = itemView.findViewById(R.id.topNumber2Id)!!
            val centerView1: TextView = itemView.findViewById(R.id.centerView1Id)!!
            val centerView2: TextView = itemView.findViewById(R.id.centerView2Id)!!
            val bottomText: TextView = itemView.findViewById(R.id.bottomStringId)!!
        }
    }
}
