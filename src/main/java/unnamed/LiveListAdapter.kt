/*
 * Binds live items into the live_best_item layout through the FooterListAdapter base and the
 * supplied binder lambda. When a row is recycled, it clears Glide loads on the row's avatar and
 * poster images, which cancels pending requests for those views.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.entity.LiveBean
import com.bumptech.glide.Glide

class LiveListAdapter(context: Context, data: List<LiveBean>, binder: (View, LiveBean, Int) -> Unit)
    : FooterListAdapter<LiveBean>(context, R.layout.live_best_item, data.toMutableList(), binder) {

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val ivTeacherHeader = holder.itemView.findViewById<ImageView>(R.id.avatar)
        val ivCoverImg = holder.itemView.findViewById<ImageView>(R.id.mImgPoster)
        Glide.with(context).clear(ivTeacherHeader!!)
        Glide.with(context).clear(ivCoverImg!!)
    }
}
