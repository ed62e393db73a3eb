/*
 * Shows hot live notices in a horizontal RecyclerView, two cards to a page, with a
 * CirclePagerGuideView dot indicator that follows the page. The constructor stores the views and
 * listeners. Then setupViews builds the adapter, attaches the PageSnapper and sends its page
 * changes to updatePage, which keeps currentPage and the indicator in step. setNotices pads the
 * list to an even length, gives it to the adapter and resizes the indicator. The adapter's bind
 * lambda fills each card and picks one of three bind methods by live status, and card and button
 * taps go to the two listeners given at construction.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.R
import com.cyvivio.app.base.OnItemClickListener
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.base.recycler.GridSpacingDecoration
import com.cyvivio.app.entity.HotNoticeBean
import com.cyvivio.app.widget.CirclePagerGuideView
import com.cyvivio.app.widget.PageSnapper
import com.bumptech.glide.Glide
import kotlin.math.roundToInt

/**
 * Every argument except context may be null, and each use goes through a safe call or null check,
 * so a missing view or listener only turns that part off.
 */
class HotNoticeBanner(
    context: Context,
    pageGuideView: CirclePagerGuideView?,
    recyclerView: RecyclerView?,
    reserveClickListener: OnItemClickListener<HotNoticeBean?>?,
    itemClickListener: OnItemClickListener<HotNoticeBean?>?
) {
    private var pageGuideView: CirclePagerGuideView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: FooterListAdapter<HotNoticeBean?>? = null
    private var reserveListener: OnItemClickListener<HotNoticeBean?>? = null
    private var itemClickListener: OnItemClickListener<HotNoticeBean?>? = null
    private var pageSnapper: PageSnapper? = null
    /**
     * Day of construction in yyyy-MM-dd. bindNotStarted compares each start time's day against it,
     * so it stays fixed for the banner's lifetime.
     */
    private val todayDate: String

    /**
     * Zero-based page last reported by the snapper, or clamped by setNotices.
     */
    private var currentPage = 0

    init {
        this.pageGuideView = pageGuideView
        this.recyclerView = recyclerView
        this.reserveListener = reserveClickListener
        this.itemClickListener = itemClickListener
        // setupViews runs after the fields are assigned because it reads recyclerView and
        // pageGuideView. todayDate can be set after it because the adapter starts empty, so no row
        // binds before setNotices is called.
        setupViews(context)
        this.todayDate =
            DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd")
    }

    private fun createAdapter(context: Context): FooterListAdapter<HotNoticeBean?> {
        // Builds the adapter over an empty list with the hot_notice_item layout. The lambda binds
        // one row from its view, item and position, and a null item is the padding slot that
        // setNotices adds.
        return FooterListAdapter<HotNoticeBean?>(
            context,
            R.layout.hot_notice_item,
            ArrayList<HotNoticeBean?>(),
            { view: View, item: HotNoticeBean?, position: Int ->
                val binding = HotNoticeItemBinding.bind(view)
                val lp = binding.getRoot().getLayoutParams()
                val screenWidth = ViewUtils.getDisplayMetrics(context).widthPixels
                val horizontalMargin = ViewUtils.dpToPx(context, 42f)
                // Each card gets half of the screen width minus 42 dp. For example, a 1080 px
                // screen at density 3 loses 126 px, so each card is (1080 - 126) / 2 = 477 px.
                lp.width = (screenWidth - horizontalMargin) / 2
                if (item == null) {
                    // The padding slot is hidden with GONE, so an odd last page shows a single
                    // card.
                    view.setVisibility(View.GONE)
                } else {
                    view.setVisibility(View.VISIBLE)
                    // A null cover URL loads the placeholder drawable directly, and the same
                    // drawable covers loading and failure.
                    Glide.with(context)
                        .load(item.coverImageUrl ?: R.drawable.rectangle_thumbnail)
                        .placeholder(R.drawable.rectangle_thumbnail)
                        .error(R.drawable.rectangle_thumbnail)
                        .into(binding.ivCover)

                    binding.tvTheme.setText(if (item.theme != null) item.theme else "")
                    val layoutManager = LinearLayoutManager(context)
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
                    binding.avatarList.setLayoutManager(layoutManager)

                    val avatarPath: MutableList<String> =
                        mutableListOf<String>()
                    if (item.noticeCusInfo.isNullOrEmpty()) {
                        binding.tvReservationStatus.setVisibility(View.GONE)
                    } else {
                        binding.tvReservationStatus.setVisibility(View.VISIBLE)
                        val avatarInfo = item.noticeCusInfo!!
                        // Only the first four customers' pictures are kept, and a null picture
                        // becomes an empty string.
                        for (i in avatarInfo.indices) {
                            if (i < 4) {
                                avatarPath.add(avatarInfo.get(i).pic
                                    ?: "")
                            }
                        }
                        // The marker is added whenever four avatars were collected, so exactly
                        // four customers also get it. For example, 6 customers give four paths
                        // plus avatar_more, while 3 customers give three paths and no marker.
                        if (avatarPath.isNotEmpty() && avatarPath.size >= 4) {
                            avatarPath.add("avatar_more")
                        }
                    }
                    binding.avatarList.setAdapter(HomeAvatarAdapter(context, avatarPath))

                    // Any other liveStatus runs no branch and leaves the status views as a
                    // previous bind set them.
                    if (item.liveStatus == 0) {
                        // 未开播
                        bindNotStarted(context, binding, item)
                    } else if (item.liveStatus == 1) {
                        // 开播中
                        bindLiving(context, binding)
                    } else if (item.liveStatus == 2) {
                        // 回放
                        bindPlayback(context, binding, item)
                    }

                    // Cover and card taps both go to dispatchClick with the whole row view, not
                    // the tapped child.
                    binding.ivCover.setOnClickListener(View.OnClickListener { v: View? ->
                        dispatchClick(
                            item,
                            view
                        )
                    })
                    binding.cardView.setOnClickListener(View.OnClickListener { v: View? ->
                        dispatchClick(
                            item,
                            view
                        )
                    })

                    binding.tvMake.setOnClickListener(View.OnClickListener { v: View? ->
                        if (item.reservationStatus != ReservationStatus.NotStartedScheduled.getCode()) {
                            reserveListener?.onItemClick(item, view)
                        } else {
                            ToastUtils.showToast(context, R.string.you_have_made_a_reservation)
                        }
                    })
                }
            }
        )
    }

    private fun setupViews(context: Context) {
        adapter = createAdapter(context)
        pageSnapper = PageSnapper()
        // The snapper's page callbacks feed updatePage, which is the only place where scrolling
        // changes currentPage.
        pageSnapper?.attachTo(recyclerView)
        pageSnapper?.setOnPageChangedListener { page: Int -> this.updatePage(page) }

        val dp6 = ViewUtils.dpToPx(context, 6f)
        val spacingDecoration = GridSpacingDecoration(dp6, 0, dp6, 0)
        recyclerView?.addItemDecoration(spacingDecoration)

        // 排列顺序
        recyclerView?.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        pageSnapper?.start()
        pageSnapper?.setPosition(0)

        recyclerView?.setHorizontalScrollBarEnabled(true)
        recyclerView?.setAdapter(adapter)

        // The indicator's colors come from the current theme's pressColor and colorPrimary
        // attributes.
        val colorPrimary = ViewUtils.getThemeColor(context, R.attr.colorPrimary)
        val pressColor = ViewUtils.getThemeColor(context, R.attr.pressColor)
        pageGuideView?.setColors(pressColor, colorPrimary)
    }

    /**
     * Moves the indicator and records the page that getPageIndex returns and that setNotices
     * clamps.
     */
    private fun updatePage(page: Int) {
        pageGuideView?.setCurrentIndex(page)
        currentPage = page
    }

    /**
     * Status 0 layout: shows the not-started label and start time, hides the right-side status
     * block, and styles the reserve button by reservation code.
     */
    private fun bindNotStarted(
        context: Context,
        binding: HotNoticeItemBinding,
        item: HotNoticeBean
    ) {
        binding.tvLiveStatus.setVisibility(View.VISIBLE)
        binding.tvLiveStatus.setText(context.getString(R.string.di_not_start))
        // tv_reservation_status
        binding.tvReservationStatus.setText(context.getString(R.string.reservation_desc))
        binding.rightLayoutStatusId.setVisibility(View.GONE)
        // 开播时间格式化展示：今天的按当天格式显示时分，不是今天的显示 MM/dd HH:mm
        binding.tvLiveTime.setVisibility(View.VISIBLE)
        var time = ""
        try {
            // If the start timestamp falls on todayDate, the time uses the notice_live_today_time
            // text plus HH:mm, for example 20:30. Any other day uses MM/dd HH:mm. Either result is
            // inserted into live_debut, and any exception falls back to the raw liveTime or an
            // empty string.
            val timeStamp = item.getLiveTimestamp()
            val formattedDate = DateTimeUtils.formatWithPattern(timeStamp, "yyyy-MM-dd")
            time = if (todayDate == formattedDate) {
                String.format(
                    context.getString(R.string.live_debut),
                    DateTimeUtils.formatWithPattern(
                        timeStamp,
                        context.getString(R.string.notice_live_today_time) + " HH:mm"
                    )
                )
            } else {
                String.format(
                    context.getString(R.string.live_debut),
                    DateTimeUtils.formatWithPattern(timeStamp, "MM/dd HH:mm")
                )
            }
        } catch (e: Exception) {
            time = if (item.liveTime != null) item.liveTime!! else ""
        }
        binding.tvLiveTime.setText(time)

        val reservationStatus = item.reservationStatus
        // Codes 0 and 1 show the button with its own icon and text color, and code 2 hides it. Any
        // other code leaves the button as a previous bind set it.
        if (reservationStatus == ReservationStatus.NotStartedNotScheduled.getCode()) {
            // 未来场次，未预约
            binding.tvMake.setVisibility(View.VISIBLE)
            binding.tvMake.setCompoundDrawablesWithIntrinsicBounds(
                ViewUtils.getThemeDrawable(context, R.attr.icon_reservation_status), null, null, null
            )
            binding.tvMake.setTextColor(Color.parseColor("#FFBE172C"))
        } else if (reservationStatus == ReservationStatus.NotStartedScheduled.getCode()) {
            // 未来场次，已预约
            binding.tvMake.setVisibility(View.VISIBLE)
            binding.tvMake.setCompoundDrawablesWithIntrinsicBounds(
                ViewUtils.getThemeDrawable(context, R.attr.icon_reservation_status_done), null, null, null
            )
            binding.tvMake.setTextColor(Color.parseColor("#8C8D97"))
        } else if (reservationStatus == ReservationStatus.NotStartedStopScheduled.getCode()) {
            // 未来场次，停止预约
            binding.tvMake.setVisibility(View.GONE)
        }
    }

    /**
     * Status 1 layout: hides the status label, start time and reserve button, and shows the
     * right-side block with the living mark instead of the playback icon.
     */
    private fun bindLiving(context: Context, binding: HotNoticeItemBinding) {
        binding.tvLiveStatus.setVisibility(View.GONE)
        binding.rightLayoutStatusId.setVisibility(View.VISIBLE)
        binding.livingHeadMarkId.setVisibility(View.VISIBLE)
        binding.ivPlayback.setVisibility(View.GONE)
        binding.tvSubStatus.setText(context.getString(R.string.just_started))
        binding.tvLiveTime.setVisibility(View.GONE)
        binding.tvReservationStatus.setText(context.getString(R.string.notice_watching))
        binding.tvMake.setVisibility(View.GONE)
    }

    /**
     * Status 2 layout: duration and end time each appear only when non-empty. Otherwise their
     * views are hidden, so text left on a reused row view is not shown.
     */
    private fun bindPlayback(
        context: Context,
        binding: HotNoticeItemBinding,
        item: HotNoticeBean
    ) {
        val duration = item.duration
        val hasDuration = duration != null && !duration.isEmpty()
        binding.tvLiveStatus.setVisibility(
            if (hasDuration)
                View.VISIBLE else View.GONE
        )
        if (hasDuration) {
            binding.tvLiveStatus.setText(item.duration)
        }
        binding.rightLayoutStatusId.setVisibility(View.VISIBLE)
        binding.livingHeadMarkId.setVisibility(View.GONE)
        binding.ivPlayback.setVisibility(View.VISIBLE)
        binding.tvSubStatus.setText(context.getString(R.string.finished_broadcast))
        val endTime = item.endTime
        val hasEndTime = endTime != null && !endTime.isEmpty()
        binding.tvLiveTime.setVisibility(
            if (hasEndTime)
                View.VISIBLE else View.GONE
        )
        if (hasEndTime) {
            binding.tvLiveTime.setText(item.endTime)
        }
        binding.tvReservationStatus.setText(context.getString(R.string.finished_broadcast_watched))
        binding.tvMake.setVisibility(View.GONE)
    }

    /**
     * Forwards a card tap with the item and row view. It does nothing when no item listener was
     * given.
     */
    private fun dispatchClick(item: HotNoticeBean?, view: View) {
        if (itemClickListener != null) {
            itemClickListener!!.onItemClick(item, view)
        }
    }

    fun getPageIndex(): Int {
        return currentPage
    }

    /**
     * Drops the reserve listener, the adapter and the snapper. The RecyclerView keeps its own
     * adapter and the item listener stays, and later setNotices calls skip the adapter through its
     * safe call.
     */
    fun release() {
        reserveListener = null
        adapter = null
        pageSnapper = null
    }

    fun setNotices(noticeList: List<HotNoticeBean>) {
        // Pads an odd list with a null so that pages hold two items each. For example, 5 notices
        // become 6 items and three pages, 4 stay 4 and make two pages, and an empty list gives 0
        // pages with currentPage clamped to 0.
        val hotNotices: MutableList<HotNoticeBean?> =
            noticeList.toMutableList<HotNoticeBean?>()
        val noticeNum = hotNotices.size
        val isOdd = noticeNum % 2 != 0
        if (isOdd) {
            // 凑满两项一页
            hotNotices.add(null)
        }

        adapter?.replaceItems(hotNotices)

        pageGuideView?.setVisibility(View.VISIBLE)
        // After padding the size is even, so the division is exact and roundToInt only converts
        // the result.
        val pageCount = (hotNotices.size.toDouble() / 2).roundToInt()
        // currentPage is clamped to the new count when the list changes, so the guide gets an
        // index within it; IndexOutOfBoundsException is only printed.
        if (currentPage >= pageCount) {
            currentPage = maxOf(pageCount - 1, 0)
        }
        try {
            // The count is set before the index, so the index the guide receives lies within the
            // new count.
            pageGuideView?.setPageAndCount(pageCount, getPageIndex())
            pageGuideView?.setCurrentIndex(getPageIndex())
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Reservation codes compared against HotNoticeBean.reservationStatus. Only the first three
     * entries are compared in this class, and the last three all carry code 3.
     */
    enum class ReservationStatus(private val code: Int) {
        NotStartedNotScheduled(0),  // 未开播，未预约
        NotStartedScheduled(1),  // 未开播，已预约
        NotStartedStopScheduled(2),  // 未开播，停止预约
        StartedScheduled(3),  // 开播后，已预约
        StartedStopScheduled(3),  // 开播后，停止预约
        Playback(3);

        fun getCode(): Int {
            return this.code
        }
    }
}
