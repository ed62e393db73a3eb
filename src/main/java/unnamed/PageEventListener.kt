/*
 * Show and hide callbacks, each receiving a context and an IndexCacheManager.
 */
package unnamed

import android.content.Context

interface PageEventListener {
    fun onShow(context: Context, cacheManager: IndexCacheManager)

    fun onHide(context: Context, cacheManager: IndexCacheManager)
}
