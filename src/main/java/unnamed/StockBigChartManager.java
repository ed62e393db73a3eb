package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.chart.entity.CandleLineSet;
import com.cyvivio.app.main.market.chart.entity.KParameter;
import com.cyvivio.app.main.market.chart.entity.StockChartBean;
import com.cyvivio.app.main.market.chart.entity.TParameter;
import com.cyvivio.app.main.market.chart.helper.TrendChartData;
import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.market.quotation.MarketSyncManager;
import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.quotation.QuoteRequestApi;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.TrendHelper;
import com.cyvivio.app.main.market.quotation.entity.Finance;
import com.cyvivio.app.main.market.quotation.entity.ITradeTime;
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet;
import com.cyvivio.app.main.market.quotation.entity.MarketInfo;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.SymbolOCTime;
import com.cyvivio.app.main.market.quotation.entity.TrendData;
import com.cyvivio.app.main.market.quotation.entity.TrendDataSet;
import com.cyvivio.app.main.stats.StatisticsPresenter;
import com.cyvivio.common.database.entity.TrendStockChartEntity;

import hk.android.volley.Request;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import net.valvarex.quote.chart.layer.CandleChartLayer;
import net.valvarex.quote.chart.layer.MacdLayer;
import net.valvarex.quote.chart.layer.SnapshotSource;

public class StockBigChartManager implements SnapshotSource {

