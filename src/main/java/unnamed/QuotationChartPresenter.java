/*
 * Receives chart-data callbacks as a ChartDataListener and pushes scales, ranges, label adapters
 * and series for one stock into a SimpleQuotationChartView. The constructor captures the stock's
 * decimal digits, market and trade-time id, and builds the scale adapters that later binds reuse.
 * The intraday binds and updateKline first compare the host's selected chart button with the
 * incoming data and return early on a mismatch. The intraday binds then size the shared panel type
 * from market or trade-time line counts. Indicator updates compute the visible min/max on the
 * caller's thread and post rendering to the view, passing a listener whose later callbacks refill
 * labels and y-ranges. After release() the adapters are null, so no bind or update may follow it.
 */
package unnamed;

import android.content.res.Resources;

import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.chart.entity.TParameter;
import com.cyvivio.app.main.market.chart.helper.SkillFactory;
import com.cyvivio.app.main.market.chart.helper.SkillLayerProvider;
import com.cyvivio.app.main.market.chart.helper.TrendChartData;
import com.cyvivio.app.main.market.chart.widget.widget.ChartPanelType;
import com.cyvivio.app.main.market.chart.widget.widget.SimpleQuotationChartView;
import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.entity.MarketInfo;
import com.cyvivio.app.main.market.quotation.entity.SymbolOCTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.valvarex.quote.chart.entity.Index;
import net.valvarex.quote.chart.entity.Line;
import net.valvarex.quote.chart.layer.CandleChartLayer;
import net.valvarex.quote.chart.layer.Layer;
import net.valvarex.quote.chart.layer.MacdLayer;

import org.jetbrains.annotations.NotNull;

// 相关的图表更新都放这个类里面
public class QuotationChartPresenter implements ChartDataListener{

    /**
     * Read only by bindOneDayData; updateKline and bindTrendData set their own fixed counts
     * instead.
     */
    public int longitudeNum = 5;  // 一天分时图 经度个数
    public int mainLatitudeNum= 3; // 一天分时图 主视图 纬度个数
    public int subLatitudeNum= 2; // 一天分时图 副视图 纬度个数

    private ChartViewHost host;
    private SimpleQuotationChartView chartView;

    private TimeAxisLabelFormatter trendAdapter;  // 一日分时 主视图 刻度数据提供
    private MainTrendScaleAdapter mainTrendAdapter; // 多天分时 主视图 纬度数据提供
    private KlineScaleAdapter klineAdapter; // 主视图 纬度 数据提供
    private VolumeAdapter volumeAdapter; // 副视图 柱状图 纬度提供

    private final int decimalDigits;// 小数点位数
    /**
     * Loaded from resources only when a host is given; passed to NumberFormatter.formatDecimals
     * for label values of 10000 or more.
     */
    private String [] scaleLabels;
    /**
     * Chosen from the market id and passed unchanged to NumberFormatter.formatDecimals in
     * formatLabels.
     */
    private final boolean compactPrices;
    /**
     * In both intraday binds, 0 means use the market's line count, any other value means use that
     * trade-time entry, and a value of 0 or less together with MarketUtils.usesMarketLineCount
     * selects the class-locked branch.
     */
    private final int tradeTimeId;
    private SimpleStock simpleStock;

    /**
     * chartView is obtained only from the host, and the last constructor line calls it, so callers
     * must supply a host.
     */
    public QuotationChartPresenter(@NotNull BaseStock stock, ChartViewHost host){
        this.simpleStock = stock.getSimpleStock();
        this.decimalDigits = stock.dec;
        this.tradeTimeId = stock.tradeTimeId;
        this.host = host;
        this.compactPrices=MarketUtils.useUnitFormat(stock.marketId);
        if (host!=null){
            chartView = host.getChartView();
            Resources resources = this.chartView.getContext().getResources();
            scaleLabels = resources.getStringArray(R.array.chart_scale_labels);
        }
        int marketId=stock.marketId;
        // The kline market type derived here only configures KlineScaleAdapter; the per-call kline
        // type is set later in updateKline.
        int klineType=MarketUtils.getKlineMarketType(marketId);
        trendAdapter = new TimeAxisLabelFormatter(marketId,tradeTimeId,decimalDigits);
        volumeAdapter=new VolumeAdapter(decimalDigits);
        mainTrendAdapter =  new MainTrendScaleAdapter(decimalDigits);
        klineAdapter =  new KlineScaleAdapter(klineType,marketId,decimalDigits);

        chartView.setMarketIdAndCode(marketId,stock.code);

    }

