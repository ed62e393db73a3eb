/*
 * Sends quotation requests (finance, candles, ticks, symbol lists, market info, trend data, trade
 * times, heartbeats) through HttpUtils and turns the JSON replies into typed lists for a
 * ListCallback. Each public method builds its body with QuoteRequests and posts it with a response
 * handler, mostly a WeakCallback. On success a private parse method runs, usually on the main
 * executor. Every parse method reports 0 with data, 2018 with an "empty data:" message, or -2018
 * when parsing throws. Market infos and trade times are also written to MarketCache, and a symbol
 * reply with requestType 0 triggers a follow-up trade-time request for ids not yet cached.
 */
package unnamed;

import com.cyvivio.app.base.DhInvestmentAdviserApplication;
import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.quotation.QuoteRequests;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.StockGroup;
import com.cyvivio.app.main.market.quotation.TrendHelper;
import com.cyvivio.app.main.market.quotation.entity.Finance;
import com.cyvivio.app.main.market.quotation.entity.HeartBeat;
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet;
import com.cyvivio.app.main.market.quotation.entity.MarketInfo;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.SymbolOCTime;
import com.cyvivio.app.main.market.quotation.entity.Tick;
import com.cyvivio.app.main.market.quotation.entity.TickSet;
import com.cyvivio.app.main.market.quotation.entity.TrendData;
import com.cyvivio.app.main.market.quotation.entity.TrendDataSet;

import hk.android.volley.Request;

import java.lang.ref.WeakReference;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.valvarex.quote.chart.layer.CandleChartLayer.Candle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行情接口请求
 */
public class QuotationRequester {

    /**
     * Passed as the first argument to every HttpUtils post and to every handler's constructor. It
     * is final, so one requester keeps one tag for its whole life.
     */
    private final String requestTag;

    public QuotationRequester() {
        // Read once at construction, so a later change to UserSessionStore's value does not reach
        // an existing requester.
        requestTag = UserSessionStore.getHttpUrl();
    }

    public QuotationRequester(String requestTag) {
        this.requestTag = requestTag;
    }

    public String getRequestTag() {
        return requestTag;
    }

    /**
     * Finance for one symbol is returned as a one-element list by parseFinance. Transport errors
     * go through WeakCallback.onErrorCode as an empty list.
     */
    public void requestFinance(SimpleStock stock, ListCallback<Finance> callback) {
        JSONObject financeRequestJson = QuoteRequests.buildSymbolInfoRequest(stock.marketId, stock.code);
        HttpUtils.postJson(requestTag, financeRequestJson,
                new WeakCallback<Finance>(callback, requestTag) {
                    @Override
                    public void onSuccessCode(final JSONObject json) {
                        // Parsing is posted to the main executor, so the callback runs on that
                        // executor's thread, not on the handler's.
                        ThreadUtils.getMainExecutor().execute(() -> parseFinance(json, getMessage(), callback));
                    }
                });
    }

    /**
     * 请求k线数据
     */
    public Request requestKline(SimpleStock stock, int cycleType, int isIndex, int reverse, int adjustType, String startTime, String endTime, ListCallback<KlineDataSet> listener) {
        // Unlike the void methods, this returns the Request from postJsonDefault, so the caller
        // keeps a handle on the call in flight.
        JSONObject klineRequestJson = QuoteRequests.buildKlineRequest(stock, cycleType, isIndex, reverse,adjustType, startTime, endTime);

        // Despite its name, this holds the decimal count from MarketUtils.getDecimals. It is
        // worked out once before sending and later set as every candle's decimals.
        final int marketType = MarketUtils.getDecimals(stock.marketId);
        // Taken before the post, so the logged time covers sending, the network and parsing
        // together.
        long currentTimeMillis = System.currentTimeMillis();

        return HttpUtils.postJsonDefault(requestTag, klineRequestJson,
                new WeakCallback<KlineDataSet>(listener, requestTag) {

                    @Override
                    public void onSuccessCode(final JSONObject json) {
                        // Kline parsing goes through ThreadUtils.executeTask rather than the main
                        // executor used by the other requests, so the listener is called from
                        // whatever thread that task runs on.
                        ThreadUtils.executeTask(() -> {
                            // 解析数据
                            parseKlineSet(json, getMessage(), marketType, listener);

                            // For example, a start of 1000 and a parsed time of 1350 logs "350ms".
                            long parsedMillis = System.currentTimeMillis();
                            PrintUtils.debugLog.info("Quotation", "K线自请求至处理回包耗时：" + (parsedMillis - currentTimeMillis) + "ms.");
                        });
                    }
                });
    }


