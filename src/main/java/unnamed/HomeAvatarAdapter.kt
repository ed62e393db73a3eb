/*
 * Shows a list of avatar strings, one ImageView per entry. The entry "avatar_more" gets a fixed
 * icon and any other entry is loaded by Glide, with a default image on failure. Every item except
 * the last gets a negative 2dp right margin.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class HomeAvatarAdapter(private val context: Context,private var datas : List<String>) : RecyclerView.Adapter<HomeAvatarAdapter.AvatarViewHolder>() {
    //设置margin
    private fun setItemMargins(itemView: View, left: Int, top: Int, right: Int, bottom: Int) {
        // Margins apply only when the layout params support them; with any other params type the
        // view is left unchanged.
        if (itemView.layoutParams is ViewGroup.MarginLayoutParams) {
            val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(left, top, right, bottom)
            itemView.requestLayout()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_avatar, parent, false)
        return AvatarViewHolder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        if ("avatar_more"==datas[position]){
            // Padding is cleared only on this branch, so a recycled view keeps whatever padding it
            // had for a loaded avatar.
            holder.imageView.setPadding(0,0,0,0)
            holder.imageView.setImageResource(R.mipmap.ic_avatar_more)
        }else{
            Glide.with(context).load(datas[position]).error(R.mipmap.ic_avatar_default).into(holder.imageView);
        }
        // Both branches set the margin explicitly, because a recycled holder would otherwise keep
        // the margin from its previous position.
        if (position==datas.size-1){
            setItemMargins(holder.imageView,0,0,0,0)
        }else{
            setItemMargins(holder.imageView,0,0,-ViewUtils.dpToPx(context,2f),0)
        }
    }

    class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated root of item_home_avatar must itself be an ImageView, or this cast throws.
         */
        val imageView: ImageView = itemView as ImageView

    }
}
