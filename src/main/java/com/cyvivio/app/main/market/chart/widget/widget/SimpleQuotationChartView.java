/*
 * Shows a price chart for one stock code in two modes inside a vertical layout. An intraday price
 * line (trendChart) and a candle chart (klineChart) share one FrameLayout that is child 0, and the
 * indicator sub-charts of each mode are stacked below it, with trendMode deciding which set is
 * visible. Callers push data through the set and update methods, which size each chart from the
 * candle or price layer's maximum, visible and offset counts, while refreshHeight posts
 * adjustChartHeight, which in turn calls changeChartViewHeight. Touches on chart surfaces go to
 * ChartTouchListener instances, which sync cross-line layers to the data layer, show or hide cross
 * lines, and start flings that computeScroll passes to scrollHelper, while two-finger gestures are
 * intercepted by this layout. init, run from every constructor and from reinitialize, must build
 * the charts and helpers before any other call, and releaseResources nulls the handler and helpers
 * that touch and scroll handling use.
 */
package com.cyvivio.app.main.market.chart.widget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.widget.NestedScrollView;

import com.cyvivio.app.R;
import com.cyvivio.app.base.ResultCallback;
import com.cyvivio.app.main.market.chart.entity.IntervalStatisticsResult;
import com.cyvivio.app.main.market.chart.entity.StrategySignalBean;
import com.cyvivio.app.main.market.chart.helper.ChartSignalManager;
import com.cyvivio.app.main.market.chart.helper.IndexInChartHandler;
import com.cyvivio.app.main.market.chart.helper.IntervalStatisticsHelper;
import com.cyvivio.app.main.market.chart.helper.SubChartViewHelper;
import com.cyvivio.app.main.market.chart.helper.TrendChartData;
import com.cyvivio.app.main.market.chart.helper.TrendSubChartPanel;
import com.cyvivio.app.main.market.chart.signal.BSTSignal;
import com.cyvivio.app.main.market.chart.widget.chartview.TrendIndexChartViewItem;
import com.cyvivio.app.main.market.chart.widget.render.SelectedMasterStockSignalRender;
import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.util.TouchInterceptor;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import net.valvarex.quote.chart.layer.CandleChartLayer;
import net.valvarex.quote.chart.layer.Layer;
import net.valvarex.quote.chart.layer.Coordinates;
import net.valvarex.quote.chart.layer.CrossLineLayer;
import net.valvarex.quote.chart.layer.DoubleSeriesProvider;
import net.valvarex.quote.chart.layer.PlaceholderLayer;
import net.valvarex.quote.chart.layer.LineChartLayer;
import net.valvarex.quote.chart.layer.MacdLayer;
import net.valvarex.quote.chart.layer.SymbolSeries;
import net.valvarex.quote.chart.layer.ZoomableLayer;
import net.valvarex.quote.chart.view.ChartViewImp;
import net.valvarex.quote.chart.view.ChartViewItem;
import net.valvarex.quote.chart.view.KlineChartViewItem;
import net.valvarex.quote.chart.view.SubChartViewItem;
import net.valvarex.quote.chart.view.TrendChartViewItem;

import unnamed.AppLogger;
import unnamed.ChartConfig;
import unnamed.ChartIndicatorUtils;
import unnamed.ChartMath;
import unnamed.ChartSettings;
import unnamed.ChartTouchDispatcher;
import unnamed.ClickThrottle;
import unnamed.ErrorCodeMapper;
import unnamed.IndexCacheManager;
import unnamed.IndexCacheType;
import unnamed.IndexCacheUtils;
import unnamed.IndexResultItem;
import unnamed.IndexViewSelector;
import unnamed.MainTrendScaleAdapter;
import unnamed.NumberFormats;
import unnamed.PrivacyStepCallback;
import unnamed.ResultCallback2;
import unnamed.IndexResult;
import unnamed.SkillPrefs;
import unnamed.TimeAxisLabelFormatter;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;
import unnamed.VolumeAdapter;

// 简化版的分时、K线图表视图

public class SimpleQuotationChartView extends LinearLayout {

    /**
     * Set only by setLandscapeState. In landscape, adjustChartHeight splits the screen height into
     * fixed shares, flings last 400 ms instead of 250, and updateSubChartTypes falls back to
     * indicator type 1 instead of 0.
     */
    private boolean landscape = false;

    /**
     * Last data given to setPriceData. applyTrendData and applyVolumeData read it, and
     * requestPriceData does nothing while it is null or not real-time.
     */
    private TrendChartData trendData;

    /**
     * Main chart while trendMode is true. It shares the main FrameLayout with klineChart, and the
     * mode switches set one VISIBLE and the other GONE.
     */
    private TrendIndexChartViewItem trendChart;

    /**
     * Its view is the overlay placed at the bottom-start of the main container. showIndexCover and
     * hideIndexCover toggle it, and applyIntervalStatistics ties it to the candle chart's cover.
     */
    public IndexInChartHandler indexChartHandler;

    //小数位数
    private int decimalPlaces = 2;

    /**
     * Many methods read its candle layer for maximum, visible and offset counts, so it must exist
     * before any data or touch call; initCharts creates it.
     */
    private KlineChartViewItem klineChart;

    /**
     * Created before klineChart in init. Its active items are direct children of this layout,
     * added after the main container.
     */
    protected SubChartViewHelper klineSubCharts;

    /**
     * Its active items are detached and re-added by addTrendSubCharts each time clearAndReload
     * reports a change.
     */
    protected TrendSubChartPanel trendSubCharts;

    /**
     * Called at the end of setKlineData with the candles and at the end of setPriceData with the
     * shifted timestamps.
     */
    private DataReceivedListener receivedDataListener;

    //市场ID与股票代码
    private int marketId = -1;

    /**
     * Sent together with marketId as the sub-charts' index title. It stays "" until
     * setMarketIdAndCode runs, including during the first init.
     */
    private String stockCode = "";

    //主区和副区的高度
    private int mainSkillHeight = ViewUtils2.getPixelSize(R.dimen.chart_main_skill_height);
    /**
     * Both start from dimension resources. adjustChartHeight overwrites them in landscape,
     * calculateHeights overwrites them when specIndex is 0, and changeChartViewHeight applies them
     * to the views.
     */
    private int subSkillHeight = ViewUtils2.getPixelSize(R.dimen.chart_sub_skill_height);

    /**
     * Recorded on ACTION_DOWN. Move distances are measured from this point, and showCrossLines and
     * resetSubCrossLines place cross lines here.
     */
    private float downX = 0, downY = 0;

    //是否允许拖动、缩放
    private boolean movable = false;
    /**
     * zoomable lets onTouchEvent pass events to scrollHelper while no cross line is shown. movable
     * enables drag dispatch in ChartTouchListener and moves the index titles to the last visible
     * candle on ACTION_UP.
     */
    private boolean zoomable = false;

    //是否为分时视图
    private boolean trendMode = true;

    //是否允许十字线随手指移动
    private boolean klineScrollable = true;

    //按下时是否点中了信号
    private boolean crossLineOnPress = false;

    /**
     * Receives the height worked out at the end of changeChartViewHeight.
     */
    private MinimumHeightListener minHeightListener;

    /**
     * Bound to the main looper. ChartTouchListener removes longPressRunnable from it, and
     * releaseResources clears its queue and sets it to null, so touch code that reaches it must
     * not run after release.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Event replayed into the main cross line by longPressRunnable. It is cleared when the finger
     * passes touch slop, on ACTION_UP, and after the runnable has run.
     */
    private MotionEvent pendingEvent;

    /**
     * Given to trendChart's cross line and to each trend sub-chart. With mainView true, it acts
     * only while trendMode is true.
     */
    private final CrossLineListener mainCrossListener = new CrossLineListener(true);

    /**
     * Given to klineChart's cross line. With mainView false, it acts only in K-line mode, and
     * K-line sub-charts get no listener because configureSubChart receives null for them.
     */
    private final CrossLineListener subCrossListener = new CrossLineListener(false);

    /**
     * One instance is shared by both main charts through setToucheAble(true). Each sub-chart gets
     * its own instance from createTouchListener, so gesture state such as moved and the velocity
     * tracker is kept per surface.
     */
    private ChartTouchListener mainViewTouchListener;

    /**
     * Both click listeners fire from ChartTouchListener on ACTION_UP only when the finger never
     * moved past touch slop. The main one receives the visible main chart, the sub one the touched
     * view.
     */
    private View.OnClickListener subViewClickListener;

    private View.OnClickListener mainViewClickListener;

    /**
     * Created last in init and pointed at the visible chart set by switchToKline and
     * switchToTrend; it handles drag, pinch and fling. computeScroll calls it on every scroll
     * pass, so it must be set whenever the view draws.
     */
    private ChartTouchDispatcher scrollHelper;

    /**
     * applyChartType re-initialises it on each chart type change, and only the daily K-line types
     * switch its BST signal back on.
     */
    private ChartSignalManager signalHelper;

    /**
     * Bound to klineChart. While it is showing or pressed, klineScrollable turns false and cross
     * lines do not follow the finger; it may also consume a touch before the listener's own
     * handling.
     */
    private IntervalStatisticsHelper intervalStatisticsHelper;

    /**
     * Both managers are built lazily by their getters unless supplied through
     * setKlineIndexCacheManager or setTrendIndexCacheManger.
     */
    private IndexCacheManager klineIndexManager;

    private IndexCacheManager trendIndexManager;

    //计算K线绘制起点与附加指标
    private ChartPanelLayout calculateChart;

    //当前图表周期类型
    private ChartPanelType globalChartType = null;

    /**
     * Read only in initCharts, which runs from the constructors and from reinitialize. A false
     * value at that point hides the in-chart handler icon.
     */
    public boolean indexInteractive = true;

