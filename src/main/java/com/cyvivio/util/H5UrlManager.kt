/*
 * Resolves H5 page addresses from the address bean cached in AppConfig, maps numeric page types to
 * fragments, and holds a few in-memory flags along with the cached brand. The request and open URL
 * methods first read AppConfig.h5Address and call back at once on a hit. On a miss they go through
 * fetchStaticAddress, which asks ConfigModel to refresh the address and then reads
 * AppConfig.h5Address again. The asynchronous URL requests hand about:blank to the callback when
 * the needed entries are still absent. The synchronous getters never fetch and see only what is
 * already cached.
 */
package com.cyvivio.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.BaseFragmentActivity
import com.cyvivio.app.main.market.corehotspot.fragment.AiStockSelectionFragment
import com.cyvivio.app.main.market.block.ui.DhLimitUpTabFragment
import com.cyvivio.app.main.market.block.ui.EmotionalCycleFragment
import com.cyvivio.app.main.market.block.ui.ProfitEffectFragment
import com.cyvivio.app.main.market.block.ui.YesterdayLimitUpListFragment
import com.cyvivio.app.main.user.bean.H5AddressBean
import com.cyvivio.app.main.user.model.ConfigModel
import unnamed.ApplicationHolder
import unnamed.BlockTabFragment
import unnamed.CaptureDragonsTabFragment
import unnamed.HistoricalSelectionFragment
import unnamed.HomeMenuFragment
import unnamed.HotspotListFragment
import unnamed.JumpMasterFragment
import unnamed.MessageSettingsFragment
import unnamed.PushVendor
import unnamed.ViewUtils
import unnamed.SoftwareModeFragment
import unnamed.StageManageSettingsFragment
import unnamed.StockDetailFragment
import unnamed.TimeRangeFragment
import unnamed.TuyereHomeFragment
import unnamed.UserSessionStore
import unnamed.UserSettingsFragment
import unnamed.VerifyCodeFragment
import unnamed.WisdomSelectTypeFragment

/**
 * H5 链接管理器。
 *
 * 统一管理应用内跳转的 H5 页面链接和功能页面。
 * 地址缓存未命中时通过接口 [ConfigModel.requestStaticAddress] 获取。
 */
object H5UrlManager {

    /**
     * Cached result of getBrand, which stays empty until the first getBrand call fills it.
     */
    private var brand: String = ""
    /**
     * getPendingList returns this same mutable instance, so every caller adds to and reads one
     * shared list.
     */
    private val pendingList: MutableList<String> = mutableListOf()
    /**
     * These flags live only in memory. They are false until their setters are called and start
     * over whenever the process restarts.
     */
    private var featureEnabled: Boolean = false
    private var h5Ready: Boolean = false
    private var debugMode: Boolean = false
    /**
     * Kept in memory by setValvozaToken and returned as the same reference by getValvozaToken.
     */
    private var valvozaToken: com.cyvivio.common.remote.entity.ValvoZaTokenBean? = null

    /** 请求静态地址配置 */
    private fun fetchStaticAddress(callback: (H5AddressBean?) -> Unit) {
        val app = ApplicationHolder.getApp()
        // ConfigModel stores the fetched address in AppConfig and hands its callback no bean, so
        // the stored one (null when the request failed) goes on.
        ConfigModel().requestStaticAddress(
            app,
            UserSessionStore.getSessionCode(app),
            3,
        ) { _, _, _ -> callback(AppConfig.h5Address) }
    }

    /**
     * 根据页面类型创建对应的 Fragment
     *
     * @param page 页面类型
     * @return 对应的 Fragment 实例，无匹配时返回 null
     */
    fun createFragment(page: Int): BaseFragment2? {
        // Each known page code builds a new fragment on every call. Any other code returns null,
        // so callers must handle a missing page.
        return when (page) {
            8400 -> HomeMenuFragment()
            8500 -> TuyereHomeFragment()
            8600 -> HotspotListFragment()
            8800 -> AiStockSelectionFragment()
            8900 -> BlockTabFragment()
            9000 -> CaptureDragonsTabFragment()
            9100 -> JumpMasterFragment()
            9200 -> HistoricalSelectionFragment()
            9300 -> StockDetailFragment()
            9400 -> WisdomSelectTypeFragment()
            // TimeRangeFragment is the only entry built through newInstance() rather than its
            // constructor.
            9500 -> TimeRangeFragment.newInstance()
            53000 -> SoftwareModeFragment()
            71999 -> MessageSettingsFragment()
            74333 -> DhLimitUpTabFragment()
            75000 -> EmotionalCycleFragment()
            76000 -> ProfitEffectFragment()
            77000 -> YesterdayLimitUpListFragment()
            78000 -> StageManageSettingsFragment()
            80000 -> UserSettingsFragment()
            82000 -> VerifyCodeFragment()
            else -> null
        }
    }

