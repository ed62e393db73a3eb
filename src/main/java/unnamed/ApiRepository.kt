/*
 * Routes each data request to one of three remote clients and returns the client's result
 * unchanged. The user-auth client is created when the repository is constructed. The primary and
 * secondary clients are created lazily on their first use. Most calls go to the primary client.
 * fetchInfoList and fetchTextBroads use the secondary client, and fetchNews uses the user-auth
 * client. requestEmotionScore is the only method that is not a suspend function. It reports
 * through a callback and turns each adapter outcome into a single EmotionScore.
 */
package unnamed

import com.cyvivio.app.entity.CategoryBean
import com.cyvivio.app.entity.DTOData
import com.cyvivio.app.entity.HotNoticeBean
import com.cyvivio.app.entity.InfoItem
import com.cyvivio.app.entity.LiveCallBackBean
import com.cyvivio.app.entity.TextBroadsBean
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.EmotionScore
import com.cyvivio.app.main.info.bean.NewsBean
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient
import com.cyvivio.common.remote.UserAuthApi
import com.cyvivio.common.remote.UserAuthRemote
import com.cyvivio.common.remote.entity.ValvoZaTokenBean
import com.cyvivio.util.AppConfig
import net.valvarex.quote.sdk.UpdateAdapter
import org.json.JSONException

class ApiRepository {
    /**
     * This client is built when the repository is constructed, from the gateway URL read from
     * AppConfig at that moment.
     */
    private val userAuthRemote = UserAuthRemote(UserAuthApi.createApi(AppConfig.apiGatewayUrl))
    /**
     * Kotlin's lazy delegate creates this client on the first request and reuses it afterwards, so
     * constructing the repository never touches DhApi.
     */
    private val mainApi: DhRemoteClient by lazy { DhRemoteClient(DhApi.getPrimaryApi()) }
    private val backupApi: DhRemoteClient by lazy { DhRemoteClient(DhApi.getSecondaryApi()) }

    suspend fun postData(dataList: DTOData, type: Int?): Result<String> {
        return mainApi.toggleLike(dataList, type)
    }
    suspend fun fetchStringResult(courseId: Int): Result<String> {
        return mainApi.reserveLive(courseId)
    }

    suspend fun fetchLiveCallBack(courseId: String?, status: Int, pageNo: Int, pageSize: Int): Result<LiveCallBackBean> {
        return mainApi.queryAllLives(courseId, status, pageNo, pageSize)
    }

    suspend fun fetchInfoList(
        collectType: List<String>,
        times: Pair<String, String>?,
        pageNo: Int,
        pageSize: Int,
        articleType: Int?
    ): Result<List<InfoItem>> {
        // The arguments are passed in a different order from this method's parameters: times goes
        // after pageNo and pageSize. Any reordering must follow queryArticleInfoList's signature.
        return backupApi.queryArticleInfoList(collectType, pageNo, pageSize, times, articleType)
    }

    suspend fun fetchDataList(dataList: List<DTOData>, type: Int?): Result<List<DTOData>> {
        return mainApi.queryLikeData(dataList, type)
    }

    suspend fun fetchValvoZaToken(): Result<ValvoZaTokenBean> {
        return mainApi.fetchValvoZaToken()
    }

    suspend fun fetchCategories(level: Int): Result<List<CategoryBean>> {
        return mainApi.queryCategories(level)
    }

    /**
     * Each of the three adapter outcomes calls the callback once. An empty list, an explicit empty
     * notice and an error all produce EmotionScore(null, null), so the caller cannot tell them
     * apart. errorCode and errorMsg are dropped.
     */
    fun requestEmotionScore(callback: (EmotionScore) -> Unit) {
        ApiResponsibility.requestEmotionScore(object : UpdateAdapter<EmotionScore>() {
            override fun onUpdateDataList(info: List<EmotionScore>, errorCode: Int, errorMsg: String?) {
                if (info.isNullOrEmpty()) {
                    callback(EmotionScore(null, null))
                } else {
                    // Only the first element is used when the list has several entries.
                    callback(info.first())
                }
            }

            override fun onUpdateEmptyList(msg: String?) {
                callback(EmotionScore(null, null))
            }

            override fun onUpdateError(errorCode: Int, errorMsg: String?) {
                callback(EmotionScore(null, null))
            }

        })
    }
    suspend fun fetchHotNotices(isOpen: Boolean, subscribe: Boolean): Result<List<HotNoticeBean>> {
        return mainApi.queryHotNotices(isOpen, subscribe)
    }

    /**
     * The annotation declares JSONException for Java callers and does not affect Kotlin callers.
     */
    @Throws(JSONException::class)
    suspend fun fetchNews(accountId: Int): Result<NewsBean> {
        return userAuthRemote.getNews(accountId)
    }

    suspend fun fetchDetail(courseId: Int): Result<String> {
        return mainApi.queryLiveUrl(courseId)
    }

    suspend fun fetchNewsPage(
        type: Int,
        pageNo: Int,
        pageSize: Int,
        clickType: String?,
        memberId: Int
    ): Result<NewsBean> {
        return mainApi.queryNotice(type, pageNo, pageSize, clickType, memberId)
    }

    suspend fun fetchTextBroads(pageNo: Int, pageSize: Int): Result<List<TextBroadsBean>> {
        return backupApi.queryTextBroadcasts(pageNo, pageSize)
    }

    suspend fun submitText(url: String): Result<String> {
        return mainApi.watchCourse(url)
    }
}
