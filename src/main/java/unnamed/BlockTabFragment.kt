/*
 * Hosts a sector ranking screen: a three-tab strip above a child BlockQuoteFragment that lists
 * sector rows. Choosing a tab maps its position to a type value and passes it to the child through
 * setQuoteType, which reloads the first page. The child fetches through BlockRankingViewModel.
 * loadRange requests the primary list, which is shown once per request through the firstLoad flag.
 * The refresh runnable re-requests every row loaded so far as the secondary list and replaces the
 * adapter items in place. Both fragments keep a view cache that is emptied in onDestroyView.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.ViewIds
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.main.market.fragment.HsAllBlockFragment
import com.cyvivio.app.main.search.activity.SearchActivity
import com.cyvivio.app.widget.NoLongClickTabLayout
import com.cyvivio.util.TextUtils2
import com.google.android.material.tabs.TabLayout
import net.valvarex.quote.list.ListCell
import net.valvarex.quote.sdk.entity.BlockSort
import com.cyvivio.util.createTabView
import net.valvarex.quote.sdk.SortParams

class BlockTabFragment : BaseFragment2() {
    private var type = 0
    private var boardFragment: Fragment? = null
    /**
     * Maps view ids to views found under this fragment's root. findCachedView fills it lazily and
     * onDestroyView empties it, so views of a destroyed hierarchy are not returned.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    override fun getLayoutId(): Int = R.layout.fragment_block_tab

    override fun readArguments(bundle: Bundle?) {
        bundle?.let {
            type = bundle.getInt("type")
        }
    }

    override fun initViews(view: View?) {
        activity.setCenterTitle("全部板块")
        activity.setBtnRightImg(R.attr.icon_header_search_light) { onRightButtonClick(it) }

        // The child starts from type 54000, which the tab mapping below ties to tab 0.
        type = 54000
        boardFragment = BlockQuoteFragment()
        val bundle = Bundle()
        bundle.putInt("type", type)
        val scrollView = (view?.findViewById<View>(R.id.ll_scroll)) as LinearLayout?

        (boardFragment as? BlockQuoteFragment)?.setCommonChangeHeaderTitleListener(scrollView, type, scrollView?.top ?: 0) { _, _ -> }
        boardFragment?.arguments = bundle
        val tran = childFragmentManager.beginTransaction()
        // boardFragment was assigned just above, so the non-null assertion holds; the child is
        // placed in fl_main_board.
        tran.add(R.id.fl_main_board, boardFragment!!)
        tran.commit()

        val titles = mutableListOf(getString(R.string.block_tabs), getString(R.string.block_tabs2), getString(R.string.block_tabs3))
        for (str in titles) {
            // Each title gets its own tab, added in order, so positions 0, 1 and 2 follow the
            // three titles.
            val tabLayout = findCachedView<NoLongClickTabLayout>(ViewIds.tabLayout)
            val tab = findCachedView<NoLongClickTabLayout>(ViewIds.tabLayout)!!.newTab()
            tab.setText(str)
            tabLayout!!.addTab(tab)
        }
        // i is the index of the tab to style as selected once the listener is installed. It stays
        // 0 unless type is 53000 (tab 1) or 52000 (tab 2).
        var i = 0
        when (type) {
            53000 -> {
                findCachedView<NoLongClickTabLayout>(ViewIds.tabLayout)!!.getTabAt(1)?.select()
                i = 1
            }
            52000 -> {
                findCachedView<NoLongClickTabLayout>(ViewIds.tabLayout)!!.getTabAt(2)?.select()
                i = 2
            }
        }

        findCachedView<NoLongClickTabLayout>(ViewIds.tabLayout)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Dropping the custom view undoes the styling from createTabView, so only the
                // selected tab keeps the selected text colour.
                tab?.setCustomView(null as View?)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position
                // Position 1 gives 53000 and 2 gives 52000, while 0 or a null tab falls back to
                // 54000. This is the reverse of the mapping used for the initial selection.
                type = when (position) {
                    1 -> 53000
                    2 -> 52000
                    else -> 54000
                }
                val f = boardFragment
                if (f is BlockQuoteFragment) {
                    f.setQuoteType(type)
                }
                requireContext().createTabView(tab, textColor = ViewUtils.resolveThemeColor(context, R.attr.tabTextSelectedColor))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // The listener is added after the initial select calls, so the tab chosen there is styled
        // here by hand instead of through onTabSelected.
        requireContext().createTabView(findCachedView<NoLongClickTabLayout>(ViewIds.tabLayout)!!.getTabAt(i), textColor = ViewUtils.resolveThemeColor(context, R.attr.tabTextSelectedColor))
    }

    private fun onRightButtonClick(view: View) {
        SearchActivity.start(this.context)
    }

    override fun initData() {}

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
    fun clearViews() {
        viewCache.clear()
    }
    /**
     * Returns the cached view for id, otherwise looks it up under the root view and caches a
     * non-null hit. Before a view exists, or when the id is absent, it returns null without
     * caching. The cast is unchecked, so a wrong T fails only where the result is used.
     */
    fun <T : View?> findCachedView(id: Int): T? {
        var view = viewCache.get(id)
        if (view == null) {
            if (getView() != null) {
                view = getView()!!.findViewById<View?>(id)
                if (view != null) {
                    viewCache.put(id, view)
                }
            }
        }
        return view as T?
    }
    class BlockQuoteFragment : HsAllBlockFragment() {
        /**
         * Current type sent with every list request; setQuoteType and restoreShowState change it.
         */
        private var type = 54000
        /**
         * True while the next primary list emission should be applied. loadRange and
         * releaseTitleBar set it, and handleQuoteList clears it after one non-empty list.
         */
        private  var firstLoad: Boolean=true
        private var sortField = 219
        private var sortParams: SortParams
        override fun getIsStartFun(): Boolean = true

        override fun getPageSize(): Int = 20
        private val viewModel: BlockRankingViewModel by lazy { ViewModelProvider(this).get(BlockRankingViewModel::class.java) }
        /**
         * sortParams has no initializer, so this block gives it a first page window: begin 0 and
         * count getPageSize(), which is 20.
         */
        init {
            sortParams = SortParams(
                desc = true,
                begin = 0, count = getPageSize()
            )
        }
        override fun refreshData2() {
            super.refreshData2()
            sortParams = SortParams(
                desc = true,
                begin = 0, count = getPageSize()
            )
            viewModel.primaryBlockList.observe(this) { handleQuoteList(it) }
            viewModel.secondaryBlockList.observe(this) { handleStockList(it) }
            loadPage(0)
            restoreSort(219, 1);
        }

        private fun handleStockList(list: List<BlockSort>?) {
            // Secondary lists come from loadQuotes and replace the shown rows in place; an empty
            // or null list shows the empty state.
            if(!list.isNullOrEmpty()) {
                adapter.updateItems(list, false, null)
                adapter.notifyDataSetChanged()

            } else {
                onUpdateEmptyList("")
            }
        }

        private fun handleQuoteList(rows: List<BlockSort>?) {
            if (!rows.isNullOrEmpty()) {
                // Only the first non-empty emission after a request is shown. A later one is
                // ignored until loadRange or releaseTitleBar re-arms firstLoad.
                if(firstLoad) {
                    onUpdateDataList(rows, 0, "")
                    firstLoad = false
                }
            } else {
                onUpdateEmptyList("")
            }
        }

        override fun onCellStateChanged(titleCell: ListCell, sortValue: String, index: Int) {
            super.onCellStateChanged(titleCell, sortValue, index)
            // Column 0 maps to sort field 216, and any other column index is used as the field
            // itself; for example, index 3 sorts by field 3. sortValue "D" means descending and
            // anything else ascending, and the list restarts from row 0.
            val sortFlag = if (index == 0) 216 else index
            this.sortField = sortFlag
            sortParams.begin = 0
            sortParams.desc = ("D" == sortValue)
            loadPage(0)
        }
        override fun loadRange(start: Int, count: Int) {
            sortParams.begin = start
            sortParams.count = count
            firstLoad=true
            // The primary request uses the type and sort field current at call time.
            viewModel.loadPrimaryBlockList(this.type, sortField, sortParams)

        }

        override fun releaseTitleBar() {
            super.releaseTitleBar()
            firstLoad=true
        }

        override fun onListScrollSettled() {
            // Sets begin to the count of rows already loaded, for example 40, before the base
            // class handles the settled scroll.
            this.sortParams.begin = getItemCount()
            super.onListScrollSettled()
        }

        override val runnable: Runnable get() {
            return Runnable { this.loadQuotes() }
        }

       /**
        * Re-requests every loaded row as the secondary list, for example begin 0 and count 40 when
        * 40 rows are shown, so the refresh updates rows in place instead of appending.
        */
       fun loadQuotes() {
           sortParams.begin = 0
           sortParams.count = getItemCount()
           viewModel.loadSecondaryBlockList(this.type, sortField, this.sortParams)
       }


        /**
         * Stores the new type and loads page 0, then resets the window to begin 0 and one page of
         * 20 rows.
         */
        fun setQuoteType(type: Int) {
            this.type = type
            loadPage(0)
            sortParams.begin = 0
            sortParams.count = getPageSize()

        }

        override fun restoreShowState(bundle: Bundle?) {
            super.restoreShowState(bundle)
            if (bundle != null) {
                // Bundle.getInt returns 0 when "type" is missing, so a bundle without that key
                // sets type to 0.
                this.type = bundle.getInt("type")
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
            clearViewCache()
        }
        var cachedViews: MutableMap<Int, View> =
            LinkedHashMap<Int, View>()

        override fun clearViewCache() {
            cachedViews.clear()
        }

    }
}
