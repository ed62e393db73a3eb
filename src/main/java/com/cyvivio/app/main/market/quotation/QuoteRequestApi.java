package com.cyvivio.app.main.market.quotation;

import android.content.Context;

import com.cyvivio.app.main.market.chart.helper.TrendChartData;
import com.cyvivio.app.main.market.quotation.entity.Finance;
import com.cyvivio.app.main.market.quotation.entity.HeartBeat;
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet;
import com.cyvivio.app.main.market.quotation.entity.MarketInfo;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.SymbolOCTime;
import com.cyvivio.app.main.market.quotation.entity.TickSet;
import com.cyvivio.app.main.market.quotation.entity.TrendDataSet;

import hk.android.volley.Request;

import java.util.List;

import unnamed.ApiProvider;
import unnamed.DataListCallback;
import unnamed.DzWarnBean;
import unnamed.MarketDataApi;
import unnamed.MarketDataSource;
import unnamed.PrintUtils;
import unnamed.SymbolFinanceLoader;
import unnamed.Sync;
import unnamed.SymbolSearchService;
import unnamed.UserSessionStore;

/**
 * Each query picks an ApiProvider factory by module number and passes the result to a typed
 * callback. Results arrive only through DataListCallback.
 */
public class QuoteRequestApi {
    interface ResultCallback<T> {
        void onResult(T result);
    }

    private final String baseUrl;

    public QuoteRequestApi() {
        // baseUrl stays null and is passed to ApiProvider as such.
        this(null);
    }

    /**
     * Module mapping: 1 createRequest, 2 createSocket, 3 createEvents, 4 createSync, 5
     * createAccount, up to 9 createCache. Any other number leaves result null, so the callback
     * never runs and nothing is requested.
     */
    private <T> void executeRequest(int module, int userId, ResultCallback<T> callback) {
        ApiProvider api = new ApiProvider(baseUrl, userId);
        Object result = null;
        switch (module) {
            case 1:
                result = api.createRequest().getDetail();
                break;
            case 2:
                result = api.createSocket().getSource();
                break;
            case 3:
                result = api.createEvents().getAction();
                break;
            case 4:
                result = api.createSync().supply();
                break;
            case 5:
                result = api.createAccount().provide();
                break;
            case 6:
                result = api.createQueue().create();
                break;
            case 7:
                result = api.createLogger().getSource();
                break;
            case 8:
                result = api.createTimer().create();
                break;
            case 9:
                result = api.createCache().getContent();
                break;
        }
        if (result != null && callback != null) {
            // The cast to T is unchecked. A module whose product does not match the lambda's
            // parameter type throws inside onResult. That exception, and any exception from the
            // request itself, is only logged here.
            try {
                callback.onResult((T) result);
            } catch (Exception e) {
                PrintUtils.debugLog.d("转换Presenter异常，原因是：" + e, e);
            }
        }
    }

