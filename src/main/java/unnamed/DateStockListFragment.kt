/*
 * Shows a stock list for a date passed in through newInstance. The date goes into the argument
 * bundle under "arg_two", and readArguments copies it into dateTime. Both initData and onRefresh
 * then pass that date to the view model to load trade days.
 */
package unnamed

import android.os.Bundle
import android.view.View

/**
 * 日期选择fragment
 */
class DateStockListFragment : MarketLiveFragment() {
    var dateViewCache = mutableMapOf<Int, View>()

    private var dateTime = ""

    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        bundle?.run {
            dateTime = getString("arg_two", "")
        }
    }


    override fun lastTradeDay(tradeDays: List<String>): String {
        // Takes the first trade day in list order; first() throws NoSuchElementException when the
        // list is empty.
        return tradeDays.first()
    }

    override val runnable: Runnable
        get() = Runnable {
        }

    override fun initData() {
        super.initData()
        refreshData()
    }

    override fun onRefresh() {
        refreshData()
    }

    override fun onFragmentShownChanged(shown: Boolean) {
    }

    private fun refreshData() {
        // Does nothing when viewModel is null, because of the safe call.
        viewModel?.loadTradeDays(dateTime)
    }

    override fun requestRefresh() {
    }

    override fun onDestroy() {
        super.onDestroy()
        clearViewCache()
    }

    fun clearViewCache() {
        dateViewCache.clear()
    }

    companion object {
        fun newInstance(dateTimeString: String): MarketLiveFragment {
            val args = Bundle()
            args.putBoolean("arg", true)
            args.putBoolean("arg_one", false)
            args.putString("arg_two", dateTimeString)
            return DateStockListFragment().apply { arguments = args }
        }
    }
}