    /**
     * These four return fixed values and setLabel ignores tradeType, so no state held by this
     * object changes their result.
     */
    fun isBlocked(): Boolean = false
    fun isEnabled(): Boolean = true
    fun setLabel(tradeType: String) {}
    fun getDefaultCode(): Int = 0
    fun isDebugMode(): Boolean = debugMode
    fun getChannelCode(channel: Long): String {
        // Several channel values share one code, and a value that is not listed returns an empty
        // string.
        return when (channel) {
            2251799813685248L,
            35184372088832L,
            70368744177664L,
            140737488355328L,
            18014398509481984L,
            18014398509481984L,
            36028797018963968L,
            72057594037927936L -> "ltqd"
            144115188075855872L,
            8796093022208L -> "ltzs"
            2199023255552L -> "lteb"
            4398046511104L -> "ltjy"
            17592186044416L -> "ltqs"
            else -> ""
        }
    }

    fun isFeatureEnabled(): Boolean = featureEnabled
    fun setH5Ready(h5Ready: Boolean) { this.h5Ready = h5Ready }
    fun setDebugMode(debugMode: Boolean) { this.debugMode = debugMode }
    fun isH5Ready(): Boolean = h5Ready
    fun setFeatureEnabled(enabled: Boolean) { this.featureEnabled = enabled }
    fun isSupportedApp(): Boolean = true
    fun getValvozaToken(): com.cyvivio.common.remote.entity.ValvoZaTokenBean? = valvozaToken
    fun setValvozaToken(token: com.cyvivio.common.remote.entity.ValvoZaTokenBean?) { this.valvozaToken = token }
    fun getAppCredentials(): Pair<String, String> {
        // As a when expression without else, this must cover every BuildEnvironment value. DEV and
        // TEST resolve to one credential pair, and UAT and RELEASE resolve to another.
        return when (AppConfig.environmentForPic) {
            AppConfig.BuildEnvironment.DEV -> Pair("YOUR_TEST_APP_ID", "YOUR_TEST_APP_SECRET")
            AppConfig.BuildEnvironment.TEST -> Pair("YOUR_TEST_APP_ID", "YOUR_TEST_APP_SECRET")
            AppConfig.BuildEnvironment.UAT -> Pair("YOUR_RELEASE_APP_ID", "YOUR_RELEASE_APP_SECRET")
            AppConfig.BuildEnvironment.RELEASE -> Pair("YOUR_RELEASE_APP_ID", "YOUR_RELEASE_APP_SECRET")

        }
    }

    fun getPendingList(): MutableList<String> = pendingList
    fun isVisible(): Boolean = true

    /** 获取大盘指数标签列表 */
    fun getStockMarketNames(): List<String> {
        // The four labels come in the same order as the four fragments returned by
        // createTabFragments.
        val app = ApplicationHolder.getApp()
        return mutableListOf(
            ViewUtils.getString(app, com.cyvivio.app.main.market.R.string.stock_hs2),  // 沪深
            ViewUtils.getString(app, com.cyvivio.app.main.market.R.string.stock_gem),  // 创业板
            ViewUtils.getString(app, com.cyvivio.app.main.market.R.string.stock_kc),   // 科创版
            ViewUtils.getString(app, com.cyvivio.app.main.market.R.string.stock_bjs)   // 北交所
        )
    }

    /** 创建行情主 Tab 页面列表 */
    fun createTabFragments(): List<BaseFragment2> {
        // One Bundle instance is set on all four fragments, so each one has need_request_data set
        // to true and they share the same arguments object.
        val args = Bundle().apply {
            putBoolean("need_request_data", true)
        }
        return listOf(
            com.cyvivio.app.main.market.fragment.HsMarketFragment(),  // 沪深
            com.cyvivio.app.main.market.fragment.HsGemFragment(),     // 创业板
            com.cyvivio.app.main.market.fragment.StarMarketFragment(), // 科创板
            com.cyvivio.app.main.market.fragment.HsBz50Fragment()     // 北证50
        ).onEach { it.setArguments(args) }
    }

