/*
 * ViewModel that fetches text-live broadcasts, hot notices, notice details, an emotion score and a
 * token through apiRepository and publishes the results in MutableLiveData fields for observers.
 * Each load method launches on Dispatchers.IO in viewModelScope, so the work stops when the
 * ViewModel is cleared, and results go out with postValue because they are produced off the main
 * thread. updateTextBroadcasts writes broadcast lists as a JSON array string to shared preferences
 * under "text_live_sp"/"list", and readTextBroadcastCache reads that same key back.
 * fetchEmotionSignal turns the score into number, level and update texts, with getLevelLabel
 * choosing the level wording.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.entity.HotNoticeBean
import com.cyvivio.app.entity.TextBroadsBean
import com.cyvivio.app.main.api.entity.EmotionScore
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.remote.entity.ValvoZaTokenBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

class TextLiveViewModel(repository: ApiRepository, masterRepository: MarketQuoteRepository) : BannerViewModel() {
    private val apiRepository = repository
    /**
     * Shared by loadScore and loadNoticeDetail, which both post the failed result's message here.
     */
    val errorMessage = MutableLiveData<String>()
    val detailText = MutableLiveData<String>()
    val scoreText = MutableLiveData<String>()
    val levelText = MutableLiveData<String>()
    val updateText = MutableLiveData<String>()
    /**
     * Receives -1 when the server sends no score.
     */
    val scoreValue = MutableLiveData<Int>()
    val textBroadcasts = MutableLiveData<List<TextBroadsBean>>()

    init {
        // created but never stored or exposed
        MutableLiveData<Any>()
    }

    val hotNoticeResult = MutableLiveData<Result<List<HotNoticeBean>>>()
    val noticeDetail = MutableLiveData<Pair<HotNoticeBean, String>>()
    val valvozaToken = MutableLiveData<ValvoZaTokenBean>()
    var firstLoadFlag = true
    var initialFlag = true
        private set
    var emotionScore = 0
    var scoreSet = true
    var levelSet = false
    var contentReady = false
    var scoreDelta = 0
    var signalReady = false

    /**
     * 获取文字直播缓存
     */
    fun readTextBroadcastCache(context: Context): List<TextBroadsBean> {
        // Any read or parse failure is logged and swallowed, so callers get an empty list instead
        // of an exception. A missing key falls back to "[]", which also parses to an empty list.
        try {
            val cacheString = SpUtil.get(
                context,
                "text_live_sp",
                "list", "[]"
            )
            val cacheArray = JSONArray(cacheString)
            return GsonUtils.fromJsonArray(cacheArray, TextBroadsBean::class.java)
        } catch (e: Exception) {
            AppLogger.error("文字直播", "读取文字直播缓存失败：$e")
        }
        return ArrayList()
    }

    /**
     * 去除多余的换行
     */
    fun trimTrailingNewlines(text: CharSequence): CharSequence {
        var trimmed = text
        try {
            // Empty or all-newline input ends through the caught exception. For example, "\n\n"
            // shrinks to "", then indexing at -1 throws and "" is returned, while "ab\n\n" ends
            // the loop normally as "ab".
            while (trimmed[trimmed.length - 1] == '\n') {
                trimmed = trimmed.subSequence(0, trimmed.length - 1)
            }
        } catch (e: IndexOutOfBoundsException) {
            AppLogger.error("noTrailingWhiteLines", "去除换行越界了")
        }
        return trimmed
    }

    fun loadContent(contentId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            apiRepository.submitText(contentId)
        }
    }

    private fun cacheTextBroadcasts(context: Context, broadcastList: List<TextBroadsBean>) {
        try {
            // An empty serialization is replaced with "[]" so the stored value still parses as a
            // JSON array when read back.
            var str = GsonUtils.toJson(broadcastList).toString()
            if (str.isEmpty()) {
                str = "[]"
            }
            SpUtil.put(context, "text_live_sp", "list", str)
        } catch (e: Exception) {
            AppLogger.error("文字直播", "写入文字直播缓存失败：$e")
        }
    }

    fun loadScore(score: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // On success the data goes to detailText. Otherwise the message goes to errorMessage,
            // so an observer sees exactly one of the two.
            val result = apiRepository.fetchStringResult(score)
            if (result.isSuccess()) {
                detailText.postValue(result.data)
            } else {
                errorMessage.postValue(result.message)
            }
        }
    }

    fun loadTextBroadcasts() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = apiRepository.fetchValvoZaToken()
            if (result.isSuccess()) {
                valvozaToken.postValue(result.data)
            }
        }
    }

    /**
     * 获取情绪指数展示级别文字
     */
    private fun getLevelLabel(context: Context, level: Int): String {
        // 0–25 is low, 26–75 is mid and anything above 75 is high. Negative values, including the
        // -1 used for a missing score, fall through to the none label.
        if (level in 0..25) {
            return DensityUtil.getString(context, R.string.emotion_level_low)
        }
        if (level in 26..75) {
            return DensityUtil.getString(context, R.string.emotion_level_mid)
        }
        return if (level > 75) {
            DensityUtil.getString(context, R.string.emotion_level_high)
        } else {
            DensityUtil.getString(context, R.string.emotion_level_none)
        }
    }

    /**
     * 加载情绪指数
     */
    fun fetchEmotionSignal(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            apiRepository.requestEmotionScore { signal: EmotionScore ->
                var score = -1
                var scoreText = "--"
                var updateText = "--"
                signal.run {
                    score = this.score ?: -1
                    scoreText = "${this.score ?: "--"}"
                    this.updateTime?.let {
                        if (it.isNotEmpty()) {
                            // Keeps only the date part, changing the layout from "yyyy-MM-dd
                            // HH:mm:ss" to "yyyy/MM/dd".
                            updateText = DateTimeUtils.reformatDate(it, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd")
                        }
                    }
                }
                val updateStr = DensityUtil.getString(context, R.string.last_update)
                scoreValue.postValue(score)
                // The this@ qualifier is needed because the local scoreText and updateText shadow
                // the fields. For example, a score of 40 posts "40" plus the score suffix and the
                // mid level label.
                this@TextLiveViewModel.scoreText.postValue(
                    scoreText + context.getString(R.string.score)
                )
                levelText.postValue(getLevelLabel(context, score))
                this@TextLiveViewModel.updateText.postValue("$updateStr $updateText")
            }
        }
    }

    /**
     * With the defaults, the fetch refreshes and does not request labels.
     */
    fun fetchNotices(refresh: Boolean = true, needLabels: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = apiRepository.fetchHotNotices(refresh, needLabels)
            hotNoticeResult.postValue(result)
        }
    }

    fun updateTextBroadcasts(
        texts: List<TextBroadsBean>?,
        pageIndex: Int,
        pageSize: Int
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = apiRepository.fetchTextBroads(pageIndex, pageSize)
            if (result.isSuccess()) {
                var latestData = result.data
                if (latestData != null) {
                    try {
                        // Keeps only the first fetched item. An empty list makes subList throw, so
                        // the empty list is kept.
                        latestData = latestData.subList(0, 1)
                    } catch (e: Exception) {
                        // keep the full list when it cannot be cut
                    }
                    // Maps are keyed by id, so a duplicate id keeps the last bean. If texts holds
                    // more than one item, its map has a different size from the one-item map and
                    // is never equal to it.
                    val newMap = latestData?.associateBy({ it.id }, { it })
                    val oldMap = (texts ?: emptyList()).associateBy({ it.id }, { it })
                    if (newMap != oldMap) {
                        textBroadcasts.postValue(latestData)
                        // Checks the uncut server list. The cache is written only when the server
                        // returned items, so an empty page never overwrites it.
                        val isEmpty = result.data.isNullOrEmpty()
                        if (!isEmpty && latestData != null) {
                            // Uses the application context because the coroutine holds no
                            // Activity.
                            val app = AppContextProvider.getApp()
                            cacheTextBroadcasts(app, latestData)
                        }
                        AppLogger.error("文字直播", "内容有变更，isEmpty=$isEmpty")
                    } else {
                        AppLogger.error("文字直播", "内容没有变更")
                    }
                }
            }
        }
    }

    fun loadNoticeDetail(bean: HotNoticeBean, id: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = apiRepository.fetchDetail(id)
            if (result.isSuccess()) {
                // Pairs the caller's bean with the fetched detail so the observer knows which
                // notice the text belongs to.
                noticeDetail.postValue(Pair(bean, result.data))
            } else {
                errorMessage.postValue(result.message)
            }
        }
    }

    fun onScoreIgnored(score: Int) {
    }

    fun onLevelIgnored(level: Int) {
    }

    /**
     * 获取情绪等级颜色
     */
    fun getLevelColors(): IntArray {
        // Ten fixed colors, returned in this order as a new array on each call.
        return intArrayOf(
            Color.parseColor("#80E09B"), Color.parseColor("#5CD77E"),
            Color.parseColor("#4FC973"), Color.parseColor("#6DAEFF"),
            Color.parseColor("#529AF3"), Color.parseColor("#418FEF"),
            Color.parseColor("#FAB02F"), Color.parseColor("#EA8749"),
            Color.parseColor("#E44540"), Color.parseColor("#CA1B16")
        )
    }
}
