/*
 * Shows a mutable list of items, each row inflated from a layout and filled by a caller-supplied
 * binder lambda, plus an optional footer row at the end. The footer exists only while hasMore is
 * set and isPageFull holds (by default items.size >= pageSize); getItemCount and getItemViewType
 * test the same condition, so the footer is always the last position. On bind, the footer shows
 * footerText once one is set, otherwise footerState, and may also get an extra view. Item clicks
 * go to the listener kept by RecyclerBaseAdapter.
 */
package com.cyvivio.app.base.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class FooterListAdapter<T>(open val context: Context, private val layoutId: Int, val items: MutableList<T>, open val itemBinder: (View, T, position: Int) -> Unit) :
    RecyclerBaseAdapter<FooterListAdapter.ItemViewHolder<T>>(context) {

    // View type of the trailing footer row
    private val FOOTER_VIEW_TYPE = 99999

    /**
     * Passed to the footer holder's setState on bind; showFooterLoading sets 1, showFooterEnd sets
     * 2, and it stays 0 until one of them runs.
     */
    private var footerState = 0

    /**
     * With the default 10, nine items never get a footer, while ten items with hasMore give
     * itemCount 11.
     */
    private var pageSize = 10

    /**
     * Once non-null, bind writes this text to the footer instead of applying footerState.
     */
    private var footerText: String? = null

    private var hasMore = false

    /**
     * The most recently created footer holder; setFooterText reaches the text view through it, so
     * before the first footer is created there is no view to change.
     */
    private var footerViewHolder: FooterViewHolder? = null

    private var footerExtraView: View? = null

    private var footerClickListener: View.OnClickListener? = null

    /**
     * The parent is passed as null and the id comes from getItemId, which is the position.
     */
    private fun handleItemClick(adapter: FooterListAdapter<T>, position: Int, view: View) {
        adapter.itemClickListener.also {
            it?.onItemClick(null, view, position, adapter.getItemId(position));
        }
    }

    /**
     * Only consulted when the constructor's layoutId is 0.
     */
    open fun getItemLayoutRes(viewType: Int): Int {
        return layoutId
    }

    /**
     * A value equal to FOOTER_VIEW_TYPE would be created and bound as a footer row.
     */
    open fun getItemViewTypeInner(position: Int): Int {
        return 0;
    }


    /**
     * A full rebind is needed so the footer row picks up the new state.
     */
    private fun setFooterState(state: Int) {
        footerState = state
        notifyDataSetChanged()
    }

    fun setFooterExtraView(view: View) {
        footerExtraView = view
    }

    /**
     * The rebind also adds the footer once the list reaches pageSize while hasMore is set.
     */
    open fun addItems(dataList: List<T>) {
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    open val dataCount: Int
        get() {
            return items.size
        }

    open val isPageFull: Boolean
        get() {
            return dataCount >= pageSize
        }

    /**
     * Returns null outside the list, for example at the footer position.
     */
    fun getItem(index: Int): T? {
        return if (index in 0 until items.size) {
            items[index]
        } else null
    }

    fun setPageSize(pageSize: Int, protect: Boolean) {
        if (protect) {
            setPageSizeClamped(pageSize)
        } else {
            this.pageSize = pageSize
        }
    }

    fun setPageSizeClamped(pageSize: Int) {
        // 3 becomes 10, 5 becomes 10, 6 stays 6.
        this.pageSize = if (pageSize > 5) pageSize else 10
    }

    /**
     * Visibility changes at once on the current footer view, but the stored text is only written
     * there on the next bind, since nothing is notified here.
     */
    fun setFooterText(text: String?) {
        val textView = footerViewHolder?.getTextView()
        if (text == null) {
            textView?.visibility = View.GONE
        } else {
            textView?.visibility = View.VISIBLE
            footerText = text
        }
    }

    /** Redraws the row of the item at the index after the item changed in place. */
    fun refreshItem(index: Int) {
        notifyItemChanged(index)
    }

    fun replaceItems(dataList: List<T>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Nothing is notified, so the footer appears or disappears only on the next rebind.
     */
    open fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun showFooterEnd() {
        setFooterState(2)
    }

    open fun showFooterLoading() {
        setFooterState(1)
    }

    override fun getItemCount(): Int {
        val itemCount = items.size
        return if (hasMore && isPageFull) itemCount + 1 else itemCount
    }

    final override fun getItemViewType(position: Int): Int {
        // position + 1 == itemCount selects the last row; with 10 items plus a footer, only
        // position 10 matches.
        return if (position + 1 == itemCount && hasMore && isPageFull) FOOTER_VIEW_TYPE else getItemViewTypeInner(position)
    }

    open fun setFooterClickListener(listener: View.OnClickListener) {
        footerClickListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == FOOTER_VIEW_TYPE) {
            val footHolder = holder as FooterViewHolder
            if (footerText == null) {
                footHolder.setState(footerState)
            } else {
                footHolder.getTextView()?.text = footerText
            }
            // The child-count check stops the same extra view from being added again each time
            // this holder is rebound.
            if (footerExtraView != null && footHolder.getContainer()!!.childCount < 2) {
                footHolder.addContentView(footerExtraView!!)
            }
        } else {
            val itemHolder = holder as ItemViewHolder<T>
            itemHolder.bind(items[position], position)
            // The lambda captures the position from this bind; every data change here calls a
            // notify method, which rebinds and refreshes it.
            itemHolder.itemView.setOnClickListener {
                handleItemClick(this, position, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == FOOTER_VIEW_TYPE) {
            // The listener is attached only if it was set before this holder was created.
            footerViewHolder = FooterViewHolder(context).also {
                if (footerClickListener != null) it.getTextView()?.setOnClickListener(footerClickListener)
            }
            return footerViewHolder ?: FooterViewHolder(context)
        }

        val inflater = LayoutInflater.from(context)
        // A non-zero layoutId overrides getItemLayoutRes for every view type.
        val view = inflater.inflate(if (layoutId == 0) getItemLayoutRes(viewType) else layoutId, parent, false)
        return ItemViewHolder(view, itemBinder)

    }

    class ItemViewHolder<T>(
        itemView: View,
        private val binder: (
            itemView: View, item: T, position: Int
        ) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: T, position: Int) {
            binder(itemView, item, position)
        }
    }

}