    //长按后首次显示十字线
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // showCrossLines runs in finally, so the lines appear even when onTouchDown throws.
            // pendingEvent is cleared afterwards so the same event is not replayed.
            try {
                SimpleQuotationChartView.this.getMainChartView().getCrossLine().onTouchDown(SimpleQuotationChartView.this.pendingEvent);
            } catch (Exception ex) {
                AppLogger.debugLog.error("Spc", "设置长按之后首次显示十字线内容异常。", ex);
            } finally {
                SimpleQuotationChartView.this.showCrossLines();
                SimpleQuotationChartView.this.pendingEvent = null;
            }
        }
    };

    /**
     * All three constructors call init with null lists, so the K-line sub-chart helper is built
     * with its default constructor.
     */
    public SimpleQuotationChartView(Context context) {
        super(context);
        init(context, (List)null, (List)null);
    }

    /**
     * The listener is named "subView", so ACTION_UP without movement reaches subViewClickListener.
     * The tag, which is the sub-chart's index type, decides which sub-chart's cross line gets the
     * horizontal line and dot in updateSubCrossLines.
     */
    private ChartTouchListener createTouchListener(Context context, String indexType) {
        ChartTouchListener listener = new ChartTouchListener(context, "subView");
        listener.setViewTag(indexType);
        return listener;
    }

    /**
     * Passed as a Kotlin function to scrollHelper, so it returns Unit as null. The redraw is
     * posted to the next message-loop pass and goes through the overridden postInvalidate, which
     * also redraws every chart.
     */
    private Unit postInvalidateLater() {
        this.post(this::postInvalidate);
        return null;
    }

    /**
     * Places the main chart's cross line and every active K-line sub-chart's cross line at the
     * down point and shows them. Trend sub-charts are not changed here, even in trend mode.
     */
    private void showCrossLines() {
        ChartViewItem mainChart = getMainChartView();
        mainChart.getCrossLine().setTouchPoint(downX, downY);
        mainChart.getCrossLine().setVisible2(true);
        mainChart.postInvalidate();
        List<SubChartViewItem> subChartList = this.klineSubCharts.getActiveItems();
        Iterator it = subChartList.iterator();
        while (it.hasNext()) {
            SubChartViewItem item = (SubChartViewItem) it.next();
            item.getCrossLine().setTouchPoint(downX, downY);
            item.getCrossLine().setVisible2(true);
            item.postInvalidate();
        }
    }

    /**
     * Callback of SkillPrefs.checkPermissions from loadIndexDisplay. true shows klineChart's cover
     * and the index overlay, false hides both, and the statistics callback's onSelectChanged
     * receives the inverse value.
     */
    private Object applyIntervalStatistics(Boolean result) {
        setCoverVisible(result, klineChart);

        IntervalStatisticsHelper helper = intervalStatisticsHelper;

        if (helper != null) {
            ResultCallback<IntervalStatisticsResult> callback = helper.getResultCallback();

            if(callback != null){
                callback.onSelectChanged(!result);
            }
        }

        return null;
    }

    /**
     * Called from CrossLineListener.onIndexChanged. The title position is step + sign clamped at
     * 0: step 10 with sign 1 gives 11, and step 0 with sign -1 gives 0. With isMain true it acts
     * only in trend mode, otherwise only in K-line mode, so the listener of the hidden chart does
     * nothing. The caller's listener is reached through onNextStep with type 0 for trend and -1
     * for K-line.
     */
    private void scrollChartsByStep(int step, int sign, boolean isMain, PrivacyStepCallback onNextStep) {
        int targetPos = step + sign;
        if (targetPos < 0) {
            targetPos = 0;
        }

        if (isMain) {
            if (this.trendMode) {
                // dispatchStep calls the outer listener, so the step is forwarded only when one
                // has been set.
                if (this.trendCrossLineListener != null) {
                    onNextStep.nextStep(0, "");
                }

                // The trend main chart refreshes its index text at the clamped position, and each
                // trend sub-chart shows its cross line and title for the same position.
                this.trendChart.refreshIndexText(targetPos);
                List<SubChartViewItem> list = this.trendSubCharts.getActiveItems();

                for(SubChartViewItem item : list){
                    item.getCrossLine().setVisible2(true);
                    item.setIndexTitle(item.getIndexType(),targetPos);
                    item.postInvalidate();
                }
            }
        } else if (!this.trendMode) {
            if (this.klineCrossLineListener != null) {
                onNextStep.nextStep(-1, "");
            }

            // The candle chart's title shows its first main skill at the target position, and the
            // sub-chart titles follow it.
            this.klineChart.setIndexTitle(this.klineChart.getFirstMainSkill(), targetPos);
            List<SubChartViewItem> list = this.klineSubCharts.getActiveItems();
            for(SubChartViewItem item : list){
                item.getCrossLine().setVisible2(true);
                item.setIndexTitle(item.getIndexType(),targetPos);
                item.postInvalidate();
            }
        }

    }

    /**
     * Runs on the UI thread via reloadTrendIndexes. Trend sub-charts are emptied, and main curves
     * are re-added from the manager's stored main keys. The names read from trendSubCharts after
     * the removal are re-added through addTrendSubIndex, and a null manager skips both steps.
     * switchToTrend then re-shows and resizes the trend set when it is the visible one.
     */
    private void reloadIndexes(){
        this.trendSubCharts.removeAllItems();

        IndexCacheManager manager = this.trendIndexManager;
        if(manager != null) {
            List<String> defaultTrendIndexes = manager.getMainSkillKeys(getContext());
            List<String> trendSubIndexes = this.trendSubCharts.getActiveNames();

            Iterator it = defaultTrendIndexes.iterator();

            while(it.hasNext()){
                String trendIndex = (String)it.next();
                this.addTrendMainIndex(trendIndex);
            }

            it = trendSubIndexes.iterator();

            while(it.hasNext()) {
                String trendSubChart = (String)it.next();
                this.addTrendSubIndex(trendSubChart);
            }
        }

        if(this.trendMode){
            this.switchToTrend();
        }
    }

    /**
     * Posted from refreshHeight. maxSubHeight is the screen height minus 102 dp; for a 2000 px
     * screen at density 3 that is 2000 - 306 = 1694. For landscape K-line with more than one
     * K-line sub-chart, sub is 1694 / 4 = 423, main is 1694 - 846 = 848, and the total is 848 +
     * 423 × subCount. Other landscape cases give sub 564 and main 1130. Portrait keeps the stored
     * heights, and trend mode adds one sub height whatever subCount is.
     */
    private void adjustChartHeight(int subCount, boolean isTrend) {
        int maxSubHeight = ViewUtils2.getScreenHeight() - ViewUtils2.dpToPx(102);
        int tempMainHeight = this.mainSkillHeight;
        int tempSubHeight = this.subSkillHeight;
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // Layout params are null until the view is attached. In that case the total height is not
        // changed, although changeChartViewHeight below still runs.
        if (params != null) {

            if (!isTrend && this.landscape && this.getSubSkillCount() > 1) {
                tempSubHeight = maxSubHeight / 4;
                this.subSkillHeight = tempSubHeight;
                this.mainSkillHeight = maxSubHeight - tempSubHeight * 2;
                params.height = this.mainSkillHeight + tempSubHeight * subCount;
            } else {
                if (this.landscape) {
                    tempSubHeight = maxSubHeight / 3;
                    this.subSkillHeight = tempSubHeight;
                    tempMainHeight = maxSubHeight - tempSubHeight;
                    this.mainSkillHeight = tempMainHeight;
                }

                params.height = tempMainHeight + (isTrend ? tempSubHeight : tempSubHeight * subCount);
            }

            AppLogger.debugLog.d(this.getClass().getSimpleName(), "测试Chart高度 else：" + (isTrend ? tempSubHeight : tempSubHeight * subCount));

            this.requestLayout();
            this.postInvalidate();
        }
        // After resizing, changeChartViewHeight runs with totalHeight 0. specIndex 1 keeps the
        // stored heights when sub-charts exist. With none, 3 in landscape folds the sub height
        // into the main chart and 2 in portrait keeps the main height alone.
        changeChartViewHeight(0, subCount > 0 ? 1 : (this.landscape ? 3 : 2));

    }

    /**
     * Posted by setPriceData so the view changes run on the UI thread, and any exception is logged
     * instead of escaping the loop pass. It shows the trend chart and makes every active trend
     * sub-chart visible.
     */
    private void applyTrendPriceData(TrendChartData data) {
        try {
            this.trendChart.showChart();
            this.trendChart.setPriceData(data);

            List<SubChartViewItem> activeSubCharts = this.trendSubCharts.getActiveItems();

            Iterator it = activeSubCharts.iterator();

            while(it.hasNext()){
                SubChartViewItem subChart = (SubChartViewItem)it.next();
                subChart.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            AppLogger.errorLog.d("设置分时数据异常，原因：" + ex, ex);
        }

    }

    /**
     * Returns (main, sub). specIndex 0 splits totalHeight and gives a third to the sub area: 900
     * gives sub 300 and main 600, or, for landscape K-line with more than one sub-chart, sub 225
     * and main 450. Only that case writes the fields. specIndex 1 returns the stored pair, 2 the
     * stored main height with sub 0, and any other value main + sub with sub 0.
     */
    private Pair<Integer, Integer> calculateHeights(int totalHeight, int specIndex) {
        int mainHeight;
        int subHeight = 0;

        if (specIndex == 0) {
            this.subSkillHeight = totalHeight / 3;
            this.mainSkillHeight = totalHeight - this.subSkillHeight;
            if (!this.trendMode && this.landscape && this.getSubSkillCount() > 1) {
                this.subSkillHeight = totalHeight / 4;
                this.mainSkillHeight = totalHeight - this.subSkillHeight * 2;
            }
            mainHeight = this.mainSkillHeight;
            subHeight = this.subSkillHeight;
        } else if (specIndex == 1) {
            mainHeight = this.mainSkillHeight;
            subHeight = this.subSkillHeight;
        } else if (specIndex == 2) {
            mainHeight = this.mainSkillHeight;
        } else {
            mainHeight = this.mainSkillHeight + this.subSkillHeight;
        }

        return new Pair<>(mainHeight, subHeight);
    }

    /**
     * Posted from loadSubIndexes. It rebuilds the trend sub-chart set from the given names, then
     * re-shows the trend set if it is visible.
     */
    private void addSubIndexes(List indexes) {
        this.trendSubCharts.removeAllItems();
        Iterator it = indexes.iterator();

        while(it.hasNext()){
            String index = (String)it.next();
            this.addTrendSubIndex(index);
        }

        if(this.trendMode) {
            this.switchToTrend();
        }
    }

    /**
     * The defaults are computed first but used only when the candle layer is null; otherwise the
     * layer's maximum and current values are returned.
     */
    private Pair<Integer, Integer> getCandleCounts(ChartPanelType chartType) {
        Pair<Integer, Integer> defaultCounts = calculateDefaultCounts(chartType);
        ZoomableLayer candleChartLayer = klineChart.getCandleLine();
        int maxCandles = candleChartLayer != null ? candleChartLayer.getMaxValue() : defaultCounts.first;
        int visibleCandles = candleChartLayer != null ? candleChartLayer.getCurrentValue() : defaultCounts.second;
        return new Pair<>(maxCandles, visibleCandles);
    }

    /**
     * Callback of TrendChartData.pushSymbol; only step is passed on to applyTrendData.
     */
    private void handleSymbolData(ResultCallback2<TrendChartData> onResult, int step, String keyword) {
        applyTrendData(step, onResult);
    }

    /**
     * Returns (merged maximum, visible), where merged = max(candle max scroll, configured visible
     * count), so 300 and 120 give 300. visible is the chart type's size unless the candle layer
     * already shows a non-zero count no larger than merged. A current count of 80 gives 80, while
     * 0 or 400 keeps the type size, e.g. 60. A null chartType throws when its size is read.
     */
    private Pair<Integer, Integer> calculateDefaultCounts(ChartPanelType chartType) {
        CandleChartLayer candleChartLayer = klineChart.getCandleLine();
        int maxCandles = candleChartLayer.getMaxScroll();
        int defaultCandles = ChartConfig.INSTANCE.getVisibleCount();
        int visibleCandles = chartType.getSize();
        int showNumbers = candleChartLayer.getCurrentValue();

        int mergedCandles = Math.max(maxCandles, defaultCandles);
        if (showNumbers != 0 && showNumbers <= mergedCandles) {
            visibleCandles = showNumbers;
        }

        AppLogger.debugLog.d("number", "klineCount=" + maxCandles + ", showNumbers=" + showNumbers + ", klineDefaultNumbers=" + mergedCandles + ", klineShowPointNumbers=" + visibleCandles);
        return new Pair<>(mergedCandles, visibleCandles);
    }

    /**
     * Scales the candle chart and every K-line sub-chart by directionX over duration and redraws
     * them. It then writes the candle chart's own draw point index back to it.
     */
    private void zoomKline(float directionX, int duration) {
        klineChart.scaleChildren(directionX,duration);
        klineChart.postInvalidate();

        List<SubChartViewItem> subChartlist = klineSubCharts.getActiveItems();

        for(SubChartViewItem item : subChartlist){
            item.scaleChildren(directionX,duration);
            item.postInvalidate();
        }

        setKlineChartViewDrawIndex(klineChart.getDrawPointIndex());
    }

    /**
     * Called on every chart type change, so layers from the previous type are released before new
     * data arrives.
     */
    private void resetPriceAndCandleElements() {
        this.trendChart.getPriceLineElement().release();
        this.klineChart.getCandleLine().release();
    }

    /**
     * Builds axis labels from trendData, sized by the main chart's latitude count and decimal
     * places, then sets price and volume data and reports step to onResult. The last left-scale
     * entry becomes the y maximum and the first the minimum: ["10.00","10.50","11.00"] gives max
     * 11.00 and min 10.00.
     */
    private void applyTrendData(int step, ResultCallback2<TrendChartData> onResult) {
        Map<String,List<String>> seriesData = this.trendData.getSeriesData(this.getMainLatitudeNumber(), this.decimalPlaces);

        List<String> leftScale = seriesData.get("leftscale");
        List<String> rightScale = seriesData.get("rightscale");

        try {
            // The cast fails unless the trend coordinates' label formatter is a
            // TimeAxisLabelFormatter. The error is logged and loading continues.
            TimeAxisLabelFormatter formatter = (TimeAxisLabelFormatter) this.trendChart.getCoordinates().getLabelFormatter();
            formatter.setValues(leftScale);
            formatter.setPercentages(rightScale);
        } catch (Exception ex) {
            AppLogger.debugLog.d(this.getClass().getSimpleName(), "变更分时坐标异常，原因是：" + ex);
        }

        try {
            // The VOL sub-chart's label formatter is expected to be a VolumeAdapter, and it gets
            // the maximum turnover as its label text. A missing VOL chart is skipped.
            ChartViewItem subViewItem = this.trendSubCharts.getItem("VOL");
            if (subViewItem != null) {
                ((VolumeAdapter) subViewItem.getChartViewImp().getCoordinates().getLabelFormatter()).setTurnoverText("" + this.trendData.getMaxTurnover());
            }
        } catch (Exception ex) {
            AppLogger.debugLog.d(this.getClass().getSimpleName(), "变更分时成交量坐标异常，原因是：" + ex);
        }

        // An empty or missing left scale leaves the y range unchanged. Float.parseFloat throws on
        // labels that are not numbers.
        if (leftScale != null && !leftScale.isEmpty()) {
            this.setYRange(true, leftScale.get(leftScale.size() - 1), leftScale.get(0));
        }

        // setPriceData stores the same object back into trendData and posts the drawing; onResult
        // may be null.
        this.setPriceData(this.trendData);
        this.applyVolumeData(this.trendData);
        if (onResult != null) {
            onResult.onResult(this.trendData, step, "");
        }

    }

    /**
     * Built once with the default cache type; setKlineIndexCacheManager replaces it.
     */
    private IndexCacheManager getKlineIndexManager() {
        if (this.klineIndexManager == null) {
            this.klineIndexManager = new IndexCacheManager.Builder(IndexCacheType.Companion.defaultType()).build();
        }
        return this.klineIndexManager;
    }

    private IndexCacheManager getTrendIndexManager() {
        if (this.trendIndexManager == null) {
            this.trendIndexManager = new IndexCacheManager.Builder(IndexCacheType.DEFAULT_TREND).build();
        }

        return this.trendIndexManager;
    }

    public SimpleQuotationChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, (List)null, (List)null);
    }

    public SimpleQuotationChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, (List)null, (List)null);
    }


    /**
     * Order matters. createChartsWithIndexes builds the sub-chart helpers that initCharts pads,
     * and initCharts builds the charts and the overlay that addChartViews places. addChartViews
     * adds the main container first so it is child 0, which changeChartViewHeight reads, and
     * addSubChartsToLayout appends the sub-charts after it. The custom lists take effect only when
     * both are non-null and the second is non-empty.
     */
    private void init(Context context, List<String> customIndexes, List<String> customSubIndexes) {
        // The main container on top, sub charts stacked below.
        this.setOrientation(LinearLayout.VERTICAL);
        // ViewGroups skip onDraw by default; clearing the flag lets this layout draw.
        this.setWillNotDraw(false);
        this.createChartsWithIndexes(context, customIndexes, customSubIndexes);
        this.mainViewTouchListener = new ChartTouchListener(context, "mainView");
        this.scroller = new Scroller(context);
        this.initCharts(context);
        this.addChartViews(context);
        this.addSubChartsToLayout();
        // The theme colour goes to both main charts and to the sub-charts that are active at this
        // point.
        this.setCoordinateLineColor(ChartIndicatorUtils.dimenToPx(context, com.cyvivio.app.R.attr.chart_coordinate_line_color));
        this.scrollHelper = new ChartTouchDispatcher();
    }

    /**
     * trendChart is built with 30 dp and klineChart with the title height. Both must exist before
     * createSignalHelper and createStatisticsHelper, which bind to them. The statistics close
     * button toggles the panel the same way refreshSignalRender does.
     */
    private void initCharts(Context context) {
        int titleHeight = ChartMath.dimenFloat(R.dimen.chart_index_title_height);
        int paddingEnd = ViewUtils.dpToPx(context, 3.0F);
        this.trendChart = new TrendIndexChartViewItem(context, ViewUtils.dpToPx(context, 30.0F));
        this.klineChart = new KlineChartViewItem(context, titleHeight);
        // indexInteractive is read here only and is true unless it was set before reinitialize.
        IndexInChartHandler inChartHandler = this.indexChartHandler = new IndexInChartHandler(context);
        if (!this.indexInteractive) {
            inChartHandler.showIcon = false;
        }
        // The same 3 dp end padding goes to the candle chart and the K-line sub-chart helper, so
        // their plot areas end at the same x.
        this.klineChart.setChartBounds(0, 0, paddingEnd, titleHeight);
        this.klineSubCharts.setPadding(0, 0, paddingEnd, 0);
        this.klineChart.setAssistInterfaces(new IndicatorStyleProvider());
        this.klineChart.setIndexSpecialTitleHandlerFactory(new IndexViewSelector());
        this.klineChart.setLoadingAnimation(R.drawable.loading_progress);
        this.klineChart.setIndexDataProvider(new IndexProvider());
        this.createSignalHelper();
        this.createStatisticsHelper();
        this.intervalStatisticsHelper.getRender().setCloseListener(view -> onStatisticsClick(view));
    }

    /**
     * The FrameLayout is full width (-1) and mainSkillHeight tall. Both main charts fill it (-1,
     * -1) and overlap, and visibility picks one. The overlay is wrap-content high (-2), at the
     * bottom-start with a 7 dp bottom margin and a 5 dp left margin, and is added last so it draws
     * above both charts. The trend cross line reports to mainCrossListener and the candle cross
     * line to subCrossListener.
     */
    private void addChartViews(Context context) {
        int mainHeight = this.mainSkillHeight;
        FrameLayout mainViewContainer = new FrameLayout(context);
        LinearLayout.LayoutParams mainViewParams = new LinearLayout.LayoutParams(-1, mainHeight);
        mainViewContainer.setLayoutParams(mainViewParams);
        int crossLineColor = ChartIndicatorUtils.dimenToPx(this.getContext(), com.cyvivio.app.R.attr.chart_cross_line_color);
        this.trendChart.getCrossLine().setCrossLineListener(this.mainCrossListener);
        this.trendChart.getCrossLine().setLineColor(crossLineColor);
        this.trendChart.getCrossLine().setDotColor(crossLineColor);
        this.klineChart.getCrossLine().setCrossLineListener(this.subCrossListener);
        this.klineChart.getCrossLine().setLineColor(crossLineColor);
        this.klineChart.getCrossLine().setDotColor(crossLineColor);
        // resetIndexes removes this view from its previous parent before calling here again,
        // because a child can only have one parent.
        View coverView = this.indexChartHandler.getView();
        mainViewContainer.addView(this.trendChart, new FrameLayout.LayoutParams(-1, -1));
        mainViewContainer.addView(this.klineChart, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams coverViewParams = new FrameLayout.LayoutParams(-1, -2);
        coverViewParams.gravity = Gravity.START | Gravity.BOTTOM;
        coverViewParams.bottomMargin = ViewUtils.dpToPx(context, 7.0F);
        coverViewParams.leftMargin = ViewUtils.dpToPx(context, 5.0F);
        mainViewContainer.addView(coverView, coverViewParams);
        this.addView(mainViewContainer);
        this.showIndexCover();
    }

    private void createStatisticsHelper() {
        this.intervalStatisticsHelper = new IntervalStatisticsHelper(this.getContext(), this.klineChart);
    }

    /**
     * A sub-chart missing from the K-line helper is skipped. chartViewType picks the layer set: -1
     * for VOL and other indicators, 2 for MACD, 3 for KDJ and 4 for RSI. The counts come from
     * calculateDefaultCounts for the given type, and reload shows loading first.
     */
    private void updateSubChartItem(ChartPanelType chartType, boolean reload, String subChartType, int chartViewType) {
        Pair<Integer, Integer> defaultCounts = this.calculateDefaultCounts(chartType);
        SubChartViewItem subChartViewItem = klineSubCharts.getItem(subChartType);
        if (subChartViewItem != null) {
            if (reload) {
                subChartViewItem.showLoading();
            }
            subChartViewItem.showLayersForType(chartViewType);
            subChartViewItem.setDefaultShowPointNumbers(defaultCounts.first);
            subChartViewItem.setShowPointNumber(defaultCounts.second);
            subChartViewItem.postInvalidate();
        }
    }

    /**
     * The big and SMALL variants of each indicator drive the same sub-chart. Other types use their
     * indicator name, which updateSubChartTypes sets on the OTHERS types before calling here.
     */
    private void updateSubChart(ChartPanelType chartType, boolean reload) {
        switch (chartType) {
            case VOL_SMALL:
            case VOL:
                updateSubChartItem(chartType, reload, "VOL", -1);
                break;
            case KDJ_SMALL:
            case KDJ:
                updateSubChartItem(chartType, reload, "KDJ", 3);
                break;
            case MACD_SMALL:
            case MACD:
                updateSubChartItem(chartType, reload, "MACD", 2);
                break;
            case RSI_SMALL:
            case RSI:
                updateSubChartItem(chartType, reload, "RSI", 4);
                break;
            default:
                updateSubChartItem(chartType, reload, chartType.getIndicatorName(), -1);
                break;
        }
    }

    /**
     * Signals are switched off, layers released, the signal helper re-initialised, and the
     * statistics panel hidden with its callback told, all before counts for the new type are
     * applied. Only the daily K-line types turn the signal back on, and types outside the listed
     * families change no counts.
     */
    private void applyChartType(ChartPanelType chartType) {
        BSTSignal bstSignal = signalHelper.getSignal(false);
        if (bstSignal != null) {
            bstSignal.setActive(false);
        }
        signalHelper.setRendersVisible(false);
        resetPriceAndCandleElements();
        createSignalHelper();
        intervalStatisticsHelper.hide();
        ResultCallback<IntervalStatisticsResult> callback = intervalStatisticsHelper.getResultCallback();
        if (callback != null) {
            callback.onVisibleChanged(false);
        }
        switch (chartType) {
            case US_ONE_DAY:
            case HK_ONE_DAY:
            case ONE_DAY:
                applyOneDayPointNumbers(chartType);
                break;
            case US_FIVE_DAY:
            case HK_FIVE_DAY:
            case FIVE_DAY:
                applyFiveDayPointNumbers(chartType);
                break;
            case K_DAY_BIG:
            case K_DAY_SMALL:
                applySignalKline(chartType);
                break;
            case K_WEEK_BIG:
            case K_WEEK_SMALL:
                applyWeekKline(chartType);
                break;
            case K_MONTH_BIG:
            case K_MONTH_SMALL:
                applyMonthKline(chartType);
                break;
            case K_MINUTES_BIG:
            case K_MINUTES_SMALL:
                applyKlineCounts(chartType);
                break;
            default:
                break;
        }
    }

    /**
     * The trend chart shows every point of the type with no zoom: the default count, the shown
     * count and the cross-line maximum all equal the type's size, and each trend sub-chart draws
     * from that index.
     */
    private void applyOneDayPointNumbers(ChartPanelType chartType) {
        int maxPoints = chartType.getSize();
        this.trendChart.setDefaultShowPointNumbers(maxPoints);
        this.trendChart.setShowPointNumbers(maxPoints);
        this.trendChart.getCrossLine().setMaxValue(maxPoints);
        this.trendChart.getCrossLine().onLayoutChanged(maxPoints);
        List<SubChartViewItem> items = trendSubCharts.getActiveItems();
        Iterator it = items.iterator();
        while(it.hasNext()){
            SubChartViewItem item = (SubChartViewItem) it.next();
            item.setDefaultShowPointNumbers(maxPoints);
            item.setDrawPointIndex(maxPoints);
            item.postInvalidate();
        }
        this.trendChart.postInvalidate();
    }

    /**
     * Same steps as the one-day case; only the size returned by the chart type differs.
     */
    private void applyFiveDayPointNumbers(ChartPanelType chartType) {
        int maxPoints = chartType.getSize();
        this.trendChart.setDefaultShowPointNumbers(maxPoints);
        this.trendChart.setShowPointNumbers(maxPoints);
        this.trendChart.getCrossLine().setMaxValue(maxPoints);
        this.trendChart.getCrossLine().onLayoutChanged(maxPoints);
        List<SubChartViewItem> items = trendSubCharts.getActiveItems();
        Iterator it = items.iterator();
        while(it.hasNext()){
            SubChartViewItem item = (SubChartViewItem) it.next();
            item.setDefaultShowPointNumbers(maxPoints);
            item.setDrawPointIndex(maxPoints);
            item.postInvalidate();
        }
        this.trendChart.postInvalidate();
    }

    /**
     * The first call builds the manager bound to klineChart and trendChart. Later calls keep that
     * instance and only re-run its init.
     */
    private void createSignalHelper() {
        ChartSignalManager localChartSignalManager = this.signalHelper;
        if (localChartSignalManager == null) {
            this.signalHelper = new ChartSignalManager(this.getContext(), this.klineChart, this.trendChart);
        } else {
            localChartSignalManager.init(this.getContext());
        }

    }


    /**
     * marketId is read from settings with -1 as the default each time, replacing any value set by
     * setMarketIdAndCode, while stockCode keeps its current value. Both helpers share one title
     * handler factory and one palette. The K-line helper uses the unqualified IndexProvider, and
     * the trend panel uses the one from the helper package.
     */
    private void createChartsWithIndexes(Context context, List<String> customIndexes, List<String> customSubIndexes) {
        marketId = ChartSettings.getInt(getContext(), "", "stock_detail_market_id", -1);
        IndexViewSelector viewSelector = new IndexViewSelector();
        IndicatorStyleProvider paletteSelector = new IndicatorStyleProvider();
        IndexProvider indexProvider = new IndexProvider();

        // The custom layout is used only when both lists are given and the sub list is non-empty.
        // Otherwise the helper starts from its default constructor with the K-line index manager.
        if (customIndexes != null && customSubIndexes != null && !customSubIndexes.isEmpty()) {
            this.klineSubCharts = new SubChartViewHelper(context, 1, true,this.getKlineIndexManager());
            this.klineSubCharts.setIndexTitle(marketId,stockCode);
            this.klineSubCharts.replaceIndexes(customIndexes, customSubIndexes);
        } else {
            this.klineSubCharts = new SubChartViewHelper(context, this.getKlineIndexManager());
            this.klineSubCharts.setIndexTitle(marketId,stockCode);
        }

        this.klineSubCharts.setTitleHandlerFactory(viewSelector);
        this.klineSubCharts.setContainerFactory(new ChartViewFactory());
        this.klineSubCharts.setAssistInterfaces(paletteSelector);
        this.klineSubCharts.setIndexDataProvider(indexProvider);
        this.trendSubCharts = new TrendSubChartPanel(context, 1, true,this.getTrendIndexManager());
        this.trendSubCharts.setIndexTitle(marketId,stockCode);
        this.trendSubCharts.setTitleHandlerFactory(viewSelector);
        this.trendSubCharts.setAssistInterfaces(paletteSelector);
        this.trendSubCharts.setIndexDataProvider(new com.cyvivio.app.main.market.chart.helper.IndexProvider());
    }

    /**
     * Trend sub-charts are re-added by name through addTrendSubIndex. K-line sub-charts are
     * configured without a cross-line listener and detached from any previous parent, since
     * addView throws for a child that already has one. They are then appended below the main
     * container.
     */
    private void addSubChartsToLayout() {
        List<String> subChartNames = this.trendSubCharts.getActiveNames();
        for (String name : subChartNames) {
            this.addTrendSubIndex(name);
        }

        List<SubChartViewItem> subCharts = this.klineSubCharts.getActiveItems();
        if (!subCharts.isEmpty()) {
            for (SubChartViewItem item : subCharts) {
                this.configureSubChart(item, null);
                if (item.getParent() != null) {
                    ((ViewGroup)item.getParent()).removeView(item);
                }
                this.addView(item);
            }
        }

    }

    /**
     * Each active trend sub-chart is detached and given mainCrossListener, its own touch listener
     * tagged with its index type, and the trend chart's end padding so its plot lines up with the
     * price chart. It is then appended.
     */
    private void addTrendSubCharts() {
        int padding = trendChart.getChartViewPaddingEnd();
        List<SubChartViewItem> subCharts = trendSubCharts.getActiveItems();
        Iterator it = subCharts.iterator();
        while (it.hasNext()) {
            SubChartViewItem subItem = (SubChartViewItem) it.next();
            if (subItem.getParent() != null) {
                ((ViewGroup)subItem.getParent()).removeView(subItem);
            }
            configureSubChart(subItem, mainCrossListener);
            subItem.getChartViewImp().setOnTouchListener(createTouchListener(getContext(), subItem.getIndexType()));
            subItem.setChartBounds(0,0,padding,0);
            addView(subItem);
        }
    }

    /**
     * True only in K-line mode with the candle layer's scroll locked; ACTION_UP and ACTION_CANCEL
     * then skip fling handling.
     */
    private boolean isKlineMain() {
        return getMainChartView() instanceof KlineChartViewItem && ((KlineChartViewItem) getMainChartView()).getCandleLine().isScrollLocked();
    }

    /**
     * show is true for a locked index, because prepareIndexItem passes !isUnlocked. The cover view
     * changes only when its state differs, and for the candle chart the index overlay follows it.
     */
    private void setCoverVisible(boolean show, ChartViewItem item) {
        if (show) {
            if (item.getCoverView().getVisibility() == View.GONE) {
                item.getCoverView().setVisibility(View.VISIBLE);
            }
            if(item instanceof KlineChartViewItem){
                showIndexCover();
            }
        } else {
            if (item.getCoverView().getVisibility() == View.VISIBLE) {
                item.getCoverView().setVisibility(View.GONE);
            }
            if(item instanceof KlineChartViewItem){
                hideIndexCover();
            }
        }
    }

    /**
     * Used only for the daily K-line types, so these are the only types with signals active.
     */
    private void applySignalKline(ChartPanelType chartType) {
        BSTSignal bstSignal = signalHelper.getSignal(false);
        if (bstSignal != null) {
            bstSignal.setActive(true);
        }

        signalHelper.setRendersVisible(true);
        applyKlineCounts(chartType);
    }

    private void applyMonthKline(ChartPanelType chartType) {
        applyKlineCounts(chartType);
    }

    private void applyWeekKline(ChartPanelType chartType) {
        applyKlineCounts(chartType);
    }

    /**
     * The candle layer gets the merged maximum, a layout for the visible count and offset 0. The
     * chart and every K-line sub-chart draw from the maximum index: with 300 and 80 from
     * calculateDefaultCounts, the draw index is 300 and 80 candles are laid out.
     */
    private void applyKlineCounts(ChartPanelType chartType) {
        ZoomableLayer candleChartLayer = klineChart.getCandleLine();
        Pair<Integer, Integer> counts = calculateDefaultCounts(chartType);
        int maxCandles = counts.first;
        int visibleCandles = counts.second;
        candleChartLayer.setMaxValue(maxCandles);
        candleChartLayer.onLayoutChanged(visibleCandles);
        candleChartLayer.setOffsetValue(0);
        klineChart.setDefaultShowPointNumbers(maxCandles);
        klineChart.setShowPointNumbers(visibleCandles);
        klineChart.setDrawPointIndex(maxCandles);
        klineChart.postInvalidate();
        List<SubChartViewItem> subCharts = klineSubCharts.getActiveItems();
        Iterator it = subCharts.iterator();
        while (it.hasNext()) {
            SubChartViewItem subChart = (SubChartViewItem) it.next();
            subChart.setDefaultShowPointNumbers(maxCandles);
            subChart.setShowPointNumber(visibleCandles);
            subChart.setDrawPointIndex(maxCandles);
            subChart.postInvalidate();
        }
        AppLogger.debugLog.d("SimpleQuotationChartView " , "kline(" + chartType + ") 被调用了");
    }

    /**
     * K-line sub-charts pass null here and trend sub-charts pass mainCrossListener. Every
     * sub-chart shows a horizontal line and dot, uses the theme colours, and gets 2 horizontal and
     * 5 vertical grid lines.
     */
    private void configureSubChart(SubChartViewItem subChartView, CrossLineLayer.CrossLineListener crossLineListener) {
        subChartView.getCrossLine().setCrossLineListener(crossLineListener);
        subChartView.getCrossLine().setShowHorizontalLine(true);
        subChartView.getCrossLine().setShowDot(true);
        int crossLineColor = ChartIndicatorUtils.dimenToPx(this.getContext(), com.cyvivio.app.R.attr.chart_cross_line_color);
        subChartView.getCrossLine().setDotColor(crossLineColor);
        subChartView.getCrossLine().setLineColor(crossLineColor);
        int chartViewLineColor = ChartIndicatorUtils.dimenToPx(this.getContext(), com.cyvivio.app.R.attr.chart_coordinate_line_color);
        subChartView.getCoordinates().setVerticalLineColor(chartViewLineColor);
        subChartView.getCoordinates().setHorizontalLineColor(chartViewLineColor);
        subChartView.getCoordinates().setHorizontalLineCount(2);
        subChartView.getCoordinates().setVerticalLineCount(5);
    }

    /**
     * Fling callback from computeScroll. It re-applies the candle chart's draw index, then posts
     * invalidate for the next frame.
     */
    private Unit invalidateKlineDraw() {
        this.setKlineChartViewDrawIndex(this.klineChart.getDrawPointIndex());
        this.post(this::invalidate);
        return null;
    }

    /**
     * Close-button handler of the statistics render. It toggles the panel with the
     * selected-master-stock signal render and the current chart type.
     */
    private void onStatisticsClick(View view) {
        this.intervalStatisticsHelper.toggle(this.signalHelper.findRender(SelectedMasterStockSignalRender.class), this.globalChartType);
    }

    public void hideIndexCover() {
        IndexInChartHandler inChartHandler = this.indexChartHandler;
        if (inChartHandler != null) {
            inChartHandler.hide();
        }
    }

    /**
     * trendMode is cleared first, so getMainChartView returns klineChart for the later steps.
     * Trend charts are hidden and K-line charts shown with loading. The height is then resized for
     * the K-line sub-charts, permissions are re-checked, and scrollHelper is pointed at the K-line
     * set.
     */
    public void switchToKline() {
        this.trendMode = false;
        this.trendChart.setVisibility(View.GONE);

        List<SubChartViewItem> subCharts = trendSubCharts.getActiveItems();

        for(SubChartViewItem item : subCharts){
            item.showLoading();
            item.setVisibility(View.GONE);
        }

        this.klineChart.setVisibility(View.VISIBLE);
        this.klineChart.showLoading();
        subCharts = klineSubCharts.getActiveItems();
        Iterator it = subCharts.iterator();
        while (it.hasNext()) {
            SubChartViewItem subChartViewItem = (SubChartViewItem) it.next();
            subChartViewItem.showLoading();
            subChartViewItem.setVisibility(View.VISIBLE);
        }

        if (ErrorCodeMapper.enabled) {
            AppLogger.debugLog.d(this.getClass().getSimpleName(), "初始化K线加载中");
        }

        this.refreshHeight(false);
        this.loadIndexDisplay();
        if (this.scrollHelper != null && this.klineChart != null && this.klineSubCharts != null) {
            this.scrollHelper.setViews(this.klineChart, this.klineSubCharts);
        }

    }

    public void setIndexHandlerEnabled(boolean enabled) {
        IndexInChartHandler inChartHandler = this.indexChartHandler;
        if (inChartHandler != null) {
            inChartHandler.setIconVisible(enabled);
        }

    }

    /**
     * isMain true only marks the names available on the main chart. false adds a sub-chart view
     * for each name, without scrolling.
     */
    public void addIndexes(List<String> availableIndexes, boolean isMain) {
        Iterator it = availableIndexes.iterator();

        while(it.hasNext()) {
            String index = (String)it.next();
            if (isMain) {
                this.klineSubCharts.addAvailable(index, false);
            } else {
                this.addSubIndex(index, false);
            }
        }

    }

    /**
     * Only calls showLoading2 on the candle chart; no zoom values are changed here.
     */
    public void resetKlineZoom() {
        this.klineChart.showLoading2();
    }

    /**
     * Returns false when the helper refuses the index, and then no view is added. An accepted
     * index gets a configured sub-chart appended below the others, followed by a height refresh.
     */
    public boolean addSubIndex(String index, boolean scroll) {
        if (this.klineSubCharts.addIndex(index, scroll)) {
            SubChartViewItem subChartViewItem = this.klineSubCharts.getItem(index);
            this.configureSubChart(subChartViewItem, null);
            this.addView(subChartViewItem);
            this.refreshHeight(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirror of switchToKline: trendMode is set first, the trend set is shown with loading and the
     * K-line set hidden. The height is then refreshed for the trend sub-charts and scrollHelper is
     * pointed at the trend set. Permissions are not re-checked here.
     */
    public void switchToTrend() {
        this.trendMode = true;
        this.trendChart.setVisibility(View.VISIBLE);
        this.trendChart.showLoading();
        this.klineChart.setVisibility(View.GONE);

        List<SubChartViewItem> subCharts = trendSubCharts.getActiveItems();

        for(SubChartViewItem item : subCharts){
            item.setVisibility(View.VISIBLE);
            item.showLoading();
        }

        subCharts = klineSubCharts.getActiveItems();

        for(SubChartViewItem item : subCharts){
            item.showLoading();
            item.setVisibility(View.GONE);
        }

        if(ErrorCodeMapper.enabled) {
            AppLogger.debugLog.d(this.getClass().getSimpleName(), "初始化分时加载中");
        }

        this.refreshHeight(true);

        if(scrollHelper != null && trendChart != null && trendSubCharts != null){
            this.scrollHelper.setViews(this.trendChart, this.trendSubCharts);
        }
    }

    /**
     * Routes by isMainChart to addTrendMainIndex or addTrendSubIndex.
     */
    public void addOrRemoveIndex(String indexType, boolean isMainChart) {
        if (isMainChart) {
            this.addTrendMainIndex(indexType);
        } else {
            this.addTrendSubIndex(indexType);
        }
    }

    /**
     * A non-empty list replaces the trend sub-charts on the next loop pass. A null or empty list
     * reloads them from the trend index manager.
     */
    public void loadSubIndexes(List<String> customSubIndexes) {
        if (customSubIndexes != null && !customSubIndexes.isEmpty()) {
            post(() -> addSubIndexes(customSubIndexes));
        } else {
            reloadTrendIndexes();
        }

    }

    public void addTrendMainIndex(String indexType) {
        this.trendChart.addCurve(indexType);
    }

    /**
     * Acts only on a real-time data set with a non-null symbol. Each step reported by pushSymbol
     * reruns applyTrendData and then calls price.
     */
    public void requestPriceData(Symbol symbol, ResultCallback2<TrendChartData> price) {
        if (symbol != null && this.trendData != null && this.trendData.isRealTime()) {
            this.trendData.pushSymbol(this.getContext(), symbol, (step, keyword) -> {
                this.handleSymbolData(price, step, keyword);
            });
        }

    }

    /**
     * clearAndReload reports whether the trend set changed, and the views are rebuilt only then.
     */
    public void addTrendSubIndex(String indexType) {
        boolean changed = this.trendSubCharts.clearAndReload(indexType);
        if (changed) {
            this.addTrendSubCharts();
        }

    }

    /**
     * For each active K-line index the lookup order is its own entry, then "OTHERS", then the
     * default for the orientation. For the OTHERS types the shared enum constant gets the index
     * name, so updateSubChart finds that sub-chart. The name stays on the constant until it is set
     * again.
     */
    public void updateSubChartTypes(HashMap<String, ChartPanelType> typeMap) {
        for (String indexType : this.klineSubCharts.getActiveNames()) {
            ChartPanelType chartType = typeMap.get(indexType);
            if (chartType == null) {
                chartType = typeMap.get("OTHERS");
                if (chartType == null) {
                    chartType = ChartIndicatorUtils.indicatorFromType(this.landscape ? 1 : 0);
                }
            }

            if (chartType == ChartPanelType.OTHERS || chartType == ChartPanelType.OTHERS_SMALL) {
                chartType.setIndicatorName(indexType);
            }

            if (ErrorCodeMapper.enabled) {
                AppLogger.debugLog.d("SimpleQuotationChartView ", "updateSubChartType() indexType=" + indexType + ", chartType=" + chartType);
            }

            this.updateSubChart(chartType, false);
        }
    }

    /**
     * The visible limit is the one-day size for real-time data and the five-day size otherwise.
     * View setup is posted to the UI thread, while the cross-line labels are built now from each
     * point's value. Without a VOL chart, no view work is done.
     */
    public void applyVolumeData(TrendChartData trendData) {
        List<SymbolSeries.SymbolItem> volumePoints = trendData.buildChartPoints();
        SubChartViewItem volumeChart = trendSubCharts.getItem("VOL");
        int visibleLimit = (trendData.isRealTime() ? ChartPanelType.ONE_DAY : ChartPanelType.FIVE_DAY).getSize();

        if (volumeChart != null) {
            post(() -> {
                try {
                    volumeChart.setDefaultShowPointNumbers(visibleLimit);
                    volumeChart.setShowPointNumber(visibleLimit);
                    volumeChart.setDrawPointIndex(visibleLimit);
                    volumeChart.showChart();
                    volumeChart.showLayersForType(0);
                    volumeChart.setTrendTurnoverData(volumePoints);
                    volumeChart.getChartViewImp().setCoordinateDataList(volumePoints);
                    volumeChart.postInvalidate();
                } catch (Exception e) {
                    AppLogger.errorLog.d("SimpleQuotationChartView ", e);
                }
            });
            List<String> volumeLabels = new ArrayList<>();
            for (int index = 0; index < volumePoints.size(); index++) {
                volumeLabels.add(String.valueOf(volumePoints.get(index).getValue()));
            }
            volumeChart.getCrossLine().setLabels(volumeLabels);
            // The y range runs from 0 to the maximum turnover read from the trendData field.
            setYRangeForItem("VOL", "" + this.trendData.getMaxTurnover(), "0", true);
        }
    }

    /**
     * Delegates to the candle chart; setKlineData uses element 0 as the candle offset.
     */
    public int[] getDrawIndexAndCount(int point, boolean isTrend, int maxCount) {
        return this.klineChart.computeVisibleIndexRange(point, isTrend, maxCount);
    }

    /**
     * Stores systemMode as the main chart weight; getSystemMode reads it back.
     */
    public void setStyle(int systemMode) {
        IndexCacheUtils.saveMainChartWeight(getContext(), systemMode);
    }

    public int[] getDrawIndexAndScreenCount(boolean isTrend) {
        return isTrend ? trendChart.getDrawTrendIndexAndScreenCount() : klineChart.getDrawCandleIndexAndScreenCount();
    }

    /**
     * Applies the base mode to the candle chart and every K-line sub-chart; zoomOut does the same
     * with the alternate mode.
     */
    public void zoomIn() {
        this.klineChart.applyBaseMode();
        this.klineChart.postInvalidate();
        List<SubChartViewItem> subCharts = this.klineSubCharts.getActiveItems();
        Iterator it = subCharts.iterator();
        while (it.hasNext()) {
            SubChartViewItem subChart = (SubChartViewItem) it.next();
            subChart.applyBaseMode();
            subChart.postInvalidate();
        }
    }

    public void zoomOut() {
        this.klineChart.applyAltMode();
        this.klineChart.postInvalidate();

        List<SubChartViewItem> subCharts = klineSubCharts.getActiveItems();

        for(SubChartViewItem item : subCharts){
            item.applyAltMode();
            item.postInvalidate();
        }

    }

    /**
     * Turns off the candle layer's load-more state; setKlineData calls it before new candles are
     * set.
     */
    public void setCandleLineFixed() {
        this.klineChart.getCandleLine().setLoadingMore(false);
    }

    /**
     * Child 0 must be the main container. In trend mode the sub-charts get the stored sub height,
     * and in K-line mode the computed one, which is 0 unless specIndex is 0 or 1. The listener
     * gets main + sub for specIndex 0 and 1 and the computed main height for 2 and 3: with main
     * 600 and sub 300, specIndex 1 reports 900, 2 reports 600 and 3 reports 900. Exceptions, such
     * as a missing child 0, are logged.
     */
    public void changeChartViewHeight(int totalHeight, int specIndex) {
        try {
            Pair<Integer, Integer> heights = this.calculateHeights(totalHeight, specIndex);
            int mainHeight = heights.first;
            int subHeight = heights.second;
            View mainView = getChildAt(0);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mainView.getLayoutParams();
            params.height = mainHeight;

            mainView.setLayoutParams(params);
            mainView.postInvalidate();

            if (this.trendMode) {
                this.trendSubCharts.setItemHeight(this.subSkillHeight);
            } else {
                this.klineSubCharts.setItemHeight(subHeight);
            }

            if(ErrorCodeMapper.enabled) {
                AppLogger.debugLog.i("测试横屏模式：mainHeight=" + mainHeight + ",subHeight=" + subHeight);
            }

            MinimumHeightListener listener = this.minHeightListener;
            if (listener != null) {
                if (specIndex != 2 && specIndex != 3) {
                    mainHeight = this.subSkillHeight + this.mainSkillHeight;
                }

                listener.onMinimumHeightChanged(mainHeight);
            }
        } catch (Exception ex) {
            AppLogger.errorLog.error("SimpleQuotationChartView ", "changeChartViewHeight", ex);
        }

    }

    /**
     * With a configured visible count of 120, a current count of 150 drops to 120 while 80 stays
     * as it is. The default count becomes 120 either way, and nothing happens without a candle
     * layer.
     */
    public void clampPointNumbers() {
        ZoomableLayer candleChartLayer = this.klineChart.getCandleLine();
        if (candleChartLayer != null) {
            int currentPointNumbers = candleChartLayer.getCurrentValue();
            int appLimit = ChartConfig.INSTANCE.getVisibleCount();
            if (currentPointNumbers > appLimit) {
                this.setShowPointNumbers(appLimit);
            }

            this.setDefaultShowPointNumbers(appLimit);
        }
    }

    /**
     * Calls zoomKline with -20 over 5; scrollKlineRight uses +20.
     */
    public void scrollKlineLeft() {
        this.zoomKline(-20.0F, 5);
    }

    public void scrollKlineRight() {
        this.zoomKline(20.0F, 5);
    }

    public boolean hasSubIndex(String indexType) {
        return klineSubCharts.containsIndex(indexType);
    }

    /**
     * Same toggle as the statistics close button.
     */
    public void refreshSignalRender() {
        this.intervalStatisticsHelper.toggle(this.signalHelper.findRender(SelectedMasterStockSignalRender.class), this.globalChartType);
    }

    /**
     * Afterwards handler, signalHelper, scrollHelper and intervalStatisticsHelper are null. Touch
     * handling, computeScroll and applyChartType use them, so the view must not be touched,
     * scrolled or given a new chart type after this. Chart items and sub-chart helpers stay in
     * place, and only their cross lines are released.
     */
    public void releaseResources() {
       if (handler != null){
           handler.removeCallbacksAndMessages(null);
           handler = null;
       }

       if(signalHelper != null){
           signalHelper.release();
           signalHelper = null;
       }

       if(scrollHelper != null){
           scrollHelper.shutdownExecutor();
           scrollHelper = null;
       }

       if(intervalStatisticsHelper != null){
           intervalStatisticsHelper.release();
           intervalStatisticsHelper = null;
       }

       minHeightListener = null;
       mainViewTouchListener = null;
       subViewClickListener = null;
       mainViewClickListener = null;
       receivedDataListener = null;

       klineChart.getCrossLine().release2();
       trendChart.getCrossLine().release2();

       List<SubChartViewItem> activeItems = klineSubCharts.getActiveItems();

       for(SubChartViewItem item : activeItems){
           item.getCrossLine().release2();
       }

       activeItems = trendSubCharts.getActiveItems();

       for(SubChartViewItem item : activeItems){
           item.getCrossLine().release2();
       }
    }

    /**
     * Only hides the candle chart's loading state.
     */
    public void clearKlineCache() {
        klineChart.hideLoading();
    }

    /**
     * Redraws every active sub-chart of both modes, including hidden ones.
     */
    public void postInvalidateSubCharts() {
        List<SubChartViewItem> indexChartList = klineSubCharts.getActiveItems();

        for(SubChartViewItem item : indexChartList){
            item.postInvalidate();
        }

        List<SubChartViewItem> trendChartList = trendSubCharts.getActiveItems();

        for(SubChartViewItem item : trendChartList){
            item.postInvalidate();
        }
    }

    public int getSystemMode() {
        return IndexCacheUtils.getMainChartWeight(getContext());
    }

    /**
     * Posted, so the rebuild runs on the UI thread after the current pass.
     */
    public void reloadTrendIndexes() {
        this.post(() -> {
            this.reloadIndexes();
        });
    }

    /**
     * Maps "1" to the weight_forward string, "2" to weight_backward and "0" to weight_none. Period
     * 2 gives the weight_backward text, and any other value gives "".
     */
    public String getPeriodLabel(int period) {
        Resources resources = this.getResources();
        return mapValue(new String[]{resources.getString(R.string.weight_forward), resources.getString(R.string.weight_backward),
                resources.getString(R.string.weight_none)}, new String[]{"1", "2", "0"}, "" + period);
    }

    /**
     * Parallel-array lookup: returns the label at the position of the first equal key, or "" when
     * no key matches or labels is shorter than keys.
     */
    private String mapValue(String[] labels, String[] keys, String key) {
        int index = 0;

        for (String s : keys) {
            if (s.equals(key) && index < labels.length) {
                return labels[index];
            }
            index++;
        }
        return "";
    }

    /**
     * Height is refreshed only when removeIndex reports a removal.
     */
    public void removeKlineIndexCache(String indexName) {
        if(ErrorCodeMapper.enabled){
            AppLogger.debugLog.e("IndexCacheUtils","Simple.remove(" + indexName + ")");
        }

        if (klineSubCharts.removeIndex(indexName)) {
            refreshHeight(false);
        }

    }

    /**
     * A locked index shows its cover. Callers such as updateSubIndexData stop when this returns
     * false.
     */
    public boolean prepareIndexItem(String indexName, ChartViewItem chartViewItem) {
        boolean isUnlocked = SkillPrefs.isPermitted(this.getContext(), indexName);
        setCoverVisible(!isUnlocked, chartViewItem);
        return isUnlocked;
    }

    /**
     * Same as removeKlineIndexCache but goes through removeActive, which also receives
     * isMainChart.
     */
    public void removeIndexCache(String indexName, boolean isMainChart) {
        if(ErrorCodeMapper.enabled) {
            AppLogger.debugLog.e("IndexCacheUtils", "SimpleQuotationChartView.remove(" + indexName + ", " + isMainChart + ") this=" + this);
        }

        if (klineSubCharts.removeActive(indexName, isMainChart)) {
            refreshHeight(false);
        }

    }

    /**
     * Called by the framework while drawing. computeFling starts the scroller and posts a redraw,
     * and scrollHelper reads the scroller with flingVelocity and uses invalidateKlineDraw as its
     * callback.
     */
    @Override
    public void computeScroll() {
        scrollHelper.handleFling(scroller, flingVelocity, landscape,()->{
            return invalidateKlineDraw();
        });
    }

    /**
     * Checks permission for every known K-line index name and passes the result to
     * applyIntervalStatistics.
     */
    public void loadIndexDisplay() {
        SkillPrefs.checkPermissions(this.getContext(), this.klineSubCharts.getAllNamesSnapshot(), (result) -> {
            return this.applyIntervalStatistics(result);
        });
    }

    /**
     * Clears every child and rebuilds. The K-line index lists are replaced, both main charts and
     * the overlay are detached from the old container, and then a new main container and the
     * sub-charts are added.
     */
    public void resetIndexes(List<String> availableKlineIndexes, List<String> availableTrendSubIndexes) {
        this.removeAllViews();
        this.klineSubCharts.removeAllItems();
        this.klineSubCharts.replaceIndexes(availableKlineIndexes, availableTrendSubIndexes);
        ViewUtils.removeFromParent(this.trendChart);
        ViewUtils.removeFromParent(this.klineChart);
        ViewUtils.removeFromParent(this.indexChartHandler.getView());
        this.addChartViews(this.getContext());
        this.addSubChartsToLayout();
    }

    //双指操作时由本视图处理触摸事件
    private boolean twoFingerActive = false;

    /**
     * Each gesture starts with the flag cleared. Once onInterceptTouchEvent has seen two pointers,
     * the intercepted event is also fed to this view's onTouchEvent, later events reach it through
     * the normal dispatch, and all are reported as consumed, so pinch handling keeps receiving
     * events even if children claimed the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            twoFingerActive = false;
        }
        boolean alreadyIntercepted = twoFingerActive;
        boolean result = super.dispatchTouchEvent(ev);
        if (twoFingerActive) {
            if (!alreadyIntercepted) {
                onTouchEvent(ev);
            }
            return true;
        }
        return result;
    }

    /**
     * Hides the main cross line and the K-line sub-chart lines. Both listeners' onHide then act on
     * the current mode: trend sub-chart lines are hidden, or K-line titles move to the last
     * visible candle.
     */
    public void hideCrossLines() {
        ChartViewItem mainChart = getMainChartView();
        mainChart.getCrossLine().setVisible2(false);
        mainChart.postInvalidate();
        this.resetSubCrossLines();
        this.mainCrossListener.onHide();
        this.subCrossListener.onHide();
    }

    /**
     * Clears the K-line sub-chart items and the candle chart's skills; trend charts are left as
     * they are.
     */
    public void resetTrend() {
        this.klineSubCharts.removeAllItems();
        this.klineChart.clearSkills();
    }

    public void showIndexCover() {
        IndexInChartHandler inChartHandler = this.indexChartHandler;
        if (inChartHandler != null) {
            inChartHandler.show();
        }
    }

    /**
     * From the K-line manager, the sub-skill keys become sub-chart views first, and then the
     * main-skill keys are marked available on the main chart. From the trend manager, the main
     * keys become curves and the sub keys sub-charts.
     */
    public void reloadAllIndexes() {
        this.klineSubCharts.removeAllItems();
        List<String> defaultSubIndexes = this.getKlineIndexManager().getMainSkillKeys(this.getContext());
        List<String> availableKlineIndexes = this.getKlineIndexManager().getSubSkillKeys(this.getContext());
        this.addIndexes(availableKlineIndexes, false);
        this.addIndexes(defaultSubIndexes, true);
        List<String> defaultTrendIndexes = this.getTrendIndexManager().getMainSkillKeys(this.getContext());
        List<String> availableTrendIndexes = this.getTrendIndexManager().getSubSkillKeys(this.getContext());
        Iterator it = defaultTrendIndexes.iterator();

        String indexType;
        while(it.hasNext()) {
            indexType = (String)it.next();
            this.addTrendMainIndex(indexType);
        }

        it = availableTrendIndexes.iterator();

        while(it.hasNext()) {
            indexType = (String)it.next();
            this.addTrendSubIndex(indexType);
        }

    }

    /**
     * Applies to K-line sub-charts only: each cross line is moved to the down point and hidden.
     */
    public void resetSubCrossLines() {
        List<SubChartViewItem> subCharts = this.klineSubCharts.getActiveItems();
        Iterator it = subCharts.iterator();

        while(it.hasNext()) {
            SubChartViewItem subChart = (SubChartViewItem)it.next();
            subChart.getCrossLine().setTouchPoint(this.downX, this.downY);
            subChart.getCrossLine().setVisible2(false);
            subChart.postInvalidate();
        }

    }

    /**
     * Marks the index unavailable on the main chart, re-checks permissions and drops the index's
     * data from the candle chart.
     */
    public void updateIndexVisibility(String indexType, boolean isVisible) {
        this.klineSubCharts.removeAvailable(indexType, isVisible);
        this.loadIndexDisplay();
        this.klineChart.removeSkillData(indexType);
    }

    /**
     * The counterpart of updateIndexVisibility: the main-chart name is marked available again and
     * the display re-checked; its data comes with the next indicator calculation.
     */
    public void addMainSkill(String indexType, boolean isSaved) {
        this.klineSubCharts.addAvailable(indexType, isSaved);
        this.loadIndexDisplay();
    }

    public int getChartViewPaddingEnd() {
        return klineChart.getChartViewPaddingEnd();
    }

    public int[] getDrawCandleIndexAndScreenCount() {
        return klineChart.getDrawCandleIndexAndScreenCount();
    }

    public int[] getDrawTrendIndexAndScreenCount() {
        return trendChart.getDrawTrendIndexAndScreenCount();
    }

    public ChartPanelType getGlobalChartType() {
        return this.globalChartType;
    }

    public IntervalStatisticsHelper getIntervalStatisticsHelper() {
        return this.intervalStatisticsHelper;
    }

    /**
     * Every method that reads the main chart follows trendMode through here.
     */
    public ChartViewItem getMainChartView() {
        return trendMode ? trendChart : klineChart;
    }

    /**
     * Used by applyTrendData to size the axis label lists.
     */
    public int getMainLatitudeNumber() {
        return getMainChartView().getChartViewImp().getLatitudeNumber();
    }

    public int getMainSkillHeight() {
        return mainSkillHeight;
    }

    public List<String> getMainSkillList() {
        return klineSubCharts.getAllNames();
    }

    public List<String> getMainSkillListOnly() {
        return klineSubCharts.getAllNamesSnapshot();
    }

    public ChartTouchListener getMainViewTouchListener() {
        return mainViewTouchListener;
    }

    public ChartSignalManager getSignalHelper() {
        return signalHelper;
    }

    public List<String> getSkillList() {
        return klineSubCharts.getActiveNames();
    }

    public List<String> getSkillListOnly() {
        return klineSubCharts.copyActiveNames();
    }

    /**
     * Counts K-line sub-charts only; the landscape height split checks it.
     */
    public final int getSubSkillCount() {
        return klineSubCharts.getActiveCount();
    }

    public TrendChartData getTrendHelper() {
        return trendData;
    }

    public List<String> getTrendMainIndexList() {
        return trendChart.getMainSkillList();
    }

    public List<String> getTrendSubIndexList() {
        return trendSubCharts.getActiveNames();
    }

    public List<String> getYScaleList() {
        return klineChart.getYScaleList();
    }

    public void resetCharts() {
        klineChart.disableChart();
        trendChart.disableChart();
    }


    /**
     * Removes the named curve from the trend chart.
     */
    public void setTrendTitle(String indexTitle) {
        this.trendChart.removeCurve(indexTitle);
    }

    public void removeTrendSubIndex(String indexType) {
        this.trendSubCharts.removeIndex(indexType);
    }

    /**
     * The count of the trend or K-line set is taken now, and the resize is posted to a later loop
     * pass.
     */
    public void refreshHeight(boolean isTrend) {
        int count = (isTrend ? trendSubCharts : klineSubCharts).getActiveCount();
        post(() -> adjustChartHeight(count, isTrend));
    }

    /**
     * Each named result gets its enabled flag from the permission check, and MA also gets the "●"
     * prefix. When calculateChart is set, its extra item for the current visible count is
     * appended, to the caller's list when one is given. Lists that are null, empty or longer than
     * one go to updateSkills.
     */
    public void setKlineIndexData(List<CandleChartLayer.Candle> allCandles, List<IndexResultItem> indexItems, boolean shouldScrollToEnd){
        if(indexItems != null && !indexItems.isEmpty()){
            Iterator it = indexItems.iterator();

            while(it.hasNext()) {
                IndexResultItem indexResultItem = (IndexResultItem)it.next();
                if(indexResultItem != null) {
                    IndexResult data = indexResultItem.result;
                    if(data != null) {

                        if ("MA".equals(data.getName())) {
                            indexResultItem.result.setPrefix("●");
                        }

                        indexResultItem.result.enabled = SkillPrefs.isPermitted(this.getContext(), indexResultItem.result.getName());
                    }
                }
            }
        }

        if(calculateChart != null){
            int drawPointNumber = klineChart.getCandleLine().getCurrentValue();
            IndexResultItem indexResultItem = calculateChart.buildLayout(drawPointNumber,allCandles);

            if(indexResultItem != null) {
                if(indexItems == null) {
                    indexItems = new ArrayList<>(1);
                }
                indexItems.add(indexResultItem);
            }
        }

        // The single-skill path is taken only for exactly one item naming its skill.
        if(indexItems != null && indexItems.size() == 1 && indexItems.get(0).skillName != null){
            klineChart.updateSkill(allCandles,indexItems.get(0),shouldScrollToEnd,decimalPlaces);
        } else {
            klineChart.updateSkills(allCandles,indexItems,shouldScrollToEnd,decimalPlaces);
        }
    }

    /**
     * Counts come from the price line in trend mode and from getCandleCounts in K-line mode. The
     * data goes to that mode's KDJ sub-chart, and nothing happens when it is absent.
     */
    public void updateKdjData(List<String> kValues, List<String> dValues, List<String> jValues, Layer.OnValueChangeListener onValueChangeListener) {
        int maxPoints;
        int kdjVisibleCount;
        int mainIndex;

        SubChartViewItem chart;
        if (trendMode) {
            ZoomableLayer lineChart = trendChart.getPriceLineElement();
            maxPoints = lineChart.getMaxValue();
            mainIndex = trendChart.getDrawPointIndex();
            kdjVisibleCount = lineChart.getCurrentValue();
            chart = trendSubCharts.getItem("KDJ");
        } else {
            Pair<Integer, Integer> localPair = getCandleCounts(ChartPanelType.KDJ);
            maxPoints = localPair.first;
            kdjVisibleCount = localPair.second;
            mainIndex = klineChart.getDrawPointIndex();
            chart = klineSubCharts.getItem("KDJ");
        }

        if (chart != null) {
            chart.setDec(decimalPlaces);
            chart.showChart();
            chart.showLayersForType(3);
            chart.setKdjData(kValues, dValues, jValues,mainIndex,maxPoints,kdjVisibleCount,onValueChangeListener);
        }
    }

    /**
     * Candles are set first, then the offset comes from computeVisibleIndexRange, with keepIndex
     * passed as its second argument. A calculateChart index replaces that offset only when it is
     * non-negative and fits. With 500 candles and 80 visible, 400 is accepted (400 + 80 = 480),
     * but 430 is rejected (510) and the computed offset is kept.
     */
    public void setKlineData(List<CandleChartLayer.Candle> candles, int drawIndex, boolean keepIndex, String dateFormat) {
        this.klineChart.showChart();
        this.setCandleLineFixed();
        CandleChartLayer candleLine = this.klineChart.getCandleLine();
        if (candleLine != null) {
            int[] indexAndPointNumber = getDrawIndexAndCount(drawIndex, keepIndex, candles.size());
            int offsetValue = indexAndPointNumber[0];

            candleLine.setEntries(candles);

            if(this.calculateChart != null) {
                int currentValue = candleLine.getCurrentValue();

                int index = calculateChart.findNearestIndex(indexAndPointNumber[0],currentValue,candles);

                offsetValue = index >= 0 && currentValue + index <= candles.size() ? index : indexAndPointNumber[0];
            }

            candleLine.setOffsetValue(offsetValue);
        }

        int itemCount = candles.size();
        List<String> labels = new ArrayList<>(itemCount);
        List<Long> times = new ArrayList<>(itemCount);
        // The market value is used as an hour count: 8 adds 28,800,000 ms to each timestamp.
        int timezoneOffset = MarketCache.resolveMarketId(getContext(), marketId);

        try {
            // Throws while globalChartType is still null; the catch lets labels and timestamps
            // still be set.
            this.setDefaultShowPointNumbers(this.calculateDefaultCounts(this.globalChartType).first);
        } catch (Exception ex) {
            AppLogger.debugLog.d(this.getClass().getSimpleName(), "变更K线的最大屏显数量异常，原因是：" + ex);
        }

        for (CandleChartLayer.Candle candle : candles) {
            labels.add("" + candle.getOpen());
            // Cross-line labels are the open prices.
            times.add(Long.valueOf(candle.getTimestamp() + timezoneOffset * 3600000L));
        }

        this.klineChart.getCrossLine().setLabels(labels);
        this.klineChart.getCrossLine().setTimestamps(times);
        this.klineChart.getCrossLine().setTimeFormat(dateFormat);
        this.klineChart.getCoordinates().setLabels(candles);

        DataReceivedListener listener = this.receivedDataListener;
        if (listener != null) {
            listener.onKlineDataReceived(candles);
        }

        // K-line sub-charts get the same shifted timestamps, so their cross lines show matching
        // times.
        for (SubChartViewItem subItem : klineSubCharts.getActiveItems()) {
            subItem.getCrossLine().setTimestamps(times);
        }

    }

    /**
     * Same count rules as updateKdjData, applied to the MACD sub-chart with layer set 2 and a
     * debug log of the outcome.
     */
    public void updateMacdData(List<String> difData, List<String> deaData, List<MacdLayer.MacdPoint> macdData, Layer.OnValueChangeListener onValueChangeListener) {
        int maxPoints;
        int currentValues;
        int activedIndex;

        SubChartViewItem macdSubItem;

        if(trendMode) {
            ZoomableLayer priceLineLayer = trendChart.getPriceLineElement();

            maxPoints = priceLineLayer.getMaxValue();
            activedIndex = trendChart.getDrawPointIndex();
            currentValues = priceLineLayer.getCurrentValue();
            macdSubItem = trendSubCharts.getItem("MACD");
        } else {
            Pair<Integer, Integer> defaultCounts = this.getCandleCounts(ChartPanelType.MACD);
            maxPoints = defaultCounts.first;
            currentValues = defaultCounts.second;
            activedIndex = this.klineChart.getDrawPointIndex();
            macdSubItem = this.klineSubCharts.getItem("MACD");
        }

        if (macdSubItem != null) {
            macdSubItem.setDec(decimalPlaces);
            macdSubItem.showLayersForType(2);
            macdSubItem.showChart();
            macdSubItem.setMacdData(difData, deaData, macdData,activedIndex,maxPoints, currentValues,onValueChangeListener);

            if(ErrorCodeMapper.enabled) {
                if (this.trendMode) {
                    AppLogger.debugLog.d("SimpleQuotationChartView", "已更新趋势图模式下MACD的SubChartViewItem对象数据");
                } else {
                    AppLogger.debugLog.d("SimpleQuotationChartView", "已更新K线图模式下MACD的SubChartViewItem对象数据");
                }
            }

        } else if(ErrorCodeMapper.enabled) {
            AppLogger.debugLog.d("SimpleQuotationChartView", "无法找到MACD的SubChartViewItem对象");
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * On ACTION_DOWN the flag is set only for two pointers, and later moves and pointer-downs set
     * it once two pointers are down. While two pointers are down the NestedScrollView ancestor is
     * asked not to intercept, and any other count allows interception again. Returning true takes
     * the gesture from the children, which then receive ACTION_CANCEL.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                twoFingerActive = ev.getPointerCount() == 2;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (ev.getPointerCount() == 2) {
                    twoFingerActive = true;
                }
                NestedScrollView nestedScrollView = com.cyvivio.util.ViewUtils.findAncestorOfType((View) getParent(), NestedScrollView.class);
                if (nestedScrollView != null) {
                    nestedScrollView.requestDisallowInterceptTouchEvent((ev.getPointerCount() == 2));
                }
                break;
        }

        return twoFingerActive || super.onInterceptTouchEvent(ev);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Started by ChartTouchListener.computeFling and read in computeScroll.
     */
    private Scroller scroller;
    /**
     * Absolute x velocity of the last fling, in pixels per second.
     */
    private float flingVelocity;
    /**
     * Set by setToucheAble.
     */
    private boolean touchEnabled = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 未开启触摸时交给父类处理
        if (!touchEnabled)
            return super.onTouchEvent(event);

        // Pinch and move events reach scrollHelper only while no cross line is shown and zooming
        // is allowed; super still handles the event afterwards.
        if(!this.isCrossLineActive() && this.zoomable) {
            this.scrollHelper.dispatchTouchMove(event, ()-> { return this.postInvalidateLater(); });
        }

        return super.onTouchEvent(event);
    }

    /**
     * Checks the visible main chart's cross line only.
     */
    public boolean isCrossLineActive() {
        return  this.getMainChartView().getCrossLine().isVisible();
    }

    /**
     * Parses with Float.parseFloat, which throws on text that is not a number; setYRangeForItem
     * uses NumberFormats.parseFloat instead.
     */
    public void setYRange(boolean isTrend, String maxValue, String minValue) {
        ChartViewImp chartViewImp = (isTrend ? this.trendChart : this.klineChart).getChartViewImp();
        chartViewImp.setYMax(Float.parseFloat(maxValue));
        chartViewImp.setYMin(Float.parseFloat(minValue));
        chartViewImp.postInvalidate();
    }

    /**
     * Also redraws the visible main chart and every sub-chart of both modes, so any call here,
     * including the ones posted by the touch code, refreshes the whole stack.
     */
    @Override
    public void postInvalidate() {
        super.postInvalidate();
        this.getMainChartView().postInvalidate();
        this.postInvalidateSubCharts();
    }

    public void setKlineCrossLineVisible(boolean visible) {
        this.klineChart.getCrossLine().setShowXLabelBox(visible);
    }

    /**
     * Same steps as addMainSkill.
     */
    public void setIndexSelected(String indexName, boolean isSelected) {
        this.klineSubCharts.addAvailable(indexName, isSelected);
        this.loadIndexDisplay();
    }

    /**
     * Sets the data range of the visible main chart, which is separate from the y axis set by
     * setYRange.
     */
    public void setDataRange(String maxValue, String minValue) {
        this.getMainChartView().getChartViewImp().setDataMax(NumberFormats.parseFloat(maxValue));
        this.getMainChartView().getChartViewImp().setDataMin(NumberFormats.parseFloat(minValue));
    }

    /**
     * Trend mode reads the price line's visible count, offset and maximum. K-line mode reads the
     * shown candle count, the draw index and the candle maximum. Precision is set on data even
     * when the method returns early for a missing or locked sub-chart.
     */
    public void updateSubIndexData(IndexResult data, String type, Layer.OnValueChangeListener onAxisValueChange, boolean isTrendMode) {
        data.setPrecision(this.decimalPlaces);
        SubChartViewItem subItem;
        int showPointNumbers;
        int lastGlobalPointIndex;
        int currentPointNumbers;

        if (isTrendMode) {
            ZoomableLayer trendCurveElement = this.trendChart.getPriceLineElement();
            showPointNumbers = trendCurveElement.getCurrentValue();
            lastGlobalPointIndex = trendCurveElement.getOffset();
            currentPointNumbers = trendCurveElement.getMaxValue();
            subItem = this.trendSubCharts.getItem(type);
        } else {
            showPointNumbers = this.klineChart.getShowCandleNums();
            lastGlobalPointIndex = this.klineChart.getDrawPointIndex();
            currentPointNumbers = this.klineChart.getCandleLine().getMaxValue();
            subItem = this.klineSubCharts.getItem(type);
        }

        if (subItem == null) return;
        if(!this.prepareIndexItem(type, subItem)) return;

        subItem.showChart();
        subItem.setDec(decimalPlaces);
        subItem.showLayersForType(-1);
        subItem.bindData(data, type, showPointNumbers, lastGlobalPointIndex, onAxisValueChange, currentPointNumbers);
        subItem.postInvalidate();
    }

    /**
     * The flag tells the signal helper whether the trend chart is the visible one.
     */
    public void setBSTSignalData(List<StrategySignalBean> list) {
        this.signalHelper.updateStrategySignals(list, getMainChartView() instanceof TrendChartViewItem);
    }

    public void setCoordinateLineColor(int color) {
        this.trendChart.getChartViewImp().setCoordinateLineColor(color);
        this.klineChart.getChartViewImp().setCoordinateLineColor(color);
        for (SubChartViewItem item : trendSubCharts.getActiveItems()) {
            item.getChartViewImp().setCoordinateLineColor(color);
        }
        for (SubChartViewItem item : klineSubCharts.getActiveItems()) {
            item.getChartViewImp().setCoordinateLineColor(color);
        }
    }

    /**
     * Stored for later data calls and pushed to both main charts, their cross lines and every
     * active sub-chart.
     */
    public void setDec(int decimals) {
        this.decimalPlaces = decimals;
        ChartViewItem trendItem = this.trendChart;
        if (trendItem != null) {
            trendItem.setDec(decimals);
            if (this.trendChart.getCrossLine() != null) {
                this.trendChart.getCrossLine().setMode(decimals);
            }
        }
        KlineChartViewItem klineItem = this.klineChart;
        if (klineItem != null) {
            klineItem.setDec(decimals);
            if (this.klineChart.getCrossLine() != null) {
                this.klineChart.getCrossLine().setMode(decimals);
            }
        }
        for (SubChartViewItem item : trendSubCharts.getActiveItems()) {
            item.setDec(decimals);
        }
        for (SubChartViewItem item : klineSubCharts.getActiveItems()) {
            item.setDec(decimals);
        }
    }

    /**
     * Applies to the K-line side only: the candle chart and its sub-chart helper.
     */
    public void setDefaultShowPointNumbers(int number) {
        this.klineChart.setDefaultShowPointNumbers(number);
        this.klineSubCharts.setDefaultShowPointNumbers(number);
    }

    /**
     * The type is stored before applyChartType runs, so touch routing and setKlineData see it.
     */
    public void setGlobalChartType(ChartPanelType chartPanelType) {
        this.globalChartType = chartPanelType;
        applyChartType(chartPanelType);
    }

    public void setICalculateChart(ChartPanelLayout calculateChart) {
        this.calculateChart = calculateChart;
    }

    public void setKlineChartViewDrawIndex(int drawIndex) {
        this.klineChart.setDrawPointIndex(drawIndex);
    }

    /**
     * Replaces the lazily built manager and points the existing helper at it; indexes are not
     * reloaded here.
     */
    public void setKlineIndexCacheManager(IndexCacheManager manager) {
        this.klineIndexManager = manager;
        SubChartViewHelper helper = this.klineSubCharts;
        if (helper != null) {
            helper.setStorage(manager);
        }
    }

    /**
     * Ignored while the trend chart is the visible one.
     */
    public void setKlineIndexTitlePaddingEnd(int paddingEnd) {
        if (getMainChartView() instanceof KlineChartViewItem) {
            this.klineChart.getTitleView().setPadding(0, 0, paddingEnd, 0);
        }
    }

    public void setKlineInjectionObject(PlaceholderLayer injectionObject) {
        this.klineChart.setInjectionObject(injectionObject);
        this.klineSubCharts.setInjectionObject(injectionObject);
    }

    public void setKlineLongitudeDateOnClickListener(View.OnClickListener listener) {
        this.klineChart.getCrossLine().setOnClickListener(listener);
    }

    /**
     * Takes effect at the next height computation; no resize is triggered here.
     */
    public void setLandscapeState(boolean landscape) {
        this.landscape = landscape;
    }

    public void setLineBreakList(List<Integer> list) {
        this.trendChart.setLineBreakList(list);
    }

    /**
     * The main value goes only to the visible main chart, while the sub-chart value goes to both
     * sets.
     */
    public void setLongitudeNum(int num) {
        setMainLongitudeNum(num);
        setSubLongitudeNum(num);
    }

    public void setMainKlineScaleDataAdapter(Coordinates.LabelFormatter<?> adapter) {
        this.klineChart.getChartViewImp().setCoordinateScaleAdapter(adapter);
    }

    public void setMainLatitudeNum(int num) {
        getMainChartView().getChartViewImp().setCoordinateLatitudeNum(num);
        getMainChartView().postInvalidate();
    }

    public void setMainLongitudeNum(int num) {
        getMainChartView().getChartViewImp().setCoordinateLongitudeNum(num);
        getMainChartView().postInvalidate();
    }

    /**
     * The ends are highlighted only for a MainTrendScaleAdapter.
     */
    public void setMainTrendScaleDataAdapter(Coordinates.LabelFormatter<?> adapter) {
        this.trendChart.getCoordinates().setHighlightEnds(adapter instanceof MainTrendScaleAdapter);
        this.trendChart.getChartViewImp().setCoordinateScaleAdapter(adapter);
    }

    public void setMainViewOnClickListener(View.OnClickListener listener) {
        this.mainViewClickListener = listener;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void setOnCandleLineScrollListener(CandleChartLayer.LoadMoreListener listener) {
        CandleChartLayer candleLine = this.klineChart.getCandleLine();
        if (candleLine != null) {
            candleLine.setLoadMoreListener(listener);
        }
    }

    public void setOnChangeMinimumHeightListener(MinimumHeightListener listener) {
        this.minHeightListener = listener;
    }

    /**
     * One listener serves both modes, and dispatchStep picks the field by the step type.
     */
    public void setOnCrossLineMoveListener(CrossLineLayer.CrossLineListener listener) {
        this.trendCrossLineListener = listener;
        this.klineCrossLineListener = listener;
    }

    public void setOnItemCheckListener(IndexInChartHandler.ModeListener listener) {
        IndexInChartHandler inChartHandler = this.indexChartHandler;
        if (inChartHandler != null) {
            inChartHandler.setListener(listener);
        }
    }

    public void setOneDayVolumeAdapter(Coordinates.LabelFormatter<?> adapter) {
        for (SubChartViewItem item : trendSubCharts.getActiveItems()) {
            item.getChartViewImp().setCoordinateScaleAdapter(adapter);
            item.postInvalidate();
        }
    }

    /**
     * trendData is replaced first and the price drawing is posted. Timestamps are then shifted by
     * the market's hour offset, so 8 adds 28,800,000 ms. The trend cross line uses the fixed
     * format "MM/dd HH:mm".
     */
    public void setPriceData(TrendChartData data) {
        this.trendData = data;
        List<String> labels = data.getNames();
        post(() -> applyTrendPriceData(data));
        int offset = MarketCache.resolveMarketId(getContext(), marketId) * 3600000;
        List<Long> rawTimes = data.getTimeStamps();
        List<Long> times = new ArrayList<>(rawTimes.size());
        for (Long time : rawTimes) {
            times.add(Long.valueOf(time.longValue() + offset));
        }
        // Empties the list returned by getTimeStamps once the shifted copy is built.
        rawTimes.clear();
        CrossLineLayer crossLine = this.trendChart.getCrossLine();
        crossLine.setLabels(labels);
        crossLine.setTimestamps(times);
        crossLine.setTimeFormat("MM/dd HH:mm");
        this.trendChart.getPriceLineElement().setTimes(times);
        DataReceivedListener listener = this.receivedDataListener;
        if (listener != null) {
            listener.onTimeDataReceived(times);
        }
        this.trendChart.postInvalidate();
    }

    public void setReceivedDataListener(DataReceivedListener listener) {
        this.receivedDataListener = listener;
    }

    public void setShowPointNumbers(int number) {
        this.klineChart.setShowPointNumbers(number);
        this.klineSubCharts.setShowPointNumber(number);
    }

    public void setSubChartType(ChartPanelType chartType) {
        if (ErrorCodeMapper.enabled) {
            AppLogger.debugLog.d("SimpleQuotationChartView ", "chartType=" + chartType);
        }
        updateSubChart(chartType, true);
    }

    /**
     * Applies to trend sub-charts only; setSubLatitudeNum also covers K-line sub-charts.
     */
    public void setSubChartViewSubLatitudeNum(int num) {
        for (SubChartViewItem item : trendSubCharts.getActiveItems()) {
            item.getChartViewImp().setCoordinateLatitudeNum(num);
            item.postInvalidate();
        }
    }

    public void setSubChartViewSubLongitudeNum(int num) {
        for (SubChartViewItem item : trendSubCharts.getActiveItems()) {
            item.getChartViewImp().setCoordinateLongitudeNum(num);
            item.getChartViewImp().postInvalidate();
        }
    }

    public void setSubLatitudeNum(int num) {
        setSubChartViewSubLatitudeNum(num);
        for (SubChartViewItem item : klineSubCharts.getActiveItems()) {
            item.getChartViewImp().setCoordinateLatitudeNum(num);
            item.postInvalidate();
        }
    }

    public void setSubLongitudeNum(int num) {
        setSubChartViewSubLongitudeNum(num);
        for (SubChartViewItem item : klineSubCharts.getActiveItems()) {
            item.getChartViewImp().setCoordinateLongitudeNum(num);
            item.postInvalidate();
        }
    }

    public void setSubViewOnClickListener(View.OnClickListener listener) {
        this.subViewClickListener = listener;
    }

    /**
     * true installs listeners on both main charts and on the K-line sub-charts; trend sub-charts
     * get theirs in addTrendSubCharts. false removes them from both main charts and all
     * sub-charts. touchEnabled follows the flag in either case.
     */
    public void setToucheAble(boolean touchable) {
        if (touchable) {
            this.trendChart.getChartViewImp().setOnTouchListener(this.mainViewTouchListener);
            this.klineChart.getChartViewImp().setOnTouchListener(this.mainViewTouchListener);
            for (SubChartViewItem item : klineSubCharts.getActiveItems()) {
                item.getChartViewImp().setOnTouchListener(createTouchListener(getContext(), item.getIndexType()));
            }
        } else {
            this.trendChart.getChartViewImp().setOnTouchListener(null);
            this.klineChart.getChartViewImp().setOnTouchListener(null);
            for (SubChartViewItem item : trendSubCharts.getActiveItems()) {
                item.getChartViewImp().setOnTouchListener(null);
            }
            for (SubChartViewItem item : klineSubCharts.getActiveItems()) {
                item.getChartViewImp().setOnTouchListener(null);
            }
        }
        this.touchEnabled = touchable;
    }

    /**
     * Replaces the trend manager, points trendSubCharts at it, and reloads the trend indexes on
     * the next loop pass.
     */
    public void setTrendIndexCacheManger(IndexCacheManager manager) {
        this.trendIndexManager = manager;
        SubChartViewHelper helper = this.trendSubCharts;
        if (helper != null) {
            helper.setStorage(manager);
            reloadTrendIndexes();
        }
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * Same count rules as updateKdjData, applied to the RSI sub-chart with layer set 4.
     */
    public void updateRsiData(List<String> rsiValuesOne, List<String> rsiValuesTwo, List<String> rsiValuesThree,  Layer.OnValueChangeListener onValueChangeListener) {
        int maxPoints;
        int rsiVisibleCount;
        int mainIndex;

        SubChartViewItem chart;

        if (this.trendMode) {
            ZoomableLayer lineChart = this.trendChart.getPriceLineElement();
            maxPoints = lineChart.getMaxValue();
            mainIndex = this.trendChart.getDrawPointIndex();
            rsiVisibleCount = lineChart.getCurrentValue();
            chart = this.trendSubCharts.getItem("RSI");
        } else {
            Pair<Integer, Integer> localPair = this.getCandleCounts(ChartPanelType.RSI);
            maxPoints = localPair.first;
            rsiVisibleCount = localPair.second;
            mainIndex = this.klineChart.getDrawPointIndex();
            chart = this.klineSubCharts.getItem("RSI");
        }

        if (chart != null) {
            chart.setDec(decimalPlaces);
            chart.showChart();
            chart.showLayersForType(4);
            chart.setRsiData(rsiValuesOne, rsiValuesTwo, rsiValuesThree,mainIndex,maxPoints, rsiVisibleCount,onValueChangeListener);

            if(ErrorCodeMapper.enabled) {
                if (this.trendMode) {
                    AppLogger.debugLog.d("SimpleQuotationChartView", "已更新趋势图模式下RSI的SubChartViewItem对象数据");
                } else {
                    AppLogger.debugLog.d("SimpleQuotationChartView", "已更新K线图模式下RSI的SubChartViewItem对象数据");
                }
            }

        } else if(ErrorCodeMapper.enabled) {
            AppLogger.debugLog.d("SimpleQuotationChartView", "无法找到RSI的SubChartViewItem对象");
        }

    }

    /**
     * All children are removed and init runs again. New charts, sub-chart helpers, a statistics
     * helper and a scrollHelper are created, an existing signalHelper is only re-initialised, and
     * marketId is read again from settings.
     */
    public void reinitialize(Context context, List<String> availableKlineIndexes, List<String> availableTrendSubIndexes) {
        this.removeAllViews();
        this.init(context, availableKlineIndexes, availableTrendSubIndexes);
    }

    /**
     * Stores both values and passes them to both main charts and both sub-chart helpers.
     */
    public void setMarketIdAndCode(int newMarketId, String newStockCode){
        this.marketId = newMarketId;
        this.stockCode = newStockCode;
        klineChart.setFormat(newMarketId, newStockCode);
        trendChart.setFormat(newMarketId, newStockCode);
        klineSubCharts.setIndexTitle(newMarketId, newStockCode);
        trendSubCharts.setIndexTitle(this.marketId, newStockCode);
    }

    /**
     * Missing items are ignored; values are parsed with NumberFormats.parseFloat.
     */
    public void setYRangeForItem(String indexType, String maxValue, String minValue, boolean isTrendMode) {
        SubChartViewItem viewItem = isTrendMode ? this.trendSubCharts.getItem(indexType) : this.klineSubCharts.getItem(indexType);
        if (viewItem != null) {
            viewItem.getChartViewImp().setYMax(NumberFormats.parseFloat(maxValue));
            viewItem.getChartViewImp().setYMin(NumberFormats.parseFloat(minValue));
            viewItem.postInvalidate();
        }

    }

    public void setScaleAdapter(String indexType, Coordinates.LabelFormatter<?> scaleAdapter, boolean isTrendMode) {
        SubChartViewItem viewItem = isTrendMode ? this.trendSubCharts.getItem(indexType) : this.klineSubCharts.getItem(indexType);
        if (viewItem != null) {
            viewItem.getChartViewImp().setCoordinateScaleAdapter(scaleAdapter);
            viewItem.postInvalidate();
        }

    }

    /**
     * Applies to K-line sub-charts only.
     */
    public void setCoordinateProvider(String indexType, DoubleSeriesProvider provider) {
        SubChartViewItem viewItem = this.klineSubCharts.getItem(indexType);
        if (viewItem != null) {
            viewItem.getChartViewImp().getCoordinates().setValueSource(provider);
            viewItem.postInvalidate();
        }
    }

    public interface MinimumHeightListener {
        void onMinimumHeightChanged(int height);
    }

    /**
     * Called after setKlineData and setPriceData have built their labels and shifted timestamps.
     */
    public interface DataReceivedListener {

        boolean onKlineDataReceived(List<CandleChartLayer.Candle> candles);

        void onTimeDataReceived(List<Long> times);

    }

    /**
     * There is one instance per mode: mainView true serves the trend charts and false the candle
     * chart. Each ignores events while its mode is hidden.
     */
    private final class CrossLineListener implements CrossLineLayer.CrossLineListener {
        private final boolean mainView;

        CrossLineListener(boolean mainView) {
            this.mainView = mainView;
        }

        private void dispatchStep(int step, int sign, int type, String keyword) {
            if (type == 0) {
                SimpleQuotationChartView.this.trendCrossLineListener.onIndexChanged(step, sign);
            } else {
                SimpleQuotationChartView.this.klineCrossLineListener.onIndexChanged(step, sign);
            }

        }

        /**
         * The outer listener receives step and sign unchanged, not the clamped target.
         */
        @Override
        public void onIndexChanged(int step, int sign) {
            SimpleQuotationChartView.this.scrollChartsByStep(step, sign, this.mainView, (type, keyword) -> {
                this.dispatchStep(step, sign, type, keyword);
            });

        }

        /**
         * In trend mode the outer listener is told, and the main and sub cross lines are hidden
         * with their titles reset. In K-line mode the outer listener is told and the titles move
         * to the last visible candle. Exceptions are printed, so hiding never throws to the
         * caller.
         */
        @Override
        public void onHide() {
            try {
                if (this.mainView) {
                    if (trendMode) {
                        if (trendCrossLineListener != null) {
                            trendCrossLineListener.onHide();
                        }

                        trendChart.getCrossLine().setVisible2(false);
                        trendChart.postInvalidate();
                        for (SubChartViewItem item : trendSubCharts.getActiveItems()) {
                            item.getCrossLine().setVisible2(false);
                            item.setIndexTitle(item.getIndexType(), 1000000);
                            item.postInvalidate();
                        }
                    }
                } else if (!trendMode) {
                    if (klineCrossLineListener != null) {
                        klineCrossLineListener.onHide();
                    }

                    moveKlineToEnd(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * target = offset + visible - 1, so offset 220 with 80 visible gives 299, the last visible
     * candle. Sub-chart cross lines take the given visibility.
     */
    private void moveKlineToEnd(boolean visible) {
        ZoomableLayer candleLine = klineChart.getCandleLine();
        int targetPosition = candleLine.getOffset() + candleLine.getCurrentValue() - 1;
        klineChart.setIndexTitle(klineChart.getFirstMainSkill(),targetPosition);

        List<SubChartViewItem> subCharts = klineSubCharts.getActiveItems();

        for(SubChartViewItem item : subCharts){
            item.getCrossLine().setVisible2(visible);
            item.setIndexTitle(item.getIndexType(), targetPosition);
            item.postInvalidate();
        }

    }

    /**
     * There is one instance per chart surface, each holding its own tracker, moved and horizontal
     * flags, and throttle; the rest of the gesture state lives on the outer view.
     */
    public class ChartTouchListener implements View.OnTouchListener {

        private VelocityTracker velocityTracker;

        private boolean moved = false;

        private boolean horizontal = false;

        /**
         * Reset to 1000 ms and stamped on each down, and set to 0 once a move passes slop while a
         * cross line is shown. isThrottled gates long-press handling and the hiding of the cross
         * line on ACTION_UP.
         */
        private final ClickThrottle clickThrottle = new ClickThrottle(1000L);

        private String viewTag = "";

        private final String viewName;

        private final int touchSlop;

        private final int minFlingVelocity;

        ChartTouchListener(Context context, String name) {
            this.viewName = name;
            ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
            this.touchSlop = viewConfiguration.getScaledTouchSlop();
            // Four and a half times the system minimum, so 50 px/s becomes 225.
            this.minFlingVelocity = (int)((float)viewConfiguration.getScaledMinimumFlingVelocity() * 4.5F);
        }

        private Unit postInvalidateView() {
            SimpleQuotationChartView chartView = SimpleQuotationChartView.this;
            chartView.post(() -> chartView.postInvalidate());
            return null;
        }

        /**
         * Only the main-view listener shows the horizontal line and dot on the main chart;
         * sub-chart listeners show neither there.
         */
        private void updateMainCrossLine(MotionEvent event) {
            CrossLineLayer mainCrossLine = SimpleQuotationChartView.this.getMainChartView().getCrossLine();
            boolean isMainView = this.viewName.equals("mainView");
            mainCrossLine.setShowHorizontalLine(isMainView);
            mainCrossLine.setShowDot(isMainView);
            mainCrossLine.onTouchDown(event);
        }

        /**
         * Every sub-chart of both modes gets the event. Only the one whose index type equals
         * viewTag shows the horizontal line and dot, so the main-view listener, tagged "", shows
         * none.
         */
        private void updateSubCrossLines(MotionEvent event) {
            Iterator it = SimpleQuotationChartView.this.trendSubCharts.getActiveItems().iterator();

            while(it.hasNext()) {
                SubChartViewItem activeItem = (SubChartViewItem)it.next();
                CrossLineLayer crossLine = activeItem.getCrossLine();
                boolean isViewIndexTypeEq = this.viewTag.equals(activeItem.getIndexType());
                crossLine.setShowHorizontalLine(isViewIndexTypeEq);
                crossLine.setShowDot(isViewIndexTypeEq);
                crossLine.onTouchDown(event);
            }

            it = SimpleQuotationChartView.this.klineSubCharts.getActiveItems().iterator();

            while(it.hasNext()) {
                SubChartViewItem activeItem = (SubChartViewItem)it.next();
                CrossLineLayer crossLine = activeItem.getCrossLine();
                boolean isViewIndexTypeEq = this.viewTag.equals(activeItem.getIndexType());
                crossLine.setShowHorizontalLine(isViewIndexTypeEq);
                crossLine.setShowDot(isViewIndexTypeEq);
                crossLine.onTouchDown(event);
            }

            SimpleQuotationChartView.this.setKlineChartViewDrawIndex(SimpleQuotationChartView.this.klineChart.getDrawPointIndex());
        }

        /**
         * Skipped when the candle scroll is locked or a cross line is shown. Otherwise the fling
         * is computed before the tracker is recycled, and interception is switched back on.
         */
        private void onActionCancel() {
            if (SimpleQuotationChartView.this.isKlineMain()) {
                return;
            }

            if (SimpleQuotationChartView.this.isCrossLineActive()) {
                return;
            }

            AppLogger.debugLog.d("SQC", this.viewName + "/onActionCancel");
            this.computeFling();
            this.releaseVelocityTracker();
            this.setIntercept(true);
        }

        /**
         * A new gesture withholds interception from the parent and clears the scrolling flag.
         */
        private void onActionDown() {
            this.setIntercept(false);

            ErrorCodeMapper.setScrolling(false);

            AppLogger.debugLog.d("SQC", this.viewName + "/onActionDown");
        }

        /**
         * The result becomes klineScrollable, and under slop it is true. Over slop with a cross
         * line shown, the gesture stays here and the scroll view may not intercept. Otherwise a
         * move is vertical only when |dy| ≥ |dx| + touchSlop: with slop 24, dx 10 and dy 40 is
         * vertical, but dx 20 and dy 40 counts as horizontal. Vertical moves go back to the parent
         * except in landscape trend mode. Horizontal ones set the scrolling flag and, in trend
         * mode, show cross lines.
         */
        private boolean onActionMove(boolean overSlop, float dx, float dy, float absDx, float absDy) {
            AppLogger.debugLog.d("SQC", this.viewName + "/onActionMove");

            // 纵向移动明显大于横向移动
            boolean vertical = absDx < absDy && absDy >= absDx + this.touchSlop;
            if (overSlop) {
                if (SimpleQuotationChartView.this.isCrossLineActive()) {
                    this.setIntercept(false);

                    NestedScrollView scrollView = com.cyvivio.util.ViewUtils.findAncestorOfType((View)SimpleQuotationChartView.this.getParent(), NestedScrollView.class);

                    if (scrollView != null) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }

                    this.clickThrottle.intervalMillis = 0L;
                    return true;
                }

                if (vertical) {
                    this.horizontal = false;

                    if (SimpleQuotationChartView.this.landscape && SimpleQuotationChartView.this.trendMode) {
                        SimpleQuotationChartView.this.showCrossLines();
                        SimpleQuotationChartView.this.handler.removeCallbacks(SimpleQuotationChartView.this.longPressRunnable);
                    } else {
                        this.setIntercept(true);
                    }
                } else {
                    this.horizontal = true;
                    if (SimpleQuotationChartView.this.trendMode) {
                        SimpleQuotationChartView.this.showCrossLines();
                        SimpleQuotationChartView.this.handler.removeCallbacks(SimpleQuotationChartView.this.longPressRunnable);
                    }

                    ErrorCodeMapper.setScrolling(true);
                    this.setIntercept(false);
                }

                // Every over-slop path that reaches here lets the NestedScrollView intercept again
                // and returns false, so the cross line stops following the finger.
                NestedScrollView scrollView = com.cyvivio.util.ViewUtils.findAncestorOfType((View)SimpleQuotationChartView.this.getParent(), NestedScrollView.class);
                if (scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Skipped under the same conditions as onActionCancel. Otherwise the pending event is
         * dropped, interception is re-enabled, and the fling is computed before the tracker is
         * recycled.
         */
        private void onActionUp() {
            if (SimpleQuotationChartView.this.isKlineMain()) {
                return;
            }

            if (SimpleQuotationChartView.this.isCrossLineActive()) {
                return;
            }

            AppLogger.debugLog.d("SQC", this.viewName + "/onActionUp");

            SimpleQuotationChartView.this.pendingEvent = null;
            this.setIntercept(true);
            this.computeFling();
            this.releaseVelocityTracker();
        }

        /**
         * All conditions must hold for the up event to reach the main cross line: no signal hit,
         * scrollable, no cross line, statistics hidden and not pressed, and throttle clear.
         * Otherwise the long-press runnable is cancelled and, on the candle chart, the titles move
         * to the last visible candle.
         */
        private void handleLongPress(MotionEvent event) {
            if (!SimpleQuotationChartView.this.crossLineOnPress && SimpleQuotationChartView.this.klineScrollable && !SimpleQuotationChartView.this.isCrossLineActive() && SimpleQuotationChartView.this.intervalStatisticsHelper.isNotShowing() && SimpleQuotationChartView.this.intervalStatisticsHelper.isNotPressed() && !this.clickThrottle.isThrottled()) {
                this.updateMainCrossLine(event);
            } else {
                SimpleQuotationChartView.this.handler.removeCallbacks(SimpleQuotationChartView.this.longPressRunnable);
                if (SimpleQuotationChartView.this.getMainChartView() instanceof KlineChartViewItem) {
                    SimpleQuotationChartView.this.moveKlineToEnd(false);
                }
            }
        }

        private void releaseVelocityTracker() {
            VelocityTracker tracker = this.velocityTracker;
            if (tracker != null) {
                tracker.recycle();
                this.velocityTracker = null;
            }
        }

        /**
         * A context that implements TouchInterceptor is told directly, and the global flag is set
         * either way.
         */
        private void setIntercept(boolean intercept) {
            if (SimpleQuotationChartView.this.getContext() instanceof TouchInterceptor) {
                ((TouchInterceptor) SimpleQuotationChartView.this.getContext()).setNeedIntercept(intercept);
            }
            ErrorCodeMapper.setIntercepting(intercept);
        }

        /**
         * Velocity is in pixels per second. A horizontal fling faster than the minimum scrolls
         * opposite to the finger: with a minimum of 225, +900 starts startScroll(0, 0, -900, 0)
         * and -900 scrolls by +900, lasting 400 ms in landscape and 250 otherwise. Any other case
         * clears the scrolling flag. The tracker must exist, and onTouch obtains it before any
         * path reaches here.
         */
        private void computeFling() {
            boolean flag = true;
            VelocityTracker tracker = this.velocityTracker;
            tracker.computeCurrentVelocity(1000);
            int velocity = (int)tracker.getXVelocity();
            int absVelocity = Math.abs(velocity);
            int duration = SimpleQuotationChartView.this.landscape ? 400 : 250;

            SimpleQuotationChartView.this.flingVelocity = absVelocity;
            int minVelocity = this.minFlingVelocity;
            if (velocity > minVelocity) {
                if (horizontal) {
                    SimpleQuotationChartView.this.scroller.startScroll(0, 0, -absVelocity, 0, duration);
                    SimpleQuotationChartView.this.postInvalidate();
                } else {
                    flag = false;
                }
            } else if (velocity < -minVelocity && horizontal) {
                SimpleQuotationChartView.this.scroller.startScroll(0, 0, absVelocity, 0, duration);
                SimpleQuotationChartView.this.postInvalidate();
            } else {
                flag = false;
            }

            if (!flag) {
                ErrorCodeMapper.setScrolling(false);
            }
        }

        public void setViewTag(String viewTag) {
            this.viewTag = viewTag;
        }

        /**
         * Steps run in this order: track velocity, sync cross-line layers for the current chart
         * type family, let the statistics helper consume the event, handle down, move, up and
         * cancel, then route to scrolling or the cross line. It returns true so this surface keeps
         * the gesture.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if(velocityTracker == null){
                velocityTracker = VelocityTracker.obtain();
            }

            velocityTracker.addMovement(event);

            // For trend types, each trend sub-chart's cross line copies the price line's visible
            // count, half item width and offset, after the trend chart syncs its own.
            if (!(SimpleQuotationChartView.this.globalChartType != ChartPanelType.ONE_DAY
                    && SimpleQuotationChartView.this.globalChartType != ChartPanelType.FIVE_DAY
                    && SimpleQuotationChartView.this.globalChartType != ChartPanelType.HK_ONE_DAY
                    && SimpleQuotationChartView.this.globalChartType != ChartPanelType.HK_FIVE_DAY
                    && SimpleQuotationChartView.this.globalChartType != ChartPanelType.US_ONE_DAY
                    && SimpleQuotationChartView.this.globalChartType != ChartPanelType.US_FIVE_DAY)) {
                SimpleQuotationChartView.this.trendChart.syncCrossLine();
                LineChartLayer priceLineElement = SimpleQuotationChartView.this.trendChart.getPriceLineElement();
                List<SubChartViewItem> trendSubItems = SimpleQuotationChartView.this.trendSubCharts.getActiveItems();
                Iterator it = trendSubItems.iterator();
                while(it.hasNext()) {
                    SubChartViewItem subItem = (SubChartViewItem) it.next();
                    CrossLineLayer subCrossLine = subItem.getCrossLine();
                    subCrossLine.setMaxPointNum(priceLineElement.getDisplayCount());
                    subCrossLine.onLayoutChanged(priceLineElement.getDisplayCount());
                    subCrossLine.setOffsetX2(priceLineElement.getItemWidth() / 2.0F);
                    subCrossLine.setOffsetX(subItem.getChartViewImp().getYMax());
                    subCrossLine.setOffsetY(subItem.getChartViewImp().getYMin());
                    subCrossLine.setOffsetValue(priceLineElement.getOffset());
                }
            } else if (!(SimpleQuotationChartView.this.globalChartType != ChartPanelType.K_DAY_BIG
                    && SimpleQuotationChartView.this.globalChartType != ChartPanelType.K_WEEK_BIG
                    && SimpleQuotationChartView.this.globalChartType != ChartPanelType.K_MONTH_BIG
                    && SimpleQuotationChartView.this.globalChartType != ChartPanelType.K_MINUTES_BIG
                    && SimpleQuotationChartView.this.globalChartType != ChartPanelType.K_DAY_SMALL
                    && SimpleQuotationChartView.this.globalChartType != ChartPanelType.K_WEEK_SMALL
                    && SimpleQuotationChartView.this.globalChartType != ChartPanelType.K_MONTH_SMALL
                    && SimpleQuotationChartView.this.globalChartType != ChartPanelType.K_MINUTES_SMALL)) {
                // For K-line types, the main and sub cross lines copy the candle layer's visible
                // count, maximum, offset and half item width, and the draw index is set to the
                // offset. A null chart type matches neither branch.
                CandleChartLayer candleChartLayer = SimpleQuotationChartView.this.klineChart.getCandleLine();
                CrossLineLayer crossLineLayer = SimpleQuotationChartView.this.klineChart.getCrossLine();
                crossLineLayer.setMaxPointNum(candleChartLayer.getCurrentValue());
                crossLineLayer.setOffsetValue(candleChartLayer.getOffset());
                crossLineLayer.setMaxValue(candleChartLayer.getMaxValue());
                crossLineLayer.onLayoutChanged(candleChartLayer.getCurrentValue());
                crossLineLayer.setOffsetX2(candleChartLayer.getItemWidth() / 2.0F);
                crossLineLayer.setOffsetX(candleChartLayer.getOffsetX());
                crossLineLayer.setOffsetY(candleChartLayer.getOffsetY());
                SimpleQuotationChartView.this.setKlineChartViewDrawIndex(candleChartLayer.getOffset());
                Iterator it = SimpleQuotationChartView.this.klineSubCharts.getActiveItems().iterator();

                while(it.hasNext()) {
                    ChartViewItem subItem = (SubChartViewItem)it.next();
                    CrossLineLayer subCrossLine = subItem.getCrossLine();
                    subCrossLine.setMaxPointNum(candleChartLayer.getCurrentValue());
                    subCrossLine.setMaxValue(candleChartLayer.getMaxValue());
                    subCrossLine.onLayoutChanged(candleChartLayer.getCurrentValue());
                    subCrossLine.setOffsetX2(candleChartLayer.getItemWidth() / 2.0F);
                    subCrossLine.setOffsetX(subItem.getChartViewImp().getYMax());
                    subCrossLine.setOffsetY(subItem.getChartViewImp().getYMin());
                    subCrossLine.setOffsetValue(candleChartLayer.getOffset());
                }
            }

            // A touch used by the statistics panel ends here, before click or cross-line handling.
            if (SimpleQuotationChartView.this.intervalStatisticsHelper.onTouchEvent(event)) {
                return true;
            }

            // A new gesture resets the throttle and records the down point before any move is
            // measured.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.clickThrottle.intervalMillis = 1000L;
                this.clickThrottle.lastClickTime = System.currentTimeMillis();
                SimpleQuotationChartView.this.downX = event.getX();
                SimpleQuotationChartView.this.downY = event.getY();
                view.performClick();
                // When the signal layer takes the touch, the result blocks cross-line updates for
                // the rest of this gesture.
                SimpleQuotationChartView.this.crossLineOnPress = SimpleQuotationChartView.this.signalHelper.onTouch(SimpleQuotationChartView.this.getMainChartView() instanceof TrendChartViewItem, event);
                this.onActionDown();
                // Cross lines may follow the finger only while the statistics panel is neither
                // shown nor pressed.
                SimpleQuotationChartView.this.klineScrollable = SimpleQuotationChartView.this.intervalStatisticsHelper.isNotShowing() && SimpleQuotationChartView.this.intervalStatisticsHelper.isNotPressed();
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = event.getX() - SimpleQuotationChartView.this.downX;
                float dy = event.getY() - SimpleQuotationChartView.this.downY;
                float absDx = Math.abs(dx);
                float absDy = Math.abs(dy);
                // Slop is exceeded when either axis moves more than touchSlop.
                boolean overSlop = absDx > (float)this.touchSlop || absDy > (float)this.touchSlop;

                if (overSlop) {
                    this.moved = true;
                    SimpleQuotationChartView.this.pendingEvent = null;
                }

                SimpleQuotationChartView.this.klineScrollable = this.onActionMove(overSlop, dx, dy, absDx, absDy);
            }

            // Clicks fire only for a still touch, and moved is then reset for the next gesture. A
            // moving or hidden cross line goes to handleLongPress, and a shown one is hidden
            // unless the throttle blocks it.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if ("mainView".equals(viewName) && !moved && SimpleQuotationChartView.this.mainViewClickListener != null) {
                    SimpleQuotationChartView.this.mainViewClickListener.onClick(SimpleQuotationChartView.this.getMainChartView());
                }

                if ("subView".equals(this.viewName) && !moved && SimpleQuotationChartView.this.subViewClickListener != null) {
                    SimpleQuotationChartView.this.subViewClickListener.onClick(view);
                }

                moved = false;

                this.onActionUp();
                if (SimpleQuotationChartView.this.getMainChartView().getCrossLine().isMoving() || !SimpleQuotationChartView.this.isCrossLineActive()) {
                    this.handleLongPress(event);
                } else if (!this.clickThrottle.isThrottled()) {
                    SimpleQuotationChartView.this.hideCrossLines();
                }

                // With movable set and no cross line left, the titles jump to the last visible
                // candle.
                if (SimpleQuotationChartView.this.movable && !SimpleQuotationChartView.this.isCrossLineActive()) {
                    SimpleQuotationChartView.this.moveKlineToEnd(false);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.onActionCancel();
            }

            // A hidden cross line with movable set sends the drag to scrollHelper. A shown cross
            // line with no signal hit and scrolling allowed makes every cross line follow the
            // finger. Any other case only redraws.
            boolean crossLineHidden = !SimpleQuotationChartView.this.isCrossLineActive();
            if (crossLineHidden && SimpleQuotationChartView.this.movable) {
                SimpleQuotationChartView.this.scrollHelper.dispatchTouchDown(event, ()->{
                    return this.postInvalidateView();
                });
            } else if (!crossLineHidden && !SimpleQuotationChartView.this.crossLineOnPress && SimpleQuotationChartView.this.klineScrollable) {
                this.updateMainCrossLine(event);
                this.updateSubCrossLines(event);
                SimpleQuotationChartView.this.postInvalidate();
            } else {
                SimpleQuotationChartView.this.postInvalidate();
            }

            // The event is always consumed, so the surface keeps receiving the gesture.
            return true;
        }
    }

    /**
     * Both are set together by setOnCrossLineMoveListener and may be null; scrollChartsByStep and
     * onHide check them before use.
     */
    private CrossLineLayer.CrossLineListener trendCrossLineListener;

    private CrossLineLayer.CrossLineListener klineCrossLineListener;
}
