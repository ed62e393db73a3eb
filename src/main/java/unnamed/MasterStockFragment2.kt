/*
 * A fragment that, when a feature permission check passes, hosts three child fragments (a
 * selection list, a stage-judgment stats panel and a quote list) and keeps them in step with a
 * date shared through the activity's view model. initViews binds the layout, reads the permission
 * and builds the children through refreshUi. initData then observes the date, so each change
 * reloads stats and quotes and records a behavior event. Child callbacks come back through the
 * Interaction and OnStageJudgmentListener interfaces; they resize containers and forward stage
 * selections to the list fragment. While disabled, refreshUi creates no children, and the sync and
 * callback paths return early.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.PlaceholderFragment
import com.cyvivio.app.main.market.master.entity.ViewStageJudgmentBean
import com.cyvivio.app.main.stats.UserBehaviorFactory
import com.cyvivio.app.main.stats.UserBehaviorType
import com.cyvivio.app.main.stats.UserData
import com.cyvivio.util.AnimatorUtils
import com.cyvivio.util.FunctionPermissionChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class MasterStockFragment2 : BaseFragment2(), AbsMasterStockListFragment.Interaction, StageJudgmentFragment.OnStageJudgmentListener {

    /**
     * Set in initViews and cleared in onDestroyView, so every access is null-safe and does nothing
     * once the view is gone.
     */
    private var binding: MasterStockBinding? = null
    /**
     * Scoped to the activity, so the observed dateText is the same instance that other fragments
     * of that activity use.
     */
    private val viewModel: BigMarketLiveViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BigMarketLiveViewModel::class.java)
    }

    private var quoteFragment: MarketListFragment? = null
    /**
     * Subclasses can read this, but only refreshUi assigns it, replacing it with a fresh instance
     * each time it runs while enabled.
     */
    protected var listFragment: MasterSelectedFragment? = null
        private set
    protected var statsFragment: StageJudgmentFragment? = null
        private set

    private val behavior by lazy {
        UserBehaviorFactory.create(requireContext().applicationContext, UserBehaviorType.MASTER_STOCK_SELECTED_BEHAVIOR)
    }

    /**
     * Cached result of the permission check, set in initViews and refreshPermission; it gates
     * child creation, both sync methods and the child callbacks.
     */
    private var enabled = false
    protected val isEnabled: Boolean get() = enabled

    /**
     * A yyyyMMdd string taken from the view model; it stays empty until the first date arrives.
     */
    private var date: String = ""
    /**
     * One-shot flag, so only the first onFragmentShownChanged call triggers a load.
     */
    private var needsLoad = true

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        fun newInstance(): MasterStockFragment2 {
            return newInstanceFor(Bundle(), MasterStockFragment2::class.java)
        }

        /**
         * Class.newInstance needs a public no-argument constructor, so any subclass passed here
         * must have one.
         */
        fun newInstanceFor(bundle: Bundle, clazz: Class<out MasterStockFragment2>): MasterStockFragment2 {
            return clazz.newInstance().apply { arguments = bundle }
        }
    }

    /**
     * Re-reads the permission and rebuilds the UI. When enabled, each call creates new children,
     * so the loads below go to the new instances.
     */
    fun refreshPermission() {
        this.enabled = FunctionPermissionChecker.isFunctionEnabled(requireContext(), "dsxg_qmk")
        refreshUi()
        binding?.apply {
            clickArea.visibility = if (!enabled) View.VISIBLE else View.GONE
        }
        syncStatsFragment() //综合统计加载
        syncQuoteFragment() //行情列表加载
    }

    /**
     * These open factories let subclasses supply their own children; refreshUi calls all three on
     * every enabled run.
     */
    protected open fun createListFragment() = MasterSelectedFragment()

    open fun createStatsFragment() = StageJudgmentFragment.create()

    protected open fun createQuoteFragment(): MarketListFragment = MarketListFragment()

    private fun refreshUi() {
        if (enabled) {
            listFragment = createListFragment()
            quoteFragment = createQuoteFragment()
            statsFragment = createStatsFragment() //综合统计加载
            childFragmentManager.beginTransaction().run {
                replace(R.id.fragmentContainer, listFragment ?: PlaceholderFragment())
                replace(R.id.detailStatsFrame, statsFragment ?: PlaceholderFragment())//综合统计
                replace(R.id.stockListFrame, quoteFragment ?: PlaceholderFragment())//行情列表
                // commit is asynchronous, so the lines below configure the fragment objects
                // directly rather than waiting for them to be attached.
                commit()
            }
            // Uses the same value, -2, that onListScrolled and onPanelStateChanged check for in
            // the id they receive.
            listFragment?.poolCategory = -2
            binding?.let { b ->
                listFragment?.let { fragment ->
                    fragment.setCommonChangeHeaderTitleListener(b.headerLayout, 0, b.headerLayout.top) { i, s ->
                        noopDateCallback(i, s)
                    }
                }
            }
        }

        // The two icons show fixed images only while disabled and are cleared when enabled; the
        // stock list container and the enabled content are shown only while enabled.
        binding?.run {
            iconUp.visibility = if (!isEnabled) View.VISIBLE else View.GONE
            iconDown.visibility = if (!isEnabled) View.VISIBLE else View.GONE
            if (!isEnabled) {
                iconUp.setImageResource(R.mipmap.icon_integrate_unsel)
                iconDown.setImageResource(R.mipmap.icon_integrate_sel)
            } else {
                iconUp.setImageBitmap(null)
                iconDown.setImageBitmap(null)
            }
            stockListContainer.visibility = if (isEnabled) View.VISIBLE else View.GONE
            enabledContent.visibility = if (!isEnabled) View.GONE else View.VISIBLE
        }
        // Runs on every refreshUi, so the click listener and ratio background are reassigned each
        // time.
        setupClickListeners()
    }

    override fun initData() {
        // Observed with the fragment itself as lifecycle owner; null dates are skipped.
        viewModel.dateText.observe(this) { it?.let(::onDateChanged) }
    }

    private fun onDateChanged(newDate: String) {
        // Runs on the IO dispatcher and switches to Main only for the date label; the behavior
        // statistic is recorded even while disabled.
        lifecycleScope.launch(Dispatchers.IO) {
            date = newDate
            if (enabled) {
                // Resetting the count means any height computed from totalCount starts at zero
                // until the quote list reports again.
                quoteFragment?.totalCount = 0
                delay(100)
                syncStatsFragment() //综合统计加载
                syncQuoteFragment() //行情列表加载
                // Only the separators change, from the yyyyMMdd pattern to yyyy-MM-dd; the label
                // below and the slash form on the statistic are built the same way.
                val dateStr = DateTimeUtils.reformatDate(newDate, "yyyyMMdd", "yyyy-MM-dd")
                withContext(Dispatchers.Main) {
                    binding?.dateText?.text = String.format(getString(R.string.stock_selection_results), dateStr)
                }
            }
            behavior.statistics(UserData(DateTimeUtils.reformatDate(date, "yyyyMMdd", "yyyy/MM/dd")))
        }
    }

    override fun initViews(view: View?) {
        // Falls back to requireView when no view is passed in.
        binding = MasterStockBinding.bind(view ?: requireView())
        enabled = FunctionPermissionChecker.isFunctionEnabled(requireContext(), "dsxg_qmk")
        refreshUi()
    }

    private fun setupClickListeners() {
        binding?.apply {
            ratioView.background = ViewUtils.getDrawable(context, R.drawable.shape_ratio)
            clickArea.setOnClickListener { onToggleClicked(it) }
            iconUp.visibility = if (!enabled) View.VISIBLE else View.GONE
        }
    }

    private fun onToggleClicked(view: View) {
        // Flips the toggle's selected state; a selected toggle makes the quote fragment show all
        // entries and switches the label text.
        val sel = !(binding?.toggleText?.isSelected!!)
        binding?.toggleText?.isSelected = sel
        quoteFragment?.showAll = sel
        // Sets pendingLoad before setDateOrToday, the same order syncQuoteFragment uses.
        quoteFragment?.pendingLoad = true
        quoteFragment?.setDateOrToday(date)
        binding?.toggleText?.apply { text = getString(if (sel) R.string.t_0955 else R.string.t_0956) }
    }

    /**
     * For id -2, sizes stockListContainer to the list fragment with no trading bar and releases
     * its title bar. For any other id, shows the card, shows clickArea only if the list overflows,
     * and sizes the card to the quote fragment.
     */
    private fun onListScrolled(integer: Int?, recycleViewIsLast: Boolean) {
        if (integer != -2) {
            binding?.apply {
                cardView.animateVisibility(true)
                clickArea.visibility = if (recycleViewIsLast) View.VISIBLE else View.GONE
                setItemViewAndStockListHeight(quoteFragment, cardView, recycleViewIsLast = recycleViewIsLast)
            }
        } else {
            binding?.apply {
                setItemViewAndStockListHeight(listFragment, stockListContainer, false)
            }
            listFragment?.releaseTitleBar()//释放标题栏
        }
    }

    /**
     * An id other than -2 hides the card; id -2 fixes the stock list container at 200dp.
     */
    private fun onPanelStateChanged(integer: Int?) {
        if (integer != -2) {
            binding?.cardView?.animateVisibility(false)
        } else {
            binding?.run { stockListContainer.setStockListHeight(ViewUtils.dp2px(context, 200f)) }
        }
    }

    private fun updateStockList(list: List<ViewStageJudgmentBean?>?) {
        if (enabled) {
            listFragment?.pendingLoad = true
            // Null entries are dropped before forwarding; a null list is passed on as null.
            listFragment?.updateStageJudgments(date, list?.filterNotNull())
        }
    }

    fun syncQuoteFragment() {
        if (enabled) {
            quoteFragment?.pendingLoad = true
            quoteFragment?.setDateOrToday(date)
        }
    }

    open fun syncStatsFragment() {
        if (enabled) {
            //综合统计加载
            statsFragment?.loadJudgment(date)
        }
    }

    //修改高度
    private fun setItemViewAndStockListHeight(fragment: AbsMasterStockListFragment?, container: View?, maxVisibited: Boolean = true, recycleViewIsLast: Boolean = true) {
        if (fragment != null) {
            val dividerH = ViewUtils.dp2px(context, 1.25f) //线的高度
            // For example, with totalCount 10, titleHeight 40 px and a 3 px divider, the rows take
            // 10 × 43 = 430 px.
            val recycleViewH = fragment.totalCount * (fragment.titleHeight + dividerH)
            // The bar height is 65dp when the list overflows and 45dp when it doesn't, or 0 when
            // maxVisibited is false. With a 100 px header and 130 px of bar, the example above
            // totals 660 px.
            val tradingParH = if (maxVisibited) {
                if (recycleViewIsLast) ViewUtils.dp2px(context, 65f) else ViewUtils.dp2px(context, 45f)
            } else 0
            val h = fragment.headerHeight + recycleViewH + tradingParH //总高度
            container?.setStockListHeight(h)
        }
    }

    private fun View.setStockListHeight(h: Int?) {//修改View高度
        if (h != null) {
            // Posting defers the resize to the view's message queue, after the current layout
            // work; a null height changes nothing.
            post {
                layoutParams = layoutParams.apply { height = h }
                requestLayout()
            }
        }
    }

    //隐藏、显示
    private fun View.animateVisibility(show: Boolean) {
        // Showing sets VISIBLE right after starting the animator; hiding starts hideAnimator but
        // does not set visibility here.
        if (show && visibility != View.VISIBLE) { // 显示并显下动画
            AnimatorUtils.showAnimator(context, this)
            visibility = View.VISIBLE
        } else if (!show && visibility == View.VISIBLE) { // 隐藏并显上动画
            AnimatorUtils.hideAnimator(context, this)
        }
    }


    //切分回调接口实现
    override fun onListCountChanged(id: Int?, totalCount: Int, visibleCount: Int) {
        if (!enabled) return
        // For example, 12 total items with 8 visible gives true, which leads to the 65dp bar and a
        // visible clickArea.
        val recycleViewIsLast = totalCount > visibleCount //判断列表是否溢出，长得到正确的值
        post2 { onListScrolled(id, recycleViewIsLast) }
    }

    //切分回调接口实现
    override fun onStagesSelected(list: List<ViewStageJudgmentBean>?) {
        // No enabled check here; updateStockList applies it.
        updateStockList(list)
    }

    override fun onListCleared(id: Int?) {
        if (!enabled) return
        post2 { onPanelStateChanged(id) }
    }

    private fun noopDateCallback(i: Int, s: String) {}

    override fun onFragmentShownChanged(shown: Boolean) {
        super.onFragmentShownChanged(shown)
        // The first call loads whatever the shown value is, then clears the flag; later reloads
        // come from the date observer.
        if (needsLoad) {
            syncStatsFragment() //综合统计加载
            syncQuoteFragment() //行情列表加载
            needsLoad = false
        }
    }

    override fun getLayoutId() = R.layout.fragment_master_stock_v2
}