    /**
     * 请求分笔数据
     */
    public void requestTicks(SimpleStock stock, int type, int count, int reverse, String time, ListCallback<TickSet> listener) {
        // The tick body is built by buildKlineTimeRequest from type, count, reverse and time. The
        // reply is parsed by parseTickSet on the main executor.
        JSONObject tradeRequestJson = QuoteRequests.buildKlineTimeRequest(stock, type, count, reverse, time);
        HttpUtils.postJson(requestTag, tradeRequestJson,
                new WeakCallback<TickSet>(listener, requestTag) {
                    @Override
                    public void onSuccessCode(final JSONObject json) {
                        ThreadUtils.getMainExecutor().execute(() -> parseTickSet(json, getMessage(), listener));
                    }
                });

    }

    /**
     * Shared handler for most requests here: subclasses supply only onSuccessCode. On an error
     * code it calls the listener, if it can still be reached through the WeakReference, with an
     * empty createList(0) list plus the server's code and message.
     */
    public abstract static class WeakCallback<T> extends com.cyvivio.app.main.market.quotation.QuoteResponseHandler {

        private final WeakReference<ListCallback<T>> reference;

        WeakCallback(ListCallback<T> listener, String requestTag) {
            super(requestTag);
            reference = new WeakReference<>(listener);
        }

        @Override
        public void onErrorCode(int resultCode, String message) {
            if (reference != null) {
                ListCallback<T> listCallback = reference.get();
                // If the listener has been collected, the error is dropped with no report.
                if (listCallback != null) {
                    listCallback.callback(listCallback.createList(0), resultCode, message);
                }
            }
        }
    }

    /**
     * Shares fetchSymbols with requestSymbolsByRange. Both use requestType 0, so a successful
     * parse also loads any missing trade times.
     */
    public void requestSymbolsByFilter(StockGroup conditionItem, ListCallback<Symbol> listener) {
        JSONObject requestJson = QuoteRequests.buildStockGroupRequest(conditionItem);
        fetchSymbols(requestJson, listener);
    }

    /**
     * Always passes requestType 0.
     */
    private void fetchSymbols(JSONObject request, ListCallback<Symbol> listener) {
        sendSymbolRequest(request, listener, 0);
    }

    /**
     * requestType is passed on to parseSymbols, where only 0 starts the follow-up trade-time
     * request.
     */
    private void sendSymbolRequest(JSONObject json, ListCallback<Symbol> listener, final int requestType) {
        HttpUtils.postJson(requestTag, json, new WeakCallback<Symbol>(listener, requestTag) {
            @Override
            public void onSuccessCode(final JSONObject json) {
                ThreadUtils.getMainExecutor().execute(() -> parseSymbols(json, getMessage(), listener, requestType));
            }
        });
    }

    /**
     * Same path as requestSymbolsByFilter; only the body comes from buildStockGroupSymbolRequest
     * instead.
     */
    public void requestSymbolsByRange(StockGroup conditionItem, ListCallback<Symbol> listener) {
        JSONObject requestJson = QuoteRequests.buildStockGroupSymbolRequest(conditionItem);
        fetchSymbols(requestJson, listener);
    }

    /**
     * 请求市场信息
     */
    public void requestMarketInfo(int[] markets, ListCallback<MarketInfo> listener) {
        JSONObject requestJson = QuoteRequests.buildMarketListRequest(markets);
        final String requestTag_ = requestTag;
        // Uses an AbstractResponseListener instead of WeakCallback. It holds the listener directly
        // and checks the status field itself before parsing.
        HttpUtils.postJson(requestTag_, requestJson, new AbstractResponseListener() {
            @Override
            public void onSuccessCode(final JSONObject json) {
                ThreadUtils.runOnMainThread(() -> handleResponse(json, listener));
            }

            private void handleResponse(JSONObject json, ListCallback<MarketInfo> listener) {
                // A reply with no "status" falls back to -2018, so it counts as a failure. Only 0
                // goes on to parsing. optString returns "" when "msg" is missing.
                int resultCode = json.optInt("status", -2018);
                String message = json.optString("msg");
                if (resultCode == 0) {
                    // parseMarketInfos also writes every mapped entry into MarketCache.
                    parseMarketInfos(json, message, listener);
                } else if (listener != null) {
                    // A non-zero status reaches the listener as an empty list with the server's
                    // own code.
                    listener.callback(listener.createList(0), resultCode, message);
                }
            }

            @Override
            public void onErrorCode(int resultCode, String message) {
                // Transport errors reach the listener in the same shape as a bad status.
                if (listener != null) {
                    listener.callback(listener.createList(0), resultCode, message);
                }
            }

        });
    }

