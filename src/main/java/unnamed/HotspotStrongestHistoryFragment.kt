/*
 * Shows a paged history of recommended blocks, where each row can expand to list its stocks.
 * initData subscribes to the view model's results and asks for page 1. The scroll listener raises
 * pageNo before each further request, and showBlocks uses pageNo to decide whether to replace or
 * append. A page shorter than pageSize ends paging through showNoMore. Each row's expanded state
 * lives in its bean's isChecked flag. The check button flips that flag and rebinds the row, and
 * fillFrom builds the beans from HotspotHistoricalBean data.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.base.AdapterFragment
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.base.recycler.GridSpacingDecoration
import com.cyvivio.app.base.recycler.ScrollListener
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.hotspot.entity.HotspotHistoricalBean
import dz.app.quote.R

class HotspotStrongestHistoryFragment : AdapterFragment<HotspotStrongestHistoryFragment.HotspotStrongestHistoryBean>() {

    companion object {
        private const val DEFAULT_PAGE_NO = 1
        private const val DEFAULT_PAGE_SIZE = 10
    }

    private val viewModel by viewModels<HotspotHistoryViewModel> { ViewModelFactory() }

    /**
     * pageNo is the page the next result belongs to, and only the scroll listener raises it;
     * hasMore turns false once a short or empty page arrives and then stays false.
     */
    private var pageNo: Int = DEFAULT_PAGE_NO
    private var pageSize: Int = DEFAULT_PAGE_SIZE
    private var hasMore: Boolean = true

    override fun createAdapter(): FooterListAdapter<HotspotStrongestHistoryBean> {
        return FooterListAdapter(
            requireContext(),
            R.layout.item_block_strongest_history_list, ArrayList()
        ) { view, bean, position ->
            bindBlockItem(view, bean, position)
        }
    }

    /**
     * Wires the list to the adapter and adds a load-more listener that asks for the next page only
     * while hasMore holds.
     */
    override fun onViewReady() {
        val recyclerView = binding?.recyclerView
        val padding16 = ViewUtils.dpToPx(requireContext(), 4f)
        recyclerView?.adapter = adapterKt
        recyclerView?.addItemDecoration(GridSpacingDecoration(0, padding16, 0, padding16))
        recyclerView?.addOnScrollListener(object : ScrollListener() {
            override fun onLoadMore(view: View?) {
                if (hasMore) {
                    // pageNo must rise before request so that, when the result arrives, showBlocks
                    // sees a page other than the first and appends instead of replacing.
                    pageNo++
                    adapterKt.showFooterLoading()
                    request()
                }
            }
        })
        adapterKt.setHasMore(hasMore = true)
        adapterKt.setFooterExtraView(createEmptyView())
        adapterKt.setPageSize(0, false)
    }

    /**
     * Builds the footer extra view: a small grey-backed label with the no-stock text, 12dp start
     * padding, 4dp end padding and 4.5dp top and bottom padding.
     */
    private fun createEmptyView(): TextView {
        return TextView(requireContext()).apply {
            val topBottom = ViewUtils.dpToPx(requireContext(), 4.5f)
            val start = ViewUtils.dpToPx(requireContext(), 12f)
            val end = ViewUtils.dpToPx(requireContext(), 4f)
            setTextColor(ViewUtils.resolveThemeColor(context, R.attr.dzDividingLineColor2))
            text = getString(R.string.text_no_stock_for_filter)
            setBackgroundColor(Color.parseColor("#F3F3F3"))
            textSize = 11F
            setPadding(start, topBottom, end, topBottom)
        }
    }

    override fun initData() {
        // Every result the view model publishes goes to showBlocks, and the first request for page
        // 1 is made right after subscribing.
        viewModel.resultsLiveData.observe(this, this::showBlocks)
        request()
    }

    private fun request() {
        viewModel.loadHistorical(pageNo, pageSize)
    }

    /**
     * Only page 1 (DEFAULT_PAGE_NO) replaces the list; any later page is appended.
     */
    private fun showBlocks(entity: List<HotspotStrongestHistoryBean>?) {
        if (pageNo == DEFAULT_PAGE_NO) {
            showFirstPage(entity)
        } else {
            appendBlocks(entity)
        }
    }

    /**
     * On a non-empty first page, the first block is marked checked so it opens expanded, and the
     * full list replaces the adapter's items. With pageSize 10, a first page of 7 items ends
     * paging at once. An empty or null result shows emptyView and hides the list.
     */
    private fun showFirstPage(entity: List<HotspotStrongestHistoryBean>?) {
        val empty = entity.isNullOrEmpty()
        if (!empty) {
            entity?.first()?.let { it.isChecked = true }
            adapterKt.replaceItems(entity!!)
            if (entity.size < pageSize) {
                showNoMore()
            }
        }
        binding?.emptyView?.visibility = if (empty) View.VISIBLE else View.GONE
        binding?.recyclerView?.visibility = if (empty) View.GONE else View.VISIBLE
    }

    /**
     * An empty or null page ends paging without touching the list. A page of 10 keeps paging open,
     * while a page of 3 is added and then ends it.
     */
    private fun appendBlocks(entity: List<HotspotStrongestHistoryBean>?) {
        if (entity.isNullOrEmpty()) {
            showNoMore()
            return
        }
        adapterKt.addItems(entity)
        if (pageSize != entity.size) {
            showNoMore()
        }
    }

    /**
     * Clearing hasMore stops the scroll listener from asking for further pages, and the footer
     * switches to its end state with the end-of-list text.
     */
    private fun showNoMore() {
        hasMore = false
        adapterKt.showFooterEnd()
        adapterKt.setFooterText(getString(R.string.text_strongest_block_over))
    }

    /**
     * Row binder called by the block adapter. A null maxRate is passed as NaN to the price-color
     * lookup, and the check icon's selected state mirrors bean.isChecked, which later drives the
     * toggle in bindBlockActions.
     */
    private fun bindBlockItem(
        itemView: View,
        bean: HotspotStrongestHistoryBean,
        index: Int,
    ) {
        val binding = ItemBlockStrongestHistoryListBinding.bind(itemView)
        binding.tvMaxRate.setTextColor(
            ViewUtils2.getPriceColor(
                itemView.context,
                bean.maxRate ?: Double.NaN
            )
        )
        binding.ivCheck.isSelected = bean.isChecked
        bindStockList(binding.constraintList, binding.rvContent, bean, bean.isChecked)
        bindBlockInfo(binding, bean)
        bindBlockActions(binding, bean, index)
    }

    private fun bindBlockInfo(
        binding: ItemBlockStrongestHistoryListBinding,
        bean: HotspotStrongestHistoryBean,
    ) {
        // A rate of exactly 0.0 is shown as "--"; a null rate is formatted as NaN with two
        // decimals.
        val maxRate =
            if (bean.maxRate == 0.0) "--" else NumberFormatter.formatFixedAlt(bean.maxRate ?: Double.NaN, 2)
        // A null count becomes -1. With more than one recommendation and a non-empty
        // firstDateTime, the second label is followed by firstDateTime; every other case uses the
        // first label with recommendedDate.
        val size = bean.recommendedTimes ?: -1
        val times = buildRecommendTimesText(size)
        val date = if (size > 1) {
            if (bean.firstDateTime.isNullOrEmpty()) {
                getString(R.string.label_first_recommended_time) + (bean.recommendedDate ?: "")
            } else {
                getString(R.string.label_first_recommended_time2) + (bean.firstDateTime ?: "")
            }
        } else {
            getString(R.string.label_first_recommended_time) + (bean.recommendedDate ?: "")
        }
        binding.tvBlockName.text = bean.blockName ?: ""
        binding.tvMaxRate.text = maxRate
        binding.tvRecommendCount.text = times
        binding.tvRecommendInfo.text = date
    }

    /**
     * For size 12 and a formatted text of length L, the span covers L-4 up to L-2, which is
     * exactly the two digits. A count of -1 spans the two characters "-1".
     */
    private fun buildRecommendTimesText(size: Int): SpannableString {
        val content = String.format(getString(R.string.recommended_times_in_the_month), size)
        val spannableString = SpannableString(content)
        // Highlight the number, which is followed by two more characters in the text
        spannableString.setSpan(
            ForegroundColorSpan(
                ViewUtils.resolveThemeColor(
                    requireContext(),
                    R.attr.colorAccent
                )
            ),
            spannableString.length - size.toString().length - 2,
            spannableString.length - 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Rows are recycled, so the nested list may already hold an adapter from an earlier bean. In
     * that case its items are swapped, and only a first bind builds a new adapter. A checked bean
     * with a null stockList leaves any old items in place. The container is hidden whenever the
     * bean is unchecked.
     */
    private fun bindStockList(
        parent: View,
        recyclerView: RecyclerView,
        bean: HotspotStrongestHistoryBean,
        isChecked: Boolean,
    ) {
        if (isChecked) {
            if (bean.stockList != null) {
                if (recyclerView.adapter == null) {
                    initStockRecycler(recyclerView, bean.stockList ?: emptyList())
                } else {
                    (recyclerView.adapter as FooterListAdapter<HistoryStockBean>).replaceItems(
                        bean.stockList ?: emptyList()
                    )
                }
            }
        }
        parent.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    /**
     * A tap builds a BaseStock for every current item, in order, with a null market id turned into
     * 0. The detail screen then receives the whole list and the tapped position.
     */
    private fun initStockRecycler(recyclerView: RecyclerView, items: List<HistoryStockBean>) {
        val stockAdapter = createStockAdapter()
        stockAdapter.setOnItemClickListener { _, _, position, _ ->
            val models = arrayListOf<BaseStock>().apply {
                stockAdapter.items.forEach {
                    val model = BaseStock(it.marketId ?: 0, it.code).also { model ->
                        model.name = it.stockName
                    }
                    add(model)
                }
            }
            StockDetailActivity.start(recyclerView.context, Bundle(), models, position, "")
        }
        val padding8 = ViewUtils.dpToPx(recyclerView.context, 6f)
        recyclerView.adapter = stockAdapter
        // The decoration is added only here, when the adapter is first created; adding it on each
        // rebind would stack the spacing.
        recyclerView.addItemDecoration(GridSpacingDecoration(0, padding8, 0, padding8))
        stockAdapter.replaceItems(items)
    }

    /**
     * Stock row binder: shows name and code, picks the date suffix by whether the stock was
     * recommended more than once, and shows the times badge only in that case. A null count counts
     * as 0, and a rate of exactly 0.0 shows "--".
     */
    private fun createStockAdapter(): FooterListAdapter<HistoryStockBean> {
        return FooterListAdapter(
            requireContext(),
            R.layout.item_stock, ArrayList()
        ) { view: View, stockBean: HistoryStockBean, _: Int ->
            val binding = ItemStockBinding.bind(view)
            val stockInfo = "${stockBean.stockName} ${stockBean.code}"
            val recommendedTimes = stockBean.recommendedTimes ?: 0
            val dateInfo = if (recommendedTimes > 1) {
                (stockBean.recommendedDate ?: "") + getString(R.string.text_recommended_block)
            } else {
                (stockBean.recommendedDate ?: "") + getString(R.string.label_recommended)
            }
            val profitRate =
                if (stockBean.maxRate == 0.0) "--" else NumberFormatter.formatFixedAlt(stockBean.maxRate ?: Double.NaN, 2)
            binding.tvStockName.text = stockInfo
            binding.tvRate.text = profitRate
            binding.tvDateInfo.text = dateInfo
            if (recommendedTimes > 1) {
                binding.tvRecommendTimes.text =
                    String.format(getString(R.string.recommended_times), stockBean.recommendedTimes)
                binding.tvRecommendTimes.visibility = View.VISIBLE
            } else {
                binding.tvRecommendTimes.visibility = View.GONE
            }
            binding.tvRate.setTextColor(
                ViewUtils2.getPriceColor(
                    view.context,
                    stockBean.maxRate ?: Double.NaN
                )
            )
        }
    }

    /**
     * The index captured here is the row position at bind time, and that row is the one notified.
     */
    private fun bindBlockActions(
        binding: ItemBlockStrongestHistoryListBinding,
        bean: HotspotStrongestHistoryBean,
        index: Int,
    ) {
        binding.btnCheck.setOnClickListener {
            // The new state is the opposite of the icon's selected state, which bindBlockItem set
            // from isChecked. Notifying the row re-runs bindBlockItem, which expands or collapses
            // the stock list.
            bean.isChecked = !binding.ivCheck.isSelected
            post2 {
                adapterKt.notifyItemChanged(index)
            }
        }
        binding.btnDetail.setOnClickListener {
            // Opens the block's detail only when both its market id and its code are present.
            if (bean.blockMarketId != null && !bean.blockCode.isNullOrEmpty()) {
                val blockStock = BaseStock(bean.blockMarketId!!, bean.blockCode)
                StockDetailActivity.start(requireContext(), blockStock)
            }
        }
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        binding?.rootLayout?.setBackgroundColor(Color.TRANSPARENT)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Row model for one block. isChecked is kept on the bean so a row's expanded state survives
     * view recycling. Unset values default to NaN for maxRate and -1 for recommendedTimes, which
     * the binders show as "--"-free NaN formatting and the first-recommended label.
     */
    data class HotspotStrongestHistoryBean(
        var blockName: String? = "",
        var blockCode: String? = "",
        var blockMarketId: Int? = 0,
        var maxRate: Double? = Double.NaN,
        var recommendedTimes: Int? = -1,

        var recommendedDate: String? = "",
        var firstDateTime: String? = "",
        var stockList: List<HistoryStockBean>? = null,
        var isChecked: Boolean = false
    ) {

        /**
         * fillFrom uses these to turn full timestamps into slash-separated dates.
         */
        val fullDatePattern = "yyyy-MM-dd HH:mm:ss"
        val shortDatePattern = "yyyy/MM/dd"

        /**
         * Copies block fields from the source bean, taking maxRate from the separate argument
         * instead of the source. Empty or null block dates become "". The stock list is always
         * replaced with a new list, so a null source list yields an empty list and not null.
         */
        fun fillFrom(bean: HotspotHistoricalBean, maxRate: Double?) {
            blockName = bean.blockName
            blockCode = bean.blockCode
            blockMarketId = bean.blockMarket
            this.maxRate = maxRate
            recommendedTimes = bean.recommendedNum

            recommendedDate = if (bean.recommendedTime.isNullOrEmpty())
                "" else DateTimeUtils.reformatDate(
                bean.recommendedTime,
                fullDatePattern,
                shortDatePattern
            )
            firstDateTime = if (bean.firstDateTime.isNullOrEmpty())
                "" else DateTimeUtils.reformatDate(
                bean.firstDateTime,
                fullDatePattern,
                shortDatePattern
            )
            val stockList = arrayListOf<HistoryStockBean>()
            bean.stockList?.forEach { stock ->
                val stockBean = HistoryStockBean().also {
                    it.stockName = stock.stockName
                    it.code = stock.stockCode
                    it.marketId = stock.market
                    it.maxRate = stock.maxRate
                    it.recommendedTimes = stock.recommendedNum
                    it.recommendedDate =
                        DateTimeUtils.reformatDate(
                            stock.recommendedTime,
                            fullDatePattern,
                            shortDatePattern
                        )
                }
                stockList.add(stockBean)
            }
            this.stockList = stockList
        }
    }

    /**
     * Row model for one stock under a block; a null recommendedTimes is treated as 0 by the stock
     * row binder.
     */
    data class HistoryStockBean(
        var stockName: String? = "",
        var code: String? = "",
        var marketId: Int? = 0,
        var maxRate: Double? = Double.NaN,
        var recommendedDate: String? = "",
        var recommendedTimes: Int? = null
    )

    val viewCache = mutableMapOf<Int, View>()

    /**
     * Empties viewCache along with the view so no views are held after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
