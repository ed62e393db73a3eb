/*
 * Callback interface that receives the new url string when it changes.
 */
package com.cyvivio.app.base

/**
 * 地址变动通知
 */
interface UrlChangeListener {
    fun onUrlChange(url: String)
}