    /**
     * 请求多组走势数据
     */
    public void requestTrendDataSet(SimpleStock code, String time,int period, int count, int reverse, ListCallback<TrendDataSet> listener) {
        // A multi-day trend reply. parseTrendSet reverses both the order of the sets and the
        // points inside each set.
        JSONObject json = QuoteRequests.buildStockDayRequest(code, period, count, reverse, time);
        HttpUtils.postJson(requestTag, json,
                new WeakCallback<TrendDataSet>(listener, requestTag) {
                    @Override
                    public void onSuccessCode(final JSONObject json) {
                        ThreadUtils.getMainExecutor().execute(() -> parseTrendSet(json, getMessage(), listener));
                    }
                });
    }

    /**
     * 请求走势数据
     */
    public Request requestTrendsAsync(SimpleStock code, String time, int period, int count, int reverse, ListCallback<TrendDataSet> listener) {
        // A single trend reply, returned as a Request. parseSingleTrend keeps server order and may
        // replace the points through TrendHelper.
        JSONObject json = QuoteRequests.buildStockTimeRequest(code, period, count, reverse, time);
        return HttpUtils.postJsonDefault(requestTag, json,
                new WeakCallback<TrendDataSet>(listener, requestTag) {
                    @Override
                    public void onSuccessCode(final JSONObject json) {
                        ThreadUtils.getMainExecutor().execute(() -> parseSingleTrend(json, getMessage(), listener));
                    }
                });
    }

    /**
     * 请求每日交易时间
     */
    public void requestTradeTimes(int[] needIds, ListCallback<SymbolOCTime> listener) {
        JSONObject json = QuoteRequests.buildTradeTimeRequest(needIds);
        HttpUtils.postJson(requestTag, json, new WeakCallback<SymbolOCTime>(listener, requestTag) {
            @Override
            public void onSuccessCode(final JSONObject json) {
                // With no listener, parseTradeTimes is skipped entirely, so nothing reaches
                // MarketCache.saveTradeTime either.
                if (listener != null) {
                    ThreadUtils.getMainExecutor().execute(() -> parseTradeTimes(json, getMessage(), listener));
                }
            }
        });
    }

    /**
     * Keyword search. Replies go through parseSymbols with requestType 0, so missing trade times
     * are fetched after the listener is called.
     */
    public void requestSymbolList(int[] markets, String keyword, String key, String order, ListCallback<Symbol> listener) {
        JSONObject requestJson = QuoteRequests.buildStockSearchRequest(markets, keyword, key, order);
        final String requestTag_ = requestTag;
        HttpUtils.postJson(requestTag_, requestJson, new WeakCallback<Symbol>(listener, requestTag_) {
            @Override
            public void onSuccessCode(final JSONObject json) {
                ThreadUtils.getMainExecutor().execute(() -> parseSymbols(json, getMessage(), listener, 0));
            }
        });
    }


    /**
     * 请求市场信息，在回调中直接解析
     */
    public void requestMarketInfos(int[] markets, ListCallback<MarketInfo> listener) {
        JSONObject json = QuoteRequests.buildMarketListRequest(markets);
        HttpUtils.postJson(requestTag, json,new WeakCallback<MarketInfo>(listener, requestTag) {
            @Override
            public void onSuccessCode(final JSONObject json) {
                // Parsed right on the handler's thread rather than posted to the main executor.
                // The MarketCache writes and the listener call happen there, and parseMarketInfos
                // has no try/catch.
                parseMarketInfos(json, getMessage(), listener);
            }
        });
    }

    /**
     * 请求心跳
     */
    public void requestHeartBeat(int connectId, ListCallback<HeartBeat> listener) {
        // Heartbeat reply fields are read straight from the top-level JSON. optInt gives 0 and
        // optString gives "" when a field is missing.
        JSONObject heartRequestJson = QuoteRequests.buildConnectionRequest(connectId);
        HttpUtils.postJson(requestTag, heartRequestJson, new WeakCallback<HeartBeat>(listener, requestTag) {
            @Override
            public void onSuccessCode(final JSONObject json) {
                HeartBeat heartBeat = new HeartBeat();
                heartBeat.connectionId = json.optInt("connectionid");
                heartBeat.serverTime = json.optString("servertime");
                if (listener != null) {
                    // The success path always reports status 0; nothing is built when there is no
                    // listener.
                    List<HeartBeat> beatList = listener.createList(1);
                    beatList.add(heartBeat);
                    listener.callback(beatList, 0, getMessage());
                }
            }
        });
    }

