/*
 * Shows a paged two-column grid of "best" live items and merges like data into each page before
 * displaying it. loadData or refresh calls request, which asks liveViewModel for a page;
 * onListResult hands it to setListData, which asks bestViewModel for like flags and counts, and
 * onBestResult writes them into the items before updateEmptyState puts them in the adapter.
 * Scrolling to the end calls loadMore, which advances pageIndex, and a failed page rolls it back.
 * Clicking an item fetches its detail, and the detail result opens a web page.
 */
package unnamed

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.base.LazyLoadFragment
import com.cyvivio.app.base.PageVisibilityListener
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.base.recycler.ScrollListener
import com.cyvivio.app.entity.DTOData
import com.cyvivio.app.entity.LiveBean
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.app.main.web.activity.ValvoZaWebActivity
import com.cyvivio.app.widget.GridSpacingDecoration
import com.bumptech.glide.Glide

class LiveBestFragment : LazyLoadFragment(), PageVisibilityListener {
    private val liveViewModel: LiveViewModel by viewModels { ViewModelFactory() }
    private val bestViewModel: InfoViewModel by viewModels { ViewModelFactory() }

    private var binding: LoadingListBinding? = null
    /**
     * pageIndex starts at 1, and page 1 means the adapter's items are replaced and the empty view
     * is toggled. isLoadingMore blocks overlapping loadMore calls until a page result or like
     * result clears it.
     */
    private var pageSize = 10
    private var pageIndex = 1
    private var hasMore = true
    private var isFirstLoad = true
    private var isLoadingMore = false
    /**
     * Holds only the latest page, because setListData clears it each time; the adapter keeps the
     * whole list.
     */
    private val liveList: MutableList<LiveBean> = ArrayList()
    /**
     * Null for guests; passed with every like request.
     */
    private var userId: Int? = null
    private var adapter: FooterListAdapter<LiveBean>? = null

    private var statHelper: LiveCardBinder? = null

    private fun createAdapter(): FooterListAdapter<LiveBean> {
        // The binder runs for each row and uses context!!, so rows must only bind while the
        // fragment is attached.
        return LiveListAdapter(context!!, ArrayList()) { view, bean, i ->
            val tvTitle = view.findViewById<TextView>(R.id.mTvTitle)!!
            val tvTheme = view.findViewById<TextView>(R.id.mTvTheme)!!
            val tvTime = view.findViewById<TextView>(R.id.mTvTime)!!
            val ivCoverImg = view.findViewById<ImageView>(R.id.mImgPoster)!!
            val ivTeacherHeader = view.findViewById<ImageView>(R.id.avatar)!!
            tvTitle.text = bean.name ?: ""
            tvTheme.text = bean.theme ?: ""
            // Uses beginDate when it is non-empty, else createTime, else "". For example, an empty
            // beginDate with a set createTime shows createTime.
            val timeText = when {
                !bean.beginDate.isNullOrEmpty() -> bean.beginDate
                else -> bean.createTime
            } ?: ""
            tvTime.text = bean.getTime(timeText)
            // liveType 1 takes its cover from coverImg; every other type uses pic.
            if (bean.liveType == 1) {
                ImageLoader.loadImage(context!!, bean.coverImg, ivCoverImg, R.drawable.placeholder_wide)
            } else {
                ImageLoader.loadImage(context!!, bean.pic, ivCoverImg, R.drawable.placeholder_wide)
            }
            ImageLoader.loadImage(context!!, bean.header, ivTeacherHeader, R.drawable.default_avatar)

            statHelper?.bindLiveState(view, bean)

            // The adapter is cast to its nullable-element type to fit bindLikeButton; the click
            // sends a like for contentId with type "SUBJECT".
            statHelper?.bindLikeButton(view, bean, adapter as FooterListAdapter<LiveBean?>?, i) {
                bestViewModel.submitLike(DTOData(bean.contentId ?: "", "SUBJECT"), userId)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.loading_list
    }

    override fun initData() {
        super.initData()
        userId = if (UserSessionStore.isGuest(context)) null else UserSessionStore.getCurrentCustomerId()
        liveViewModel.getResultLiveData().observe(this, Observer { onListResult(it) })
        bestViewModel.dataMapLiveData.observe(this, Observer { onBestResult(it) })
        liveViewModel.getResultDetailLiveData().observe(this, Observer { onOpenWeb(it) })
        liveViewModel.getErrorLiveData().observe(this, Observer { onError(it) })
    }

    override fun initViews(view: View?) {
        binding = LoadingListBinding.bind(view ?: requireView())
        initRecycler()
        statHelper = LiveCardBinder()
    }

    private fun initRecycler() {
        val spacingDecoration = GridSpacingDecoration(context, 2, 19)
        adapter = createAdapter()
        adapter?.setHasMore(false)
        adapter?.setPageSizeClamped(pageSize + 1)
        adapter?.setFooterText(null)
        adapter?.setOnItemClickListener(AdapterView.OnItemClickListener { adapterView, view, position, rowId ->
            onItemClick(adapterView, view, position, rowId)
        })
        val rv = binding?.recyclerView
        rv?.setLayoutManager(GridLayoutManager(context, 2))
        rv?.addItemDecoration(spacingDecoration)
        rv?.setAdapter(adapter)
        rv?.addOnScrollListener(object : ScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                ImageLoader.controlGlide(rv.context, newState)
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val messageView = binding?.messageView ?: return
                // The message shows only when items exist, the last visible position is the
                // adapter's final position, and hasMore is false. With itemCount 10 and hasMore
                // false, last visible 9 shows it and 7 hides it.
                val shouldShow = !(adapter?.items?.isNullOrEmpty() ?: true) &&
                        !((recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition() < (adapter?.itemCount ?: 1) - 1 || hasMore)
                messageView.visibility = if (!shouldShow) View.GONE else View.VISIBLE
            }
            override fun onLoadMore(view: View?) {
                // Does nothing once a short page has set hasMore to false; otherwise it shows the
                // error_loading text while the page loads.
                if (hasMore) {
                    loadMore()
                    val tv = binding?.messageView
                    tv?.visibility = View.VISIBLE
                    tv?.text = getString(R.string.error_loading)
                }
            }
        })
    }

    /**
     * 点击事件触发详情
     */
    private fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
        adapter?.getItem(position)?.let { info ->
            val id = when {
                // liveType 2 is looked up by courseId and other types by id, with -1 when the id
                // is missing.
                info.liveType == 2 -> (info.courseId ?: -1)
                else -> info.id ?: -1
            }
            liveViewModel.fetchDetail(info, id)
            liveViewModel.submitText(info.contentId ?: "")
        }
    }

