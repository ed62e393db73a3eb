package com.cyvivio.app.base

/**
 * Account defaults. The default account is the app code, which the launcher also treats as "no real
 * account" (it sends that account to the login screen).
 */
object AccountConfig {
    /** The default (placeholder) phone/account, which the login screen does not fill in. */
    @JvmStatic
    fun getDefaultPhone(): String = AppConfig.getAppCode()
}
