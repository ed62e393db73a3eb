/*
 * Drives a home screen fragment. It wires banners, a hot-notice strip, a text-broadcast list, a
 * score seek bar and a tab pager into the bound layout, then fills them from TextLiveViewModel
 * LiveData observed in initData. initViewsAfterBind builds the views and listeners. initData
 * registers the observers and starts a first load on Dispatchers.IO, and pull-to-refresh repeats
 * that load and asks the child fragments to refresh. A self-reposting Runnable on a private
 * HandlerThread re-fetches broadcasts and notices; lifecycle and market-time callbacks clear the
 * handler queue before every repost, so one copy at most is pending. Feature codes checked through
 * PermissionChecker decide which sections show and which clicks open web pages, and onDestroyView
 * and onDestroy release the controllers, the receiver and the thread.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.cyvivio.app.base.TimeDataFragment
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.BaseFragmentActivity
import com.cyvivio.app.base.PlaceholderFragment
import com.cyvivio.app.base.FragmentListPagerAdapter
import com.cyvivio.app.base.HotNoticeClickListener
import com.cyvivio.app.base.LoginInfo
import com.cyvivio.app.base.PageVisibilityListener
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.base.recycler.LineItemDecoration
import com.cyvivio.app.entity.HotNoticeBean
import com.cyvivio.app.entity.TextBroadsBean
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import com.cyvivio.app.main.search.activity.SearchActivity
import com.cyvivio.app.main.user.bean.BannerInfo
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.app.main.web.activity.ValvoZaWebActivity
import com.cyvivio.app.widget.ReplaceHtmlTextView
import com.cyvivio.app.widget.dialog.DialogHelper
import com.cyvivio.common.remote.entity.ValvoZaTokenBean
import com.cyvivio.util.ConfigHandle
import com.cyvivio.util.PermissionChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Extends TimeDataFragment, whose inTradeTime and inOtherTime callbacks and whose runnable,
 * intervalTime and startTime members are overridden below. It is also the click listener for the
 * header views.
 */
class HomeFragment : TimeDataFragment<HomePagerBinding>(), View.OnClickListener {

    /**
     * Held so refreshChildFragments can ask each tab to refresh; each refresh call is skipped
     * while its field is null.
     */
    private var firstTabFragment: NewsListFragment? = null
    private var secondTabFragment: NoticeListFragment? = null
    private var extraTabFragment: LiveBestFragment? = null
    private var recommendFragment: ArticleFragment? = null

    /**
     * Receiver for the actions from getReceiverActions. It is registered in initViewsAfterBind and
     * unregistered in onDestroyView.
     */
    private var actionReceiver: ReceiverRegistration? = null

    /**
     * Controller for the homePagerTabView pages. Its page count sizes the homePagerTabViewPlayer
     * indicator, and onDestroyView clears its pages and drops it.
     */
    private var bannerCarousel: MenuPagerAdapterHolder? = null


    /**
     * Adapter over tabFragments. initTabs creates it only when the tab pager is shown.
     */
    private var tabPagerAdapter: FragmentListPagerAdapter? = null
    /**
     * Adapter of the text-broadcast list. refreshBroads sends its current items back to the view
     * model, and onBroadsUpdated replaces them.
     */
    private var broadsAdapter: FooterListAdapter<TextBroadsBean>? = null
    /**
     * The banner and hot-notice controllers are released and set to null in onDestroyView.
     */
    private var bannerController: BannerPagerHelper? = null
    private var hotNoticeController: HotNoticeBanner? = null

    // Page state of the tabs and the header, kept here while the view lives.
    private var firstLoad = false
    /**
     * True when the stored customer ID equals LoginInfo.currentCustomerId(); only syncLoginState
     * sets it.
     */
    private var guest = false
    /**
     * Index of the last accepted tab. handleTabAction passes it as the tab to go back to when a
     * gated tab is refused.
     */
    private var selectedTab = 0
    /**
     * True after inOtherTime and false after inTradeTime; handleIntent also rewrites it from the
     * broadcast action.
     */
    private var visible = false
    /**
     * Pixels above the tab pager, computed in scheduleLayoutAdjust.
     */
    private var headerHeight = 0

    override fun getLayoutRes() = R.layout.home_pager

    /**
     * onDestroyView calls this last, after binding has been set to null.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Filled by initTabs and read by onFrameScrollChanged and notifyTabSelected. It stays empty
     * when ConfigHandle.isEnabled() makes initTabs return early.
     */
    private var tabFragments: MutableList<Fragment> = arrayListOf()

