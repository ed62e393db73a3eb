/*
 * RecyclerView adapter that binds each list item through a caller-supplied binder lambda. It can
 * append one footer row for loading more. The footer exists only when loadMoreEnabled is set and
 * dataSize reaches loadMoreThreshold. getItemCount, getItemViewType, onCreateViewHolder and
 * onBindViewHolder must all agree on view type 99999 to pick the footer holder. Item taps pass
 * through a ClickThrottle before reaching the listener stored in RecyclerBaseAdapter.
 */
package net.valvarex.widget.recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import net.valvarex.widget.PopupDialogs

import unnamed.ClickThrottle
import unnamed.ViewUtils

/**
 * updateItems clears and refills the list held in items rather than replacing it.
 */
open class ItemAdapter<T>(context: Context, val layoutResId: Int, var items: MutableList<T>, open var binder: (View, T, Int) -> Unit) : RecyclerBaseAdapter<ItemAdapter.ItemViewHolder<in T>>(context) {
    open var context: Context = context
        get

    var loadMoreEnabled = false

    /**
     * With the default of 10, a list of 10 or more items gets a footer when loading more is
     * enabled.
     */
    var loadMoreThreshold = 10

    /**
     * One throttle is shared by all rows of this adapter.
     */
    private val clickThrottle = ClickThrottle(800L)

    var footerResId = 0
        get

    /**
     * Handed to each FooterViewHolder only when it is created.
     */
    private var footerStyle = FooterStyle()

    open val isLoadMoreTriggered: Boolean
        get() = dataSize >= loadMoreThreshold

    open val dataSize: Int
        get() = items.size

    /**
     * Passes a null parent and the id from getItemId, which is the position by default.
     */
    private fun handleItemClick(adapter: ItemAdapter<T>, position: Int, view: View) {
        if (adapter.clickThrottle.canClick()) {
            val listener: AdapterView.OnItemClickListener? = adapter.getOnItemClickListener()
            listener?.onItemClick(null, view, position, getItemId(position))
        }
    }

    /**
     * Notifies a full data change, so every visible row is rebound.
     */
    fun updateItems(dataList: List<T>) {
        items.clear()
        items.addAll(dataList)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        val size = items.size
        // Example: loading more enabled, threshold 10. With 12 items the count is 13; with 5 items
        // it is 5 and no footer row exists.
        return if (!loadMoreEnabled || !isLoadMoreTriggered) {
            size
        } else size + 1

    }

    override fun getItemViewType(position: Int): Int {
        // Uses the same conditions as getItemCount, so only that extra last slot becomes the
        // footer; every other row uses the base type 0.
        return if (position + 1 == itemCount && loadMoreEnabled && isLoadMoreTriggered) 99999 else super.getItemViewType(position)
    }

    open override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Must use the same type test as onCreateViewHolder, or the holder casts below fail.
        if (getItemViewType(position) == 99999) {
            val footerHolder = holder as FooterViewHolder
            footerHolder.bind(footerResId)
        } else {
            // The click listener is reset on every bind, so it reports the position this row was
            // last bound with.
            val itemHolder = holder as ItemViewHolder<T>
            itemHolder.bind(items[position], position)
            holder.itemView.setOnClickListener { view: View ->
                handleItemClick(this, position, view)
            }
        }
    }

    /**
     * When true, the layout is inflated with no parent. Layout params declared on the XML root are
     * then not applied.
     */
    open fun isAttachToRootEnabled(): Boolean {
        return false
    }

    open override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 99999) {
            return FooterViewHolder(context, footerStyle)
        }
        val inflater = LayoutInflater.from(context)
        val root: View
        // With no layout id, each row is an empty full-width vertical LinearLayout, itemHeightDp
        // tall, for the binder to fill.
        if (layoutResId == 0) {
            val layout = LinearLayout(context)
            root = layout
            layout.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(layout
                    .context, PopupDialogs.defaultConfig.itemHeightDp.toFloat())))
            layout.orientation = LinearLayout.VERTICAL
        } else {
            val group = if (isAttachToRootEnabled()) null else parent
            root = inflater.inflate(layoutResId, group, false)
        }
        return ItemViewHolder(root, binder)
    }



    /**
     * Binding is delegated to the adapter's binder with the holder's root view, item and position.
     */
    class ItemViewHolder<T>(view: View, private val binder: (View, T, Int) -> Unit) : RecyclerView.ViewHolder(
        view) {
        fun bind(o: T, position: Int) {
            binder.invoke(itemView, o, position)
        }
    }
}
