package com.cyvivio.app.base

/**
 * Version of the app as sent to the servers (header versionNumber).
 */
object AppInfo {
    @JvmStatic
    fun getVersionName(): String = AppConfig.getVersionName()

    @JvmStatic
    fun getVersion(): String = AppConfig.getVersionName()
}