    /**
     * Builds two tabs on first load and three otherwise, in the same order as the title array from
     * getTabTitles(). A title index is used as a fragment index in initTabs, so the two orders
     * must match. The PlaceholderFragment fallbacks never apply, because each field is assigned just
     * before it is added.
     */
    private fun createTabFragments(): MutableList<Fragment> {
        val fragmentList = mutableListOf<Fragment>()
        // firstLoad is false until initTabs finishes, so the first build takes the else path:
        // NewsListFragment, NoticeListFragment, then LiveBestFragment.
        if (firstLoad) {
            firstTabFragment = NewsListFragment()
            secondTabFragment = NoticeListFragment()
            fragmentList.add(firstTabFragment ?: PlaceholderFragment())
            fragmentList.add(secondTabFragment ?: PlaceholderFragment())
        } else {
            extraTabFragment = LiveBestFragment()
            firstTabFragment = NewsListFragment()
            secondTabFragment = NoticeListFragment()
            fragmentList.add(firstTabFragment ?: PlaceholderFragment())
            fragmentList.add(secondTabFragment ?: PlaceholderFragment())
            fragmentList.add(extraTabFragment ?: PlaceholderFragment())
        }
        return fragmentList
    }

    /**
     * Created through ViewModelFactory and scoped to this fragment; every LiveData observed in
     * initData comes from it.
     */
    private val viewModel by viewModels<TextLiveViewModel> { ViewModelFactory() }

    /**
     * Started on first access. Because lazy keeps one instance, the thread quit in onDestroy is
     * never restarted.
     */
    private val delayThread by lazy {
        HandlerThread("HomeDelay").also { it.start() }
    }
    /**
     * Bound to delayThread's looper, so everything posted here runs off the main thread.
     */
    private val delayHandler by lazy {
        Handler(delayThread.looper)
    }
    /**
     * Reposts itself after every run, so one post starts a loop that repeats every
     * intervalTime ms on delayThread, not on the main thread. The loop stops only when
     * delayHandler's queue is cleared.
     */
    private val refreshRunnable by lazy {
        object : Runnable {
            override fun run() {
                refreshBroads()
                viewModel.fetchNotices()
                delayHandler.postDelayed(this, intervalTime)
            }
        }
    }

    /**
     * Builds each section from the binding. initBroadsList seeds the list from the view model's
     * cached broadcasts, and loadTextBroadcasts at the end asks the view model for broadcasts.
     */
    override fun initViewsAfterBind() {

        binding?.setData(viewModel)
        initBanner()
        // Pull-to-refresh uses the theme top-bar colour. onFrameScrollChanged keeps it enabled
        // only while the header is scrolled to the top.
        binding?.swipeRefreshLayout?.run {
            setColorSchemeColors(ViewUtils.getColor(context, R.attr.theme_key_topbar_bg))

            setOnRefreshListener {
                onRefreshRequested()
            }
        }

        binding?.playerHeaderLayout?.setOnScrollChangeListener(
            ::onFrameScrollChanged
        )

        binding?.textHomeMainTitle?.setOnClickListener(this)
        binding?.tabTextView?.setOnClickListener(this)
        binding?.playerTextView?.setOnClickListener(this)
        binding?.bankerTipTextView?.setOnClickListener(this)
        // The action array is spread into the vararg, and every matching broadcast goes on to
        // handleIntent.
        actionReceiver = ReceiverRegistration.register(
            requireContext(),
            ::onActionReceived,
            *getReceiverActions()
        )

        // Attaches CoreHotspotCardFragment to news_container before the tabs are built.
        initNewsFragment()

        syncLoginState()
        initBannerGuide()
        initHotNoticeController()
        initBroadsList()
        initTabs()
        applyProgressColors()

        viewModel.loadTextBroadcasts()
    }

    private fun initHotNoticeController() {

        // Two click listeners are passed. The first loads a score for the notice's course. The
        // second loads its detail and content; openHotNotice handles noticeDetail updates.
        hotNoticeController = HotNoticeBanner(
            requireContext(),
            binding?.itemMarketRiseCount,
            binding?.modeMoneyRecyclerView,
            object : HotNoticeClickListener<HotNoticeBean> {
                override fun onItemClick(hotNoticeBean: HotNoticeBean, view: View) {

                    val workId = hotNoticeBean.courseId
                    // A missing courseId falls back to 1 here, but to -1 in the second listener.
                    viewModel.loadScore(workId ?: 1)
                }

            },
            object : HotNoticeClickListener<HotNoticeBean> {
                override fun onItemClick(hotNoticeBean: HotNoticeBean, view: View) {
                    val workId = hotNoticeBean.courseId
                    viewModel.loadNoticeDetail(hotNoticeBean, workId ?: -1)
                    // courseId is passed as text, and a null id is sent as an empty string.
                    viewModel.loadContent(hotNoticeBean.courseId?.toString() ?: "")

                }

            })

    }

