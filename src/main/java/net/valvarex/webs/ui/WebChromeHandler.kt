/*
 * Adds three hooks to WebChromeClient that every subclass must supply: one takes an upload request
 * with its result callback, and the other two take activity and permission results, each keyed by
 * request code.
 */
package net.valvarex.webs.ui

import android.content.Intent
import android.webkit.WebChromeClient
import unnamed.FileChooserHelper

/**
 * WebChromeClient 扩展抽象类，处理文件选择、权限回调等。
 */
abstract class WebChromeHandler : WebChromeClient() {
    abstract fun onWebEvent(requestCode: Int, callback: FileChooserHelper.UploadResultCallback?)

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    abstract fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    )
}
