package com.cyvivio.util

import com.cyvivio.common.remote.entity.ValvoZaTokenBean

/**
 * Configuration the home screen reads: whether the H5 features are on, the address of an H5 page
 * by its key (serviceIp + path + token, fetched when not cached), and the live-room token.
 */
object ConfigHandle {
    @JvmStatic
    fun isEnabled(): Boolean = H5UrlManager.isEnabled()

    @JvmStatic
    fun fetchUrl(key: String, callback: (String) -> Unit) {
        H5UrlManager.requestServiceUrl(key, callback)
    }

    @JvmStatic
    fun saveValvoZaToken(token: ValvoZaTokenBean?) {
        H5UrlManager.setValvozaToken(token)
    }
}
