/*
 * Binds core hotspot rows for a footer list adapter, filling the limit-up counts, flag, block name
 * and change of each CoreHotspotBean into an ItemCoreHotspotBinding. A single permitted flag,
 * first read from FunctionPermissionChecker and later replaceable through setPermitted, decides
 * whether the real content or a placeholder image is shown. The row background comes from
 * pickBackgroundRes, using the item's selection state and the sign of changeRise.
 * ViewUtils2.isRedUp() swaps which of red and green marks a positive value. Setting fixedWidth
 * makes every row a third of the screen wide.
 */
package com.cyvivio.app.main.market.corehotspot

import android.content.Context
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.cyvivio.app.R
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.main.market.corehotspot.entity.CoreHotspotBean
import com.cyvivio.util.FunctionPermissionChecker
import unnamed.DecimalUtils
import unnamed.ItemCoreHotspotBinding
import unnamed.NumberFormatter
import unnamed.ViewUtils
import unnamed.ViewUtils2

class CoreHotspotAdapter(context: Context) :
    FooterListAdapter<CoreHotspotBean>(
        context,
        R.layout.item_core_hotspot,
        ArrayList(),
        { _: View, _: CoreHotspotBean, _: Int -> }
    ) {

    // Read on each bind, so a change through setPermitted only affects rows bound afterwards; rows
    // already on screen keep their old look until they are bound again.
    private var permitted = false

    init {
        permitted =
            FunctionPermissionChecker.isFunctionEnabled(context, "sy_hxfk")
    }

    // Selection wins over the value: a selected row gets the select background even at 3.2. An
    // unselected row at 3.2 is red when isRedUp() is true and green when it is false. Values that
    // ViewUtils2.isInvalidNumber reports as invalid get the plain background.
    private fun pickBackgroundRes(selected: Boolean, value: Double): Int = when {
        selected -> R.drawable.ic_margin_item_select_bg
        ViewUtils2.isRedUp() -> when {
            ViewUtils2.isInvalidNumber(value) -> R.drawable.ic_margin_item_bg
            DecimalUtils.isPositive(value) -> R.drawable.ic_margin_item_red_bg
            else -> R.drawable.ic_margin_item_green_bg
        }
        else -> when {
            ViewUtils2.isInvalidNumber(value) -> R.drawable.ic_margin_item_bg
            DecimalUtils.isPositive(value) -> R.drawable.ic_margin_item_green_bg
            else -> R.drawable.ic_margin_item_red_bg
        }
    }

    // When true, every bound row is forced to (screen width − 8dp) / 3 in integer pixels. For
    // example, 1080 px wide at density 3 gives (1080 − 24) / 3 = 352 px.
    var fixedWidth = false

    fun setPermitted(permitted: Boolean) {
        this.permitted = permitted
    }

    override val itemBinder: (View, CoreHotspotBean, Int) -> Unit
        get() = { view: View, item: CoreHotspotBean, _: Int ->
            if (fixedWidth) {
                view.layoutParams.width =
                    (ViewUtils.getDisplayMetrics(context).widthPixels - ViewUtils.dpToPx(
                        context,
                        8f
                    )) / 3
            }
            val binding = ItemCoreHotspotBinding.bind(view)

            val value = item.changeRise ?: Double.NaN
            binding.contentLayout.isVisible = permitted
            binding.ivVague.isVisible = !permitted

            val flagName = item.getFlagName(context)
            binding.tvFlagName.run {
                // isInvisible keeps the flag's space in the layout, so rows without a flag name
                // stay aligned with the others.
                isInvisible = flagName.isNullOrEmpty()
                text = flagName
                setBackgroundResource(item.getFlagBackgroundResId())
            }

            binding.fourthText.text =
                (item.limUpCount ?: context.getString(R.string.none2)).toString()
            binding.firstText.text =
                (item.limUpTopDepth ?: context.getString(R.string.none2)).toString()
            binding.secondText.text =
                (item.limUpCondsCount ?: context.getString(R.string.none2)).toString()

            if (permitted) {
                binding.fifthText.text = item.blockName ?: ""
                // value is NaN when changeRise is null, so the formatter and getPriceColor both
                // receive NaN in that case rather than a number.
                binding.sixthText.text = NumberFormatter.formatFixedAlt(value, 2)
                binding.sixthText.setTextColor(ViewUtils2.getPriceColor(context, value))
            } else {
                // Without permission, only the placeholder image is set. The block name and change
                // text are left as they were, hidden behind contentLayout being gone.
                binding.ivVague.setImageResource(R.mipmap.ic_core_hotspot_cjq)
            }

            binding.linearLayout.setBackgroundResource(pickBackgroundRes(item.isSelected, value))

            super.itemBinder
        }

}
