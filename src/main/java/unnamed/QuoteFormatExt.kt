@file:JvmName("QuoteFormatExt")

package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/** The colour of the theme attribute [attr]. */
fun Context.getAttrColor(attr: Int): Int = ViewUtils.getAttrColor(this, attr)

/** The colour of the theme attribute [attr], under the name the chart and settings pages use. */
fun Context.getThemeColor(attr: Int): Int = ViewUtils.getThemeColor(this, attr)

fun Context.getDrawableCompat(resId: Int): Drawable? = ContextCompat.getDrawable(this, resId)

/** Colour of a price change: rise, fall or flat. */
fun getPriceColor(context: Context, value: Double): Int = ViewUtils2.getPriceColor(context, value)

/** [value] with [places] decimals ("--" for no value), as NumberFormatter.formatFixedAlt. */
fun formatFixedAlt(value: Double, places: Int): String = NumberFormatter.formatFixedAlt(value, places)

@JvmName("formatFixedAltOf")
fun Double.formatFixedAlt(places: Int): String = NumberFormatter.formatFixedAlt(this, places)

/** Epoch millis of [date] read with [pattern], or 0 when it cannot be read. */
fun parseDateInPattern(date: String?, pattern: String): Long {
    if (date.isNullOrEmpty()) return 0L
    return try {
        SimpleDateFormat(pattern, Locale.CHINA).parse(date)?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }
}