    private fun onListResult(result: Result<*>) {
        // Unchecked cast; a null list is stored as empty.
        if (result.isSuccess()) setListData(result.data as List<LiveBean>?)
        else {
            showToast(result.message)
            // A failed first page hides the spinner and shows footerText in its place.
            if (pageIndex == 1) binding?.run {
                progressBar.visibility = View.GONE
                footerText.visibility = View.VISIBLE
            }
            // Undoes loadMore's increment, so the next scroll asks for the same page again: a
            // failed page 3 puts pageIndex back to 2.
            if (isLoadingMore) {
                pageIndex -= 1
                isLoadingMore = false
            }
        }
    }

    private fun onBestResult(result: Result<*>) {
        // isLoadingMore is cleared here and not when the list arrives, so no further page starts
        // until the like data is back.
        isLoadingMore = false
        if (result.isSuccess()) {
            val map = result.data as Map<String, DTOData?>
            // Items missing from the map get upFlag null and upCount 0.
            liveList.forEach {
                it.upFlag = map[it.contentId]?.flag
                it.upCount = map[it.contentId]?.count ?: 0
            }
            updateEmptyState(liveList)
        } else {
            // On failure the page is still shown, only without like data.
            updateEmptyState(liveList)
            showToast(result.message)
        }
    }

    private fun onOpenWeb(pair: Pair<LiveBean, String>) {
        // The title falls back to the live_detail string when theme is null.
        ValvoZaWebActivity.start(context!!, pair.second ?: "", pair.first.theme ?: getString(R.string.live_detail))
    }

    private fun onError(message: String) = showToast(message)

    private fun showLoading() {
        binding?.run {
            progressBar.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }

    private fun loadMore() {
        if (isLoadingMore) return
        isLoadingMore = true
        pageIndex += 1
        liveViewModel.fetchLiveList("best", pageIndex, pageSize)
    }

    private fun request() {
        liveViewModel.fetchLiveList("best", pageIndex, pageSize)
    }

    private fun setListData(data: List<LiveBean>?) {
        // One "SUBJECT" entry per item, with "" for a missing contentId; fetchDataMap is called
        // even for an empty page.
        val list: MutableList<DTOData> = ArrayList()
        liveList.clear()
        liveList.addAll(data ?: ArrayList())
        for (bestBean in liveList) {
            list.add(DTOData(bestBean.contentId ?: "", "SUBJECT"))
        }
        bestViewModel.fetchDataMap(list, userId)
    }

    private fun updateEmptyState(data: List<LiveBean>) {
        //更新底部空样式
        if (pageIndex == 1) {
            val isEmpty = data.isEmpty()
            binding?.run {
                footerText.visibility = if (isEmpty) View.VISIBLE else View.GONE
                recyclerView.visibility = if (!isEmpty) View.VISIBLE else View.GONE
                progressBar.visibility = View.GONE
            }
        }

        if (pageIndex == 1) adapter?.replaceItems(data)
        else adapter?.addItems(data)

        // A page shorter than pageSize marks the end. With pageSize 10, 7 items set hasMore false
        // and show the no-more-data text, while 10 items hide the message and leave hasMore as it
        // was.
        if (data.size in 0 until pageSize) {
            hasMore = false
            binding?.messageView?.run {
                visibility = View.VISIBLE
                text = getString(R.string.common_no_more_data)
            }

        } else binding?.messageView?.visibility = View.GONE
    }

    fun refresh() {
        // Ignored while detached; otherwise paging goes back to page 1 and hasMore is set to true
        // again.
        if (!isAdded) return
        pageIndex = 1
        isLoadingMore = false
        request()
        hasMore = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Every binding use is null-safe, so results arriving after the view is gone change
        // nothing.
        binding = null
    }

    override fun loadData() {
        // The spinner is shown only for the first load, through post2.
        if (isFirstLoad) {
            isFirstLoad = false
            post2 { showLoading() }
        }
        request()
    }

    override fun onPause() {
        super.onPause()
        Glide.with(this).pauseRequests()
    }

    override fun onPageVisible(visible: Boolean) {
        // Nested scrolling is on only while the page is visible.
        binding?.recyclerView?.setNestedScrollingEnabled(visible)
    }
}
