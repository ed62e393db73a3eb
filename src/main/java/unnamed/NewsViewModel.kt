/*
 * Loads news of a given type on an IO coroutine, gathers the stocks named by every item, fetches
 * their quotes through NewsQuoteEnricher and attaches them before posting the NewsBean to
 * newsData. Every path ends by posting to newsData, with an empty bean on failure, so observers
 * always get a value. The list fields and newsId are held for callers, and loadNews leaves them
 * untouched.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.entity.Info24ClickedBean
import com.cyvivio.app.main.info.bean.HyNewsContentBean
import com.cyvivio.app.main.info.bean.NewsBean
import com.cyvivio.app.main.info.bean.NewsStock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 新闻 ViewModel
 * 处理新闻数据的加载、行情补齐等
 *
 * @param repository 数据仓库
 */
class NewsViewModel(
    private val apiRepository: ApiRepository
) : BannerViewModel() {

    /** 新闻数据 LiveData */
    val newsData = MutableLiveData<NewsBean>()

    /** 错误消息 LiveData */
    val errorMessage = MutableLiveData<String>()

    /** 新闻列表 */
    val newsList = mutableListOf<HyNewsContentBean>()

    val cachedNewsList = mutableListOf<HyNewsContentBean>()

    /** 点击过的资讯列表 */
    var clickedInfos: MutableList<Info24ClickedBean> = mutableListOf()

    /** 新闻 ID */
    var newsId: String? = ""

    /**
     * 加载新闻数据
     * @param type 新闻类型
     */
    fun loadNews(type: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = try {
                apiRepository.fetchNews(type)
            } catch (e: Exception) {
                e.printStackTrace()
                // An exception re-posts the last value, or an empty bean if none was posted yet,
                // so the screen keeps its current content.
                newsData.postValue(newsData.value ?: NewsBean())
                return@launch
            }
            // Only code 0 counts as success, and any other code posts an empty bean.
            if (result.code == 0) {
                val newsBean = result.data
                // A success with no payload returns before any quote lookup.
                if (newsBean == null) {
                    newsData.postValue(NewsBean())
                    return@launch
                }

                // 收集所有股票代码
                val allStocks = mutableListOf<NewsStock>()
                // A null stock list on an item counts as empty, and repeated stocks are kept, so
                // two items naming the same stock add it twice. newsData is posted only when the
                // quote callback runs.
                newsBean.list?.forEach { news ->
                    val stocks = news.stocks ?: mutableListOf()
                    allStocks.addAll(stocks)
                }

                // 加载行情并填充
                NewsQuoteEnricher.fetchNewsQuotes(
                    allStocks,
                    callback = { quotes ->
                        NewsQuoteEnricher.attachQuotes(
                            newsBean.list,
                            quotes,
                            true
                        )
                        newsData.postValue(newsBean)
                    }
                )
            } else {
                newsData.postValue(NewsBean())
            }
        }
    }

}
