/*
 * AppConfig maps BuildConfig.BUILD_TYPE once to one of four environments, and each address getter
 * switches on that stored value, so the result is recomputed on every read but cannot change
 * during a run. Besides these fixed addresses it holds writable slots: pluginUrl, appBaseUrl,
 * extraUrl, statsUrl and h5Address. These start as "" or null and hold a value only after outside
 * code assigns one, so readers must handle the empty case. Some getters do not give each
 * environment its own address: the WebSocket address is shared by DEV and TEST, and the agreement
 * pages separate only TEST from the rest.
 */
package com.cyvivio.util

import com.cyvivio.app.main.user.bean.H5AddressBean
import unnamed.AppLogger

/**
 * AppConfig 应用全局配置
 *
 * 按构建类型 `BUILD_TYPE` 确定运行环境（DEV, TEST, UAT, RELEASE），并提供各环境对应的服务地址。
 */
object AppConfig {
    /**
     * 应用构建环境枚举
     */
    enum class BuildEnvironment {
        DEV,     // 开发环境
        /**
         * Only the build type "pre" selects TEST; a build type literally named "test" falls to the
         * else branch and runs as RELEASE.
         */
        TEST,    // 测试环境
        UAT,     // 准生产环境
        RELEASE  // 正式生产环境
    }

    /**
     * Runs once, on first access to the object, before environment is assigned, because
     * initializers run in declaration order; it reads BuildConfig directly, so it does not depend
     * on that field.
     */
    init {
        AppLogger.i("当前使用的环境：${BuildConfig.DEBUG}，BUILD_TYPE:${BuildConfig.BUILD_TYPE}")
    }

    /**
     * 当前应用的构建环境，由 `BUILD_TYPE` 决定。
     */
    private val environment: BuildEnvironment = when (BuildConfig.BUILD_TYPE) {
        "debug" -> BuildEnvironment.DEV
        "pre" -> BuildEnvironment.TEST
        "uat" -> BuildEnvironment.UAT
        else -> BuildEnvironment.RELEASE // 其他构建类型一律为正式环境
    }

    /** 当前构建环境 */
    val environmentForPic: BuildEnvironment
        get() = environment

    /**
     * Written only by updatePluginUrl and read only through pluginUrlValue; it stays "" until the
     * first update, and the last write wins.
     */
    private var pluginUrl: String = ""

    /**
     * Stores the argument as given, with no check, so an empty string clears the address.
     */
    fun updatePluginUrl(serverUrl: String) {
        pluginUrl = serverUrl
    }

    /**
     * Not derived from environment; it stays "" until outside code assigns it.
     */
    var appBaseUrl: String = ""

    /**
     * A股涨跌停数据分析地址，设置时记录日志
     */
    var extraUrl: String = ""
        get() = if (field.isEmpty()) "" else field
        set(serverUrl) {
            field = serverUrl
            // Every assignment is logged, including empty ones.
            AppLogger.a("A股涨跌停数据分析地址：$serverUrl")
        }

    /** CMS 服务地址 */
    val cmsBaseUrl: String
        get() = when (environment) {
            // DEV and TEST give a bare host and port, while UAT and RELEASE give a path ending in
            // "/cms/", so any path appended to this value meets two different shapes.
            BuildEnvironment.DEV -> "http://10.10.13.132:8060"
            BuildEnvironment.TEST -> "http://10.10.11.57:8070"
            BuildEnvironment.UAT -> "http://uat.example/cms/"
            BuildEnvironment.RELEASE -> " http://server.example/cms/"
        }

    /**
     * Read-only view of pluginUrl; it returns "" until updatePluginUrl has run.
     */
    val pluginUrlValue: String
        get() = pluginUrl

    val wisdomBaseUrl: String
        get() = when (environment) {
            BuildEnvironment.DEV -> "http://10.10.11.158:8550"
            BuildEnvironment.TEST -> "http://10.10.11.44:8550"
            BuildEnvironment.UAT -> " http://uat.example/wisdom/"
            BuildEnvironment.RELEASE -> "http://server.example/wisdom/"
        }

