/*
 * Hosts three child pages in a ViewPager, and an outer tab view drives which page is selected.
 * initViews must bind the layout before loadData first builds the pager, because every step goes
 * through the nullable binding. When this fragment's own visibility changes, and whenever a page
 * is selected, a show or hide call goes to the child pages, through either BaseFragment or
 * BaseFragment2 hooks. A broadcast receiver registered in initViews switches to the second tab,
 * with a delay if the pager is not yet built.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.FragmentListPagerAdapter
import com.cyvivio.app.base.LazyLoadFragment
import com.cyvivio.app.entity.ViewItem
import net.valvarex.toolkit.common.BaseFragment

class CaptureDragonsTabFragment : LazyLoadFragment(), OnItemSelectedListener<ViewItem> {

    private var binding: FragmentTabBinding? = null
    private var initialized = false
    private var showOnCreate = false

    /// 保存传入的参数
    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        bundle?.let {
            // Stays false when no bundle is passed, so the outer tab container is hidden by
            // default.
            showOnCreate = it.getBoolean(INTENT_ONE)
        }
    }

    override fun loadData() {
        // The flag makes the pager get built once even if loadData runs again; handleMoveIntent
        // also reads it to choose its timing.
        if (!initialized) {
            setupPager()
            initialized = true
        }
    }

    override fun getTitle(): String = getString(R.string.capture_dragons_title)

    override fun initViews(v: View?) {
        // When the base class passes null, requireView() is used, and it throws if the view does
        // not exist yet.
        binding = FragmentTabBinding.bind(v ?: requireView())
        // 控制外层tab
        binding?.tabContainer?.visibility = if (showOnCreate) View.VISIBLE else View.GONE

        // Only this one action is registered, and handleMoveIntent matches the same string before
        // acting.
        ReceiverRegistration.register(context,
                ReceiverRegistration.Listener { _, intent -> handleMoveIntent(intent) },
                "action.BROADCAST_MOVE_BIT_SHOT_STOCK_PAGE"
        )
    }

    override fun onFragmentVisibilityChanged(visible: Boolean) {
        super.onFragmentVisibilityChanged(visible)
        if (visible) {
            runOnCurrentFragment { fragment ->
                when (fragment) {
                    is BaseFragment -> fragment.dispatchHide()
                    is BaseFragment2 -> fragment.onFragmentHidden2()
                }
            }
        }
    }

    override fun onFragmentShownChanged(shown: Boolean) {
        super.onFragmentShownChanged(shown)
        if (shown) {
            runOnCurrentFragment { fragment ->
                when (fragment) {
                    is BaseFragment -> fragment.dispatchShow()
                    is BaseFragment2 -> fragment.onFragmentShown2()
                }
            }
        }
    }

    private fun runOnCurrentFragment(function: (Any) -> Unit) {
        // Falls back to page 0 without a binding, and relies on childFragmentManager.fragments
        // being in pager order; getOrNull skips the call when the index is out of range.
        val it = binding?.viewPager?.currentItem ?: 0
        childFragmentManager.fragments.getOrNull(it)?.let(function)
    }

    override fun onItemSelected(view: View?, item: ViewItem?, index: Int) {
        binding?.viewPager?.currentItem = index
    }

    class PageSelectedListener(private val list: List<Any>) : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // Only the selected position gets a show call and every other page gets hide; for
            // example, position 1 shows MasterStockFragment and hides the other two, and entries
            // of neither type are ignored.
            list.forEachIndexed { i, it ->
                when (it) {
                    is BaseFragment -> {
                        if (i == position) it.dispatchShow() else it.dispatchHide()
                    }
                    is BaseFragment2 -> {
                        if (i == position) it.onFragmentShown2() else it.onFragmentHidden2()
                    }
                }
            }
        }
    }

    /**
     * 初始化 [WebAdFragment] [MasterStockFragment] [StudyJudgmentFragment]
     */
    private fun setupPager() {
        binding?.apply {
            tabView.setOnItemSelectedListener(this@CaptureDragonsTabFragment)
            val list = listOf(
                    WebAdFragment(),
                    MasterStockFragment(),
                    StudyJudgmentFragment()
            )
            viewPager.adapter = FragmentListPagerAdapter(childFragmentManager, list)
            // A limit of 3 keeps every page alive, so show and hide reach the retained instances.
            viewPager.offscreenPageLimit = list.size
            viewPager.addOnPageChangeListener(PageSelectedListener(list))

            (list.first() as BaseFragment).dispatchShow()
        }
    }

    private fun handleMoveIntent(intent: Intent) {
        when (intent.action) {
            "action.BROADCAST_MOVE_BIT_SHOT_STOCK_PAGE" -> {
                // Index 1 is the second page from setupPager; before setup the switch waits 600 ms
                // instead of being posted straight away.
                if(initialized) post2{ setCurrentTab(1) }
                else postDelayed2({setCurrentTab(1)}, 600)
            }
        }
    }

    private fun setCurrentTab(index: Int) {
        try {
            // Tab view and pager are set separately; an out-of-range index is caught and printed
            // rather than thrown.
            binding?.tabView?.setCurrentItem(index)
            binding?.viewPager?.setCurrentItem(index)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    companion object {
        private val INTENT_ONE = "arg_one"

        /**
         * @param show 是否显示tab
         */
        fun newInstance(show: Boolean = false): CaptureDragonsTabFragment {
            val args = Bundle().apply {
                // This key is read back in readArguments to decide whether the tab container is
                // shown.
                putBoolean(INTENT_ONE, show)
            }
            return CaptureDragonsTabFragment().apply {
                arguments = args
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_tab
}
