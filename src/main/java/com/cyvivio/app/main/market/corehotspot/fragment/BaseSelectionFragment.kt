/*
 * Base for selection screens that share one layout: a swipe-refresh area, an app bar, a live
 * market child fragment and a list child fragment. initViews binds the views, attaches the live
 * fragment, then either builds the subclass's list fragment or shows the empty state, depending on
 * a permission check. onUrlChange stores the selected date. If the screen is hidden it passes that
 * date to the live fragment, and if shown it reports user behaviour. Subclasses supply the
 * container ids, list fragment, permission key, behaviour type and stats value.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.base.PlaceholderFragment
import com.cyvivio.app.base.UrlChangeListener
import com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment
import com.cyvivio.app.main.stats.UserBehaviorFactory
import com.cyvivio.app.main.stats.UserBehaviorType
import com.cyvivio.app.main.stats.UserData
import com.cyvivio.util.FunctionPermissionChecker
import com.google.android.material.appbar.AppBarLayout
import unnamed.HomeListFragment
import unnamed.Logger
import unnamed.MarketLiveFragment
import unnamed.ViewUtils2
import unnamed.parseDateInPattern
import unnamed.setCommonChangeHeaderTitleListener

/**
 * The fragment is its own app bar offset listener and URL change listener.
 */
abstract class BaseSelectionFragment<T : Any> : BaseFragment(), AppBarLayout.OnOffsetChangedListener,
    UrlChangeListener {
    /**
     * Set only in onUrlChange; once it is non-empty, each visibility change sends a report.
     */
    protected var date: String? = null
        private set
    /**
     * The JVM accessors are renamed to getSelectionTitle and setSelectionTitle.
     */
    @get:JvmName("getSelectionTitle")
    @set:JvmName("setSelectionTitle")
    protected var title: String? = null
    /**
     * Holds the list child fragment; it is null before loadData runs, when the permission is
     * denied, and after the view is destroyed.
     */
    protected var adapter: AbsStockQuoteFragment<T>? = null

    private var contentFragment: MarketLiveFragment? = null
    protected var isDataLoaded = false
    protected var swipeRefresh: SwipeRefreshLayout? = null
        private set
    private var appBar: AppBarLayout? = null
    protected var contentLayout: LinearLayout? = null
        private set
    private var emptyView: View? = null
    private var emptyImage: ImageView? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Once this is null, onRefresh stops the refresh indicator right away.
        this.adapter = null
    }

    override fun initViews(view: View?) {
        swipeRefresh = view?.findViewById(R.id.swipe_layout)
        appBar = view?.findViewById(R.id.app_bar)
        contentLayout = view?.findViewById(R.id.layout_index_content)
        emptyView = view?.findViewById(R.id.layout_empty)
        emptyImage = view?.findViewById(R.id.iv_empty_image)
        swipeRefresh?.setOnRefreshListener(this)

        // The live fragment is attached before the list is built, and the listeners are set up
        // last.
        attachContentFragment()
        loadOrShowEmpty()
        setupViews()
    }

    private fun attachContentFragment() {
        contentFragment = MarketLiveFragment.createDefault(true, false)
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(
            getFragmentContainerId(),
            contentFragment ?: PlaceholderFragment()
        )
        transaction.commit()
    }

    protected abstract fun getFragmentContainerId(): Int
    protected abstract fun getAdapterContainerId(): Int
    protected open fun loadData() {
        // Each call builds a new list fragment, which replaces whatever is in the list container.
        val contentAdapter = createAdapter()
        adapter = contentAdapter
        val adapterTransaction = childFragmentManager.beginTransaction()
        adapterTransaction.replace(getAdapterContainerId(), contentAdapter)
        adapterTransaction.commit()
        contentAdapter.isPageResumed
        contentLayout?.let {
            // Header title changes need no extra handling here
            contentAdapter.setCommonChangeHeaderTitleListener(it, 0, it.top) { _, _ -> }
        }
    }

    protected open fun showEmpty() {
        // layout_empty and the content are hidden, and only the empty image is shown.
        emptyView?.visibility = View.GONE
        contentLayout?.visibility = View.GONE
        emptyImage?.visibility = View.VISIBLE
        emptyImage?.setImageResource(R.drawable.background_empty_normal)
    }

    private fun setupViews() {
        appBar?.addOnOffsetChangedListener(this)
        val colorPrimary = ViewUtils2.resolveThemeColor(context, R.attr.colorPrimary)
        swipeRefresh?.setColorSchemeColors(colorPrimary)
    }

    private fun loadOrShowEmpty() {
        val context = requireContext()
        // When the subclass's function is disabled, no list fragment is created and adapter stays
        // null.
        if (FunctionPermissionChecker.isFunctionEnabled(context, getPermission())) {
            loadData()
        } else {
            showEmpty()
        }
    }

    abstract fun createAdapter(): AbsStockQuoteFragment<T>

    abstract fun getPermission(): String

    override fun onRefresh() {
        // The indicator is stopped here only when no list fragment exists; otherwise it is left as
        // it is.
        if (adapter == null) {
            swipeRefresh?.isRefreshing = false
        }
    }

    override fun onUrlChange(date: String) {
        // Changes that arrive while the fragment is not resumed are dropped, so date keeps its old
        // value.
        if (!resumed) return
        isDataLoaded = true
        this.date = date
        if (!fragmentShown) {
            // The date string is parsed with the yyyyMMdd pattern before it reaches the live
            // fragment.
            contentFragment?.setSelectedTime(parseDateInPattern(date, "yyyyMMdd"))
        }
        if (fragmentShown) {
            reportOperation()
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Refresh works only when the offset is exactly 0, that is, when the app bar is fully
        // expanded.
        swipeRefresh?.isEnabled = verticalOffset == 0
    }

    override fun onFragmentShownChanged(isShown: Boolean) {
        super.onFragmentShownChanged(isShown)
        // Reports on both showing and hiding, as long as a date has been received.
        if (!date.isNullOrEmpty()) {
            reportOperation()
        }
    }

    abstract fun getBehaviorType(): UserBehaviorType

    private fun reportOperation() {
        val applicationContext = requireContext().applicationContext
        // Uses the application context and wraps getStatsValue in UserData; the log line calls
        // getStatsValue a second time.
        UserBehaviorFactory.create(applicationContext, getBehaviorType())
            .statistics(UserData(getStatsValue()))
        Logger.d("操作上报", "${getBehaviorType()} ${getStatsValue()}")
    }

    abstract fun getStatsValue(): String
}
