/*
 * Web fragment that hides its empty view. On first show it requests the H5 service URL for key
 * jxcl and loads it. After the URL arrives, loaded skips further requests. When hidden it posts
 * dispatchShow after 600 ms.
 */
package unnamed

import android.view.View
import com.cyvivio.util.H5UrlManager

class WebAdFragment : BaseWebFragment() {
    private var loaded = false

    override fun initData() {
        super.initData()
        widget?.emptyView?.visibility = View.GONE
    }

    override fun onPageShow(isShow: Boolean) {
        super.onPageShow(isShow)
        if (isShow) {
            if (!loaded) {
                H5UrlManager.requestH5ServiceUrl("jxcl") { url ->
                    loaded = true
                    loadUrl(url)
                }
            }
        } else {
            postRunnableWithDelay({ dispatchShow() }, 600L)
        }
    }
}
