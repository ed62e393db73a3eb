/*
 * Shows a web page: it hides the empty view, asks H5UrlManager for the tuyereAtlas URL and loads
 * it in the callback. It also turns on boundary mode for the web view.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

import android.view.View
import com.cyvivio.util.H5UrlManager
import unnamed.BaseWebFragment

class TuyereAtlasFragment : BaseWebFragment() {

    override fun initData() {
        super.initData()
        widget?.emptyView?.visibility = View.GONE
        H5UrlManager.requestH5ServiceUrl("tuyereAtlas") { url: String ->
            loadUrl(url)
        }
        widget?.webView?.setEnableBoundaryMode(true)
    }
}