    /**
     * chartView is kept, but with host null, forwardEvent and forwardMessage silently drop their
     * events.
     */
    public void release(){
        host = null;
        simpleStock=null;
        trendAdapter= null;
        mainTrendAdapter = null;
        klineAdapter = null;
        volumeAdapter = null;
    }


    // 更新 KDJ 指标区间
    @Override
    public void updateTrendRange(final List<String> maxData, final List<String> minData, final List<String> yData,
                                 int netvol, boolean isMainline, final boolean isMainIndex) {

        // Holds {max, min} taken over the visible window of all three series, so every line fits
        // the panel.
        float[] range = computeTrendRange(maxData, minData, yData, netvol, isMainline);

        float max = range[0];
        float min = range[1];
        // Widens the range outward by 0.05% whatever the sign: max 80 becomes 80.04, min 20
        // becomes 19.99, and min -10 becomes -10.005.
        if (max >= 0){
            max = max * 1.0005f;
        }else {
            max = max * 0.9995f;
        }
        if (min >= 0){
            min = min * 0.9995f;
        }else {
            min = min * 1.0005f;
        }

        // Final copies are needed because the posted lambda captures them.
        final float max0 = max;
        final float min0 = min;

        // The same labels object is shared by the posted render and by every later listener
        // callback.
        IndicatorLabels indicatorLabels = new IndicatorLabels(decimalDigits);

        // 回调 处理样式
        Layer.OnValueChangeListener listener = (labelMax, labelMin)->{
            renderKdjRange(indicatorLabels,isMainIndex,labelMax, labelMin);

        };

        // 实际处理 logic
        chartView.post(()->renderKdj(indicatorLabels,max0,min0,isMainIndex,maxData,minData,yData,listener));

    }


    /**
     * Forwards to the host's message display; when no host is attached the event is dropped.
     */
    @Override
    public void forwardEvent(int what, String info, Object obj){
        if (this.host!=null){
            this.host.showMessage(what,info,obj);
        }
    }

    // 回调上层 调用
    @Override
    public void onIndicatorSeries(IndexResult indexResult, String klineIndex, int visibleCount,
                                  boolean custom,boolean isMainLine) {

        // The labels object comes from SkillFactory for this indicator name, so its formatting
        // follows the indicator.
        IndicatorLabels indicatorLabels = SkillFactory.INSTANCE.createSkill(decimalDigits,klineIndex);

        indicatorLabels.setIndexName(klineIndex);

        // applyFixedRange replaces the given bounds with the range of the currently visible
        // window, and does nothing when the view reports no window.
        Layer.OnValueChangeListener listener = (mustMax, mustMin)->{
            applyFixedRange(isMainLine,indexResult,indicatorLabels,klineIndex,mustMax, mustMin);
        };

        // 实际处理 logic
        chartView.post(()->renderSeries(isMainLine,indexResult,klineIndex,indicatorLabels,listener));
    }

    /**
     * The candle line is fixed first, then the host rebuilds its layout if one is attached.
     */
    @Override
    public void onChartReset() {
        chartView.setCandleLineFixed();

        // 回调处理布局相关
        if (host!=null) host.resetLayout();

    }

    // 回调上层的
    @Override
    public void forwardMessage(int what, String info, Object... args) {

        if (this.host!=null){
            this.host.logEvent(what,info,args);
        }

    }

