/*
 * Shows a banner of AI stock-selection history entries that it loads through a view model and
 * draws one title line per entry. initData subscribes to the view model's error and list streams,
 * then calls request. Loaded lists go to the base class's bindData, and errors become toasts.
 * onRefresh repeats the same request. Each bound item joins a formatted sentence with a coloured
 * return figure and opens stock detail on tap.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.entity.AiStockSelection
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.fragment.BannerFragment
import com.cyvivio.util.H5UrlManager
import unnamed.HistorySelectionViewModel
import unnamed.HistorySelectionViewModel.TimeRange
import unnamed.LayoutAiStockSelectionItemBinding
import unnamed.NumberFormatter
import unnamed.ViewModelFactory
import unnamed.dp2px
import unnamed.getPriceColor
import unnamed.setAutoSizeRange

class AiStockSelectionBannerFragment : BannerFragment<AiStockSelection>() {

    /**
     * Scoped to this fragment through ownerProducer, so each fragment instance gets its own view
     * model rather than sharing one with the activity.
     */
    private val viewModel: HistorySelectionViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { ViewModelFactory() }
    )

    override fun createItemView(parent: ViewGroup): View {
        return LayoutInflater.from(requireContext())
            .inflate(R.layout.item_ai_stock_selection, parent, false)
    }

    override fun getBannerHeight(): Int {
        return requireContext().dp2px(69f)
    }

    override fun getPagerHeight(): Int {
        return requireContext().dp2px(50f)
    }

    override fun bindItemView(view: View, data: AiStockSelection, position: Int) {
        val itemBinding = LayoutAiStockSelectionItemBinding.bind(view)

        // 选中入驻天数日期收益率
        val color = getPriceColor(requireContext(), data.maxRise ?: Double.NaN)
        // Enter days falls back to a placeholder string, and a null maxRise becomes NaN for both
        // the colour and the two-decimal number appended after the template text.
        val SpannableString = SpannableString(
            String.format(
                getString(R.string.tip_ai_stock_selection_history),
                data.isStockName, data.enterDays ?: getString(R.string.none2)
            ) + NumberFormatter.formatFixedAlt(data.maxRise ?: Double.NaN, 2)
        )
        // The span starts at the length of the template text, rebuilt with the same arguments, so
        // only the appended number is coloured; for example, a 20-character prefix plus "3.45"
        // colours characters 20 to 24. Its arguments must stay identical to the ones used above,
        // or the span shifts.
        SpannableString.setSpan(
            ForegroundColorSpan(color), String.format(
                getString(R.string.tip_ai_stock_selection_history),
                data.isStockName, data.enterDays ?: getString(R.string.none2)
            ).length, SpannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        itemBinding.tvTitle.text = SpannableString
        itemBinding.tvTitle.setAutoSizeRange(9, 14)
        itemBinding.tvTitle.setOnClickListener { openStockDetail(data, it) }
        itemBinding.btnHelp.setOnClickListener { showHelpDialog(it) }
    }

    private fun openStockDetail(day: AiStockSelection, view: View?) {
        // A null market becomes 0 and a null code becomes an empty string before the detail screen
        // opens.
        StockDetailActivity.start(requireContext(), BaseStock(day.market ?: 0, day.code ?: ""))
    }

    private fun showHelpDialog(view: View?) {
        H5UrlManager.openActivity(requireContext(), 8800)
    }

    override fun onItemClick(item: AiStockSelection, position: Int) {}

    override fun initData() {
        // Both observers use the fragment as lifecycle owner, so their callbacks follow its
        // lifecycle.
        viewModel.errorMessage.observe(this) { message: String ->
            onErrorMessage(
                message
            )
        }
        viewModel.aiSelections.observe(this) { list: List<AiStockSelection> ->
            this.onListLoaded(
                list
            )
        }
        request()
    }

    private fun onListLoaded(list: List<AiStockSelection>) {
        bindData(list)
    }

    private fun onErrorMessage(message: String) {
        showToast(message)
    }

    override fun getMoreTitle(): String {
        return requireContext().getString(R.string.more)
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        // Hides the second and third header labels; the safe calls skip this when binding is null.
        binding?.thirdLabel?.visibility = View.GONE
        binding?.secondLabel?.visibility = View.GONE
    }

    override fun onMoreClicked() {}

    override fun onRefresh() {
        request()
    }

    override fun request() {
        // The initial load and each refresh use the same arguments: 1 and the one-month range.
        viewModel.loadHistory(1, TimeRange.MONTH1)
    }
}
