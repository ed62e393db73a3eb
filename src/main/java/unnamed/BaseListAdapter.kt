/*
 * Shows a list of items in a RecyclerView. Subclasses build each row with createItemView and fill
 * it with bindItem. The adapter keeps its own copy of the data and passes each row's item and
 * position to bindItem through the view holder.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<B>: RecyclerView.Adapter<BaseListAdapter<B>.ItemViewHolder>() {

    private val items: MutableList<B> = mutableListOf()

    abstract fun createItemView(parent: ViewGroup): View
    abstract fun bindItem(view: View, data: B, position: Int)


    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(createItemView(parent = parent))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(holder.itemView, items[position], position)
    }

    inner class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bind(view: View, data: B, position: Int) = bindItem(view, data, position)
    }

    /**
     * The given list is copied into items, so later changes to the caller's list don't show until
     * setItems runs again. notifyDataSetChanged then redraws every row.
     */
    fun setItems(items: List<B>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
