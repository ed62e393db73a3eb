/*
 * Loads bidding volumes and market factor rows, asking the remote quote factor service first and
 * keeping a local database copy. When remoteApi is null or a fetch returns null, each getter
 * returns stored data instead. On a remote result it parses the payload and saves it before
 * returning.
 */
package unnamed

import com.cyvivio.app.main.market.entity.BiddingVolumeBean
import com.cyvivio.app.main.market.entity.MarketFactorEntity
import com.cyvivio.common.database.AppDatabaseManager
import com.cyvivio.common.database.entity.BiddingVolumeEntity
import com.cyvivio.common.remote.quote.QuoteFactorApi
import com.cyvivio.common.remote.quote.QuoteFactorRepository as QuoteFactorRemote
import com.google.gson.internal.LinkedTreeMap
import dz.app.quote.DZUtils
import net.valvarex.quote.sdk.SimpleStock
import org.json.JSONObject

class QuoteFactorRepository
{
    // Built once on first use and stays null when QuoteFactorApi.api is null, which sends every
    // getter down its database path.
    private val remoteApiLazy = lazy {
        val apiService = QuoteFactorApi.api ?: return@lazy null

        QuoteFactorRemote(apiService)
    }

    private val remoteApi by remoteApiLazy

    // Bad JSON text yields an empty JSONObject instead of an exception reaching the caller.
    private fun parseJsonBody(json: String): JSONObject
    {
        return try
        {
            JSONObject(json)
        }
        catch(ex: Exception)
        {
            Logger.e("QuoteFactorRepository", "解析body json 异常，原因是：$ex", ex)
            JSONObject()
        }
    }

    // Gson hands untyped JSON objects over as LinkedTreeMap. A map body becomes a JSONObject
    // directly, and any other body is parsed from its text. A result that is not a map gives an
    // empty list.
    private fun <T> parseResponseList(result: Any?, clazz: Class<T>): List<T>
    {
        val beanListResponse = BeanListResponse(clazz)
        if(result is LinkedTreeMap<*, *>)
        {
            val bodyData = result["body"]
            if(bodyData is LinkedTreeMap<*, *>)
            {
                beanListResponse.parseBody(JSONObject(bodyData))
            }
            else
            {
                beanListResponse.parseBody(bodyData?.toString()?.let { str -> parseJsonBody(str) })
            }
            return beanListResponse.dataList as List<T>
        }

        return emptyList()
    }

    suspend fun getBiddingVolumes(stock: SimpleStock, startDate: String, endDate: String): List<BiddingVolumeBean>
    {
        val biddingVolumeDao = AppDatabaseManager.biddingVolumeDao()
        val code = stock.marketId
        val factorCode = stock.code?: ""

        // With no remote API or a null fetch, the stored entry for this market id and code is
        // returned, or an empty list if none exists.
        val result = remoteApi?.fetchBiddingVolume(stock, startDate, endDate) ?: return biddingVolumeDao?.getBiddingVolume(code, factorCode)?.list ?: emptyList()

        val list = ArrayList<BiddingVolumeBean>()

        try
        {
            //解析竞价量数据
            val root = JSONObject(result.toString())
            // readContents is given the fields and body arrays, and its output is parsed as a list
            // of BiddingVolumeBean.
            val resultList = JsonUtils.jsonToBeanList<BiddingVolumeBean>(DZUtils.readContents(root.optJSONArray("fields"), root.optJSONArray("body")).toString(), BiddingVolumeTypeToken().type)
            resultList.forEach {
                // tradeDay is read as yyyyMMdd and stored in seconds: 1,700,000,000,000 ms becomes
                // 1,700,000,000.
                it.tradeDayTimestamp = DateTimeUtils.parseToMillis(it.tradeDay?.toString(), "yyyyMMdd") / 1000
            }
            // 清空可变列表
            list.clear()
            // 添加所有元素到可变列表中
            list.addAll(resultList)

            //保存到数据库中
            biddingVolumeDao?.saveBiddingVolume(BiddingVolumeEntity(code, factorCode, resultList))
        }
        catch (e: Exception)
        {
            // If saving fails, the parsed rows are already in list and are still returned.
            Logger.errorLog.d(javaClass.simpleName, e)
        }

        return list
    }

    suspend fun getMarketFactors(codes: IntArray, columns: Set<String>, startDate: String, endDate: String): List<MarketFactorEntity>
    {
        val factorCache = AppDatabaseManager.getMarketFactorCache()
        // return ret inside let leaves the whole function, so this fallback skips parsing and
        // saving. Codes without cached rows add nothing.
        val result = remoteApi?.fetchMarketFactorHistory(codes, columns, startDate, endDate) ?: let {
            val ret = ArrayList<MarketFactorEntity>()

            codes.forEach {
                val dbResult = factorCache?.get(it)
                if(dbResult != null)
                {
                    ret.addAll(dbResult)
                }
            }

            return ret
        }

        val response = parseResponseList(result, MarketFactorEntity::class.java)
        factorCache?.saveAll(response)

        return response
    }

    suspend fun getLatestMarketFactors(codes: IntArray, columns: Set<String>): List<MarketFactorEntity>
    {
        val factorCache = AppDatabaseManager.getMarketFactorCache()
        val result = remoteApi?.fetchMarketFactorRealtime(codes, columns) ?: let {
            val ret = ArrayList<MarketFactorEntity>()

            codes.forEach {
                // Rows are sorted by ascending tradeDay and the last is kept: tradeDays 3, 1, 2
                // give the row with 3.
                val dbResult = factorCache?.get(it)?.sortedWith(TradeDayComparator())
                if(!dbResult.isNullOrEmpty())
                {
                    ret.add(dbResult.last())
                }
            }

            return ret
        }

        val response = parseResponseList(result, MarketFactorEntity::class.java)
        factorCache?.saveAll(response)

        return response
    }
}
