package unnamed;

import android.content.Context;
import android.text.TextUtils;

import net.valvarex.toolkit.common.AppContext;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * App-wide state shared between screens (the stock list handed to a detail screen, notch and
 * keyboard sizes, chart touch and loading states, debug switches) and the mapping of error codes
 * to message resources.
 */
public class ErrorCodeMapper {

    /** Error codes of the app's own network layer (see ErrorCodes), below zero. */
    public static final int CODE_UNKNOWN = -1000;
    public static final int CODE_NO_CONNECTION = -1001;
    public static final int CODE_TIMEOUT = -1002;
    public static final int CODE_SERVER = -1003;
    public static final int CODE_PARSE = -1004;
    public static final int CODE_AUTH = -1005;

    public static volatile boolean debugEnabled = true;
    public static volatile boolean enabled;
    public static volatile boolean isDebug;

    /**
     * The stock list a detail screen pages through, handed over on the main thread (set before
     * the activity starts, read and removed in its onCreate). Holds List&lt;BaseStock&gt;.
     */
    @SuppressWarnings("rawtypes")
    public static final ThreadLocal<List> stockListHolder = new ThreadLocal<>();
    @SuppressWarnings("rawtypes")
    public static final ThreadLocal<List> stockList = stockListHolder;
    /** The stock list handed to the landscape detail screen. Holds List&lt;BaseStock&gt;. */
    @SuppressWarnings("rawtypes")
    public static final AtomicReference<List> attachedList = new AtomicReference<>();

    public static volatile int cachedNotchHeight;
    public static volatile int notchHeight;
    public static volatile int minKeyboardOffset;
    public static volatile int layoutFlag;
    public static volatile int tintColor;
    public static volatile String otherAppLink;
    public static volatile String lastError;
    /** The watch-list actions that OptionalFragment2 receives (groups and their stocks changed). */
    public static String[] permissions = {"action.ADD_OPTIONAL_GROUP", "action.DELETE_OPTIONAL_GROUP",
            "action.MOVE_OPTIONAL_GROUP", "action.RENAME_OPTIONAL_GROUP", "action.ADD_OPTIONAL_STOCKS",
            "action.DELETE_OPTIONAL_STOCKS", "action.TOP_OPTIONAL_STOCKS", "action.MOVE_OPTIONAL_STOCKS",
            "action.MOVE_GROUP_OPTIONAL_STOCKS"};

    private static volatile boolean needRefresh;
    private static volatile boolean scrolling;
    private static volatile boolean intercepting;
    private static volatile boolean loading;
    private static volatile boolean updatingIndicator;
    private static volatile Object touchInterceptHelper;

    /**
     * The message resource for an error code, or -1 when the code has none.
     */
    public static int getMessageResId(int code) {
        switch (code) {
            case CODE_NO_CONNECTION:
                return R.string.base_error_no_connection;
            case CODE_TIMEOUT:
                return R.string.base_error_timeout;
            case CODE_SERVER:
            case 500:
            case 502:
            case 503:
            case 504:
                return R.string.base_error_server;
            case CODE_PARSE:
                return R.string.base_error_parse;
            case CODE_AUTH:
            case 401:
            case 403:
                return R.string.base_error_auth;
            case 404:
                return R.string.base_error_not_found;
            default:
                return -1;
        }
    }

    public static int getMessageRes(int code) {
        return getMessageResId(code);
    }

    /**
     * The key of the signed-in user under which per-user flags are kept ("" before any login).
     */
    public static String getUserKey() {
        if (!AppContext.isInitialized()) {
            return "";
        }
        Context context = AppContext.getInstance().getContext();
        return SpUtil.getString(context, "account_data", "user_key", "");
    }

    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    public static boolean isNeedRefresh() {
        return needRefresh;
    }

    public static void setScrolling(boolean value) {
        scrolling = value;
    }

    public static void setIntercepting(boolean value) {
        intercepting = value;
    }

    public static void setLoading(boolean value) {
        loading = value;
    }

    public static void setUpdatingIndicator(boolean value) {
        updatingIndicator = value;
    }

    public static void setTouchInterceptHelper(Object helper) {
        touchInterceptHelper = helper;
    }

    public static Object getTouchInterceptHelper() {
        return touchInterceptHelper;
    }

    /**
     * Pushed quotes are dropped while the chart is being scrolled or touched, or while its data
     * or indicators are loading.
     */
    public static boolean shouldIgnorePush() {
        return scrolling || intercepting || loading || updatingIndicator;
    }

    /**
     * While only a touch holds pushes back, the push tasks are kept; a reload cancels them.
     */
    public static boolean keepPushTasks() {
        return !loading && !updatingIndicator;
    }

    /**
     * Symbols without a code or with a market id below zero are left out of lists and searches.
     */
    public static boolean isFiltered(int market, String code) {
        return market < 0 || TextUtils.isEmpty(code);
    }

    public static boolean shouldFilter(int market, String code) {
        return isFiltered(market, code);
    }
}
