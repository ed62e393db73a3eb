/*
 * Extension helpers for views, strings and contexts: phone-number filtering, validation and
 * formatting by area code, reading a view's background colour, setting corner radii, applying
 * typefaces, resolving dimensions, and launching settings or URL intents. getMobileInputFilter
 * uses filterDigits to reject input that isn't digits or spaces. formatPhone inserts dividers up
 * to the same lengths the filter allows.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.InputFilter
import android.util.Patterns
import android.view.View
import android.widget.TextView
import java.util.regex.Pattern

fun String.filterDigits(): String {
    // Accepts only strings of digits and spaces, the empty string included. Anything else, such as
    // "12a", yields "" rather than a stripped string.
    if (!"^[0-9 ]*$".toRegex().matches(this)) {
        return ""
    }
    return this
}

fun View.getBackgroundColor(): Int? {
    val drawableColor = when (val drawable = this.background) {
        is GradientDrawable -> {
            // GradientDrawable.getColor needs API 24, so older devices get null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return null
            }
            drawable.color?.defaultColor
        }
        is ColorDrawable -> drawable.color
        else -> null
    }
    return drawableColor
}

fun TextView.getMobileInputFilter(divider: String): InputFilter {
    return InputFilter { source, start, end, dest, dstart, dend ->
        val noDivider = divider.isEmpty()
        val sourceContent = source.toString().filterDigits()
        val destStr = dest.toString()
        // The TextView being extended supplies the area code, and dest is the text already in the
        // phone field. The length limit therefore depends on this other view's current text.
        val areaCode = this.text.toString()
        val length = destStr.length
        if (areaCode == "+86") {
            // For +86, 11 digits, or 13 characters with the two dividers formatPhone adds, fill
            // the field. From then on any new input is rejected by returning "". The check counts
            // only the existing text, not the text after insertion.
            if ((noDivider && length >= 11) || (!noDivider && length >= 13)) {
                return@InputFilter ""
            }
        } else if (areaCode == "+852") {
            if ((noDivider && length >= 8) || (!noDivider && length >= 9)) {
                return@InputFilter ""
            }
        } else if (length >= 15) {
            return@InputFilter ""
        }
        sourceContent
    }
}

inline fun TypedArray?.resolveDimension(context: Context, index: Int, defValue: Int): Int {
    // -1 stands for a missing attribute or a null array and falls back to defValue. Any other
    // pixel size is passed through ViewUtils.convertPixelSize.
    val rawDimension = this?.getDimensionPixelSize(index, -1) ?: -1
    return if (rawDimension != -1) {
        ViewUtils.convertPixelSize(context, rawDimension)
    } else {
        defValue
    }
}

fun View.setTypeface(typeFace: String) {
    (this as? TextView)?.let {
        try {
            TypefaceUtils.applyTypeface(context, typeFace, true, it)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun String.isEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
fun String.matchesRegex(regex: String): Boolean = Pattern.compile(regex).matcher(this).matches()
/**
 * Checks only the length: 8 for +852, 11 for +86, and 7 to 15 otherwise. These are the input
 * filter's limits without dividers.
 */
fun String.isValidPhone(areaCode: String): Boolean = when (areaCode) {
    "+852" ->  length == 8
    "+86" -> length == 11
    else -> length in 7..15
}

fun String.removeChars(char: String): String = this.replace(char,"")

fun View.setCornerRadius(radius: Int, block: ((Drawable) -> Unit)? = null) {
    // Only GradientDrawable backgrounds change. block sees the drawable before it is set back as
    // the background.
    val drawable = (background as? GradientDrawable)?.apply { cornerRadius = radius.toFloat() }
    drawable?.let {
        block?.invoke(it)
        background = it
    }
}

/**
 * 获取格式化后的手机号
 */
fun String.formatPhone(areaCode: String, divider: String): String {
    val length = this.length
    return when (areaCode) {
        "+86" -> {
            // For +86 with a space divider, "13812345678" becomes "138 1234 5678". Inputs of 4 to
            // 7 characters get one divider after the third, so "13812" becomes "138 12". Inputs
            // shorter than 4 are unchanged.
            if (length < 4 || length >= 8) {
                if (length > 7) {
                    this.substring(0, 3) + divider + this.substring(3, 7) + divider + this.substring(7, length)
                } else this
            } else {
                this.substring(0, 3) + divider + this.substring(3, length)
            }
        }
        "+852" -> {
            // "12345678" becomes "1234 5678". Inputs of 4 characters or fewer are returned
            // unchanged.
            if (length > 4) {
                this.substring(0, 4) + divider + this.substring(4, length)
            } else this
        }
        else -> this
    }
}

fun Context.openAppSettings() {
    // On API 26+ from an Activity, this opens the unknown-app-sources screen for this package with
    // request code 11223. Otherwise it opens the app details screen in a new task, which a
    // non-Activity context needs.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this is Activity) {
        val packageUri = Uri.parse("package:$packageName")
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
        this.startActivityForResult(intent, 11223)
    } else {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", packageName, null)
        this.startActivity(intent)
    }
}

fun Context.openUrl(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    intent.addCategory(Intent.CATEGORY_BROWSABLE)
    intent.addCategory(Intent.CATEGORY_DEFAULT)
    // Failures to start, such as no app handling the URL, are only printed.
    try {
        this.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
