/*
 * Opens web pages in this WebActivity subclass through companion helpers that all pass the
 * DJWebFragment class name and 2 on to start. The helpers differ only in how they supply the
 * title, needAppSign and display mode. hasNotchInScreen also stores notchHeight whenever it
 * returns true.
 */
package com.cyvivio.app.main.web

import android.content.Context
import com.cyvivio.util.H5UrlManager
import net.valvarex.webs.ui.WebActivity
import unnamed.BaseWebFragment as DJWebFragment
import unnamed.ErrorCodeMapper
import unnamed.ViewUtils

class DJWebActivity : WebActivity() {

    /**
     * Returns true whenever the decor view has root window insets, which the platform reports as
     * null until the view is attached. Before returning, it stores ErrorCodeMapper.notchHeight,
     * run through ViewUtils.dpToPx, in notchHeight.
     */
    override fun hasNotchInScreen(): Boolean {
        return if (window.decorView.rootWindowInsets != null) {
            notchHeight = ViewUtils.dpToPx(this, ErrorCodeMapper.notchHeight * 1.0f)
            true
        } else {
            false
        }
    }

    companion object {
        /**
         * 根据url区分加载网页方式
         */
        fun startWebFragment(context: Context, url: String, title: String) {
            // Here needAppSign is decided by H5UrlManager.isInternalPage, not by the caller.
            val needAppSign = H5UrlManager.isInternalPage(url)
            start(context, url, title, DJWebFragment::class.java.name, 2, needAppSign)
        }

        fun startWeb(context: Context, url: String, title: String = "", needAppSign: Boolean) {
            start(context, url, title, DJWebFragment::class.java.name, 2, needAppSign)
        }

        /**
         * Same as startWeb, but forwards webDisplayMode as an extra argument.
         */
        fun startWebWithMode(context: Context, url: String, title: String, needAppSign: Boolean, webDisplayMode: Int) {
            start(context, url, title, DJWebFragment::class.java.name, 2, needAppSign, webDisplayMode)
        }

        /**
         * Opens url with DJWebFragment from any context; a null context opens nothing. Each page
         * opens in a new activity, whatever isNewWindow says; hideTitle opens it full screen.
         */
        fun start(context: Context?, url: String, title: String? = "", isNewWindow: Boolean = false, hideTitle: Boolean = false) {
            context ?: return
            // A null title is sent as an empty string.
            start(context, url, title ?: "", DJWebFragment::class.java.name, 2, hideTitle)
        }

        fun startWithTitle(context: Context, url: String, title: String) {
            start(context, url, title, DJWebFragment::class.java.name, 2, false)
        }
    }

}
