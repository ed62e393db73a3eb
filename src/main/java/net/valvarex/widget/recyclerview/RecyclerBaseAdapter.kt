/*
 * Base adapter that stores an optional AdapterView-style item click listener for subclasses to
 * call. It gives every position view type 0 and an id equal to the position. It also implements
 * the AdapterView click callbacks, with clicks doing nothing and long clicks reported as consumed.
 */
package net.valvarex.widget.recyclerview

import android.content.Context
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerBaseAdapter<VH : RecyclerView.ViewHolder>(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener {
    /**
     * Ids follow the position, not the item at it.
     */
    open override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private var onItemClickListener: AdapterView.OnItemClickListener? = null

    /**
     * Does nothing; ItemAdapter calls the stored listener instead of this method.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}

    /**
     * Returning true reports every long click as consumed.
     */
    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        return true
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * ItemAdapter reads the listener on each click, so it can be set or replaced at any time.
     */
    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        this.onItemClickListener = listener
    }

    fun getOnItemClickListener(): AdapterView.OnItemClickListener? {
        return onItemClickListener
    }

}
