/*
 * RecyclerView adapter that shows each TelItem as a "name:tel" row and reports a tapped row
 * through onConfirm. Each TelViewHolder gets the adapter's onConfirm lambda, and bind sends it the
 * value of getRealTel() rather than the shown tel field.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.valvarex.webs.bean.TelItem

class TelListAdapter(private val list: List<TelItem>, private val onConfirm: (String) -> Unit) : RecyclerView.Adapter<TelListAdapter.TelViewHolder>() {

    class TelViewHolder(itemView: View, private val onConfirm: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable, so a layout without tv_tel leaves the row text unset instead of failing.
         */
        private var tvTel: TextView? = itemView.findViewById<TextView>(R.id.tv_tel)

        fun bind(item: TelItem) {
            tvTel?.text = "${item.name}:${item.tel}"
            val realTel = item.getRealTel()
            // The listener is replaced on every bind, so a recycled view reports its current item.
            itemView.setOnClickListener { onConfirm.invoke(realTel) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_customer_tel, parent, false)
        return TelViewHolder(view, onConfirm)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: TelViewHolder, position: Int) {
        holder.bind(list.get(position))
    }
}
