package com.cyvivio.common.remote

import standin.StandInServer

/**
 * The setting that points the app's addresses at the server stand-in in a test: the JVM's HTTP
 * proxy (http.proxyHost / http.proxyPort), which OkHttp and HttpURLConnection follow for every
 * http:// address; loopback addresses (the quote servers the stand-in names) stay direct. The
 * addresses below are AppConfig's of the release build (BuildConfig.BUILD_TYPE "release"), as the
 * app forms them; through the proxy they reach the stand-in and nothing leaves the machine.
 */
object StandInNetwork {
    /** AppConfig.apiGatewayUrl (DhApi's primary host and the older gateway). */
    const val API_GATEWAY_URL = "http://server.example/jgateway/"

    /** AppConfig.investmentAdviserUrl = apiGatewayUrl + "/investment-adviser/" (UserAuthApi). */
    const val INVESTMENT_ADVISER_URL = "$API_GATEWAY_URL/investment-adviser/"

    /** AppConfig.wisdomBaseUrl (DhApi's default host). */
    const val WISDOM_BASE_URL = "http://server.example/wisdom/"

    /** AppConfig.cmsBaseUrl (DhApi's secondary host), with its leading space. */
    const val CMS_BASE_URL = " http://server.example/cms/"

    fun pointAt(server: StandInServer) {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port.toString())
    }

    fun clear() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }
}