    /** 获取交易类型名称 */
    fun getTradeTypeName(funTag: String): String {
        // Only ZXCZ and DXCZ are recognised, and any other tag gives an empty string.
        return when (funTag) {
            "ZXCZ" -> "中线操作"
            "DXCZ" -> "短线操作"
            else -> ""
        }
    }

    fun getBrand(): String {
        if (brand.isEmpty()) {
            // The brand comes from the last dot-separated segment of the version name. split
            // always returns at least one piece, so lastOrNull yields a string here.
            var b = com.cyvivio.app.base.AppInfo.getVersionName().split(".").lastOrNull()
            // The segment is kept only when it exactly equals the code of one of these six vendors
            // and also differs from TENCENT's code. Because the comparison is exact, a segment in
            // a different letter case falls back to ANDROID's code.
            val supportedBrands = arrayOf(
                PushVendor.HUA_WEI, PushVendor.XIAO_MI,
                PushVendor.OPPO, PushVendor.MEI_ZU,
                PushVendor.VIVO, PushVendor.HONOR
            )
            // 版本名末段不是受支持的厂商时回退为通用 Android
            if (!(supportedBrands.any { it.code == b } && b != PushVendor.TENCENT.code)) {
                b = PushVendor.ANDROID.code
            }
            // Storing the result lets later calls, isTencent included, reuse it without parsing
            // the version name again.
            brand = b ?: PushVendor.ANDROID.code
        }
        return brand
    }

    fun isTencent(): Boolean = getBrand() == PushVendor.TENCENT.code

    fun isAvailable(): Boolean {
        return true
    }

    /** 检查 URL 是否不包含 premarketStrategy、diskAnalysis 页面地址 */
    fun isAllowedUrl(url: String?): Boolean {
        // A null url skips both checks and is allowed. getApiUrl yields about:blank for a missing
        // key, so until the addresses are cached a url is rejected only if it contains that text.
        if (url != null) {
            if (url.contains(getApiUrl("premarketStrategy"))) {
                return false
            }
        }
        if (url != null) {
            if (url.contains(getApiUrl("diskAnalysis"))) {
                return false
            }
        }
        return true
    }

    fun isInternalPage(url: String): Boolean {
        // Matching is by substring anywhere in the url, query string included. The
        // stateStudyJudgmentNew entry comes from getApiUrl, so it reads the cached address and is
        // about:blank when nothing is cached.
        return url.contains("/info-content.html")
                || url.contains("/news-details.html")
                || url.contains("/history.html")
                || url.contains("/office.html")
                || url.contains("/leading-training.html")
                || url.contains("/my-coin.html")
                || url.contains("/interact-live.html")
                || url.contains("/display-setup.html")
                || url.contains("/download.html")
                || url.contains("/master-caught-dragon.html")
                || url.contains("/dragon-training-camp.html")
                || url.contains("/live-room.html")
                || url.contains("/app-live-room.html")
                || url.contains(getApiUrl("stateStudyJudgmentNew"))
                || url.contains("/card-up-pool.html")
                || url.contains("/ding-long-chi.html")
                || url.contains("/ambush.html")
    }

    fun getApiUrl(key: String): String {
        // Reads only the cached bean and never fetches. A missing bean, map or key all give
        // about:blank.
        val bean = AppConfig.h5Address
        val map = bean?.dhMap
        return map?.get(key) ?: "about:blank"
    }

    /**
     * 异步请求 dHMap 中指定 key 的 URL。
     * 命中缓存时直接回调，否则异步初始化后回调。
     */
    fun requestApiUrl(key: String, callback: (String) -> Unit) {
        val cachedDh = AppConfig.h5Address?.dhMap?.get(key)
        if (cachedDh != null) {
            callback(cachedDh)
            return
        }
        fetchStaticAddress { h5AddressBean ->
            val url = h5AddressBean?.dhMap?.get(key)
            // Reaching about:blank here means the key is absent even from the refreshed address,
            // or the request left no address in AppConfig.
            if (url != null) {
                callback(url)
            } else {
                callback("about:blank")
            }
        }
    }

    /** 异步请求 stock map 中指定 key 的 URL，缓存未命中时先请求接口，再从 dhMap 中获取 */
    fun requestStockApiUrl(key: String, callback: (String) -> Unit) {
        val cachedUrl = AppConfig.h5Address?.stock?.get(key)
        if (cachedUrl != null) {
            callback(cachedUrl)
            return
        }
        fetchStaticAddress { h5AddressBean ->
            val url = h5AddressBean?.dhMap?.get(key)
            if (url != null) {
                callback(url)
            } else {
                callback("about:blank")
            }
        }
    }