    /**
     * Static, so shared by every instance: loadKlines copies each request's parameters into it,
     * and later refreshes (recalcIndexInfo, applyMainSkill, loadKlineWithSkill, setSkills) read or
     * change it.
     */
    protected static KParameter curParam;
    /**
     * Static monitor around clearing, filling and reading todayData and mFiveDayData, so
     * getTrendData never walks a set that a trend reply is rebuilding.
     */
    private static final Object mDataLock = new Object();
    /**
     * Static and reentrant: analysisKlines holds it and then calls getKlines, which locks it again
     * on the same thread; a non-reentrant lock would deadlock there.
     */
    private static final ReentrantLock klineLock = new ReentrantLock();
    protected Context appContext;
    private final int marketId;
    private final String stockCode;
    private final StockChartBean<TrendData> todayData;
    private final StockChartBean<TrendData> mFiveDayData;
    /**
     * Last main-indicator results sent with a full candle update; a throttled push redraws candles
     * with a copy of these so the overlays stay. Guarded by synchronizing on the list itself.
     */
    private final ArrayList<IndexResultItem> mCurrentMainSkills = new ArrayList<>(3);
    private final int marketType;
    /**
     * allow() decides whether a push triggers a full indicator recalculation or only a candle
     * redraw with the delayed refresh below.
     */
    private final ClickThrottle queryThrottle = new ClickThrottle(3000L);
    /**
     * Posted 3000 ms after each throttled push and removed again by the next push, so it fires
     * only after pushes pause for that long; it recalculates both indicator groups from the stored
     * candles.
     */
    private final Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            queryCurrentIndex();
            AppLogger.Logger.warn("StockBigChartManager", "3秒内没有推送，更新主图指标和副图指标");
        }
    };
    /**
     * Set to N by each loadKlineTypeN; KlineTypeMapper turns it into the candle type used by
     * applyMainSkill and requestIndicator.
     */
    public int mRequestKind = 7;
    private QuoteSource sortSource;
    private ChartDataListener dataListener = null;
    private boolean isPushSort;
    private Request quoteRequest;
    /**
     * -1 until the first load; 1 after a today-trend load, 2 after a five-day load, other values
     * after candle loads. Trend callbacks compare against it to discard replies from an earlier
     * mode, and getTrendData picks its set by it.
     */
    private int requestType = -1;
    // 涨跌色标识
    private int maRed = -1;
    /**
     * Both colour indices come from setColorFlag and are only written into the snapshot's indices
     * array.
     */
    private int maGreen = -1;
    /**
     * Time of the last accepted loadKlines call; calls within 100 ms of it are ignored.
     */
    private long mLastHandleTime = 0L;
    /**
     * Loaded history is inserted at the front by analysisKlines and live bars are appended at the
     * end by onQuotePush, so index 0 is the earliest candle.
     */
    private CopyOnWriteArrayList<CandleChartLayer.Candle> klines;
    private HandlerThread thread;
    /**
     * Handler on the "Pushing" thread; null after quitPushThread, and sendKlinePush and
     * analysisKlines then drop their messages.
     */
    private Handler mPushingHandler;
    private KlineEngine hqKlineEngine;
    private IndexFilter mSkillProcess;
    private IndexKLineLoader dataLoader;
    private IndexRangeListener updateRange;
    /**
     * Main-looper handler for UI work and the delayed indicator refresh; quitPushThread sets it to
     * null, after which endLoading and postKlineUpdate do nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean mLoadedTrendData;
    private ReceiverRegistration mMHBroadReceiver;

    /**
     * Stores the application context rather than the passed one, registers a receiver for the
     * index-parameter broadcast, and starts the pushing thread; release and quitPushThread undo
     * these two steps.
     */
    public StockBigChartManager(Context context, int marketId, String stockCode, int marketType) {
        this.appContext = context.getApplicationContext();
        this.marketId = marketId;
        this.stockCode = stockCode;
        this.marketType = marketType;
        todayData = new StockChartBean<>();
        mFiveDayData = new StockChartBean<>();

        klines = new CopyOnWriteArrayList<>();
        hqKlineEngine = new KlineEngine();

        mMHBroadReceiver = ReceiverRegistration.register(context, (context1, intent) -> handleBroadcast(intent),
                "broadcast.action.CHANGE_INDEX_PARAM_FROM_KLINE");
        startPushingHandler();
    }

    private void startPushingHandler() {
        // Builds a new thread only when none exists or getThreadId reports -1; the constructor is
        // the only shown caller.
        if (thread == null || thread.getThreadId() == -1) {
            thread = new HandlerThread("Pushing");
            thread.start();
            // HandlerThread.getLooper blocks until the started thread has prepared its looper, so
            // the handler is never built on a null looper.
            mPushingHandler = new Handler(thread.getLooper(), msg -> handleThreadMsg(msg));
        }
    }

    /**
     * Packs candles and indicator names into one calculation request. The display mode is set to
     * this instance's hashCode, the same value setPushSort passes to cancelTasks. The finance data
     * attached here also gets persisted as a side effect of getFinanceData.
     */
    private ChartViewState createRequest(List<CandleChartLayer.Candle> klines, List<String> skills, boolean isReset, int klineType) {
        ChartViewState request = new ChartViewState();
        request.setDisplayMode(this.hashCode());
        request.setSelectedIndex(this.marketId);
        request.setTitle(stockCode);
        request.setPoints(klines);
        request.setLabels(skills);
        request.setLoaded(isReset);
        request.setTotal(IndexCalculatorUtils.mapPeriodType(klineType));
        request.setFinance(getFinanceData());
        return request;
    }

    /**
     * Null-safe copy: a null source yields an empty list, never null.
     */
    private List<String> copyList(List<String> src) {
        List<String> dest = new ArrayList<>(src == null ? 0 : src.size());
        if (src != null) {
            dest.addAll(src);
        }
        return dest;
    }

    /**
     * When the parameter carries its own callback, results go only to that callback and the chart
     * is untouched. Otherwise an empty reply goes to notifyError and a non-empty one replaces or
     * extends the stored candles through analysisKlines. That success path does not end loading
     * here; analysisKlines ends it only when nothing new was added.
     */
    private DataListCallback<KlineDataSet> buildKlineCallback(KParameter mParam) {
        return new DataListCallback<KlineDataSet>() {
            @Override
            public void onUpdateDataList(List<KlineDataSet> list, int code, String msg) {
                AppLogger.Logger.infoMessage("开始获取K线数据EndTime：" + DateTimeUtils.getCurrentMillis());
                try {
                    // An empty list makes get(0) throw; the catch below reports it through
                    // notifyError with code 0.
                    KlineDataSet dataSet = list.get(0);
                    if (dataSet.klines == null || dataSet.klines.isEmpty()) {
                        String tip = ThemeUtil.isSystemNightMode(appContext) ? "暫無數據" : "暂无数据";
                        if (null != mParam.callback) {
                            mParam.callback.onError(2018, tip);
                        } else {
                            // Passes this callback to notifyError, which re-enters
                            // onUpdateDataList with a set holding one blank candle; that set is
                            // non-empty, so the re-entry runs analysisKlines on the blank candle
                            // before the error is forwarded.
                            notifyError(this, dataSet, code, tip);
                        }
                        endLoading();
                    } else {
                        if (null != mParam.callback) {
                            mParam.callback.onSuccess(dataSet);
                            endLoading();
                        } else {
                            // Queued push messages are dropped first so a stale push cannot
                            // overwrite the freshly loaded candles.
                            cancelPushTasks();
                            analysisKlines(dataSet.klines, mParam);
                            notifyRequestSuccess(1, "Kline");
                        }
                    }
                } catch (Exception e) {
                    AppLogger.errorLogger.error("StockBigChartManager", "接收K线异常，原因是：" + e, e);
                    // Re-enters this callback with a placeholder set, which takes the success
                    // branch: onSuccess when the parameter has a callback, analysisKlines
                    // otherwise.
                    notifyError(this, null, 0, e.getMessage());
                    endLoading();
                }
            }

            @Override
            public void onUpdateEmptyList(String tip) {
                try {
                    if (null != mParam.callback) {
                        mParam.callback.onError(2018, tip);
                    } else {
                        notifyError(this, null, 2018, tip);
                    }
                } finally {
                    endLoading();
                }
            }

            @Override
            public void onUpdateError(int code, String err) {
                try {
                    if (null != mParam.callback) {
                        mParam.callback.onError(code, err);
                    } else {
                        notifyError(this, null, code, err);
                    }
                } finally {
                    endLoading();
                }
            }
        };
    }

    /**
     * tag[0] is incremented by onQuotePush for every appended candle. Example: tag {3, 97} with
     * 100 candles gives 100 >= 100, so the push is treated as a full refresh.
     */
    private boolean hasEnoughCount(int[] tag, int size) {
        return tag[0] + tag[1] >= size;
    }

    /**
     * Runs on the pushing thread for message 100, or inline when that send fails, and does nothing
     * unless push mode is on. When the throttle allows, indicators are recomputed now and any
     * waiting delayed refresh is cancelled; otherwise only candles are redrawn with the last main
     * results and the full refresh is deferred by 3000 ms.
     */
    private void pushKlineUpdate(List<CandleChartLayer.Candle> klines, KParameter mParam, boolean isReset) {
        if (isPushSort) {
            if (queryThrottle.allow()) {
                if (null != dataLoader) {
                    dataLoader.refreshIndexKLine(curParam, true, new ResultCallback2<String>() {
                        @Override
                        public void onResult(String s, int errorCode, String msg) {
                            // Once the index candle refresh reports back, indicators are
                            // recalculated again with the push parameters.
                            recalcIndexInfo(mParam);
                        }
                    });
                }
                handler.removeCallbacks(queryRunnable);
                computeMainIndicators(klines, mParam.mainSkillList, mParam.klineType, isReset);
                computeSubIndicators(klines, mParam.subSkillList, 0, isReset);
                AppLogger.Logger.warn("StockBigChartManager", "已延迟3秒，更新K线、主图指标和副图指标。");
            } else {
                if (dataListener != null) {
                    if (!mCurrentMainSkills.isEmpty()) {
                        ArrayList<IndexResultItem> tmp = new ArrayList<>(3);
                        synchronized (mCurrentMainSkills) {
                            tmp.addAll(mCurrentMainSkills);
                        }
                        // Skipped when no main results were stored yet, in which case this push
                        // draws nothing until the delayed refresh runs.
                        postKlineUpdate(klines, tmp, mParam.klineType, 0, isReset, false);
                    }
                    handler.removeCallbacks(queryRunnable);
                    // Remove-then-post keeps a single pending refresh, restarting its 3000 ms wait
                    // on every throttled push.
                    handler.postDelayed(queryRunnable, 3000L);
                    AppLogger.Logger.warn("StockBigChartManager", "等待3秒，只更新K线");
                }
            }
        }
    }

    /**
     * Prefers the cached open/close times of marketType and falls back to the MarketInfo itself,
     * then asks TrendHelper whether the server time string, converted to millis, lies inside a
     * trading session.
     */
    private boolean isMarketOpen(MarketInfo stock, String serverTime) {
        SymbolOCTime tradeTime = MarketCache.loadTradeTime(ViewUtils2.getApp(), marketType);
        ITradeTime iTradeTime = tradeTime != null ? tradeTime : stock;
        return TrendHelper.getInstance().hasOCTime(iTradeTime, MarketUtils.toTimeMillis(serverTime));
    }

    /**
     * Posts instead of calling so the flag is cleared on the main looper; after quitPushThread the
     * handler is null and nothing happens.
     */
    private void endLoading() {
        if (handler == null) {
            return;
        }
        handler.post(() -> ErrorCodeMapper.setLoading(false));
    }

    /**
     * Dispatcher for the pushing thread: 100 comes from sendKlinePush, 101 from analysisKlines,
     * 102 from updateMainSkills. Returning false for any other code leaves the message to the
     * Handler's own handleMessage.
     */
    private boolean handleThreadMsg(Message msg) {
        if (msg.what == 100) {
            PushPayload info = (PushPayload) msg.obj;
            pushKlineUpdate(info.klines, info.parameter, info.fullRefresh);
            return true;
        } else if (msg.what == 102) {
            // Clears the flag that updateMainSkills raised before the message was queued.
            ErrorCodeMapper.setUpdatingIndicator(false);
            PushPayload info = (PushPayload) msg.obj;
            applyMainSkill(info.mainSkill, info.skillList, info.remove);
            return true;
        } else if (msg.what == 101) {
            handleKlineUpdate((KlineUpdate) msg.obj);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Three steps: feed the callback a placeholder candle set, forward the error with an empty
     * KlineDataSet, then record a statistics message with the market, code and error.
     */
    private void notifyError(DataListCallback<KlineDataSet> callback, KlineDataSet dataSet, int code, String msg) {
        if (callback != null) {
            callback.onUpdateDataList(wrapKlineSet(dataSet), 0, msg);
        }
        notifyRequestError(code, msg, new KlineDataSet());
        StatisticsPresenter.statisticsMessage(appContext, "当前股票[" + marketId + ", " + stockCode + "]没有返回K线数据！[" + code + ", " + msg + "]");
    }

    /**
     * 加载行情指标和主图数据
     *
     * @param mParam 行情参数
     */
    private void loadQuoteData(KParameter mParam, ResultCallback2<String> callback) {
        // Created lazily and kept; pushKlineUpdate skips its index refresh while this is still
        // null.
        if (null == dataLoader) {
            dataLoader = new IndexKLineLoader();
        }
        // The reply of the sort request is not used here.
        dataLoader.requestIndexStockSort(marketId, stockCode, (s, errorCode, msg) -> {
        });

        // Defaults to open when no MarketInfo is cached, so the index refresh then behaves as
        // during trading.
        boolean isMarketOpen = true;
        MarketInfo stock = MarketCache.getMarketInfo(marketId);
        if (stock != null) {
            isMarketOpen = isMarketOpen(stock, MarketSyncManager.getInstance().getServerTime());
        }

        dataLoader.refreshIndexKLine(mParam, isMarketOpen, callback);
    }

    /**
     * The reply values are ignored; every loader result triggers a recalculation on a background
     * thread using the request's parameters.
     */
    private void retryQuoteDataLoad(KParameter mParams, String s, int code, String msg) {
        ThreadUtils.runInBackground(() -> recalcIndexInfo(mParams));
    }

    /**
     * 更新推送报价的日期范围数据
     */
    private void updateQuoteRange() {
        // Reports the first and last candle times in seconds (see getKlineTime). analysisKlines
        // calls it while holding klineLock and only in push mode.
        if (updateRange != null && null != klines && !klines.isEmpty()) {
            int last = klines.size() - 1;
            CandleChartLayer.Candle first = klines.get(0);
            CandleChartLayer.Candle end = klines.get(last);
            long from = getKlineTime(first);
            long to = getKlineTime(end);
            updateRange.onDataRange(marketId, stockCode, from, to);
        }
    }

    /**
     * Five-day path. Without quote permission no request is made; if the five-day mode is still
     * current, an empty chart is drawn after 500 ms. With permission the reply is used only while
     * requestType is still 2.
     */
    private void loadTrendData(TParameter timeParam) {
        if (!FunctionAuthUtils.hasQuotePermission(appContext, marketId)) {

            if (requestType == 2) {
                if (handler != null) {
                    handler.postDelayed(() -> refreshFiveDay(timeParam), 500L);
                }
            }
            if (ErrorCodeMapper.isDebug) {
                AppLogger.Logger.trace("StockBigChartManager", "此市场[" + marketId + "]无行情数据权限，五日分时不处理。");
            }
            return;
        }

        QuoteRequestApi quoteRequestApi = new QuoteRequestApi();

        SimpleStock stock = new SimpleStock(marketId, stockCode);
        MarketInfo marketInfo = MarketCache.getMarketInfo(marketId);
        quoteRequestApi.queryTrendData(marketInfo, stock, new DataListCallback<TrendDataSet>() {
            @Override
            public void onUpdateDataList(List<TrendDataSet> list, int i, String s) {
                if (requestType != 2) {
                    mLoadedTrendData = true;
                    return;
                }
                synchronized (mDataLock) {
                    mFiveDayData.getDataSet().clear();
                    // Permission is checked again when the reply arrives; if it was lost, the set
                    // stays cleared and an empty chart is drawn.
                    if (FunctionAuthUtils.hasQuotePermission(appContext, marketId)) {
                        TrendHelper trendHelper = TrendHelper.getInstance();
                        for (TrendDataSet item : list) {
                            if (item.trends != null) {
                                // Points of each day are sorted by time before TrendHelper
                                // converts them.
                                Collections.sort(item.trends, (o1, o2) -> Long.compare(o1.getTimeMills(), o2.getTimeMills()));
                            }
                            AbstractSet<TrendData> data = trendHelper.getTrendData(appContext, item, marketType, false);
                            // Each day set overwrites the previous close, so the last set in the
                            // reply decides it, while the points of all days accumulate in one
                            // set.
                            mFiveDayData.setYesterdayClose(String.valueOf(item.prevClose));
                            mFiveDayData.getDataSet().addAll(data);
                        }
                    }
                }
                showChart(mFiveDayData, false, timeParam);
                mLoadedTrendData = true;
            }

            @Override
            public void onUpdateEmptyList(String msg) {
                // An empty reply is handled as an error; onUpdateError reports -3 whatever code it
                // receives.
                onUpdateError(-4, msg);
            }

            @Override
            public void onUpdateError(int code, String msg) {
                synchronized (mDataLock) {
                    mFiveDayData.getDataSet().clear();
                    showChart(mFiveDayData, false, timeParam);
                    mLoadedTrendData = true;
                }
                notifyRequestError(-3, msg, null);
            }
        });
    }

    /**
     * Clears the five-day set under the data lock and draws it empty.
     */
    private void refreshFiveDay(TParameter timeParam) {
        synchronized (mDataLock) {
            mFiveDayData.getDataSet().clear();
            showChart(mFiveDayData, false, timeParam);
        }
    }

    /**
     * Success or error index 4 depends only on whether values is null; the K, D and J series are
     * then built from values either way.
     */
    private void onKdjResult(int markLine, boolean isReset, IndexResult data, int errorCode, String msg) {
        if (data.values == null) {
            notifyRequestError(4, "KDJ", "KDJ");
        } else {
            notifyRequestSuccess(4, "KDJ");
        }
        // 处理原始数据
        String skillName = "KDJ";
        SpecialIndexCalculator calculatorResult = createIndicator(skillName, data.values);
        List<String> K = calculatorResult.getSeries1();
        List<String> D = calculatorResult.getSeries2();
        List<String> J = calculatorResult.getSeries3();

        // 更新K D J 值
        updateKdj(K, D, J, markLine, isReset);
    }

    /**
     * Keeps the returned request so cancelPending and the trend loaders can cancel it; loadKlines
     * runs this on a background thread.
     */
    private void requestKlineData(QuoteRequestApi quoteRequestApi, SimpleStock stock, KParameter mParam, DataListCallback<KlineDataSet> callback) {
        Request request = quoteRequestApi.queryKlineByRange(stock, mParam.count, mParam.weight, mParam.klineType,
                mParam.timeType, mParam.beginTime, mParam.endTime, callback);
        this.quoteRequest = request;
    }

    /**
     * Listener failures are logged and not rethrown, so a broken listener cannot abort the trend
     * callback.
     */
    private void updateFiveDayChart(TrendChartData data, TParameter timeParam) {
        try {
            if (dataListener != null) {
                dataListener.bindTrendData(data, timeParam);
            }
        } catch (Exception e) {
            AppLogger.errorLogger.error("StockBigChartManager", "更新5日分时数据异常，原因是：" + e, e);
        }
    }

    /**
     * Per candle: close below open gives value 1 with the maRed index, close above open gives -1
     * with maGreen; equal open and close falls back to open versus previous close. Example: open
     * 10, close 10, prevClose 9.5 gives 1 and maRed; if all three are equal the value stays 0 with
     * the preset maRed index. With no candles, prices and indices stay unset.
     */
    @Override
    public SnapshotSource.Snapshot getSnapshot() {
        List<CandleChartLayer.Candle> klines = getKlines();

        SnapshotSource.Snapshot model = new SnapshotSource.Snapshot();
        if (!klines.isEmpty()) {
            int size = klines.size();
            int r = maRed;
            int g = maGreen;

            double[] closePrices = new double[size];
            int[] indexList = new int[size];
            // 遍历计算每一根K线涨跌，并得到红绿蜡烛图的索引
            for (int j = 0; j < size; j++) {
                CandleChartLayer.Candle candle = klines.get(j);
                // 判断红绿
                double value = 0.0d;
                indexList[j] = r;
                if (candle.getClose() < candle.getOpen()) {
                    indexList[j] = r;
                    value = 1.0d;
                } else if (candle.getClose() > candle.getOpen()) {
                    indexList[j] = g;
                    value = -1.0d;
                } else {
                    if (candle.getOpen() > candle.getPrevClose()) {
                        indexList[j] = r;
                        value = 1.0d;
                    } else if (candle.getOpen() < candle.getPrevClose()) {
                        indexList[j] = g;
                        value = -1.0d;
                    }
                }
                closePrices[j] = value;
            }
            model.prices = closePrices;
            model.indices = indexList;
        }
        return model;
    }

    private void onMacdResult(int markLine, boolean isReset, IndexResult data, int errorCode, String msg) {
        if (data.values == null) {
            notifyRequestError(3, "MACD", "MACD");
        } else {
            notifyRequestSuccess(3, "MACD");
        }
        // 处理原始数据
        String skillName = "MACD";
        SpecialIndexCalculator calculatorResult = createIndicator(skillName, data.values);
        List<String> D = calculatorResult.getSeries1();
        List<String> Dea = calculatorResult.getSeries2();
        List<MacdLayer.MacdPoint> heights = calculatorResult.getChartSeries3();

        // 更新macd 值
        updateMacd(D, Dea, heights, markLine, isReset);
    }

    /**
     * Checked under the shared lock so it agrees with concurrent replacement in analysisKlines.
     */
    public boolean hasKlines() {
        klineLock.lock();
        try {
            return klines != null && !klines.isEmpty();
        } finally {
            klineLock.unlock();
        }
    }

    /**
     * Unregisters the receiver and drops context, filter, sort source and listener; the pushing
     * thread keeps running until quitPushThread. With the listener gone, every notify and update
     * helper skips its listener call.
     */
    public void release() {
        if (mMHBroadReceiver != null) {
            mMHBroadReceiver.unregister();
            mMHBroadReceiver = null;
        }

        appContext = null;
        mSkillProcess = null;
        sortSource = null;
        dataListener = null;
    }

    /**
     * Empties both message queues and nulls both handlers before quitting the looper. Afterwards
     * queued pushes, candle updates and main-indicator changes are dropped rather than processed,
     * and nothing shown restarts the thread.
     */
    public void quitPushThread() {
        if (mPushingHandler != null) {
            mPushingHandler.removeCallbacksAndMessages(null);
            mPushingHandler = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        thread.quitSafely();
    }

    /**
     * Copies the request into the shared curParam, then cancels the previous request and queued
     * pushes (clearing candles when isFirst) before the 100 ms duplicate check, so even an ignored
     * call cancels earlier work. With permission the candle request runs in the background while
     * the index loader starts; without it the callback is fed a one-blank-candle set.
     */
    private void loadKlines(KParameter mParam) {
        if (curParam == null) {
            curParam = new KParameter();
        }

        // Registers this instance with the shared chart config's layer holder on every candle
        // load.
        ChartConfig.instance.getLayerHolder().set(this);

        curParam.copy(mParam);

        cancelPending(mParam.isFirst);

        QuoteRequestApi quoteRequestApi = new QuoteRequestApi();
        SimpleStock stock = new SimpleStock(marketId, stockCode);
        DataListCallback<KlineDataSet> callback = buildKlineCallback(mParam);
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastHandleTime < 100L) {
            AppLogger.Logger.debug("StockBigChartManager", "短时间内重复调用本方法，不执行！");
            return;
        }
        AppLogger.Logger.debug("StockBigChartManager", "请求K线，【" + marketId + "," + stockCode + "】");
        mLastHandleTime = System.currentTimeMillis();
        if (FunctionAuthUtils.hasQuotePermission(appContext, marketId)) {
            // Candle request and index data load run in parallel; the loader's callback
            // recalculates indicators each time it reports.
            ThreadUtils.runInBackground(() -> requestKlineData(quoteRequestApi, stock, mParam, callback));
            AppLogger.Logger.info("StockBigChartManager", "开始获取K线数据StartTime：" + DateTimeUtils.getCurrentMillis());
            loadQuoteData(mParam, (data, code, msg) -> retryQuoteDataLoad(mParam, data, code, msg));
        } else {
            callback.onUpdateDataList(wrapKlineSet(null), 0, "empty data");
            StatisticsPresenter.statisticsMessage(appContext, "当前用户没有数据权限，K线展示为空[" + stock + "]");
        }
    }

    /**
     * Copies the results and posts a full candle and main-indicator update with addedCount 0.
     */
    private void onIndicatorResult(List<CandleChartLayer.Candle> klines, int klineType, boolean isReset, int errCode, String msg, List<? extends IndexResultItem> arr) {
        List<IndexResultItem> items = new ArrayList<>(arr.size());
        items.addAll(arr);
        postKlineUpdate(klines, items, klineType, 0, isReset, false);
    }

    /**
     * Unlike computeSubIndicators, the names are used as given without consulting the filter;
     * results reach onIndicatorResult asynchronously.
     */
    private void computeMainIndicators(List<CandleChartLayer.Candle> klines, List<String> skills, int klineType, boolean isReset) {
        ChartViewState request = createRequest(klines, skills, true, klineType);
        request.setIndicator((errCode, msg, arr) -> onIndicatorResult(klines, klineType, isReset, errCode, msg, arr));
        IndexCalculationQueue.INSTANCE.submitTask(request);
    }

    private SpecialIndexCalculator createIndicator(String name, double[][] data) {
        return SpecialIndexCalculator.Factory.create(name, data);
    }

    public static Map<String, List<String>> getSkillMap(int mSubSkillId, String scale, String processText) {
        return ChartMath.buildScaleMap(mSubSkillId, scale, processText);
    }

    /**
     * Always replaces the set's candles with one blank Candle, even when a set with real candles
     * is passed; a null set gets a new one tagged with this market and code.
     */
    private List<KlineDataSet> wrapKlineSet(KlineDataSet dataSet) {
        if (dataSet == null) {
            dataSet = new KlineDataSet();
            dataSet.market = marketId;
            dataSet.code = stockCode;
        }
        dataSet.klines = new ArrayList<>(1);
        dataSet.klines.add(new CandleChartLayer.Candle());
        ArrayList<KlineDataSet> dataSets = new ArrayList<>(1);
        dataSets.add(dataSet);
        return dataSets;
    }

    /**
     * Listener exceptions are logged and swallowed so callers continue.
     */
    private void notifyRequestError(int requestIndex, String msg, Object data) {
        try {
            if (dataListener != null) {
                dataListener.forwardEvent(requestIndex, msg, data);
            }
        } catch (Exception e) {
            AppLogger.errorLogger.error("StockBigChartManager", "通知请求出错异常，原因是：" + e, e);
        }
    }

    private void notifyRequestSuccess(int requestIndex, String skillName) {
        try {
            if (dataListener != null) {
                dataListener.forwardMessage(requestIndex, skillName);
            }
        } catch (Exception e) {
            AppLogger.errorLogger.error("StockBigChartManager", "通知请求成功异常，原因是：" + e, e);
        }
    }

    /**
     * Returns a new mutable list each time rather than a shared empty one.
     */
    private <T> List<T> emptyList() {
        return new ArrayList<>(0);
    }

    /**
     * Without a filter the given list is returned as is, or a new empty list for null. With a
     * filter whose names differ ignoring order, the given list is cleared and refilled in place,
     * so the caller's parameter list changes too. Example: given [MACD, KDJ] and filter [KDJ,
     * MACD] returns a copy unchanged; filter [RSI] turns the given list into [RSI].
     */
    private List<String> mergeSkills(List<String> skills, boolean isMain) {
        List<String> localSkills = copyList(skills);
        if (mSkillProcess != null) {
            List<String> nameList;
            if (isMain) {
                nameList = mSkillProcess.getMainSkillNames();
            } else {
                nameList = mSkillProcess.getSubSkillNames();
            }
            List<String> newSkills = copyList(nameList);
            if (nameList != null && !ListMerger.equalsIgnoreOrder(nameList, skills)) {
                if (skills == null) {
                    skills = new ArrayList<>(newSkills.size());
                }
                skills.clear();
                skills.addAll(newSkills);
                AppLogger.logList("使用最新指标", skills);
            } else {
                skills = localSkills;
            }
        }
        return skills == null ? new ArrayList<>(0) : skills;
    }

    /**
     * 更新主图指标
     *
     * @param klines 基础分类数据
     * @param arr    主图指标list
     */
    private void postMainIndicators(List klines, boolean onlyIndicators, List<IndexResultItem> arr, boolean isReset, int klineType, int addedCount) {
        try {
            // Joins the candle dates as yyyy-MM-dd text for the Y-scale update.
            String date = formatDate(klines);
            ChartDataListener listener = this.dataListener;
            // An indicators-only update redraws the scale layer; a full update first stores these
            // results for throttled pushes, then redraws candles and updates the scale only if
            // updateKline returns true.
            if (onlyIndicators) {
                listener.updateYScale(klines, arr, date, isReset, false);
            } else {
                synchronized (mCurrentMainSkills) {
                    mCurrentMainSkills.clear();
                    mCurrentMainSkills.addAll(arr);
                }
                if (listener.updateKline(klines, klineType, addedCount, isReset)) {
                    listener.updateYScale(klines, arr, date, isReset, false);
                }
            }
            if (onlyIndicators && ErrorCodeMapper.isDebug) {
                AppLogger.Logger.trace("StockBigChartManager", "只更新主图指标，不更新K线数据 >>");
            }
        } catch (Exception e) {
            AppLogger.errorLogger.error("StockBigChartManager", "更新K线数据异常 >>" + e.getMessage(), e);
        }
    }

    /**
     * Filter consulted by mergeSkills; null turns merging off.
     */
    public void setSkillProcess(IndexFilter processor) {
        this.mSkillProcess = processor;
    }

    /**
     * VOL, KDJ, MACD and RSI have their own loaders; the other known names get fixed ids and any
     * unknown name gets 17. The id reaches onSubIndicatorResult only for its log line.
     */
    private void loadIndicator(List<CandleChartLayer.Candle> klines, String skill, int markLine, boolean isReset) {
        switch (skill) {
            case "VOL":
                loadVolume(klines, markLine, isReset);
                break;
            case "KDJ":
                loadKdj(klines, markLine, isReset);
                break;
            case "MACD":
                loadMacd(klines, markLine, isReset);
                break;
            case "RSI":
                loadRsi(klines, markLine, isReset);
                break;
            case "BRAR":
                loadSubIndicator(klines, "BRAR", 16, "BRAR", markLine, isReset);
                break;
            case "CR":
                loadSubIndicator(klines, "CR", 14, "CR", markLine, isReset);
                break;
            case "PSY":
                loadSubIndicator(klines, "PSY", 13, "PSY", markLine, isReset);
                break;
            case "VR":
                loadSubIndicator(klines, "VR", 15, "VR", markLine, isReset);
                break;
            case "KD":
                loadSubIndicator(klines, "KD", 11, "KD", markLine, isReset);
                break;
            case "ASI":
                loadSubIndicator(klines, "ASI", 12, "ASI", markLine, isReset);
                break;
            default:
                loadSubIndicator(klines, skill, 17, skill, markLine, isReset);
                break;
        }
    }

    private String formatDate(List<CandleChartLayer.Candle> klines) {
        String format = "yyyy-MM-dd";
        return ChartIndicatorUtils.joinValues(klines, format);
    }

    /**
     * Changes the shared curParam list directly; absent names or a missing list are ignored.
     */
    public void removeMainSkill(String skill) {
        if (curParam != null && curParam.mainSkillList != null && skill != null) {
            curParam.mainSkillList.remove(skill);
        }
    }

    /**
     * Hops to the main looper; once quitPushThread has nulled the handler, the update is dropped.
     */
    private void postKlineUpdate(List<CandleChartLayer.Candle> klines, List<IndexResultItem> skills, int klineType, int addedCount, boolean isReset, boolean onlyIndicators) {
        if (handler == null) {
            return;
        }
        handler.post(() -> postMainIndicators(klines, onlyIndicators, skills, isReset, klineType, addedCount));
    }

    /**
     * A null argument falls back to curParam. Nothing is computed until candles exist; both groups
     * then run with addedCount 0 and no reset.
     */
    public void recalcIndexInfo(KParameter param) {
        if (param == null) {
            param = curParam;
        }
        List<CandleChartLayer.Candle> klines = this.getKlines();
        if (!klines.isEmpty() && param != null) {
            AppLogger.Logger.info("StockBigChartManager", "缓存数据已有，重新计算指标");
            computeMainIndicators(klines, param.mainSkillList, param.klineType, false);
            computeSubIndicators(klines, param.subSkillList, 0, false);
        }
    }

    /**
     * Cancels the in-flight request, clears candles only for a reset, then drops queued push
     * messages.
     */
    private void cancelPending(boolean isReset) {
        if (quoteRequest != null) {
            quoteRequest.cancel();
        }
        if (isReset) {
            clearKlines();
        }
        cancelPushTasks();
    }

    /**
     * Sets P/E from the symbol price divided by per-share income through safeDivide, for example
     * 20 / 2 gives 10, or 0.0 without a symbol. Each call stores finance and symbol in the index
     * cache; without a source or finance it returns null.
     */
    private Finance getFinanceData() {
        if (null != sortSource) {
            Finance finance = sortSource.getFinance();
            Symbol symbol = sortSource.getSymbol();
            if (null != finance) {
                finance.setPe(symbol != null ? NumberFormatter.safeDivide(symbol.price, finance.perIncome) : 0.0);
                IndexCacheUtils.saveIndexFinance(appContext, finance);
                IndexCacheUtils.saveCurrentSymbol(appContext, symbol);
                return finance;
            }
        }

        return null;
    }

    /**
     * Marks the first result as valid, not removed, and named after the skill, then posts an
     * indicators-only update. An empty result posts nothing and leaves the loading flag as it is.
     */
    private void onSkillResult(String skillName, List finalKList, int klineType, int errCode, String msg, List indicatorData) {
        if (!indicatorData.isEmpty()) {
            IndexResultItem item = (IndexResultItem) indicatorData.get(0);
            if (item != null) {
                item.removed = false;
                item.skillName = skillName;
                item.valid = true;
            }

            List<IndexResultItem> skills = new ArrayList<>(1);
            skills.addAll(indicatorData);

            handler.post(() -> ErrorCodeMapper.setLoading(false));
            postKlineUpdate(finalKList, skills, klineType, 0, false, true);
        }
    }

    /**
     * Ignored while curParam is null; a null list leaves that side unchanged, and the first
     * element of a non-empty list becomes the current skill, an empty list sets it to null.
     */
    public void setSkills(List<String> mainSkills, List<String> subSkills) {
        if (curParam != null) {
            if (mainSkills != null) {
                if (curParam.mainSkillList == null) {
                    curParam.mainSkillList = new ArrayList<>();
                }
                curParam.mainSkillList.clear();
                curParam.mainSkillList.addAll(mainSkills);
                curParam.mainSkill = mainSkills.isEmpty() ? null : mainSkills.get(0);
            }

            if (subSkills != null) {
                if (curParam.subSkillList == null) {
                    curParam.subSkillList = new ArrayList<>();
                }
                curParam.subSkillList.clear();
                curParam.subSkillList.addAll(subSkills);
                curParam.skill = subSkills.isEmpty() ? null : subSkills.get(0);
            }
        }
    }

    public void loadSubSkill(String skill) {
        List<CandleChartLayer.Candle> klines = getKlines();
        loadSubIndicator(klines, skill, getSkillId(skill), skill, 0, true);
    }

    /**
     * Mirrors the ids in loadIndicator for the six named indicators; every other name, VOL
     * included, gets 17 here.
     */
    private int getSkillId(String skill) {
        switch (skill) {
            case "BRAR":
                return 16;
            case "CR":
                return 14;
            case "PSY":
                return 13;
            case "VR":
                return 15;
            case "KD":
                return 11;
            case "ASI":
                return 12;
            default:
                return 17;
        }
    }

    /**
     * Runs on the pushing thread for message 102 or on the main thread as fallback; isReset
     * carries the remove flag. Removal posts one item marked removed without calculating; adding
     * calculates just this skill and merges it through onSkillResult. Missing candles or names
     * throw on purpose so the catch posts an empty indicators-only update and clears loading.
     */
    private void applyMainSkill(String skill, List<String> skillList, boolean isReset) {
        // K线类型
        int klineType = KlineTypeMapper.toKlineType(mRequestKind);
        List<CandleChartLayer.Candle> klines = getKlines();
        // Set before the checks, so the shared parameters name this skill even when the update
        // fails.
        curParam.mainSkill = skill;

        try {
            if (klines.isEmpty() || skillList == null || skillList.isEmpty()) {
                throw new NullPointerException("Kline为空或者主图指标为空");
            }
            // Stores the payload's own list, the copy made in updateMainSkills.
            curParam.mainSkillList = skillList;

            if (isReset) {
                IndexResultItem item = new IndexResultItem();
                item.skillName = skill;
                item.removed = true;
                item.valid = true;
                List<IndexResultItem> list = new ArrayList<>(1);
                list.add(item);
                handler.post(() -> ErrorCodeMapper.setLoading(false));
                postKlineUpdate(klines, list, klineType, 0, false, true);
            } else {
                ArrayList<String> list = new ArrayList<>(1);
                list.add(skill);

                ChartViewState request = createRequest(klines, list, true, klineType);
                request.setIndicator((errCode, msg, indicatorData) -> onSkillResult(skill, klines, klineType, errCode, msg, indicatorData));
                IndexCalculationQueue.INSTANCE.submitTask(request);
            }
        } catch (Exception e) {
            handler.post(() -> ErrorCodeMapper.setLoading(false));
            postKlineUpdate(klines, new ArrayList<>(0), klineType, 0, false, true);
        }
    }

    /**
     * Names go through the filter first; each one is loaded separately, and any exception is only
     * logged at debug level.
     */
    private void computeSubIndicators(List<CandleChartLayer.Candle> klines, List<String> rawSkills, int addedCount, boolean isReset) {
        try {
            List<String> skills = mergeSkills(rawSkills, false);
            if (!skills.isEmpty()) {
                for (String skill : skills) {
                    loadIndicator(klines, skill, addedCount, isReset);
                }
            }
        } catch (Exception e) {
            AppLogger.Logger.debug("StockBigChartManager", "推送中刷新副图指标异常：" + e);
        }
    }

    /**
     * Order matters: loading is shown, queued pushes are dropped so a stale candle update cannot
     * overwrite the change, the list is copied, and message 102 is sent after 50 ms. If the
     * handler is null or the send fails, the same work is posted to the main looper after 50 ms.
     */
    public void updateMainSkills(String mainSkill, List<String> skillList, boolean remove) {
        ErrorCodeMapper.setLoading(true);
        cancelPushTasks();
        ErrorCodeMapper.setUpdatingIndicator(true);
        PushPayload skillInfo = new PushPayload();
        skillInfo.skillList = new CopyOnWriteArrayList<>();
        skillInfo.skillList.addAll(skillList);
        skillInfo.remove = remove;
        skillInfo.mainSkill = mainSkill;
        Message message = Message.obtain();
        message.obj = skillInfo;
        message.what = 102;
        boolean success = mPushingHandler != null && mPushingHandler.sendMessageDelayed(message, 50L);
        if (success) {
            AppLogger.Logger.info("StockBigChartManager", "更新主图指标的message我已经发往handler了>>" + mainSkill + " remove>>" + remove);
        } else if (handler != null) {
            handler.postDelayed(() -> handleDelayedPush(skillInfo), 50L);
        }
    }

    /**
     * Main-thread fallback for updateMainSkills; clears the updating flag itself because no
     * message 102 will do it.
     */
    private void handleDelayedPush(PushPayload skillInfo) {
        AppLogger.errorLogger.error("StockBigChartManager", "更新主图指标的handle thread已经结束了，现在将Message提交到主线程处理。[" + skillInfo.mainSkill + ", " + skillInfo.remove + "]");
        ErrorCodeMapper.setUpdatingIndicator(false);
        applyMainSkill(skillInfo.mainSkill, skillInfo.skillList, skillInfo.remove);
    }

    /**
     * Candles and parameters are copied so the pushing thread works on a snapshot while
     * onQuotePush keeps changing the shared list. A failed send processes the push inline on the
     * caller's thread; a null handler drops it.
     */
    private void sendKlinePush(List<CandleChartLayer.Candle> klines, KParameter mParam, boolean isReset) {
        PushPayload payload = new PushPayload();
        payload.klines = new CopyOnWriteArrayList<>();
        payload.klines.addAll(klines);
        payload.parameter = new KParameter();
        payload.parameter.copy(mParam);
        payload.fullRefresh = isReset;

        Message message = Message.obtain();
        message.obj = payload;
        message.what = 100;
        if (mPushingHandler != null && !mPushingHandler.sendMessage(message)) {
            AppLogger.errorLogger.error("StockBigChartManager", "更新K线推送的handle thread已经结束了，推送交由主线程处理。");
            pushKlineUpdate(klines, payload.parameter, isReset);
        }
    }

    /**
     * Reports success with index 0 first. Today's chart gets the parsed previous close and true;
     * the five-day chart gets NaN and false.
     */
    private void showChart(StockChartBean<TrendData> chart, boolean isToday, TParameter timeParam) {
        notifyRequestSuccess(0, "Trend");
        if (isToday) {
            double close = NumberUtils.parseDouble(chart.getYesterdayClose());
            TrendChartData data = new TrendChartData(chart, close, true);
            updateTrendChart(data, timeParam);
        } else {
            TrendChartData data = new TrendChartData(chart, Double.NaN, false);
            updateFiveDayChart(data, timeParam);
        }
    }

    private void updateTrendChart(TrendChartData bean, TParameter timeParam) {
        try {
            if (dataListener != null) {
                dataListener.bindOneDayData(bean, timeParam);
            }
        } catch (Exception e) {
            AppLogger.errorLogger.error("StockBigChartManager", "更新分时数据异常，原因是：" + e, e);
        }
    }

    /**
     * Clears today's set and draws it empty.
     */
    private void showTodayTrend(TParameter timeParam) {
        todayData.getDataSet().clear();
        showChart(todayData, true, timeParam);
    }

    /**
     * The session bounds come from the trade-time info when present, else from the MarketInfo;
     * TrendHelper picks the trading day. Without permission an empty today chart is drawn after
     * 500 ms if today mode is still current. The reply is used only while requestType is still 1.
     */
    private void requestTodayTrend(QuoteRequestApi quoteRequestApi, MarketInfo ms, SymbolOCTime tmpAllTradeTimeInfo, TParameter timeParam) {
        if (!FunctionAuthUtils.hasQuotePermission(appContext, marketId)) {
            if (requestType == 1) {
                if (handler != null) {
                    handler.postDelayed(() -> showTodayTrend(timeParam), 500L);
                }
            }
            AppLogger.Logger.trace("StockBigChartManager", "此市场[" + marketId + "]无行情数据权限，今日分时不处理。");
            return;
        }

        int firstOpen = tmpAllTradeTimeInfo == null ? ms.getFirstOpen() : tmpAllTradeTimeInfo.getFirstOpen();
        int lastClose = tmpAllTradeTimeInfo == null ? ms.getLastClose() : tmpAllTradeTimeInfo.getLastClose();
        String day = TrendHelper.getInstance().getTradeDay(ms.serverTime, ms, tmpAllTradeTimeInfo);
        SimpleStock stock = new SimpleStock(marketId, stockCode);
        quoteRequest = quoteRequestApi.queryTrendDataRange(stock, day, firstOpen, lastClose, new DataListCallback<TrendDataSet>() {
            @Override
            public void onUpdateDataList(List<TrendDataSet> data, int errCode, String msg) {
                if (requestType != 1) {
                    mLoadedTrendData = true;
                    return;
                }
                synchronized (mDataLock) {
                    todayData.getDataSet().clear();
                    if (FunctionAuthUtils.hasQuotePermission(appContext, marketId)) {
                        TrendDataSet dataSet = data.get(0);
                        // A previous close of 0.0 is replaced by the previous settlement.
                        if (dataSet.prevClose == 0.0) {
                            dataSet.prevClose = dataSet.prevSettle;
                        }
                        TrendHelper trendHelper = TrendHelper.getInstance();
                        todayData.setYesterdayClose(String.valueOf(dataSet.prevClose));
                        // Server time goes through parse and format with the same pattern and the
                        // resulting string is written back to the data set.
                        String newServerTime = DateTimeUtils.formatWithDefaultLocale(DateTimeUtils.parseToMillis(dataSet.serverTime, "yyyy-M-d H:m:s") - 0L, "yyyy-M-d H:m:s");
                        dataSet.serverTime = newServerTime;
                        String today = ms.getCurrentTradeDay(newServerTime);
                        // Points are added only when isWithinWindow returns false; otherwise the
                        // chart is drawn with an empty set.
                        if (!trendHelper.isWithinWindow(today, dataSet.serverTime, ms.openTime, firstOpen)) {
                            AbstractSet<TrendData> trendData = trendHelper.getTrendData(appContext, dataSet, marketType, true);
                            todayData.getDataSet().addAll(trendData);
                        }
                    }
                }
                showChart(todayData, true, timeParam);
                mLoadedTrendData = true;
            }

            @Override
            public void onUpdateEmptyList(String msg) {
                // An empty reply becomes error -1 with the message appended.
                onUpdateError(-1, "没有分时数据" + msg);
            }

            @Override
            public void onUpdateError(int code, String msg) {
                synchronized (mDataLock) {
                    todayData.getDataSet().clear();
                    showChart(todayData, true, timeParam);
                    mLoadedTrendData = true;
                }
                notifyRequestError(code, msg, null);
            }
        });
    }

    /**
     * Loads the trend of a given day. The session bounds default to 90 and 420 when no MarketInfo
     * is cached. On success the chart is drawn and the callback receives an entity built from the
     * data, called inside the data lock; on empty or error the callback is not called.
     */
    private void requestTrend(QuoteRequestApi quoteRequestApi, MarketInfo ms, String day, double curMaxPrice, TParameter timeParam, ResultCallback2<TrendStockChartEntity> callback) {
        int localStartTime = 90;
        int localEndTime = 420;
        if (ms != null) {
            localStartTime = ms.getFirstOpen();
            localEndTime = ms.getLastClose();
        }
        SimpleStock stock = new SimpleStock(marketId, stockCode);
        quoteRequest = quoteRequestApi.queryTrendDataRange(stock, day, localStartTime, localEndTime, new DataListCallback<TrendDataSet>() {
            @Override
            public void onUpdateDataList(List<TrendDataSet> data, int code, String err) {
                if (requestType != 1) {
                    mLoadedTrendData = true;
                    return;
                }
                synchronized (mDataLock) {
                    todayData.getDataSet().clear();
                    TrendDataSet dataSet = data.get(0);
                    fillTodayData(dataSet, curMaxPrice, ms, false);
                    showChart(todayData, true, timeParam);
                    mLoadedTrendData = true;

                    TrendStockChartEntity entity = new TrendStockChartEntity(day).copyTrendDataSet(dataSet, dataSet.market, dataSet.code, todayData.getYesterdayClose());
                    callback.onResult(entity, code, err);
                }
            }

            @Override
            public void onUpdateEmptyList(String msg) {
                onUpdateError(-1, "没有分时数据" + msg);
            }

            @Override
            public void onUpdateError(int code, String msg) {
                synchronized (mDataLock) {
                    todayData.getDataSet().clear();
                    showChart(todayData, true, timeParam);
                    mLoadedTrendData = true;
                }
                notifyRequestError(code, msg, null);
            }
        });
    }

    /**
     * The stored previous close becomes the given price. With isFill false, ms is never touched
     * and every point is added, so the false-passing callers may hand in a null MarketInfo; with
     * isFill true points are added only when isWithinWindow returns false.
     */
    private void fillTodayData(TrendDataSet dataSet, double curMaxPrice, MarketInfo ms, boolean isFill) {
        TrendHelper trendHelper = TrendHelper.getInstance();
        todayData.setYesterdayClose(String.valueOf(curMaxPrice));

        long serverTimeMillis = DateTimeUtils.parseToMillis(dataSet.serverTime, "yyyy-M-d H:m:s") - 0L;
        String newServerTime = DateTimeUtils.formatWithDefaultLocale(serverTimeMillis, "yyyy-M-d H:m:s");
        dataSet.serverTime = newServerTime;
        if (isFill) {
            String today = ms.getCurrentTradeDay(newServerTime);
            if (!trendHelper.isWithinWindow(today, dataSet.serverTime, ms.openTime, ms.getFirstOpen())) {
                AbstractSet<TrendData> trendData = trendHelper.getTrendData(appContext, dataSet, marketType, true);
                todayData.getDataSet().addAll(trendData);
            }
        } else {
            AbstractSet<TrendData> trendData = trendHelper.getTrendData(appContext, dataSet, marketType, true);
            todayData.getDataSet().addAll(trendData);
        }
    }

    /**
     * When marketType is positive and no trade time is cached, open/close times are fetched first;
     * whatever that request returns, the five-day load follows.
     */
    private void loadFiveDay(TParameter timeParam) {
        QuoteRequestApi quoteRequestApi = new QuoteRequestApi();
        if (marketType > 0) {
            SymbolOCTime tradeTime = MarketCache.getTradeTime(marketType);
            if (tradeTime == null) {
                quoteRequestApi.queryOCTime(marketType, new DataCallback<SymbolOCTime>() {
                    @Override
                    public void onUpdateDataList(List<SymbolOCTime> list, int i, String s) {
                        loadTrendData(timeParam);
                    }

                    @Override
                    public void onUpdateEmptyList(String s) {
                        loadTrendData(timeParam);
                    }

                    @Override
                    public void onUpdateError(int i, String s) {
                        loadTrendData(timeParam);
                    }
                });
            } else {
                loadTrendData(timeParam);
            }
        } else {
            loadTrendData(timeParam);
        }
    }

    /**
     * Same flow as loadFiveDay, but the fetched trade time (first element) or null is passed on to
     * the today load.
     */
    private void loadTrend(TParameter timeParam) {
        QuoteRequestApi quoteRequestApi = new QuoteRequestApi();

        if (marketType > 0) {
            SymbolOCTime localTrendHelper = MarketCache.getTradeTime(marketType);
            if (localTrendHelper == null) {
                quoteRequestApi.queryOCTime(marketType, new DataCallback<SymbolOCTime>() {
                    @Override
                    public void onUpdateDataList(List<SymbolOCTime> list, int i, String s) {
                        loadTrendWithSymbol(list.get(0), timeParam);
                    }

                    @Override
                    public void onUpdateEmptyList(String s) {
                        loadTrendWithSymbol(null, timeParam);
                    }

                    @Override
                    public void onUpdateError(int i, String s) {
                        loadTrendWithSymbol(null, timeParam);
                    }
                });
            } else {
                loadTrendWithSymbol(localTrendHelper, timeParam);
            }
        } else {
            loadTrendWithSymbol(null, timeParam);
        }
    }

    /**
     * The MarketInfo is fetched again when absent or read from the cache file; if that fetch
     * fails, only an error (-4 or -3) is forwarded and no chart is drawn.
     */
    private void loadTrendWithSymbol(SymbolOCTime tmpAllTradeTimeInfo, TParameter timeParam) {
        QuoteRequestApi quoteRequestApi = new QuoteRequestApi();

        MarketInfo ms = MarketCache.getMarketInfo(marketId);
        if (ms == null || ms.isFromCacheFile()) {
            quoteRequestApi.queryMarketInfo(marketId, new DataCallback<MarketInfo>() {
                @Override
                public void onUpdateDataList(List<MarketInfo> list, int code, String msg) {
                    MarketInfo ms = list.get(0);
                    requestTodayTrend(quoteRequestApi, ms, tmpAllTradeTimeInfo, timeParam);
                }

                @Override
                public void onUpdateEmptyList(String msg) {
                    notifyRequestError(-4, msg, null);
                }

                @Override
                public void onUpdateError(int code, String msg) {
                    notifyRequestError(-3, msg, null);
                }
            });
        } else {
            requestTodayTrend(quoteRequestApi, ms, tmpAllTradeTimeInfo, timeParam);
        }
    }

    private void loadFiveDayAsync(TParameter timeParam) {
        ThreadUtils.runInBackground(() -> loadFiveDay(timeParam));
    }

    private void loadTrendAsync(TParameter timeParam) {
        ThreadUtils.runInBackground(() -> loadTrend(timeParam));
    }

    /**
     * requestType is set before the background load starts, so replies of an earlier five-day load
     * are discarded. Candles are cleared because trend and candle modes share this instance.
     */
    public void loadTodayTrend(TParameter timeParam) {
        if (quoteRequest != null) {
            quoteRequest.cancel();
        }
        requestType = 1;
        cancelPushTasks();
        clearKlines();
        loadTrendAsync(timeParam);
    }

    /**
     * Five-day counterpart of loadTodayTrend, with requestType 2.
     */
    public void loadFiveDayTrend(TParameter timeParam) {
        if (quoteRequest != null) {
            quoteRequest.cancel();
        }
        requestType = 2;

        cancelPushTasks();
        clearKlines();
        loadFiveDayAsync(timeParam);
    }

    /**
     * With a cached entity the chart is drawn synchronously from it, and the entity's stored
     * previous close replaces the value fillTodayData set. Without one, the day is requested and
     * the callback receives the fetched entity.
     */
    public void loadTrendFromEntity(TrendStockChartEntity entity, BaseStock stock, String day, double tmpYData, TParameter timeParam, ResultCallback2<TrendStockChartEntity> callback) {
        if (quoteRequest != null) {
            quoteRequest.cancel();
        }
        requestType = 1;

        cancelPushTasks();
        clearKlines();
        MarketInfo ms = MarketCache.getMarketInfo(stock.marketId);
        if (entity != null) {
            todayData.getDataSet().clear();
            TrendDataSet dataSet = entity.getTrendDataSet();
            fillTodayData(dataSet, tmpYData, ms, false);
            todayData.setYesterdayClose(entity.getYesterdayClose());
            showChart(todayData, true, timeParam);
        } else {
            requestTrend(new QuoteRequestApi(), ms, day, tmpYData, timeParam, callback);
        }
    }

    /**
     * Fetches one day's trend for the callback without drawing it. It returns early without a
     * cached MarketInfo, and the callback only receives data while requestType is 1; empty or
     * failing replies never reach it. It also replaces quoteRequest, so the next cancel targets
     * this request.
     */
    public void requestTrendEntity(BaseStock stock, String day, double yesterdayClose, ResultCallback2<TrendStockChartEntity> callback) {
        QuoteRequestApi quoteRequestApi = new QuoteRequestApi();
        MarketInfo ms = MarketCache.getMarketInfo(stock.marketId);
        if (ms == null) {
            return;
        }
        int firstOpen = ms.getFirstOpen();
        int lastClose = ms.getLastClose();
        quoteRequest = quoteRequestApi.queryTrendDataRange(new SimpleStock(marketId, stockCode), day, firstOpen, lastClose, new DataListCallback<TrendDataSet>() {
            @Override
            public void onUpdateDataList(List<TrendDataSet> data, int code, String msg) {
                if (requestType != 1) {
                    mLoadedTrendData = true;
                    return;
                }
                TrendDataSet dataSet = data.get(0);
                TrendStockChartEntity entity = new TrendStockChartEntity(day).copyTrendDataSet(dataSet, dataSet.market, dataSet.code, String.valueOf(yesterdayClose));
                callback.onResult(entity, code, msg);
            }

            @Override
            public void onUpdateEmptyList(String msg) {
            }

            @Override
            public void onUpdateError(int code, String msg) {
            }
        });
    }

    /**
     * Picks the set by the current mode and reads it under the data lock; candle modes return
     * null.
     */
    public TrendData getTrendData(int selectItem) {
        if (requestType == 1) {
            synchronized (mDataLock) {
                return getTrendDataAt(todayData.getDataSet(), selectItem);
            }
        } else if (requestType == 2) {
            synchronized (mDataLock) {
                return getTrendDataAt(mFiveDayData.getDataSet(), selectItem);
            }
        } else {
            return null;
        }
    }

    /**
     * Walks the set's iteration order up to selectItem; an index beyond the size or a negative one
     * leaves null.
     */
    private TrendData getTrendDataAt(AbstractSet<TrendData> dataSet, int selectItem) {
        TrendData data = null;
        try {
            TrendData[] datas = dataSet.toArray(new TrendData[dataSet.size()]);
            int index = 0;
            for (TrendData trendData : datas) {
                if (index == selectItem) {
                    data = trendData;
                    break;
                }
                index++;
            }
        } catch (Exception e) {
            AppLogger.errorLogger.error("StockBigChartManager", "根据下标" + selectItem + "查找分时数据点异常，原因是：" + e, e);
        }
        return data;
    }

    /**
     * Removes every queued message on the pushing thread, whatever its code (100, 101 or 102).
     */
    public void cancelPushTasks() {
        if (mPushingHandler == null) {
            return;
        }

        mPushingHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Candle reply handler. With isFirst the stored list is replaced and every reply candle counts
     * as added; otherwise reply candles whose key is not stored yet are inserted at the front.
     * Zero added candles reset the chart and end loading; otherwise a snapshot goes to the pushing
     * thread as message 101, or is handled inline if the send fails.
     */
    private void analysisKlines(List<CandleChartLayer.Candle> klines, KParameter mParam) {
        if (ErrorCodeMapper.isDebug) {
            AppLogger.Logger.debug("StockBigChartManager", "analysisKlineResult() Thread=" + Thread.currentThread().getName() + ", manager=" + this);
        }

        // mergeSkills may overwrite mParam.mainSkillList in place with the filter's names.
        List<String> skills = mergeSkills(mParam.mainSkillList, true);
        String skill = mParam.skill;
        boolean isReset = mParam.isFirst;
        int klineType = mParam.klineType;

        try {
            int addedCount = 0;

            // 把返回的K线数据添加到列表
            klineLock.lock();
            try {
                int count;
                if (!isReset) {
                    // getKlines locks klineLock again; this works only because the lock is
                    // reentrant.
                    Map<String, ?> mClst = ListMerger.toKeyMap(getKlines());

                    count = 0;
                    // Walking backwards while inserting at index 0 keeps the reply's order.
                    // Example: stored [D3, D4], reply [D1, D2, D3]: D3 is skipped, D2 then D1 go
                    // in front, giving [D1, D2, D3, D4] and count 2.
                    for (int j = klines.size() - 1; j >= 0; j--) {
                        CandleChartLayer.Candle entry = klines.get(j);
                        if (!mClst.containsKey(entry.getKey())) {
                            this.klines.add(0, entry);
                            count++;
                        }
                    }
                    // Empties the caller's reply list and points the local variable at the full
                    // stored list, so the update below carries all candles, not only the new ones.
                    klines.clear();
                    klines = this.klines;
                } else {
                    if (this.klines == null) {
                        this.klines = new CopyOnWriteArrayList<>();
                    }
                    this.klines.clear();
                    this.klines.addAll(klines);
                    count = klines.size();
                }
                // 推送需要更新K线的日期范围
                if (isPushSort) {
                    updateQuoteRange();
                }
                addedCount = count;
            } catch (Exception ex) {
                AppLogger.Logger.warnWithCause("StockBigChartManager", "追加/添加K线异常。", ex);
            } finally {
                klineLock.unlock();
            }

            if (addedCount == 0) {
                try {
                    if (dataListener != null) {
                        dataListener.onChartReset();
                    }
                } catch (Exception e) {
                    AppLogger.errorLogger.error("StockBigChartManager", "取消K线更新异常，原因是：" + e, e);
                } finally {
                    endLoading();
                }
                return;
            }
            KlineUpdate infoM = new KlineUpdate();
            infoM.parameter = new KParameter();
            infoM.parameter.copy(mParam);
            infoM.addedCount = addedCount;
            infoM.fullRefresh = isReset;
            infoM.klineType = klineType;
            infoM.skillList = new ArrayList<>(skills.size());
            infoM.skillList.addAll(skills);
            infoM.klines = new ArrayList<>(klines.size());
            infoM.klines.addAll(klines);
            Message message = Message.obtain();
            message.what = 101;
            message.obj = infoM;
            // 将数据推送出去
            if (mPushingHandler != null && !mPushingHandler.sendMessage(message)) {
                AppLogger.errorLogger.error("StockBigChartManager", "更新K线数据的handle thread已经结束了，更新交由原来的线程【" + Thread.currentThread().getName() + "】处理。");
                handleKlineUpdate(infoM);
            }
        } catch (Exception e) {
            // Rethrown so the catch in the candle callback reports the failure and ends loading.
            throw new RuntimeException("解析K线失败 >>" + e.getMessage(), e);
        }
    }

    /**
     * Requests every main indicator for the snapshot; onPushResult continues when the queue
     * answers.
     */
    private void handleKlineUpdate(KlineUpdate param) {
        ChartViewState request = createRequest(param.klines, param.skillList, true, param.klineType);
        // 请求所有主图指标的计算
        request.setIndicator((errCode, msg, arr) -> onPushResult(param, errCode, msg, arr));
        IndexCalculationQueue.INSTANCE.submitTask(request);
    }

    /**
     * Main results go to the main looper; sub indicators are then requested from the same
     * snapshot, with the added count used as mark line.
     */
    private void onPushResult(KlineUpdate param, int errCode, String msg, List arr) {
        List<IndexResultItem> items = new ArrayList<>(arr.size());
        items.addAll(arr);
        // 更新主图指标
        postKlineUpdate(param.klines, items, param.klineType, param.addedCount, param.fullRefresh, false);
        // 更新副图指标
        computeSubIndicators(param.klines, param.parameter.subSkillList, param.addedCount, param.fullRefresh);
    }

    /**
     * Works on a fresh Candle holding only the code. Codes whose hour is before 8 get their
     * timestamp set through the server-to-GMT+8 conversion; the result is divided by 1000 to give
     * seconds.
     */
    private long getKlineTime(CandleChartLayer.Candle first) {
        CandleChartLayer.Candle newFirst = new CandleChartLayer.Candle();
        newFirst.setCode(first.getCode());
        String code = newFirst.getCode();
        if (code != null && DateTimeUtils.parseDate(code).getHours() < 8) {
            newFirst.setTimestamp(DateTimeUtils.parseInGmt8(
                    DateTimeUtils.convertServerToGmt8(newFirst.getCode(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
        }
        return newFirst.getTimestamp() / 1000L;
    }

    public void setDataListener(ChartDataListener listener) {
        this.dataListener = listener;
    }

    public void setSortSource(QuoteSource sortSource) {
        this.sortSource = sortSource;
    }

    public void setQuoteRange(IndexRangeListener range) {
        this.updateRange = range;
    }

    /**
     * Turning push mode off cancels this instance's queued calculations, matched by the hashCode
     * createRequest stores.
     */
    public void setPushSort(boolean isPushSort) {
        this.isPushSort = isPushSort;
        if (!isPushSort) {
            IndexCalculationQueue.INSTANCE.cancelTasks(hashCode());
        }
    }

    /**
     * Each loadKlineTypeN sets mRequestKind to N plus its own requestType, then runs the shared
     * loadKlines.
     */
    public void loadKlineType1(KParameter param) {
        mRequestKind = 1;
        requestType = 17;
        loadKlines(param);
    }

    public void loadKlineType2(KParameter param) {
        mRequestKind = 2;
        requestType = 18;
        loadKlines(param);
    }

    public void loadKlineType7(KParameter param) {
        mRequestKind = 7;
        requestType = 3;
        loadKlines(param);
    }

    public void loadKlineType3(KParameter param) {
        mRequestKind = 3;
        requestType = 21;
        loadKlines(param);
    }

    public void loadKlineType5(KParameter param) {
        mRequestKind = 5;
        requestType = 19;
        loadKlines(param);
    }

    public void loadKlineType6(KParameter param) {
        mRequestKind = 6;
        requestType = 20;
        loadKlines(param);
    }

    public void loadKlineType8(KParameter param) {
        mRequestKind = 8;
        requestType = 4;
        loadKlines(param);
    }

    public void loadKlineType9(KParameter param) {
        mRequestKind = 9;
        requestType = 5;
        loadKlines(param);
    }

    public void loadKlineType4(KParameter param) {
        mRequestKind = 4;
        requestType = 22;
        loadKlines(param);
    }

    /**
     * Shares requestType 22 with loadKlineType4; only mRequestKind tells the two apart.
     */
    public void loadKlineType10(KParameter param) {
        mRequestKind = 10;
        requestType = 22;
        loadKlines(param);
    }

    /**
     * Loads earlier history: copies curParam, starts from the first stored candle's code (or a
     * default text when none), and sets isFirst false so analysisKlines inserts the reply in front
     * instead of replacing.
     */
    public void loadKlineWithSkill(int cursorPos, int rightClicked, String skill, String mainSkill, List<String> subSkillList) {
        KParameter param = new KParameter();
        param.copy(curParam);
        klineLock.lock();
        try {
            if (klines != null && !klines.isEmpty()) {
                param.beginTime = klines.get(0).getCode();
            } else {
                param.beginTime = ChartIndicatorUtils.getDefaultText();
            }
        } finally {
            klineLock.unlock();
        }
        ErrorCodeMapper.setLoading(true);
        param.isFirst = false;
        param.drawCandleIndex = cursorPos;
        param.screenCount = rightClicked;
        param.skill = skill;
        param.mainSkill = mainSkill;
        param.subSkillList = subSkillList;
        loadKlines(param);
    }

    public void refreshRsi(boolean isReset) {
        if (hasKlines()) {
            int markLine = 0;
            loadRsi(getKlines(), markLine, isReset);
        }
    }

    /**
     * Nothing is queued for empty candles. The callback gets only the first item's result with
     * code 0 and an empty message; an empty result list never reaches it.
     */
    private void requestIndicator(List<CandleChartLayer.Candle> klines, String skill, ResultCallback2<IndexResult> callback) {
        if (klines != null && !klines.isEmpty()) {
            ArrayList<String> skills = new ArrayList<>(1);
            skills.add(skill);
            ChartViewState request = createRequest(klines, skills, false, KlineTypeMapper.toKlineType(mRequestKind));
            request.setIndicator((errCode, msg, arr) -> {
                if (callback != null && !arr.isEmpty()) {
                    callback.onResult(((IndexResultItem) arr.get(0)).result, 0, "");
                }
            });
            IndexCalculationQueue.INSTANCE.submitTask(request);
        }
    }

    /**
     * The catch covers only failures while queueing; results arrive later through onRsiResult.
     */
    private void loadRsi(List<CandleChartLayer.Candle> klines, int markLine, boolean isReset) {
        try {
            if (klines != null && !klines.isEmpty()) {
                requestIndicator(klines, "RSI", (data, errorCode, msg) -> onRsiResult(markLine, isReset, data, errorCode, msg));
            }
        } catch (Exception e) {
            AppLogger.Logger.errorWithCause("StockBigChartManager", "处理RSI指标异常：" + e, e);
            updateRsi(emptyList(), emptyList(), emptyList(), markLine, isReset);
        }
    }

    /**
     * Reports success index 5 and passes the three series from the result values to the listener.
     */
    private void onRsiResult(int markLine, boolean isReset, IndexResult data, int errorCode, String msg) {
        SpecialIndexCalculator calculatorResult = createIndicator("RSI", data.values);
        notifyRequestSuccess(5, "RSI");
        List<String> RSI1 = calculatorResult.getSeries1();
        List<String> RSI2 = calculatorResult.getSeries2();
        List<String> RSI3 = calculatorResult.getSeries3();
        updateRsi(RSI1, RSI2, RSI3, markLine, isReset);
    }

    private void updateRsi(List<String> RSI1, List<String> RSI2, List<String> RSI3, int markLine, boolean isReset) {
        try {
            if (dataListener != null) {
                dataListener.updateRsiRange(RSI1, RSI2, RSI3, markLine, isReset, false);
            }
        } catch (Exception e) {
            AppLogger.errorLogger.error("StockBigChartManager", "更新RSI指标异常，原因是：" + e, e);
        }
    }

    /**
     * Uses id 17 for any name, which matters only for the log line in onSubIndicatorResult.
     */
    public void refreshSkillIndicator(String skillName) {
        if (hasKlines()) {
            loadSubIndicator(getKlines(), skillName, 17, skillName, 0, true);
        }
    }

    /**
     * A null or empty name is ignored.
     */
    private void loadSubIndicator(List<CandleChartLayer.Candle> klines, String name, int id, String skillName, int markLine, boolean isReset) {
        if (!TextUtils.isEmpty(name)) {
            requestIndicator(klines, name, (data, errorCode, msg) -> onSubIndicatorResult(skillName, name, markLine, isReset, id, data, errorCode, msg));
        }
    }

    /**
     * errorCode comes from requestIndicator, which passes 0, so success is reported with index 0.
     * A null result skips the update but is still logged.
     */
    private void onSubIndicatorResult(String skillName, String name, int markLine, boolean isReset, int id, IndexResult data, int errorCode, String msg) {
        if (data != null) {
            IndexResult calculatorResult = data;
            notifyRequestSuccess(errorCode, skillName);
            updateIndicator(calculatorResult, name, markLine, isReset);
        }
        AppLogger.Logger.infoMessage("拉取副图指标数据：" + name + ", " + id);
    }

    private void updateIndicator(IndexResult result, String name, int markLine, boolean isReset) {
        try {
            if (dataListener != null) {
                dataListener.onIndicatorSeries(result, name, markLine, isReset, false);
            }
        } catch (Exception e) {
            AppLogger.errorLogger.error("StockBigChartManager", "更新指标异常，原因是：" + e, e);
        }
    }

    /**
     * 刷新成交量指标数据
     */
    public void refreshVolume() {
        if (hasKlines()) {
            int markLine = 0;
            loadVolume(getKlines(), markLine, true);
        }
    }

    public void refreshMacd(boolean isReset) {
        if (hasKlines()) {
            int markLine = 0;
            loadMacd(getKlines(), markLine, isReset);
        }
    }

    public void refreshKdj(boolean isReset) {
        if (hasKlines()) {
            int markLine = 0;
            loadKdj(getKlines(), markLine, isReset);
        }
    }

    /**
     * VOL gets id 2 here, while getSkillId would give it 17.
     */
    private void loadVolume(List<CandleChartLayer.Candle> klines, int markLine, boolean isReset) {
        loadSubIndicator(klines, "VOL", 2, "VOL", markLine, isReset);
    }

    private void loadKdj(List<CandleChartLayer.Candle> klines, int markLine, boolean isReset) {
        try {
            if (klines != null && !klines.isEmpty()) {
                requestIndicator(klines, "KDJ", (data, errorCode, msg) -> onKdjResult(markLine, isReset, data, errorCode, msg));
            }
        } catch (Exception e) {
            AppLogger.Logger.errorWithCause("StockBigChartManager", "处理KDJ指标异常：" + e, e);
            updateKdj(emptyList(), emptyList(), emptyList(), markLine, isReset);
        }
    }

    private void updateKdj(List<String> K, List<String> D, List<String> J, int markLine, boolean isReset) {
        try {
            if (dataListener != null) {
                dataListener.updateTrendRange(K, D, J, markLine, isReset, false);
            }
        } catch (Exception e) {
            AppLogger.errorLogger.error("StockBigChartManager", "更新KDJ指标异常，原因是：" + e, e);
        }
    }

    private void loadMacd(List<CandleChartLayer.Candle> klines, int markLine, boolean isReset) {
        try {
            if (klines != null && !klines.isEmpty()) {
                requestIndicator(klines, "MACD", (data, errorCode, msg) -> onMacdResult(markLine, isReset, data, errorCode, msg));
            }
        } catch (Exception e) {
            AppLogger.Logger.errorWithCause("StockBigChartManager", "解析MACD指标异常。", e);
            updateMacd(emptyList(), emptyList(), emptyList(), markLine, isReset);
        }
    }

    private void updateMacd(List<String> DIF, List<String> DEA, List<MacdLayer.MacdPoint> MACD, int markLine, boolean isReset) {
        try {
            if (dataListener != null) {
                dataListener.updateMacdRange(DIF, DEA, MACD, markLine, isReset, false);
            }
        } catch (Exception e) {
            AppLogger.errorLogger.error("StockBigChartManager", "更新MACD指标异常，原因是：" + e, e);
        }
    }

    /**
     * Target of the delayed 3000 ms refresh; uses the shared curParam.
     */
    private void queryCurrentIndex() {
        recalcIndexInfo(curParam);
    }

    private void handleBroadcast(Intent intent) {

    }

    public void setColorFlag(int mInitBoolFlag, int mInitYFlag) {
        this.maRed = mInitBoolFlag;
        this.maGreen = mInitYFlag;
    }

    /**
     * Returns a copy taken under the lock so callers can iterate without holding it; no candles
     * gives a new empty list.
     */
    public List<CandleChartLayer.Candle> getKlines() {
        klineLock.lock();
        try {
            if (null != klines && !klines.isEmpty()) {
                ArrayList<CandleChartLayer.Candle> list = new ArrayList<>(klines.size());
                list.addAll(klines);
                return list;
            } else {
                return new ArrayList<>(0);
            }
        } finally {
            klineLock.unlock();
        }
    }

    /**
     * Clears in place under the lock, keeping the same list object that the other methods
     * reference.
     */
    private void clearKlines() {
        klineLock.lock();
        try {
            klines.clear();
        } finally {
            klineLock.unlock();
        }
    }

    /**
     * 得到指定的K线
     *
     * @param moveToX K线下标
     * @return CandleLineSet
     */
    public CandleLineSet getCandleSet(int moveToX) {
        // An index past the end leaves the bean empty; a negative one makes
        // CopyOnWriteArrayList.get throw ArrayIndexOutOfBoundsException, which is logged and also
        // leaves it empty.
        CandleLineSet staticBean = new CandleLineSet();
        klineLock.lock();
        try {
            if (moveToX < klines.size()) {
                staticBean.mCandle = klines.get(moveToX);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            AppLogger.errorLogger.error("StockBigChartManager", "查找指定的K线数据异常，原因是：" + e, e);
        } finally {
            klineLock.unlock();
        }
        return staticBean;
    }

    public int getLastIndex() {
        // Returns -1 when no candles are stored.
        return klines.size() - 1;
    }

    /**
     * Ignored while inactive, for turnVolume at or below 1000, without parameters or candles,
     * outside trading sessions, or when the quote pushes nothing. KlineEngine compares the quote
     * time with the last bar time and says whether to update the last candle or append one; the
     * list is then sent as message 100 either way, with the full-refresh flag from hasEnoughCount.
     */
    public void onQuotePush(Symbol tmpSort, long turnVolume, long turnValue, int[] tag) {
        if (!active) {
            return;
        }
        KParameter mParam = curParam;
        klineLock.lock();
        try {
            if (turnVolume <= 1000L) {
                return;
            }
            if (hqKlineEngine == null) {
                hqKlineEngine = new KlineEngine();
            }
            if (mParam != null && klines != null && !klines.isEmpty()) {
                List<CandleChartLayer.Candle> klineC3s = klines;
                int lastIndex = klineC3s.size() - 1;
                long turnTime = DateTimeUtils.parseToMillis(tmpSort.time, "yyyy-M-d H:m:s");
                CandleChartLayer.Candle last = klineC3s.get(lastIndex);
                long lastBarTime = DateTimeUtils.parseToMillis(last.getCode(), "yyyy-M-d H:m:s");
                MarketInfo ms = MarketCache.loadMarketInfo(appContext, tmpSort.market);
                if (!isMarketOpen(ms, tmpSort.time)) {
                    return;
                }
                if (!tmpSort.isPushingNothing()) {
                    SymbolOCTime tradeTime = MarketCache.getTradeTime(marketType);
                    // 没有分时开收市数据时，取市场信息里的配置
                    int startTime = 90;
                    if (tradeTime != null) {
                        startTime = tradeTime.getFirstOpen();
                    } else if (ms != null) {
                        startTime = ms.getFirstOpen();
                    }
                    long timestamp;
                    hqKlineEngine.configure(ms, tradeTime);
                    hqKlineEngine.calculate(turnTime, lastBarTime, turnVolume, turnValue, startTime);

                    if (hqKlineEngine.isUpdate()) {
                        timestamp = hqKlineEngine.getTimestamp();
                        tmpSort.update(last);
                        // For klineType 10 the last candle keeps its code and timestamp; other
                        // types move them to the engine's timestamp.
                        if (mParam.klineType != 10) {
                            last.setCode(DateTimeUtils.formatDateTime(timestamp));
                            last.setTimestamp(timestamp);
                        }
                    } else if (hqKlineEngine.isAppend()) {
                        timestamp = hqKlineEngine.getTimestamp();
                        CandleChartLayer.Candle item = new CandleChartLayer.Candle();
                        // The new candle is filled from the quote using the previous candle's
                        // previous close, open and decimals.
                        tmpSort.updateForAddition(item, last.getPrevClose(), last.getOpen(), last.getDecimals());
                        item.setCode(DateTimeUtils.formatDateTime(timestamp));
                        item.setTimestamp(timestamp);
                        klineC3s.add(item);
                        tag[0]++;
                        AppLogger.Logger.debug("[PUSH]", "追加一根新K线:" + item.toSummary() + ", 上一根K线：" + last.toSummary());
                        // Pending push messages refer to the list before the append, so they are
                        // dropped.
                        cancelPushTasks();
                    }
                    sendKlinePush(klineC3s, mParam, hasEnoughCount(tag, klineC3s.size()));
                }
            }
        } finally {
            klineLock.unlock();
        }
    }

    /**
     * Candle-update payload for message 101: adds the count of new candles and the candle type to
     * the shared fields.
     */
    private static class KlineUpdate extends PushPayload {
        int addedCount;
        int klineType;

        private KlineUpdate() {
            super();
        }
    }

    /**
     * One payload type for all three messages: 100 uses klines, parameter and fullRefresh; 102
     * uses skillList, mainSkill and remove; 101 uses the candle fields plus skillList.
     */
    private static class PushPayload {
        List<CandleChartLayer.Candle> klines;
        KParameter parameter;
        boolean fullRefresh;
        List<String> skillList;
        String mainSkill;
        boolean remove = false;
    }

    /**
     * False while the chart screen is hidden: live quotes are then not applied to the candles.
     */
    private volatile boolean active = true;

    /**
     * The field is volatile, so onQuotePush on another thread sees the change without locking.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
