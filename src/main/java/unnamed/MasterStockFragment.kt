/*
 * Shows a banner pager above three child fragments for live, market and optional lists, inside an
 * app bar with swipe-to-refresh. initViews binds the layout and builds the banner adapter, and
 * initData observes the view model's levelBanners, which drives showBanners. loadData creates the
 * child fragments once and then requests banners; onRefresh and visibility changes are forwarded
 * to the children. Banner auto-scroll follows onPause and onResume only after banners have been
 * shown.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.cyvivio.app.base.LazyLoadFragment
import com.cyvivio.app.base.PlaceholderFragment
import com.cyvivio.app.main.optional.fragment.OptionalFragment
import com.cyvivio.app.main.user.bean.BannerInfo
import com.cyvivio.app.main.user.bean.UserInfoBean
import com.cyvivio.util.FunctionPermissionChecker
import com.cyvivio.util.H5UrlManager
import com.google.android.material.appbar.AppBarLayout

/**
 * 顶部轮播图，下方承载直播、市场与列表子 Fragment 的页面
 */
class MasterStockFragment : LazyLoadFragment(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Set only in onFragmentShownChanged when the adapter is empty; until then banners are
     * requested with a null level.
     */
    private var userInfo: UserInfoBean? = null

    //banner
    private var bannerAdapter: ShapedImagePagerAdapter<BannerInfo>? = null
    /**
     * Lazy because requireContext needs an attached fragment; the value is computed on first use
     * in setupBanner.
     */
    private val bannerHeight: Int by lazy {
        ViewUtils.dp2px(requireContext(), 100f)
    }
    //加载完fragment第一次才去加载数据
    private var initialized = false
    private var stockFragment: MarketLiveFragment? = null
    private var marketFragment: MasterStockFragment2? = null
    private var optionalFragment: OptionalFragment? = null

    // 列表功能是否开通
    private var hq2Enabled = false

    //banner区域是否可见
    private var bannerShown = false

    // 下次显示时是否刷新权限
    private var needsRefresh = false

    /**
     * ViewModelFactory supplies the view model, which is scoped to this fragment.
     */
    private val viewModel: MasterStockViewModel by viewModels {
        ViewModelFactory()
    }

    private var binding: PagerGuideBinding? = null

    /**
     * Null or empty input hides the banner group and leaves the adapter untouched.
     */
    private fun showBanners(bannerInfos: List<BannerInfo>?) {
        binding?.group?.visibility =
            if (bannerInfos.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (bannerInfos.isNullOrEmpty()) return
        val total = bannerInfos.size
        bannerAdapter?.apply {
            setDataLooped(bannerInfos)
            binding?.apply {
                // A single-page adapter starts at item 0; otherwise item 1 is selected, the same
                // position set again below for several banners.
                if (count >= 1) {
                    viewPager.currentItem = if (count == 1) 0 else 1
                }
                // total counts banners, not adapter pages. Example: 3 banners give a 3-page
                // indicator at index 0, offscreenPageLimit 3, and auto-scroll every 5000 ms.
                if (total > 1) {
                    guideView.visibility = View.VISIBLE
                    guideView.setPageAndCount(total, 0)
                    guideView.setCurrentIndex(0)
                    viewPager.apply {
                        offscreenPageLimit = bannerInfos.size
                        currentItem = 1
                    }
                    post2 {
                        setAutoScrollInterval(AUTO_INTERVAL)
                        startAutoScroll()
                    }
                } else {
                    guideView.visibility = View.GONE
                    viewPager.currentItem = 0
                }
            }
            notifyDataSetChanged()
            // Only after this flag is set do onPause and onResume stop and restart auto-scroll.
            bannerShown = true
        }
    }

    // 设置列表fragment
    private fun setupOptionalFragment() {
        // The permission is read on every call; replace rather than add keeps repeated calls from
        // stacking list fragments in the frame.
        hq2Enabled = FunctionPermissionChecker.isFunctionEnabled(requireContext(), "dsxg_lsyx")
        if (hq2Enabled) {
            OptionalFragment().also {
                optionalFragment = it
                childFragmentManager.beginTransaction().replace(R.id.frame_optional, it).commit()
            }
        }
        binding?.frame?.visibility = if (hq2Enabled) View.VISIBLE else View.GONE
    }

    private fun setupBanner() {
        try {
            // Banner image width is the screen width minus 32dp, paired with the fixed
            // bannerHeight.
            val actualWidth = ViewUtils.getScreenRect(requireContext()).width() - ViewUtils.dp2px(requireContext(), 32f)
            val adapter = ShapedImagePagerAdapter<BannerInfo>(requireContext()
                , ViewUtils.dp2px(requireContext(), 8f)
                , actualWidth
                , bannerHeight
                , ImageView.ScaleType.FIT_XY){ bannerInfo, imageView ->
                bannerInfo?.let { info ->
                    imageView.setOnClickListener {
                        // Clicking a banner builds its config and starts it, finishing the host
                        // activity from the completion callback.
                        UserLevelHomeMenuProvider.getBannerConfig(requireContext(), H5UrlManager.isFeatureEnabled(), info
                        ).also {
                            it.start(requireContext(), info) {
                                requireActivity().finish()
                            }
                        }
                    }
                    return@ShapedImagePagerAdapter info.imgWhite ?: ""
                } ?: ""
            }.also {
                bannerAdapter = it
            }
            binding?.apply {
                viewPager.apply {
                    adapter.onPageSelected(R.drawable.store_select)
                    adapter.setAutoScroller(
                        LoopPagerAdapter.AutoScroller(
                            "banner", this, object : ViewPager.OnPageChangeListener {
                                override fun onPageScrolled(
                                    position: Int,
                                    positionOffset: Float,
                                    positionOffsetPixels: Int
                                ) {
                                }

                                // Maps the pager position back to the banner index so the
                                // indicator follows the looped pages.
                                override fun onPageSelected(position: Int) {
                                    guideView.setCurrentIndex(
                                        adapter.getLoopPosition(
                                            position
                                        )
                                    )
                                }

                                override fun onPageScrollStateChanged(state: Int) {
                                }
                            })
                    )
                    // The adapter is attached only after its auto scroller has been configured.
                    this.adapter = bannerAdapter
                }
                val checkColor = ViewUtils.getThemeColor(requireContext(), R.attr.blue)
                val uncheckColor = ViewUtils.getThemeColor(requireContext(),
                    R.attr.gray)
                guideView.setColors(uncheckColor, checkColor)
                guideView.visibility = View.VISIBLE
            }
        } catch (npe: NullPointerException) {
            AppLogger.d("DhMasterStockFragment", npe)
        }

    }

    override fun getLayoutId() = R.layout.pager_guide

    /**
     * The first call creates and adds the child fragments; every call, first or not, requests
     * banners again.
     */
    override fun loadData() {
        if (!initialized) {
            // 首次进入该页面创建 Live Fragment 和 Market Fragment
            initialized = true
            stockFragment = MarketLiveFragment.create(true,
                false, HomeListFragment::class.java)
            marketFragment = MasterStockFragment2.newInstance()
            childFragmentManager.beginTransaction().apply {
                add(R.id.frame_stock, stockFragment ?: PlaceholderFragment())
                add(R.id.frame_market, marketFragment ?: PlaceholderFragment())
            }.commit()

            // The fragment itself serves as the refresh listener, with onRefresh below handling
            // pulls.
            binding?.swipeRefresh?.setOnRefreshListener(this)
            //列表fragment设置
            setupOptionalFragment()
            // 首次切到市场 Fragment
            marketFragment?.onFragmentShown2()
        }

        viewModel.loadBannersByLevel(6, userInfo?.level)
    }

    /**
     * The auto scroller is released and child references cleared before super; binding is cleared
     * last.
     */
    override fun onDestroyView() {
        bannerAdapter?.releaseAutoScroller()
        bannerAdapter = null
        optionalFragment = null
        marketFragment = null
        stockFragment = null
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        if (bannerShown) {
            bannerAdapter?.stopAutoScroll()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (bannerShown) {
            bannerAdapter?.startAutoScroll()
        }
    }

    /**
     * Observation uses the fragment as lifecycle owner, so banner updates stop after it is
     * destroyed.
     */
    override fun initData() {
        super.initData()
        with(viewModel) {
            levelBanners.observe(this@MasterStockFragment) {
                showBanners(it)
            }
        }
    }

    /**
     * binding must be assigned before setupBanner, which reads it.
     */
    override fun initViews(rootView: View?) {
        binding = PagerGuideBinding.bind(rootView ?: requireView()).apply {
            swipeRefresh?.setColorSchemeColors(ViewUtils.getThemeColor(requireContext(), R.attr.red))
            appBar?.addOnOffsetChangedListener(this@MasterStockFragment)
        }
        setupBanner()
    }

    /**
     * The spinner is dismissed at once rather than after the reloads finish.
     */
    override fun onRefresh() {
        binding?.swipeRefresh?.isRefreshing = false
        marketFragment?.syncQuoteFragment()
        marketFragment?.syncStatsFragment()
        viewModel.loadBannersByLevel(6, userInfo?.level)

        // The optional fragment exists only when the list feature is enabled.
        if(hq2Enabled) {
            optionalFragment?.onRefresh()
        }
        stockFragment?.onRefresh()
    }

    /**
     * Swipe-to-refresh works only when the app bar is fully expanded, at offset 0, so pulls do not
     * compete with collapsing.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        binding?.swipeRefresh?.isEnabled = verticalOffset == 0
    }

    override fun onFragmentVisibilityChanged(isVisible: Boolean) {
        super.onFragmentVisibilityChanged(isVisible)
        stockFragment?.onFragmentHidden2()
        marketFragment?.onFragmentHidden2()
        optionalFragment?.onFragmentHidden2()
    }

    override fun onFragmentShownChanged(isVisible: Boolean) {
        super.onFragmentShownChanged(isVisible)
        stockFragment?.onFragmentShown2()
        marketFragment?.onFragmentShown2()
        optionalFragment?.onFragmentShown2()
        // When bannerAdapter is null, count is null and no reload happens; otherwise user info is
        // refreshed first so the level passed is current.
        if (isVisible && bannerAdapter?.count == 0) {
            // 可见时候获取banner数据
            userInfo = UserSessionStore.getUserInfo(requireContext())
            viewModel.loadBannersByLevel(6, userInfo?.level)
        }
        if (needsRefresh) {
            marketFragment?.refreshPermission()
            setupOptionalFragment()
            needsRefresh = false
        }
    }

    /**
     * Auto-scroll interval in milliseconds, 5000 ms being 5 seconds.
     */
    private val AUTO_INTERVAL = 5000L
}
