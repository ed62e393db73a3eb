/*
 * Fragment that hosts two child pages in a top and a bottom container and passes its visibility
 * changes down to them. Arguments are read first: an optional JumpMasterStockPageData stored under
 * the "object" key. initViews then uses whether that data is present to switch three views in the
 * binding and to build the children. The top child gets the data's customDate and the bottom child
 * gets the whole data object. Shown events go to both children, and the 500 ms retry covers the
 * case where they do not exist yet.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.PlaceholderFragment
import com.cyvivio.app.main.market.master.entity.JumpMasterStockPageData

class JumpMasterFragment : BaseFragment2() {

    private var binding: FragmentLayoutBinding? = null
    private var pageData: JumpMasterStockPageData? = null
    private var masterStockFragment: MasterStockFragment2? = null
    private var marketLiveFragment: MarketLiveFragment? = null


    override fun getLayoutId(): Int = R.layout.layout_jump_master_stock

    override fun getTitle(): String = getString(R.string.dh_home_menu_dsxg)

    override fun readArguments(bundle: Bundle?) {
        if (bundle != null) {
            // The safe cast leaves pageData null when the value is missing or of another type,
            // which then selects the no-data layout below.
            pageData = bundle.getSerializable("object") as? JumpMasterStockPageData
        }
    }

    override fun initViews(rootView: View?) {
        val root = rootView ?: requireView()
        binding = FragmentLayoutBinding.bind(root)

        // c is visible only without page data, and a and b only with it, so exactly one of the two
        // groups shows.
        binding?.c?.visibility = if (pageData != null) View.GONE else View.VISIBLE
        binding?.b?.visibility = if (pageData != null) View.VISIBLE else View.GONE
        binding?.a?.visibility = if (pageData != null) View.VISIBLE else View.GONE

        // Without page data the top child is created with an empty date string.
        val customDate = pageData?.customDate ?: ""
        marketLiveFragment = DateStockListFragment.newInstance(customDate)
        masterStockFragment = MasterStockPageFragment.newInstance(pageData)

        childFragmentManager.beginTransaction().let {
            // If a child field is null, a PlaceholderFragment is added instead, so each container
            // always receives a fragment in the single committed transaction.
            it.add(R.id.fm_top_container, marketLiveFragment ?: PlaceholderFragment())
            it.add(R.id.fm_bottom_container, masterStockFragment ?: PlaceholderFragment())
            it.commit()
        }
    }

    override fun initData() {
    }

    override fun onFragmentVisibilityChanged(visible: Boolean) {
        marketLiveFragment?.onFragmentHidden2()
        masterStockFragment?.onFragmentHidden2()
    }

    override fun onFragmentShownChanged(shown: Boolean) {
        // 子页面尚未创建时延迟 500ms 再分发
        if (marketLiveFragment == null || masterStockFragment == null) {
            postDelayed2({
                dispatchFragmentShown()
            }, 500L)

        } else {
            dispatchFragmentShown()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }

    /**
     * Both children get the shown event in the same order, top first and then bottom; a child that
     * is still null is skipped.
     */
    private fun dispatchFragmentShown() {
        marketLiveFragment?.onFragmentShown2()
        masterStockFragment?.onFragmentShown2()
    }

    private val viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }

}