    /**
     * 构建基础 API URL（同步版本，需要地址已缓存），末尾拼接 t 参数。
     */
    fun buildApiUrl(key: String): String {
        // This method does no fetch. When the address is not cached, or serviceIp or the key is
        // missing, the string template writes null in that place.
        val bean = AppConfig.h5Address
        val serviceIp = bean?.dhMap?.get("serviceIp")
        val path = bean?.dhMap?.get(key)
        return "$serviceIp$path?t=${UserSessionStore.getCurrentSessionCode()}"
    }

    /**
     * 异步请求指定 key 的完整 URL（serviceIp + path + token）。
     */
    fun requestServiceUrl(key: String, callback: (String) -> Unit) {
        // The selector picks dhMap, so both serviceIp and the path have to be in that map.
        fetchServiceUrl(key, callback) { it?.dhMap }
    }

    /**
     * 异步请求指定 key 的完整 H5 URL（dhH5Map 中的 serviceIp + path + token）。
     */
    fun requestH5ServiceUrl(key: String, callback: (String) -> Unit) {
        // Same flow as requestServiceUrl, except that both serviceIp and the path are read from
        // dhH5Map.
        fetchServiceUrl(key, callback) { it?.dhH5Map }
    }

    /**
     * 内部方法：先用缓存地址中 mapOf 所取 map 的 key 直接拼接，未命中时异步获取后从同一 map 拼接回调。
     */
    private fun fetchServiceUrl(key: String, callback: (String) -> Unit, mapOf: (H5AddressBean?) -> Map<String, String>?) {
        // Both serviceIp and the key must be present in the chosen map. Having one without the
        // other counts as a miss and triggers a fetch.
        val cachedMap = mapOf(AppConfig.h5Address)
        val cachedIp = cachedMap?.get("serviceIp")
        val cachedPath = cachedMap?.get(key)
        if (cachedIp != null && cachedPath != null) {
            // For serviceIp A, path /p.html and session code S, this yields A/p.html?t=S.
            callback("$cachedIp$cachedPath?t=${UserSessionStore.getCurrentSessionCode()}")
            return
        }
        fetchStaticAddress { h5AddressBean ->
            val map = mapOf(h5AddressBean)
            val serviceIp = map?.get("serviceIp")
            val path = map?.get(key)
            if (serviceIp != null && path != null) {
                callback("$serviceIp$path?t=${UserSessionStore.getCurrentSessionCode()}")
            } else {
                callback("about:blank")
            }
        }
    }

    /**
     * 异步请求页面 URL（使用 serviceIp + path 拼接）。
     * 包含 token 参数。
     */
    fun openPageUrl(key: String, callback: (String) -> Unit) {
        // Only serviceIp has to be cached here. key is not looked up in any map but is appended as
        // a path after an inserted slash, so serviceIp A and key news.html give A/news.html?t=S,
        // where S is the session code.
        val serviceIp = AppConfig.h5Address?.dhMap?.get("serviceIp")
        if (serviceIp != null) {
            callback("$serviceIp/$key?t=${UserSessionStore.getCurrentSessionCode()}")
        } else {
            fetchStaticAddress { h5AddressBean ->
                val serviceIp = h5AddressBean?.dhMap?.get("serviceIp")
                if (serviceIp != null) {
                    callback("$serviceIp/$key?t=${UserSessionStore.getCurrentSessionCode()}")
                } else {
                    callback("about:blank")
                }
            }
        }
    }

    fun openActivity(context: Context, h5Type: Int, bundle: Bundle? = null) {
        // Both start methods pass h5Type and the optional bundle straight to BaseFragmentActivity
        // without checking them.
        BaseFragmentActivity.start(context, h5Type, bundle)
    }

    fun openActivityForResult(activity: Activity, h5Type: Int, requestCode: Int, bundle: Bundle? = null) {
        BaseFragmentActivity.startForResult(activity, h5Type, requestCode, bundle)
    }

    /**
     * 异步请求资讯详情页 URL。
     * [requestServiceUrl] 取得 "infoDetail" 的地址后拼接 "&id=" + uuid
     * 命中缓存则同步回调，未命中则异步获取。
     */
    fun openInfoDetail(uuid: String, callback: (String) -> Unit) {
        // The url from requestServiceUrl already contains ?t=, which is why the id is joined with
        // & rather than ?.
        requestServiceUrl("infoDetail") { url ->
            callback("$url&id=$uuid")
        }
    }
}
