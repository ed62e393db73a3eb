/*
 * Shows a list of core hotspot blocks, as one horizontal row or a three-column grid, and reports
 * the selected block to listeners. newInstance stores a starting block id and the layout choice,
 * and readArguments reads them back. initViews binds the layout and then builds the RecyclerView.
 * Callers push data through updateList, which swaps the items, switches between the progress,
 * empty and list views, and then restores the remembered block. Taps report one item and double
 * taps report the whole list.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.recycler.RecyclerItemClickListener
import com.cyvivio.app.main.market.corehotspot.CoreHotspotAdapter
import com.cyvivio.app.main.market.corehotspot.entity.CoreHotspotBean
import com.cyvivio.util.FunctionPermissionChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CoreHotspotBinding
import unnamed.OnItemSelectedListener
import unnamed.ViewUtils

class CoreHotspotBlockListFragment : BaseFragment2() {
    private var binding: CoreHotspotBinding? = null
    private var adapter: CoreHotspotAdapter? = null
    private var itemClickListener: OnItemSelectedListener<CoreHotspotBean>? = null
    private var listListener: OnItemSelectedListener<List<CoreHotspotBean>>? = null
    /**
     * Refreshed from FunctionPermissionChecker when data initialises and on every shown-state
     * change, then handed to the adapter's setPermitted by updateList.
     */
    private var hxfkEnabled = false
    /**
     * Block id to keep selected across updates; -1 means none, and updateList then skips all
     * selection handling.
     */
    private var selectedBlockId = -1
    private var useGridLayout = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_core_hotspot
    }

    /**
     * Marks only the given position as selected, keeps its blockId (or -1 if that is null), and
     * redraws the old and new rows. For example, if index 2 was selected, selectPosition(5) clears
     * 2, sets 5 and redraws rows 2 and 5; if no row was selected, row 0 is redrawn instead. A
     * position outside the list leaves no row selected and does not change selectedBlockId.
     */
    private fun selectPosition(position: Int) {
        val list = adapter?.items
        var tempPosition = 0
        list?.forEachIndexed { index, coreHotspotBean ->
            if (coreHotspotBean.isSelected) {
                tempPosition = index
            }
            coreHotspotBean.isSelected = index == position
            if (coreHotspotBean.isSelected) {
                selectedBlockId = coreHotspotBean.blockId ?: -1
            }
        }
        // Refresh the previously selected item and the newly selected one
        adapter?.notifyItemChanged(tempPosition)
        adapter?.notifyItemChanged(position)
    }

    private fun notifyItemSelected(position: Int) {
        try {
            // The view comes from the layout manager and is null when the row is not laid out; any
            // exception from the lookup or the listener is printed and swallowed.
            val child = binding?.rvContent?.layoutManager?.findViewByPosition(position)
            itemClickListener?.onItemSelected(child, adapter?.getItem(position), position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Re-selects the item matching the remembered block id, or the first item if none matches
    private fun restoreSelection(list: List<CoreHotspotBean>) {
        // Each matching index is reported to itemClickListener through postDelayed2 with a delay
        // of 200. Index 0 is reported at once only when nothing matches, even for an empty list.
        var hasSelectedItem = false
        list.forEachIndexed { index, coreHotspotBean ->
            if (coreHotspotBean.blockId == selectedBlockId) {
                val last = index
                postDelayed2(Runnable { notifyItemSelected(last) }, 200)
                hasSelectedItem = true

            }
        }
        if (!hasSelectedItem) {
            notifyItemSelected(0)
        }
    }

    private fun initRecyclerView() {
        adapter = CoreHotspotAdapter(requireContext())
        // useGridLayout must already hold the argument value here; grid mode also makes the
        // adapter use a fixed width.
        val layoutManager =
            if (useGridLayout) {
                adapter?.fixedWidth = true
                GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
            } else LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        val listener = object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                itemClickListener?.onItemSelected(view, adapter?.getItem(position), position)
            }
            override fun onItemDoubleClick(view: View?, position: Int) {
                listListener?.onItemSelected(view, adapter?.items, position)
            }
        }
        binding?.rvContent?.let {
            it.layoutManager = layoutManager
            it.adapter = adapter
            it.addOnItemTouchListener(RecyclerItemClickListener(it.context, it, listener))
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Shows loading while the list is dragged or settling, and clears it when
                    // scrolling goes idle.
                    setLoading(newState != RecyclerView.SCROLL_STATE_IDLE)
                }
            })
        }
    }

    override fun initViews(view: View?) {
        // binding must be set before initRecyclerView runs, because that method skips the
        // RecyclerView setup while binding is null.
        binding = CoreHotspotBinding.bind(view ?: requireView())
        ViewUtils.setProgressDrawable(requireContext(), binding?.progressBar as? ProgressBar, R.drawable.loading_progress)
        initRecyclerView()
    }

    override fun onFragmentShownChanged(isVisible: Boolean) {
        super.onFragmentShownChanged(isVisible)
        hxfkEnabled = FunctionPermissionChecker.isFunctionEnabled(requireContext(), "sy_hxfk")
    }

    override fun initData() {
        hxfkEnabled = FunctionPermissionChecker.isFunctionEnabled(requireContext(), "sy_hxfk")
    }

    override fun readArguments(savedState: Bundle?) {
        savedState?.let {
            // These defaults match newInstance: -1 for no block and false for the horizontal row.
            selectedBlockId = it.getInt(ARG_ONE, -1)
            useGridLayout = it.getBoolean(ARG_TWO, false)
        }
    }

    fun showLoading() {
        binding?.let {
            it.rvContent.visibility = View.GONE
            it.tvNoData.visibility = View.GONE
            it.progressBar.visibility = View.VISIBLE
        }
    }

    fun scrollToPosition(position: Int) {
        binding?.rvContent?.scrollToPosition(position)
    }

    /**
     * Only IndexOutOfBoundsException is caught; other exceptions propagate.
     */
    fun selectPositionSafely(position: Int) {
        try {
            selectPosition(position)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    fun setItemClickListener(listener: OnItemSelectedListener<CoreHotspotBean>) {
        itemClickListener = listener
    }

    fun setListListener(listener: OnItemSelectedListener<List<CoreHotspotBean>>) {
        listListener = listener
    }

    fun updateList(list: List<CoreHotspotBean>, forceScroll: Boolean = false) {
        adapter?.setPermitted(hxfkEnabled)
        lifecycleScope.launch(Dispatchers.Main) {
            adapter?.replaceItems(list)
            val empty = list.isEmpty()
            binding?.let {
                it.progressBar.visibility = View.GONE
                it.tvNoData.visibility = if (empty) View.VISIBLE else View.GONE
                it.rvContent.visibility = if (!empty) View.VISIBLE else View.GONE
            }
            // Example with selectedBlockId 7 and block ids [3, 7, 9]: with forceScroll, row 1 is
            // marked and redrawn, but the listener is not called and other rows are not cleared.
            // Without forceScroll, restoreSelection reports row 1 after the delay. If 7 is
            // missing, row 0 is reported.
            if (selectedBlockId != -1) {
                val oldPosition = list.firstOrNull { it.blockId == selectedBlockId }
                if (forceScroll && oldPosition != null) {
                    oldPosition.isSelected = true
                    adapter?.notifyItemChanged(list.indexOf(oldPosition))
                } else {
                    withContext(Dispatchers.Main) {
                        restoreSelection(list)
                    }
                }
            }
        }
    }

    companion object {
        private const val ARG_ONE = "arg_one"
        private const val ARG_TWO = "arg_two"
        /**
         * Writes the same keys and defaults that readArguments reads.
         */
        fun newInstance(selectedBlockId: Int = -1, useGridLayout: Boolean = false): CoreHotspotBlockListFragment{
            return CoreHotspotBlockListFragment().apply {
                setArguments(Bundle().apply {
                    putInt(ARG_ONE, selectedBlockId)
                    putBoolean(ARG_TWO, useGridLayout)
                })
            }
        }
    }
}