    // 分时图数据绑定
    @Override
    public void bindTrendData(TrendChartData data,TParameter parameter) {

        // These timestamps become the bottom time labels of the five-day main view.
        List<Long> dataList = data.getTimeStamps();

        List<Integer> lineBreakList = null;
        // Without a host the period check is skipped and lineBreakList stays null, so no day
        // breaks are drawn.
        if (host!=null){
            if (host.getChartType()!=R.id.chart_btn_five_day){
                 // 若操作的店 当前类型 不是 分时 则不用赋值 直接return
                return;
            }
            // The host is refreshed only after confirming the five-day button is selected.
            host.refresh();
            lineBreakList = data.getDayBoundaryIndexes();
        }
        // Markets that use a market line count with no specific trade time size the panel from
        // MarketInfo alone and only for FIVE_DAY; every other case picks the count by tradeTimeId
        // and also accepts the HK and US five-day types.
        if (MarketUtils.usesMarketLineCount(this.simpleStock.marketId)&&(this.tradeTimeId<=0)
                ){


            // The class-level lock serializes this resize across all presenters, while the other
            // branch locks only this instance.
            synchronized (QuotationChartPresenter.class) {

                ChartPanelType type = chartView.getGlobalChartType();
                MarketInfo marketInfo = MarketCache.loadMarketInfo(chartView.getContext(), this.simpleStock.marketId);
                if (marketInfo!=null){
                    if (type== ChartPanelType.FIVE_DAY){
                        // Five trading days of points: a line count of 240 gives a panel size of
                        // 1200.
                        type.setSize(marketInfo.getLineCount()*5);
                        chartView.setGlobalChartType(type);
                    }
                }
            }

        }else {

            synchronized (this) {
                ChartPanelType type = chartView.getGlobalChartType();
                MarketInfo marketInfo = MarketCache.loadMarketInfo(chartView.getContext(), this.simpleStock.marketId);
                SymbolOCTime tradeTimeInfo = MarketCache.getTradeTime(this.tradeTimeId);
                int lineCount = 0;
                if (this.tradeTimeId == 0) {
                    lineCount = marketInfo != null ? marketInfo.getLineCount() : 0;
                } else {
                    lineCount = tradeTimeInfo != null ? tradeTimeInfo.getLineCount() : 0;
                }
                // A zero count, meaning no market or trade-time info was found, leaves the panel
                // size as it was.
                if (lineCount != 0){
                    if (type == ChartPanelType.HK_FIVE_DAY || type == ChartPanelType.US_FIVE_DAY || type == ChartPanelType.FIVE_DAY) {
                        type.setSize(lineCount * 5);
                        chartView.setGlobalChartType(type);
                    }
                }
            }
        }

        // Day-boundary indexes let the view break the line between trading days.
        chartView.setLineBreakList(lineBreakList);

        chartView.setMainLongitudeNum(6);
        chartView.setSubLongitudeNum(6);

        // Returns label lists keyed "leftscale" and "rightscale", sized by the main view's
        // latitude count.
        Map<String, List<String>> scaleMap = data.getSeriesData(chartView.getMainLatitudeNumber(),decimalDigits);

        List<String> leftScaleList = scaleMap.get("leftscale");
        List<String> rightScaleList = scaleMap.get("rightscale");

        mainTrendAdapter.setLeftScales(leftScaleList);
        mainTrendAdapter.setRightScales(rightScaleList);
        mainTrendAdapter.setTimes(dataList);

        // Uses the last and first left labels as the range ends; when no left scale is present the
        // previous range stays.
        if (leftScaleList!=null && !leftScaleList.isEmpty())
        chartView.setYRange(true, leftScaleList.get(leftScaleList.size()-1),leftScaleList.get(0));

        chartView.setMainTrendScaleDataAdapter(mainTrendAdapter);

        // 副视图底部 经度显示数据
        volumeAdapter.setMaxVolume(String.valueOf(data.getMaxTurnover()));
        chartView.setOneDayVolumeAdapter(volumeAdapter);
        chartView.setPriceData(data);


        // The host gets a copy with an empty main skill list, so only sub-indicators apply in the
        // five-day view; parameter must be non-null here.
        if (host!=null) {
            TParameter nParameter = new TParameter();
            nParameter.setMainSkillList(new ArrayList<>());
            nParameter.setSubSkillList(parameter.getSubSkillList());
            AppLogger.Logger.e("trend_data", "nParameter.getSubSkillList()="+nParameter.getSubSkillList());
            host.applyParameter(data,nParameter);
        }

    }

    // 成交量数据绑定
    @Override
    public void bindVolumeData(TrendChartData data) {

        // Real-time data uses 5 longitude lines, other data 6.
        int lineCount = data.isRealTime()?5:6;
        // 取最大值
        String maxStr = String.valueOf(data.getMaxTurnover());
        // The volume axis always starts at zero.
        String minStr = "0";
        // 设置副视图 纬对象
        chartView.setYRangeForItem("VOL", maxStr, minStr ,true);
        // 设置经度 个数
       chartView.setSubChartViewSubLongitudeNum(lineCount);
        // 设置纬度 个数
        chartView.setSubChartViewSubLatitudeNum(2);

        // 设置副视图底部 经度对象
        chartView.setOneDayVolumeAdapter(volumeAdapter);

        // 核心渲染 逻辑
        chartView.applyVolumeData(data);

    }



