package com.cyvivio.util

/**
 * Host of the legacy server paths (/investment-adviser/...): the API gateway.
 */
object ServerUrls {
    fun getServerUrl(): String = com.cyvivio.app.base.AppConfig.getGatewayUrl()
}
