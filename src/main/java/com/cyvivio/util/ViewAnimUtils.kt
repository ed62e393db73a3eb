package com.cyvivio.util

import android.content.Context
import android.view.View

/**
 * Fades a view in, or out (and then hides it).
 */
object ViewAnimUtils {
    private const val DURATION = 200L

    @JvmStatic
    fun showWithAnim(context: Context, view: View) {
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(DURATION).start()
    }

    @JvmStatic
    fun hideWithAnim(context: Context, view: View) {
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(DURATION).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
        }.start()
    }
}
