/*
 * Keeps market metadata in static memory: market info and trade-time records keyed by integer id,
 * plus ordered lists of big markets and sub markets. Market info and trade times are written
 * through to ChartSettings as JSON and read back from there when a lookup misses memory and a
 * Context is given. The id maps are created only by saveMarketInfo and saveTradeTime, so until one
 * of those runs, the load methods return null even when stored JSON exists. The market-type checks
 * all build on loadMarketInfo through getSymbolType.
 */
package com.cyvivio.app.main.market.quotation;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cyvivio.app.main.market.quotation.entity.BigMarket;
import com.cyvivio.app.main.market.quotation.entity.MarketInfo;
import com.cyvivio.app.main.market.quotation.entity.SubMarket;
import com.cyvivio.app.main.market.quotation.entity.SymbolOCTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ChartSettings;
import unnamed.DateTimeUtils;
import unnamed.JsonUtils;
import unnamed.ViewUtils2;

public class MarketCache {
    /**
     * Created lazily by saveMarketInfo; null means nothing has been saved in this process, so
     * every lookup returns null.
     */
    private static SparseArray<MarketInfo> marketInfoCache;
    private static SparseArray<SymbolOCTime> tradeTimeCache;
    private static List<BigMarket> marketList;
    private static List<SubMarket> subMarketList;

    /**
     * Replaces each list only when the matching argument is non-empty; a null or empty argument
     * leaves the earlier list untouched. Both lists are sorted ascending by order,
     * Collections.sort is stable, so equal orders keep their input order, and a null element
     * compares equal to everything.
     */
    public static void updateMarketLists(List<BigMarket> markets, List<SubMarket> sub) {
        if (markets != null && markets.size() > 0) {
            if (marketList == null) {
                marketList = new ArrayList<>(markets.size());
            }
            marketList.clear();
            marketList.addAll(markets);
            Collections.sort(marketList, (o1, o2) -> {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                return Integer.compare(o1.order, o2.order);
            });
        }

        if (sub != null && sub.size() > 0) {
            if (subMarketList == null) {
                subMarketList = new ArrayList<>(sub.size());
            }
            subMarketList.clear();
            subMarketList.addAll(sub);
            Collections.sort(subMarketList, (o1, o2) -> {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                return Integer.compare(o1.order, o2.order);
            });
        }
    }

    /**
     * Memory-only lookup, because the null Context skips the stored JSON.
     */
    public static MarketInfo getMarketInfo(int marketId) {
        return loadMarketInfo(null, marketId);
    }

    public static MarketInfo loadMarketInfo(Context context, int marketId) {
        if (marketInfoCache != null) {
            MarketInfo marketInfo = marketInfoCache.get(marketId);
            // On a memory miss with a Context, the JSON stored under markets/market_<id> is
            // parsed, flagged as coming from the cache file and kept in memory; MarketSyncManager
            // refetches info that carries this flag.
            if (marketInfo == null && context != null) {
                String info = ChartSettings.getString(context, "markets", "market_" + marketId, null);
                if (!TextUtils.isEmpty(info)) {
                    marketInfo = JsonUtils.fromJson(info, MarketInfo.class);
                    marketInfo.setFromCacheFile(true);
                    marketInfoCache.put(marketId, marketInfo);
                }
            }
            return marketInfo;
        }
        return null;
    }

    public static int[] getSubscribeCodes() {
        return new int[]{0, 1000, 1001, 1, 1008, 7, 1006, 5, 57009, 57032, 57031, 57029, 5000, 5001, 30000, 30001,
                30002, 3000, 3001, 3002, 3003, 30, 2000, 14000, 57041};
    }

    /**
     * Returns 1 when the market is unknown or its unit is 0, so the result is never 0.
     */
    public static long getVolumeUnit(Context context, int marketId) {
        MarketInfo marketInfo = loadMarketInfo(context, marketId);
        return marketInfo != null && marketInfo.showVolumeUnit != 0 ? marketInfo.showVolumeUnit : 1;
    }

    /**
     * Returns -1 when no info is found, a value that none of the type checks below accept.
     */
    public static int getSymbolType(Context context, int hk48code) {
        MarketInfo marketInfo = loadMarketInfo(context, hk48code);
        return marketInfo != null ? marketInfo.symbolType : -1;
    }

