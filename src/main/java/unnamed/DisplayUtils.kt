package unnamed

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * Screen sizes and unit conversion.
 */
object DisplayUtils {
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int {
        val metrics = context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
    }

    /** Height of the screen in px. */
    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
