/*
 * Shows the watchlist screen: a row of group tabs above a view switcher that holds an empty-state
 * page (OptionalFragment) and a quote list (OptionalQuoteFragment). Groups come from
 * OptionalGroupManager's cache or from viewModel.refresh and reach onGroupsLoaded; requestGroups
 * then rebuilds the tabs, and selecting a tab asks the view model to sort and load that group.
 * Results return through resultLiveData to onDataLoaded or onFailed, which show the list or the
 * empty state. Showing the list also subscribes pushHelper to the listed symbols, whose pushes
 * feed updateStockList. Tabs store group ids in their tags, and selectedGroupIndex, sortField and
 * sortOrder are state shared by every reload path: broadcasts, EventBus events, sorting, paging
 * and lifecycle callbacks.
 */
package com.cyvivio.app.main.optional.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.ListEventListener
import com.cyvivio.app.main.market.block.ui.OptionalQuoteFragment
import com.cyvivio.app.main.market.quotation.CleanDataBroadcastReceiver
import com.cyvivio.app.main.market.quotation.CleanDataListener
import com.cyvivio.app.main.market.quotation.EmptyQuotePushListener
import com.cyvivio.app.main.market.quotation.SamplingDispatcher
import com.cyvivio.app.main.market.quotation.Subscription
import com.cyvivio.app.main.market.quotation.SymbolMark
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.util.LoadingStateView
import com.cyvivio.app.main.market.util.PushHelper
import com.cyvivio.app.main.optional.activity.OptionalEditActivity
import com.cyvivio.app.main.optional.entity.AddGroupResult
import com.cyvivio.app.main.optional.entity.NewOptionalGroup
import com.cyvivio.app.main.optional.entity.OptionalBean
import com.cyvivio.app.main.optional.widget.OptionalGroupPopup
import com.cyvivio.app.main.search.activity.SearchActivity
import com.cyvivio.app.widget.UnderlineTextView
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import com.cyvivio.util.H5UrlManager

import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.SortParams
import net.valvarex.toolkit.common.IntPairTag

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.BaseLoadable
import unnamed.ErrorCodeMapper
import unnamed.GroupIdProvider
import unnamed.NumberFormats
import unnamed.OptionalCallback
import unnamed.OptionalDataListener
import unnamed.OptionalGroupManager
import unnamed.OptionalViewModel
import unnamed.ReceiverRegistration
import unnamed.SortListener
import unnamed.ThreadUtils
import unnamed.UserSessionStore
import unnamed.ViewClickListener
import unnamed.ViewUtils

/**
 * Implements the list, loader, sort, broadcast and click callbacks itself, so each of them leads
 * into the same tab-selection and reload methods below.
 */
