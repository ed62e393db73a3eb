/*
 * Keeps the latest event for each behavior type in the "user_behavior" SharedPreferences file, one
 * string slot per type id, and uploads events through StatisticsPresenter. The cached path reads
 * slots into a JSON array while recording the exact strings it read, then uploads them. On code 0
 * it blanks only the slots that still hold one of those strings, so an event written during the
 * upload survives. Reads, writes and clears all lock on the class object. readValues is instance
 * state shared by read and clean, so a second cached upload on the same instance replaces what the
 * first one recorded.
 */
package com.cyvivio.app.main.stats;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PrintUtils;
import unnamed.ProgressCallback;

public class StatisticsUserBehaviorCache {
    /**
     * Name of the SharedPreferences file; each key inside it is String.valueOf(type.getType()).
     */
    public static final String SP_USER_BEHAVIOR = "user_behavior";
    /**
     * The slot values a cached upload read; null for a direct upload, which clears its type's slot.
     */
    private List<String> readValues;

    /**
     * Runs from the upload callback. Only code 0 clears slots, so other codes leave the events for
     * a later upload; the caller's callback is told the result in both cases, after any clearing.
     */
    private void onUploadResult(SharedPreferences sp, UserBehaviorType[] types, List<UserBehaviorType> outList, ProgressCallback callback, int code, String message) {
        if (code == 0) {
            cleanUserBehaviorCache(sp, types, outList);
        }
        if (callback != null) {
            callback.nextStep(code, message);
        }
    }

    /**
     * 上传缓存的用户埋点信息成功后，清除对应的缓存
     *
     * @param sp      用户埋点缓存所存在的SharedPreferences文件
     * @param types   上传的用户行为事件信息
     * @param outList 无需删除缓存的行为信息列表
     */
    private void cleanUserBehaviorCache(SharedPreferences sp, UserBehaviorType[] types, List<UserBehaviorType> outList) {
        if (sp == null || types == null || types.length == 0) {
            return;
        }

        // Same lock as read and write, so a write cannot land between the slot check and the
        // clear.
        synchronized (StatisticsUserBehaviorCache.class) {
            final SharedPreferences.Editor editor = sp.edit();
            for (UserBehaviorType type : types) {
                // Types in outList were not uploaded, so their slots are left alone.
                if (outList != null && outList.contains(type)) {
                    continue;
                }
                // A slot written after a cached upload read it holds a newer event, so it is kept.
                if (readValues != null && !readValues.contains(sp.getString(String.valueOf(type.getType()), ""))) {
                    continue;
                }
                // Clearing stores an empty string rather than removing the key; the read step
                // skips it because it does not start with "{".
                editor.putString(String.valueOf(type.getType()), "");
            }
            editor.apply();
        }
    }

