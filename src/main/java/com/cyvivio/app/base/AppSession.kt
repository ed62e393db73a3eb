package com.cyvivio.app.base

/**
 * Session-wide defaults of the login screens.
 */
object AppSession {
    /** The default (placeholder) account, the app code; a saved mobile equal to it is not filled in. */
    @JvmStatic
    fun getDefaultAccount(): String = AppConfig.getAppCode()
}
