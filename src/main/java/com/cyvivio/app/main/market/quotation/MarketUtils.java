package com.cyvivio.app.main.market.quotation;

import android.text.TextUtils;

import com.cyvivio.app.main.market.quotation.entity.MarketInfo;
import com.cyvivio.app.main.market.quotation.entity.SymbolOCTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DateTimeUtils;

/**
 * 市场判断与行情键值工具。
 * <p>
 * Market ids follow the quote server: an id below 1000 belongs to Shanghai (0 index, 1 A shares,
 * 3 funds, 4 state bonds, 5 bonds, 7 STAR board), 1000..1999 to Shenzhen (1000 index, 1001 A
 * shares, 1003 funds, 1004 SME board, 1005 state bonds, 1006 bonds, 1008 ChiNext), 2000..2999 to
 * Hong Kong, 5000..5999 to Beijing (5000 index, 5001 stocks), 30000 is the US index market and
 * 47000..54000 / 62000 the US exchanges, 32000 and 33000 forex, 57000..57999 the HS blocks and 999
 * the rise/fall distributions. The market type that the pages switch on comes from the market
 * info ("symboltype") once it is cached, and from the id otherwise.
 */
public final class MarketUtils {

    /** 指数 */
    public static final int TYPE_INDEX = 0;
    /** 股票 */
    public static final int TYPE_STOCK = 1;
    /** 基金 */
    public static final int TYPE_FUND = 2;
    /** 债券 */
    public static final int TYPE_BOND = 3;
    /** 权证、牛熊证、期权 */
    public static final int TYPE_WARRANT = 4;
    /** 板块 */
    public static final int TYPE_BLOCK = 5;
    /** 涨跌分布等统计商品 */
    public static final int TYPE_STATISTICS = 6;
    /** 期货 */
    public static final int TYPE_FUTURES = 9;
    /** 外汇 */
    public static final int TYPE_FOREX = 11;

    private MarketUtils() {
    }

    // ===== 键值 =====

    public static String buildKey(int marketId, String code) {
        return marketId + "_" + (code == null ? "" : code);
    }

    public static String getKey(int marketId, String code) {
        return buildKey(marketId, code);
    }

    public static String createKey(int marketId, String code) {
        return buildKey(marketId, code);
    }

    public static String getSymbolCode(int marketId, String code) {
        return buildKey(marketId, code);
    }

    // ===== 交易所 =====

    /**
     * The exchange ("big market") of a market id: ids below 1000 are Shanghai (0), larger ids
     * give id / 1000. The rise/fall distributions (999) have no exchange and give -1.
     */
    public static int getExchangeId(int marketId) {
        if (marketId == 999 || marketId < 0) {
            return -1;
        }
        return marketId < 1000 ? 0 : marketId / 1000;
    }

    public static boolean isShMarket(int marketId) {
        return getExchangeId(marketId) == 0;
    }

    public static boolean isSzMarket(int marketId) {
        return getExchangeId(marketId) == 1;
    }

    public static boolean isBjMarket(int marketId) {
        return getExchangeId(marketId) == 5;
    }

    /**
     * Shanghai, Shenzhen and Beijing.
     */
    public static boolean isHsMarket(int marketId) {
        int exchange = getExchangeId(marketId);
        return exchange == 0 || exchange == 1 || exchange == 5;
    }

    public static boolean isHkMarket(int marketId) {
        return getExchangeId(marketId) == 2;
    }

    public static boolean isUs(int marketId) {
        int exchange = getExchangeId(marketId);
        return exchange == 30 || exchange == 62 || (exchange >= 47 && exchange <= 54);
    }

    public static boolean isOverseasMarket(int marketId) {
        return isHkMarket(marketId) || isUs(marketId);
    }

    public static boolean isForexMarket(int marketId) {
        return marketId == 32000 || marketId == 33000;
    }

    public static boolean isBlockMarket(int marketId) {
        int exchange = getExchangeId(marketId);
        return exchange == 57 || (marketId >= 34000 && marketId <= 37000) || marketId == 42000
                || marketId == 8300 || marketId == 8400 || marketId == 8500 || marketId == 8600;
    }

    // ===== 市场分类 =====