    /**
     * 读取用户行为信息的数据
     *
     * @param sp      用户行为事件的缓存
     * @param types   需要读取的缓存信息
     * @param outList 无需提交数据的行为信息列表，提交成功后这些缓存不用处理。
     */
    private JSONArray readUserBehaviorCache(SharedPreferences sp, UserBehaviorType[] types, List<UserBehaviorType> outList) {
        final JSONArray logs = new JSONArray();
        // Reset on every read so it holds exactly the strings put into logs, which clean later
        // compares against the current slot values.
        readValues = new ArrayList<>();

        synchronized (StatisticsUserBehaviorCache.class) {
            //找到需要上传的数据，封装为json数组
            for (UserBehaviorType type : types) {
                final String eventData = sp.getString(String.valueOf(type.getType()), "");
                // Only values whose first and last characters are braces are parsed; empty or
                // cleared slots are skipped silently.
                if (eventData == null || !eventData.startsWith("{") || !eventData.endsWith("}")) {
                    continue;
                }
                try {
                    // Types in outList are neither sent nor recorded in readValues.
                    if (outList != null && outList.contains(type)) {
                        //跳过不用添加的数据内容
                        continue;
                    }
                    final JSONObject event = new JSONObject(eventData);
                    logs.put(event);
                    readValues.add(eventData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return logs;
    }

    private void upload(JSONArray logs, SharedPreferences sp, UserBehaviorType[] types, List<UserBehaviorType> outList, ProgressCallback callback) {
        // An empty batch sends nothing, and the callback is never called in that case.
        if (logs != null && logs.length() > 0) {
            //提交埋点信息
            StatisticsPresenter presenter = new StatisticsPresenter();
            presenter.statisticsUserBehavior(logs, (code, message) -> onUploadResult(sp, types, outList, callback, code, message));
        }
    }

    public void statistics(Context context, ProgressCallback callback, UserBehaviorType type, final JSONObject eventData) {
        // Any null argument returns silently without calling the callback.
        if (eventData == null || context == null || type == null) {
            return;
        }
        try {
            // The direct path uploads the single event without caching it; on success this type's
            // slot is cleared when readValues is null or still contains the slot value.
            final UserBehaviorType[] types = {type};
            final SharedPreferences userBehaviorSP = context.getSharedPreferences(SP_USER_BEHAVIOR, Context.MODE_PRIVATE);
            JSONArray logs = new JSONArray();
            logs.put(eventData);
            upload(logs, userBehaviorSP, types, null, callback);
            // Logged right after dispatch; the upload itself is still in flight.
            PrintUtils.errorLog.d("UserBehavior", "logs=" + logs);
        } catch (Exception e) {
            String errMsg = "上传客户日志信息失败，原因：" + e;
            // A failure is turned into an error report through the presenter instead of reaching
            // the caller.
            StatisticsPresenter.statisticsMessage(context, errMsg);
        }
    }

    /**
     * 缓存用户行为等相关信息到SharedPreferences中
     *
     * @param context    上下文
     * @param behaviorType     需要缓存的数据内容类型
     * @param eventData  需要缓存的用户行为具体内容
     */
    public void writeUserBehaviorCache(Context context, UserBehaviorType behaviorType, final JSONObject eventData) {
        // No null checks here. Each write replaces the type's previous value, so only the newest
        // event per type is kept.
        synchronized (StatisticsUserBehaviorCache.class) {
            final SharedPreferences userBehaviorSP = context.getSharedPreferences(SP_USER_BEHAVIOR, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = userBehaviorSP.edit();
            // JSONObject.toString() yields the brace-delimited form that readUserBehaviorCache
            // requires.
            editor.putString(String.valueOf(behaviorType.getType()), eventData.toString());
            editor.apply();
        }
    }

    /**
     * 上传缓存的“登录与注册”、“历史持仓”、“主要操作”等数据。
     *
     * @param context  上下文
     * @param callback 处理用户行为，后续流程提示结果的接口
     * @param types    只上传指定的用户行为，不用传outList列表中的数据。
     * @param outList    有哪些用户行为不用处理？
     */
    public void statistics(Context context, ProgressCallback callback, UserBehaviorType[] types, List<UserBehaviorType> outList) {
        if (context == null) {
            //NULL不能干任何事情
            return;
        }

        // A null or empty array means the five default types listed below.
        if (types == null || types.length == 0) {
            types = new UserBehaviorType[]{
                    UserBehaviorType.REGISTER_BEHAVIOR,
                    UserBehaviorType.LOGIN_BEHAVIOR,
                    UserBehaviorType.HISTORY_OPT_BEHAVIOR,
                    UserBehaviorType.HISTORY_OPT_ALL_BEHAVIOR,
                    UserBehaviorType.MAIN_OPERATION_BEHAVIOR,
            };
        }

        //上传客户的所有打点信息
        try {
            final SharedPreferences userBehaviorSP = context.getSharedPreferences(SP_USER_BEHAVIOR, Context.MODE_PRIVATE);
            // An empty array comes back when no valid slot exists, and upload then sends nothing.
            JSONArray logs = readUserBehaviorCache(userBehaviorSP, types, outList);
            upload(logs, userBehaviorSP, types, outList, callback);
            PrintUtils.errorLog.d("UserBehavior", "logs=" + logs);
        } catch (Exception e) {
            String errMsg = "上传客户日志信息失败，原因：" + e;
            StatisticsPresenter.statisticsMessage(context, errMsg);
        }
    }


}
