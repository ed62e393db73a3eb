package net.valvarex.http.entity

import javax.net.ssl.SSLContext

/**
 * Settings of one HTTP service: its base url, a tag for the logs, whether requests are logged,
 * and an SSL context to trust besides the system's.
 */
data class HttpServiceConfig(
    val tag: String = "",
    val baseUrl: String,
    val openLog: Boolean = false,
    val extraSSLContext: SSLContext? = null,
    val connectTimeoutMillis: Long = 10_000L,
    val readTimeoutMillis: Long = 15_000L,
)
