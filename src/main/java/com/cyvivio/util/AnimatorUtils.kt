package com.cyvivio.util

import android.content.Context
import android.view.View

/**
 * Drops a bar down from above into view, or pulls it up out of view (and then hides it).
 */
object AnimatorUtils {
    private const val DURATION = 200L

    @JvmStatic
    fun showAnimator(context: Context?, view: View) {
        view.animate().cancel()
        view.visibility = View.VISIBLE
        view.translationY = -(if (view.height > 0) view.height else view.measuredHeight).toFloat()
        view.animate().translationY(0f).setDuration(DURATION).start()
    }

    @JvmStatic
    fun hideAnimator(context: Context?, view: View) {
        view.animate().cancel()
        view.animate().translationY(-view.height.toFloat()).setDuration(DURATION).withEndAction {
            view.visibility = View.GONE
            view.translationY = 0f
        }.start()
    }
}