    public static boolean isIndexMarket(int marketId) {
        return marketId == 0 || marketId == 2 || marketId == 1000 || marketId == 5000 || marketId == 2005 || marketId == 30000;
    }

    public static boolean isIndex(int marketId) {
        return isIndexMarket(marketId);
    }

    /**
     * 行业板块：板块的涨跌家数按交易代码请求。
     */
    public static boolean isIndustry(int marketId) {
        return isBlockMarket(marketId);
    }

    public static boolean isStockMarketId(int marketId) {
        return marketId == 1 || marketId == 7 || marketId == 1001 || marketId == 1004 || marketId == 1008
                || marketId == 5001 || marketId == 2002 || marketId == 2031
                || (getExchangeId(marketId) >= 47 && getExchangeId(marketId) <= 54) || getExchangeId(marketId) == 62;
    }

    public static boolean isFundMarketId(int marketId) {
        return marketId == 3 || marketId == 1003 || marketId == 2032 || marketId == 2034;
    }

    public static boolean isFundMarket(int marketId) {
        return isFundMarketId(marketId);
    }

    public static boolean isBondMarket(int marketId) {
        return marketId == 4 || marketId == 5 || marketId == 1005 || marketId == 1006 || marketId == 2033;
    }

    /**
     * 港股窝轮、牛熊证、期权。
     */
    public static boolean isWarrantMarket(int marketId) {
        return marketId == 2003 || marketId == 2004 || marketId == 2007;
    }

    public static boolean isFuturesMarket(int marketId) {
        return (marketId >= 2008 && marketId <= 2010) || marketId == 2015 || marketId == 2018
                || getExchangeId(marketId) == 3 || getExchangeId(marketId) == 14;
    }

    /**
     * 现货（外汇）：和指数一样只推送行情。
     */
    public static boolean isSpotMarket(int marketId) {
        return isForexMarket(marketId);
    }

    /**
     * Markets that show the trade code in place of the code: the US exchanges, and futures whose
     * code is a contract id.
     */
    public static boolean isTradeCodeMarket(int marketId) {
        return isUs(marketId) || isFuturesMarket(marketId);
    }

    public static boolean hasTradeCode(int marketId) {
        return isTradeCodeMarket(marketId);
    }

    /**
     * 沪深A股（含北交所）个股与指数：情绪节点按类型1请求。
     */
    public static boolean isPrimaryMarket(int marketId) {
        return isHsMarket(marketId);
    }

    /**
     * Futures and markets whose cached symbol type is 12 or 20 carry settle prices and open
     * interest.
     */
    public static boolean isSpecialMarket(int marketId) {
        return isFuturesMarket(marketId) || MarketCache.isSpecialMarketType(null, marketId);
    }

    // ===== 市场类型 =====

    /**
     * The market type of the quote server ("symboltype" of the market info) when it is cached,
     * otherwise derived from the id (see the TYPE_ constants).
     */
    public static int getMarketType(int marketId) {
        int symbolType = MarketCache.getSymbolType(null, marketId);
        if (symbolType != -1) {
            return symbolType;
        }
        if (marketId == 999) {
            return TYPE_STATISTICS;
        } else if (isIndexMarket(marketId)) {
            return TYPE_INDEX;
        } else if (isBlockMarket(marketId)) {
            return TYPE_BLOCK;
        } else if (isFundMarketId(marketId)) {
            return TYPE_FUND;
        } else if (isBondMarket(marketId)) {
            return TYPE_BOND;
        } else if (isWarrantMarket(marketId)) {
            return TYPE_WARRANT;
        } else if (isFuturesMarket(marketId)) {
            return TYPE_FUTURES;
        } else if (isForexMarket(marketId)) {
            return TYPE_FOREX;
        }
        return TYPE_STOCK;
    }

    public static int getStockType(int marketId) {
        return getMarketType(marketId);
    }

    public static int getKlineMarketType(int marketId) {
        return getMarketType(marketId);
    }