    @Override
    public void updateRsiRange(final List<String> maxData, final List<String> minData, final List<String> yData, int visibleCount, boolean isMainLine, final boolean isMainIndex) {

        // Both start at zero but are replaced by the three-series result below.
        float max = 0;
        float min = 0;

        float []maxRange = computeMinMax(maxData, visibleCount,isMainLine);
        float [] maxMin = computeMinMax(minData,visibleCount,isMainLine);
        float []yRange = computeMinMax(yData,visibleCount,isMainLine);

        // The overall max and min are taken across the visible parts of all three series.
        max = NumberUtils.maxOf(maxRange[0],maxMin[0],yRange[0]);
        min = NumberUtils.minOf(maxRange[1],maxMin[1],yRange[1]);

        // 上下留白 按最大值计算
        float padding = max * 0.0005f;
        if (max >= 0){
            max = max + padding;
        }else {
            max = max - padding;
        }
        if (min >= 0){
            min = min - padding;
        }else {
            min = min - Math.abs(padding);
        }


        // Double copies for the lambdas; each use wraps them in a fresh array.
        final double mustMax = max;
        final double mustMin = min;

        IndicatorLabels indicatorLabels = new IndicatorLabels(decimalDigits);

        // 回调 处理样式
        Layer.OnValueChangeListener listener = (labelMax, labelMin)->{
            renderRsiRange(indicatorLabels,new double[]{mustMax,mustMin},isMainIndex,labelMax, labelMin);
        };

        // 实际处理 logic
        chartView.post(()->renderRsi(indicatorLabels,new double[]{mustMax,mustMin},isMainIndex,maxData,minData,yData,listener));

    }


    /**
     * Builds a range that is symmetric around zero, so the MACD zero line sits in the middle of
     * the panel.
     */
    @Override
    public void updateMacdRange(final List<String> maxData, final List<String> minData, List<MacdLayer.MacdPoint> yMacdData, int visibleCount, boolean isMainLine, final boolean isMainIndex) {

        float []yRange = computeMacdRange(maxData,minData,yMacdData,visibleCount,isMainLine);

        float max = yRange[0];
        float min = yRange[1];

        // Example: max 3 and min -5 give maxAbs 5, so the range is +5.0025 to -5.0025 with a
        // middle label of 0.
        float maxAbs = Math.abs(min) > max ? Math.abs(min) : max;
        float maxValue = maxAbs * 1.0005f;
        float minValue = -maxValue;

        final IndicatorLabels indicatorLabels = new IndicatorLabels(decimalDigits);
        // Top, middle and bottom labels are set and the adapter is attached before the post; the
        // listener later rewrites them.
        indicatorLabels.setScaleLabels(formatLabels(maxValue,(maxValue + minValue) / 2.0f,minValue));
        // 画线样式
        chartView.setScaleAdapter("MACD", indicatorLabels, isMainIndex);

        // 回调 处理样式
        Layer.OnValueChangeListener listener = (labelMax, labelMin)->{
            // renderMacdLine always uses 0 as the middle label, which keeps the symmetry.
            renderMacdLine(indicatorLabels,isMainIndex,labelMax, labelMin);
        };

        // 实际处理 logic
        chartView.post(()->renderMacdSeries(maxData,minData,yMacdData,listener));

    }


    /**
     * The view's current y-scale list must be non-empty; its first entry is taken as the top and
     * its last as the bottom.
     */
    @Override
    public void updateYScale(List<CandleChartLayer.Candle> candles, List<IndexResultItem> mainIndexItems, String mainIndexKey, boolean mainIndexOpen, boolean subIndexOpen) {

        List<String> yScaleList = chartView.getYScaleList();
        klineAdapter.setYScales(yScaleList); // 更新纬度数据
        chartView.setYRange(false,yScaleList.get(0) , yScaleList.get(yScaleList.size()-1));

        //  绘制主指标 线
        chartView.setKlineIndexData(candles, mainIndexItems,mainIndexOpen);
    }


