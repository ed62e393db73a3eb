/*
 * Fetches candle data for three fixed index stocks and merges it into a cached map of data sets
 * keyed by request key. refreshIndexKLine stores the refresh mode and runs loadIndexKLineData in
 * the background. That method starts the three requests on a copy of the parameters and blocks on
 * a latch of three until each request is counted down, then reports success. Each count comes
 * either at once from the throttle or from markRequestDone in the request's result callback. A
 * request goes out when its begin time is earlier than any recorded for the stock, or when its
 * throttle interval has passed; a failed result sets its timestamp to 0 so the next refresh
 * retries. requestIndexStockSort separately fetches sort fields for one stock, at most once a
 * minute, and stores the first returned entity through the database DAO.
 */
package unnamed;

import com.cyvivio.app.main.api.ApiResponsibility;
import com.cyvivio.app.main.api.model.IndexSortResp;
import com.cyvivio.app.main.market.chart.entity.KParameter;
import com.cyvivio.app.main.market.quotation.QuoteRequestApi;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet;
import com.cyvivio.app.main.market.util.QuotationUtils;
import com.cyvivio.common.database.AppDatabaseManager;
import com.cyvivio.common.database.entity.IndexStockSortEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import net.valvarex.quote.chart.layer.CandleChartLayer;
import net.valvarex.quote.sdk.QuoteClient;
import net.valvarex.quote.sdk.UpdateAdapter;
import net.valvarex.quote.sdk.Utils;

public class IndexKLineLoader {

    /**
     * The three index stocks, each a market id and a code, that every refresh requests.
     */
    private final SimpleStock zdIndexStock = new SimpleStock(57009, "zdibk-001");
    private final SimpleStock secondIndexStock = new SimpleStock(0, "000001");
    private final SimpleStock thirdIndexStock = new SimpleStock(1000, "399001");

    /**
     * Last send time per request key from buildRequestKey; 0 marks a failed request so it passes
     * the throttle at once.
     */
    private final HashMap<String, Long> lastRequestTimeByKey = new HashMap<>();
    private final HashMap<String, Long> lastSortRequestTimes = new HashMap<>();
    /**
     * Earliest begin time seen per stock, keyed "marketId|code", so it is shared across kline
     * types.
     */
    private final HashMap<String, Long> lastBeginTimes = new HashMap<>();

    /**
     * Picks the throttle interval in shouldRequest: one minute when true, five minutes when false;
     * set on each refreshIndexKLine call.
     */
    private boolean fastRefresh = true;

    /**
     * Only the first remote data set is merged. Remote candles are walked from last to first. If
     * the last one is already cached, its price and limit fields are copied onto the cached
     * candle, and any candle whose key is not cached is put at the front of the cached list. When
     * both sets share a klineType, the merged cached list replaces the remote list; either way the
     * remote set is sorted by timestamp ascending and stored under the key. Example: cached A, B
     * and remote B, C give C, A, B, sorted to A, B, C.
     */
    private void mergeKlines(Map<String, KlineDataSet> dataSetMap, String key, List<KlineDataSet> remoteData) {
        for (String cacheKey : dataSetMap.keySet()) {
            if (key.equals(cacheKey)) {
                KlineDataSet localData = dataSetMap.get(cacheKey);
                // An empty remote list leaves the cached entry as it is.
                if (localData == null || remoteData.isEmpty()) {
                    continue;
                }
                // The key lookup is built once, before any remote candle is added to the cached
                // list.
                Map<String, ?> localKline = QuotationUtils.groupByKey(localData.klines);
                int lastIndex = remoteData.get(0).klines.size() - 1;
                for (int i = lastIndex; i >= 0; i--) {
                    CandleChartLayer.Candle candle = remoteData.get(0).klines.get(i);
                    String itemKey = candle.getKey();
                    if (i == lastIndex && localKline.containsKey(itemKey)) {
                        CandleChartLayer.Candle localCandle = (CandleChartLayer.Candle) localKline.get(itemKey);
                        if (localCandle != null) {
                            copyChangedFields(localCandle, candle);
                        }
                    }
                    if (!localKline.containsKey(itemKey)) {
                        localData.klines.add(0, candle);
                    }
                }
                if (localData.klineType == remoteData.get(0).klineType) {
                    remoteData.get(0).klines.clear();
                    remoteData.get(0).klines = localData.klines;
                }
                Collections.sort(remoteData.get(0).klines,
                        (o1, o2) -> Long.compare(o1.getTimestamp(), o2.getTimestamp()));
                dataSetMap.put(cacheKey, remoteData.get(0));
            }
        }
    }