    /**
     * The market code that the market icons are looked up by: "SH", "SZ", "HK", "US", or "" for
     * the others (Beijing shares the Shenzhen-style icon set only by name, so it gives "").
     */
    public static String getMarketCode(int marketId) {
        if (isShMarket(marketId)) {
            return "SH";
        } else if (isSzMarket(marketId)) {
            return "SZ";
        } else if (isHkMarket(marketId)) {
            return "HK";
        } else if (isUs(marketId)) {
            return "US";
        }
        return "";
    }

    public static String toMarketType(int marketId) {
        return getMarketCode(marketId);
    }

    public static String convertMarket(int marketId) {
        return getMarketCode(marketId);
    }

    public static String getMarkName(int marketId) {
        if (isBjMarket(marketId)) {
            return "BJ";
        }
        return getMarketCode(marketId);
    }

    /**
     * 涨跌分布（999）按代码请求涨跌家数，其它商品没有分类（-1）。
     */
    public static int getCategoryId(SimpleStock stock) {
        if (stock != null && stock.marketId == 999 && !TextUtils.isEmpty(stock.code)) {
            try {
                return Integer.parseInt(stock.code.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * The market of a symbol's constituent list: a block lists its own market; every other
     * symbol gives -1 and the caller decides.
     */
    public static int getListMarketType(SimpleStock stock) {
        if (stock != null && isBlockMarket(stock.marketId)) {
            return stock.marketId;
        }
        return -1;
    }

    /**
     * Blocks, statistics and forex have no news or notices.
     */
    public static boolean isInfoHidden(int marketId) {
        return marketId == 999 || isBlockMarket(marketId) || isForexMarket(marketId);
    }

    public static boolean isIndexSupported(int marketId) {
        return marketId != 999 && !isForexMarket(marketId);
    }

    /**
     * 逐笔成交：交易所个股、基金、债券与指数。
     */
    public static boolean hasTradeDetail(int marketId) {
        return (isHsMarket(marketId) || isOverseasMarket(marketId)) && !isBlockMarket(marketId);
    }

    /**
     * 筹码分布：沪深京个股。
     */
    public static boolean hasChipDistribution(int marketId) {
        return isHsMarket(marketId) && isStockMarketId(marketId);
    }

    /**
     * Markets trading through the night: their ticks are not trimmed to one day.
     */
    public static boolean isExcludedMarket(int marketId) {
        return isFuturesMarket(marketId) || isForexMarket(marketId);
    }

    public static boolean isTimeFilterExempt(int marketId) {
        return isExcludedMarket(marketId);
    }

    /**
     * Exchange-traded markets report the traded amount; for futures and forex it is estimated
     * from volume times price.
     */
    public static boolean usesAmount(int marketId) {
        return !isFuturesMarket(marketId) && !isForexMarket(marketId);
    }

    public static boolean usesSymbolAmount(int marketId) {
        return usesAmount(marketId);
    }

    /**
     * Markets without a per-symbol trade time take the number of lines per day from the market
     * info.
     */
    public static boolean usesMarketLineCount(int marketId) {
        return !isHsMarket(marketId);
    }

    /**
     * US volumes and amounts are abbreviated with K/M/B; the other markets use 万/亿.
     */
    public static boolean hasSpecialUnit(int marketId) {
        return isUs(marketId);
    }

    public static boolean isFlagMarket(int marketId) {
        return hasSpecialUnit(marketId);
    }

    public static boolean useUnitFormat(int marketId) {
        return hasSpecialUnit(marketId);
    }

    // ===== 小数位 =====

    /**
     * A-share markets 2 decimals (funds and bonds 3), forex 4, every other market 3.
     */
    public static int getPriceDecimal(int marketId) {
        if (isHsMarket(marketId)) {
            return isFundMarketId(marketId) || isBondMarket(marketId) ? 3 : 2;
        } else if (isForexMarket(marketId)) {
            return 4;
        }
        return 3;
    }

    public static int getPriceScale(int marketId) {
        return getPriceDecimal(marketId);
    }

    public static int getDecimals(int marketId) {
        return getPriceDecimal(marketId);
    }

    // ===== 时间 =====

    /**
     * Minutes since the start of the day of a server time ("yyyy-M-d H:m:s"); for example
     * "2024-1-2 9:30:00" gives 570. An empty or unreadable time gives 0.
     */
    public static long getMinuteOfDay(String datetime) {
        if (TextUtils.isEmpty(datetime) || datetime.indexOf(' ') < 0) {
            return 0;
        }
        long time = DateTimeUtils.parseDateTimeOrZero(datetime);
        long day = DateTimeUtils.parseDateTimeOrZero(DateTimeUtils.stripTime(datetime));
        return (time - day) / 60000L;
    }

    public static long parseMinutes(String serverTime) {
        return getMinuteOfDay(serverTime);
    }

    public static long getServerMinutes(String serverTime) {
        return getMinuteOfDay(serverTime);
    }

    /**
     * The time of day in the unit of the trade-time tables (minutes).
     */
    public static long toTimeMillis(String serverTime) {
        return getMinuteOfDay(serverTime);
    }

    /**
     * The day part of a server time, which groups ticks by day ("2024-1-2 9:30:00" gives
     * "2024-1-2"). Null gives "".
     */
    public static String getDisplayName(String datetime) {
        if (datetime == null) {
            return "";
        }
        int space = datetime.indexOf(' ');
        return space >= 0 ? datetime.substring(0, space) : datetime;
    }

    /**
     * Hours between the market's time zone and the device's.
     */
    public static int getTimeOffset(int marketId) {
        MarketInfo info = MarketCache.getMarketInfo(marketId);
        if (info == null) {
            return 0;
        }
        return info.timeZone - DateTimeUtils.getTimezoneOffset()[0];
    }

    /**
     * The trade day that the market's server time belongs to (night sessions count for the next
     * trade day) and the first open of that day in minutes, from the symbol's own trade time when
     * there is one.
     */
    public static TradeDayInfo getTradeDayInfo(MarketInfo info, SymbolOCTime symbolTime) {
        if (info == null) {
            return new TradeDayInfo(DateTimeUtils.formatCurrentDate(), 0);
        }
        String serverTime = info.serverTime;
        String tradeDay;
        if (TextUtils.isEmpty(serverTime)) {
            tradeDay = info.getCurrentTradeDay();
        } else {
            tradeDay = TrendHelper.getInstance().getTradeDay(serverTime, info, symbolTime);
        }
        long offset = symbolTime != null ? symbolTime.getFirstOpen() : info.getFirstOpen();
        return new TradeDayInfo(tradeDay == null ? "" : tradeDay, offset);
    }

    public static class TradeDayInfo {
        private final String tradeDay;
        private final long offset;

        public TradeDayInfo(String tradeDay, long offset) {
            this.tradeDay = tradeDay;
            this.offset = offset;
        }

        public String getTradeDay() {
            return tradeDay;
        }

        public long getOffset() {
            return offset;
        }
    }

    // ===== 指数列表 =====

    /**
     * 沪深页的指数：上证指数、深证成指、创业板指、科创50、沪深300、北证50。
     */
    public static List<SimpleStock> getStockList() {
        return copyOf(IndexStocks.shanghaiIndex, IndexStocks.shenzhenComponent, IndexStocks.chiNextIndex,
                IndexStocks.star50Index, IndexStocks.csi300Shanghai, IndexStocks.bjBeijing50Index);
    }

    public static List<SimpleStock> getGemStocks() {
        return copyOf(IndexStocks.chiNextIndex, IndexStocks.shenzhenComponent, IndexStocks.shanghaiIndex);
    }

    public static List<SimpleStock> getBz50Stocks() {
        return copyOf(IndexStocks.bjBeijing50Index, IndexStocks.shanghaiIndex, IndexStocks.shenzhenComponent);
    }

    /**
     * 擒龙页订阅的指数。
     */
    public static List<SimpleStock> getSubscribedStocks() {
        return copyOf(IndexStocks.shanghaiIndex, IndexStocks.shenzhenComponent, IndexStocks.chiNextIndex,
                IndexStocks.zdBlockIndex);
    }

    /**
     * New instances, so that a caller changing pushType does not change the shared constants.
     */
    private static List<SimpleStock> copyOf(SimpleStock... stocks) {
        List<SimpleStock> list = new ArrayList<>(stocks.length);
        for (SimpleStock stock : Arrays.asList(stocks)) {
            list.add(new SimpleStock(stock.marketId, stock.code));
        }
        return list;
    }
}
