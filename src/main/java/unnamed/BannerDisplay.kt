/*
 * Contract for showing a BannerInfo in a Context, with an optional completion callback.
 */
package unnamed

import android.content.Context

import com.cyvivio.app.main.user.bean.BannerInfo

interface BannerDisplay {
    fun start(context: Context, info: BannerInfo, callback: (() -> Unit)? = null)
}