    // 更新 k线图数据
    @Override
    public boolean updateKline(List<CandleChartLayer.Candle> candles, final int klineType, final int rightEnd, boolean subLatitudeFixed) {

        // Each period button must match its kline type code; on a mismatch the data belongs to
        // another period and is dropped by returning false. Without a host no check is made.
        if (host!=null) {
            // 当前选中周期的 view id 与 k线类型 不一致 则不处理
            int type = host.getChartType();
            if ((type == R.id.chart_btn_day && klineType != 10) ||
                    (type == R.id.chart_btn_week && klineType != 11) ||
                    (type == R.id.chart_btn_month && klineType != 20) ||
                    (type == R.id.chart_btn_1min && klineType != 1) ||
                    (type == R.id.chart_btn_3min && klineType != 4) ||
                    (type == R.id.chart_btn_5min && klineType != 2) ||
                    (type == R.id.chart_btn_15min && klineType != 5) ||
                    (type == R.id.chart_btn_30min && klineType != 6) ||
                    (type == R.id.chart_btn_60min && klineType != 3) ||
                    (type == R.id.chart_btn_120min && klineType != 7)
                    ) {
                return false;
            }
        }

        // 重置经度个数
        chartView.setLongitudeNum(5);
        // 重置主导视图 纬度个数
        chartView.setMainLatitudeNum(3);
        // 重置副视图 纬度个数
        chartView.setSubLatitudeNum(2);

        // Returns {raw max, raw min, rounded top, rounded bottom}; the y-range uses the rounded
        // pair and the data range the raw pair.
        String[] scaleMax = computeKlineScales(chartView.getMainLatitudeNumber(), rightEnd, subLatitudeFixed,candles);
        String maxStr = scaleMax[2];
        String minStr = scaleMax[3];

        klineAdapter.setKlineType(klineType);

        // Uses the same window request as computeKlineScales, so the draw start matches the range
        // just computed.
        int []drawIndexAndCount = chartView.getDrawIndexAndCount(rightEnd, subLatitudeFixed, candles.size());

        chartView.setKlineChartViewDrawIndex(drawIndexAndCount[0]);
        chartView.setMainKlineScaleDataAdapter(klineAdapter);

        chartView.setYRange(false, maxStr, minStr);
        chartView.setDataRange( scaleMax[0],  scaleMax[1]);
        // The candles are cached before the view is given them.
        KlineCache.setKlines(candles);
        chartView.setKlineData(candles, rightEnd, subLatitudeFixed,klineAdapter.getScaleConfig());

        // postInvalidate asks for a redraw without requiring the UI thread.
        chartView.getMainChartView().postInvalidate();

        // true tells the caller the data was applied.
        if (host!=null) host.clearChart();
        return true;
    }


    /**
     * Same flow as bindTrendData but for the one-day button: the panel is sized for one day, there
     * are no day breaks, and the parameter goes to the host unchanged.
     */
    @Override
    public void bindOneDayData(TrendChartData data, TParameter parameter) {


        if (host!=null){
            if (host.getChartType()!=R.id.chart_btn_time)
                return; // 若操作的店 当前类型不是 一日分时 则不用赋值 直接return
            host.refresh();
        }

        if (MarketUtils.usesMarketLineCount(this.simpleStock.marketId)&&(this.tradeTimeId<=0)
                ){


            synchronized (QuotationChartPresenter.class) {

                ChartPanelType type = chartView.getGlobalChartType();
                MarketInfo marketInfo = MarketCache.loadMarketInfo(chartView.getContext(), this.simpleStock.marketId);
                if (marketInfo!=null){
                        if (type== ChartPanelType.ONE_DAY){
                            // One day of points, for example 240 for a line count of 240.
                            type.setSize(marketInfo.getLineCount() );
                            chartView.setGlobalChartType(type);
                        }
                }
            }
        }else {

            synchronized (this) {
                ChartPanelType type = chartView.getGlobalChartType();
                MarketInfo marketInfo = MarketCache.loadMarketInfo(chartView.getContext(), this.simpleStock.marketId);
                SymbolOCTime tradeTimeInfo = MarketCache.getTradeTime(this.tradeTimeId);
                int lineCount = 0;
                if (this.tradeTimeId == 0) {
                    lineCount = marketInfo != null ? marketInfo.getLineCount() : 0;
                } else {
                    lineCount = tradeTimeInfo != null ? tradeTimeInfo.getLineCount() : 0;
                }
                // A zero count leaves the panel size unchanged.
                if (lineCount != 0) {
                    if (type == ChartPanelType.HK_ONE_DAY || type == ChartPanelType.US_ONE_DAY || type == ChartPanelType.ONE_DAY) {
                        type.setSize(lineCount);
                        chartView.setGlobalChartType(type);
                    }
                }
            }
        }

        // A single day has no boundaries to break at.
        chartView.setLineBreakList(null);


        // Uses the public grid counts, so a caller may change them before binding.
        chartView.setLongitudeNum(this.longitudeNum);
        chartView.setMainLatitudeNum(this.mainLatitudeNum);
        chartView.setSubLatitudeNum(this.subLatitudeNum);

        Map<String, List<String>> scaleMap = data.getSeriesData(chartView.getMainLatitudeNumber(),decimalDigits);

        List<String> leftScaleList = scaleMap.get("leftscale");
        List<String> rightScaleList = scaleMap.get("rightscale");

        // The left list supplies the value labels and the right list the percentage labels of the
        // one-day main view.
        trendAdapter.setValues(leftScaleList);
        trendAdapter.setPercentages(rightScaleList);

        // 副视图底部 经度显示数据
        volumeAdapter.setMaxVolume(String.valueOf(data.getMaxTurnover()));

        if (leftScaleList!=null && !leftScaleList.isEmpty()){
            chartView.setYRange(true, leftScaleList.get(leftScaleList.size()-1),leftScaleList.get(0));
        }

        chartView.setMainTrendScaleDataAdapter(trendAdapter);
        chartView.setPriceData(data);

        if (host!=null) {
            AppLogger.Logger.e("trend_data", "MainSkill="+parameter.getMainSkillList()+", subSkill="+parameter.getSubSkillList());
            host.applyParameter(data, parameter);
        }
    }

