package com.cyvivio.app.main.market.quotation;

import android.content.Context;
import android.text.TextUtils;

import com.cyvivio.app.main.market.quotation.entity.IOCTime;
import com.cyvivio.app.main.market.quotation.entity.ITradeTime;
import com.cyvivio.app.main.market.quotation.entity.MarketInfo;
import com.cyvivio.app.main.market.quotation.entity.SymbolOCTime;
import com.cyvivio.app.main.market.quotation.entity.TrendData;
import com.cyvivio.app.main.market.quotation.entity.TrendDataSet;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import unnamed.DateTimeUtils;
import unnamed.NumberFormatter;

/**
 * Holds a single lazily created instance, returned by getInstance.
 */
public class TrendHelper {
    private static TrendHelper sInstance;

    private TrendHelper() {

    }

    private IOCTime findOCTime(ITradeTime symbolOCTime, long time) {
        return symbolOCTime != null ? symbolOCTime.findOCTimeBy(time) : null;
    }

    /**
     * Return TrendHelper instance.
     * @return instance
     */
    public static TrendHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TrendHelper();
        }
        return sInstance;
    }

    /**
     * Builds one point per minute of every open/close window, up to the server time. Minutes with
     * no server data take the last matched price. Minutes before the first match take the
     * reference price. If market info or trade times are missing, the server trends are returned
     * unchanged. The LinkedHashSet keeps minute order and collapses elements that are equal.
     */
    private AbstractSet<TrendData> buildTrendData(Context context, TrendDataSet trendDataSet, int marketId) {
        List<TrendData> trends = trendDataSet.trends;
        LinkedHashSet<TrendData> result = new LinkedHashSet<>();
        MarketInfo marketInfo = MarketCache.loadMarketInfo(context, trendDataSet.market);
        SymbolOCTime symbolOCTime = MarketCache.loadTradeTime(context, marketId);

        // Per-symbol open/close times take precedence over the market-wide ones.
        ITradeTime iTradeTime = (symbolOCTime) == null ? marketInfo : symbolOCTime;
        int decimal = MarketUtils.getPriceDecimal(trendDataSet.market);
        boolean isStockMarket = MarketCache.isStockMarket(context, trendDataSet.market);
        // Stock markets use the previous close as the reference; other markets use the
        // previous settle price.
        double referencePrice = isStockMarket ? trendDataSet.prevClose : trendDataSet.prevSettle;
        if (iTradeTime == null || marketInfo == null) {
            result.addAll(trends);
        } else {
            // ocSize must come from the same source that begin/end read below, or get(i) can run
            // past the list.
            int ocSize = (symbolOCTime == null ? marketInfo.ocTimeList : symbolOCTime.times).size();
            List<String> minuteList = new ArrayList<>();
            // Search index of trade day
            int index = -1;
            for (int i = 0; i < marketInfo.tradeTimeList.size(); i++) {
                if (trendDataSet.day.equals(marketInfo.tradeTimeList.get(i))) {
                    index = i;
                    break;
                }
            }
            String tradeDay = trendDataSet.day;
            long tradeDayMills = DateTimeUtils.parseDateTimeOrZero(tradeDay);
            // When the day is missing from tradeTimeList (-1) or is its first entry (0), the
            // previous trade day is taken as the calendar day before.
            String prevTradeDay = index < 1 ? DateTimeUtils.formatDateTime(tradeDayMills - 1000 * 3600 * 24) : marketInfo.tradeTimeList.get(index - 1);
            long prevTradeDayMills = DateTimeUtils.parseDateTimeOrZero(prevTradeDay);
            long serverDateTimeMills = DateTimeUtils.parseDateTimeOrZero(trendDataSet.serverTime);
            for (int i = 0; i < ocSize; i++) {
                int begin = symbolOCTime == null ? marketInfo.ocTimeList.get(i).open : symbolOCTime.times.get(i).open;
                int end = symbolOCTime == null ? marketInfo.ocTimeList.get(i).close : symbolOCTime.times.get(i).close;
                for (int j = begin; j <= end; j++) {
                    // Minute value 300 is never added to the list.
                    if (j == 300) {
                        continue;
                    }
                    // Negative minutes belong to the previous trade day
                    long minuteMills = j < 0 ? (prevTradeDayMills + (j + 24 * 60) * 1000 * 60) : ((tradeDayMills + j * 1000 * 60));
                    // Minutes after the server time are dropped, so the series stops at "now".
                    if (minuteMills > serverDateTimeMills) {
                        continue;
                    }
                    minuteList.add(DateTimeUtils.formatDateTime(minuteMills));
                }
            }

            List<TrendData> trendList = new ArrayList<>(minuteList.size());
            // Index of the first minute that has server data
            int startIndex = -1;
            // Last matched server data
            TrendData currentTrendData = null;
            // Traverse minute by date
            for (int i = 0, size = minuteList.size(); i < size; i++) {
                boolean isMatch = false;
                // Traverse the server data list
                for (TrendData trendData : trendDataSet.trends) {
                    long minuteTimeMills = DateTimeUtils.parseDateTimeOrZero(minuteList.get(i));
                    // Server time is a minute offset from the trade day start. For example, 570
                    // maps to tradeDayMills + 570 * 60000.
                    long popTimeMills = tradeDayMills + trendData.getTimeMills() * 1000 * 60;
                    // The data is consistent with the time returned by the server
                    if (minuteTimeMills == popTimeMills) {
                        // Only the first matching server entry is used for a minute. The scan is
                        // minutes × server entries.
                        isMatch = true;
                        currentTrendData = trendData;
                        if (startIndex == -1) {
                            startIndex = i;
                        }
                        trendList.add(trendData);
                        break;
                    }
                }
                // Use the previous bit to fill in the current bit
                if (!isMatch) {
                    // Before any match, prices stay empty here; the startIndex loop below
                    // overwrites them.
                    String nowPrice = "";
                    String avgPrice = "";
                    if (currentTrendData != null) {
                        nowPrice = currentTrendData.getNowPrice();
                        avgPrice = currentTrendData.getAveragePrice();
                    }

                    String tempTradeDay = tradeDay;
                    long datetime = 0;
                    // A minute on the trade day gets an offset from that day. Any other minute
                    // gets an offset from the previous trade day and carries that day. Example:
                    // 23:00 of the previous day gives 1380.
                    if (DateTimeUtils.stripTime(minuteList.get(i)).equals(tradeDay)) {
                        datetime = DateTimeUtils.parseDateTimeOrZero(minuteList.get(i)) - DateTimeUtils.parseDateTimeOrZero(tradeDay);
                        datetime /= 60000L;
                    } else {
                        datetime = DateTimeUtils.parseDateTimeOrZero(minuteList.get(i)) - DateTimeUtils.parseDateTimeOrZero(prevTradeDay);
                        datetime /= 60000L;
                        tempTradeDay = prevTradeDay;
                    }
                    TrendData trendDataNew = new TrendData(datetime, nowPrice, tempTradeDay);
                    trendDataNew.setAveragePrice(avgPrice);
                    trendList.add(trendDataNew);
                }
            }

            // Fill in the previous minutes
            if (startIndex != 0) {
                // Both the price and the average are the reference price, formatted with the
                // market's decimal count.
                String nowPrice = NumberFormatter.formatCompact(referencePrice, decimal);
                String averagePrice = NumberFormatter.formatCompact(referencePrice, decimal);
                for (int i = 0; i < startIndex; i++) {
                    trendList.get(i).setNowPrice(nowPrice);
                    trendList.get(i).setAveragePrice(averagePrice);
                }
            }
            result.addAll(trendList);
        }
        return result;
    }

    public String getDayOf(String datetime) {
        return DateTimeUtils.stripTime(datetime);
    }

    /**
     * Obtain the transaction date
     */
    public String getTradeDay(String datetime, MarketInfo marketInfo, SymbolOCTime symbolOCTime) {
        // marketInfo must be non-null: every branch below calls it, even when symbolOCTime
        // supplies the night check.
        long time = DateTimeUtils.parseDateTimeOrZero(datetime);
        // 是否在夜盘时间内
        long timeFrom0M = MarketUtils.getMinuteOfDay(datetime);
        boolean isNightTime = symbolOCTime != null ? symbolOCTime.inNightPlateTime(timeFrom0M) : marketInfo.inNightPlateTime(timeFrom0M);
        ITradeTime tradeTime = symbolOCTime == null ? marketInfo : symbolOCTime;
        // 现在是夜盘时间段则返回下一个交易日
        // 有夜盘且当前时间在两个交易日之间时，也返回下一个交易日
        String tradeDay = isNightTime || (tradeTime.hasNightPlate()
                && marketInfo.isBetweenTwoTradeDay(datetime)) ? marketInfo.getNextTradeDay(DateTimeUtils.formatDateTime(time)) :
                marketInfo.getCurrentTradeDay(datetime);
        return tradeDay;
    }

    /**
     * Whether tradeTime lies on the day given by datetime and its minute of that day
     * is within [maxShareTime / 60, maxShareMinute).
     *
     * @param datetime       Day to compare with
     * @param tradeTime      Time to check
     * @param maxShareTime   Lower bound, divided by 60 to get minutes
     * @param maxShareMinute Upper bound in minutes, exclusive
     * @return true Within the scope, otherwise false
     */
    public boolean isWithinWindow(String datetime, String tradeTime, long maxShareTime, int maxShareMinute) {

        // An empty datetime or tradeTime always yields false.
        if (TextUtils.isEmpty(datetime) || TextUtils.isEmpty(tradeTime))
            return false;

        String trandeDay = getDayOf(tradeTime);
        long intradeTimeMills = DateTimeUtils.parseDateTimeOrZero(datetime);
        long tradeDayMills = DateTimeUtils.parseDateTimeOrZero(trandeDay);
        long tradeTimeMills = DateTimeUtils.parseDateTimeOrZero(tradeTime);
        // Minutes since the start of tradeTime's own day.
        long inTradeMinute = (tradeTimeMills - tradeDayMills) / (1000 * 60);

        long openTimeMills = maxShareTime;
        // Example: maxShareTime 34200 gives 570, so the window is [570, maxShareMinute).
        long openTimeMinutes = openTimeMills / 60;
        long openTimeMaxMinutes = maxShareMinute;
        // datetime must parse to exactly the start of tradeTime's day; otherwise the result is
        // false.
        if (intradeTimeMills == tradeDayMills &&
                (inTradeMinute >= openTimeMinutes && inTradeMinute < openTimeMaxMinutes)) {
            return true;
        }

        return false;
    }

    public boolean hasOCTime(ITradeTime symbolOCTime, long time) {
        // A null ITradeTime gives false.
        return findOCTime(symbolOCTime, time) != null;
    }

    /**
     * Whether to trade time
     *
     * @param marketInfo Market info
     * @param datetime  Date time
     * @return Within trade time returns true, otherwise false
     */
    public boolean isInTradeTime(MarketInfo marketInfo, String datetime) {
        if (marketInfo == null || TextUtils.isEmpty(datetime)) {
            return false;
        }

        long tradeDay = DateTimeUtils.parseDateTimeOrZero(marketInfo.getCurrentTradeDay(datetime));
        long time = DateTimeUtils.parseDateTimeOrZero(datetime);
        // Minutes from the start of the current trade day. Times before that day give a negative
        // value, which is passed on as is.
        long minute = (time - tradeDay) / (1000 * 60);
        return hasOCTime(marketInfo, minute);
    }

    /**
     * Builds the minute points of the trade day from the server data, filling the minutes
     * the server did not return.
     * @param context Context
     * @param trendDataSet Minute extract data
     * @param marketId 市场ID
     * @param fullness Not used
     */
    public AbstractSet<TrendData> getTrendData(Context context, TrendDataSet trendDataSet, int marketId, boolean fullness) {
        return buildTrendData(context, trendDataSet, marketId);
    }
}
