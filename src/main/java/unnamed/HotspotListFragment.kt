/*
 * Shows a shared view model's today-hotspot list as a swipeable pager with two hotspot cards side
 * by side on each page and a dot indicator below. initData observes
 * cycleViewModel.todayHotspotLiveData and requests a load. Each emitted value goes through
 * onTodayHotspotChanged into applyTodayHotspot, which regroups the list with buildPairs, feeds the
 * adapter created in initViews and resizes the indicator, or shows the no-data label when the list
 * is missing or empty. The adapter builds each page through createPairLayout and
 * createHotspotView, which read the hotspotType stored by the latest update. A boolean argument
 * set by newInstance turns on tuyere mode, which changes the header, shows the update time and
 * adds observers for the latest and market dates.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.cyvivio.ViewIds
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.BaseFragmentActivity
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.entity.Hotspot
import com.cyvivio.app.main.api.entity.TodayHotspot
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.widget.CirclePagerGuideView
import com.cyvivio.util.TextUtils2

class HotspotListFragment : BaseFragment2() {
    /**
     * Created in initViews, then released and cleared in onDestroyView; the null-safe calls do
     * nothing outside that window.
     */
    private var pagerAdapter: LoopPagerAdapter<Pair<Hotspot?, Hotspot?>>? = null
    /**
     * Format of the incoming in_time and firstDateTime strings; the next two patterns are the
     * output formats, chosen by hotspotType.
     */
    private val dateTimePattern = "yyyy-MM-dd HH:mm:ss"
    private val timePattern = "HH:mm"
    private val slashDateTimePattern = "yyyy/MM/dd HH:mm"
    /**
     * Set by each non-empty update. 0 shows date plus time, 1 shows only the time, and any other
     * value, null included, clears the update label.
     */
    private var hotspotType: Int? = 0
    private var pairList: MutableList<Pair<Hotspot?, Hotspot?>> = ArrayList()
    /**
     * Read from the "arg" argument in readArguments; initData and initViews branch on it, so it
     * must be set before they run.
     */
    private var tuyereMode = false

    /**
     * Obtained through the activity's provider, so it is the activity-scoped instance; only its
     * dateText is observed here, and only in tuyere mode.
     */
    private val marketViewModel: BigMarketLiveViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BigMarketLiveViewModel::class.java)
    }
    /**
     * Also activity-scoped, built by the factory that ViewModelFactoryCreator supplies.
     */
    private val cycleViewModel: EmotionalCycleViewModel by activityViewModels(ViewModelFactoryCreator)

    @SuppressLint("SetTextI18n", "InflateParams")
    private fun createHotspotView(hotspot: Hotspot): View {
        // Inflated with a null parent; createPairLayout assigns the layout params afterwards.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.view_hotspot_tab_item, null)
        val ll_hotspot_item = view.findViewById<ConstraintLayout>(R.id.ll_hotspot_item)!!
        val ll_block = view.findViewById<ConstraintLayout>(R.id.ll_block)!!
        val tv_block_name = view.findViewById<TextView>(R.id.tv_block_name)!!
        val tv_plate_rise = view.findViewById<TextView>(R.id.tv_plate_rise)!!
        val tv_stock_name = view.findViewById<TextView>(R.id.tv_stock_name)!!
        val tv_stock_rr = view.findViewById<TextView>(R.id.tv_stock_rr)!!
        val market_icon = view.findViewById<ImageView>(R.id.market_icon)!!
        val label_update_time = view.findViewById<TextView>(R.id.label_update_time)!!
        val ll_update_time = view.findViewById<RelativeLayout>(R.id.ll_update_time)!!
        val tv_latest_time = view.findViewById<TextView>(R.id.tv_latest_time)!!

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ll_hotspot_item.outlineSpotShadowColor = Color.parseColor("#EEEEEE")
        }

        tv_block_name.text = hotspot.block_name
        // A missing block_rr counts as zero for the background, so it gets the gray one, while the
        // text is formatted from NaN.
        val blockRr = hotspot.block_rr ?: 0.0
        tv_plate_rise.text = NumberFormatter.formatFixedAlt(hotspot.block_rr ?: Double.NaN, 2)
        if (blockRr > 0.0) {
            tv_plate_rise.background = ViewUtils.getDrawable(requireContext(), R.drawable.bg_c_red_1753_half)
        } else if (blockRr < 0.0) {
            tv_plate_rise.background = ViewUtils.getDrawable(requireContext(), R.drawable.bg_c_green_1751_half)
        } else {
            tv_plate_rise.background = ViewUtils.getDrawable(requireContext(), R.drawable.bg_c_gray_1757_half2)
        }
        tv_stock_name.text = hotspot.stock_name

        // A null stock_rr becomes 0.0 and, because zero takes the >= branch, is colored red just
        // like a rise.
        val stockRr = hotspot.stock_rr ?: 0.0
        tv_stock_rr.text = NumberFormatter.formatFixed(hotspot.stock_rr ?: Double.NaN, 2)
        if (stockRr >= 0.0) {
            tv_stock_rr.setTextColor(ViewUtils.getAttrColor(requireContext(), R.attr.app_primary_red))
        } else {
            tv_stock_rr.setTextColor(ViewUtils.getAttrColor(requireContext(), R.attr.app_primary_green))
        }

        // With type 0 the dateTimePattern strings are rewritten as a slash date with hours and
        // minutes; with type 1 only hours and minutes remain. Both are followed by the minute
        // note. The else branch leaves tv_latest_time at its layout text.
        when (hotspotType) {
            0 -> {
                label_update_time.text = "${DateTimeUtils.reformatDate(hotspot.in_time ?: "", dateTimePattern, slashDateTimePattern)} ${getString(R.string.minute_note)}"
                tv_latest_time.text = "${DateTimeUtils.reformatDate(hotspot.firstDateTime ?: "", dateTimePattern, slashDateTimePattern)} ${getString(R.string.minute_note)}"
            }
            1 -> {
                label_update_time.text = "${DateTimeUtils.reformatDate(hotspot.in_time ?: "", dateTimePattern, timePattern)} ${getString(R.string.minute_note)}"
                tv_latest_time.text = "${DateTimeUtils.reformatDate(hotspot.firstDateTime ?: "", dateTimePattern, timePattern)} ${getString(R.string.minute_note)}"
            }
            else -> {
                label_update_time.text = ""
            }
        }

        val cmTag = hotspot.stock_cm_tag
        // The icon is shown only when stock_cm_tag is exactly 20; null or any other value hides
        // it.
        if (cmTag != null && cmTag == 20) {
            market_icon.visibility = View.VISIBLE
            market_icon.setImageDrawable(ViewUtils.getAttrDrawable(requireContext(), R.attr.cm_market_icon))
        } else {
            market_icon.visibility = View.GONE
        }

        ll_update_time.visibility = if (hotspot.firstDateTime.isNullOrEmpty()) View.GONE else View.VISIBLE

        // A tap on the block area opens the block, and a tap anywhere else on the card opens the
        // stock. A missing market or code falls back to 0 or an empty string.
        ll_block.setOnClickListener {
            openBlockDetail(hotspot)
        }
        view.setOnClickListener {
            openStockDetail(hotspot)
        }
        return view
    }

    private fun openBlockDetail(hotspot: Hotspot) {
        StockDetailActivity.start(requireContext(), BaseStock(hotspot.block_market ?: 0, hotspot.block_code ?: ""))
    }

    private fun openStockDetail(hotspot: Hotspot) {
        StockDetailActivity.start(requireContext(), BaseStock(hotspot.stock_mid ?: 0, hotspot.stock_code ?: ""))
    }

    private fun createPairLayout(pair: Pair<Hotspot?, Hotspot?>): View {
        val container = RelativeLayout(requireContext())
        // Each card gets half the screen width less 20dp. For example, a 1080px-wide screen at
        // density 3 gives 540 - 60 = 480px per card.
        val w = ViewUtils.getScreenRect(requireContext()).width() / 2 - ViewUtils.dp2px(requireContext(), 20.0f)
        // Either slot may be null; for the last pair of an odd-length list only the left card is
        // added and the right half stays empty.
        pair.first?.let { first ->
            val params = RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            createHotspotView(first).apply { layoutParams = params }.also { container.addView(it) }
        }
        pair.second?.let { second ->
            val params = RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            createHotspotView(second).apply { layoutParams = params }.also { container.addView(it) }
        }
        return container
    }

    private fun onTodayHotspotChanged(hotspot: TodayHotspot?) {
        // The page is read before the update is handed to post2, so applyTodayHotspot receives the
        // page the user was on when the data arrived.
        val oldIndex = requireView().findViewById<ViewPager>(ViewIds.view_pager)!!.currentItem
        post2(Runnable { applyTodayHotspot(hotspot, oldIndex) })
    }

    private fun applyTodayHotspot(hotspot: TodayHotspot?, oldIndex: Int) {
        // A null update, a null list and an empty list all land here. The pager, indicator and
        // data-source label are hidden and the no-data label is shown, while pairList and the
        // adapter keep their previous data.
        if (hotspot == null || hotspot.dataList == null || hotspot.dataList?.isEmpty() == true) {
            requireView().findViewById<ViewPager>(ViewIds.view_pager)!!.visibility = View.GONE
            requireView().findViewById<CirclePagerGuideView>(ViewIds.guide_view)!!.visibility = View.GONE
            val label_data_source = requireView().findViewById<TextView>(ViewIds.tv_today_no_data)!!
            label_data_source.visibility = View.GONE
            val label_no_data = requireView().findViewById<TextView>(ViewIds.tv_no_data)!!
            label_no_data.visibility = View.VISIBLE
        } else {
            hotspotType = hotspot.type ?: 0
            // In tuyere mode the data-source label is left as is; otherwise it is hidden for type
            // 1 and shown for any other type.
            if (!tuyereMode) {
                val label_data_source = requireView().findViewById<TextView>(ViewIds.tv_today_no_data)!!
                label_data_source.visibility = if (hotspotType == 1) View.GONE else View.VISIBLE
            }
            pairList = buildPairs(hotspot.dataList).toMutableList()
            pagerAdapter?.setData(pairList)
            requireView().findViewById<ViewPager>(ViewIds.view_pager)!!.apply {
                // Lets the pager keep as many pages off screen as there are pairs.
                offscreenPageLimit = pairList.size
                // Keeps the user's page across refreshes unless the list shrank past it; for
                // example, old index 3 with 2 pairs resets to 0.
                currentItem = if (oldIndex >= pairList.size) 0 else oldIndex
            }
            requireView().findViewById<CirclePagerGuideView>(ViewIds.guide_view)!!.apply {
                visibility = View.VISIBLE
                // The dot count is set before the current index, so the index is placed within the
                // new count.
                setPageAndCount(pairList.size, 0)
                setCurrentIndex(requireView().findViewById<ViewPager>(ViewIds.view_pager)!!.currentItem)
            }
            requireView().findViewById<ViewPager>(ViewIds.view_pager)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.tv_no_data)!!.visibility = View.GONE
        }
    }

    private fun onLatestDateChanged(date: String?) { showUpdateTime(date ?: "") }

    /**
     * Any change of the market date starts the same history load that initData requests.
     */
    private fun onMarketDateChanged(date: String?) { cycleViewModel.loadHotspotHistory() }

    private fun onTuyereHeaderClick(view: View) {
        BaseFragmentActivity.start(requireContext(), 78000, Bundle())
    }

    private fun showUpdateTime(date: String) {
        // The date fills the placeholder of the home_notice_update_time format string; a null date
        // shows as an empty string.
        val target = String.format(getString(R.string.home_notice_update_time), date)
        requireView().findViewById<TextView>(ViewIds.tv_update_time)!!.text = target
    }

    // Groups the hotspots two per page; the second slot is null for an odd last item.
    private fun buildPairs(items: List<Hotspot>): List<Pair<Hotspot?, Hotspot?>> {
        val pairs = ArrayList<Pair<Hotspot?, Hotspot?>>()
        // chunked(2) never yields an empty chunk, so first is always set. Five hotspots give three
        // pairs, the last being (fifth, null), and an empty list gives none.
        items.chunked(2).forEach { chunk ->
            val first = if (chunk.isNotEmpty()) chunk[0] else null
            val second = if (chunk.size >= 2) chunk[1] else null
            pairs.add(Pair(first, second))
        }
        return pairs
    }

    override fun getLayoutId(): Int = R.layout.hotspot_list_fragment

    override fun initData() {
        // Today's hotspots are always observed and loaded. The date observers are set only in
        // tuyere mode.
        cycleViewModel.todayHotspotLiveData.observe(this, Observer { data -> onTodayHotspotChanged(data) })
        if (tuyereMode) {
            cycleViewModel.latestDateLiveData.observe(this, Observer { date -> onLatestDateChanged(date) })
            marketViewModel.dateText.observe(this, Observer { date -> onMarketDateChanged(date) })
        }
        // Requested on every initData call, whether or not tuyere mode is on.
        cycleViewModel.loadHotspotHistory()
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(v: View?) {
        if (tuyereMode) {
            requireView().findViewById<TextView>(ViewIds.tv_hotspot_title)!!.text = getString(R.string.news_hotspot_title1)
            requireView().findViewById<TextView>(ViewIds.tv_tuyere_strongest)!!.visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.tv_update_time)!!.visibility = View.VISIBLE
        }
        // Pages are built on demand from the adapter's items, which applyTodayHotspot replaces
        // through setData.
        pagerAdapter = object : LoopPagerAdapter<Pair<Hotspot?, Hotspot?>>() {
            override fun createView(position: Int): View {
                return createPairLayout(getItems()[position])
            }
        }
        requireView().findViewById<ViewPager>(ViewIds.view_pager)!!.apply {
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // Keeps the indicator in step with swipes; applyTodayHotspot sets it directly when
                // the page is changed in code.
                override fun onPageSelected(position: Int) {
                    requireView().findViewById<CirclePagerGuideView>(ViewIds.guide_view)!!.setCurrentIndex(position)
                }
            })
            adapter = pagerAdapter
        }
        val primaryColor = ViewUtils.getAttrColor(requireContext(), R.attr.app_primary_color)
        val secondaryColor = ViewUtils.getAttrColor(requireContext(), R.attr.app_secondary_color)
        requireView().findViewById<CirclePagerGuideView>(ViewIds.guide_view)!!.apply {
            setColors(secondaryColor, primaryColor)
        }
        requireView().findViewById<TextView>(ViewIds.tv_tuyere_strongest)!!.setOnClickListener { view ->
            onTuyereHeaderClick(view)
        }
    }

    override fun readArguments(args: Bundle?) {
        super.readArguments(args)
        args?.let {
            // A missing key leaves tuyere mode off, and a null Bundle leaves the field at its
            // default of false.
            tuyereMode = it.getBoolean("arg", false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the adapter's auto scroller before the adapter is dropped, since a new adapter
        // is created with the next view.
        pagerAdapter?.releaseAutoScroller()
        pagerAdapter = null
    }

    companion object {
        /**
         * The flag is stored under "arg", the key readArguments reads back.
         */
        fun newInstance(isTuyere: Boolean): HotspotListFragment {
            return HotspotListFragment().apply {
                arguments = Bundle().apply { putBoolean("arg", isTuyere) }
            }
        }
    }
}