    // 填充 指标刻度标签 并返回最大最小数
    private double[] fillIndicatorLabels(IndicatorLabels indicatorLabels,String indexName, int decimal, double[] max,boolean mainlr){
        double[] realMaxMin = new double[2];
        List<String>  labels;
        List<Line> lineList;
        Index indexInMain = IndexCacheUtils.findIndexInGroup(indexName, mainlr);
        // 取区间数据
        realMaxMin[0] = max[0];
        realMaxMin[1] = max[1];

        if (indexInMain!=null && (lineList = indexInMain.lineList) != null && !lineList.isEmpty()) {
            labels = new ArrayList<>(indexInMain.lineList.size());
            for (Line line : indexInMain.lineList) {
                double lineValue = NumberUtils.parseDouble(line.y);
                labels.add(NumberFormatter.formatWithGrouping(lineValue, decimal, false));
                realMaxMin[0] = Math.max(realMaxMin[0] , lineValue);
                realMaxMin[1] = Math.min(realMaxMin[1] , lineValue);

                AppLogger.Logger.d(indexName,"y="+lineValue);
            }
            indicatorLabels.setLineLabels(labels);
        }else {
          indicatorLabels.setScaleLabels( formatLabels(max[0], (max[0]+max[1])/2, max[1]));
        }
        return realMaxMin;
    }

    // 对区间做纠错处理
    private double[] normalizeRange(double[] max){
        if (max!=null) {
            if (max[0]==-140737488355327d  && max[1] == 140737488355327d){
                max[0] = 100;
                max[1] = 0;
            }
        }
        return max;
    }

    // 按可见区间 刷新指标区间
    private void applyFixedRange(boolean mainlr, IndexResult indexResult, IndicatorLabels indicatorLabels, String indexName, float mustMax, float mustMin){
        // Null means the view has no visible window yet, and nothing is updated.
        int[] drawIndexAndScreenCount = chartView.getDrawIndexAndScreenCount(mainlr);
        if (drawIndexAndScreenCount!=null){
            // 取区间数据
            double[] max = indexResult.getRangeForName(drawIndexAndScreenCount[0], drawIndexAndScreenCount[1], true);
            max = normalizeRange(max);

            mustMax = (float) max[0];
            mustMin = (float)max[1];

            // Stored on the result so later reads of its range see the visible window.
            indexResult.setRange(mustMax, mustMin);
            // Only the labels are used here; the y-range below uses the window range, not the
            // widened one.
            fillIndicatorLabels(indicatorLabels, indexName, decimalDigits, new double[]{mustMax, mustMin}, mainlr);

            // 应用最大最小值
            chartView.setYRangeForItem(indexName, String.valueOf(mustMax), String.valueOf(mustMin), mainlr);
        }
    }




    // 更新 KDJ值 最后最小 ui 刷新
    private void renderKdjRange(IndicatorLabels indicatorLabels,boolean isMainIndex, float labelMax, float labelMin){
        double[] realMaxMin;
        realMaxMin = fillIndicatorLabels(indicatorLabels, "KDJ",decimalDigits, new double[]{labelMax, labelMin}, isMainIndex);
        chartView.setYRangeForItem("KDJ", String.valueOf(Math.max(realMaxMin[0],labelMax)), String.valueOf(Math.min(realMaxMin[1],labelMin)), isMainIndex);
    }

