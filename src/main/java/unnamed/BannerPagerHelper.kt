/*
 * Drives a looping, auto-scrolling banner carousel in a ViewPager with a dot indicator, fed by a
 * BannerViewModel scoped to the fragment. The constructor subscribes to the view model's
 * levelBanners LiveData, and each emission is reported to the callback and then pushed into the
 * adapter. setup() builds that adapter, so it must run before banners arrive, or updates only
 * touch the indicator. trackBannerClick asks the view model to load banners for the stored user's
 * level. release() cancels pending posts and the auto-scroller and drops the adapter.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.cyvivio.app.main.user.bean.BannerInfo
import com.cyvivio.app.main.user.bean.UserInfoBean
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.app.widget.CirclePagerGuideView
import com.cyvivio.app.widget.WrapContentHeightViewPager

/**
 * Banner图片
 */
class BannerPagerHelper(
    private val context: Context,
    private val fragment: Fragment,
    private val viewPager: WrapContentHeightViewPager?,
    private val guideView: CirclePagerGuideView?,
    private val guideSelectedIconRes: Int,
    private val guideIconRes: Int,
    private val callback: ResultCallback2<List<BannerInfo>>?   // 回调结果，为空时 -1 failed, 非空时 0, success
) {
    /**
     * These sizes are read only when setup() builds the adapter, so setSizes must be called before
     * setup to take effect.
     */
    private var pageMargin: Int = ViewUtils.dp2px(context, 8f)
    private var pageWidth: Int = ViewUtils.getScreenSize(context).width() - ViewUtils.dp2px(context, 32f)
    private var pageHeight: Int = ViewUtils.dp2px(context, 130f)
    /**
     * Because ViewModelProvider is keyed on the fragment, helpers created for the same fragment
     * get the same BannerViewModel instance. The init block reads it at once, so the lookup
     * happens during construction.
     */
    private val viewModelLazy: Lazy<BannerViewModel> = lazy {
        ViewModelProvider(fragment).get(BannerViewModel::class.java)
    }
    private var bannerAdapter: ShapedImagePagerAdapter<BannerInfo>? = null

    // 获得viewModel变量
    private val viewModel: BannerViewModel
        get() = viewModelLazy.value

    /**
     * Defers auto-scroll start until after the current update. It is set to null in release, so
     * later posts become no-ops.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())

    init {
        // A null or empty list is reported with code -1 and "failed", and anything else with 0 and
        // "success". The callback runs before updateBanners, so it sees the data before the pager
        // changes.
        viewModel.levelBanners.observe(fragment, Observer { bannerList ->
            // 回调
            callback?.onResult(
                bannerList,
                if (bannerList == null || bannerList.isEmpty()) -1 //failed
                else 0, //success
                if (bannerList == null || bannerList.isEmpty()) "failed" else "success"
            )
            // 更新
            updateBanners(bannerList)
        })
    }

    /**
     * bindBanner reads this at bind time, so a listener set later only affects pages bound
     * afterwards.
     */
    private var clickListener: OnBannerClickListener? = null

    interface OnBannerClickListener {
        fun onBannerClick(view: View, data: BannerInfo)
    }

    fun setup() {
        PrintUtils.debugLog.d("NewBitmapPagerAdapter", "default=[$pageWidth, $pageHeight]")
        // 使用 ShapedImagePagerAdapter 支持自动滚动图片
        bannerAdapter = ShapedImagePagerAdapter<BannerInfo>(
                context,
                pageMargin, pageWidth, pageHeight,
                getUrl = { data, iv -> bindBanner(data, iv) }
            ).apply {
                onPageSelected(R.mipmap.banner_placeholder)
                setAutoScroller(
                    LoopPagerAdapter.AutoScroller("banner",
                        viewPager!!,
                        object : ViewPager.OnPageChangeListener {
                            override fun onPageSelected(position: Int) {
                                // Converts the looped pager position back to a real data index, so
                                // the dots track actual banners.
                                guideView?.setCurrentIndex(this@apply.getLoopPosition(position))
                            }

                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                            }

                            override fun onPageScrollStateChanged(state: Int) {
                            }
                        }))
            }
        viewPager?.adapter = bannerAdapter
        guideView?.setColors(guideIconRes, guideSelectedIconRes)
        guideView?.setVisibility(View.VISIBLE)
    }

    fun release() {
        // This runs before releaseAutoScroller, so a queued startAutoScroll cannot restart
        // scrolling on a released adapter.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        bannerAdapter?.releaseAutoScroller()
        bannerAdapter = null
    }

    /**
     * 按当前用户等级请求Banner
     */
    fun trackBannerClick(position: Int) {

        val userInfo: UserInfoBean? = UserSessionStore.getUserInfo(context)
        // Null when no user is stored; the null level is passed through unchanged.
        val level: Int? = userInfo?.level
        viewModel.loadBannersByLevel(position, level)
    }

    /**
     * 设置间距，宽度，高度
     */
    fun setSizes(marginPX: Int, widthPX: Int, heightPX: Int) {
        // A negative argument keeps the current value, while zero is accepted.
        if (marginPX >= 0)
            pageMargin = marginPX
        if (widthPX >= 0)
            pageWidth = widthPX
        if (heightPX >= 0)
            pageHeight = heightPX
    }

    /**
     * 可以为图片设置点击事件
     */
    fun setOnBannerClickListener(listener: OnBannerClickListener) {
        clickListener = listener
    }

    /////////////////////////////////////////////////////////////////////////////////
    /// internal logic

    /**
     * 处理Banner的更新
     */
    private fun updateBanners(banners: List<BannerInfo>?) {
        if (banners != null && banners.isNotEmpty()) {
            // Inside apply, the unqualified `count` is this local, the real number of banners,
            // while `this.count` is the adapter's own page count.
            val count = banners.size
            bannerAdapter?.apply {
                setDataLooped(banners)
                PrintUtils.debugLog.i("更新广告：" + JsonUtils.toJson(banners))
                if (this.count >= 1) {
                    // Selects item 0 when the adapter holds one page, otherwise item 1.
                    viewPager?.setCurrentItem(if (this.count == 1) 0 else 1)
                }
                // With several banners, for example 3, the indicator gets 3 dots at index 0 and
                // the pager goes to item 1. Auto-scroll is posted so it starts after
                // notifyDataSetChanged. A single banner hides the dots and never starts scrolling.
                if (count > 1) {
                    guideView?.setVisibility(View.VISIBLE)
                    guideView?.setPageAndCount(count, 0)
                    guideView?.setCurrentIndex(0)
                    viewPager?.setCurrentItem(1)
                    handler?.post {
                        startAutoScroll(this@apply)
                    }
                } else {
                    guideView?.setVisibility(View.GONE)
                    viewPager?.setCurrentItem(0)
                }
                this.notifyDataSetChanged()
            }
        } else {
            // The adapter keeps its previous data; only the dots are hidden.
            guideView?.setVisibility(View.GONE)
        }
    }

    private fun startAutoScroll(adapter: ShapedImagePagerAdapter<BannerInfo>) {
        adapter.apply {
            // The interval is set to 5000 ms before scrolling starts.
            setAutoScrollInterval(5 * 1000L)
            startAutoScroll()
        }
    }

    /**
     * The adapter calls this per page image, and the result is the image URL. Null data yields an
     * empty string and attaches no click listener.
     */
    private fun bindBanner(data: BannerInfo?, imgForTag: ImageView): String {
        if (data == null)
            return ""

        // 未设置自定义的OnBannerClickListener时，使用默认的分发功能；否则，使用自定义的OnBannerClickListener
        if (clickListener == null)
            imgForTag.setOnClickListener{ view -> onDefaultBannerClick(data, view) }
        else {
            imgForTag.setOnClickListener{ view -> onBannerImageClick(imgForTag, data, view) }
        }

        // 返回图片地址
        return data.imgWhite ?: ""
    }

    private fun onDefaultBannerClick(data: BannerInfo, view: View) {
        // Banners without a link do nothing on click.
        if (!TextUtils.isEmpty(data.link)) {
            DJWebActivity.startWebFragment(context, data.link ?: "", "")
        }
    }

    private fun onBannerImageClick(imgForTag: ImageView, data: BannerInfo, view: View) {
        // Passes imgForTag, the view the listener was attached to, rather than the view argument.
        clickListener?.onBannerClick(imgForTag, data)
    }
}
