/*
 * Shows a paged news list whose pages come from NewsViewModel.loadNews and arrive through the
 * newsData observer into onNewsLoaded. Page 1 replaces the adapter contents, and later pages are
 * appended. Every loaded item is also kept in the view model's newsList, and items with stocks are
 * also kept in cachedNewsList, so the checkbox can swap between the full list and the stock-only
 * list without reloading. Tapping a news text expands it and saves its id under the account's
 * newsId. Scrolling keeps the title set to the date of the first visible item.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.base.BaseBindingFragment
import com.cyvivio.app.base.PageVisibilityListener
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.base.recycler.ScrollListener
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.entity.Info24ClickedBean
import com.cyvivio.app.main.info.bean.HyNewsContentBean
import com.cyvivio.app.main.info.bean.NewsBean
import com.cyvivio.app.main.market.activity.StockDetailActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NewsListFragment : BaseBindingFragment<ToolbarListBinding>(), PageVisibilityListener {

    /**
     * The view model is created lazily through ViewModelFactory on the first getViewModel call.
     */
    private val viewModelLazy = viewModels<NewsViewModel>{
        ViewModelFactory()
    }
    private var smoothScroller: LinearSmoothScroller? = null
    private var newsAdapter: FooterListAdapter<HyNewsContentBean>? = null
    /**
     * Shared paging cursor: request increments it before loading, refreshLatest resets it to 1,
     * and onNewsLoaded reads it to choose between replacing and appending.
     */
    private var pageNumber = 1
    /**
     * Clicked items use normalTextColor when they have no stocks and highlightTextColor when they
     * do.
     */
    private var normalTextColor = Color.parseColor("#666666")
    private var highlightTextColor = Color.parseColor("#E5A2AB")

    private fun getViewModel() = viewModelLazy.value

    private fun createNewsAdapter(): FooterListAdapter<HyNewsContentBean> {
        return FooterListAdapter(requireContext(),R.layout.item_news_content,ArrayList()) { holder, item, position ->
            holder.findViewById<TextView>(R.id.showDateText)!!.text = item.showTime
            val contentText = holder.findViewById<TextView>(R.id.contentText)!!
            applyTextStyle(contentText, item)
            // The first two characters of the content are not shown
            contentText.text = item.content?.let { if (it.length > 2) it.removeRange(0,2) else it} ?: ""
            contentText.setOnClickListener {
                // Each tap toggles between 3 lines and unlimited lines.
                contentText.maxLines = if (contentText.maxLines == 3) Int.MAX_VALUE else 3
                contentText.setTextColor(if (item.stocks.isNullOrEmpty()) normalTextColor else highlightTextColor)
                item.isClicked = true
                // Each tap appends an entry with the item id (0 when the id is null) and the
                // current time, then saves the whole clicked list for the current account.
                getViewModel().clickedInfos?.add(Info24ClickedBean(item.id ?: 0, System.currentTimeMillis()))
                UserSessionStore.saveClickedNews(contentText.context, getViewModel().clickedInfos, getViewModel().newsId ?: "")
                contentText.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            }
            contentText.setLineSpacing(ViewUtils.dpToPx(contentText.context, 9f).toFloat(), 1f)
            val relatedStockList = holder.findViewById<RecyclerView>(R.id.relatedStockList)!!
            // The related-stock adapter gets its own mutable copy, and null quotes become an empty
            // list.
            val cc = item.stocksQuote?.toMutableList() ?: ArrayList()
            relatedStockList.adapter = createStockAdapterList(cc).apply {
                setOnItemClickListener { parent, view1, position, id ->
                    val quote = this.getItem(position)
                    if (quote != null) {
                        // A null stock code is passed on as an empty string.
                        StockDetailActivity.start(relatedStockList.context, BaseStock(quote.marketId, quote.code ?: ""))
                    }
                }
            }
        }
    }

    private fun createStockAdapterList(list: MutableList<BaseStock>)
            : FooterListAdapter<BaseStock> =
        FooterListAdapter(requireContext(),R.layout.item_stock_content,
            list) { holder, item, position ->
            holder.findViewById<TextView>(R.id.stockNameText)!!.apply {
                // twName is used only when the language config returns 6; every other value shows
                // name.
                text = if (ThemeUtil.getLanguageConfig(this@NewsListFragment.context) == 6)
                           item.twName else item.name
                ViewUtils.setupTextView(this)
            }
            holder.findViewById<TextView>(R.id.stockChangePctText)!!.apply {
                ViewUtils.setupTextView(this)
                text = NumberFormatter.formatFixed(item.changePct, 2)
                // A positive change uses jp_color, while zero or a negative change uses kp_color.
                setTextColor(ViewUtils.getAttrColor(this@NewsListFragment.context, if (item.changePct > 0) R.attr.jp_color else R.attr.kp_color))
            }
        }

    private fun onNewsLoaded(it: NewsBean) {
        binding.progressBar.visibility = View.GONE
        if (it.list != null) {
            val viewModel = getViewModel()
            // Each item's date is formatted once here, so the scroll listener can compare it with
            // errorMessage later.
            val newsList = it.list?.map { news ->
                news.showDate = news.getShowDate(requireContext())
                // isClicked is true when any saved clicked entry has the same id, and null when
                // clickedInfos is null.
                news.isClicked = viewModel.clickedInfos?.any { clicked -> news.id == clicked.id }
                news
            } ?: ArrayList()
            if (pageNumber > 1) {
                filterAndSetNews(newsList)
            } else {
                // On page 1 both view model lists are cleared first, so the addAll below starts
                // from empty.
                viewModel.newsList?.clear()
                viewModel.cachedNewsList?.clear()
                newsAdapter?.replaceItems(newsList)
                val top = newsList.firstOrNull()
                binding.titleText.text = top?.showDate
                // The top item's date is posted to errorMessage so the scroll listener only
                // updates the title when the first visible date changes.
                viewModel.errorMessage?.postValue( top?.showDate ?: "")
                // An empty first page hides the toolbar and the list and shows summaryText
                // instead.
                val zero = newsList.isEmpty()
                binding.summaryText.visibility = if (zero) View.VISIBLE else View.GONE
                binding.toolbar.visibility = if (zero) View.GONE else View.VISIBLE
                binding.recyclerView.visibility = if (zero) View.GONE else View.VISIBLE
            }
            // This runs for every page, so newsList holds all pages and cachedNewsList holds only
            // items with stocks.
            viewModel.newsList?.addAll(newsList)
            newsList.forEach { news ->
                if (!news.stocks.isNullOrEmpty()) {
                    viewModel.cachedNewsList?.add(news)
                }
            }
        }else{
            // A null list shows the summary only on page 1; on later pages it only hides the
            // progress bar.
            if (pageNumber == 1) {
                binding.summaryText.visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_news_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initViewsAfterBind() {
        binding.viewModel = getViewModel()
        // The order matters because initRecycler creates newsAdapter, and the setPageSizeClamped
        // call below would do nothing if it ran earlier.
        smoothScroller = SlowSmoothScroller(context)
        initListeners()
        initRecycler()
        newsAdapter?.setPageSizeClamped(20)
    }

    private fun initListeners() {
        // Both times are captured by the click lambda. On the first tap currentTime is still 0, so
        // the gap is huge and no scroll happens. With taps at 1000 ms and 1300 ms the gap is 300
        // ms, which is under 500, so the list scrolls.
        var lastRunTime = 0L
        var currentTime = 0L
        binding.apply {
            // A double tap within 500 ms scrolls the list back to the top
            toolbar.setOnClickListener {
                lastRunTime = currentTime
                currentTime = System.currentTimeMillis()
                if (currentTime - lastRunTime < 500) {
                    smoothScroller?.targetPosition = 0
                    binding.recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
                }
            }
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    newsAdapter?.setPageSize(0,false)
                    newsAdapter?.replaceItems(getViewModel().cachedNewsList?: emptyList())
                } else {
                    newsAdapter?.setPageSizeClamped(20)
                    newsAdapter?.replaceItems(getViewModel().newsList?: emptyList())
                }
            }
        }
    }

    /**
     * Used only for pages after the first: while the checkbox is checked only items with stocks
     * are appended, and null entries are always dropped.
     */
    private fun filterAndSetNews(newsList: List<HyNewsContentBean?>?) {
        if (binding.checkBox.isChecked) {
            val stockNewsFiltered = newsList?.filter { news ->
                !news?.stocks.isNullOrEmpty()
            }
            newsAdapter?.addItems(stockNewsFiltered.orEmpty().filterNotNull())
        } else {
            newsAdapter?.addItems(newsList.orEmpty().filterNotNull())
        }
    }

    override fun initData() {
        getViewModel().apply {
            // The account id keys the saved clicked list, so each account keeps its own clicked
            // state.
            newsId = UserSessionStore.getUserAccount(this@NewsListFragment.context)
            clickedInfos = UserSessionStore.loadClickedNews(this@NewsListFragment.context,newsId?: "")?.toMutableList() ?: ArrayList()
            newsData?.observe(this@NewsListFragment) { news ->
                onNewsLoaded(news)
            }
        }
        // The list stays hidden until onNewsLoaded gets a non-empty first page.
        binding.recyclerView.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        getViewModel().loadNews(pageNumber)
    }

    override fun onPageVisible(isVisible: Boolean) {
        // Nested scrolling is enabled only while the page is visible.
        binding.recyclerView.isNestedScrollingEnabled = isVisible
    }

    override fun onFragmentShownChanged(isShown: Boolean) {
        super.onFragmentShownChanged(isShown)
        if (isShown) {
            // Every time the fragment is shown again, the list reloads from page 1.
            refreshLatest()
        }
    }

    private fun initRecycler() {
        binding.recyclerView.apply {
            isNestedScrollingEnabled = true
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            newsAdapter = createNewsAdapter()
            newsAdapter?.setFooterText(this.context.getString(R.string.message_footer_loadmore))
            newsAdapter?.setHasMore(true)
            newsAdapter?.setFooterClickListener {
                request()
            }
            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // With no data there is no first item to read a date from.
                    if (newsAdapter?.dataCount == 0) {
                        return
                    }
                    // The cast assumes the list uses a LinearLayoutManager, which initRecycler
                    // sets.
                    val item = newsAdapter?.getItem((recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
                    if (item?.showDate != getViewModel().errorMessage?.value) {
                        val first = newsAdapter?.getItem((recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
                        getViewModel().errorMessage?.postValue(first?.showDate ?: "")
                        binding.titleText.text = first?.getShowDate(context)?:""
                    }
                }

                override fun onLoadMore(recyclerView: View?) {
                    // A new page is requested only when the current page is full and the adapter
                    // has data.
                    loadMoreIfNeeded()
                }
            })
            // This replaces the manager set above with another vertical, non-reversed
            // LinearLayoutManager.
            layoutManager = LinearLayoutManager(this.context)
            adapter = newsAdapter
        }
    }

    private fun loadMoreIfNeeded() {
        if (newsAdapter!!.isPageFull) {
            if (newsAdapter!!.dataCount > 0) {
                request()
            }
        }
    }

    fun request() {
        // Because pageNumber is now above 1, the result goes into the append path of onNewsLoaded.
        pageNumber++
        getViewModel().loadNews(pageNumber)
    }

    class SlowSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            // Returns milliseconds per pixel as 10 divided by densityDpi; at 480 dpi that is about
            // 0.021 ms per pixel. A null metrics object falls back to a divisor of 1.
            return 10 / (displayMetrics?.densityDpi ?: 1).toFloat()
        }

        override fun getVerticalSnapPreference(): Int {
            // The target item is aligned to the top edge, so position 0 ends flush with the top of
            // the list.
            return SNAP_TO_START
        }
    }

    fun refreshLatest() {
        // Returns early when the fragment is not added, so binding is not touched.
        if (!isAdded) return
        lifecycleScope.launch(Dispatchers.Main) {
            // Unchecking fires the checkbox listener, which restores the page size of 20 and the
            // full list before page 1 is reloaded.
            binding.checkBox.isChecked = false
            withContext(Dispatchers.Main) {
                pageNumber = 1
                getViewModel().loadNews(pageNumber)
            }
        }
    }

    /**
     * A clicked item is expanded and shown in normal weight, colored by whether it has stocks. An
     * unclicked item with stocks is bold in clickedInfo_color. Any other item uses
     * titleText_color. Both unclicked cases are limited to 3 lines.
     */
    private fun applyTextStyle(textView: TextView, item: HyNewsContentBean) {
        if (item.isClicked == true) {
            textView.setTextColor(if (item.stocks.isNullOrEmpty()) normalTextColor else highlightTextColor)
            textView.maxLines = Int.MAX_VALUE
            textView.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        } else if (!item.stocks.isNullOrEmpty()) {
            textView.setTextColor(ViewUtils.getAttrColor(textView.context, R.attr.clickedInfo_color))
            textView.maxLines = 3
            textView.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        } else {
            textView.setTextColor(ViewUtils.getAttrColor(textView.context, R.attr.titleText_color))
            textView.maxLines = 3
            textView.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        }
    }
}
