package com.cyvivio.util

import android.content.Context
import android.view.View

/**
 * Slides a panel up from the bottom edge into view, or down out of view.
 */
object AnimUtils {
    private const val DURATION = 250L

    @JvmStatic
    fun slideIn(context: Context, view: View) {
        view.animate().cancel()
        view.visibility = View.VISIBLE
        val distance = if (view.height > 0) view.height.toFloat() else context.resources.displayMetrics.heightPixels / 2f
        view.translationY = distance
        view.animate().translationY(0f).setDuration(DURATION).setListener(null).start()
    }

    @JvmStatic
    fun slideOut(context: Context, view: View) {
        view.animate().cancel()
        val distance = if (view.height > 0) view.height.toFloat() else context.resources.displayMetrics.heightPixels / 2f
        view.animate().translationY(distance).setDuration(DURATION).withEndAction {
            view.visibility = View.GONE
            view.translationY = 0f
        }.start()
    }
}
