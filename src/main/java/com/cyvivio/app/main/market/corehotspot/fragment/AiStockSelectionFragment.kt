/*
 * Shows AI stock selections in a footer list and turns off scroll loading. On init it watches the
 * view model's error messages and selections, then sends the first request. Each result goes into
 * the adapter and the selected-stock state, and the footer is shown in every case.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

import android.content.Context
import com.cyvivio.app.R
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.main.api.entity.AiStockSelection
import com.cyvivio.app.main.market.fragment.HistoricalSelectionFragment
import unnamed.StockItemBinding
import unnamed.ViewUtils2
import unnamed.formatFixedAlt

class AiStockSelectionFragment : HistoricalSelectionFragment<AiStockSelection>() {
    override fun getMarketName(): String {
        return ""
    }

    override fun supportsScrollLoad(): Boolean {
        return false
    }

     override fun createAdapter(): FooterListAdapter<AiStockSelection> {
         val content: Context = requireContext()
         val data: MutableList<AiStockSelection> = mutableListOf()
         return FooterListAdapter(
             content, R.layout.stock_item, data
         ) { view, bean, position ->
             val binding = StockItemBinding.bind(view)
             // A missing maxRise becomes NaN, and that value is used for both the text and the
             // colour.
             val change = bean.maxRise ?: Double.NaN
             binding.name.text = bean.isStockName
             binding.code.text = bean.iStockCode
             binding.date.text = bean.lastDate
             binding.change.text = formatFixedAlt(change, 2)
             binding.change.setTextColor(ViewUtils2.getPriceColor(context, change))
         }
     }

    override fun requestData(pair: Pair<String, String>?) {
        // The first argument is always null and the type comes from currentType; pair is passed
        // through unchanged.
        viewModel.loadHistory(null, currentType, pair)
    }

    override fun initData() {
        super.initData()
        viewModel.errorMessage.observe(this) { message -> showToast(message) }
        viewModel.aiSelections.observe(this) { result -> showResult(result) }
        // The observers are attached before the first request is sent.
        requestData()
    }

     fun showResult(list: List<AiStockSelection>?) {
         val isEmpty = list.isNullOrEmpty()
         // The flag passed is true when the list is null or has no items.
         setContentVisible(isEmpty)
         val adapter = adapter
         if (!isEmpty) {
             // When isEmpty is false, list is non-null and has at least one item.
             adapter.replaceItems(list!!)
             updateSelectedStocks(list, false)
         }
         // The end footer and placeholder text are set whether or not items arrived, so an empty
         // result still ends with a footer.
         adapter.showFooterEnd()
         adapter.setFooterText(getPlaceholderText())
     }
}
