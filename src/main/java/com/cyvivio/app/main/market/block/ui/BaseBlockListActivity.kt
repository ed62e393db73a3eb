/*
 * Base list screen shown as a full-width window pinned to the bottom, which closes on an outside
 * touch or the close icon. Items sit in a two-column grid backed by the shared items list through
 * an ItemAdapter. Subclasses bind each row, provide the title and supply the Runnable that
 * TimerActivity declares.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.R
import com.cyvivio.app.base.TimerActivity
import com.cyvivio.app.base.recycler.GridSpacingDecoration
import net.valvarex.widget.recyclerview.ItemAdapter
import unnamed.ThemeUtil
import unnamed.ViewUtils

abstract class BaseBlockListActivity<T> : TimerActivity(), AdapterView.OnItemClickListener {

    private var recyclerView: RecyclerView? = null
    protected var emptyView: View? = null
    protected var adapter: ItemAdapter<T>? = null
    private var titleView: TextView? = null
    /**
     * The adapter is built on this same list, so subclasses change it in place and then notify the
     * adapter.
     */
    protected val items = mutableListOf<T>()

    override fun getLayoutResId(): Int = R.layout.activity_block_list

    override fun initViews() {
        val window = window
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
        window.setGravity(Gravity.BOTTOM)
        setFinishOnTouchOutside(true)

        recyclerView = findViewById(R.id.recyclerView)
        val ivClose: View? = findViewById(R.id.iv_close)
        emptyView = findViewById(R.id.emptyView)
        titleView = findViewById(R.id.tv_title)


        // Two columns with vertical scrolling turned off inside the RecyclerView.
        val layoutManager = object :androidx.recyclerview.widget.GridLayoutManager(this, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView?.layoutManager = layoutManager

        // Spacing is converted from dp to pixels for the device density.
        val decoration = GridSpacingDecoration(0, ViewUtils.dpToPx(this, 10f), ViewUtils.dpToPx(this, 20f), 0)
        recyclerView?.addItemDecoration(decoration)

        adapter = ItemAdapter(this, R.layout.item_block_list, items
        ) { contentView, data, pos -> updateItemView(contentView, data, pos) }
        recyclerView?.adapter = adapter
        adapter?.setOnItemClickListener(this)

        ivClose?.setOnClickListener { v: View? -> onCloseClicked(this, v) }
        titleView?.text = getTitle(this)
    }

    override fun applyThemeConfig() {
        ThemeUtil.applyThemeByConfig(this)
    }

    abstract fun updateItemView(view: View, data: T, position: Int)

    abstract override val runnable: Runnable
    abstract fun getTitle(context: Context): String

    /**
     * Whatever animations are requested, the block-list enter and exit animations are always used.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(R.anim.block_list_enter, R.anim.block_list_exit)
    }

    private fun onCloseClicked(activity: BaseBlockListActivity<*>, v: View?) {
        activity.finish()
    }
}