class OptionalFragment2 : BaseFragment2(), View.OnClickListener, GroupIdProvider,
        ViewClickListener, OptionalDataListener, ReceiverRegistration.Listener, SortListener,
        ListEventListener {
    /**
     * Read from the arguments; loadCachedGroups does nothing while this is false, and
     * onFragmentShownChanged sets it on the first show so groups then load.
     */
    private var needRequestData: Boolean = false
    /**
     * Kept so the add-group result callback and the cancel button can dismiss the dialog they did
     * not create.
     */
    private var groupDialog: AlertDialog? = null
    private var viewSwitcher: ViewSwitcher? = null
    private var searchView: TextView? = null
    private var stockListFragment: OptionalQuoteFragment? = null
    private var groupPageFragment: OptionalFragment? = null
    private var loadingHelper: LoadingStateView? = null
    private var groupTabLayout: LinearLayout? = null
    private var groupScrollView: HorizontalScrollView? = null
    /**
     * Used both as a child index into groupTabLayout and as an index for
     * OptionalGroupManager.service.getGroupIdAt, so the two orders must match; every group-list
     * change resets it to 0.
     */
    private var selectedGroupIndex: Int = 0
    private var anchorView: View? = null
    private var pushHelper: PushHelper? = null
    /**
     * The only active quote subscription; updatePushSymbols removes it before subscribing a
     * replacement.
     */
    private var quotePusher: Subscription? = null
    private var cleanDataReceiver: CleanDataBroadcastReceiver? = null
    /**
     * Assigned in initViews; onDestroyView checks isInitialized so a view destroyed earlier does
     * not throw.
     */
    private lateinit var permissionHelper: ReceiverRegistration
    /**
     * Set by onLoading when the selected group starts loading and cleared by setStockList; if it
     * is still set when the fragment is shown again, that triggers a reload.
     */
    private var needRefresh: Boolean = false

    private val viewModel: OptionalViewModel by lazy {
        ViewModelProvider(this).get(OptionalViewModel::class.java)
    }

    private var sortField: String = Field.name2.field
    /**
     * "N" is the value onSort treats as unranked, which reloads from the remote sort instead of
     * ranking locally.
     */
    private var sortOrder: String = "N"

    /**
     * The view-level teardown in onDestroyView also disconnects pushHelper; here the view model's
     * group state is cleared as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        pushHelper?.disconnect()
        viewModel.clearGroups()
    }

    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        // A null bundle or a missing key gives false, which defers group loading to the first
        // show.
        needRequestData = bundle?.getBoolean("need_request_data") ?: false
    }

    override fun onLoading(groupId: Int) {
        // Loading events for any group other than the selected one are ignored.
        if (OptionalGroupManager.service.getGroupIdAt(selectedGroupIndex) == groupId) {
            markNeedRefresh()
        }
    }

    @Synchronized
    override fun setLoading(loading: Boolean) {
        super.setLoading(loading)
        pushHelper?.setAutoRefresh(loading)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (::permissionHelper.isInitialized) permissionHelper.unregister()
        // Unregisters only when both the activity and the receiver exist.
        mActivity?.let { activity -> cleanDataReceiver?.let { AppUtils.unregisterReceiver(activity, it) } }
        pushHelper?.disconnect()
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_optional2
    }

    /**
     * Switches to child 0 (the group page), hides search and clears the list; the group page shows
     * its content only for group id 0 or the default group. If there are no tabs, getGroupId
     * returns 0, so the content is shown.
     */
    fun showEmptyState() {
        post2 {
            loadingHelper?.showSuccess()
            viewSwitcher?.setDisplayedChild(0)
            searchView?.visibility = View.INVISIBLE
            stockListFragment?.onUpdateEmptyList("empty optional.")
            stockListFragment?.hideRefreshing()
            groupPageFragment?.enableSearchMode()
            groupPageFragment?.setContentVisible(
                    (getGroupId() == 0) || (OptionalGroupManager.service.getDefaultGroupId() == getGroupId())
            )
        }
    }

    fun markNeedRefresh() {
        needRefresh = true
    }

    fun setStockList(list: List<OptionalBean>, scrollToTop: Boolean) {
        // Copies the list before deferring with post2, so changes the caller makes afterwards do
        // not reach the displayed rows.
        val beanList: MutableList<OptionalBean> = mutableListOf()
        beanList.addAll(list)
        post2 {
            needRefresh = false
            loadingHelper?.showSuccess()
            viewSwitcher?.setDisplayedChild(1)
            searchView?.visibility = View.VISIBLE
            stockListFragment?.hideRefreshing()
            // scrollToTop is passed on as the string "true" or "false".
            stockListFragment?.onUpdateDataList(beanList, 0, "$scrollToTop")
            groupPageFragment?.enableLoginMode()
            // Subscribes to the SymbolMark items now in the adapter, which is why this runs after
            // onUpdateDataList.
            updatePushSymbols(stockListFragment?.getAdapterItems()?.filterIsInstance<SymbolMark>() ?: emptyList())
            // Last step, so the loading flag and auto-refresh are cleared only once the new rows
            // and subscription are in place.
            setLoading(false)
        }
    }

    override fun onViewClick(refreshLayout: View) {
        reloadOptionalData()
    }

    override fun onPause() {
        super.onPause()
        pushHelper?.pauseQuote()
        viewModel.clearGroups()
        AppLogger.debugLog.d("OptionalFragment", "onPause()")
    }

    override fun onResume() {
        // Runs before super.onResume, so the paused flag set by the base class is still the value
        // from before resuming.
        if (paused) reloadOptionalData()
        super.onResume()
        pushHelper?.resumeQuote()
        AppLogger.debugLog.d("OptionalFragment", "onResume() $fragmentShown")
    }

    override fun onStart() {
        super.onStart()
        pushHelper?.startQuote()
        AppLogger.debugLog.i("OptionalFragment", "onStart()")
    }

    override fun onStop() {
        super.onStop()
        pushHelper?.stopQuote()
    }

    /**
     * Results for a group that is no longer selected are dropped; the copy keeps the displayed
     * list independent of the view model's list.
     */
    override fun onDataLoaded(groupId: Int, list: List<OptionalBean>, scrollToTop: Boolean) {
        if (OptionalGroupManager.service.getGroupIdAt(selectedGroupIndex) == groupId) {
            val cloneList = mutableListOf<OptionalBean>()
            cloneList.addAll(list)
            setStockList(cloneList, scrollToTop)
        }
    }

    /**
     * Reads the Int tag of the selected tab. It returns 0 whenever that fails, e.g. with no tabs
     * getChildAt(0) is null, the cast throws and 0 comes back.
     */
    override fun getGroupId(): Int {
        return try {
            groupTabLayout!!.getChildAt(selectedGroupIndex).tag as Int
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    override fun initData() {
        // Wires the observers and the group load first, then shows the loading state until data or
        // an empty result arrives.
        observeViewModel(null)
        loadingHelper?.showLoading()
    }

    fun observeViewModel(zc: BaseLoadable?) {
        val sessionCode = UserSessionStore.getSessionCode(requireContext())
        AppLogger.debugLog.d("OptionalFragment", "sessionCode==>>$sessionCode")
        // Observers use the fragment as lifecycle owner. The triple is (groupId, list,
        // scrollToTop), and an empty list is treated as a failure, which shows the empty state.
        viewModel.resultLiveData.observe(this, Observer {

            it.let { (a, b, c) ->

                if (b.isEmpty()) {
                    this.onFailed(a)
                } else {
                    this.onDataLoaded(a, b, c)
                }

            }
        })
        // Quote snapshots from the view model go straight to the list without the loading or
        // visibility checks of updateStockList.
        viewModel.beansLiveData.observe(this, Observer {
            stockListFragment?.pushQuotes(it)
        })

        viewModel.currentPageLiveData.observe(this, Observer {
            onLoading(it)
        })

        // Only an explicit true ends paging; null or false leaves the list unchanged.
        viewModel.noMoreLiveData.observe(this, Observer {
            it?.let { no ->
                if (no) {
                    stockListFragment?.setLoading(false)
                    stockListFragment?.refreshEmptyList()
                }
            }
        })

        // onGroupsLoaded rebuilds the tabs whatever resultCode and errorMessage say.
        viewModel.setSession(sessionCode, object : OptionalCallback {
            override fun onGroupsLoaded(groups: MutableList<NewOptionalGroup>, resultCode: Int, errorMessage: String?) {
                requestGroups(groups)
            }

            override fun onAddGroupResult(groupName: String, group: AddGroupResult?, resultCode: Int, errorMessage: String?) {
                post2 {
                    // Success needs both a non-null group and code 0; on failure the dialog stays
                    // open and the server message, or a fallback string, is shown.
                    if (group != null && resultCode == 0) {
                        showToastRes(R.string.optional_group_add_success)
                        groupDialog?.dismiss()
                        groupDialog = null
                    } else {
                        showToast(errorMessage ?: ViewUtils.getString(requireContext(), R.string.optional_group_add_failed))
                    }
                }
            }
        })
        // Loads groups only if needRequestData was set from the arguments; otherwise the first
        // show does it.
        loadCachedGroups()
    }


    override fun initViews(view: View) {
        anchorView = view.findViewById(R.id.anchor_view)
        searchView = view.findViewById(R.id.ll_optional_group_tabs_search)
        viewSwitcher = view.findViewById(R.id.fragment_viewswitcher)
        // The loading view drives viewSwitcher, so showSuccess and the displayed child are set
        // together by the callers above.
        loadingHelper =
                LoadingStateView(viewSwitcher, view.findViewById(R.id.fragment_loading_tv))
        loadingHelper?.setErrorTextRes(R.string.connect_err)
        loadingHelper?.setLoadingTextRes(R.string.msg_loading)

        groupTabLayout = view.findViewById(R.id.ll_optional_group_tabs)
        groupScrollView = view.findViewById(R.id.hsv_optional_group_tabs)

        val groupTabAddLayout: LinearLayout = view.findViewById(R.id.ll_optional_group_tabs_add)!!

        view.findViewById<View>(R.id.ll_optional_group_tabs_edit)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.ll_optional_group_tabs_more)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.iv_optional_group_tabs_add)!!.setOnClickListener(this)

        viewSwitcher?.setDisplayedChild(0)
        searchView?.visibility = View.INVISIBLE
        searchView?.setOnClickListener(this)
        searchView?.isFocusable = false
        // New child fragments are created on each view creation; commit is asynchronous, so they
        // are not attached yet when this method returns.
        groupPageFragment = OptionalFragment()
        stockListFragment = OptionalQuoteFragment()

        val childFragmentManager: FragmentManager = childFragmentManager
        val beginTransaction: FragmentTransaction = childFragmentManager.beginTransaction()
        beginTransaction.add(R.id.fragment_container_group_page, groupPageFragment!!)
        beginTransaction.add(R.id.fragment_container_stock_list, stockListFragment!!)
        beginTransaction.commit()

        // Connected once per view; onStart, onStop, onPause and onResume then start, stop, pause
        // and resume its quotes, and onDestroyView disconnects it.
        pushHelper = PushHelper("optionals", 1)
        pushHelper!!.connect()
        // The receiver is registered for its own action list and unregistered in onDestroyView.
        cleanDataReceiver = CleanDataBroadcastReceiver(createMarketCallback())
        cleanDataReceiver?.let { AppUtils.registerReceiver(mActivity, it, *it.actions) }
        permissionHelper = ReceiverRegistration.register(
                requireContext(), this, *ErrorCodeMapper.permissions
        )
        // When blocked, the overlay is shown and its search button still opens search for the
        // current group id.
        if (H5UrlManager.isBlocked()) {
            view.findViewById<View>(R.id.fragment_optional_block_view)!!.visibility = View.VISIBLE
            view.findViewById<View>(R.id.fragment_optional_block_search)!!.setOnClickListener {
                SearchActivity.startFromOptional(mActivity, getGroupId())
            }
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        // Takes the id from the service's group order, while getGroupId reads the tab tag; both
        // rely on selectedGroupIndex.
        val groupId = OptionalGroupManager.service.getGroupIdAt(selectedGroupIndex)
        when (id) {
            R.id.iv_optional_group_tabs_add -> showAddGroupDialog()
            R.id.ll_optional_group_tabs_edit -> OptionalEditActivity.start(mActivity, groupId)
            R.id.ll_optional_group_tabs_search -> SearchActivity.startFromOptional(
                    mActivity, groupId
            )
            R.id.ll_optional_group_tabs_more -> {
                val optionalGroupPopup = OptionalGroupPopup()
                // The popup lists the service's groups, and the picked view's tag is parsed as a
                // tab index.
                optionalGroupPopup.show(
                        requireContext(), anchorView
                        ?: requireView(), groupId, OptionalGroupManager.service.getGroups()
                ) { view ->
                    val index = NumberFormats.parseInt(view.tag.toString())
                    // The pick is applied only when the tab strip is absent or not GONE.
                    if (groupScrollView == null || groupScrollView!!.visibility != View.GONE) {
                        selectGroupTab(null, index)
                        scrollToGroupTab(index)
                    }
                }
            }
        }
    }

    override fun onListRefresh() {
        // Resets the list's title bar before the reload, whose request also resets the sort.
        stockListFragment?.resetTitleBar()
        reloadOptionalData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: IntPairTag) {
        // Only events whose first value is 2 matter: push stops, selection returns to the first
        // tab, and the session code is re-read before the groups are fetched again.
        if (event.first == 2) {
            pushHelper?.stopPush()
            selectedGroupIndex = 0
            viewModel.refreshSession(UserSessionStore.getSessionCode(requireContext()))
            viewModel.refresh()
            AppLogger.debugLog.d("OptionalFragment", "登录成功，更新分组！")
        }
    }

    override fun onMore(begin: Int) {
        // begin is the offset the list asks to load from, applied to the currently selected group.
        viewModel.loadMore(getGroupId(), begin)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // "arg" carries a group id; -1 when absent.
        val arg = intent.getIntExtra("arg", -1)
        if (TextUtils.equals(action, "action.ADD_OPTIONAL_GROUP")) { // 添加分组
            val group = OptionalGroupManager.service.getGroup(arg)
            // Appends a tab for the new group, but rebuildGroupTabs below then recreates every tab
            // from the service's list with the first tab selected.
            group?.let { addGroupTab(it, groupTabLayout?.childCount ?: 0) }
            selectedGroupIndex = 0
            rebuildGroupTabs(OptionalGroupManager.service.getGroups())
            reloadOnChange()
        } else if (TextUtils.equals(action, "action.DELETE_OPTIONAL_GROUP")) { // 删除分组
val deletedGroupTab = findGroupTab(arg)
            if (deletedGroupTab != null) {
// If the deleted tab was the underlined (selected) one, the first tab is selected before the
// removal.
if (deletedGroupTab.isUnderlineVisible) {
                    if ((groupTabLayout?.childCount ?: 0) > 0) {
val firstGroupTab = groupTabLayout?.getChildAt(0) as? UnderlineTextView
                        firstGroupTab?.setUnderlineVisible(true)
                        selectGroupTab(firstGroupTab, 0)
                    }
                }
                groupTabLayout?.removeView(deletedGroupTab)
                // Removal shifts later tabs left, so each click listener is rebound with its new
                // position.
                rebindTabClicks()
            }
            // Whatever the tab changes above, the tabs are rebuilt from the service's groups and
            // data reloaded.
            selectedGroupIndex = 0
            rebuildGroupTabs(OptionalGroupManager.service.getGroups())
            reloadOnChange()
        } else if (TextUtils.equals(action, "action.MOVE_OPTIONAL_GROUP")) {
val fromIndex = intent.getIntExtra("from", -1)
            val toIndex = intent.getIntExtra("to", -1)
            // from and to are tab positions; -1 when the extras are missing.
            moveGroupTab(fromIndex, toIndex)
            rebindTabClicks()
            selectedGroupIndex = 0
            rebuildGroupTabs(OptionalGroupManager.service.getGroups())
            reloadOnChange()
        } else if (TextUtils.equals(action, "action.RENAME_OPTIONAL_GROUP")) {
// A rename changes only the tab text; no data is reloaded.
val newGroupName = intent.getStringExtra("object")
            val groupTab = findGroupTab(intent.getIntExtra("arg", -1))
            groupTab?.text = newGroupName
        } else if (TextUtils.equals(action, "action.ADD_OPTIONAL_STOCKS")) {
            // Stock changes refresh only when arg is the current group or not positive (see
            // refreshGroupQuotes).
            refreshGroupQuotes(arg)
        } else if (TextUtils.equals(action, "action.DELETE_OPTIONAL_STOCKS")) {
            refreshGroupQuotes(arg)
        } else if (TextUtils.equals(action, "action.TOP_OPTIONAL_STOCKS")) {
            refreshGroupQuotes(arg)
        } else if (TextUtils.equals(action, "action.MOVE_OPTIONAL_STOCKS")) {
            refreshGroupQuotes(arg)
        } else if (TextUtils.equals(action, "action.MOVE_GROUP_OPTIONAL_STOCKS")) {
            // Moving stocks between groups touches two groups, so the source ("arg") and target
            // ("arg1") are both checked.
            val arg1 = intent.getIntExtra("arg1", -1)
            refreshGroupQuotes(arg)
            refreshGroupQuotes(arg1)
        }
    }

    /**
     * The sort code becomes a field name in both branches, and sortField/sortOrder are stored so
     * later sortPreview and sortRemote calls reuse them.
     */
    override fun onSort(desc: Boolean, sortValue: String, sortType: Int) {
        sortValue.let {
            if (it != "N") {
                val groupId = getGroupId()
                val sortParam =
                        SortParams(null, desc, 0, viewModel.getGroupSize(groupId))
                sortField = QuoteFieldUtils.fieldNameByCode(sortType)
                sortOrder = it
                viewModel.rankSymbols(groupId, sortField, sortParam)
            } else {
                sortField = QuoteFieldUtils.fieldNameByCode(sortType)
                sortOrder = it
                reloadOptionalData()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only an OK result from the edit screen reloads; a cancel leaves the list unchanged.
        if (requestCode == OptionalEditActivity.REQCODE_OPTIONAL_EDIT && resultCode == Activity.RESULT_OK) {
            reloadOnChange()
            AppLogger.debugLog.d("OptionalFragment", "编辑自选完成，刷新自选。")
        }
    }

    override fun onFailed(groupId: Int) {
        // Like onDataLoaded, failures for a non-selected group are ignored.
        if (OptionalGroupManager.service.getGroupIdAt(selectedGroupIndex) == groupId) {
            this.showEmptyState()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Pairs with the unregister in onDetach, so the fragment receives EventBus events only
        // while attached.
        EventBus.getDefault().register(this)
    }

    override fun onFragmentVisibilityChanged(hidden: Boolean) {
        super.onFragmentVisibilityChanged(hidden)
        AppLogger.debugLog.d(
                "OptionalFragment", "onFragmentHidden() >>" + OptionalFragment2::class.java.getSimpleName()
        )
        // Called whatever the value of hidden; only the list's hide dispatch depends on it.
        pushHelper?.onFragmentHidden()
        if (hidden) {
            stockListFragment?.dispatchHide()
        }
        // Drops pending posted work, then clears the view model's group state.
        handler?.removeCallbacksAndMessages(null)
        viewModel.clearGroups()
    }

    override fun onFragmentShownChanged(shown: Boolean) {
        super.onFragmentShownChanged(shown)
        AppLogger.debugLog.d(
                "OptionalFragment", "onFragmentShown()>>" + OptionalFragment2::class.java.getSimpleName()
        )

        pushHelper?.onFragmentShown()

        if (shown) {
            stockListFragment?.dispatchShow()
        }

        // First show: marks data as needed and loads cached groups. Later shows refetch groups
        // only when no tabs exist and the view model holds a non-null empty list, and reload if a
        // load was flagged while hidden.
        if (!needRequestData) {
            needRequestData = true
            loadCachedGroups()
        } else {
            if (groupTabLayout?.childCount == 0) {
                val groups = viewModel.groups
                if (groups != null) {
                    if (groups.isEmpty()) {
                        viewModel.refresh()
                    }
                }
            }

            if (needRefresh) {
                reloadOptionalData()
            }
        }

        // Sent on every show change, after the data checks.
        AppUtils.sendBroadcastAction(requireContext(), "Allow ScrollView Intercept")
    }


    /**
     * Pushed quotes are dropped while loading or while the fragment is not shown, so they cannot
     * overwrite a list that is being replaced.
     */
    private fun updateStockList(pushQuotes: MutableList<Symbol>) {
        if (isLoading) return // 加载中不允许更新行情数据
        if (!fragmentShown?: false) return // 隐藏状态时不更新行情数据
        if (stockListFragment == null || isLoading) return
        stockListFragment?.updateQuotes(pushQuotes)
    }

    private fun updatePushSymbols(sQuotes: List<SymbolMark>) {
        // Removes the old subscription first, so at most one symbol set is pushed at a time.
        if (quotePusher != null) pushHelper?.removeSubscription(quotePusher!!)
        pushHelper?.subscribe(createQuotePusher(sQuotes))
    }

    private fun createQuotePusher(sQuotes: List<SymbolMark>): Subscription {
        // Also stores the subscription in quotePusher as a side effect; every pushed list is
        // copied into a mutable list for updateStockList.
        quotePusher = Subscription(sQuotes, 1, object : EmptyQuotePushListener() {
            override fun onQuoteListPush(list: List<Symbol>, requestCode: Int) {
                updateStockList(list.toMutableList())
            }
        })
        return quotePusher as Subscription
    }

    private fun addGroupTab(group: NewOptionalGroup, tabIndex: Int) {
        // The tag holds the Int group id read by getGroupId, findGroupTab and refreshGroupQuotes;
        // a null group name throws here.
        val groupTab = createGroupTab(group.name!!)
        groupTab.tag = group.id
        groupTab.setUnderlineVisible(tabIndex == selectedGroupIndex)
        groupTab.isSelected = tabIndex == selectedGroupIndex
        groupTab.setMinWidth(44)
        // The listener captures tabIndex at creation, so after tabs move or are removed,
        // rebindTabClicks must refresh it.
        groupTab.setOnClickListener {
            selectGroupTab(groupTab, tabIndex)
        }
        groupTabLayout?.addView(groupTab)
    }

    private fun rebuildGroupTabs(groups: List<NewOptionalGroup>) {
        // An empty group list leaves no tabs and selects nothing; otherwise tab 0 is selected,
        // which starts a preview sort for its group.
        groupTabLayout?.removeAllViews()
        if (groups.isNotEmpty()) { // 有新增数据显示到分组中
            groups.forEachIndexed { index, group ->
                addGroupTab(group, index)
            }
            val defaultTab = groupTabLayout?.getChildAt(0) as UnderlineTextView
            defaultTab.setUnderlineVisible(true)
            selectGroupTab(defaultTab, 0)
        }
    }

    private fun createGroupTab(name: String): UnderlineTextView {
        val context = requireContext()
        val textView = UnderlineTextView(context)
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT: width fits the text, height fills the tab
        // row.
        textView.layoutParams = LinearLayout.LayoutParams(-2, -1)
        textView.setStretchMode(0)
        textView.text = name
        textView.setTextSize(15.0f)
        textView.setGravity(Gravity.CENTER)
        textView.isSelected = false
        // 10dp side padding; the underline is 17dp wide and 2dp thick with a 1dp radius, all
        // converted to pixels for this context.
        textView.setPadding(
                ViewUtils.dpToPx(context, 10.0f), 0, ViewUtils.dpToPx(context, 10.0f), 0
        )
        textView.setUnderlineSize(
                ViewUtils.dpToPx(context, 17.0f), ViewUtils.dpToPx(context, 2.0f)
        )
        textView.setStretchMode(2)
        textView.setUnderlineColor(ViewUtils.getColor(requireContext(), R.attr.login_btn_bg))
        textView.setRadius(ViewUtils.dpToPx(context, 1.0f).toFloat())
        textView.setTextColor(ViewUtils.getTextColor(requireContext(), R.color.optional_tab_text_color))
        return textView
    }

    private fun requestGroups(groups: List<NewOptionalGroup>) {
        // Asks for the selected index's data before the tabs exist; the rebuild, posted to the
        // main looper, runs after this call returns even when already on the main thread.
        viewModel.sortRemote(selectedGroupIndex, sortField, sortOrder)
        // 这里在主线程更新 UI
        Handler(Looper.getMainLooper()).post(Runnable {
            AppLogger.debugLog.d("OptionalFragment", "分组结果回包之后创建分组标题>>")
            rebuildGroupTabs(groups)
        })
    }

    /**
     * Gives each tab a listener with its current position; e.g. after a tab moves from 3 to 0, its
     * click selects index 0.
     */
    private fun rebindTabClicks() {
        for (j in 0 until (groupTabLayout?.childCount ?: 0)) {
            val gt = groupTabLayout?.getChildAt(j) as UnderlineTextView
            gt.setOnClickListener {
                selectGroupTab(gt, j)
            }
        }
    }

    /**
     * Linear search by tag; returns null when no tab has that id, and assumes each child is an
     * UnderlineTextView with an Int tag.
     */
    private fun findGroupTab(groupId: Int): UnderlineTextView? {
        val childCount = groupTabLayout?.childCount ?: 0
        for (i in 0 until childCount) {
            val groupTab = groupTabLayout?.getChildAt(i) as UnderlineTextView
            if (groupTab.tag as Int == groupId) {
                return groupTab
            }
        }
        return null
    }

    private fun createMarketCallback(): CleanDataListener {
        // All four market phases lead to the same full reload, and only while the fragment is
        // shown and not paused.
        return object : SamplingDispatcher(2, 8, 8, 8) {
            override fun onAfterCallAuction(context: Context, mi: MarketInfo, serverTime: String) {
                if (fragmentShown && !isPaused) refreshGroupAndStocks()
            }

            override fun onCallAuction(context: Context, mi: MarketInfo, serverTime: String) {
                if (fragmentShown && !isPaused) refreshGroupAndStocks()
            }

            override fun onClean(context: Context, mi: MarketInfo, serverTime: String) {
                if (fragmentShown && !isPaused) refreshGroupAndStocks()
            }

            override fun onTrade(context: Context, mi: MarketInfo, serverTime: String) {
                if (fragmentShown && !isPaused) refreshGroupAndStocks()
            }
        }
    }

    private fun loadCachedGroups() {
        // An empty cache fetches groups remotely, with the result arriving in onGroupsLoaded;
        // otherwise the cached groups go through the same requestGroups path.
        if (!needRequestData) return
        val cachedGroups = OptionalGroupManager.service.getGroups()
        if (cachedGroups.isEmpty()) {
            viewModel.refresh()
        } else {
            AppLogger.debugLog.d("OptionalFragment", "使用缓存的分组数据")
            ThreadUtils.runOnMainThread(Runnable {
                requestGroups(cachedGroups)
            })
        }
    }

    private fun moveGroupTab(from: Int, to: Int) {
        // to counts positions after the removal; e.g. with 4 tabs, moving 1 to 3 leaves 3 tabs,
        // then inserts at 3, the end.
        val movedGroupTab = groupTabLayout?.getChildAt(from) as UnderlineTextView
        groupTabLayout?.removeView(movedGroupTab)
        groupTabLayout?.addView(movedGroupTab, to)
    }

    private fun showAddGroupDialog() {
        val title = ViewUtils.getString(requireContext(), R.string.optional_add_group_title)
        // The returned pair's second value is the dialog; onAddGroupResult reports the create
        // result.
        groupDialog = OptionalGroupManager.service.showNameInputDialog(requireContext(),
                title,
                "",
                false, { t, i, _ ->
            if (i == DialogInterface.BUTTON_POSITIVE) { // 确定
                // An empty name only shows a hint and keeps the dialog open.
                if (TextUtils.isEmpty(t)) {
                    showToastRes(R.string.msg_input_group_name)
                } else {
                    viewModel.createGroup(t!!)
                }
            } else { // 取消
                groupDialog?.dismiss()
                groupDialog = null
            }
        }).second as AlertDialog
    }

    /**
     * Resets every tab's style and resolves whichever of tab or index is missing: a given tab sets
     * tabIndex to its position, and a null tab takes the child at tabIndex. E.g. (null, 2) with 5
     * tabs picks child 2.
     */
    private fun selectGroupTab(tab: UnderlineTextView?, tabIndex: Int) {
        var selectedTab = tab
        var tabIndex = tabIndex
        var groupId: Int
        val count: Int = groupTabLayout?.childCount ?: 0
        for (i in 0 until count) {
            val child: UnderlineTextView = groupTabLayout?.getChildAt(i) as UnderlineTextView
            child.setUnderlineVisible(false)
            child.isSelected = false
            child.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL))
            child.setTextSize(15.0f)
            if (selectedTab != null && selectedTab === child) {
                tabIndex = i
            }
            if (selectedTab == null && tabIndex == i) {
                selectedTab = child
            }
        }
        // If no tab matched, e.g. an index past the last tab, the default group id is used and
        // tabIndex is stored unchanged.
        if (selectedTab != null) {
            selectedTab.setUnderlineVisible(true)
            selectedTab.isSelected = true
            selectedTab.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
            selectedTab.setTextSize(17.0f)
            groupId = NumberFormats.parseInt(selectedTab.tag.toString())
        } else {
            groupId = OptionalGroupManager.service.getDefaultGroupId()
        }
        selectedGroupIndex = tabIndex
        // Id 0 stores the index but starts no data request.
        if(groupId != 0) {
            viewModel.sortPreview(groupId, sortField, sortOrder)
        }
        AppLogger.debugLog.d(
                "OptionalFragment", "当前被点击分组：" + ((tab?.text
                ?: "null")) + ", groupId=" + groupId
        )
    }

    private fun reloadOptionalData() {
        // With no tabs the groups themselves are refetched, which rebuilds the tabs; otherwise the
        // selected group is requested again with the stored sort.
        viewModel.clearGroups()
        if (groupTabLayout?.childCount == 0) {
            viewModel.refresh()
        } else {
            viewModel.sortRemote(selectedGroupIndex, sortField, sortOrder)
        }
    }

    private fun reloadOnChange() {
        reloadOptionalData()
    }

    private fun refreshGroupQuotes(groupId: Int) {
        try {
            // Any failure, such as no tab at the selected index, is printed and ignored.
            val currentTab = groupTabLayout?.getChildAt(selectedGroupIndex) as UnderlineTextView?
            val currentGroupId = currentTab!!.tag as Int
            // A non-positive id (e.g. -1 when the extra was missing) also refreshes the current
            // group.
            if (groupId == currentGroupId || groupId <= 0) {
                viewModel.sortPreview(currentGroupId, sortField, sortOrder)
            }
        } catch (ie: Exception) {
            ie.printStackTrace()
        }
    }

    private fun refreshGroupAndStocks() {
        // Same reload as a manual refresh, logged so market-triggered refreshes can be told apart.
        reloadOptionalData()
        AppLogger.errorLog.i("OptionalFragment", "自选执行刷新操作")
    }

    private fun scrollToGroupTab(tabIndex: Int) {
        val context = requireContext()
        var width = context.resources.displayMetrics.widthPixels
        val dpToPx = ViewUtils.dpToPx(context, 70.0f)
        // Targets the tab after the chosen one unless it is the last, so the next tab is visible
        // too.
        val realIndex = if ((groupTabLayout?.childCount
                        ?: 1) == (tabIndex + 1)
        ) tabIndex else tabIndex + 1
        val tab = groupTabLayout?.getChildAt(realIndex)
        // Scroll offset = tab left - (screen width - 70dp - tab width), floored at 0. E.g. a
        // 1080px screen, 70dp = 210px, tab left 1200 and width 150: 1200 - 720 = 480.
        var responsePositio = (tab?.left ?: 0) - (width - dpToPx - (tab?.measuredWidth ?: 0))
        if (responsePositio <= 0) responsePositio = 0
        groupScrollView?.scrollTo(responsePositio, 0)
    }
}
