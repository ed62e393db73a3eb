package unnamed

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View

/** dp to pixels with this context's display metrics. */
fun Context.dp2px(dp: Float): Int = ViewUtils.dpToPx(this, dp)

/** A pixel size to sp, for text sizes read from attributes as pixels. */
fun Context.px2sp(px: Int): Int = ViewUtils.pxToSp(this, px)

/** The screen as a rectangle at the origin, in pixels. */
fun Context.screenBounds(): Rect = ViewUtils.getScreenRect(this)

/**
 * Gives the view a background with rounded corners (radius in pixels), in the colour of its
 * current plain-colour background, and hands the drawable to [onCreated].
 */
fun View.setRoundedBackground(radius: Int, onCreated: (GradientDrawable) -> Unit) {
    val current = background
    val drawable = GradientDrawable().apply {
        cornerRadius = radius.toFloat()
        if (current is ColorDrawable) setColor(current.color)
    }
    background = drawable
    onCreated(drawable)
}
