package unnamed

import android.content.res.Resources

/**
 * Sizes the web pages ask the app for.
 */
object SizeConfig {
    /**
     * The status bar height in dp (the system's "status_bar_height", 0 when it has none); the JS
     * bridge turns it into px for "msg.getStatusHeight".
     */
    val sizeFactor: Int
        get() {
            val res = Resources.getSystem()
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            val px = if (id > 0) res.getDimensionPixelSize(id) else 0
            return (px / res.displayMetrics.density + 0.5f).toInt()
        }
}
