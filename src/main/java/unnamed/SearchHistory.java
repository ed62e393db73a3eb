/*
 * Stores the searched-stock list as JSON in ChartSettings, under a key built from the user account
 * and build suffix, so each account keeps its own list. getHistory parses the list back, wiping it
 * once while the "clear_history" flag is still at its default of true. addHistory appends a stock
 * not already present and writes the whole list back. clearHistory removes the entry.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.cyvivio.app.base.AppConfig;
import com.cyvivio.app.entity.BaseStock;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：记录最近搜索的股票列表
 */
public class SearchHistory {

    /**
     * 获取最近搜索股票列表
     *
     * @param context 上下文
     * @return 数据list
     */
    public static List<BaseStock> getHistory(Context context) {

        String uid = historyKey(context);
        boolean clear = ChartSettings.getBoolean(context, "clear_history", "clear_history", true);
        String result = ChartSettings.getString(context, "search_history", uid);
        // The flag defaults to true and is set false here, so only the first read while the flag
        // is absent or true discards the stored list.
        if (clear) {
            ChartSettings.putString(context, "search_history", uid, "");
            ChartSettings.putBoolean(context, "clear_history", "clear_history", false);
            result = "";
        }
        List<BaseStock> history =
                TextUtils.isEmpty(result) ? new ArrayList<BaseStock>() : JsonUtils.fromJson(result, new
                        TypeToken<List<BaseStock>>() {
                        }.getType());
        return history;
    }

    /**
     * 保存最近搜索的股票
     *
     * @param context   上下文
     * @param baseStock 股票基本信息实体
     */
    public static void addHistory(Context context, BaseStock baseStock) {
        String uid = historyKey(context);
        String result = ChartSettings.getString(context, "search_history", uid);
        List<BaseStock> history =
                !TextUtils.isEmpty(result) ? JsonUtils.<List<BaseStock>>fromJson(result,
                        new TypeToken<List<BaseStock>>() {
                        }.getType()) : null;
        if (history == null) {
            history = new ArrayList<>();
        }
        // The duplicate check relies on BaseStock equality; new entries go to the end.
        if (!history.contains(baseStock)) {
            history.add(baseStock);
        }
        // Every stored stock goes through formatValueNaN before serializing, not just the new one.
        for (BaseStock stock : history) {
            stock.formatValueNaN();
        }
        ChartSettings.putString(context, "search_history", uid,
                history.isEmpty() ? "" : JsonUtils.toJson(history));
    }

    public static void clearHistory(Context context) {
        ChartSettings.remove(context, "search_history", historyKey(context));
    }

    /**
     * Example: account "u1" gives "search_history_u1" followed by the build suffix.
     */
    private static String historyKey(Context context) {
        return "search_history_"
                + UserSessionStore.getUserAccount(context)
                + AppConfig.getBuildSuffix();
    }
}