    /**
     * Example: market 0 and code "000001" give "0000001" without parameters, and "0000001|" plus
     * the mapped period type with them, so each period type is throttled on its own.
     */
    private String buildRequestKey(int marketId, String code, KParameter kParameter) {
        if (kParameter == null) {
            return marketId + code;
        }
        int kRequestType = IndexCalculatorUtils.mapPeriodType(kParameter.klineType);
        return marketId + code + "|" + kRequestType;
    }

    /**
     * Returns true when there are no parameters, or when the begin time is the first one recorded
     * for this stock or earlier than the recorded one, which it then records. Example: with T
     * recorded, a begin time of T or later returns false and the throttle decides; one earlier
     * than T returns true and replaces T.
     */
    private boolean isNewKlineRequest(KParameter kParameter, int marketId, String code) {
        if (kParameter == null) {
            return true;
        }
        long beginTimeLong = DateTimeUtils.parseTimeWithPattern(kParameter.beginTime, "yyyy-M-d H:m:s");
        String key = marketId + "|" + code;
        Long lastBegin = lastBeginTimes.get(key);
        if (lastBegin == null || beginTimeLong < lastBegin) {
            lastBeginTimes.put(key, beginTimeLong);
            return true;
        }
        return false;
    }

    private void loadIndexKLineData(KParameter kParameter, ResultCallback2<String> onDataUpdatedListener) {
        try {
            // The requests and their callbacks get their own KParameter, filled from the caller's
            // by copy.
            KParameter kParameterCopy = kParameter == null ? null : new KParameter();
            if (kParameter != null && kParameterCopy != null) {
                kParameterCopy.copy(kParameter);
            }

            // One count per index stock; each request counts down either from the throttle check
            // or from markRequestDone, so await returns once all three are settled.
            CountDownLatch latch = new CountDownLatch(3);
            requestZdIndex(kParameterCopy, latch);
            requestSecondIndex(kParameterCopy, latch);
            requestThirdIndex(kParameterCopy, latch);
            // Blocks the thread running this task; an interrupt or any other exception is logged
            // and the listener is not called.
            latch.await();

            PrintUtils.debugLog.d(getClass().getSimpleName(), "requestIndexKLineData all requests completed");
            if (onDataUpdatedListener != null) {
                onDataUpdatedListener.onResult("success", 0, "success");
            }
        } catch (Exception e) {
            PrintUtils.errorLog.d(e.getMessage(), e);
        }
    }

    /**
     * The key and msg from the callback are not used; the request key is rebuilt from the same
     * inputs, so it matches the key requestKLine sent.
     */
    private void handleZdIndexResult(int marketId, String code, KParameter kParameter,
                                     CountDownLatch latch, String key, int status, String msg) {
        markRequestDone(buildRequestKey(marketId, code, kParameter), status, latch);
    }

    /**
     * Same as handleZdIndexResult, for the second index stock.
     */
    private void handleSecondIndexResult(int marketId, String code, KParameter kParameter,
                                         CountDownLatch latch, String key, int status, String msg) {
        markRequestDone(buildRequestKey(marketId, code, kParameter), status, latch);
    }

    /**
     * Same as handleZdIndexResult, for the third index stock.
     */
    private void handleThirdIndexResult(int marketId, String code, KParameter kParameter,
                                        CountDownLatch latch, String key, int status, String msg) {
        markRequestDone(buildRequestKey(marketId, code, kParameter), status, latch);
    }

    /**
     * Synchronized with markRequestDone so reading and stamping a key's time does not interleave
     * with a reset. Example with fastRefresh: a request sent 30 s ago gives 30000 < 60000, so
     * false; one sent 90 s ago, or reset to 0, gives true and records the current time.
     */
    private synchronized boolean shouldRequest(int marketId, String code, KParameter kParameter) {
        String key = buildRequestKey(marketId, code, kParameter);
        Long lastRequestTime = lastRequestTimeByKey.get(key);
        long interval = fastRefresh ? 60 * 1000L : 5 * 60 * 1000L;
        if (lastRequestTime != null && System.currentTimeMillis() - lastRequestTime < interval) {
            return false;
        }
        lastRequestTimeByKey.put(key, System.currentTimeMillis());
        return true;
    }