    /** 消息中心 WebSocket 地址 */
    val webSocketUrl: String
        get() = when (environment) {
            // DEV and TEST connect to the same message center address.
            BuildEnvironment.DEV, BuildEnvironment.TEST -> "ws://10.10.11.57:1080/dms-message-center/ws"
            BuildEnvironment.UAT -> "ws://203.0.113.14:1080/dms-message-center/ws"
            BuildEnvironment.RELEASE -> "ws://server.example/jgateway/dms-message-center/ws"
        }

    /** 网关地址 */
    val apiGatewayUrl: String
        get() = when (environment) {
            BuildEnvironment.DEV -> "http://10.10.13.132:1080"
            BuildEnvironment.TEST -> "http://10.10.11.57:1080"
            BuildEnvironment.UAT -> "http://uat.example/jgateway/"
            BuildEnvironment.RELEASE -> "http://server.example/jgateway/"
        }

    /** 网关地址（正式环境使用另一域名） */
    val secondaryGatewayUrl: String
        get() = when (environment) {
            // Same as apiGatewayUrl in DEV, TEST and UAT; only RELEASE points to a different host.
            BuildEnvironment.DEV -> "http://10.10.13.132:1080"
            BuildEnvironment.TEST -> "http://10.10.11.57:1080"
            BuildEnvironment.UAT -> "http://uat.example/jgateway/"
            BuildEnvironment.RELEASE -> "http://gateway.example/jgateway/"
        }

    /** 投顾服务地址 */
    val investmentAdviserUrl: String
        get() = apiGatewayUrl + "/investment-adviser/"

    /**
     * A fixed path with no trailing slash, the same in every environment, unlike
     * investmentAdviserUrl.
     */
    val investmentAdviserPath: String
        get() = "/investment-adviser"

    /**
     * Writable and independent of environment; it stays "" until assigned.
     */
    var statsUrl: String = ""

    /** 隐私协议地址 */
    val privacyAgreementUrl: String
        get() = when (environment) {
            // Only TEST gets the internal page; DEV, UAT and RELEASE all take the else address.
            BuildEnvironment.TEST -> "http://10.10.11.83:80/privacy_agreement.html"
            else -> "http://server.example/agreement/privacy_agreement.html"
        }

    /** 用户协议地址 */
    val userAgreementUrl: String
        get() = when (environment) {
            // Splits environments the same way as privacyAgreementUrl.
            BuildEnvironment.TEST -> "http://10.10.11.83:80/user_agreement.html"
            else -> "http://server.example/agreement/user_agreement.html"
        }

    /**
     * Stays null until assigned elsewhere, so every reader needs a null check.
     */
    var h5Address: H5AddressBean? = null

    fun ignoreServerUrl(serverUrl: String) {
        // 不做处理
    }

    /**
     * Only logs the address; unlike updatePluginUrl it stores nothing, so pluginUrlValue is
     * unaffected.
     */
    fun reportPluginUrl(serverUrl: String) {
        AppLogger.a("插件地址：$serverUrl")
    }

    /** 注册页地址 */
    val registerUrl: String
        get() = when (environment) {
            // Both branches yield the same address, so registerUrl is identical in every
            // environment.
            BuildEnvironment.DEV, BuildEnvironment.TEST, BuildEnvironment.UAT -> "https://h5.example/#/app/register"
            BuildEnvironment.RELEASE -> "https://h5.example/#/app/register"
        }

    val forgotPasswordUrl: String
        get() = when (environment) {
            BuildEnvironment.DEV, BuildEnvironment.TEST, BuildEnvironment.UAT -> "https://h5.example/#/app/forgotPassword"
            BuildEnvironment.RELEASE -> "https://h5.example/#/app/forgotPassword"
        }

    val updatePasswordUrl: String
        get() = when (environment) {
            BuildEnvironment.DEV, BuildEnvironment.TEST, BuildEnvironment.UAT -> "https://h5.example/#/app/updatePassword"
            BuildEnvironment.RELEASE -> "https://h5.example/#/app/updatePassword"
        }

    /** 渠道编号 */
    val channelCode: String
        get() {
            // The H5UrlManager call runs on every read, but the returned code is the same in every
            // environment.
            H5UrlManager.isVisible()
            return "0019"
        }

    /**
     * A fixed value, the same in every environment.
     */
    val servicePhone: String
        get() = "4000000000"
}
