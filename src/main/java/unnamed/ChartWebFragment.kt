/*
 * Web fragment that hides the hint view and tints the close button when a tint is configured. Its
 * page loads lazily: on the first show it asks H5UrlManager for the "zljk" service URL and loads
 * whatever the callback returns.
 */
package unnamed

import android.view.View
import com.cyvivio.util.H5UrlManager

class ChartWebFragment : BaseWebFragment() {

    /**
     * Set to true only inside the URL callback and never reset, so later shows skip the request.
     */
    private var loaded = false

    override fun initData() {
        super.initData()
        widget?.let {
            it.hintView?.visibility = View.GONE
            if (ErrorCodeMapper.tintColor != 0) {
                ViewUtils.setTint(it.closeView as? android.widget.ImageView, ErrorCodeMapper.tintColor)
            }
        }
    }

    override fun onPageShow(show: Boolean) {
        super.onPageShow(show)
        if (show) {
            // 只在首次显示时请求地址并加载
            if (!loaded) {
                H5UrlManager.requestH5ServiceUrl("zljk") {
                    loaded = true
                    loadUrl(it)
                }
            }
        } else {
            // 延时 600ms 后再分发显示状态
            postRunnableWithDelay({
                dispatchShow()
            }, 600)
        }
    }
}
