/*
 * Market list fragment that asks its view model, when there is one, to load market info with
 * argument 0 on data setup, on pull-to-refresh and on every shown or hidden change.
 */
package unnamed

class HomeListFragment : MarketLiveFragment() {

    private fun refreshData() {
        viewModel?.loadMarketInfo(0)
    }

    override fun initData() {
        super.initData()
        refreshData()
    }

    override fun onRefresh() {
        refreshData()
    }

    override fun onFragmentShownChanged(shown: Boolean) {
        super.onFragmentShownChanged(shown)
        refreshData()
    }
}
