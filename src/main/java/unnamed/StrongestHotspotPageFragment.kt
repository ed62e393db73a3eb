/*
 * Hosts a date-range header fragment and a list fragment, and fills the list with hotspot data for
 * the selected range. Every change to the activity-scoped date range calls request, which passes
 * the range and sortParams to EmotionalCycleViewModel.loadPairData. Results arrive through
 * todayHotspotAltLiveData and either fill the list or show the empty view. sortParams is created
 * on demand with pageSize rows; a pull-to-refresh clears it, and a sort replaces it.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.base.ListEventListener
import com.cyvivio.app.main.api.entity.TodayHotspot
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.block.ui.DateRangeFragment

class StrongestHotspotPageFragment : BaseFragment(), ListEventListener {

	/**
	 * Scoped to the activity, so this fragment and the date-range header can observe the same
	 * range.
	 */
	private val hotspotViewModel: DateRangeViewModel by lazy {
		ViewModelProvider(requireActivity())[DateRangeViewModel::class.java]
	}
	private val viewModel: EmotionalCycleViewModel by activityViewModels(DefaultFactorySupplier)
	private var sortParams: SortParams? = null
	/**
	 * One request asks for up to 1000 rows; onMore does nothing, so there is no paging.
	 */
	private var pageSize = 1000
	private var container: LinearLayout? = null
	private var listFragment: StrongestHotspotListFragment? = null
	private var emptyView: View? = null

	override fun getLayoutId(): Int {
		return R.layout.dh_average_list
	}

	override fun initViews(view: View?) {
		emptyView = view?.findViewById(R.id.emotional_cycle_empty)

		initListFragment(view)

		val transaction = childFragmentManager.beginTransaction()
		transaction.add(R.id.forecast_titlebar_content, DateRangeFragment.newInstance(true))
		// listFragment was just created by initListFragment, so the !! holds.
		transaction.add(R.id.forecast_list_content, listFragment!!)
		transaction.commit()
	}

	override fun getTitle(): String {
		return getString(R.string.tuyere_strongest_list)
	}

	private fun initListFragment(view: View?) {
		container = view?.findViewById(R.id.global_innerList_container)
		listFragment = StrongestHotspotListFragment.newInstance(pageSize)
		listFragment?.resetTitleBar()
		listFragment?.setCommonChangeHeaderTitleListener(container, 0, container?.top ?: 0) { _, _ ->
		}
	}

	override fun initData() {
		hotspotViewModel.getDateRange().observe(this, this::onSortChanged)
		viewModel.todayHotspotAltLiveData.observe(this, this::onHotspotChanged)
	}

	private fun onSortChanged(range: Pair<String, String>) {
		request()
	}

	private fun onHotspotChanged(hotspot: TodayHotspot?) {
		// A null result and an empty dataList are both treated as an empty list.
		if (hotspot == null || hotspot.dataList.isNullOrEmpty()) {
			listFragment?.onUpdateEmptyList("")
			emptyView?.visibility = View.VISIBLE
		} else {
			emptyView?.visibility = View.GONE
			listFragment?.onUpdateDataList(hotspot.dataList, 0, "")
			listFragment?.refreshEmptyList()
		}
	}

	private fun request() {
		// Nothing is requested until the date range has a value.
		hotspotViewModel.getDateRange().value?.let { range ->
			if (sortParams == null) {
				sortParams = SortParams(count = pageSize)
			}
			viewModel.loadPairData(range, sortParams)
		}
	}

	private fun refreshList() {
		sortParams?.begin = 0
		// Keeps at least pageSize rows: 1200 rows already shown ask for 1200, and 300 ask for
		// 1000.
		var count = listFragment?.adapterCount ?: 0
		if (count < pageSize) count = pageSize
		sortParams?.count = count
		request()
	}

	override val runnable: Runnable get() = Runnable { refreshList() }
	override fun onListRefresh() {
		// Clearing sortParams makes request build default parameters, which drops any sort field.
		sortParams = null
		request()
	}

	override fun onMore(begin: Int) {
	}

	override fun onSort(desc: Boolean, sortValue: String, sortType: Int) {
		// A sort restarts from row 0 with pageSize rows.
		sortParams = SortParams(sort_field = sortValue, begin = 0, count = pageSize, desc = desc)
		request()
	}


}