    public QuoteRequestApi(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * 实时走势
     *
     * @param market          要获取数据的市场
     * @param stock           要获取数据的标的
     * @param dataListCallback 数据回调
     */
    public void queryTrendData(MarketInfo market, SimpleStock stock, DataListCallback<TrendDataSet> dataListCallback) {
        // Module 2 is the socket source, used for trends, k-lines and ticks.
        executeRequest(2, 0, (MarketDataSource source) -> source.loadMarketTrendData(market, stock, dataListCallback));
    }

    public void queryHeartBeat(DataListCallback<HeartBeat> dataListCallback) {
        // Module 1 serves heartbeat, market info and open/close times.
        executeRequest(1, 0, (MarketDataApi request) -> request.subscribeHeartBeat(dataListCallback));
    }

    public void queryFile(Context context, int market, String secid, DataListCallback<DzWarnBean> dataListCallback, int type) {
        // Module 5 calls build the provider with the session customer id, except queryFileInfo,
        // which uses 0.
        executeRequest(5, UserSessionStore.getCustomerId(context), (Sync sync) -> sync.queryHistoryWarning(market, secid, dataListCallback, type));
    }

    public void queryFinance(SimpleStock stock, DataListCallback<Finance> dataListCallback) {
        // Module 3 serves finance and symbol lookups.
        executeRequest(3, 0, (SymbolFinanceLoader events) -> events.loadFinance(stock, dataListCallback));
    }

    /**
     * 历史k线
     *
     * @param stock            要获取数据的标的
     * @param klineCount      请求的k线数量
     * @param period           周期
     * @param customId       自定义 ID
     * @param endTime          截止时间
     * @param dataListCallback 数据回调
     */
    public Request queryKlineByRange(SimpleStock stock, int period, int beginTime, int klineCount, int customId, String endTime, String symbolMultiplying, DataListCallback<KlineDataSet> dataListCallback) {
        executeRequest(2, 0, (MarketDataSource feed) -> feed.loadKlineRange(stock, period, beginTime, klineCount, customId, endTime, symbolMultiplying, dataListCallback));
        // Always returns null; the data comes only through dataListCallback.
        return null;
    }

    /**
     * 从某个日期开始获取k线
     *
     * @param stock            要获取数据的标的
     * @param klineCount      请求的k线数量
     * @param period           周期
     * @param customId       自定义 ID
     * @param beginTime        开始时间
     * @param dataListCallback 数据回调
     */
    public void queryKlineByDate(SimpleStock stock, int period, int klineCount, int customId, String beginTime, DataListCallback<KlineDataSet> dataListCallback) {
        executeRequest(2, 0, (MarketDataSource feed) -> feed.loadKlineByPeriod(stock, period, klineCount, customId, beginTime, dataListCallback));
    }

    /**
     * 获取指定日期前最新的k线
     *
     * @param stock            要获取数据的标的
     * @param endTime          截止时间
     * @param dataListCallback 数据回调
     */
    public void queryKlineLatest(SimpleStock stock, String endTime, DataListCallback<KlineDataSet> dataListCallback) {
        executeRequest(2, 0, (MarketDataSource feed) -> feed.loadKlineData(stock, endTime, dataListCallback));
    }

    /**
     * 获取市场信息
     *
     * @param marketId         市场ID
     * @param dataListCallback 数据回调
     */
    public void queryMarketInfo(int marketId, DataListCallback<MarketInfo> dataListCallback) {
        executeRequest(1, 0, (MarketDataApi request) -> request.requestMarketInfo(marketId, dataListCallback));
    }

    /**
     * 获取市场信息
     *
     * @param marketIds        市场ID
     * @param dataListCallback 数据回调
     */
    public void queryMarketInfosById(int[] marketIds, DataListCallback<MarketInfo> dataListCallback) {
        executeRequest(1, 0, (MarketDataApi request) -> request.subscribeMarketInfos(marketIds, dataListCallback));
    }

    /**
     * 获取市场信息
     *
     * @param markerIndices    市场索引
     * @param dataListCallback 数据回调
     */
    public void queryMarketInfosByIndex(int[] markerIndices, DataListCallback<MarketInfo> dataListCallback) {
        executeRequest(1, 0, (MarketDataApi request) -> request.subscribeMarketInfos(markerIndices, dataListCallback));
    }

    /**
     * 获取分笔
     *
     * @param stock            标的
     * @param day              日期
     * @param from             开始
     * @param to               结束
     * @param dataListCallback 数据回调
     */
    public void queryTicks(SimpleStock stock, String day, int from, int to, DataListCallback<TickSet> dataListCallback) {
        executeRequest(2, 0, (MarketDataSource feed) -> feed.loadTickDataByDate(stock, day, from, to, dataListCallback));
    }

    /**
     * 获取预警列表
     *
     * @param customerId      商户ID
     * @param clientId 客户ID
     * @param listCallback     数据回调
     */
    public void queryFileList(Context context, int customerId, String clientId, DataListCallback<DzWarnBean> listCallback, int type) {
        // The customerId argument goes to the request. The provider itself is built with the
        // customer id from the session.
        executeRequest(5, UserSessionStore.getCustomerId(context), (Sync sync) -> sync.queryWarning(customerId, clientId, listCallback, type));
    }

    /**
     * 获取标的
     *
     * @param marketIds         市场ID
     * @param keyword           搜索的关键字
     * @param symbolCallback 数据回调
     */
    public void querySymbols(int[] marketIds, String keyword, DataListCallback<Symbol> symbolCallback) {
        // Module 4 serves symbol search.
        executeRequest(4, 0, (SymbolSearchService search) -> search.searchSymbols(marketIds, keyword, symbolCallback));
    }

    /**
     * 获取标的集
     *
     * @param marketIds         市场ID
     * @param keyword           搜索的关键字
     * @param symbolCallback 数据回调
     */
    public void querySymbolList(int[] marketIds, String keyword, DataListCallback<Symbol> symbolCallback) {
        executeRequest(4, 0, (SymbolSearchService search) -> search.loadSymbols(marketIds, keyword, symbolCallback));
    }

    /**
     * 获取标的
     *
     * @param stocks                要获取数据的标的
     * @param addUnknownMarketSymbol 无法获取到的数据是否添加到结果集中
     * @param dataListCallback       数据回调
     */
    public void querySymbolsOf(List<SimpleStock> stocks, boolean addUnknownMarketSymbol, DataListCallback<Symbol> dataListCallback) {
        executeRequest(3, 0, (SymbolFinanceLoader events) -> events.loadSymbols(stocks, addUnknownMarketSymbol, dataListCallback));
    }

    /**
     * 获取标的
     *
     * @param stock            要获取数据的标的
     * @param dataListCallback 数据回调
     */
    public void querySymbol(SimpleStock stock, DataListCallback<Symbol> dataListCallback) {
        executeRequest(3, 0, (SymbolFinanceLoader events) -> events.loadSymbol(stock, dataListCallback));
    }

    /**
     * 获取标的
     *
     * @param resultStocks     要获取数据的标的
     * @param dataListCallback 数据回调
     */
    public void querySymbolsByList(List<SimpleStock> resultStocks, DataListCallback<Symbol> dataListCallback) {
        executeRequest(3, 0, (SymbolFinanceLoader events) -> events.loadSymbolList(resultStocks, dataListCallback));
    }

    /**
     * 获取分笔
     *
     * @param stock            要获取数据的标的
     * @param idxBegin         索引开始
     * @param idxEnd           索引结束
     * @param dataListCallback 数据回调
     */
    public void queryTicksByIndex(SimpleStock stock, int idxBegin, int idxEnd, DataListCallback<TickSet> dataListCallback) {
        executeRequest(2, 0, (MarketDataSource feed) -> feed.loadTickDataByRange(stock, idxBegin, idxEnd, dataListCallback));
    }

    /**
     * 获取开收盘时间
     *
     * @param callback 数据回调
     */
    public void queryOCTime(int marketId, DataListCallback<SymbolOCTime> callback) {
        executeRequest(1, 0, (MarketDataApi request) -> request.requestSymbolOcTime(marketId, callback));
    }

    /**
     * 获取走势图
     *
     * @param stock            要获取数据的标的
     * @param fromTime         开始
     * @param day              日期
     * @param dataListCallback 数据回调
     */
    public Request queryTrendDataRange(SimpleStock stock, String day, int fromTime, int toTime, DataListCallback<TrendDataSet> dataListCallback) {
        executeRequest(2, 0, (MarketDataSource feed) -> feed.loadTrendData(stock, day, fromTime, toTime, dataListCallback));
        // Always returns null; the data comes only through dataListCallback.
        return null;
    }

    /**
     * 获取多个资产信息
     *
     * @param context      上下文
     * @param stock        要获取数据的标的
     * @param resCallback  数据回调
     */
    public void queryTrendChart(Context context, SimpleStock stock, DataListCallback<TrendChartData> resCallback) {
        executeRequest(2, 0, (MarketDataSource feed) -> feed.loadChartData(context, stock, resCallback));
    }

    /**
     * 获取新闻id列表数据
     *
     * @param context 上下文
     * @param idList 标的id
     * @param listCallback   数据回调
     */
    public void queryNewsIds(Context context, List<Long> idList, DataListCallback<String> listCallback, int type) {
        executeRequest(5, UserSessionStore.getCustomerId(context), (Sync sync) -> sync.deleteWarnings(idList, listCallback, type));
    }

    /**
     * 获取推送音效文件
     *
     * @param dataListCallback   数据回调
     */
    public void queryFileInfo(DzWarnBean dzWarnBean, DataListCallback<String> dataListCallback, int type) {
        executeRequest(5, 0, (Sync service) -> service.addWarning(dzWarnBean, dataListCallback, type));
    }
}
