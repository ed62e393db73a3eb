/*
 * Shows the money-losing effect panel: three counts and a non-scrolling two-column grid of losing
 * stocks. Its data comes from an EmotionalCycleViewModel shared with the host activity. initData
 * observes lossEffectLiveData and hands each value, through post2, to applyLossEffect. That method
 * fills the counts, shows or hides the no-data label and pushes the stock list into the adapter.
 * initViews builds the grid and an adapter whose click handler looks the stock up in lossStocks by
 * position. For that reason lossStocks must always be replaced together with the adapter's items.
 */
package com.cyvivio.app.main.market.block.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.R
import com.cyvivio.ViewIds
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.recycler.GridSpacingDecoration
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.entity.LossEffect
import com.cyvivio.app.main.api.entity.LossStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.util.TextUtils2
import net.valvarex.widget.recyclerview.ItemAdapter
import unnamed.EmotionalCycleViewModel
import unnamed.NumberFormatter
import unnamed.ViewModelFactory
import unnamed.ViewUtils2

class DhMoneyLosingEffectFragment : BaseFragment2() {

    private var adapter: ItemAdapter<LossStock>? = null
    private var lossStocks: List<LossStock> = ArrayList()
    /**
     * activityViewModels scopes the view model to the host activity, so other fragments of that
     * activity observe the same instance; ViewModelFactory creates it on first access.
     */
    private val viewModel by activityViewModels<EmotionalCycleViewModel> {
        ViewModelFactory()
    }
    override fun getLayoutId(): Int {
        return R.layout.dh_fragment_money_lose_effect
    }

    override fun initData() {
        viewModel.lossEffectLiveData.observe(this) { lossEffect ->
            post2 { applyLossEffect(lossEffect) }
        }
    }

    /**
     * Uses requireView throughout, so it must run only while the fragment's view exists; otherwise
     * it throws.
     */
    private fun applyLossEffect(lossEffect: LossEffect?) {
        if (lossEffect != null) {
            // Each count is passed through TextUtils2.toStringOrZero. A null LossEffect instead
            // puts the no-data string in all three fields.
            requireView().findViewById<TextView>(ViewIds.tv_losing_fall_over_5_count)!!.text =
                TextUtils2.toStringOrZero(lossEffect.fall_r_over_5p_c)
            requireView().findViewById<TextView>(ViewIds.tv_losing_limit_down_broken_count)!!.text =
                TextUtils2.toStringOrZero(lossEffect.lim_down_broken_c)
            requireView().findViewById<TextView>(ViewIds.tv_losing_limit_down_count)!!.text =
                TextUtils2.toStringOrZero(lossEffect.lim_down_count)
        } else {
            requireView().findViewById<TextView>(ViewIds.tv_losing_fall_over_5_count)!!.text = getString(R.string.text_no_data)
            requireView().findViewById<TextView>(ViewIds.tv_losing_limit_down_broken_count)!!.text = getString(R.string.text_no_data)
            requireView().findViewById<TextView>(ViewIds.tv_losing_limit_down_count)!!.text = getString(R.string.text_no_data)

        }
        // The no-data label shows when the effect is null or its data is null or empty, and then
        // the grid gets an empty list. In the else branch data is already known to be non-empty,
        // so its fallback only satisfies the type.
        val lossStocks1: List<LossStock> = if (lossEffect == null || lossEffect.data.isNullOrEmpty()) {
            requireView().findViewById<TextView>(ViewIds.tv_losing_no_data)!!.visibility = View.VISIBLE
            ArrayList()
        } else {
            requireView().findViewById<TextView>(ViewIds.tv_losing_no_data)!!.visibility = View.GONE
            lossEffect.data ?: ArrayList()
        }
        // Assigned before updateItems so that the click handler indexes the same list the adapter
        // is showing.
        lossStocks = lossStocks1
        adapter?.updateItems(lossStocks)
    }

    override fun initViews(p0: View?) {
        val context = requireContext()
        val layoutManager = LossGridLayoutManager(context)
        var recyclerView = requireView().findViewById<RecyclerView>(ViewIds.rv_losing_stock)!!.apply {
            setLayoutManager(layoutManager)
            val decoration = GridSpacingDecoration(0, 15, 50, 0)
            addItemDecoration(decoration)
        }

        // The adapter starts with a copy of lossStocks, which is empty unless applyLossEffect has
        // already run.
        adapter = ItemAdapter(context, R.layout.dh_item_loss, lossStocks.toMutableList()) { view, data, position ->
            val title = view.findViewById<TextView>(R.id.title)
            val rise = view.findViewById<TextView>(R.id.rise)
            val bz = view.findViewById<TextView>(R.id.bz)


            // A missing rise rate becomes NaN for both the formatted text and the price colour.
            val percentage = data.price_rise_rate ?: Double.NaN

            title!!.text = data.name

            rise!!.text = NumberFormatter.formatFixed(percentage, 2)

            val priceColor = ViewUtils2.getPriceColor(requireContext(), percentage)
            rise!!.setTextColor(priceColor)

            // The boolean fall_label_type decides the bz tag whenever it is set. Only when it is
            // null does fall_label_type1 decide, with 1 meaning visible. For example,
            // fall_label_type false with fall_label_type1 equal to 1 still hides the tag.
            val typeLabel = data.fall_label_type
            if (typeLabel != null) {
                bz!!.visibility =
                    if (data.fall_label_type == true) View.VISIBLE else View.GONE
            } else {
                val typeLabel1 = data.fall_label_type1
                bz!!.visibility = if (typeLabel1 == 1) View.VISIBLE else View.GONE
            }
        }
        recyclerView!!.setAdapter(adapter)
        adapter?.setOnItemClickListener { parent, view, position, id ->
            val lossStock = lossStocks[position]
            StockDetailActivity.start(
                requireContext(),
                BaseStock(lossStock.market_id ?: 0, lossStock.code ?: "")
            )
        }
    }

}