    // 数据处理相关

    private void loadMissingTradeTimes(List<Symbol> validSymbols) {
        // A TreeSet drops duplicate ids and keeps them in ascending order. For example, symbols
        // with ids 7, 5, 5, 0 give a request for [5, 7].
        Set<Integer> tradeTimeIds = new TreeSet<>();

        // 收集所有未被缓存的交易时间ID
        for (Symbol symbol : validSymbols) {
            int currentId = symbol.tradeTimeId;
            // Ids of 0 or below are never requested. The cache is checked through getTradeTime,
            // keyed by the symbol's tradeTimeId.
            if (currentId > 0 && com.cyvivio.app.main.market.quotation.MarketCache.getTradeTime(currentId) == null) {
                tradeTimeIds.add(symbol.tradeTimeId);
            }
        }

        // 转换并请求缺失的时间
        if (!tradeTimeIds.isEmpty()) {
            // Copied into an int array because buildTradeTimeRequest takes int[].
            int[] idArray = new int[tradeTimeIds.size()];
            int index = 0;
            for (int id : tradeTimeIds) {
                idArray[index++] = id;
            }

            // A non-null listener has to be passed: requestTradeTimes skips parsing, and with it
            // caching, when the listener is null. A failed fetch is not retried here.
            requestTradeTimes(idArray, new ListCallback<SymbolOCTime>() {
                @Override
                public void callback(List<SymbolOCTime> list, int resultCode, String message) {
                    // 空回调，交易时间在解析时已缓存
                }
            });
        }
    }

    /**
     * 定义Symbol类
     */
    private Class<? extends Symbol> symbolClass() {
        // The target type for mapping each symbol entry in parseSymbols.
        return Symbol.class;
    }

    /**
     * 解析K线数据
     *
     * @param singleArray 一条K线数据
     * @param array_      除第一次外以前一个K线数据
     */
    private Candle parseKline(JSONArray singleArray, int decimals, JSONArray array_) {
        // Each kline row is positional: 0 time string, 1 close, 2 high, 3 low, 4 open. Any missing
        // number becomes 0.
        Candle candle = new Candle();
        // Decimals are set before the prices. parseKlineSet sets the same value again through
        // setDecimals after this returns.
        candle.onDecimalsUpdated(decimals);
        // 收盘
        candle.setClose((float) singleArray.optDouble(1, 0));
        // 最高
        candle.setHigh((float) singleArray.optDouble(2, 0));
        // 最低
        candle.setLow((float) singleArray.optDouble(3, 0));
        // 开盘
        candle.setOpen((float) singleArray.optDouble(4, 0));
        // Indices 5 and 6 hold the limit-up and limit-down prices.
        candle.setLimitUp((float) singleArray.optDouble(5, 0));
        candle.setLimitDown((float) singleArray.optDouble(6, 0));
        // 昨收
        candle.setPrevClose((float) array_.optDouble(4, 0));
        // 换手率
        candle.setTurnoverRate(singleArray.optDouble(7, 0));
        // Index 8 goes to onTurnoverRateUpdated, separately from index 7, which is set as the
        // turnover rate.
        candle.onTurnoverRateUpdated(singleArray.optDouble(8, 0));
        // 时间字符串
        String code = singleArray.optString(0);
        candle.setCode(code);
        // The raw time string is also kept as the candle's code, next to the parsed timestamp.
        long timeStamp = DateTimeUtils.parseTimestamp(code, "yyyy-MM-dd HH:mm:ss");
        candle.setTimestamp(timeStamp);

        return candle;
    }

