/*
 * Shows a two-part page with a hotspot list and a strongest-history list as child fragments, plus
 * a help icon that opens a web page.
 */
package unnamed

import android.view.View
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.util.H5UrlManager

class TuyereHomeFragment : BaseFragment2() {

    override fun getTitle(): String =
        getString(R.string.tuyere_strongest)

    override fun getLayoutId(): Int =
        R.layout.fragment_tuyere_home


    private fun onHelpClick(v: View?) {
        // The fixed id 8500 is handed to H5UrlManager to pick the page that opens.
        H5UrlManager.openActivity(requireContext(), 8500)
    }

    override fun initViews(view: View?) {
        if (view != null) {
            val plus = view.findViewById<View>(R.id.icon_help)
            if (plus != null) {
                plus.setOnClickListener { v: View? -> this.onHelpClick(v) }
            }
        }
        // Both children are added in one transaction, only when they are not already present.
        val fragmentManager = childFragmentManager
        // Only the fl_market container is checked; if it already holds a fragment, fl_hot is left
        // as it is.
        if (fragmentManager.findFragmentById(R.id.fl_market) == null) {
            val ft = fragmentManager.beginTransaction()
            ft.add(R.id.fl_market, HotspotListFragment.newInstance(true))
            ft.add(R.id.fl_hot, HotspotStrongestHistoryFragment())
            ft.commit()
        }
    }

    override fun initData() {}
}
