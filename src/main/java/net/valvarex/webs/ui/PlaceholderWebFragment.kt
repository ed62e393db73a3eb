/*
 * Fragment that WebActivity creates for ADVANCED_MODE, binding BaseWebFragment to WebPageViews;
 * its openPageUrl accepts a url and a reload flag and does nothing with either.
 */
package net.valvarex.webs.ui

import android.view.View
import net.valvarex.webs.ui.widget.WebPageViews

class PlaceholderWebFragment : BaseWebFragment<WebPageViews>() {
    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

    override val layoutId: Int get() {
        TODO("Not yet implemented")
    }

    override fun onBindWidget(widget: WebPageViews?, view: View?) {
        TODO("Not yet implemented")
    }

    override fun createWidget(): WebPageViews? {
        TODO("Not yet implemented")
    }

    override fun openPageUrl(url: String?, reload: Boolean) {
        
    }
}