    /**
     * Asks for 500 candles from the parameters' begin time, with the code upper-cased. Every
     * outcome reports to onDataUpdated, so the latch gets counted down.
     */
    private void requestKLine(int marketId, String code, KParameter kParameter, ResultCallback2<String> onDataUpdated) {
        String key = buildRequestKey(marketId, code, kParameter);
        QuoteRequestApi klineRequestApi = new QuoteRequestApi();
        if (kParameter != null) {
            klineRequestApi.queryKlineByDate(new SimpleStock(marketId, code.toUpperCase(Locale.ROOT)),
                    500,
                    kParameter.weight,
                    kParameter.klineType,
                    kParameter.beginTime, new DataCallback<KlineDataSet>() {
                        @Override
                        public void onUpdateDataList(List<KlineDataSet> datas, int status, String msg) {
                            // The cache is updated before the listener runs, so the listener sees
                            // the merged data.
                            saveKlineData(key, datas);
                            if (onDataUpdated != null) {
                                onDataUpdated.onResult(key, status, msg);
                            }
                        }

                        @Override
                        public void onUpdateEmptyList(String msg) {
                            DataCallback.super.onUpdateEmptyList(msg);
                            if (onDataUpdated != null) {
                                // An empty result is reported as status -1, which markRequestDone
                                // treats as a failure.
                                onDataUpdated.onResult(key, -1, msg);
                            }
                        }

                        @Override
                        public void onUpdateError(int status, String msg) {
                            DataCallback.super.onUpdateError(status, msg);
                            if (onDataUpdated != null) {
                                onDataUpdated.onResult(key, status, msg);
                            }
                        }
                    });
        } else if (onDataUpdated != null) {
            // Without parameters nothing is sent, and status -1 is reported at once.
            onDataUpdated.onResult(key, -1, "no kline parameter");
        }
    }

    /**
     * The throttle is checked only for a begin time already covered; a first or earlier begin time
     * sends the request regardless of the last send time.
     */
    private void requestZdIndex(KParameter kParameter, CountDownLatch latch) {
        int marketId = zdIndexStock.marketId;
        String code = zdIndexStock.code;
        if (!isNewKlineRequest(kParameter, marketId, code)) {
            if (!shouldRequest(marketId, code, kParameter)) {
                // A skipped request still counts the latch down, so loadIndexKLineData does not
                // wait on it.
                latch.countDown();
                return;
            }
        }
        requestKLine(marketId, code, kParameter, (key, status, msg) ->
                handleZdIndexResult(marketId, code, kParameter, latch, key, status, msg));
    }

    /**
     * Same gating as requestZdIndex, for the second index stock.
     */
    private void requestSecondIndex(KParameter kParameter, CountDownLatch latch) {
        int marketId = secondIndexStock.marketId;
        String code = secondIndexStock.code;
        if (!isNewKlineRequest(kParameter, marketId, code)) {
            if (!shouldRequest(marketId, code, kParameter)) {
                latch.countDown();
                return;
            }
        }
        requestKLine(marketId, code, kParameter, (key, status, msg) ->
                handleSecondIndexResult(marketId, code, kParameter, latch, key, status, msg));
    }

    /**
     * Same gating as requestZdIndex, for the third index stock.
     */
    private void requestThirdIndex(KParameter kParameter, CountDownLatch latch) {
        int marketId = thirdIndexStock.marketId;
        String code = thirdIndexStock.code;
        if (!isNewKlineRequest(kParameter, marketId, code)) {
            if (!shouldRequest(marketId, code, kParameter)) {
                latch.countDown();
                return;
            }
        }
        requestKLine(marketId, code, kParameter, (key, status, msg) ->
                handleThirdIndexResult(marketId, code, kParameter, latch, key, status, msg));
    }

    private synchronized void markRequestDone(String requestKey, int status, CountDownLatch latch) {
        // Any non-zero status resets the send time to 0, so the next shouldRequest for this key
        // passes at once.
        if (status != 0) {
            lastRequestTimeByKey.put(requestKey, 0L);
        }
        latch.countDown();
    }

    /**
     * Synchronized so one callback's read, merge and save of the cached map does not interleave
     * with another's. An existing key is merged; a new key stores the first remote data set as it
     * is.
     */
    private synchronized void saveKlineData(String key, List<KlineDataSet> remoteData) {
        Map<String, KlineDataSet> dataSetMap = IndexCacheUtils.getIndexKlineDataSets(AppUtils.getApp());

        boolean isExist = false;
        for (String itemKey : dataSetMap.keySet()) {
            if (key.equals(itemKey)) {
                isExist = true;
                break;
            }
        }
        if (isExist) {
            mergeKlines(dataSetMap, key, remoteData);
        } else {
            dataSetMap.put(key, remoteData.get(0));
        }
        IndexCacheUtils.saveKlineDataSets(AppUtils.getApp(), dataSetMap);
    }

