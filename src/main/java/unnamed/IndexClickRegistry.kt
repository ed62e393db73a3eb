package unnamed

import android.view.View

/**
 * Where the stock chart page registers what a tap on an index's introduction does:
 * AbstractChartFragment sets its handler (open the index introduction) when its index caches are
 * built and clears it when it is destroyed, so only the live chart page answers the tap.
 */
object IndexClickRegistry {
    var introductionClickListener: View.OnClickListener? = null
}
