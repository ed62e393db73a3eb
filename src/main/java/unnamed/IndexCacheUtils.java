/*
 * Stores and restores per-user chart indicator settings in SharedPreferences. These cover the JSON
 * list of indicator cache entries, the main and sub chart name lists, the main chart weight, and
 * the last symbol, finance and K-line data kept for indicators. Preference file names come from
 * the session state, so guests and each customer id get separate files. Entries read back are
 * filled in by looking up each id in a Group, which supplies the display name, description and
 * skill flag. Two in-memory maps sit in front of the persisted symbol and K-line data.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvivio.app.main.market.quotation.entity.Finance;
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.common.database.AppDatabaseManager;
import com.cyvivio.util.H5UrlManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.valvarex.quote.chart.entity.Group;
import net.valvarex.quote.chart.entity.Index;
import net.valvarex.quote.chart.entity.IndexCacheData;
import net.valvarex.quote.chart.view.ChartThreadLocals;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexCacheUtils {
    /**
     * Keyed by Symbol.getKey(). saveCurrentSymbol puts into it, and getCurrentSymbol reads it
     * before falling back to preferences; that fallback does not add to it.
     */
    private static final Map<String, Symbol> symbolCache = new ConcurrentHashMap<>();
    /**
     * Mirrors the last non-empty map passed to saveKlineDataSets. getIndexKlineDataSets returns it
     * directly while it holds anything, so preferences are read only while it is empty.
     */
    private static final Map<String, KlineDataSet> klineCache = new ConcurrentHashMap<>();

    /**
     * Reads the list stored under main_chart_view in the index-name file; loadIndexNames covers
     * the empty and malformed cases.
     */
    public static List<String> getMainChartIndexNames(Context context) {
        return getIndexNames(context, "main_chart_view");
    }

    /**
     * Returns what saveAllSkillIndexCaches last wrote, resolved with non-trend lookups; an empty
     * list means nothing usable is stored.
     */
    public static List<IndexCacheData> getAllSkillIndexCaches(Context context) {
        return loadIndexCaches(context, "key_all_skill", false);
    }

    /**
     * Defaults to 1.0 until markIndexVersion writes 3.3 under the same key in the same per-user
     * cache file.
     */
    static String getIndexVersion(Context context) {
        SharedPreferences preference = context.getSharedPreferences(getIndexCachePrefsName(context), 0);
        return preference.getString("key_index_version", "1.0");
    }

    public static List<IndexCacheData> loadIndexCaches(Context context, String key, boolean trendFlag) {
        return parseIndexCaches(context, key, trendFlag);
    }

    /**
     * A missing key reads as an empty array and gives an empty list. Each JSON object becomes an
     * IndexCacheData, and its stored name and description are then overwritten by the lookups
     * below; elements that are not objects are skipped. A parse error is logged and also yields an
     * empty list, so callers cannot tell bad data from no data.
     */
    private static List<IndexCacheData> parseIndexCaches(Context context, String key, boolean trendFlag) {
        SharedPreferences preferences = context.getSharedPreferences(getIndexCachePrefsName(context), 0);
        String jsonArray = preferences.getString(key, "[]");
        try {
            JSONArray json = new JSONArray(jsonArray);
            int length = json.length();
            List<IndexCacheData> cacheDataList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = json.optJSONObject(i);
                if (jsonObject != null) {
                    IndexCacheData indexCacheData = new IndexCacheData();
                    indexCacheData.toAttrs(jsonObject);
                    // trendFlag chooses which Group resolves the id, so the same id can get
                    // different text for trend and ordinary charts.
                    indexCacheData.name = getIndexNameLocalized(context, indexCacheData.id, trendFlag);
                    indexCacheData.desc = getIndexDescriptionLocalized(context, indexCacheData.id, trendFlag);
                    int[] cycleList = getCycleList(indexCacheData.id);
                    // Null means the id has no fixed cycle list, so any cycles read from JSON are
                    // kept.
                    if (cycleList != null) {
                        indexCacheData.setCycleList(cycleList);
                    }
                    updateIndexSkillFlag(indexCacheData.id, indexCacheData, trendFlag);
                    cacheDataList.add(indexCacheData);
                }
            }
            return cacheDataList;
        } catch (JSONException e) {
            PrintUtils.errorLog.d("IndexCacheUtils", e);
        }
        return new ArrayList<>(0);
    }

    public static List<String> getSubChartIndexNames(Context context) {
        return getIndexNames(context, "sub_chart_view");
    }


    /**
     * Kept in the same cache file under its own key, with 1.1 when nothing is stored.
     */
    public static String getTrendIndexVersion(Context context) {
        SharedPreferences preference = context.getSharedPreferences(getIndexCachePrefsName(context), 0);
        return preference.getString("key_trend_index_version", "1.1");
    }

    /**
     * Stored in the index-name file, not the cache file, and reads as 1 when nothing is saved.
     */
    public static int getMainChartWeight(Context context) {
        String key = getIndexNamePrefsName(context);
        return ChartSettings.getInt(context, key, "main_chart_weight_view", 1);
    }

    /**
     * 判断是否是无权限的指标  无权限删除掉
     */
    public static void removeNoPermissionIndexes(final Context context, final IndexCacheManager indexCacheManager) {
        // The whole pruning is handed to ThreadUtils.execute as one task, and the null check on
        // the manager runs inside that task.
        ThreadUtils.execute(() -> {
            if (indexCacheManager == null) return;
            // The main list is pruned and saved before the sub list. An exception in either step
            // is logged and ends the task, so a failure on the main list leaves the sub list
            // unpruned. Both saves pass an empty string as the current name.
            try {
                List<String> list = indexCacheManager.getMainSkillKeys(context);
                List<String> permitList = filterPermittedIndexNames(list, context);
                indexCacheManager.saveMainSkillList(context, permitList, "");
                list = indexCacheManager.getSubSkillKeys(context);
                permitList = filterPermittedIndexNames(list, context);
                indexCacheManager.saveSubSkillList(context, permitList, "");
            } catch (Exception e) {
                PrintUtils.errorLog.e("IndexCacheUtils", "removeNoPermissionIndex error:" + e.getMessage());
            }
        });
    }

    /**
     * The memory cache is updated before the context check, so even with a null context the symbol
     * is visible to getCurrentSymbol under its key. With a context, the single persisted symbol in
     * the callback file is also overwritten.
     */
    public static void saveCurrentSymbol(Context context, Symbol symbol) {
        if (symbol != null) {
            String key = symbol.getKey();
            symbolCache.put(key, symbol);
        }
        if (context == null) return;
        String prefsFileName = getIndexCallbackPrefsName(context);
        String json = JsonUtils.toJson(symbol);
        ChartSettings.putString(context, prefsFileName, "current_stock_symbol_params", json);
    }

    /**
     * Overwrites the one stored finance entry in the current user's callback file; getIndexFinance
     * reads it back.
     */
    public static void saveIndexFinance(Context context, Finance finance) {
        String prefsFileName = getIndexCallbackPrefsName(context);
        String json = JsonUtils.toJson(finance);
        ChartSettings.putString(context, prefsFileName, "index_finance_params", json);
    }


    /**
     * An empty map is ignored, and neither preferences nor the cache change. Otherwise the JSON is
     * written first and the cache is then replaced wholesale, so keys missing from the new map
     * also leave memory.
     */
    public static void saveKlineDataSets(Context context, Map<String, KlineDataSet> klineDataSet) {
        String prefsFileName = getIndexCallbackPrefsName(context);
        if (!klineDataSet.isEmpty()) {
            String json = JsonUtils.toJson(klineDataSet);
            ChartSettings.putString(context, prefsFileName, "index_k_line", json);
            // update cache
            klineCache.clear();
            klineCache.putAll(klineDataSet);
        }
    }

    /**
     * A null type falls back to DEFAULT. The manager is built with the given weight and reloaded
     * before the pruning task is queued.
     */
    public static void saveIndexCallbackConfig(Context context, IndexCacheType type, int weight) {
        if (type == null) {
            type = IndexCacheType.DEFAULT;
        }
        IndexCacheManager.Builder builder = new IndexCacheManager.Builder(weight);
        builder.setCacheType(type);
        IndexCacheManager indexCacheManager = builder.build();
        indexCacheManager.reload(context);
        //移除掉无权限的指标
        removeNoPermissionIndexes(context, indexCacheManager);
    }

    public static void updateMainSkillFlag(String indexId, IndexCacheData indexCacheData) {
        updateIndexSkillFlag(indexId, indexCacheData, false);
    }

    /**
     * isMainSkill is set only when the id is found; for an unknown id the flag keeps its earlier
     * value.
     */
    public static void updateIndexSkillFlag(String indexId, IndexCacheData indexCacheData, boolean trendFlag) {
        Index index = findIndexInGroup(indexId, trendFlag);
        if (index != null) {
            indexCacheData.isMainSkill = index.isMainSkillType();
        }
    }

    /**
     * Keys each entry by id, and a later entry with the same id replaces an earlier one. Example:
     * [MA(a), VOL, MA(b)] gives two keys, with MA mapped to b.
     */
    public static Map<String, IndexCacheData> toIndexCacheMap(List<IndexCacheData> caches) {
        Map<String, IndexCacheData> list = new HashMap<>(caches.size());
        for (IndexCacheData cacheData : caches) {
            list.put(cacheData.id, cacheData);
        }
        return list;
    }

    public static void addIndexName(Context context, String indexName, String key) {
        appendIndexName(context, indexName, key);
    }

    public static void saveIndexNameList(Context context, List<String> indexNames, String key, String currentIndexName) {
        writeIndexNameList(context, indexNames, key, currentIndexName);
    }

    public static void saveAllSkillIndexCaches(Context context, List<IndexCacheData> cacheDataList) {
        writeAllSkillIndexCaches(context, cacheDataList);
    }

    /**
     * Adds one name to the JSON array under key without creating duplicates. An empty name returns
     * at once. With no stored value a new one-element array is written. If the stored array
     * already has the name, value becomes null and nothing is written. Parse errors are logged and
     * nothing is written. Example: stored ["MA"] plus "VOL" writes ["MA","VOL"], and adding "MA"
     * again writes nothing.
     */
    private static void appendIndexName(Context context, String indexName, String key) {
        try {
            if (TextUtils.isEmpty(indexName)) return;
            String prefsFileName = getIndexNamePrefsName(context);
            String value = ChartSettings.getString(context, prefsFileName, key, null);
            if (!TextUtils.isEmpty(value)) {
                JSONArray json = new JSONArray(value);
                boolean hasName = containsString(json, indexName);
                if (!hasName) {
                    json.put(indexName);
                    value = json.toString();
                } else {
                    value = null;
                }
            } else {
                JSONArray json = new JSONArray();
                json.put(indexName);
                value = json.toString();
            }
            if (!TextUtils.isEmpty(value)) {
                // putString applies the edit and reports no failure, so only the write is logged.
                ChartSettings.putString(context, getIndexNamePrefsName(context), key, value);
                PrintUtils.debugLog.e("IndexCacheUtils", "写入指标：" + indexName + "成功！当前所有指标>>" + value);
            }
        } catch (Exception e) {
            PrintUtils.errorLog.d("IndexCacheUtils", e);
        }
    }

    /**
     * A null or empty list stores the bracketed current name instead of an empty array. The same
     * value is written if building the JSON throws. Otherwise the names are stored in list order,
     * duplicates included.
     */
    private static void writeIndexNameList(Context context, List<String> indexNames, String key, String currentIndexName) {
        String prefsFileName = getIndexNamePrefsName(context);
        if (indexNames == null || indexNames.isEmpty()) {
            ChartSettings.putString(context, prefsFileName, key, "[" + currentIndexName + "]");
            return;
        }
        try {
            String value;
            JSONArray json = new JSONArray();
            for (String indexName : indexNames) {
                json.put(indexName);
            }
            value = json.toString();
            ChartSettings.putString(context, prefsFileName, key, value);
            PrintUtils.debugLog.e("IndexCacheUtils", "写入指标列表成功：" + json);
        } catch (Exception e) {
            ChartSettings.putString(context, prefsFileName, key, "[" + currentIndexName + "]");
        }
    }

    /**
     * Always writes the same fixed version string; nothing here compares versions.
     */
    public static void markIndexVersion(Context context) {
        SharedPreferences preference = context.getSharedPreferences(getIndexCachePrefsName(context), 0);
        preference.edit().putString("key_index_version", "3.3").apply();
    }

    /**
     * Writes under main_chart_view, the key that getMainChartIndexNames reads back.
     */
    public static void saveMainChartIndexNames(Context context, List<String> indexNames, String currentIndexName) {
        saveIndexNameList(context, indexNames, "main_chart_view", currentIndexName);
    }

    private static void writeAllSkillIndexCaches(Context context, List<IndexCacheData> cacheDataList) {
        writeIndexCacheList(context, cacheDataList, "key_all_skill");
    }

    /**
     * An empty list writes nothing, so the previous value under the key stays. For key_all_skill,
     * getIndexCaches then keeps seeing the older list. Entries are serialized through toJson in
     * list order.
     */
    public static void writeIndexCacheList(Context context, List<IndexCacheData> cacheDataList, String keyAllSkill) {
        if (!cacheDataList.isEmpty()) {
            JSONArray array = new JSONArray();
            for (IndexCacheData cacheData : cacheDataList) {
                array.put(cacheData.toJson());
            }
            SharedPreferences preferences = context.getSharedPreferences(getIndexCachePrefsName(context), 0);
            preferences.edit().putString(keyAllSkill, array.toString()).apply();
        }
    }

    public static void saveSubChartIndexNames(Context context, List<String> indexNames, String currentIndexName) {
        saveIndexNameList(context, indexNames, "sub_chart_view", currentIndexName);
    }

    public static void saveMainChartWeight(Context context, int mainChartWeight) {
        String key = getIndexNamePrefsName(context);
        ChartSettings.putInt(context, key, "main_chart_weight_view", mainChartWeight);
    }

    /**
     * Compares each element's optString text with the search value. An empty or null search value
     * never matches, so it always yields false.
     */
    private static boolean containsString(JSONArray array, String value) {
        if (array == null || array.length() <= 0) return false;
        int size = array.length();
        for (int i = 0; i < size; i++) {
            String item = array.optString(i);
            if (!TextUtils.isEmpty(value) && TextUtils.equals(value, item))
                return true;
        }
        return false;
    }

    /**
     * Builds new entries from the template set that getIndexCacheTemplates picks. Name,
     * description, cycles and skill flag are then filled in with non-trend lookups, the same steps
     * parseIndexCaches applies to stored entries.
     */
    public static List<IndexCacheData> getDefaultIndexCaches(Context context) {
        List<IndexCacheData> cacheDataList = new ArrayList<>(getIndexCacheTemplates());
        for (IndexCacheData cacheData : cacheDataList) {
            cacheData.name = getIndexName(context, cacheData.id);
            cacheData.desc = getIndexDescription(context, cacheData.id);
            int[] cycleList = getCycleList(cacheData.id);
            if (cycleList != null) {
                cacheData.setCycleList(cycleList);
            }
            updateMainSkillFlag(cacheData.id, cacheData);
        }
        return cacheDataList;
    }


    public static Index findIndex(String indexId) {
        return findIndexInGroup(indexId, false);
    }

    /**
     * For trend, the group comes from the TrendIndexSource held by AppDatabaseManager. Otherwise
     * it comes from ChartThreadLocals.currentGroup, which is per thread, so a thread that never
     * set it goes to the fallback. The fallback parses a Group from preferences through the
     * application context, with a separate file and key for trend. When no group is found, the
     * result is null.
     */
    public static Index findIndexInGroup(String indexId, boolean trendFlag) {
        Group group = null;
        if (trendFlag) {
            TrendIndexSource source = AppDatabaseManager.INSTANCE.getTrendIndexSource();
            if (source != null) group = source.getGroup();
        } else {
            group = ChartThreadLocals.currentGroup.get();
        }
        // A live group, once found, is the only one searched; the stored copy is not consulted
        // even when the id is absent from it.
        if (group != null) return group.findIndexBy(indexId);
        String spName = trendFlag ? "index_cache_group_trend" : "index_cache_group";
        String spKey = trendFlag ? "key_cache_group_trend" : "key_cache_group";
        String json = ChartSettings.getString(AppUtils.getApp().getApplicationContext(), spName, spKey, "");
        group = JsonUtils.fromJson(json, Group.class);
        if (group != null) return group.findIndexBy(indexId);
        return null;
    }


    /**
     * The memory cache wins. On a miss, the single persisted symbol is returned whatever key was
     * asked for, because only the last saved symbol is stored. Null when nothing is stored.
     */
    public static Symbol getCurrentSymbol(Context context, String key) {
        Symbol cache = symbolCache.get(key);
        if (cache != null) {
            return cache;
        }
        String prefsFileName = getIndexCallbackPrefsName(context);
        String text = ChartSettings.getString(context, prefsFileName, "current_stock_symbol_params", "");
        if ("".equals(text) || text == null) return null;
        return JsonUtils.fromJson(text, Symbol.class);
    }

    /**
     * Three ids map to a one-element array holding R.id.indTpl_5. Every other id, null included,
     * gives null.
     */
    public static int[] getCycleList(String name) {
        if ("连板高度".equals(name) || "四季牛熊".equals(name) || "赚钱效应".equals(name)) {
            return new int[]{R.id.indTpl_5};
        }
        return null;
    }

    /**
     * Uses the guest set of 8 templates when the H5UrlManager feature flag is on, otherwise the
     * default set of 14.
     */
    public static List<IndexCacheData> getIndexCacheTemplates() {
        if (H5UrlManager.INSTANCE.isFeatureEnabled()) {
            return getGuestSkillIndexCaches();
        }
        return getDefaultSkillIndexCaches();
    }

    /**
     * The boolean is true for three entries: the first, the sixth and MA.
     */
    public static List<IndexCacheData> getDefaultSkillIndexCaches() {
        ArrayList<IndexCacheData> cacheTemplates = new ArrayList<>();
        cacheTemplates.add(new IndexCacheData("主力操盘", true));
        cacheTemplates.add(new IndexCacheData("主力控盘", false));
        cacheTemplates.add(new IndexCacheData("主力吸筹", false));
        cacheTemplates.add(new IndexCacheData("龙头基因", false));
        cacheTemplates.add(new IndexCacheData("龙头波段", false));
        cacheTemplates.add(new IndexCacheData("擒龙追踪", true));
        cacheTemplates.add(new IndexCacheData("动能二号", false));
        cacheTemplates.add(new IndexCacheData("强势起爆", false));
        cacheTemplates.add(new IndexCacheData("共振追涨", false));

        cacheTemplates.add(new IndexCacheData("MA", true));
        cacheTemplates.add(new IndexCacheData("VOL", false));
        cacheTemplates.add(new IndexCacheData("MACD", false));
        cacheTemplates.add(new IndexCacheData("KDJ", false));
        cacheTemplates.add(new IndexCacheData("BOLL", false));
        return cacheTemplates;
    }

    /**
     * Only MA has the boolean set to true in this set.
     */
    public static List<IndexCacheData> getGuestSkillIndexCaches() {
        ArrayList<IndexCacheData> cacheTemplates = new ArrayList<>();
        cacheTemplates.add(new IndexCacheData("MA", true));
        cacheTemplates.add(new IndexCacheData("VOL", false));
        cacheTemplates.add(new IndexCacheData("MACD", false));
        cacheTemplates.add(new IndexCacheData("KDJ", false));
        cacheTemplates.add(new IndexCacheData("BOLL", false));

        cacheTemplates.add(new IndexCacheData("五彩振幅", false));
        cacheTemplates.add(new IndexCacheData("成交量plus", false));
        cacheTemplates.add(new IndexCacheData("竞价成交量", false));
        return cacheTemplates;
    }

    /**
     * Keeps, in input order, the names whose permission code is exactly 1; any other code drops
     * the name. Duplicates pass through.
     */
    public static List<String> filterPermittedIndexNames(List<String> indexNames, Context context) {
        List<String> permitList = new ArrayList<>();
        for (String indexName : indexNames) {
            int permit = IndexPermissionUtils.getPermission(context, indexName);
            if (1 == permit) {
                permitList.add(indexName);
            }
        }
        return permitList;
    }

    /**
     * Builds a new fixed list of 33 HotspotChange entries on each call. They fall under ids 100,
     * 101 and 102, with 11, 12 and 10 entries.
     */
    public static List<HotspotChange> getMockQuoteInfos() {
        ArrayList<HotspotChange> quoteInfos = new ArrayList<>(35);
        quoteInfos.add(new HotspotChange(100, "文化传媒", "2023-06-26", 4.0f, 1, "上涨第三阶段 冰点加速"));
        quoteInfos.add(new HotspotChange(100, "文化传媒", "2023-06-27", 5.0f, 2, "上涨二阶段 分歧后弱修复"));
        quoteInfos.add(new HotspotChange(100, "文化传媒", "2023-06-28", 4.0f, 1, "上涨第三阶段 冰点加速"));
        quoteInfos.add(new HotspotChange(100, "文化传媒", "2023-06-29", 5.0f, 2, "测试数据"));
        quoteInfos.add(new HotspotChange(100, "文化传媒", "2023-06-30", 6.0f, 3, "上涨二阶段 分歧后弱修复"));
        quoteInfos.add(new HotspotChange(100, "文化传媒", "2023-07-03", 7.0f, 4, "测试数据"));
        quoteInfos.add(new HotspotChange(100, "文化传媒", "2023-07-04", 8.0f, 5, "上涨第三阶段 冰点加速"));
        quoteInfos.add(new HotspotChange(100, "文化传媒", "2023-07-05", 9.0f, 6, "上涨二阶段 分歧后弱修复"));
        quoteInfos.add(new HotspotChange(100, "文化传媒", "2023-07-06", 8.0f, 5, "上涨第三阶段 冰点加速"));
        quoteInfos.add(new HotspotChange(100, "文化传媒", "2023-07-07", 6.0f, 3, "测试数据"));
        quoteInfos.add(new HotspotChange(100, "文化传媒", "2023-07-10", 7.0f, 4, "上涨二阶段 分歧后弱修复"));

        quoteInfos.add(new HotspotChange(101, "机器人", "2023-07-03", 6.0f, 4, "测试数据"));
        quoteInfos.add(new HotspotChange(101, "机器人", "2023-07-04", 7.0f, 5, "测试数据"));
        quoteInfos.add(new HotspotChange(101, "机器人", "2023-07-05", 8.0f, 6, "上涨第三阶段 冰点加速"));
        quoteInfos.add(new HotspotChange(101, "机器人", "2023-07-06", 7.0f, 5, "测试数据"));
        quoteInfos.add(new HotspotChange(101, "机器人", "2023-07-07", 2.0f, 3, "上涨二阶段 分歧后弱修复"));
        quoteInfos.add(new HotspotChange(101, "机器人", "2023-07-10", 4.0f, 4, "测试数据"));
        quoteInfos.add(new HotspotChange(101, "机器人", "2023-07-11", 7.0f, 4, "测试数据"));
        quoteInfos.add(new HotspotChange(101, "机器人", "2023-07-12", 8.0f, 5, "上涨第三阶段 冰点加速"));
        quoteInfos.add(new HotspotChange(101, "机器人", "2023-07-13", 9.0f, 6, "上涨二阶段 分歧后弱修复"));
        quoteInfos.add(new HotspotChange(101, "机器人", "2023-07-14", 8.0f, 5, "测试数据"));
        quoteInfos.add(new HotspotChange(101, "机器人", "2023-07-17", 6.0f, 3, "测试数据"));
        quoteInfos.add(new HotspotChange(101, "机器人", "2023-07-18", 7.0f, 4, "测试数据"));

        quoteInfos.add(new HotspotChange(102, "汽车", "2023-07-10", 2.0f, 1, "上涨二阶段 分歧后弱修复"));
        quoteInfos.add(new HotspotChange(102, "汽车", "2023-07-11", 3.0f, 1, "测试数据"));
        quoteInfos.add(new HotspotChange(102, "汽车", "2023-07-12", 4.0f, 1, "上涨第三阶段 冰点加速"));
        quoteInfos.add(new HotspotChange(102, "汽车", "2023-07-13", 7.0f, 1, "测试数据"));
        quoteInfos.add(new HotspotChange(102, "汽车", "2023-07-14", 4.0f, 1, "测试数据"));
        quoteInfos.add(new HotspotChange(102, "汽车", "2023-07-17", 3.0f, 1, "上涨第三阶段 冰点加速"));
        quoteInfos.add(new HotspotChange(102, "汽车", "2023-07-18", 4.0f, 1, "测试数据"));
        quoteInfos.add(new HotspotChange(102, "汽车", "2023-07-19", 6.0f, 1, "上涨二阶段 分歧后弱修复"));
        quoteInfos.add(new HotspotChange(102, "汽车", "2023-07-20", 8.0f, 1, "测试数据"));
        quoteInfos.add(new HotspotChange(102, "汽车", "2023-07-21", 5.0f, 1, "测试数据"));

        return quoteInfos;
    }

    /**
     * Guests share one callback file and each signed-in customer id gets its own. The symbol,
     * finance and K-line entries all live in it.
     */
    public static String getIndexCallbackPrefsName(Context context) {
        return UserSessionStore.isGuest(context) ? "index_callback_guest" : "index_callback_" + UserSessionStore.getCustomerId(context);
    }

    /**
     * Null when nothing is stored. Otherwise the JSON is parsed again on every call, with no
     * memory cache.
     */
    public static Finance getIndexFinance(Context context) {
        String prefsFileName = getIndexCallbackPrefsName(context);
        String text = ChartSettings.getString(context, prefsFileName, "index_finance_params", "");
        if ("".equals(text) || text == null) return null;
        return JsonUtils.fromJson(text, Finance.class);
    }


    /**
     * A non-empty cache is returned as the same map instance each time. On a miss, the stored JSON
     * is parsed, copied into the cache, and the parsed map is returned. With nothing stored, a new
     * empty map is returned and the cache stays empty, so the next call reads preferences again.
     */
    public static Map<String, KlineDataSet> getIndexKlineDataSets(Context context) {
        if (!klineCache.isEmpty()) {
            return klineCache;
        }
        String prefsFileName = getIndexCallbackPrefsName(context);
        String text = ChartSettings.getString(context, prefsFileName, "index_k_line", "");
        if ("".equals(text) || text == null) return new HashMap<>();
        Type type = new TypeToken<Map<String, KlineDataSet>>() {
        }.getType();
        Map<String, KlineDataSet> dataSet = (Map<String, KlineDataSet>) JsonUtils.gson.fromJson(text, type);
        klineCache.putAll(dataSet);
        return dataSet;
    }

    /**
     * Holds the main and sub chart name lists and the main chart weight, split by guest state like
     * the callback file.
     */
    public static String getIndexNamePrefsName(Context context) {
        if (UserSessionStore.isGuest(context)) {
            return "index_name_guest";
        }
        return "index_name_" + UserSessionStore.getCustomerId(context);
    }

    /**
     * Unlike the other two file names, this one tests isLoggedIn rather than isGuest. It holds the
     * JSON cache lists and both version strings.
     */
    public static String getIndexCachePrefsName(Context context) {
        if (UserSessionStore.isLoggedIn(context))
            return "index_cache_user_" + UserSessionStore.getCustomerId(context);
        else
            return "index_cache_guest";
    }

    public static List<String> getIndexNames(Context context, String key) {
        return loadIndexNames(context, key);
    }

    /**
     * A missing or empty value, or a parse error (which is logged), gives an empty list. optString
     * turns elements that are not strings into their text form.
     */
    private static List<String> loadIndexNames(Context context, String key) {
        String value = ChartSettings.getString(context, getIndexNamePrefsName(context), key, null);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray array = new JSONArray(value);
                int size = array.length();
                List<String> names = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    names.add(array.optString(i));
                }
                return names;

            } catch (Exception e) {
                PrintUtils.errorLog.d("IndexCacheUtils", e);
            }
        }
        return new ArrayList<>(0);
    }

    public static String getIndexDescription(Context context, String indexId) {
        return getIndexDescriptionLocalized(context, indexId, false);
    }

    /**
     * Seventeen ids map to string resources. Any other id takes its desc from findIndexInGroup, or
     * the id itself when no index is found.
     */
    public static String getIndexDescriptionLocalized(Context context, String indexId, boolean trendFlag) {
        // Any exception is swallowed and indexId is returned as it stands, so a failed resource
        // lookup gives back the original id. Example: "XYZ" missing from the group returns "XYZ".
        try {
            if ("MA".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.key_center_skill_moving_average_the_average_line);
            else if ("BOLL".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_boll);
            else if ("EMA".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_ema);
            else if ("SAR".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_sar);
            else if ("SMA".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_sma);
            else if ("PBX".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_pbx);
            else if ("MIKE".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_mike);
            else if ("KD".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_kd);
            else if ("ASI".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_asi);
            else if ("PSY".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_psy);
            else if ("CR".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_cr);
            else if ("VR".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_vr);
            else if ("BRAR".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_brar);
            else if ("VOL".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_vol);
            else if ("主力控盘".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_mainCompetePan);
            else if ("主力操盘".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_mainActivityPan);
            else if ("主力吸筹".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_mainCompote);
            else {
                Index index = findIndexInGroup(indexId, trendFlag);
                if (index != null) {
                    return index.desc;
                }
                return indexId;
            }
        } catch (Exception e) {
        }
        // Reached after a resource mapping, or after an exception.
        return indexId;
    }

    public static String getIndexName(Context context, String indexId) {
        return getIndexNameLocalized(context, indexId, false);
    }

    /**
     * Only three ids use string resources here. MA, VOL and the rest take their name from the
     * group, unlike the description lookup, which maps them to resources.
     */
    public static String getIndexNameLocalized(Context context, String indexId, boolean trendFlag) {
        try {
            if ("主力控盘".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_mainCompetePan);
            else if ("主力操盘".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_mainActivityPan);
            else if ("主力吸筹".equals(indexId))
                indexId = ChartIndicatorUtils.getStringFromContext(context, R.string.skill_indicator_mainCompote);
            else {
                Index index = findIndexInGroup(indexId, trendFlag);
                if (index != null) {
                    return index.name;
                }
                return indexId;
            }
        } catch (Exception e) {
        }
        return indexId;
    }

    /**
     * False both for ids that are not found and for found indexes that are not main-skill type;
     * uses the non-trend lookup.
     */
    public static boolean isMainSkillIndex(String indexId) {
        Index index = findIndex(indexId);
        return index != null && index.isMainSkillType();
    }

    /**
     * Returns the stored list when it has entries, otherwise freshly built defaults, which are not
     * written back.
     */
    public static List<IndexCacheData> getIndexCaches(Context context) {
        List<IndexCacheData> cacheDataList = getAllSkillIndexCaches(context);
        if (!cacheDataList.isEmpty()) return cacheDataList;
        return getDefaultIndexCaches(context);
    }
}
