/*
 * Keeps a live intraday minute-trend series in a StockChartBean data set and feeds it to the chart
 * as a ChartDataSource. The constructor scans the set for a price range from current and average
 * prices, and if no previous close is given it uses the midpoint of that range. pushSymbol turns
 * each real-time quote into a minute index and then appends a new point, updates the last point or
 * drops the quote. Any price it writes also widens the tracked max and min. getSeriesData and
 * applyScaleLabels turn the range and preClose into axis labels. getTimeStamps rebuilds
 * dayBoundaryIndexes, so read getDayBoundaryIndexes after calling it.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;

import com.cyvivio.app.main.market.chart.entity.StockChartBean;
import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.quotation.TrendHelper;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.TrendData;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.valvarex.quote.chart.layer.SymbolSeries;
import net.valvarex.quote.chart.view.ChartDataSource;
import net.valvarex.quote.chart.view.TrendChartViewItem;

import org.jetbrains.annotations.NotNull;

import unnamed.ChartIndicatorUtils;
import unnamed.DateTimeUtils;
import unnamed.NumberFormatter;
import unnamed.NumberFormats;
import unnamed.PrintUtils;
import unnamed.PrivacyStepCallback;
import unnamed.TimeAxisLabelFormatter;
import unnamed.ViewUtils2;

public class TrendChartData implements ChartDataSource {

    private final StockChartBean<TrendData> chartBean;
    private final boolean realTime;

    private double preClose;
    private final List<Integer> dayBoundaryIndexes = new ArrayList<>();

    private double maxPrice;
    private double minPrice;

    /**
     * If preClose is NaN, the midpoint of the scanned range replaces it: max 10.5 and min 9.5 give
     * a preClose of 10.0.
     */
    public TrendChartData(StockChartBean<TrendData> chartBean, double preClose, boolean realTime) {
        this.chartBean = chartBean;
        this.realTime = realTime;
        this.preClose = preClose;
        Map<String, String> priceRange = calculatePriceRange(chartBean);
        maxPrice = NumberFormats.parseDouble(priceRange.get("maxPrice"));
        minPrice = NumberFormats.parseDouble(priceRange.get("minPrice"));
        if (Double.isNaN(preClose)) {
            this.preClose = (maxPrice + minPrice) / 2;
        }
    }

    /**
     * The new point is built from lastData and then given the minute index, trade day and the
     * quote's price, volume and amount; with no previous point it starts from a null base.
     */
    private TrendData createMinuteData(long minute, String tradeDay, Symbol symbol, TrendData lastData) {
        TrendData trendData = new TrendData(lastData);
        trendData.setTimeMills(minute);
        trendData.setTradeDay(tradeDay);
        // Server time is extrapolated one minute per index step, and only for indexes up to 420: a
        // last point at minute 100 and a new one at 103 add 180000 ms.
        if (lastData != null && minute <= 60 * 7) {
            trendData.setServerTimeMills(lastData.getServerTimeMills() + (minute - lastData.getTimeMills()) * 1000L * 60);
        }
        updateTrendData(trendData, symbol);
        // An index of a full day (1440) or more is logged but still returned.
        if (minute >= 60 * 24) {
            PrintUtils.debugLog.e("TREND_PUSH", "minute>>" + minute);
        }
        return trendData;
    }

    /**
     * 遍历数据集计算最高价和最低价，遍历中数据被并发修改时使用已算出的结果
     */
    private Map<String, String> calculatePriceRange(StockChartBean<TrendData> stockChartBean) {
        if (stockChartBean == null) return new HashMap<>(0);
        AbstractSet<TrendData> set = stockChartBean.getDataSet();
        int i = 0;
        double max = Double.MIN_VALUE;
        double min = Double.MAX_VALUE;
        try {
            for (TrendData trendData : set) {
                double trendNowPrice = NumberFormats.parseDouble(trendData.getNowPrice());
                double trendAveragePrice = NumberFormats.parseDouble(trendData.getAveragePrice());
                // 实时数据现价为0时，用昨收价或均价代替
                if (realTime && trendNowPrice == 0) {
                    if (!NumberFormatter.isZero(preClose)) {
                        trendNowPrice = preClose;
                    } else {
                        trendNowPrice = trendAveragePrice;
                    }
                }
                double newMax = Math.max(trendNowPrice, trendAveragePrice);
                double newMin = Math.min(trendNowPrice, trendAveragePrice);
                // The first point seeds both bounds, even a zero minimum; later points only lower
                // the minimum with a positive value, so zero prices cannot drag the floor to 0.
                if (i == 0) {
                    max = newMax;
                    min = newMin;
                } else {
                    max = Math.max(newMax, max);
                    if (newMin < min && newMin > 0) min = newMin;
                }
                i++;
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        Map<String, String> priceRange = new HashMap<>();
        // Bounds still at their seeds (empty set, or failure before the first point) are reported
        // as "0".
        priceRange.put("maxPrice", (max == Double.MIN_VALUE ? 0 : max) + "");
        priceRange.put("minPrice", (min == Double.MAX_VALUE ? 0 : min) + "");
        return priceRange;
    }

    /**
     * 最大成交量。
     */
    private String calcMaxTurnoverText() {
        // The first point seeds the maximum, and each later turnover that is not smaller replaces
        // it. Returns "" with no bean and keeps the partial maximum if parsing or iteration
        // throws; getMaxTurnover parses the string back.
        if (chartBean == null) {
            return "";
        }
        AbstractSet<TrendData> set = chartBean.getDataSet();
        float yesterdayClosePrice = 0.0f;
        float maxTradeAmount = 0.0f;
        try {
            int i = 0;
            for (TrendData trendData : set) {
                if (i == 0) {
                    yesterdayClosePrice = NumberFormats.parseFloat(trendData.getNowPrice()).floatValue();
                    maxTradeAmount = NumberFormats.parseFloat(trendData.getTurnover());
                } else if (!(maxTradeAmount > NumberFormats.parseFloat(trendData.getTurnover()))) {
                    maxTradeAmount = NumberFormats.parseFloat(trendData.getTurnover());
                }
                float maxPriceFloat = NumberFormats.parseFloat(trendData.getNowPrice()).floatValue();
                float maxTradeAmountFloat = NumberFormats.parseFloat(trendData.getTurnover()).floatValue();
                float maxTradePiceFloat = NumberFormats.parseFloat(trendData.getNowPrice()).floatValue();

                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxTradeAmount + "";
    }

    /**
     * A zero field in the quote means no update for that field. A nonzero price also widens
     * maxPrice and minPrice.
     */
    private void updateTrendData(TrendData trendData, @NotNull Symbol symbol) {
        if (!NumberFormatter.isZero(symbol.price)) {
            trendData.setNowPrice(String.valueOf(symbol.price));
            updateMaxPrice(symbol.price);
            updateMinPrice(symbol.price);
        }

        if (!NumberFormatter.isZero(symbol.average)) {
            trendData.setAveragePrice(String.valueOf(symbol.average));
        }

        // Turnover grows by the quote volume divided by the market's volume unit (volume 500 with
        // unit 100 adds 5). Amount grows by the current price times the undivided volume; that
        // price is the one just written above, if any.
        if (!NumberFormatter.isZero(symbol.currVolume)) {
            Context context = ViewUtils2.getApp();
            double nowPrice = NumberFormats.parseDouble(trendData.getNowPrice());
            String turnover = trendData.getTurnover();
            long unit = MarketCache.getVolumeUnit(context, symbol.market);
            double currVolume = symbol.currVolume / unit;
            trendData.setTurnover(NumberFormats.parseDouble(turnover) + currVolume + "");
            trendData.setAmount(NumberFormats.parseDouble(trendData.getAmount()) + nowPrice * symbol.currVolume + "");
        }

        // For these markets the accumulated amount is replaced outright by the quote's amount.
        if (MarketUtils.usesSymbolAmount(symbol.market)) {
            if (!NumberFormatter.isZero(symbol.amount)) {
                trendData.setAmount(String.valueOf(symbol.amount));
            }
        }
    }

    @Override
    public List<String> getLabels() {
        // Returns each point's average-price string in set order; empty with no bean.
        if (chartBean == null) {
            return new ArrayList<>(0);
        }
        AbstractSet<TrendData> set = chartBean.getDataSet();
        List<String> labels = new ArrayList<>();
        for (TrendData trendData : set) {
            labels.add(trendData.getAveragePrice());
        }
        return labels;
    }

    @Override
    public double getMinValue() {
        return maxPrice;
    }

    @Override
    public double getMaxValue() {
        return minPrice;
    }

    @Override
    public Map<String, List<String>> getSeriesData(int height, int row) {
        // Scale strings come from the current min, max and preClose. Afterwards the top and bottom
        // left-scale entries are recomputed from the parsed extremes and formatted to `row`
        // decimals.
        Map<String, List<String>> scaleMap = ChartIndicatorUtils.buildStringMap(height, getMinValue() + "", getMaxValue() + "", getPreClose() + "");
        List<String> leftscale = scaleMap.get("leftscale");

        if (leftscale != null && !leftscale.isEmpty()) {
            float min = NumberFormats.parseFloat(leftscale.get(leftscale.size() - 1));
            float max = NumberFormats.parseFloat(leftscale.get(0));

            String minStr = NumberFormats.formatDecimal(ChartIndicatorUtils.interpolateValue(min, max, height, 30), row, true);
            leftscale.set(0, NumberFormats.formatDecimal(ChartIndicatorUtils.scaleValue(min, max, height, 30), row, true));
            leftscale.set(leftscale.size() - 1, minStr);
            scaleMap.put("leftscale", leftscale);
        }

        return scaleMap;
    }

    @Override
    public List<String> getNames() {
        // Returns each point's current-price string in set order.
        if (chartBean == null) {
            return new ArrayList<>(0);
        }
        AbstractSet<TrendData> set = chartBean.getDataSet();
        List<String> names = new ArrayList<>();
        for (TrendData trendData : set) {
            names.add(trendData.getNowPrice());
        }
        return names;
    }

    public void addData(TrendData data) {
        if (chartBean != null) {
            chartBean.getDataSet().add(data);
        }
    }

    public List<Integer> getDayBoundaryIndexes() {
        return dayBoundaryIndexes;
    }

    public double getPreClose() {
        return preClose;
    }

    public TrendData getLastData() {
        // The last point in set iteration order, or null when there is no bean or no data.
        if (chartBean == null || chartBean.getDataSet().size() <= 0) return null;
        int size = chartBean.getDataSet().size();
        if (size > 0) {
            TrendData[] arr = chartBean.getDataSet().toArray(new TrendData[size]);
            return arr[size - 1];
        }
        return null;
    }

    public double getMaxTurnover() {
        return NumberFormats.parseDouble(calcMaxTurnoverText());
    }

    public StockChartBean<TrendData> getChartBean() {
        return chartBean;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public List<Long> getTimeStamps() {
        // timeMills holds a minute index, not milliseconds; it is converted to ms and combined
        // with the trade day.
        if (chartBean == null) {
            return new ArrayList<>(0);
        }
        AbstractSet<TrendData> set = chartBean.getDataSet();
        dayBoundaryIndexes.clear();
        List<Long> timeStamps = new ArrayList<>();
        Calendar currentCalendar = Calendar.getInstance(Locale.CHINA);
        Calendar nextCalendar = Calendar.getInstance(Locale.CHINA);
        try {
            int count = 0;
            for (TrendData trendData : set) {
                long timeMills = trendData.getTimeMills();
                long timeStamp = DateTimeUtils.getTradeTimeMillis(trendData.getTradeDay(), timeMills * 60 * 1000L);
                currentCalendar.setTimeInMillis(timeStamp);
                //获取chartBean中的时间戳集合
                timeStamps.add(timeStamp);
                if (count == 0) {
                    nextCalendar.setTimeInMillis(timeStamp);
                } else if (currentCalendar.get(Calendar.DAY_OF_YEAR) != nextCalendar.get(Calendar.DAY_OF_YEAR) && currentCalendar.get(Calendar.YEAR) == nextCalendar.get(Calendar.YEAR)) {
                    dayBoundaryIndexes.add(count);
                    nextCalendar.setTimeInMillis(timeStamp);
                }
                count++;
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        return timeStamps;
    }

    public List<SymbolSeries.SymbolItem> buildChartPoints() {
        // Each item pairs the change from the previous price with the turnover; the first change
        // is measured from yesterday's close. A close of 10.00 followed by prices 10.05 and 10.02
        // gives changes 0.05 and -0.03.
        if (chartBean == null) {
            return new ArrayList<>(0);
        }

        AbstractSet<TrendData> set = chartBean.getDataSet();
        List<SymbolSeries.SymbolItem> points = new ArrayList<>();

        int i = 0;
        float preDealPrice = 0f;

        for (TrendData trendData : set) {
            if (i == 0) {
                preDealPrice = NumberFormats.parseFloat(chartBean.getYesterdayClose());
            }

            float increase = NumberFormats.parseFloat(trendData.getNowPrice()) - preDealPrice;
            points.add(new SymbolSeries.SymbolItem(increase, NumberFormats.parseFloat(trendData.getTurnover())));
            preDealPrice = NumberFormats.parseFloat(trendData.getNowPrice());

            i++;
        }
        return points;
    }

    public void updateMaxPrice(double value) {
        // NaN values are ignored here and in updateMinPrice, so the range never becomes NaN.
        if (!Double.isNaN(value)) maxPrice = Math.max(value, maxPrice);
    }

    public void updateMinPrice(double value) {
        if (!Double.isNaN(value)) minPrice = Math.min(value, minPrice);
    }

    public void pushSymbol(Context context, Symbol symbol, PrivacyStepCallback stepCallback) {
        try {
            // Only real-time series accept quotes; a null quote or a historical series returns
            // without calling the callback.
            if (symbol == null) return;
            if (!realTime) return;
            TrendHelper helper = TrendHelper.getInstance();
            // 更新交易信息
            String serverTime = symbol.serverTime;
            String day = helper.getDayOf(serverTime);
            // Whole minutes since the start of the quote's day plus one: 570 minutes 15 s after
            // day start gives index 571.
            long minute = (DateTimeUtils.parseMillis(serverTime)
                    - DateTimeUtils.parseMillis(day))
                    / (1000 * 60) + 1;
            TrendData lastTrendData = getLastData();
            if (lastTrendData != null) {
                long lastTime = lastTrendData.getTimeMills();
                // A later minute appends a point copied from the last one; the same minute updates
                // the last point in place; an earlier minute is only logged.
                if (minute > lastTime) {
                    addData(createMinuteData(minute, day, symbol, lastTrendData));
                } else if (lastTime == minute) {
                    updateTrendData(lastTrendData, symbol);
                } else {
                    String logDesc = "push trend 推送时间比最一根分时线要小，时间异常。";
                    PrintUtils.debugLog.log(logDesc);
                }
            } else {
                // An empty series starts only from a quote inside the market's trade time.
                if (helper.isInTradeTime(MarketCache.loadMarketInfo(context, symbol.market), serverTime)) {
                    addData(createMinuteData(minute, day, symbol, null));
                }
            }
            // Reached after every handled quote, including a logged out-of-order one. An exception
            // skips it.
            if (stepCallback != null) stepCallback.nextStep(0, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyScaleLabels(TrendChartViewItem chartView, int chartHeight, int decimalCount) {
        // Left-scale values become the formatter's price labels and right-scale values its
        // percentages; a formatter of another type is caught and ignored.
        Map<String, List<String>> scaleMap = getSeriesData(chartHeight, decimalCount);
        List<String> priceScaleList = scaleMap.get("leftscale");
        List<String> percentageScaleList = scaleMap.get("rightscale");
        try {
            TimeAxisLabelFormatter formatter = (TimeAxisLabelFormatter) chartView.getCoordinates().getLabelFormatter();
            formatter.setValues(priceScaleList);
            formatter.setPercentages(percentageScaleList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
