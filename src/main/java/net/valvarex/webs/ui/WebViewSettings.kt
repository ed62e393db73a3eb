/*
 * Applies fixed WebSettings to a WebView: JavaScript and DOM storage on, file access off, zoom
 * available without on-screen controls, text at 100%, and a marker token appended to the user
 * agent.
 */
package net.valvarex.webs.ui

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView

class WebViewSettings {
    @SuppressLint("SetJavaScriptEnabled")
    fun configure(view: WebView?) {
        view ?: return
        view.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = false
            allowFileAccess = false
            javaScriptCanOpenWindowsAutomatically = false
            loadsImagesAutomatically = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            setTextZoom(100)
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
            val ua = userAgentString ?: ""
            // The contains check keeps repeated configure calls from appending the token again.
            val updated = if (!ua.contains(" dzapp/")) {
                "$ua dzapp/"
            } else {
                ua
            }
            userAgentString = updated
        }
    }
}