    // 更新 KDJ值 最后 ui 刷新
    private void renderKdj(IndicatorLabels indicatorLabels,float max,float min, boolean isMainIndex,
                           List maxData,List minData,List yData, Layer.OnValueChangeListener listener){
        double[] realMaxMin = fillIndicatorLabels(indicatorLabels, "KDJ",decimalDigits, new double[]{max,min}, isMainIndex);
        chartView.setScaleAdapter("KDJ", indicatorLabels, isMainIndex);
        chartView.setYRangeForItem("KDJ", String.valueOf(realMaxMin[0]), String.valueOf(realMaxMin[1]), isMainIndex);
        chartView.updateKdjData(maxData, minData, yData, listener);
    }


    // 更新 Macd 区间 最后 ui 刷新
    private void renderMacdLine(IndicatorLabels indicatorLabels, boolean isMainIndex, float labelMax, float labelMin){
        indicatorLabels.setScaleLabels( formatLabels(labelMax,0,labelMin));
        chartView.setYRangeForItem("MACD", String.valueOf(labelMax), String.valueOf(labelMin), isMainIndex);

    }


    // 更新 Macd 线 最后 ui 刷新
    private void renderMacdSeries(List maxData,List minData,List<MacdLayer.MacdPoint> yMacdData, Layer.OnValueChangeListener listener){
        chartView.updateMacdData(maxData, minData, yMacdData, listener );
    }


    // 更新 RSI 最后 ui 刷新
    private void renderRsi(IndicatorLabels indicatorLabels,double[] max, boolean isMainIndex,
                           List maxData,List minData,List yData, Layer.OnValueChangeListener listener){
        double[] realMaxMin = fillIndicatorLabels(indicatorLabels, "RSI",decimalDigits, max, isMainIndex);
        chartView.setYRangeForItem("RSI", String.valueOf(realMaxMin[0]), String.valueOf(realMaxMin[1]), isMainIndex);
        chartView.setScaleAdapter("RSI", indicatorLabels, isMainIndex);
        chartView.updateRsiData(maxData, minData, yData, listener);
    }


    // 更新 RSI 最后 ui 刷新
    private void renderRsiRange(IndicatorLabels indicatorLabels,double[] max, boolean isMainIndex, float labelMax, float labelMin){
        double[] realMaxMin;
        realMaxMin = fillIndicatorLabels(indicatorLabels, "RSI",decimalDigits, max, isMainIndex);
        chartView.setYRangeForItem("RSI", String.valueOf(Math.max(realMaxMin[0],labelMax)), String.valueOf(Math.min(realMaxMin[1], labelMin)), isMainIndex);
    }


    // 更新 副指标 线最值 最后 ui 刷新
    private void renderSeries(boolean isMainLine, IndexResult indexResult, String klineIndex, IndicatorLabels indicatorLabels, Layer.OnValueChangeListener listener){
        double[] max;
        int[] drawIndexAndScreenCount = chartView.getDrawIndexAndScreenCount(isMainLine);
        if (drawIndexAndScreenCount==null){
            max = indexResult.getRange(klineIndex);
        }else {
            max = indexResult.getRangeForName(drawIndexAndScreenCount[0], drawIndexAndScreenCount[1], true);
        }

        max = normalizeRange(max);

        // Stored before rendering so the layer draws with this range.
        indexResult.setRange(max[0], max[1]);

        fillIndicatorLabels(indicatorLabels, klineIndex, decimalDigits, max, isMainLine);
        // 画线样式
        chartView.setYRangeForItem(klineIndex, String.valueOf(max[0]), String.valueOf(max[1]), isMainLine);

        chartView.setScaleAdapter(klineIndex, indicatorLabels, isMainLine);


        // A new level layer is created for the indicator on each call.
        chartView.setCoordinateProvider(klineIndex, new SkillLayerProvider().createLevelLayer(klineIndex));

        // 渲染 逻辑
        chartView.updateSubIndexData(indexResult, klineIndex, listener,isMainLine);

    }


    // 计算可见区间内的 最大最小值

