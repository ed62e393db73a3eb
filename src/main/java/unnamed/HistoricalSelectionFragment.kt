/*
 * Shows the historical selection market list with paged loading. requestData asks the view model
 * for page pageNo, and the history LiveData feeds onDataLoaded, which replaces or appends rows. A
 * short page clears hasMore, so further scrolling asks for nothing. Tab changes and resets start
 * again from page 1. A user-behavior tracker is started on attach and on data init, then finished
 * with a statistics record on destroy.
 */
package unnamed

import android.content.Context
import android.view.View
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.main.market.dh.entity.HistoricalSelectionBean
import com.cyvivio.app.main.market.fragment.HistoricalSelectionFragment as BaseMarketFragment
import com.cyvivio.app.main.stats.OnTimeCounterListener
import com.cyvivio.app.main.stats.UserBehaviorFactory
import com.cyvivio.app.main.stats.UserBehaviorType
import com.cyvivio.app.main.stats.UserData

class HistoricalSelectionFragment : BaseMarketFragment<HistoricalSelectionBean>() {

    /**
     * Built on first use, which is onAttach; the listener reports the same string resource that
     * onDestroy does.
     */
    private val behavior by lazy {
        UserBehaviorFactory.create(
            requireContext().applicationContext, UserBehaviorType.HISTORY_OPT_ALL_BEHAVIOR,
            object : OnTimeCounterListener {
                override fun onTimeCounted(time: Long): UserData {
                    val description = ViewUtils.getString(context, R.string.stock_history_opt_select)
                    return UserData(description)
                }
            })
    }

    override fun supportsScrollLoad(): Boolean {
        return true
    }

    override fun getMarketName(): String {
        return "历史优选"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_market;
    }

    override fun onDestroy() {
        super.onDestroy()
        val description = ViewUtils.getString(context, R.string.stock_history_opt_select)
        // The tracker is finished before its statistics are sent with the history-selection
        // description.
        behavior.finish()
        behavior.statistics(UserData(description))
    }

    /**
     * Binds one row. A null price or rate is formatted as NaN, a null rate is coloured as 0.0, and
     * an empty mark, date or source shows as dashes.
     */
    override fun createAdapter() = FooterListAdapter<HistoricalSelectionBean>(
        requireContext(), R.layout.historical_item, mutableListOf(), { view, bean, i ->
            val binding = HistoricalItemBinding.bind(view)
            val name = "${bean.stockName} ${bean.code}"
            val priceStr = NumberFormatter.formatCompact(bean.price ?: Double.NaN, 2)
            val rateStr = NumberFormatter.formatFixedAlt(bean.rate ?: Double.NaN, 2)
            binding.stockName.text = name
            binding.rate.text = rateStr
            binding.nowPrice.text = priceStr
            binding.mark.text = orDash(bean.mark ?: "")
            binding.time.text = orDash(bean.date ?: "--")
            binding.source.text = orDash(bean.source ?: "")
            binding.rate.setTextColor(ViewUtils2.getPriceColor(context, bean.rate ?: 0.0))
        }
    )

    private var pageNo = 1
    private var pageSize = 10
    /**
     * Cleared by onDataLoaded on a short or empty page; while it is false, onRecyclerScrolled
     * requests nothing.
     */
    private var hasMore = true

    /**
     * pageNo is raised before requestData so that the request asks for the next page. Only
     * onTabChanged and resetAndRequest set hasMore back to true.
     */
    override fun onRecyclerScrolled(view: View?) {
        if (hasMore) {
            pageNo++
            requestData(dateRange)
            val adapter = this.adapter
            adapter.showFooterLoading()
        }
    }

    override fun onTabChanged(position: Int) {
        hasMore = true
        pageNo = 1
        super.onTabChanged(position)
        adapter.setHasMore(true);
    }

    override fun resetAndRequest(dateRange: Pair<String, String>?) {
        hasMore = true
        pageNo = 1
        super.resetAndRequest(dateRange)
        adapter.setHasMore(true)
    }

    override fun requestData(dateRange: Pair<String, String>?) {
        viewModel.loadHistoryRange(pageNo, pageSize, currentType, dateRange)
    }

    override fun initData() {
        super.initData()
        viewModel.history.observe(this, ::onDataLoaded)
        viewModel.errorMessage.observe(this) { showToast(it) }
        // The first request passes only the page number and the page size.
        viewModel.loadHistoryRange(pageNo, pageSize)
        //统计开始
        behavior.start()
    }

    fun onDataLoaded(list: List<HistoricalSelectionBean>?) {
        val isEmpty = list.isNullOrEmpty()
        if (!isEmpty) {
            // Page 1 replaces both the list and its selected stocks; later pages append to both.
            if (pageNo == 1) {
                adapter.replaceItems(list!!)
                updateSelectedStocks(list, false) // 替换
            } else {
                adapter.addItems(list!!)
                updateSelectedStocks(list, true) // 追加
            }
        }
        // Elvis binds tighter than the comparison. With pageSize 10, a page of 7 rows, or no rows
        // at all, ends paging and shows the end footer.
        if (isEmpty || list?.size ?: 0 < pageSize) {
            hasMore = false
            adapter.showFooterEnd()
            adapter.setFooterText(getPlaceholderText())
        }
        // Passes true only when page 1 came back empty.
        setContentVisible(isEmpty && pageNo == 1)
    }

    private fun orDash(value: String?): String {
        return if (value.isNullOrEmpty()) "--" else value
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        //统计开始
        behavior.start()
    }
}