    /**
     * Nested scrolling is off, so the list moves with its scrolling parent. Rows start from the
     * view model's cache before any fresh data arrives.
     */
    private fun initBroadsList() {
        binding?.moneyRecyclerView?.isNestedScrollingEnabled = false
        binding?.moneyRecyclerView?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        broadsAdapter = createBroadsAdapter(viewModel.readTextBroadcastCache(requireContext()))

        val dividerColor = ViewUtils.getColor(requireContext(), R.attr.theme_key_separator_line)
        // The divider is 1 dp in the theme separator colour, which is 3 px at density 3.
        val divider = LineItemDecoration(dividerColor, ViewUtils.dp2px(requireContext(), 1f))
        binding?.moneyRecyclerView?.addItemDecoration(divider)

        broadsAdapter?.setOnItemClickListener { _, _, position, _ ->
            onBroadsItemClick(position)
        }

        binding?.moneyRecyclerView?.adapter = broadsAdapter
        // The whole broadcast section is hidden without sy_wzbb. The same code gates refreshBroads
        // and openBroadsDetail.
        binding?.detailDataLayout?.visibility = if (isFeatureEnabled("sy_wzbb")) View.VISIBLE else View.GONE
    }

    /**
     * When getItem gives null, a new empty TextBroadsBean is passed, so openBroadsDetail still
     * runs its feature check and denial prompt.
     */
    private fun onBroadsItemClick(position: Int) {
        val bean = broadsAdapter?.getItem(position)
        openBroadsDetail(bean ?: TextBroadsBean())
    }

    /**
     * Binds each row in the adapter's callback. Every findViewById uses !!, so item_text_broads
     * must contain all ten IDs, or binding a row throws.
     */
    private fun createBroadsAdapter(list: List<TextBroadsBean>): FooterListAdapter<TextBroadsBean> {
        return FooterListAdapter(requireContext(), R.layout.item_text_broads, list.toMutableList()) { view, bean, _ ->
            val nameView = view.findViewById<TextView>(R.id.text_broads_name)!!
            val dateView = view.findViewById<TextView>(R.id.text_broads_date)!!
            val contentView = view.findViewById<ReplaceHtmlTextView>(R.id.text_broads_content)!!
            val headLayout = view.findViewById<View>(R.id.text_broads_head_layout)!!
            val headView = view.findViewById<ImageView>(R.id.text_broads_head)!!
            val expandText = view.findViewById<TextView>(R.id.text_broads_expand)!!
            val expandCheckBox = view.findViewById<CheckBox>(R.id.expand_check_box)!!
            val expandLayout = view.findViewById<View>(R.id.expand_layout)!!
            val labelNameCardView = view.findViewById<CardView>(R.id.label_name_card_view)!!
            val labelNameText = view.findViewById<TextView>(R.id.label_name_text)!!

            nameView.text = bean.author?.name ?: "--"
            // customDate wins unless it is null or empty. Then publishedAt is used, and a missing
            // publishedAt gives getDate an empty string.
            val date = if (bean.customDate.isNullOrEmpty()) {
                bean.publishedAt ?: ""
            } else {
                bean.customDate ?: ""
            }
            dateView.text = bean.getDate(date)
            val content = bean.content
            // The content is parsed from HTML, trimmed of trailing newlines and set with
            // LinkMovementMethod so its links respond to taps. The view's resulting text is then
            // trimmed again.
            contentView.setParsedText(viewModel.trimTrailingNewlines(ViewUtils.fromHtml(content ?: "")), true)
            contentView.movementMethod = android.text.method.LinkMovementMethod.getInstance()
            contentView.text = viewModel.trimTrailingNewlines(contentView.text)
            ImageLoader.loadImage(
                requireContext(),
                bean.author?.userAvatar ?: "",
                headView,
                R.mipmap.ic_default_avatar
            )
            expandText.text = getString(R.string.text_broads_expand)
            if (!bean.labelName.isNullOrEmpty()) {
                labelNameCardView.visibility = View.VISIBLE
                labelNameText.text = bean.labelName
            } else {
                labelNameCardView.visibility = View.GONE
            }
            // 1000 lines means expanded, 1 line means collapsed
            expandCheckBox.setOnCheckedChangeListener { _, isChecked ->
                contentView.maxLines = if (isChecked) 1000 else 1
            }
            // Tapping the row flips the checkbox, whose listener sets maxLines. maxLines is also
            // set here from the new checked state, so a collapsed row shows one line.
            expandLayout.setOnClickListener {
                expandCheckBox.isChecked = !expandCheckBox.isChecked
                contentView.maxLines = if (expandCheckBox.isChecked) 1000 else 1
            }
            // Tapping the author area opens the same detail page as a row click.
            headLayout.setOnClickListener {
                openBroadsDetail(bean)
            }
        }
    }

