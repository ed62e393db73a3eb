/*
 * Shows a paged list of notices for one category and, optionally, one day, with category tabs and
 * a day bar that steps one day at a time or takes a date from a popup picker. Loading starts in
 * loadData, which asks the view model for categories. The category result builds the tabs and
 * requests page 1, and each news result either replaces or appends adapter items and decides
 * whether more pages remain. Scrolling asks for the next page while hasMore is true, and tab
 * clicks, day buttons and the picker all restart paging through requestNews. page, hasMore,
 * categoryId and selectedTime are shared by every request path, and binding is null outside the
 * view's lifetime, so each view update checks it first.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvivio.app.R
import com.cyvivio.app.base.LazyLoadFragment
import com.cyvivio.app.base.PageVisibilityListener
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.base.recycler.ScrollListener
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.entity.CategoryBean
import com.cyvivio.app.entity.ViewItem
import com.cyvivio.app.main.info.bean.HyNewsContentBean
import com.cyvivio.app.main.info.bean.NewsBean
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.app.main.web.activity.PdfActivity
import java.util.Calendar

/**
 * 新闻列表页：包含分类 Tab、按天切换和分页加载。
 */
class NoticeListFragment(
    private var isShowCalendar: Boolean = false,
    private var isInHome: Boolean = false,
) : LazyLoadFragment(), PageVisibilityListener {
    /**
     * Created in setupRecyclerView; null before the view is set up, so the result handlers reach
     * it only through safe calls.
     */
    private var adapter: FooterListAdapter<HyNewsContentBean>? = null
    private var binding: ScrollTabBinding? = null
    /**
     * Cleared when a page returns fewer than pageSize items. Only requestNews and reloadIfVisible
     * set it back to true, and the scroll listener requests nothing while it is false.
     */
    private var hasMore: Boolean = true
    /**
     * Id of the selected tab, sent as 0 when null. Set to the first category on each category load
     * and replaced on tab clicks.
     */
    private var categoryId: Int? = 0
    private var pageSize: Int = 20
    /**
     * 1-based number of the last requested page. A result for page 1 replaces the list, and any
     * other page appends to it.
     */
    private var page: Int = 1
    /**
     * Day bar and picker bounds in epoch millis, set in initDateRange. maxDate is the last
     * millisecond of today.
     */
    private var maxDate: Long? = null
    private var minDate: Long? = null
    private var datePattern: String = "yyyy/MM/dd"
    /**
     * Day sent with every news request as yyyy-MM-dd. While it is null the request gets a null
     * date string. It is set only when the calendar is shown or a day is chosen.
     */
    private var selectedTime: Long? = null
    /**
     * One day in millis (86,400,000), the step of the previous and next buttons.
     */
    private var dayMillis: Long? = null
    private val viewModel: BestViewModel by viewModels { ViewModelFactory() }
    /**
     * Day shown in the bar, kept at the last millisecond of a day so that stepping by dayMillis
     * keeps that time of day.
     */
    private var currentCalendar: Calendar? = null
    /**
     * Lets only the first loadData call clear the list before categories are reloaded.
     */
    private var firstLoad = true
    override fun getLayoutId(): Int = R.layout.scroll_tab

    override fun initData() {
        super.initData()
        // Both observers use the fragment, not its view, as lifecycle owner, so results can arrive
        // while binding is null; the handlers null-check it.
        viewModel.newsLiveData.observe(this, { onNewsResult(it) })
        viewModel.categoryLiveData.observe(this, { onCategoriesResult(it) })
        initDateRange()
    }

    private fun onCategoriesResult(result: Result<List<CategoryBean>>) {
        // A successful result with an empty list also takes the else branch, showing the toast and
        // the empty state.
        if (result.isSuccess && !result.data.isNullOrEmpty()) {
            setupCategories(result.data!!.toMutableList())
        } else {
            showToast(result.message)
            binding?.let {
                it.progressBar.visibility = View.GONE
                it.footerText.visibility = View.VISIBLE
                it.iconView.visibility = View.VISIBLE
            }
        }
    }

    private fun onNewsResult(result: Result<NewsBean>) {
        binding?.progressBar?.visibility = View.GONE
        if (result.isSuccess) {
            // A successful result without data returns here, with only the progress bar hidden.
            val data = result.data ?: return
            if (page == 1) {
                adapter?.replaceItems(data.list ?: arrayListOf())
                // The empty state is decided by the first page alone. Later pages never hide the
                // list.
                val isEmpty = data.list.isNullOrEmpty()
                binding?.let {
                    it.footerText.visibility = if (isEmpty) View.VISIBLE else View.GONE
                    it.iconView.visibility = if (isEmpty) View.VISIBLE else View.GONE
                    it.recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
                }
            } else {
                adapter?.addItems(data.list ?: arrayListOf())
            }
            val size = data.list?.size ?: 0
            // A full page means more may follow. With pageSize 20, a page of 20 keeps the loading
            // footer, while 7 or 0 items end paging until the next requestNews.
            if (size == pageSize) {
                adapter?.showFooterLoading()
            } else {
                hasMore = false
                adapter?.setHasMore(false)
                adapter?.showFooterEnd()
            }
        } else {
            showToast(result.message)
            // Only a failed first page shows the empty state. A failed later page just shows the
            // toast, keeps the items already loaded and is asked for again on the next scroll.
            if (page == 1) {
                binding?.let {
                    it.progressBar.visibility = View.GONE
                    it.footerText.visibility = View.VISIBLE
                    it.iconView.visibility = View.VISIBLE
                }
            } else {
                page -= 1
            }
        }
    }

    /**
     * 顶部日期区域初始化，支持“左右切换 + 日期选择”。
     */
    private fun initDateRange() {
        dayMillis = 24 * 60 * 60 * 1000L
        currentCalendar = Calendar.getInstance()
        // endOfDay returns the next midnight, so minus 1 gives today at 23:59:59.999. maxDate gets
        // the same value, so the next-day button starts disabled.
        currentCalendar!!.timeInMillis = endOfDay(System.currentTimeMillis()) - 1
        minDate = DateTimeUtils.parseDateTimeOrZero("2000-01-01 00:00:00")
        maxDate = endOfDay(System.currentTimeMillis()) - 1
        // Listeners and the date label are attached only if the view is already bound when this
        // runs.
        binding?.let {
            it.rootLayout.setOnClickListener { view -> if (view != null) openDatePicker(view, it) }
            it.emptyText.text = DateTimeUtils.formatWithPattern(maxDate ?: 0L, datePattern)
            // titleView steps one day back and subtitleView one day forward. Each clears the list,
            // moves currentCalendar, stores it as selectedTime and requests page 1.
            // updateDateButtons disables them at the range ends.
            it.titleView.setOnClickListener { _ ->
                refreshList()
                currentCalendar?.timeInMillis = (currentCalendar?.timeInMillis ?: 0L) - (dayMillis ?: 0L)
                selectedTime = currentCalendar?.timeInMillis ?: 0L
                requestNews(selectedTime)
                updateDateButtons()
            }
            it.subtitleView.setOnClickListener { _ ->
                refreshList()
                currentCalendar?.timeInMillis = (currentCalendar?.timeInMillis ?: 0L) + (dayMillis ?: 0L)
                selectedTime = currentCalendar?.timeInMillis ?: 0L
                requestNews(selectedTime)
                updateDateButtons()
            }
        }
        updateDateButtons()
    }

    private fun openDatePicker(view: View, binding: ScrollTabBinding) {
        // Falls back to the current time if the bar has no day yet.
        showDatePicker(view, currentCalendar ?: Calendar.getInstance()) { calendar ->
            refreshList()
            this@NoticeListFragment.currentCalendar = calendar
            binding.emptyText.text =
                DateTimeUtils.formatWithPattern(this@NoticeListFragment.currentCalendar?.timeInMillis ?: 0L, datePattern)
            selectedTime = calendar.timeInMillis
            requestNews(calendar.timeInMillis)
            updateDateButtons()
        }
    }

    /**
     * 日期按钮可用状态：到下限禁用上一天，到上限禁用下一天。
     */
    private fun updateDateButtons() {
        // Also rewrites the date label, so every day change only needs this call to refresh the
        // bar.
        val binding = binding ?: return
        binding.emptyText.text =
            DateTimeUtils.formatWithPattern(currentCalendar?.timeInMillis ?: 0L, datePattern)
        val nextView = binding.subtitleView
        // Next is disabled when one more day passes maxDate. From today at 23:59:59.999, adding a
        // day exceeds maxDate. From yesterday at the same time, adding a day equals maxDate, so
        // next stays enabled.
        if ((currentCalendar?.timeInMillis ?: 0L) + (dayMillis ?: 0L) > (maxDate ?: 0L)) {
            styleDateButton(nextView, false, false)
        } else {
            styleDateButton(nextView, true, false)
        }
        val prevView = binding.titleView
        // Previous is disabled when one day back falls before minDate, so the earliest reachable
        // day is the one starting at minDate.
        if ((currentCalendar?.timeInMillis ?: 0L) - (dayMillis ?: 0L) < (minDate ?: 0L)) {
            styleDateButton(prevView, false, true)
        } else {
            styleDateButton(prevView, true, true)
        }
    }

    /**
     * The arrow goes on the left for the previous button and on the right for the next one. The
     * other sides are cleared with 0.
     */
    private fun styleDateButton(view: TextView, enabled: Boolean, isLeft: Boolean) {
        view.isEnabled = enabled
        val color = if (enabled) {
            ViewUtils.getThemeColor(view.context, R.attr.textColor1)
        } else {
            ViewUtils.getThemeColor(view.context, R.attr.disabledColor)
        }
        val iconRes = if (enabled && isLeft) {
            ViewUtils.getThemeDrawableRes(view.context, R.attr.left)
        } else if (!enabled && isLeft) {
            ViewUtils.getThemeDrawableRes(view.context, R.attr.leftDisabled)
        } else if (enabled) {
            ViewUtils.getThemeDrawableRes(view.context, R.attr.right)
        } else {
            ViewUtils.getThemeDrawableRes(view.context, R.attr.rightDisabled)
        }
        view.setTextColor(color)
        view.setCompoundDrawablesWithIntrinsicBounds(
            if (isLeft) iconRes else 0,
            0,
            if (isLeft) 0 else iconRes,
            0
        )
    }

    @SuppressLint("InflateParams")
    private fun showDatePicker(view: View, currentCalendar: Calendar, callback: (Calendar) -> Unit) {
        val popupView = LayoutInflater.from(view.context).inflate(R.layout.view_option_select_time, null)
        val datePicker = popupView.findViewById<DatePicker>(R.id.date_picker)!!
        val popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        initPicker(datePicker, currentCalendar, popupWindow, callback)
        // Tapping the popup's own background, outside the picker, closes it.
        popupView.setOnClickListener { popupWindow.dismiss() }
        // Focusable, with a background drawable and outside touches allowed, so touches outside
        // the popup dismiss it.
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = R.style.ActionSheetDialogAnimation
        // Undoes the window dimming below, whichever way the popup is closed.
        popupWindow.setOnDismissListener {
            if (popupWindow.isShowing) popupWindow.dismiss()
            val context = view.context
            if (context is Activity) {
                val activity = context
                val params = activity.window.attributes
                params.alpha = 1f
                activity.window.attributes = params
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }
        val context = view.context
        // Dims the activity window while the popup is open. This happens only when the view's
        // context is an Activity, and the dismiss listener checks the same condition.
        if (context is Activity) {
            val activity = context
            val params = activity.window.attributes
            params.alpha = 0.5f
            activity.window.attributes = params
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    private fun initPicker(
        datePicker: DatePicker,
        currentCalendar: Calendar,
        popupWindow: PopupWindow,
        callback: (Calendar) -> Unit,
    ) {
        // The picker starts on the shown day. Calendar and DatePicker both count months from 0, so
        // the values pass straight through.
        datePicker.init(
            currentCalendar[Calendar.YEAR],
            currentCalendar[Calendar.MONTH],
            currentCalendar[Calendar.DATE]
        ) { _, year, monthOfYear, dayOfMonth ->
            val selectedCalendar = Calendar.getInstance()
            // Only the date is replaced; the time of day from getInstance stays until the next
            // line moves it to 23:59:59.999 of that day.
            selectedCalendar[year, monthOfYear] = dayOfMonth
            selectedCalendar.timeInMillis = endOfDay(selectedCalendar.timeInMillis) - 1
            callback(selectedCalendar)
            // The first date change both applies the day and closes the popup; there is no confirm
            // step.
            popupWindow.dismiss()
        }
        // Limits the picker to the same range that updateDateButtons enforces.
        datePicker.maxDate = maxDate ?: 0L
        datePicker.minDate = minDate ?: 0L
    }

    override fun initViews(view: View?) {
        // Falls back to requireView when no view is passed.
        binding = ScrollTabBinding.bind(view ?: requireView())
        setupRecyclerView()
        updateVisibility()
    }

    /**
     * 容器可见性：是否展示日期栏、是否展示标题栏。
     */
    private fun updateVisibility() {
        binding?.let {
            // The day bar shows only when isShowCalendar is set, and the title bar only when
            // isInHome is set.
            it.rootLayout.visibility = if (isShowCalendar) View.VISIBLE else View.GONE
            it.titleLayout.visibility = if (isInHome) View.VISIBLE else View.GONE
        }
    }

    private fun setupRecyclerView() {
        val listAdapter = createAdapter()
        adapter = listAdapter
        listAdapter.setPageSizeClamped(pageSize)
        // The click handler receives the adapter so onItemClick can use its context.
        listAdapter.setOnItemClickListener { _, _, position, _ -> onItemClick(listAdapter, position) }
        listAdapter.setHasMore(true)
        binding?.recyclerView?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = adapter
            val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            val drawable = ColorDrawable()
            drawable.color = Color.parseColor("#F2F2F5")
            dividerItemDecoration.setDrawable(drawable)
            recyclerView.addItemDecoration(dividerItemDecoration)
            // Pages past the first load only through this listener. It stays quiet once hasMore is
            // false.
            recyclerView.addOnScrollListener(object : ScrollListener() {
                override fun onLoadMore(currentView: View?) {
                    if (hasMore) {
                        loadNextPage()
                    }
                }
            })
        }
    }

    private fun createAdapter(): FooterListAdapter<HyNewsContentBean> {
        val context = requireContext()
        val list = ArrayList<HyNewsContentBean>()
        /**
         * 卡片绑定：股票行与标题行分别渲染，点击事件单独处理。
         */
        return FooterListAdapter(context, R.layout.item_hy_news, list) { view: View, item: HyNewsContentBean, _: Int ->
            val tvPrice = view.findViewById<TextView>(R.id.tv_stock_name)!!
            val tvPriceChange = view.findViewById<TextView>(R.id.tv_price_change)!!
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)!!
            val stock = item.stock
            // A row without a stock, or with an empty stock name, has its stock texts blanked.
            // Rows are reused by the RecyclerView, so this keeps an earlier row's stock off it.
            if (stock == null || stock.name.isNullOrEmpty()) {
                requireActivity().runOnUiThread { clearStockViews(tvPrice, tvPriceChange) }
            } else {
                val name = stock.name ?: ""
                val code = stock.code ?: ""
                // Shown as name(code); a missing name or code becomes an empty string.
                val stockText = "$name($code)"
                // Percent change fixed to two decimals.
                val changeValue = NumberFormatter.formatFixed(stock.changePct, 2)
                requireActivity().runOnUiThread { bindStock(tvPrice, stockText, tvPriceChange, changeValue, stock) }
            }
            tvTitle.text = buildTitleSpan(item)
        }
    }

    /**
     * 构造快讯标题前缀与正文，统一高亮时间前缀颜色。
     */
    private fun buildTitleSpan(item: HyNewsContentBean): Spannable {
        // The time prefix gets the main colour. For noticeTime "09:30" the prefix is 【09:30】, 7
        // characters, so the span covers 0 to 7 and the space and title keep the default colour.
        val timeText = "【" + item.noticeTime + "】"
        val title = "$timeText ${item.title}"
        val span = SpannableString(title)
        val color = ViewUtils.getThemeColor(requireContext(), R.attr.appMainColor)
        span.setSpan(ForegroundColorSpan(color), 0, timeText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * 将证券文本和涨跌幅渲染到视图，并绑定正负涨色。
     */
    private fun bindStock(
        nameText: TextView,
        nameValue: String,
        changeText: TextView,
        changeValue: String,
        stock: BaseStock?,
    ) {
        nameText.text = nameValue
        changeText.text = changeValue
        // Only a positive change uses moreColor. Zero and negative changes use lessColor.
        changeText.setTextColor(if (stock != null && stock.changePct > 0) {
            ViewUtils.getThemeColor(changeText.context, R.attr.moreColor)
        } else {
            ViewUtils.getThemeColor(changeText.context, R.attr.lessColor)
        })
        // Tapping the stock name opens its detail page, separate from the row click that opens the
        // notice.
        nameText.setOnClickListener { openStockDetail(stock) }
    }

    /**
     * 清空证券信息。
     */
    private fun clearStockViews(nameText: TextView, changeText: TextView) {
        nameText.text = ""
        changeText.text = ""
    }

    /**
     * 跳转到股票详情。
     */
    private fun openStockDetail(stock: BaseStock?) {
        // A new BaseStock is built from marketId and code alone, with 0 and an empty code when the
        // stock is null.
        StockDetailActivity.start(requireContext(), BaseStock(stock?.marketId ?: 0, stock?.code ?: ""))
    }

    private fun onItemClick(listAdapter: FooterListAdapter<HyNewsContentBean>, position: Int) {
        // Returns without navigating when no item exists at that position. The item's content and
        // a fixed title go to PdfActivity.
        val item = adapter?.getItem(position) ?: return
        PdfActivity.launch(listAdapter.context, item.content, getString(R.string.text_announcement))
    }

    /**
     * Midnight at the start of the given moment's day in the default time zone.
     */
    private fun startOfDay(millis: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    private fun endOfDay(millis: Long): Long {
        // Adds 86,400,000 to that midnight, giving the next midnight. Callers subtract 1 to get
        // the day's last millisecond.
        return startOfDay(millis) + 86400000
    }

    private fun loadNextPage() {
        // Advances before requesting. A failed later page is undone in onNewsResult, so the next
        // scroll asks for the same page again.
        page += 1
        val dateStr = selectedTime?.let { DateTimeUtils.formatWithPattern(it, "yyyy-MM-dd") }
        viewModel.loadNews(categoryId ?: 0, page, pageSize, dateStr, getLanguageFlag())
    }

    /**
     * 新闻语言映射：繁体语言环境返回 1，其余返回 0。
     */
    private fun getLanguageFlag(): Int {
        // setupCategories uses the same check to choose traditional tab names.
        return if (ThemeUtil.getLanguageConfig(requireContext()) == 6) 1 else 0
    }

    private fun requestNews(selectedTime: Long?) {
        // Every new query starts at page 1 with paging re-enabled. The page-1 result then replaces
        // the list.
        page = 1
        hasMore = true
        val dateStr = selectedTime?.let { DateTimeUtils.formatWithPattern(it, "yyyy-MM-dd") }
        viewModel.loadNews(categoryId ?: 0, page, pageSize, dateStr, getLanguageFlag())
    }

    /**
     * 构建分类 Tab，并初始化默认分类与首屏请求。
     */
    private fun setupCategories(categories: MutableList<CategoryBean>) {
        if (isShowCalendar) {
            // With the calendar shown, the first request is for today. Otherwise selectedTime
            // keeps its last value, null at first.
            selectedTime = System.currentTimeMillis()
        }
        val tabs = ArrayList<ViewItem>()
        categories.forEachIndexed { index, item ->
            val name = if (ThemeUtil.getLanguageConfig(requireContext()) == 6) {
                item.traditionalName ?: ""
            } else {
                item.name ?: ""
            }
            // The third argument is true only for the first tab, matching categoryId below.
            tabs.add(ViewItem.createItem(name, index.toString(), index == 0))
        }
        binding?.scrollTabView?.let { tabView ->
            tabView.setTabs(tabs) { _, _, position ->
                binding?.progressBar?.visibility = View.VISIBLE
                binding?.recyclerView?.visibility = View.GONE
                binding?.footerText?.visibility = View.GONE
                binding?.iconView?.visibility = View.GONE
                page = 1
                categoryId = categories[position].id ?: 0
                requestNews(selectedTime)
            }
            tabView.setUseTypeface(true)
        }
        if (categories.isNotEmpty()) {
            // Each category load resets the selection to the first category, even if another tab
            // was chosen earlier.
            categoryId = categories[0].id ?: 0
        }
        // First-page request that fills the list after categories arrive.
        requestNews(selectedTime)
    }

    fun reloadIfVisible() {
        // Does nothing before the view is bound or after it is destroyed.
        if (binding == null) {
            return
        }
        // Reloads categories, which rebuilds the tabs and requests page 1 again through
        // setupCategories.
        resetData()
        hasMore = true
    }

    private fun resetData() {
        viewModel.loadCategories()
    }

    override fun loadData() {
        // Only the first call clears the list and shows the progress bar. Later calls go straight
        // to reloading.
        if (firstLoad) {
            firstLoad = false
            refreshList()
        }
        reloadIfVisible()
    }

    private fun refreshList() {
        // Posted with runOnUiThread so it runs on the main thread, as the view changes need.
        requireActivity().runOnUiThread { resetListState() }
    }

    private fun resetListState() {
        binding?.let {
            it.progressBar.visibility = View.VISIBLE
            it.footerText.visibility = View.GONE
            it.iconView.visibility = View.GONE
        }
        // Empties the adapter, so the progress bar shows alone until the next result.
        adapter?.replaceItems(ArrayList<HyNewsContentBean>())
    }

    override fun onPageVisible(visible: Boolean) {
        // Nested scrolling is enabled only while this page is visible.
        binding?.recyclerView?.isNestedScrollingEnabled = visible
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so that late LiveData results find binding null and skip view updates.
        binding = null
    }
}