    public static int getDefaultMarketId() {
        return DateTimeUtils.getTimezoneOffset()[0];
    }

    public static int resolveMarketId(Context context, int marketId) {
        return getDefaultMarketId();
    }

    public static SymbolOCTime getTradeTime(int tradeTimeId) {
        return loadTradeTime(null, tradeTimeId);
    }

    public static SymbolOCTime loadTradeTime(Context context, int tradeTimeId) {
        if (tradeTimeCache != null) {
            SymbolOCTime tradeTime = tradeTimeCache.get(tradeTimeId);
            if (tradeTime == null) {
                // Without a Context there is no disk fallback, and trade times read from disk are
                // not flagged the way market info is.
                String tradeTimeJson = context != null ? ChartSettings.getString(context, "trade_time_ids", ("trade_time_id_" + tradeTimeId), null) : null;
                if (!TextUtils.isEmpty(tradeTimeJson)) {
                    tradeTime = JsonUtils.fromJson(tradeTimeJson, SymbolOCTime.class);
                    tradeTimeCache.put(tradeTimeId, tradeTime);
                }
            }
            return tradeTime;
        }
        return null;
    }

    public static boolean isTradeableMarket(int marketId) {
        return isStockMarket(ViewUtils2.getApp(), marketId);
    }

    /**
     * True when the cached symbol type is 0 or MarketUtils accepts the id, so a market with no
     * cached info can still qualify by id alone.
     */
    public static boolean isStockMarket(Context context, int marketId) {
        int symbolType = getSymbolType(context, marketId);
        return symbolType == 0 || MarketUtils.isStockMarketId(marketId);
    }

    public static boolean isFundMarket(Context context, int marketId) {
        int symbolType = getSymbolType(context, marketId);
        return (symbolType == 0 || symbolType == 5) || MarketUtils.isFundMarketId(marketId);
    }

    public static boolean isValidMarketId(int marketId) {
        return (marketId >= 0 && marketId <= 7)
                || (marketId >= 1000 && marketId <= 1008)
                || marketId == 101
                || marketId == 1101
                || marketId == 2021
                || marketId == 2016;
    }

    public static boolean isSpecialMarketType(Context context, int hk48code) {
        int symbolType = MarketCache.getSymbolType(context, hk48code);
        return symbolType == 12 || symbolType == 20;
    }

    /**
     * Memory is updated even with a null context, while persisting needs one; a null marketInfo
     * still creates the map but stores nothing.
     */
    public static void saveMarketInfo(Context context, int marketId, MarketInfo marketInfo) {
        if (marketInfoCache == null) {
            marketInfoCache = new SparseArray<>();
        }
        if (marketInfo != null) {
            marketInfoCache.put(marketId, marketInfo);
            if (context != null) {
                ChartSettings.putString(context, "markets", ("market_" + marketId), marketInfo.toJsonString());
            }
        }
    }

    public static void saveTradeTime(Context context, int tradeTimeId, SymbolOCTime symbolOCTime) {
        if (tradeTimeCache == null) {
            tradeTimeCache = new SparseArray<>();
        }
        if (symbolOCTime != null) {
            tradeTimeCache.put(tradeTimeId, symbolOCTime);
            if (context != null) {
                ChartSettings.putString(context, "trade_time_ids", ("trade_time_id_" + tradeTimeId), symbolOCTime.toJsonString());
            }
        }
    }

    /**
     * Pushes a newer server time into every cached market and never moves one backwards. Times are
     * compared through parseDateTimeOrZero, so an entry whose time parses to 0 takes any later
     * time that parses to a positive value.
     */
    public static void updateServerTime(String serverTime) {
        if (marketInfoCache != null && !TextUtils.isEmpty(serverTime)) {
            long time = DateTimeUtils.parseDateTimeOrZero(serverTime);
            for (int i = 0, count = marketInfoCache.size(); i < count; i++) {
                int id = marketInfoCache.keyAt(i);
                MarketInfo marketInfo = marketInfoCache.get(id);
                if (marketInfo != null && time > DateTimeUtils.parseDateTimeOrZero(marketInfo.serverTime)) {
                    // 保持serverTime数据新鲜
                    marketInfo.serverTime = serverTime;
                }
            }
        }
    }
}
