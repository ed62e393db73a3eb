/*
 * Shows a card of core hotspot blocks by hosting a CoreHotspotBlockListFragment and passing it
 * each list the view model publishes. Every load calls fetchBlocks with "0", the sort column and a
 * page size of 4. Loads start from initData, from refresh, when the fragment is shown as root, and
 * from the base class's runnable, which skips the call while isLoading() is true. Item clicks and
 * "more" clicks open the detail screen only when the function permission check passes.
 */
package unnamed

import android.view.View
import androidx.fragment.app.viewModels
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.base.PlaceholderFragment
import com.cyvivio.app.main.market.corehotspot.activity.CoreHotspotDetailActivity
import com.cyvivio.app.main.market.corehotspot.entity.CoreHotspotBean
import com.cyvivio.app.main.market.corehotspot.fragment.CoreHotspotBlockListFragment
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import com.cyvivio.util.FunctionPermissionChecker

class CoreHotspotCardFragment : BaseFragment() {
    private var binding: CoreHotspotBinding? = null
    private var listFragment: CoreHotspotBlockListFragment? = null
    private val viewModel: CoreHotspotViewModel by viewModels { ViewModelFactory() }
    private val pageSize = 4
    private val sortField = QuoteFieldUtils.columnKeyByCode(56)

    override val runnable: Runnable get() {
        return Runnable {
            loadDataIfReady()
        }
    }

    private fun loadDataIfReady() {
        // Only the runnable path checks this; request() fetches even while a load is running.
        if (!isLoading()) {
            viewModel.fetchBlocks("0", sortField, pageSize)
        }
    }
    override fun initData() {
        // Each emitted list replaces the child list's contents, and the first fetch starts only
        // after this observer is registered.
        viewModel.coreHotspotBeans.observe(this) { list ->
            onListLoaded(list)
        }
        request()

    }

    private fun onListLoaded(list: List<CoreHotspotBean>) {
        listFragment?.updateList(list)
    }

    override fun initViews(view: View?) {
        // When the base passes a null view, the fragment's own root view is bound instead.
        binding = CoreHotspotBinding.bind(view ?: requireView())

        binding?.moreButton?.setOnClickListener { v ->
            onMoreClicked(v)
        }

        setupListFragment()

    }

    private fun setupListFragment() {
        listFragment = CoreHotspotBlockListFragment.newInstance()
        childFragmentManager.beginTransaction().apply {
            // The placeholder is committed only if listFragment is null, and commit() runs
            // asynchronously.
            replace(R.id.list_fragment, listFragment ?: PlaceholderFragment())
            commit()
        }

        listFragment?.let { p ->
            p.setItemClickListener { view: View, bean: CoreHotspotBean, i: Int ->
                p.scrollToPosition(i)
                // The clicked row is scrolled into place even when the check fails and no detail
                // screen opens.
                if (readFlag("sy_hxfk"))
                    CoreHotspotDetailActivity.start(p.context!!, bean)
            }
        }
    }

    private fun onMoreClicked(v: View) {
        if (readFlag("sy_hxfk"))
            // Opens the detail screen with an empty bean and a third argument of 1.
            CoreHotspotDetailActivity.start(context!!, CoreHotspotBean(), 1)
    }

    private fun readFlag(flag: String): Boolean {
        val b = FunctionPermissionChecker.isFunctionEnabled(context!!, flag)
        // The result is passed on so the checker can show its dialog, and the same value decides
        // whether the caller goes on.
        FunctionPermissionChecker.checkOrShowDialog(b, context!!)
        return b
    }

    private fun request() {
        viewModel.fetchBlocks("0", sortField, pageSize)
    }

    fun refresh() {
        request()
    }

    override fun onFragmentShownChanged(isRoot: Boolean) {
        super.onFragmentShownChanged(isRoot)
        if (isRoot) {
            request()
            listFragment?.onFragmentShown2()
        }
    }

    override fun onFragmentVisibilityChanged(isRoot: Boolean) {
        super.onFragmentVisibilityChanged(isRoot)
        if (isRoot) {
            listFragment?.onFragmentHidden2()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.core_hotspot
    }

    override val intervalTime: Long get() {
        return 30 * 1000L
    }

    override fun getIsAfterHoursFun(): Boolean {
        return true
    }

    override val startTime: Long get() {
        return 30 * 1000L
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

}