    /**
     * The carousel's page callback keeps the indicator in step and tells the view model which page
     * is selected.
     */
    private fun initBannerGuide() {

        bannerCarousel = MenuPagerAdapterHolder(
            requireContext(),
            binding.homePagerTabView,
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    binding?.homePagerTabViewPlayer?.setCurrentIndex(position)
                    viewModel.onScoreIgnored(position)
                }
            }
        )
        val guideView = binding?.homePagerTabViewPlayer
        // The indicator count comes from the carousel, or 0 when the carousel is null, and the
        // indicator starts at page 0.
        guideView?.setPageAndCount(
            bannerCarousel?.getPageCount() ?: 0,
            0
        )
        guideView?.setCurrentIndex(0)
        val guideColor = ViewUtils.getColor(requireContext(), R.attr.theme_guide_color)
        val mainGuideColor = ViewUtils.getColor(requireContext(), R.attr.theme_main_guide_color)
        guideView?.setColors(mainGuideColor, guideColor)

    }

    /**
     * Recolours the seek bar's progress layer with the view model's level colours. The bar is
     * disabled, so it only shows the progress set by onProgressChanged.
     */
    private fun applyProgressColors() {
        val drawable = binding?.pageCardSwipeHorizontalSeekBar?.progressDrawable as? LayerDrawable
        if (drawable != null) {
            for (i in 0 until drawable.numberOfLayers) {
                val id = drawable.getId(i)
                // Only the layer with android.R.id.progress is changed. It must be a ClipDrawable
                // wrapping a GradientDrawable; any other shape is logged and left as it is.
                if (id == android.R.id.progress) {
                    val currentDrawable = drawable.getDrawable(i)
                    if (currentDrawable is ClipDrawable) {
                        val innerDrawable = currentDrawable.drawable
                        if (innerDrawable is GradientDrawable) {
                            innerDrawable.colors = viewModel.getLevelColors()
                            currentDrawable.drawable = innerDrawable
                            drawable.setDrawable(i, currentDrawable)
                        } else {
                            AppLogger.e("SeekBar", "Drawable at index $i is not a GradientDrawable")
                        }
                    } else {
                        AppLogger.e("SeekBar", "Drawable at index $i is not a ClipDrawable")
                    }
                }
            }
        }
        val seekBar = binding?.pageCardSwipeHorizontalSeekBar
        // Disabled so touches cannot move it; progress comes only from scoreValue.
        seekBar?.isEnabled = false
        seekBar?.progressDrawable = drawable
        seekBar?.postInvalidate()
    }

    /**
     * Reloads the hotspot card, reruns the initial data load, then asks each tab to refresh. The
     * spinner stops when a banner, broadcast or hot-notice result calls stopRefreshingLater.
     */
    private fun onRefreshRequested() {
        homeNewsFragment?.refresh()
        launchDataLoad()
        refreshChildFragments()
    }

    private fun onFrameScrollChanged(
        view: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Example: a container of 800 px, content of 2000 px and scrollY 1200 give 1200 + 800 =
        // 2000 >= 2000, so reachedBottom is true. Refresh stays enabled only at scrollY 0.
        val scrollContainerHeight = binding?.playerHeaderLayout?.height ?: 0
        val scrollView = binding?.playerHeaderLayout
        val firstChild = scrollView?.getChildAt(0)
        val contentHeight = firstChild?.height ?: 0
        val reachedTop = scrollY == 0
        val reachedBottom = scrollY + scrollContainerHeight >= contentHeight
        binding?.swipeRefreshLayout?.isEnabled = reachedTop
        // Only visible tabs that implement PageVisibilityListener are told whether the header has
        // reached its end.
        tabFragments.forEach {
            if (it.isVisible && it is PageVisibilityListener) {
                it.onPageVisible(reachedBottom)
            }
        }
    }

    private fun onActionReceived(context: Context?, intent: Intent?) {
        handleIntent(intent)
    }

    private fun syncLoginState() {
        guest = UserSessionStore.getCustomerId(requireContext()) == LoginInfo.currentCustomerId()
    }

    /**
     * When ConfigHandle.isEnabled() is true, the pager, viewMove and tab layout are hidden and no
     * tabs are built. Otherwise titles and fragments are paired by index.
     */
    private fun initTabs() {
        val isShowable = ConfigHandle.isEnabled()

        binding?.vp?.visibility = if (!isShowable) View.VISIBLE else View.GONE

        binding?.viewMove?.visibility = if (!isShowable) View.VISIBLE else View.GONE

        binding?.tabHandRightTabLayout?.visibility = if (!isShowable) View.VISIBLE else View.GONE

        // Set before the early return, so this footer follows no_hxfk in both modes.
        binding?.itemHomeZxhFooterLayout?.visibility =
            if (isFeatureEnabled("no_hxfk")) View.GONE else View.VISIBLE

        if (isShowable) {
            return
        }

        tabFragments = createTabFragments()
        val fragmentTitles = mutableListOf<String>()
        val tabTitles = getTabTitles().toMutableList()

        // With no_qlfp, the tab titled tab_lpgzbd is dropped together with the fragment at the
        // same index. If that title is absent, indexOf gives -1, removeAt throws, and the catch
        // leaves both lists whole.
        if (isFeatureEnabled("no_qlfp")) {
            try {
                val index = tabTitles.indexOf(getString(R.string.tab_lpgzbd))
                tabTitles.removeAt(index)
                tabFragments[index].onDestroyView()
                tabFragments.removeAt(index)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
        for (title in tabTitles) {
            binding?.tabHandRightTabLayout?.run {
                newTab().apply {
                    text = title
                    addTab(this@apply)
                }
            }
            fragmentTitles.add(title)
        }
        tabPagerAdapter = FragmentListPagerAdapter(childFragmentManager, tabFragments)

        tabPagerAdapter?.setTitles(fragmentTitles)

        val sidePager = binding?.vp
        // Keeps every tab page alive offscreen, so switching tabs does not recreate their views.
        sidePager?.offscreenPageLimit = tabFragments.size
        sidePager?.adapter = tabPagerAdapter

        // On each page change, the pager is resized and the new tab is checked against its feature
        // gate, with selectedTab as the tab to fall back to. The show and hide hooks then run for
        // the new position.
        sidePager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                scheduleLayoutAdjust()
                handleTabAction(selectedTab, position)

                notifyTabSelected(position)
            }
        })

        scheduleLayoutAdjust()

        binding?.tabHandRightTabLayout?.setupWithViewPager(binding?.vp)

        // Set last, so getTabTitles and createTabFragments take their firstLoad branches only on
        // later builds. observeData then only hides the hot-notice tip.
        firstLoad = true
    }

    /**
     * Hides every tab, then shows only the one at position. An out-of-range position leaves all
     * tabs hidden, and only BaseFragment2 tabs take part.
     */
    private fun notifyTabSelected(position: Int) {
        for (fragment in tabFragments) {
            (fragment as? BaseFragment2)?.onFragmentHidden2()
        }
        if (position in tabFragments.indices) {
            (tabFragments[position] as? BaseFragment2)?.onFragmentShown2()
        }
    }

    // Sizes the tab pager to fill the screen below the top area
    private fun scheduleLayoutAdjust() {
        // Posted so homeTopLayout has been laid out and has a real height. Example: a 600 px top
        // at density 3 gives 600 + 75 + 258 = 933 px, so on a 2400 px screen the pager gets 1467
        // px.
        binding?.homeTopLayout?.post {
            headerHeight =
                binding.homeTopLayout.height + ViewUtils.dp2px(requireContext(), 25f) + ViewUtils.dp2px(requireContext(), 86f)

            val layoutParams = binding?.vp?.layoutParams
            layoutParams?.height = DisplayUtils.getScreenHeight() - headerHeight
            binding?.vp?.layoutParams = layoutParams
        }
    }

    private fun stopRefreshing() {
        binding?.swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * Tabs 1 and 2 are gated by sy_gg and sy_jx, and any other index is accepted at once. type is
     * the previously selected tab.
     */
    private fun handleTabAction(type: Int, index: Int) {
        if (index == 1) {
            selectTabOnCondition(isFeatureEnabled("sy_gg"), type, index)
        } else if (index == 2) {
            selectTabOnCondition(isFeatureEnabled("sy_jx"), type, index)
        } else {
            selectedTab = index
        }
    }

    /**
     * page_reload.page has its own branch in handleIntent; all the other actions share its else
     * branch.
     */
    private fun getReceiverActions(): Array<String> {
        return arrayOf(
            "dzkj.app.action.OTHERS",
            "dzkj.app.action.CLEAR_DATA",
            "dzkj.app.action.SYNC_TREND_DATA",
            "dzkj.app.action.BETWEEN_CALL_AUCTION_AND_OPEN",
            "dzkj.app.action.IN_CALL_AUCTION",
            "dzkj.app.action.IN_TRADE_TIME",
            "page_reload.page",
        )
    }

    /**
     * Tears down in a set order. The receiver goes first, so no broadcast reaches handleIntent
     * during teardown. Pending refresh posts are removed and the controllers released before
     * binding is cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        actionReceiver?.unregister()
        bannerCarousel?.clearPages()
        bannerCarousel = null
        // Pending refreshes are removed, so no queued refreshRunnable runs
        // against a view that is being destroyed.
        delayHandler.removeCallbacksAndMessages(null)
        bannerController?.release()
        bannerController = null
        hotNoticeController?.release()
        hotNoticeController = null
        binding = null

        clearViewCache()
    }

    /**
     * quitSafely delivers messages already due and drops later ones. The queue is cleared first,
     * so nothing is left to deliver.
     */
    override fun onDestroy() {
        super.onDestroy()
        delayHandler.removeCallbacksAndMessages(null)
        delayThread.quitSafely()
    }

    /**
     * Observers are tied to the fragment's lifecycle (this), not to the view's. The method ends by
     * starting the first background load.
     */
    override fun initData() {
        observeData()

        viewModel.textBroadcasts.observe(this, ::onBroadsUpdated)

        viewModel.scoreValue.observe(this, ::onProgressChanged)

        viewModel.detailText.observe(this, ::onDialogRequested)

        viewModel.errorMessage.observe(this, ::onMessageRequested)

        viewModel.noticeDetail.observe(this, ::openHotNotice)

        viewModel.valvozaToken.observe(this, ::saveToken)

        launchDataLoad()
    }

    /**
     * Outside trading time the loop restarts only when fragmentShown. Clearing the queue first
     * keeps one copy pending, and the first run comes intervalTime (5000 ms) later.
     */
    override fun inOtherTime(context: Context?, marketInfo: MarketInfo?, timestamps: String?) {
        super.inOtherTime(context, marketInfo, timestamps)
        visible = true
        if (fragmentShown) {
            delayHandler.removeCallbacksAndMessages(null)
            delayHandler.postDelayed(refreshRunnable, intervalTime)
            AppLogger.Debug.d("首页", "当前非交易时间")
        }
    }

    /**
     * Only the flag changes here, so a loop already running keeps going.
     */
    override fun inTradeTime(context: Context?, marketInfo: MarketInfo?, timestamps: String?) {
        super.inTradeTime(context, marketInfo, timestamps)
        visible = false
    }

    /**
     * Dispatches on the clicked view's ID; any ID not listed is ignored.
     */
    override fun onClick(sender: View?) {
        when (sender?.id) {
            R.id.search_view -> {
                SearchActivity.start(requireContext())
            }

            R.id.detail_text -> {

                BaseFragmentActivity.start(requireContext(), 74333, Bundle())
            }

            R.id.footer_layout -> {
                // Each web entry has its own feature code. The URL is fetched by key and opened
                // under the given title.
                openWebIfEnabled("sy_wzbb", "textLive", R.string.dh_home_menu_wzbb)
            }

            R.id.title_text -> {
                openWebIfEnabled("sy_dkzb", "liveCourse", R.string.dh_home_menu_dkzb)
            }
        }

    }

    /**
     * notifyIfDenied receives the check result either way. The page opens only when the code is
     * enabled, once ConfigHandle.fetchUrl hands back the URL.
     */
    private fun openWebIfEnabled(enableKey: String, urlKey: String, titleResId: Int) {
        val enabledState = isFeatureEnabled(enableKey)
        PermissionChecker.notifyIfDenied(enabledState, requireContext())

        if (enabledState) {
            ConfigHandle.fetchUrl(urlKey) {
                val title = getString(titleResId)
                DJWebActivity.start(requireContext(), it, title)
            }
        }
    }

    /**
     * When initialFlag is set, any visibility change stops the refresh loop. Becoming visible also
     * sends onFragmentHidden2 to the hotspot card.
     */
    override fun onFragmentVisibilityChanged(isVisible: Boolean) {
        super.onFragmentVisibilityChanged(isVisible)
        if (viewModel.initialFlag) {
            delayHandler.removeCallbacksAndMessages(null)
        }
        if (isVisible) {
            homeNewsFragment?.onFragmentHidden2()
        }
    }

    /**
     * Needs both isShown and levelSet, and the loop restarts only when initialFlag is also set.
     */
    override fun onFragmentShownChanged(isShown: Boolean) {
        super.onFragmentShownChanged(isShown)
        if (isShown && viewModel.levelSet) {
            onFragmentShownLogic()
            if (viewModel.initialFlag) {
                delayHandler.removeCallbacksAndMessages(null)
                delayHandler.postDelayed(refreshRunnable, intervalTime)
            }
        }
    }

    /**
     * A pending article reload (firstLoadFlag, set by handleIntent) refreshes recommendFragment
     * once and clears the flag. The loop is then reposted, and the shown path may clear and post
     * it again.
     */
    override fun onResume() {
        super.onResume()
        if (resumed) {
            if (viewModel.firstLoadFlag) {
                recommendFragment?.refresh()
                viewModel.firstLoadFlag = false
            }
            if (viewModel.initialFlag) {
                delayHandler.removeCallbacksAndMessages(null)
                delayHandler.postDelayed(refreshRunnable, intervalTime)
            }
            onFragmentShownChanged(resumed)
        }
    }

    /**
     * On pause the loop stops only when initialFlag is set, matching the condition onResume uses
     * to start it.
     */
    override fun onPause() {
        super.onPause()
        onFragmentVisibilityChanged(resumed)
        if (viewModel.initialFlag) {
            delayHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * A new Runnable is built on each read. It runs refreshAll, which also fetches the emotion
     * signal that refreshRunnable skips.
     */
    override val runnable: Runnable get() {
        return Runnable {
            refreshAll()
        }
    }

    /**
     * Runs on Dispatchers.IO. It fetches notices, then replays the show hooks for selectedTab and
     * the hotspot card.
     */
    private fun onFragmentShownLogic() {

        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.fetchNotices()
            notifyTabSelected(selectedTab)
            homeNewsFragment?.onFragmentShown2()
        }
    }

    /**
     * 5000 ms, which is also the delay before each refreshRunnable run.
     */
    override val intervalTime: Long get() {
        return 5000
    }

    /**
     * Also 5000 ms; this class only returns the value.
     */
    override val startTime: Long get() {
        return 5000
    }

    private fun refreshAll() {
        refreshBroads()
        viewModel.fetchNotices()
        viewModel.fetchEmotionSignal(requireContext())
    }

    /**
     * Each tab has its own refresh call, and null fields are skipped.
     */
    private fun refreshChildFragments() {
        extraTabFragment?.refresh()
        firstTabFragment?.refreshLatest()
        secondTabFragment?.reloadIfVisible()
        recommendFragment?.refresh()
    }

    /**
     * The steps run in order on Dispatchers.IO. An exception in any step logs its message under
     * the class name and skips the steps after it.
     */
    private fun launchDataLoad() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                viewModel.fetchNotices()
                refreshBroads()
                viewModel.fetchEmotionSignal(requireContext())
                bannerController?.trackBannerClick(1)
                viewModel.loadBanners()
            } catch (e: Exception) {
                AppLogger.e(this.javaClass.simpleName, e.message)
            }
        }
    }

    private fun stopRefreshingLater() {
        post2 { stopRefreshing() }
    }

    /**
     * Does nothing without sy_wzbb. Otherwise it sends the adapter's current items, or null when
     * there is no adapter, to updateTextBroadcasts.
     */
    private fun refreshBroads() {
        if (isFeatureEnabled("sy_wzbb")) {
            viewModel.updateTextBroadcasts(broadsAdapter?.items, 0, 1)
        }
    }

    /**
     * page_reload.page only marks a pending article refresh for onResume. Every other registered
     * action sets visible and updates the arrow icon.
     */
    private fun handleIntent(intent: Intent?) {
        when (intent?.action) {
            "page_reload.page" -> {
                val bundle = intent.extras ?: Bundle()
                val update = bundle.getBoolean("isReload", false)
                val url = bundle.getString("url", "")
                // Both isReload true and url equal to article are needed. Missing extras read as
                // false and as an empty URL.
                if (update && url == "article") {
                    viewModel.firstLoadFlag = true
                }
            }

            else -> {
                if (intent != null) {
                    visible =
                        intent.action == "dzkj.app.action.IN_TRADE_TIME"

                    // The arrow resource is used only when contentReady; otherwise 0 is passed,
                    // and setCompoundDrawablesWithIntrinsicBounds shows no end drawable.
                    val resId = if (viewModel.contentReady) {
                        ViewUtils.getAttrResId(requireContext(), R.attr.theme_key_value_arrow)
                    } else {
                        0
                    }
                    post2 { applyTradeTimeIcon(resId) }
                }
            }
        }
    }

    private fun applyTradeTimeIcon(i: Int) {
        binding?.itemHomeZxhRoleControlTextView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, i, 0)
    }

    /**
     * Every feature gate in this class goes through this one call with a code string.
     */
    private fun isFeatureEnabled(code: String): Boolean {
        return PermissionChecker.hasPermission(requireContext(), code)
    }

    /**
     * runByPermission chooses between two actions based on enabled. The first reselects tab type
     * and keeps it; the second selects tab index, reports it to the view model and keeps it.
     */
    private fun selectTabOnCondition(enabled: Boolean, type: Int, index: Int) {
        PermissionChecker.runByPermission(enabled, requireContext(), {
            binding?.tabHandRightTabLayout?.getTabAt(type)?.select()
            selectedTab = type
        }, {
            binding?.tabHandRightTabLayout?.getTabAt(index)?.select()
            viewModel.onLevelIgnored(index)
            selectedTab = index
        })
    }

    /**
     * Gated by sy_wzbb. The date uses customDate when it is not empty, else publishedAt,
     * reformatted from yyyy-MM-dd HH:mm:ss to yyyy/MM/dd, and any conversion error leaves it
     * empty. The textLive base URL gets &id and &date appended.
     */
    private fun openBroadsDetail(bean: TextBroadsBean) {
        val state = isFeatureEnabled("sy_wzbb")
        PermissionChecker.notifyIfDenied(state, requireContext())
        if (state) {
            val dateStr: String = try {
                DateUtils.convert(
                    bean.customDate?.takeIf { it.isNotEmpty() }
                        ?: bean.publishedAt,
                    "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd"
                )
            } catch (_: Exception) {
                ""
            }
            ConfigHandle.fetchUrl("textLive") {
                val url = "$it&id=${bean.id}&date=$dateStr"
                DJWebActivity.start(requireContext(), url, getString(R.string.dh_home_menu_wzbb))
            }
        }
    }

    /**
     * Must match createTabFragments in count and order for the same firstLoad value.
     */
    private fun getTabTitles(): Array<String> {
        return if (firstLoad) {
            ViewUtils.getStringArray(requireActivity(), R.array.dh_home_bottom_examine)
        } else {
            ViewUtils.getStringArray(requireActivity(), R.array.dh_home_bottom)
        }
    }

    /**
     * Sets up the banner pager and its indicator with two fixed colours; data changes go to
     * onBannerDataChanged.
     */
    private fun initBanner() {

        bannerController = BannerPagerHelper(
            requireContext(),
            this@HomeFragment,
            binding?.homeSwipePager,
            binding?.homePagerGuideBankerView,
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#FFECDD"),
            ResultCallback2<List<BannerInfo>> { it, start, end ->
                onBannerDataChanged(it, start, end)
            }
        )

        // Example at 1080 px wide and density 3: 1080 - 96 = 984 px, with items 270 px wide and 24
        // px gaps.
        val margin = ViewUtils.getScreenRect(requireContext()).width() - ViewUtils.dp2px(requireContext(), 32f)
        val itemWidth = ViewUtils.dp2px(requireContext(), 90f)
        val itemSpace = ViewUtils.dp2px(requireContext(), 8f)
        bannerController?.setSizes(itemSpace, margin, itemWidth)
        bannerController?.setOnBannerClickListener(object : BannerPagerHelper.OnBannerClickListener {
            override fun onBannerClick(v: View, bannerInfo: BannerInfo) {
                // Clicks need sy_sybndj. The action comes from UserLevelHomeMenuProvider, based on
                // the banner and ConfigHandle's mode.
                val state = isFeatureEnabled("sy_sybndj")
                PermissionChecker.notifyIfDenied(state, requireContext())
                if (state) {
                    val action = UserLevelHomeMenuProvider.getBannerConfig(requireContext(), ConfigHandle.isEnabled(), bannerInfo)
                    action.start(requireContext(), bannerInfo, null)
                }
            }
        })
        bannerController?.setup()

    }

    private fun onBannerDataChanged(
        banners: List<BannerInfo>?,
        start: Int,
        count: String?
    ) {
        // A null or empty banner list hides the banner frame, and the spinner is stopped either
        // way.
        binding?.contentFrameLayout?.visibility = if (banners.isNullOrEmpty()) View.GONE else View.VISIBLE
        stopRefreshingLater()
    }

    private var homeNewsFragment: CoreHotspotCardFragment? = null

    /**
     * replace() leaves only this card in news_container. commit() is asynchronous, so the card is
     * not yet attached when this returns.
     */
    private fun initNewsFragment() {
        homeNewsFragment = CoreHotspotCardFragment()
        homeNewsFragment?.let {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.news_container, it)
            transaction.commit()
        }
    }

    private fun openHotNotice(pair: Pair<HotNoticeBean, String?>) {
        // A null URL becomes empty, and a null theme falls back to the live_detail string.
        val url = pair.second ?: ""
        val title = pair.first.theme ?: getString(R.string.live_detail)
        ValvoZaWebActivity.start(requireContext(), url, title)
    }

    private fun saveToken(it: ValvoZaTokenBean) {
        ConfigHandle.saveValvoZaToken(it)
    }

    /**
     * A null list clears the adapter. The recycler and the empty-state text swap visibility
     * depending on whether the list is empty.
     */
    private fun onBroadsUpdated(it: List<TextBroadsBean>?) {
        stopRefreshingLater()
        broadsAdapter?.replaceItems(it ?: arrayListOf())
        val isEmpty = it.isNullOrEmpty()
        binding?.moneyRecyclerView?.visibility = if (!isEmpty) View.VISIBLE else View.GONE
        binding?.dialogSubTextView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    private fun onProgressChanged(it: Int) {
        binding?.pageCardSwipeHorizontalSeekBar?.progress = it
    }

    /**
     * The detail text itself is not shown; the update only closes the loading dialog and fetches
     * notices again.
     */
    private fun onDialogRequested(it: String?) {
        DialogHelper.dismissLoading(requireContext())
        viewModel.fetchNotices()
    }

    private fun onMessageRequested(it: String?) {
        showToast(it)
    }

    /**
     * After the first tab build this only hides the tip. Before it, hot-notice results are
     * observed only when scoreSet is true.
     */
    private fun observeData() {
        if (firstLoad) {
            post2 { hideHotNoticeLayout() }
        } else {
            if (viewModel.scoreSet) {
                viewModel.hotNoticeResult.observe(this) {
                    handleDataResult(it)
                }
            }
        }
    }

    private fun hideHotNoticeLayout() {
        binding?.playerTipTextView?.visibility = View.GONE
    }

    /**
     * The result's data is read as a list of HotNoticeBean and applied through post2, after the
     * spinner is scheduled to stop.
     */
    private fun handleDataResult(it: Result<*>) {
        stopRefreshingLater()
        val data = it.data as List<HotNoticeBean>?
        post2 { applyBroadsList(data) }
    }

    /**
     * A null or empty list shows the waiting layout and hides the count and tip. Otherwise the
     * controller gets the list and those views swap back.
     */
    private fun applyBroadsList(list: List<HotNoticeBean>?) {
        if (list.isNullOrEmpty()) {
            binding?.dialogWaitConstraintLayout?.visibility = View.VISIBLE
            binding?.itemMarketRiseCount?.visibility = View.GONE
            binding?.playerTipTextView?.visibility = View.GONE
        } else {
            hotNoticeController?.setNotices(list)
            binding?.dialogWaitConstraintLayout?.visibility = View.GONE
            binding?.itemMarketRiseCount?.visibility = View.VISIBLE
            binding?.playerTipTextView?.visibility = View.VISIBLE
        }
    }

}