    private float[] computeMinMax(List<String> dataValues, int klineIndex, boolean isMainLine) {

        int[] drawIndexAndCount = chartView.getDrawIndexAndCount(klineIndex, isMainLine, dataValues.size());
        int startIndex = drawIndexAndCount[0];
        int endIndex = drawIndexAndCount[1];

        float min = 0;
        float max = 0;

        for (int i = startIndex; i < endIndex; i++) {

            float val = NumberUtils.parseFloat(dataValues.get(i));
            if (i==startIndex){
                min = val;
                max = val;
            }else {
                max = Math.max(val, max);
                min = Math.min(val, min);
            }

        }

        return new float[]{max, min};

    }


    // 返回 最高价 最低价 价格 字符串数组
    private String[] computeKlineScales(int mainLatitudeNum, int klineIndex, boolean isMainLine, @NotNull List<CandleChartLayer.Candle> candles) {


        int[] drawIndexAndCount = chartView.getDrawIndexAndCount(klineIndex, isMainLine, candles.size());

        int startIndex = drawIndexAndCount[0];
        int endIndex = drawIndexAndCount[1];

        // 遍历可见区间 计算最高价 最低价
        float max = 0;
        float min = 0;
        for (int i = startIndex; i < endIndex; i++) {
            CandleChartLayer.Candle candle = candles.get(i);

            float high = candle.getHigh();
            float low = candle.getLow();
            if (i == startIndex || i == 0) {
                min = low;
                max = high;
            }else {
                max = Math.max(high, max);
                if (low < min && low > 0) min = low;
            }
        }

        // The scale is computed twice, first from the raw high and low, then from the ends of the
        // first result, so the returned top and bottom come from an already rounded scale. If no
        // "leftscale" list comes back, the raw values are used as the bounds.
        Map<String, List<String>> skillMap = StockBigChartManager.getSkillMap(mainLatitudeNum, String.valueOf(max), String.valueOf(min));
        List<String> strings = skillMap.get("leftscale");
        if (strings!=null) {
            skillMap = StockBigChartManager.getSkillMap(mainLatitudeNum, strings.get(0), strings.get(strings.size() - 1));
            strings = skillMap.get("leftscale");
            if (strings!=null )
            return new String[]{String.valueOf(max), String.valueOf(min),strings.get(0),strings.get(strings.size() - 1)};
        }

        return new String[]{String.valueOf(max), String.valueOf(min),String.valueOf(max), String.valueOf(min)};

    }


    /**
     * Returns {max, min} across the visible windows of the three series, with the same window
     * request for each.
     */
    private float[] computeTrendRange(List<String> maxData, List<String> minData, List<String> yData, int visibleCount, boolean isMainLine) {

        float max;
        float min;

        float []maxRange = computeMinMax(maxData, visibleCount,isMainLine);
        float [] maxMin = computeMinMax(minData,visibleCount,isMainLine);
        float []yRange = computeMinMax(yData,visibleCount,isMainLine);

        max = NumberUtils.maxOf(maxRange[0],maxMin[0],yRange[0]);
        min = NumberUtils.minOf(maxRange[1],maxMin[1],yRange[1]);

        return new float[]{max,min};
    }


    /**
     * The MACD point values are turned into strings so computeMinMax can scan them like the other
     * two series.
     */
    private float []computeMacdRange(List<String> maxData, List<String> minData, @NotNull List<MacdLayer.MacdPoint> yMacdData, int visibleCount, boolean isMainLine){
        float max;
        float min;

        List<String> yData = new ArrayList<>();
        for (MacdLayer.MacdPoint macdData : yMacdData) {
            yData.add(String.valueOf(macdData.getValue()));
        }

        float []maxRange = computeMinMax(maxData, visibleCount,isMainLine);
        float [] maxMin = computeMinMax(minData,visibleCount,isMainLine);
        float []yRange = computeMinMax(yData,visibleCount,isMainLine);

        max = NumberUtils.maxOf(maxRange[0],maxMin[0],yRange[0]);
        min = NumberUtils.minOf(maxRange[1],maxMin[1],yRange[1]);

       return new float[]{max,min};
    }


    /**
     * 格式化刻度标签
     * @return 标签字符串列表
     */
    private List<String> formatLabels(double... values) {
        List<String> list = new ArrayList<>();
        if (values!=null) {
            for (double arg : values) {
                if (arg >= 10000) {
                    list.add(NumberFormatter.formatDecimals(arg, decimalDigits,compactPrices,scaleLabels));
                }else {
                    list.add(NumberFormatter.formatCompact(arg, decimalDigits));
                }
            }
        }
        return list;
    }


}
