/*
 * Web fragment that hides its empty view and loads its page lazily the first time it is shown,
 * asking H5UrlManager for the service URL and adding a type parameter. When hidden, it calls
 * dispatchShow after 600 ms.
 */
package unnamed

import android.view.View
import com.cyvivio.util.H5UrlManager

class StudyJudgmentFragment : BaseWebFragment() {
    private var judgmentLoaded = false

    override fun initData() {
        super.initData()
        widget?.emptyView?.visibility = View.GONE
    }

    override fun onPageShow(isShow: Boolean) {
        super.onPageShow(isShow)
        if (isShow) {
            // 延迟请求H5首页
            if (!judgmentLoaded) {
                // judgmentLoaded is set only inside the callback. The parameter is appended with
                // "&", so the returned URL is expected to carry a query string already.
                H5UrlManager.requestServiceUrl("stateStudyJudgmentNew") {
                    judgmentLoaded = true
                    loadUrl("$it&type=new")
                }
            }
        } else {
            postRunnableWithDelay({
                dispatchShow()
            }, 200L * 3)
        }
    }
}
