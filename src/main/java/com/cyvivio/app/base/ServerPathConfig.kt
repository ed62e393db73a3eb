package com.cyvivio.app.base

import com.cyvivio.util.AppConfig

/**
 * Server addresses set at runtime after login.
 */
object ServerPathConfig {
    /** Address of the limit-up/down (mf 114) quote plug-in server, from config/query_server_info. */
    @JvmStatic
    fun getCppLimitUpDownServerPath(): String = AppConfig.pluginUrlValue
}
