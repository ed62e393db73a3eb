/*
 * Static helpers for quotation lists. They build key maps that merge entries with equal keys, drop
 * duplicates, split lists into fixed-size groups, pick a display name by theme and convert Symbol
 * lists to BaseStock lists. The map builders change their inputs: the first item seen for a key is
 * flagged with setCopyPushState(true), and later items with that key are copied into it.
 */
package com.cyvivio.app.main.market.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.market.quotation.entity.Symbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.FunctionAuthUtils;
import unnamed.Keyed;
import unnamed.ListMerger;
import unnamed.ThemeUtil;
import unnamed.ViewUtils2;

public final class QuotationUtils {

    /**
     * Later duplicates do not replace the first item. For example, three items with key K leave
     * one map entry, the first item, with the other two copied into it in list order.
     */
    public static Map<String, BaseStock> toStockMap(List<BaseStock> data) {
        final Map<String, BaseStock> map = new HashMap<>(data.size());

        for (BaseStock baseStock :
                data) {
            final String key = baseStock.getKey();
            if (map.containsKey(key)) {
                final BaseStock existing = map.get(key);
                final BaseStock save;
                if (existing == null) {
                    baseStock.setCopyPushState(true);
                    save = baseStock;
                } else {
                    existing.copy(baseStock);
                    save = existing;
                }
                map.put(key, save);
                continue;
            }
            baseStock.setCopyPushState(true);
            map.put(key, baseStock);
        }
        return map;
    }

    /**
     * Each Symbol is cleaned before the list is emptied; a null or empty list is left untouched.
     */
    public static void clearSymbols(List<Symbol> list) {
        if (list != null && list.size() > 0) {
            for (Symbol symbol : list) {
                symbol.clean();
            }
            list.clear();
        }
    }

    /**
     * Same merge rule as toStockMap, but duplicates are merged with copyPush instead of copy.
     */
    public static Map<String, Symbol> toSymbolMap(List<Symbol> data) {
        final Map<String, Symbol> map = new HashMap<>(data.size());

        for (Symbol symbol :
                data) {
            final String key = symbol.getKey();
            if (map.containsKey(key)) {
                final Symbol existing = map.get(key);
                final Symbol save;
                if (existing == null) {
                    symbol.setCopyPushState(true);
                    save = symbol;
                } else {
                    existing.copyPush(symbol);
                    save = existing;
                }
                map.put(key, save);
                continue;
            }
            symbol.setCopyPushState(true);
            map.put(key, symbol);
        }
        return map;
    }

    // 给定集合去重
    public static <T extends Keyed> List<T> distinctByKey(List<T> data) {
        // Keeps the first item for each key in the original order; for example, keys A, B, A, C
        // give A, B, C.
        final Set<String> keys = new HashSet<>();
        final List<T> result = new ArrayList<>();
        for (T t :
                data) {
            if (keys.add(t.getKey())) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * Returns null, not an empty array, when data is null or empty, and a size below 1 is treated
     * as 1. For example, 7 items with size 3 give groupCount 3: group 0 holds items 0-2, group 1
     * holds items 3-5 and group 2 holds item 6.
     */
    public static SparseArray<List<BaseStock>> partition(List<BaseStock> data, final int size) {
        SparseArray<List<BaseStock>> temp = null;
        List<BaseStock> group = null;

        if (data != null && data.size() > 0) {
            int actualSize = Math.max(size, 1);
            int dataSize = data.size();
            int groupCount = dataSize % actualSize > 0 ? dataSize / actualSize + 1 : dataSize / actualSize;
            temp = new SparseArray<>(groupCount);
            for (int i = 0; i < dataSize; i++) {
                // A new group starts at index 0 and at every multiple of actualSize, so group is
                // never null when add runs.
                if (i % actualSize == 0) {
                    group = new ArrayList<>(actualSize);
                    temp.put(i / actualSize, group);
                }
                group.add(data.get(i));
            }
        }
        return temp;
    }

    // 根据key转为Map
    public static Map<String, ? super Keyed> groupByKey(List<? extends Keyed> data) {
        return ListMerger.toKeyMap(data);
    }

    /**
     * 根据主题判断显示的名字
     */
    public static String getDisplayName(Context context, Symbol symbol) {
        if (symbol == null) {
            return "--";
        }
        return pickName(context, symbol.name,
                symbol.twName, symbol.enName);
    }

    /**
     * Theme index 0 tries the simplified name, then traditional, then English; any other index
     * tries traditional first. A null context counts as index 0, and "--" is returned when all
     * three names are empty.
     */
    public static String pickName(Context context, String cnName,
                                  String twName, String enName) {
        String displayName;
        int currentThemeIndex = context != null ? ThemeUtil.getStoredThemeIndex(context) : 0;
        if (currentThemeIndex == 0) {//简体
            if (!TextUtils.isEmpty(cnName)) {
                return cnName;
            }
            if (!TextUtils.isEmpty(twName)) {
                return twName;
            }
            if (!TextUtils.isEmpty(enName)) {
                return enName;
            }
        } else {//繁体
            if (!TextUtils.isEmpty(twName)) {
                return twName;
            }
            if (!TextUtils.isEmpty(cnName)) {
                return cnName;
            }
            if (!TextUtils.isEmpty(enName)) {
                return enName;
            }
        }
        displayName = "--";
        return displayName;
    }

    public static List<BaseStock> toBaseStocks(List<Symbol> data) {
        // Null input yields an empty list rather than null.
        if (data != null) {
            final List<BaseStock> quotations = new ArrayList<>(data.size());
            for (Symbol symbol :
                    data) {
                final String displayName = getDisplayName(ViewUtils2.getApp(), symbol);
                // Name, market type and tradeable flag are resolved with the application context
                // and MarketCache; no context is taken from the caller.
                final int marketType = FunctionAuthUtils.getMarketType(ViewUtils2.getApp(), symbol.market);
                final boolean trading = MarketCache.isTradeableMarket(symbol.market);

                final BaseStock stock = new BaseStock();
                stock.copyOnly(symbol);
                stock.name = displayName;
                // Only market type 1 keeps its price. Its lastClose is the settle price while the
                // market is tradeable and the symbol's own lastClose otherwise; every other type
                // gets NaN for both price and lastClose.
                if (marketType == 1) {
                    //涨跌基数与昨收处理
                    stock.lastClose = trading ? symbol.getSettlePrice(): symbol.lastClose;
                } else {
                    stock.lastClose = Double.NaN;
                    stock.price = Double.NaN;
                }
                quotations.add(stock);
            }
            return quotations;
        }
        return new ArrayList<>(0);
    }
}