    /**
     * Copies close, open, high, low and the limit down and limit up values onto the cached candle
     * wherever they differ from the remote one.
     */
    private void copyChangedFields(CandleChartLayer.Candle localCandle, CandleChartLayer.Candle remoteCandle) {
        if (localCandle.getClose() != remoteCandle.getClose()) {
            localCandle.setClose(remoteCandle.getClose());
        }
        if (localCandle.getOpen() != remoteCandle.getOpen()) {
            localCandle.setOpen(remoteCandle.getOpen());
        }
        if (localCandle.getHigh() != remoteCandle.getHigh()) {
            localCandle.setHigh(remoteCandle.getHigh());
        }
        if (localCandle.getLow() != remoteCandle.getLow()) {
            localCandle.setLow(remoteCandle.getLow());
        }
        if (localCandle.getLimitDown() != remoteCandle.getLimitDown()) {
            localCandle.setLimitDown(remoteCandle.getLimitDown());
        }
        if (localCandle.getLimitUp() != remoteCandle.getLimitUp()) {
            localCandle.setLimitUp(remoteCandle.getLimitUp());
        }
    }

    public void refreshIndexKLine(KParameter kParameter, boolean enableFastRefresh, ResultCallback2<String> onDataUpdated) {
        // Set before the task starts, so the throttle checks of this refresh use the new interval.
        this.fastRefresh = enableFastRefresh;
        ThreadUtils.runAsync(() -> loadIndexKLineData(kParameter, onDataUpdated));
    }

    /**
     * Throttled to one call per market id and code every 60 seconds; a throttled call, or one made
     * without a client, returns without calling onDataUpdated.
     */
    public void requestIndexStockSort(int marketId, String code, ResultCallback2<String> onDataUpdated) {
        String key = marketId + code;
        Long lastSortRequestTime = lastSortRequestTimes.get(key);
        if (lastSortRequestTime != null && System.currentTimeMillis() - lastSortRequestTime < 60 * 1000) {
            return;
        }
        // The time is recorded before the request is sent; empty or failed results reset it to 0
        // so the next call goes through.
        lastSortRequestTimes.put(key, System.currentTimeMillis());
        List<String> fields = new ArrayList<>();
        fields.add("exchange_id");
        fields.add("market_id");
        fields.add("code");
        fields.add("net_profit_yoy");
        fields.add("tot_income_yoy");
        fields.add("history_float_share");
        fields.add("circ_market_value");
        List<net.valvarex.quote.sdk.SimpleStock> remoteStocks = new ArrayList<>();
        net.valvarex.quote.sdk.SimpleStock marketStock = new net.valvarex.quote.sdk.SimpleStock(Utils.Companion.getExchangeIdBy(marketId), marketId, code, "0");
        remoteStocks.add(marketStock);
        QuoteClient client = ApiResponsibility.INSTANCE.getClient();
        if(client!=null){
            client.requestSymbolQuotation(
                    fields,
                    remoteStocks,
                    IndexSortResp.class,
                    IndexSortRespMapper.INSTANCE,
                    new UpdateAdapter<IndexStockSortEntity>() {
                        @Override
                        public void onUpdateDataList(List<IndexStockSortEntity> datas, int status, String msg) {
                            // A null or empty list returns without resetting the time, so the next
                            // request waits out the minute.
                            if (datas == null || datas.isEmpty()) {
                                return;
                            }
                            // The first entity is inserted on the IO thread, and success is
                            // reported without waiting for that insert.
                            ThreadUtils.runOnIoThread(() -> {
                                IndexStockSortDao dao = AppDatabaseManager.INSTANCE.getIndexStockSortDao();
                                if (dao != null) {
                                    dao.insert(datas.get(0));
                                }
                            });
                            onDataUpdated.onResult("success", 0, "");
                        }

                        @Override
                        public void onUpdateEmptyList(String msg) {
                            lastSortRequestTimes.put(key, 0L);
                        }

                        @Override
                        public void onUpdateError(int status, String msg) {
                            lastSortRequestTimes.put(key, 0L);
                        }
                    }
            );
        }
    }
}
