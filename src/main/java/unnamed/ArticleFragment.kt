/*
 * Shows a paged list of essay articles with like counts that can be toggled. Loading runs in two
 * stages. The view model's article list arrives in onArticlesLoaded, which replaces dataList and
 * asks for each item's like flag and count. onCountsLoaded merges those into the items, and only
 * then hands the list to the adapter through submitList. page and loadingMore are shared by
 * refresh, the scroll listener and the result handlers: a failed later page steps page back, and
 * an empty later page stops paging.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.base.LazyLoadFragment
import com.cyvivio.app.base.PageVisibilityListener
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.base.recycler.ScrollListener
import com.cyvivio.app.entity.DTOData
import com.cyvivio.app.entity.InfoItem
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.app.widget.ReplaceHtmlTextView
import com.cyvivio.util.AppConfig
import com.cyvivio.util.H5UrlManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.net.MalformedURLException
import java.net.URL

open class ArticleFragment : LazyLoadFragment(), PageVisibilityListener {

    private var binding: ArticleBinding? = null
    protected val viewModel: InfoViewModel? by viewModels<InfoViewModel> { ViewModelFactory() }

    private var page = 1

    private val pageSize = 10

    /**
     * Gates the scroll listener's load-more. refresh sets it back to true, and it turns false when
     * a later page comes back empty or the list handler's first callback runs.
     */
    private var loadingMore = true

    private var adapter: FooterListAdapter<InfoItem>? = null

    private val dataList = mutableListOf<InfoItem>()

    /**
     * Holds the customer id for a signed-in user and null for a guest. It is sent with both the
     * like submission and the counts request.
     */
    private var headerHeight: Int? = null

    /**
     * Content type sent in every DTOData, both for the like toggle and for the counts lookup.
     */
    private val type = "ESSAY"

    /**
     * Only the first loadData shows the loading view; later calls just refresh.
     */
    private var isFirstLoad = true

    protected fun getPage() = page

    protected fun setPage(page: Int) {
        this.page = page
    }

    protected fun getPageSize() = pageSize

    override fun getLayoutId(): Int {
        return R.layout.article
    }

    override fun initData() {
        super.initData()
        headerHeight = if (UserSessionStore.isGuest(requireContext())) null else UserSessionStore.getCustomerId(requireContext())

        // Both observers follow this fragment's lifecycle. The article result triggers the counts
        // request, and the counts result triggers the display.
        viewModel?.infoLiveData?.observe(this) { result ->
            onArticlesLoaded(result)
        }
        viewModel?.dataMapLiveData?.observe(this) { result ->
            onCountsLoaded(result)
        }
    }

    override fun loadData() {
        if (isFirstLoad) {
            isFirstLoad = false
            post2 {
                showLoading()
            }
        }
        refresh()
    }

    /**
     * The adapter starts empty and gets its rows from the list that applyListResult passes on. Row
     * binding reads the flag and count that onCountsLoaded wrote into each item.
     */
    private fun createAdapter(): FooterListAdapter<InfoItem> {

        return FooterListAdapter(requireContext(), R.layout.info_list_item, ArrayList<InfoItem>()) { row: View, bean: InfoItem, position: Int ->

                val siNameTextView = row.findViewById<TextView>(R.id.siName)!!
                val titleTextView = row.findViewById<TextView>(R.id.title)!!
                val subtitleTextView = row.findViewById<ReplaceHtmlTextView>(R.id.subtitle)!!
                val timeTextView = row.findViewById<TextView>(R.id.time)!!

                val siLogoImageView = row.findViewById<ImageView>(R.id.siLogo)!!
                val imageView = row.findViewById<ImageView>(R.id.image)!!

                val countTextView = row.findViewById<TextView>(R.id.order)!!

                val cmsNameTextView = row.findViewById<TextView>(R.id.cmsName)!!
                val cmsLogoImageView = row.findViewById<ImageView>(R.id.cmsLogo)!!

                // This fragment uses cmsLogo/cmsName only (no siLogo/siName)
                siLogoImageView.visibility = View.GONE
                siNameTextView.visibility = View.GONE
                row.findViewById<LinearLayout>(R.id.si)!!.visibility = View.GONE

                val authorName = bean.author?.name ?: ""
                cmsNameTextView.text = authorName
                cmsNameTextView.visibility = View.VISIBLE
                cmsLogoImageView.visibility = View.VISIBLE
                ImageLoader.loadImage(cmsLogoImageView.context, bean.author?.userAvatar ?: "", cmsLogoImageView, R.mipmap.default_avatar)

                titleTextView.textSize = 16f
                titleTextView.text = bean.title ?: ""
                // Shows customDate when it is non-empty, otherwise publishedAt, or an empty string
                // when both are missing.
                timeTextView.text = bean.getDate(if (bean.customDate.isNullOrEmpty()) (bean.publishedAt ?: "") else (bean.customDate ?: ""))
                subtitleTextView.setTextColor(
                    ViewUtils.resolveColor(subtitleTextView.context, R.attr.textColorSecondary)
                )
                subtitleTextView.setParsedText(ViewUtils.normalizeHtml(bean.content ?: ""), true)
                subtitleTextView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance())

                // relative cover paths are prefixed with the CMS base url
                val coverUrl = bean.cover?.url?.takeIf { it.isNotEmpty() }?.let { url ->
                    return@let if (UrlUtils.isHttpUrl(url)) bean.cover?.url ?: "" else AppConfig.cmsBaseUrl + (bean.cover?.url ?: "")
                } ?: ""
                // A cover url "/a.jpg" becomes AppConfig.cmsBaseUrl + "/a.jpg", while one that
                // passes isHttpUrl is used unchanged. An empty coverUrl makes the URL constructor
                // throw, so imageUrl stays null.
                var imageUrl: URL? = null
                try {
                    imageUrl = URL(coverUrl)
                } catch (e: MalformedURLException) {
                    // an invalid or empty url leaves the error image shown
                }
                Glide.with(requireContext())
                    .load(imageUrl)
                    .placeholder(R.mipmap.banner) // 加载过程中显示的占位图
                    .error(R.mipmap.banner)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .centerCrop()
                    .into(imageView)

                countTextView.text = bean.count.toString()

                countTextView.setCompoundDrawablesWithIntrinsicBounds(
                    if (bean.flag == true) ViewUtils.getDrawable(countTextView.context, R.attr.iconLike) else ViewUtils.getDrawable(
                        countTextView.context, R.attr.iconUnlike),
                    null, null, null)

                // The like is sent first, and the item is then flipped locally without waiting for
                // a response. A null flag with count 5 becomes true with count 6, and a true flag
                // with count 6 becomes false with count 5. Only this row is rebound.
                countTextView.setOnClickListener {
                    viewModel?.submitLike(DTOData(bean.uuid ?: "", type), headerHeight)

                    bean.flag = !(bean.flag ?: false)
                    bean.count = if (bean.flag == true) {
                        (bean.count ?: 0) + 1
                    } else {
                        (bean.count ?: 0) - 1
                    }

                    adapter?.notifyItemChanged(position)
                }
            }
    }

    /**
     * On failure or an empty page: page 1 shows the error view. On a later page, a failure undoes
     * the page++ from onLoadMore so the next load-more asks for the same page again, and an empty
     * success stops further load-more. A non-empty page replaces dataList entirely, so it holds
     * only the latest page, and nothing is shown until the counts arrive.
     */
    private fun onArticlesLoaded(re: Result<Any?>) {
        if (!re.isSuccess() || (re.data as Collection<*>?).isNullOrEmpty()) {

            if (!re.isSuccess()) {
                showToast(re.message)
            }

            if (page == 1) {
                presentError()
            } else if (!re.isSuccess()) {
                page--
            } else {
                loadingMore = false
            }
        } else {
            val list = re.data as List<InfoItem>? ?: ArrayList()
            dataList.clear()
            dataList.addAll(list)
            requestFlagStatus(dataList)
        }
    }

    /**
     * Always submits dataList, so the articles appear even when the counts request fails; in that
     * case items keep the flag and count they already had. On success, an item missing from the
     * map gets a null flag and a count of 0.
     */
    private fun onCountsLoaded(re: Result<Map<String, DTOData?>>) {
        binding?.loadingView?.visibility = View.GONE

        if (re.isSuccess()) {
            val dataMap = re.data!!
            dataList.forEach {
                it.flag = dataMap[it.uuid]?.flag
                it.count = dataMap[it.uuid]?.count ?: 0
            }
            submitList(dataList)
        } else {
            submitList(dataList)
            showToast(re.message)
        }
    }

    /**
     * Open so subclasses can load from another source. It reads the current page, so callers must
     * set page before calling it.
     */
    protected open fun request() {

        viewModel?.loadArticleManage(null, page, pageSize)
    }

    private fun setupRecyclerView() {

        this.adapter = createAdapter()

        adapter?.let {
            // A position with no item leaves bean null, so the detail opens with an empty uuid and
            // the default detail title.
            it.setOnItemClickListener { parent, view, pos, id ->

                var bean: InfoItem? = null
                try {
                    bean = it.getItem(pos)
                } catch (e: IndexOutOfBoundsException) {
                    // no item at this position
                }

                val title = bean?.title ?: getString(R.string.dh_article_detail)
                H5UrlManager.openInfoDetail(bean?.uuid ?: "") { url ->
                    DJWebActivity.startWebFragment(requireContext(), url, title)
                }
            }

            it.setPageSize(1, false)
            it.setHasMore(true)
        }

        val listView = binding?.recyclerView
        listView?.layoutManager = LinearLayoutManager(requireContext())
        listView?.adapter = adapter

        // Each load-more advances page before requesting it, and onArticlesLoaded steps it back if
        // that request fails.
        listView?.addOnScrollListener(object : ScrollListener() {

            override fun onLoadMore(view: View?) {

                if (loadingMore) {

                    page++

                    request()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                ImageLoader.controlGlide(requireContext(), newState)
            }
        })
    }

    private fun showErrorView() {
        binding?.loadingView?.visibility = View.GONE
        binding?.emptyView?.visibility = View.VISIBLE
    }

    private fun showLoading() {
        binding?.recyclerView?.visibility = View.GONE
        binding?.loadingView?.visibility = View.VISIBLE
    }

    /**
     * Builds one DTOData per item in list order, using an empty uuid for items that have none.
     */
    private fun requestFlagStatus(list: List<InfoItem>) {
        val dtoList = mutableListOf<DTOData>()
        list.forEach {
            dtoList.add(DTOData(it.uuid ?: "", type))
        }
        // fetch like flags and counts for the loaded items
        viewModel?.fetchDataMap(dtoList, headerHeight)
    }

    /**
     * The empty view and the list only swap visibility on page 1. Adding the rows and the
     * end-of-data check are left to handleListLoaded, whose first callback clears loadingMore.
     */
    private fun applyListResult(list: List<InfoItem>) {
        if (page == 1) {
            binding?.emptyView?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            binding?.recyclerView?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        }
        ImageLoader.handleListLoaded(list, adapter, pageSize, page, { loadingMore = false }, {})
    }

    override fun onPageVisible(visible: Boolean) {
        // Nested scrolling of the list is on only while the page is visible.
        binding?.recyclerView?.isNestedScrollingEnabled = visible
    }

    /**
     * The display update is posted through post2 rather than run directly inside the observer.
     */
    fun submitList(list: List<InfoItem>) {
        post2 {
            applyListResult(list)
        }
    }

    private fun presentError() {
        post2 {
            showErrorView()
        }
    }

    /**
     * Does nothing until the fragment's view exists, because the results update views bound in
     * initViews. It resets paging to page 1 and re-enables load-more.
     */
    fun refresh() {
        if (view == null) {
            return
        }
        page = 1
        request()
        loadingMore = true
    }

    override fun initViews(view: View?) {
        // setupRecyclerView reads binding, so binding has to be set first.
        binding = ArticleBinding.bind(view ?: requireView())

        setupRecyclerView()
    }
}
