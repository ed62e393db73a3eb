/*
 * Fills one cell of a limit-up pool table row from a LimitUpPool bean, choosing what to show by
 * the column index that the title maps to. Each bindCell call first resets the row's two text
 * views and arrow to defaults. One branch then sets the first line, an optional second line, text
 * colors and click handling. The type given at construction only changes which success flag the
 * index-20 column reads. The block-name column opens a block list screen through onBlockClick.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvivio.app.main.api.LimitUpShape
import com.cyvivio.app.main.api.LimitUpState
import com.cyvivio.app.main.api.entity.LimitUpPool
import com.cyvivio.app.main.market.block.ui.DhBlockListActivity
import com.cyvivio.app.widget.quote.CellBinder
import com.cyvivio.app.widget.quote.FooterRowAdapter

class LimitUpPoolAdapter(
    context: Context?,
    private val type: Int,
    binder: CellBinder<LimitUpPool?>?,
) : FooterRowAdapter<LimitUpPool>(context, binder) {

    fun getType(): Int {
        return type
    }

    /**
     * Opens the block list for the bean's market and code, falling back to 0 and an empty code
     * when either is null.
     */
    private fun onBlockClick(bean: LimitUpPool, v: View?) {
        DhBlockListActivity.start(context, bean.market_id ?: 0, bean.code ?: "")
    }

    @SuppressLint("SetTextI18n")
    override fun bindCell(itemView: View, position: Int, bean: LimitUpPool, title: String): Boolean {
        val tvLine1Content = itemView.findViewById<TextView>(R.id.item_tv_value)!!
        val tvLine2Content = itemView.findViewById<TextView>(R.id.item_tv_value2)!!
        val mIvArrow = itemView.findViewById<ImageView>(R.id.item_iv_arrow)!!
        // Restores the default size, background, visibility and empty click handling. This way a
        // view bound more than once does not keep settings from a column it showed earlier.
        tvLine1Content.textSize = defaultTextSize
        tvLine2Content.background = ViewUtils.getDrawable(context, R.drawable.bg_corner_2_stroke_blue)
        tvLine2Content.visibility = View.GONE
        mIvArrow.visibility = View.GONE
        itemView.setOnClickListener(null)
        itemView.isClickable = false
        tvLine1Content.setTextColor(ViewUtils2.resolveThemeColor(context, R.attr.ft_1))
        // Change color derived from price_rise_rate, with null treated as 0.0. Indexes 20 and 21
        // use it, while 43 computes its own color from rise_rate.
        val color = ViewUtils2.getChangeColor(context, bean.price_rise_rate ?: 0.0, R.attr.blue_1)
        // column index of the title
        when (getFieldIndex(title)) {
            2 -> {
                // TextUtils.isEmpty is true for null or an empty string, so either shows "--"; a
                // whitespace-only cause is shown as it is.
                tvLine1Content.text =
                    if (!TextUtils.isEmpty(bean.lim_up_cause)) bean.lim_up_cause else "--"
                mIvArrow.visibility = View.VISIBLE
                tvLine1Content.setTextColor(Color.parseColor("#187FFF"))
            }
            6 -> {
                tvLine1Content.textSize = 12f
                tvLine2Content.textSize = 12f
                tvLine1Content.setTextColor(Color.parseColor("#187FFF"))
                tvLine2Content.setTextColor(Color.parseColor("#187FFF"))
                tvLine1Content.setAutoSizeRange(8, 12)
                tvLine2Content.setAutoSizeRange(8, 12)
                val blockNames = bean.block_names
                // Null, empty or whitespace-only names show "--" on one line with no arrow.
                if (blockNames.isNullOrBlank()) {
                    tvLine1Content.visibility = View.VISIBLE
                    tvLine1Content.text = "--"
                    tvLine2Content.visibility = View.GONE
                    mIvArrow.visibility = View.GONE
                } else {
                    // Only the first two comma-separated names are shown. "A,B,C" gives "A" and
                    // "B", and "A" alone leaves the second line empty.
                    val split = bean.block_names?.split(",")
                    tvLine1Content.visibility = View.VISIBLE
                    tvLine1Content.text = split?.get(0) ?: ""
                    tvLine2Content.visibility = View.VISIBLE
                    tvLine2Content.text = split?.getOrNull(1) ?: ""
                    tvLine2Content.background = null
                    mIvArrow.visibility = View.VISIBLE
                }
                // The click opens the block list even when no names are shown.
                itemView.setOnClickListener { v: View? -> onBlockClick(bean, v) }
            }
            20 -> {
                tvLine1Content.text = NumberFormatter.formatCompact(bean.now ?: 0.0, 2)
                tvLine1Content.setTextColor(color)
                // Type 0 reads is_lim_up_pp_suc and any other type reads is_lim_up_conds_pp. A
                // null flag counts as false and shows 失败.
                val nowIsType = if (getType() == 0) {
                    bean.is_lim_up_pp_suc == true
                } else {
                    bean.is_lim_up_conds_pp == true
                }
                tvLine2Content.text = if (nowIsType) "成功" else "失败"
                tvLine2Content.visibility = View.VISIBLE
                tvLine2Content.background = null
                tvLine2Content.textSize = 13f
                tvLine2Content.setTextColor(if (nowIsType) Color.parseColor("#0508FF") else Color.parseColor("#999999"))
            }
            21 -> {
                tvLine1Content.text = NumberFormatter.formatFixed(bean.price_rise_rate ?: 0.0, 2)
                tvLine1Content.setTextColor(color)
                // A null lim_up_state_show becomes 0; when LimitUpState gives no tag, the second
                // line stays hidden.
                val tag = LimitUpState(bean.lim_up_state_show ?: 0).tag
                if (tag != null) {
                    tvLine2Content.text = tag
                    tvLine2Content.visibility = View.VISIBLE
                    tvLine2Content.textSize = 12f
                    tvLine2Content.setAutoSizeRange(11, 12)
                    tvLine2Content.setTextColor(Color.parseColor("#0508FF"))
                } else {
                    tvLine2Content.visibility = View.GONE
                }
            }
            43 -> {
                tvLine1Content.text =
                    NumberFormatter.formatFixedAlt(bean.rise_rate ?: 0.0, 2)
                tvLine1Content.setTextColor(
                    ViewUtils2.getChangeColor(context, bean.rise_rate ?: 0.0, R.attr.blue_1)
                )
            }
            // Indexes 7 to 12 and 44 format their amounts with the same formatDecimals arguments,
            // with null becoming 0.0.
            7 -> {
                tvLine1Content.text =
                    NumberFormatter.formatDecimals(bean.main_net_amount ?: 0.0, 2, false, null)
            }
            8 -> tvLine1Content.text =
                NumberFormatter.formatDecimals(bean.main_buy_amount ?: 0.0, 2, false, null)
            9 -> tvLine1Content.text =
                NumberFormatter.formatDecimals(bean.main_sell_amount ?: 0.0, 2, false, null)
            10 -> tvLine1Content.text =
                NumberFormatter.formatDecimals(bean.cur_vol ?: 0.0, 2, false, null)
            11 -> tvLine1Content.text =
                NumberFormatter.formatDecimals(bean.amount ?: 0.0, 2, false, null)
            12 -> tvLine1Content.text =
                NumberFormatter.formatDecimals(bean.circ_value ?: 0.0, 2, false, null)
            13 -> {
                tvLine1Content.text = NumberFormatter.formatPercent(bean.trade_rate ?: 0.0, 2)
            }
            44 -> {
                tvLine1Content.text = NumberFormatter.formatDecimals(bean.market_value ?: 0.0, 2, false, null)
            }
            5 -> {
                tvLine1Content.text = LimitUpShape(bean.lim_up_shape).toString()
            }
        }
        // Returns true whatever the index, including indexes that no branch matches.
        return true
    }

    /**
     * Base text size for the first line; the block-name column lowers it to 12.
     */
    private val defaultTextSize: Float
        private get() = 17f
}