    /**
     * 解析财务数据
     */
    private void parseFinance(JSONObject jsonData, String message, ListCallback<Finance> listeners) {
        // With a null listener the reply is ignored.
        if (listeners != null) {
            try {
                Finance finance;
                JSONObject jsonObject = jsonData.optJSONObject("data");
                // If "data" is missing, jsonObject is null and toString throws. The catch below
                // reports that as -2018.
                String jsonString = jsonObject.toString();
                finance = JsonUtils.fromJson(jsonString, Finance.class);
                if (finance != null) {
                    List<Finance> financeList = listeners.createList(1);
                    financeList.add(finance);
                    listeners.callback(financeList, 0, message);
                } else {
                    // A null mapping result is reported as 2018 with an "empty data:" prefix.
                    listeners.callback(listeners.createList(0), 2018, "empty data:" + message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception is reported as -2018, with the server message and the exception
                // text joined by ">>".
                listeners.callback(listeners.createList(0), -2018, "error parse:" + message + ">>" + e.getMessage());
            }

        }
    }


    /**
     * 解析走势图
     */
    private void parseTrendSet(JSONObject jsonData, String message, ListCallback<TrendDataSet> listener) {
        if (listener != null) {
            try {
                String serverTime = jsonData.optString("servertime");
                int reqId = jsonData.optInt("reqid");
                JSONArray jsonArray = jsonData.optJSONArray("data");
                // A missing "data" array throws here and ends up as -2018.
                int arrayLength = jsonArray.length();
                List<TrendDataSet> list = listener.createList(arrayLength);

                //循环添加
                for (int i = arrayLength - 1; i >= 0; i--) {
                    // Walks from last to first, so the list is in reverse of server order: [A, B,
                    // C] gives [C, B, A]. Entries whose parseTrendData returns null are skipped.
                    JSONObject json = jsonArray.optJSONObject(i);
                    TrendDataSet trendSet = parseTrendData(json, serverTime, true);
                    if (trendSet != null) {
                        // The top-level reqid is copied onto every set in the reply.
                        trendSet.reqId = reqId;
                        list.add(trendSet);
                    }
                }

                // Empty when the data array was empty or every entry failed to parse, which gives
                // 2018.
                if (!list.isEmpty()) {
                    listener.callback(list, 0, message);
                } else {
                    listener.callback(listener.createList(0), 2018, "empty data:" + message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.callback(listener.createList(0), -2018, "error parse:" + message + ">>" + e.getMessage());
            }
        }
    }

    /**
     * Splits the "kline" array out of "data", maps the rest to KlineDataSet and builds the candles
     * by hand.
     */
    private void parseKlineSet(JSONObject jsonData, String message, int marketType, ListCallback<KlineDataSet> listener) {
        if (listener != null) {
            try {
                String serverTime = jsonData.optString("servertime");
                JSONObject data = jsonData.optJSONObject("data");
                JSONArray klArray = data.optJSONArray("kline");
                // Taken out of the response object before mapping, so JsonUtils never sees the raw
                // rows. This changes the caller's JSON.
                data.remove("kline");
                KlineDataSet klineDataSet = JsonUtils.fromJson(data.toString(), KlineDataSet.class);
                if (klineDataSet != null) {
                    klineDataSet.serverTime = serverTime;
                    // 数据为空不解析
                    if (klArray != null && klArray.length() > 1) {
                        // Row 0 never becomes a candle, so at least two rows are needed for any
                        // output. For example, 5 rows give 4 candles.
                        int size = klArray.length();
                        klineDataSet.klines = new ArrayList<>(size - 1);
                        for (int i = 1; i < size; i++) {
                            // Both branches give i-1 for every i in the loop (i=1 gives 0, i=3
                            // gives 2). The previous row is read as the candle's prevClose source.
                            JSONArray prevDayJsonArray = klArray.optJSONArray(i > 1 ? i - 1 : 0);
                            Candle candle = parseKline(klArray.optJSONArray(i), marketType, prevDayJsonArray);
                            // Repeats the decimals already applied through onDecimalsUpdated
                            // inside parseKline.
                            candle.setDecimals(marketType);
                            klineDataSet.klines.add(candle);
                        }
                    } else {
                        // With no rows, or only row 0, the set is still reported with code 0 and
                        // an empty candle list.
                        klineDataSet.klines = new ArrayList<>(0);
                    }
                    List<KlineDataSet> list = listener.createList(1);
                    list.add(klineDataSet);
                    listener.callback(list, 0, message);
                } else {
                    // 2018 only when "data" itself maps to null.
                    listener.callback(listener.createList(0), 2018, "empty data:" + message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.callback(listener.createList(0), -2018, "error parse:" + message + ">>" + e.getMessage());
            }
        }
    }

    /**
     * No try/catch here: a missing "data" or "market" throws out to whichever thread called this.
     */
    private void parseMarketInfos(JSONObject jsonData, String message, ListCallback<MarketInfo> listener) {
        if (listener != null) {
            String serverTime = jsonData.optString("servertime");
            JSONObject data = jsonData.optJSONObject("data");
            JSONArray miArray = data.optJSONArray("market");
            int length = miArray.length();
            List<MarketInfo> infoList = listener.createList(length);
            for (int i = 0; i < length; i++) {
                JSONObject miJson = miArray.optJSONObject(i);
                MarketInfo info = JsonUtils.fromJson(miJson.toString(), MarketInfo.class);
                if (info != null) {
                    info.serverTime = serverTime;
                    // The trade day is worked out from the reply's server time, and the entry is
                    // stored in MarketCache under info.market.
                    info.day = info.getCurrentTradeDay(serverTime);
                    info.setFromCacheFile(false);
                    com.cyvivio.app.main.market.quotation.MarketCache.saveMarketInfo(ViewUtils2.getApp(), info.market, info);
                    infoList.add(info);
                }
            }
            // The empty case passes infoList itself rather than a fresh createList(0).
            if (infoList.size() > 0) {
                listener.callback(infoList, 0, message);
            } else {
                listener.callback(infoList, 2018, "empty data:" + message);
            }
        }
    }

    private void parseSymbols(JSONObject jsonData, String message, ListCallback<Symbol> listener, int requestType) {
        if (listener != null) {
            try {
                // 解析基础字段
                int reqId = jsonData.optInt("reqid", 1);
                JSONObject data = jsonData.optJSONObject("data");
                JSONArray sbArray = data.optJSONArray("symbol");
                String serverTime = jsonData.optString("servertime");
                int length = sbArray.length();
                List<Symbol> symbolList = listener.createList(length);

                // 遍历解析每个股票数据
                for (int i = 0; i < length; i++) {
                    JSONObject sbJson = sbArray.optJSONObject(i);
                    // If JsonUtils returns null for an entry, the field access below throws and
                    // the whole reply is reported as -2018.
                    Symbol symbol = JsonUtils.fromJson(sbJson.toString(), symbolClass());

                    // 过滤数据
                    if (!ErrorCodeMapper.shouldFilter(symbol.market, symbol.code)) {
                        // The index in the server array, not in the filtered list. If entry 1 is
                        // filtered out, the kept sortIds are 0, 2, 3.
                        symbol.sortId = i; // 设置排序ID
                        symbol.serverTime = serverTime;
                        symbol.reqId = reqId;
                        symbolList.add(symbol);
                    }
                }

                // 统一回调处理
                if (symbolList.size() > 0) {
                    listener.callback(symbolList, 0, message);

                    // 处理交易时间缓存
                    if (requestType == 0) {
                        // The listener has already been called, so trade times may not be cached
                        // yet when it runs.
                        loadMissingTradeTimes(symbolList);
                    }
                } else {
                    listener.callback(listener.createList(0), 2018, "empty data:" + message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.callback(listener.createList(0), -2018, "error parse:" + message + ">>" + e.getMessage());
            }
        }
    }

    private void parseTickSet(JSONObject jsonData, String message, final ListCallback<TickSet> listener) {
        if (listener != null) {
            try {
                String serverTime = jsonData.optString("servertime");
                JSONObject data = jsonData.optJSONObject("data");
                JSONArray tkArray = data.optJSONArray("tick");
                // The same split as for klines: the rows are taken out before mapping and parsed
                // by hand.
                data.remove("tick");
                TickSet tickSet = JsonUtils.fromJson(data.toString(), TickSet.class);
                if (tickSet != null) {
                    tickSet.serverTime = serverTime;
                    // With one row or none, ticks is not assigned here and keeps whatever the
                    // mapping left.
                    if (tkArray != null && tkArray.length() > 1) {
                        int length = tkArray.length();
                        tickSet.ticks = new ArrayList<>(length - 1);
                        // Row 0 is skipped. Layout: 0 time, 1 millisecond, 2 flag, 3 price, 4
                        // volume, 5 amount, 6 type. The row's time is also copied into serverTime
                        // instead of the reply's servertime.
                        for (int i = 1; i < length; i++) {
                            JSONArray singleArray = tkArray.optJSONArray(i);
                            String time = singleArray.optString(0);
                            Tick tick = new Tick();
                            tick.time = time;
                            tick.serverTime = time;
                            tick.millisecond = singleArray.optLong(1);
                            tick.flag = singleArray.optInt(2);
                            tick.price = singleArray.optDouble(3, 0);
                            tick.volume = singleArray.optDouble(4, 0);
                            tick.amount = singleArray.optDouble(5, 0);
                            tick.type = singleArray.optInt(6, 0);
                            tickSet.ticks.add(tick);
                        }
                    }

                    // Built with new ArrayList rather than listener.createList.
                    List<TickSet> list = new ArrayList<>(1);
                    list.add(tickSet);
                    listener.callback(list, 0, message);
                } else {
                    listener.callback(listener.createList(0), 2018, "empty data:" + message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.callback(listener.createList(0), -2018, "error parse:" + message + ">>" + e.getMessage());
            }

        }
    }

    /**
     * Has no null check on the listener; requestTradeTimes does that check before calling.
     */
    private void parseTradeTimes(JSONObject jsonData, String message, ListCallback<SymbolOCTime> listener) {
        try {
            JSONArray ttArray = jsonData.optJSONObject("data").optJSONArray("tradetime");
            final int length = ttArray.length();
            List<SymbolOCTime> list = listener.createList(length);
            for (int i = 0; i < length; i++) {
                JSONObject itemJsonData = ttArray.optJSONObject(i);
                // optInt gives 0 when "id" is missing, and that id is used as the cache key.
                int id = itemJsonData.optInt("id");
                JSONArray timeArray = itemJsonData.optJSONArray("time");

                int size = timeArray.length();
                for (int j = 0; j < size; j++) {
                    SymbolOCTime ocTime = JsonUtils.fromJson(timeArray.optJSONObject(j).toString(), SymbolOCTime.class);
                    ocTime.tradeTimeId = id;
                    list.add(ocTime);
                    com.cyvivio.app.main.market.quotation.MarketCache.saveTradeTime(ViewUtils2.getApp(), id, ocTime);
                    // Ends the inner loop after the first element, so only time[0] for each id is
                    // listed and cached. For example, an id with three time entries yields one
                    // SymbolOCTime.
                    break;
                }
            }
            if (list.size() > 0) {
                listener.callback(list, 0, message);
            } else {
                listener.callback(list, 2018, "empty data:" + message);
            }
        } catch (Exception e) {
            // Exceptions are reported as -2018 but keep the "empty data:" prefix, and no stack
            // trace is printed.
            listener.callback(listener.createList(0), -2018, "empty data:" + message + ">>" + e.getMessage());
        }
    }
    /**
     * Here "data" is itself the trend set. It is parsed in server order and may be corrected
     * through TrendHelper.
     */
    private void parseSingleTrend(JSONObject jsonData, String message, ListCallback<TrendDataSet> listener) {
        if (listener != null) {
            try {
                String serverTime = jsonData.optString("servertime");
                int reqId = jsonData.optInt("reqid");
                JSONObject data = jsonData.optJSONObject("data");
                List<TrendDataSet> list = listener.createList(1);
                TrendDataSet trendSet = parseTrendData(data, serverTime, false);
                if (trendSet != null) {
                    trendSet.reqId = reqId;
                    list.add(trendSet);
                    listener.callback(list, 0, message);
                } else {
                    listener.callback(list, 2018, "empty data:" + message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.callback(listener.createList(0), -2018, "error parse:" + message + ">>" + e.getMessage());
            }
        }
    }
    /**
     * Maps json to a TrendDataSet and builds trends from the "trend" rows, skipping row 0. It
     * returns null when mapping gives null or anything throws, including getJSONArray on a row
     * that is not an array.
     */
    private TrendDataSet parseTrendData(JSONObject json,String serverTime, boolean fromTimeField) {
        try {
            TrendDataSet trendDataSet = JsonUtils.fromJson(json.toString(), TrendDataSet.class);
            if (trendDataSet != null) {
                trendDataSet.serverTime = serverTime;
                JSONArray trendArray = json.optJSONArray("trend");
                double prev = json.optDouble("prevclose");
                double prevSettle = json.optDouble("prevsettle");
                int marketId = json.optInt("market");
                // For markets where isTradeableMarket is true, prevsettle replaces prevclose as
                // the fallback price. optDouble gives NaN for a missing key.
                if(com.cyvivio.app.main.market.quotation.MarketCache.isTradeableMarket(marketId)){
                    prev = prevSettle;
                }

                // Stays 1 when no MarketInfo is cached, so volumes are not divided.
                int showVolumeUnit = 1;
                MarketInfo marketInfo = com.cyvivio.app.main.market.quotation.MarketCache.getMarketInfo(marketId);
                if (marketInfo != null) {
                    showVolumeUnit = marketInfo.showVolumeUnit;
                }

                // Row 0 is skipped, so a one-row array gives an empty trends list.
                if (trendArray != null && trendArray.length() >= 1) {
                    int length = trendArray.length();
                    trendDataSet.trends = new ArrayList<>(length - 1);
                    if (fromTimeField) {
                        // The multi-day path reverses the points, matching parseTrendSet's
                        // reversed set order.
                        for (int i = (length - 1); i >= 1; i--) {
                            trendDataSet.trends.add(parseTrendItem(trendArray.getJSONArray(i), trendDataSet.day, prev, marketId, showVolumeUnit));
                        }
                    } else {
                        for (int i = 1; i < length; i++) {
                            trendDataSet.trends.add(parseTrendItem(trendArray.getJSONArray(i), trendDataSet.day, prev, marketId, showVolumeUnit));
                        }
                    }
                } else {
                    trendDataSet.trends = new ArrayList<>(0);
                }

                // Only the single-trend path gets its serverTime normalized and its points
                // possibly replaced.
                if (!fromTimeField) {
                    TrendHelper helper = TrendHelper.getInstance();
                    final DhInvestmentAdviserApplication application = AppUtils.getApp();
                    // With 0 subtracted, this step only parses serverTime and formats it again in
                    // the "yyyy-M-d H:m:s" pattern.
                    long defaultEndTime = 0;
                    trendDataSet.serverTime = DateTimeUtils.formatWithDefaultLocale(
                            DateTimeUtils.parseToMillis(trendDataSet.serverTime,
                                    "yyyy-M-d H:m:s") - defaultEndTime,
                            "yyyy-M-d H:m:s");
                    // Needs cached market info. When isWithinWindow is false for the current trade
                    // day, open time and first open, TrendHelper's data is fetched.
                    if (marketInfo != null && !helper.isWithinWindow(
                            marketInfo.getCurrentTradeDay(trendDataSet.serverTime),
                            trendDataSet.serverTime,
                            marketInfo.openTime, marketInfo.getFirstOpen())) {
                        AbstractSet<TrendData> abstractSet = helper.getTrendData(application, trendDataSet, 0, true);
                        // Replaced only when the counts differ; equal counts keep the parsed
                        // points.
                        if (abstractSet.size() != trendDataSet.trends.size()) {
                            trendDataSet.trends.clear();
                            trendDataSet.trends.addAll(abstractSet);
                        }
                    }
                }
                return trendDataSet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers treat null as a skipped entry (parseTrendSet) or as 2018 (parseSingleTrend).
        return null;
    }
    /**
     * Row layout: 0 minute offset within the trade day, 1 price, 2 average price, 3 volume, 4
     * amount.
     */
    private TrendData parseTrendItem(JSONArray dataArray, String tradeDay, double prevClose,int marketId, int showVolumeUnit) {
        TrendData data = new TrendData();
        try {
            data.setTradeDay(tradeDay);
            double price = dataArray.optDouble(1, 0);
            double avgPrice = dataArray.optDouble(2, 0);
            // Prices at or below 0, or at or above 8388607, fall back to prevClose. For example, 0
            // with prevClose 10.5 becomes 10.5.
            if (price <= 0 || price >= 8388607) {
                price = prevClose;
            }
            if (avgPrice <= 0 || avgPrice >= 8388607) {
                avgPrice = prevClose;
            }
            long timeMills = dataArray.optLong(0, 0);
            // The minute offset is added to the trade day's midnight. For example, 570 gives
            // 09:30:00 on that day.
            long timestamp = DateTimeUtils.parseTimeWithPattern(tradeDay, "yyyy-MM-dd") + timeMills * 60 * 1000;
            String timeString = DateTimeUtils.formatWithPattern(timestamp, "yyyy-MM-dd HH:mm:ss");
            timestamp = DateTimeUtils.parseTimeWithPattern(timeString, "yyyy-MM-dd HH:mm:ss");
            // serverTimeMills holds the absolute time, while timeMills keeps the raw minute
            // offset.
            data.setServerTimeMills(timestamp);
            data.setTimeMills(timeMills);
            data.setNowPrice(String.valueOf(price));
            data.setAveragePrice(String.valueOf(avgPrice));
            // The raw volume is divided by the market's unit. For example, 12000 with unit 100
            // gives 120.0.
            double real_volume = dataArray.optDouble(3, 0) / showVolumeUnit;
            data.setTurnover(String.valueOf(real_volume));
            data.setAmount(dataArray.optString(4, "0"));
        } catch (Exception e) {
            // The partly filled item is still returned after an exception.
            e.printStackTrace();
        }
        return data;
    }

}
