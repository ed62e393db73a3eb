package unnamed

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * Resource helpers of the stock pages.
 */
object UIResUtils {
    /** [dp] in px with the screen's density. */
    @JvmStatic
    fun dp2px(dp: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics
    ).toInt()

    @JvmStatic
    fun getAttrColor(context: Context?, attr: Int): Int = ViewUtils.getAttrColor(context, attr)

    /** Colour of a change: rise, fall, or the attr colour [noZeroRes] for no change. */
    @JvmStatic
    fun getChangeColor(context: Context?, value: Double, noZeroRes: Int): Int =
        ViewUtils2.getChangeColor(context, value, noZeroRes)
}
