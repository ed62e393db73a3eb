/*
 * Base adapter that stores an item click listener for subclasses to call, uses each position as
 * its item id and returns view type 0 by default. Its AdapterView click callbacks do nothing, and
 * a long click returns true, marking the event as consumed.
 */
package com.cyvivio.app.base.recycler

import android.content.Context
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerBaseAdapter<VH : RecyclerView.ViewHolder>(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    var itemClickListener: AdapterView.OnItemClickListener? = null
        private set

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        itemClickListener = listener
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        return true
    }

}
