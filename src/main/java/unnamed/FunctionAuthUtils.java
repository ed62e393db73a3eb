package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyvivio.app.main.user.bean.SubscribeConfigBean;
import com.cyvivio.app.main.user.model.UserPresenter;
import com.cyvivio.util.NewDialogManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rights check (the purchase gate). The server's rights list (`auth/right_list`) is kept in
 * SP `account_data/fun_subscribe_config` as a JSON array of entries `{"funCode": code, "status":
 * n}`; a function is open only when its entry has status 1. A code that is not in the list, an
 * empty list or an unreadable cache is closed: nothing here opens a function the list does not
 * open.
 * <p>
 * Market quotes ride on the right "hq" (the quote socket answers 990151 without it), price alerts
 * on "hq_ggyj".
 */
public final class FunctionAuthUtils {

    /** 行情权限 */
    public static final String CODE_QUOTE = "hq";
    /** 股价预警推送权限 */
    public static final String CODE_PUSH = "hq_ggyj";

    /** 权限校验结果：0 通过，其它为失败码 */
    public interface AuthCallback {
        void onResult(int mode, String msg);
    }

    private FunctionAuthUtils() {
    }

    // ===== 权限列表 =====

    /**
     * The cached rights list, or an empty array.
     */
    static JSONArray loadRights(Context context) {
        if (context == null) {
            return new JSONArray();
        }
        String json = SpUtil.getString(context, "account_data", "fun_subscribe_config");
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * The status of a function in the cached rights list: 1 open, 0 when the code is missing.
     */
    public static int getFunctionStatus(Context context, String funCode) {
        if (TextUtils.isEmpty(funCode)) {
            return 0;
        }
        JSONArray rights = loadRights(context);
        for (int i = 0; i < rights.length(); i++) {
            JSONObject right = rights.optJSONObject(i);
            if (right != null && funCode.equals(right.optString("funCode"))) {
                return right.optInt("status", 0);
            }
        }
        return 0;
    }

    public static boolean isFunctionEnabled(Context context, String funCode) {
        return getFunctionStatus(context, funCode) == 1;
    }

    public static int checkAuth(Context context, String funCode) {
        return getFunctionStatus(context, funCode);
    }

    public static boolean hasPermission(Context context, String funCode) {
        return isFunctionEnabled(context, funCode);
    }

    /**
     * The codes of the open functions, for the web pages (`msg.getAuthority`).
     */
    public static List<String> getAuthorityList(Context context) {
        List<String> list = new ArrayList<>();
        JSONArray rights = loadRights(context);
        for (int i = 0; i < rights.length(); i++) {
            JSONObject right = rights.optJSONObject(i);
            if (right != null && right.optInt("status", 0) == 1) {
                String code = right.optString("funCode");
                if (!TextUtils.isEmpty(code)) {
                    list.add(code);
                }
            }
        }
        return list;
    }

    // ===== 行情权限 =====

    public static boolean isMarketAuthorized(Context context, int marketId) {
        return isFunctionEnabled(context, CODE_QUOTE);
    }

    public static boolean isAuthorized(Context context, int marketId) {
        return isMarketAuthorized(context, marketId);
    }

    public static boolean hasQuotePermission(Context context, int marketId) {
        return isMarketAuthorized(context, marketId);
    }

    public static boolean isMarketEnabled(Context context, int marketId) {
        return isMarketAuthorized(context, marketId);
    }

    public static boolean hasPushPermission(Context context, int marketId) {
        return isMarketAuthorized(context, marketId) && isFunctionEnabled(context, CODE_PUSH);
    }

    /**
     * 1 when the market's quotes may be shown, 0 otherwise.
     */
    public static int getMarketType(Context context, int marketId) {
        return isMarketAuthorized(context, marketId) ? 1 : 0;
    }

    // ===== 开通提示 =====

    /**
     * The "open the service" popup.
     */
    public static void showAuthTip(Context context) {
        if (context != null) {
            NewDialogManager.INSTANCE.showClosablePopup(context, popup -> {
                popup.dismiss();
                return kotlin.Unit.INSTANCE;
            });
        }
    }

    public static void requestPermission(Context context, Object host, String funCode) {
        if (!hasPermission(context, funCode)) {
            showAuthTip(context);
        }
    }

    // ===== 登录后校验 =====

    /**
     * Fetches the rights list of the logged-in user and stores it; mode 0 when the list came back
     * (the functions are then opened one by one by their status), otherwise the error code (-1
     * without a session, as for a guest).
     */
    public static void authenticate(Activity activity, AuthCallback callback) {
        if (activity == null) {
            return;
        }
        final Context context = activity.getApplicationContext();
        String sessionCode = UserSessionStore.getSessionCode(context);
        if (TextUtils.isEmpty(sessionCode) || UserSessionStore.isGuest(context)) {
            deliver(activity, callback, -1, "no session");
            return;
        }
        new UserPresenter().requestSubscriptionConfig(sessionCode, new DataListener<SubscribeConfigBean>() {
            @Override
            public void onUpdateDataList(List<SubscribeConfigBean> data, int code, String msg) {
                UserSessionStore.saveSubscribeConfig(context, data.get(0));
                deliver(activity, callback, 0, msg);
            }

            @Override
            public void onUpdateEmptyList(String msg) {
                SpUtil.putString(context, "account_data", "fun_subscribe_config", "[]");
                deliver(activity, callback, 0, msg);
            }

            @Override
            public void onUpdateError(int code, String msg) {
                deliver(activity, callback, code == 0 ? -1 : code, msg);
            }
        });
    }

    public static void checkFunctionAuth(Activity activity, AuthCallback callback) {
        authenticate(activity, callback);
    }

    public static void requestFunctionAuth(Activity activity, AuthCallback callback) {
        authenticate(activity, callback);
    }

    private static void deliver(Activity activity, AuthCallback callback, int mode, String msg) {
        if (callback != null) {
            activity.runOnUiThread(() -> callback.onResult(mode, msg));
        }
    }
}
