/*
 * Binds a live-stream card. bindLiveState decides from liveType and status whether the play badge
 * and the duration card show, and bindLikeButton paints the like count in red or gray and wires
 * the click. A click calls the supplied callback first. It then flips upFlag, moves upCount by one
 * and asks the adapter to redraw that row, so the change shows at once.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.entity.LiveBean

/**
 * 直播卡片状态与交互绑定。
 */
class LiveCardBinder {
    fun bindLiveState(view: View, bean: LiveBean) {
        val tvLive = view.findViewById<TextView>(R.id.tv_live)
        val llPlay = view.findViewById<LinearLayout>(R.id.ll_play)
        val cardDuration = view.findViewById<CardView>(R.id.card_duration)
        val tvDuration = view.findViewById<TextView>(R.id.tv_duration)

        // Other liveType or status values leave the views untouched, so a reused view keeps its
        // previous visibility.
        when (bean.liveType) {
            1 -> when (bean.status) {
                1 -> {
                    llPlay?.visibility = View.VISIBLE
                    cardDuration?.visibility = View.GONE
                    tvLive?.text = view.context.getString(R.string.iv_play)
                }
                2 -> {
                    cardDuration?.visibility = View.GONE
                    llPlay?.visibility = View.GONE
                }
                3 -> {
                    // The duration card shows only for a non-empty duration, and the text is set
                    // either way, as empty when duration is null.
                    cardDuration?.visibility = if (bean.duration.isNullOrEmpty()) View.GONE else View.VISIBLE
                    llPlay?.visibility = View.GONE
                    tvDuration?.text = bean.duration ?: ""
                }
            }
            2 -> {
                cardDuration?.visibility = if (bean.duration.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvDuration?.text = bean.duration ?: ""
                llPlay?.visibility = View.GONE
            }
        }
    }

    fun bindLikeButton(
        view: View,
        bean: LiveBean,
        adapter: FooterListAdapter<LiveBean?>?,
        position: Int,
        onClickLike: () -> Unit
    ) {
        val tvLike = view.findViewById<TextView>(R.id.tv_like)
        if (tvLike != null) {
            // A null upCount is shown as 0.
            tvLike.text = (bean.upCount ?: 0).toString()
            if (bean.upFlag == true) {
                tvLike.setTextColor(ThemeUtils.getAttrColor(tvLike.context, R.attr.crRed))
                val drawable =
                    ThemeUtils.getAttrResId(tvLike.context, R.attr.drawEnd08Red)
                tvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
            } else {
                tvLike.setTextColor(ThemeUtils.getAttrColor(tvLike.context, R.attr.crGray))
                val drawable =
                    ThemeUtils.getAttrResId(tvLike.context, R.attr.drawEnd07Gray)
                tvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
            }
            tvLike.setOnClickListener { onLikeClick(onClickLike, bean, adapter, position) }
        }
    }

    private fun onLikeClick(
        onClickLike: () -> Unit,
        live: LiveBean,
        adapter: FooterListAdapter<LiveBean?>?,
        position: Int
    ) {
        onClickLike()
        // A null upFlag counts as false, so the first click sets it true; for example, upCount 5
        // with upFlag true becomes false and 4.
        live.upFlag = !(live.upFlag ?: false)
        val current = live.upCount ?: 0
        val newCount = if (live.upFlag == true) current + 1 else current - 1
        live.upCount = newCount
        adapter?.refreshItem(position)
    }
}
