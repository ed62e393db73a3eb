/*
 * Fills one footer row cell from a ProfitEffect bean, chosen by the field index that matches the
 * cell's title. Each call first resets text size, background, visibility and color to defaults,
 * then the field branch sets the text and may override color or size.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvivio.app.main.api.entity.ProfitEffect
import com.cyvivio.app.widget.quote.CellBinder
import com.cyvivio.app.widget.quote.FooterRowAdapter
import com.cyvivio.util.TextUtils2

class ProfitEffectItemBinder(context: Context?, cellBinder: CellBinder<ProfitEffect>?) : FooterRowAdapter<ProfitEffect>(context, cellBinder) {
    @SuppressLint("SetTextI18n")
    override fun bindCell(itemView: View, index: Int, bean: ProfitEffect, title: String): Boolean {
        // Both views must exist in the row layout; a missing id throws at once.
        val tvLine1Content = itemView.findViewById<TextView>(R.id.quote_body_top_content)!!
        val bottomTextView = itemView.findViewById<TextView>(R.id.quote_body_bottom_content)!!
        // Defaults are reset on every bind, so a field that sets no color or size shows 17sp
        // sub-text color rather than values left by an earlier bind.
        tvLine1Content.setTextSize(this.defaultTextSize)
        bottomTextView.setBackground(ViewUtils.getDrawable(this.context, R.drawable.ic_hs_day_push))
        bottomTextView.setVisibility(View.GONE)
        tvLine1Content.setTextColor(ViewUtils2.resolveThemeColor(this.context, R.attr.primSubTextColor))

        // An index not listed below leaves the text unchanged and only the defaults applied.
        when (this.getFieldIndex(title)) {
            33 -> {
                tvLine1Content.setText(TextUtils2.toStringOrZero(bean.lim_up_count))
                tvLine1Content.setTextColor(ViewUtils.getAttrColor(tvLine1Content.getContext(), R.attr.quoteRedColor))
            }
            34 -> {
                tvLine1Content.setText(TextUtils2.toStringOrZero(bean.lim_down_count))
                tvLine1Content.setTextColor(ViewUtils.getAttrColor(tvLine1Content.getContext(), R.attr.quoteGreenColor))
            }
            35 -> {
                // A null value shows as 0 with two decimals, at 15sp instead of the 17sp default,
                // then colorScoreText sets its color.
                val text = NumberFormatter.formatCompact(bean.profit_effect_1 ?: 0.0, 2)
                tvLine1Content.textSize = 15f
                tvLine1Content.text = text
                tvLine1Content.colorScoreText()
            }
            36 -> tvLine1Content.setText(TextUtils2.toStringOrZero(bean.lim_up_broken_c))
            37 -> tvLine1Content.setText(TextUtils2.toStringOrZero(bean.lim_down_broken_c))
            38 -> tvLine1Content.setText(TextUtils2.toStringOrZero(bean.fall_r_over_5p_c))
            39 -> tvLine1Content.setText(TextUtils2.toStringOrZero(bean.lim_up_top_depth))
            40 -> tvLine1Content.setText(TextUtils2.toStringOrZero(bean.lim_up_top_sec_depth))
            41 -> tvLine1Content.setText(NumberFormatter.formatCompact(if (bean.lim_up_count_ma3 == null) 0.00 else bean.lim_up_count_ma3!!, 2))
            42 -> {
                // The sign alone picks the color: null or 0.0 counts as non-negative and shows
                // red, -0.5 shows green.
                if ((if (bean.lim_up_count_ma3_dev == null) 0.00 else bean.lim_up_count_ma3_dev!!) >= 0) {
                    tvLine1Content.setTextColor(ViewUtils.getAttrColor(tvLine1Content.getContext(), R.attr.quoteRedColor))
                } else {
                    tvLine1Content.setTextColor(ViewUtils.getAttrColor(tvLine1Content.getContext(), R.attr.quoteGreenColor))
                }
                tvLine1Content.text = NumberFormatter.formatFixedAlt(if (bean.lim_up_count_ma3_dev == null) 0.00 else bean.lim_up_count_ma3_dev!!, 2)
            }
        }

        // Every title is reported as handled, even one that matched no field.
        return true
    }

    /**
     * Fixed 17sp body size that every bind resets the first line to.
     */
    private val defaultTextSize: Float
        get() = 17f
}
