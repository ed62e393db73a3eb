/*
 * Keeps the signed-in user's session and account data in SpUtil preference groups, most of it
 * under the shared accessLock, and derives server addresses from it. The stored account name
 * prefixes the server and market keys, so values saved under one account are read back only while
 * that account is stored. Server lists are stored by saveServerList, filtered and cached by
 * loadServerList, and chosen by a stored position that switchToNextServer advances. SubscribeCache
 * separately keeps the subscription config in an encrypted per-customer file, refreshed from the
 * server with retries.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvivio.app.base.AppConfig;
import com.cyvivio.app.entity.Info24ClickedBean;
import com.cyvivio.app.entity.UserLoginItem;
import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.stats.StatisticsPresenter;
import com.cyvivio.app.main.user.bean.AppConfigBean;
import com.cyvivio.app.main.user.bean.SubscribeConfigBean;
import com.cyvivio.app.main.user.bean.UrlConfigBean;
import com.cyvivio.app.main.user.bean.UserInfoBean;
import com.cyvivio.app.main.user.model.UserPresenter;
import com.cyvivio.common.remote.UserAuthRemote;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionStore {

    /**
     * Shared ReentrantLock around most preference reads and writes. Because it is reentrant,
     * loadClickedNews can call saveClickedNews while already holding it. Each accessor takes and
     * releases the lock separately, so a sequence such as saveLoginSession does not run as one
     * locked step.
     */
    public static final Lock accessLock = new ReentrantLock();
    // 退出登录
    private static boolean loggingOut = false;
    /**
     * Holds the type-1 servers loaded by loadServerList. The lists handed out hold these same
     * Server objects, so error flags set on them persist until saveServerList clears the cache and
     * it is refilled. The cache is not keyed by account.
     */
    private static final List<UrlConfigBean.Server> serverCache = new ArrayList<>(4);
    private static String pendingCode = "";

    private static final SubscribeCache subscribeCache = new SubscribeCache();

    /**
     * The flag is guarded both by the class monitor and by accessLock, as in isLoggingOut.
     */
    public static synchronized void setLoggingOut(boolean loggingOut) {
        accessLock.lock();
        try {
            UserSessionStore.loggingOut = loggingOut;
        } finally {
            accessLock.unlock();
        }
    }

    /**
     * Holds the subscription config in ItemListCache's items list and mirrors it to a GBK text
     * file in the app files directory, named customerId plus _subscribes.txt and encrypted with
     * EncryptUtils.
     */
    public static class SubscribeCache extends ItemListCache<SubscribeConfigBean> {
        private static final String FILE_SUB = "_subscribes.txt";

        /**
         * Replaces items with a single config built from the file's "fun" array. When the file has
         * no content, items stay as they were; any exception is logged rather than thrown.
         */
        public synchronized void loadFromFile(Context context, String customerId) {
            try {
                File file = FileUtils.getFileInFilesDir(context, customerId + FILE_SUB);
                StringBuilder content = FileUtils.readFileTextGbk(file.getAbsolutePath());

                if (content != null) {
                    String text = content.toString();
                    text = EncryptUtils.decrypt(text);

                    JSONObject jsonObject = new JSONObject(text);
                    JSONArray fun = jsonObject.optJSONArray("fun");

                    SubscribeConfigBean config = new SubscribeConfigBean();
                    List<SubscribeConfigBean.FunBean> funBeanList = GsonUtils.fromJsonArray(fun, SubscribeConfigBean.FunBean.class);
                    config.setFun(funBeanList);

                    this.items.clear();
                    this.items.add(config);

                    AppLogger.log.info("SubscribeCache", "读取权限缓存完成！" + customerId);
                } else {
                    AppLogger.log.info("SubscribeCache", "读取权限缓存失败，原因：没有缓存," + customerId);
                }
            } catch (Exception e) {
                AppLogger.log.error("SubscribeCache", "读取权限缓存失败，原因" + e.getMessage() + ", " + customerId, e);
            }
        }

        /**
         * retry is the number of requests still allowed. An empty-list callback, or an error other
         * than code 1031, schedules another attempt with retry minus 1, so retry 3 makes at most
         * three requests. A non-empty list replaces items and is saved to the file; a data
         * callback with no items changes nothing and is not retried.
         */
        public void fetchFromServer(final Context context, final String customerId, final String sessionCode, final int retry) {
            if (retry <= 0) {
                return;
            }

            AppLogger.console.debug("从线上请求权限信息：" + customerId + ", " + sessionCode + ", " + retry);

            UserPresenter presenter = new UserPresenter();
            presenter.requestSubscriptionConfig(sessionCode, new DataListener<SubscribeConfigBean>() {
                @Override
                public void onUpdateEmptyList(String msg) {
                    scheduleRetry(context, customerId, sessionCode, retry);
                }

                @Override
                public void onUpdateDataList(List<SubscribeConfigBean> list, int totalPage, String curPage) {
                    if (list.size() > 0) {
                        SubscribeCache.this.items.clear();
                        SubscribeCache.this.items.addAll(list);

                        saveToFile(context, customerId);
                    }
                }

                @Override
                public void onUpdateError(int code, String msg) {
                    if (code != 1031) {
                        scheduleRetry(context, customerId, sessionCode, retry);
                    }
                }
            });
        }

        /**
         * Posts the retry to the main looper after 1000 ms, so it runs on the main thread
         * whichever thread delivered the callback.
         */
        private void scheduleRetry(final Context context, final String customerId, final String sessionCode, final int retry) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryFetch(context, customerId, sessionCode, retry);
                }
            }, 1000);
        }

        private void retryFetch(final Context context, final String customerId, final String sessionCode, final int retries) {
            fetchFromServer(context, customerId, sessionCode, retries - 1);
        }

        /**
         * Writes the first item's fun list as a JSON object under "fun", encrypted. When items is
         * empty, get(0) throws, and the failure is logged and reported through
         * StatisticsPresenter.
         */
        public synchronized void saveToFile(Context context, String customerId) {
            try {
                SubscribeConfigBean config = this.items.get(0);

                JsonParams json = new JsonParams();
                JSONArray fun = toJsonArray(GsonUtils.toJson(config.getFun()));
                json.putObject("fun", fun);

                File file = FileUtils.getFileInFilesDir(context, customerId + FILE_SUB);
                String text = json.getJson().toString();
                text = EncryptUtils.encrypt(text);
                FileUtils.writeGbkText(file.getAbsolutePath(), text, false);

                AppLogger.log.debug("SubscribeCache", "用户" + customerId + "写入权限缓存完成");
            } catch (Exception e) {
                StatisticsPresenter.statisticsMessage(context, "用户" + customerId + "写入权限缓存失败，原因>>" + e.toString());
                AppLogger.log.info("SubscribeCache", "用户" + customerId + "写入权限缓存失败，原因>>" + e.toString());
            }
        }

        /**
         * Falls back to an empty array when the Gson text does not parse as a JSON array, so the
         * file is still written with an empty fun list.
         */
        private JSONArray toJsonArray(String json) {
            try {
                return new JSONArray(json);
            } catch (Exception e) {
                return new JSONArray();
            }
        }
    }

    /**
     * Reads through the application context held by AppContextHolder.
     */
    public static int getCurrentCustomerId() {
        return getCustomerId(com.cyvivio.app.base.AppContextHolder.getInstance().getContext());
    }

    public static String getCurrentSessionCode() {
        return getSessionCode(com.cyvivio.app.base.AppContextHolder.getInstance().getContext());
    }

    public static SubscribeCache getSubscribeCache() {
        return subscribeCache;
    }

    public static void setPendingCode(String pendingCode) {
        UserSessionStore.pendingCode = pendingCode;
    }

    public static String getPendingCode() {
        return pendingCode;
    }

    /**
     * Compares url with each cached server's http address as buildHttpUrl forms it and returns
     * that server's error flag. A url matching no server is reported as not failed.
     */
    public static boolean isErrorUrl(Context context, String url) {
        List<UrlConfigBean.Server> serverList = loadServerList(context);
        for (UrlConfigBean.Server server : serverList) {
            if (TextUtils.equals(url, buildHttpUrl(server))) {
                return server.isErrServer();
            }
        }
        return false;
    }

    public static boolean isInTradeTime(Context context) {
        accessLock.lock();
        try {
            return SpUtil.getBoolean(context, "is_in_trade_time", "", false);
        } finally {
            accessLock.unlock();
        }
    }

    public static void setInTradeTime(Context context, boolean inTradeTime) {
        accessLock.lock();
        try {
            SpUtil.putBoolean(context, "is_in_trade_time", "", inTradeTime);
        } finally {
            accessLock.unlock();
        }
    }

    /**
     * Any exception while reading yields false, which isLoggedIn then treats as signed in.
     */
    public static boolean isGuest(Context context) {
        try {
            accessLock.lock();
            return SpUtil.getBoolean(context, "account_data", "is_guest", false);
        } catch (Exception e) {
            return false;
        } finally {
            accessLock.unlock();
        }
    }

    public static void setGuest(Context context, boolean isGuest) {
        accessLock.lock();
        try {
            SpUtil.putBoolean(context, "account_data", "is_guest", isGuest);
        } finally {
            accessLock.unlock();
        }
    }

    public static boolean isPwdSaved(Context context) {
        accessLock.lock();
        try {
            return SpUtil.getBoolean(context, "account_data", "is_user_pwd_save");
        } finally {
            accessLock.unlock();
        }
    }

    /**
     * Login mode 2 is stored as guest. The account is the login name, or the account field when
     * the login name is empty, and it is saved as both user account and user key. Since the
     * account prefixes the server and market keys, later reads of those use this account. The log
     * shows only a mask, not the password.
     */
    public static void saveLoginSession(Context context, UserInfoBean userInfoBean) {
        setGuest(context, userInfoBean.getLoginMode() == 2);
        saveSessionCode(context, userInfoBean.getSessionCode());
        saveCustomerId(context, userInfoBean.getId());
        saveUserInfo(context, userInfoBean);
        String account = TextUtils.isEmpty(userInfoBean.getLoginName()) ? userInfoBean.getAccount() : userInfoBean.getLoginName();
        saveUserAccount(context, account);
        saveUserKey(context, account);
        saveUserPwd(context, userInfoBean.getPwd());
        saveLoginMode(context, userInfoBean.getLoginMode());
        AppLogger.console.info("login_save_pwd", "******");
    }

    /**
     * Reads the per-account market config. Only a parsed, non-null config updates MarketCache;
     * otherwise the cache is left as it is.
     */
    public static void loadMarketConfig(Context context) {
        UrlConfigBean mConfig = GsonUtils.fromJson(SpUtil.getString(context, "market_data",
                getUserAccount(context) + "_all_market_config"), UrlConfigBean.class);
        if (mConfig != null) {
            MarketCache.updateMarketLists(mConfig.getBms(), mConfig.getUms());
        }
    }

    public static void saveMarketConfig(Context context, String json) {
        accessLock.lock();
        try {
            SpUtil.putString(context, "market_data", getUserAccount(context) + "_all_market_config", json);
        } finally {
            accessLock.unlock();
        }
    }

    /**
     * Only the fun list is kept here, in preferences, separately from the SubscribeCache file.
     */
    public static void saveSubscribeConfig(Context context, SubscribeConfigBean config) {
        saveFunConfig(context, config.getFun());
    }

    public static void saveUserInfo(Context context, UserInfoBean userInfoBean) {
        SpUtil.putString(context, "account_data", "user_info", GsonUtils.beanToJson(userInfoBean));
    }

    public static UserInfoBean getUserInfo(Context context) {
        return GsonUtils.fromJson(SpUtil.getString(context, "account_data", "user_info"), UserInfoBean.class);
    }

    public static void saveUserKey(Context context, String userKey) {
        accessLock.lock();
        try {
            SpUtil.putString(context, "account_data", "user_key", userKey);
        } finally {
            accessLock.unlock();
        }
    }

    public static void saveUserAccount(Context context, String userAccount) {
        accessLock.lock();
        try {
            SpUtil.putString(context, "account_data", "user_account", userAccount);
        } finally {
            accessLock.unlock();
        }
    }

    public static void saveCodeAutoLogin(Context context, Boolean isCodeAutoLogin) {
        accessLock.lock();
        try {
            SpUtil.putBoolean(context, "account_data", "code_auto_login", isCodeAutoLogin);
        } finally {
            accessLock.unlock();
        }
    }

    public static void saveClickedNews(Context context, List<Info24ClickedBean> mList, String key) {
        accessLock.lock();
        try {
            SpUtil.putString(context, "clicked_news_data", key, GsonUtils.toJson(mList));
        } finally {
            accessLock.unlock();
        }
    }

    private static void saveFunConfig(Context context, List<SubscribeConfigBean.FunBean> config) {
        SpUtil.putString(context, "account_data", "fun_subscribe_config", GsonUtils.toJson(config));
    }

    public static void saveUserPwd(Context context, String userPwd) {
        accessLock.lock();
        try {
            SpUtil.putString(context, "account_data", "user_pwd", userPwd);
        } finally {
            accessLock.unlock();
        }
    }

    public static void saveWxOpenId(Context context, String wxOpenId) {
        accessLock.lock();
        try {
            SpUtil.putString(context, "account_data", "wx_open_id", wxOpenId);
        } finally {
            accessLock.unlock();
        }
    }

    public static void saveCustomerId(Context context, int customerId) {
        accessLock.lock();
        try {
            SpUtil.putInt(context, "account_data", "customer_id", customerId);
        } finally {
            accessLock.unlock();
        }
    }

    public static void saveExamineSwitch(Context context, String examineSwitch) {
        accessLock.lock();
        try {
            SpUtil.putString(context, "account_data", "is_examine_switch", examineSwitch);
        } finally {
            accessLock.unlock();
        }
    }

    public static void saveLoginMode(Context context, int loginMode) {
        accessLock.lock();
        try {
            SpUtil.putInt(context, "account_data", "user_login_mode", loginMode);
        } finally {
            accessLock.unlock();
        }
    }

    public static int getLoginMode(Context context) {
        accessLock.lock();
        try {
            return SpUtil.getInt(context, "account_data", "user_login_mode", 0);
        } finally {
            accessLock.unlock();
        }
    }

    /**
     * Skipped when the stored examine switch equals the running version name. Accounts are
     * deduplicated by phone, and the list is written back even when nothing was added.
     */
    public static void addLoginAccount(Context context, UserLoginItem user) {
        String examineSwitch = getExamineSwitch(context);
        String versionName = AppConfig.getVersionName();
        if (TextUtils.equals(examineSwitch, versionName)) {
            return;
        }
        List<UserLoginItem> mList = getLoginAccounts(context);
        boolean isHasAccount = false;
        for (UserLoginItem userLoginItems : mList) {
            if (userLoginItems.getPhone().equals(user.getPhone())) {
                isHasAccount = true;
                break;
            }
        }
        if (!isHasAccount) {
            mList.add(user);
        }
        SpUtil.putString(context, "account_data", "user_login_account", GsonUtils.toJson(mList));
    }

    /**
     * Removes the first entry equal to user under UserLoginItem.equals and writes the list back.
     */
    public static void removeLoginAccount(Context context, UserLoginItem user) {
        List<UserLoginItem> mList = getLoginAccounts(context);
        mList.remove(user);
        SpUtil.putString(context, "account_data", "user_login_account", GsonUtils.toJson(mList));
    }

    /**
     * Login mode 4 keeps the guest flag as it was; every other mode marks the user as guest. The
     * session code and wx open id are then cleared.
     */
    public static void logout(Context context) {
        if (getLoginMode(context) != 4) {
            setGuest(context, true);
        }
        saveSessionCode(context, null);
        saveWxOpenId(context, null);
    }

    /**
     * Unlike logout, this sets the loggingOut flag, sets the guest flag whatever the login mode,
     * and keeps the wx open id.
     */
    public static void logoutAndMark(Context context) {
        setLoggingOut(true);
        setGuest(context, true);
        saveSessionCode(context, null);
    }

    public static String getMobile(Context context) {
        UserInfoBean userInfoBean = getUserInfo(context);
        return userInfoBean != null ? userInfoBean.getMobile() : null;
    }

    public static String getSessionCode(Context context) {
        accessLock.lock();
        try {
            return SpUtil.getString(context, "account_data", "session_code", "");
        } finally {
            accessLock.unlock();
        }
    }

    /**
     * Uses the selected server's serverPort for the websocket address, or the gateway URL when no
     * server is available.
     */
    public static String getWsUrl() {
        Context context = com.cyvivio.app.base.AppContextHolder.getInstance().getContext();
        UrlConfigBean.Server server = getCurrentServer(context);
        if (server != null) {
            return "ws://" + server.getIp() + ":" + server.getServerPort();
        }
        return AppConfig.getGatewayUrl();
    }

    public static String getHttpUrl() {
        Context context = com.cyvivio.app.base.AppContextHolder.getInstance().getContext();
        UrlConfigBean.Server server = getCurrentServer(context);
        return buildHttpUrl(server);
    }

    /**
     * Uses the same host as getWsUrl but with httpPort; a null server falls back to the gateway
     * URL.
     */
    public static String buildHttpUrl(UrlConfigBean.Server server) {
        if (server != null) {
            return "http://" + server.getIp() + ":" + server.getHttpPort();
        }
        return AppConfig.getGatewayUrl();
    }

    /**
     * Without a cached app config, the H5 address is derived from the gateway URL by replacing
     * 1080 with 8058/appdist, so a gateway ending in :1080 becomes :8058/appdist.
     */
    public static String getH5Server(Context context) {
        AppConfigBean appConfigBean = ThemeUtil.getCachedAppConfig(context);
        if (appConfigBean != null) {
            return appConfigBean.getH5_SERVER();
        }
        return AppConfig.getGatewayUrl().replace("1080", "8058/appdist");
    }

    /**
     * Advances the stored position among the type-1 servers and wraps to 0 when out of range: with
     * 3 servers and position 2, the next position is 3, so 0 is chosen. The old server is flagged
     * as failed and the new one cleared, on the cached objects. With one server, that server is
     * returned and nothing is changed; with none, or on an exception, the result is null.
     */
    public static UrlConfigBean.Server switchToNextServer(Context context) {
        try {
            String key = getUserAccount(context) + "_url_position";
            int position = SpUtil.getInt(context, "server_data", key);
            List<UrlConfigBean.Server> urlConfig = loadServerList(context);
            int size = urlConfig.size();
            if (size > 1) {
                int nextPosition = position + 1;
                // 下一个节点超过范围，默认用第一个节点
                if (nextPosition < 0 || nextPosition >= size) {
                    nextPosition = 0;
                }

                // 先设置旧节点为错误节点
                if (position >= 0 && position < size) {
                    urlConfig.get(position).setErrServer(true);
                }

                UrlConfigBean.Server newServer = urlConfig.get(nextPosition);
                newServer.setErrServer(false);

                // 保存新位置
                SpUtil.putInt(context, "server_data", key, nextPosition);

                return newServer;
            } else if (size == 1) {
                return urlConfig.get(0);
            }
        } catch (Exception e) {
            AppLogger.log.error("读取下一台行情服务器地址异常", e);
        }
        return null;
    }

    /**
     * Stores the full list under the account's config key and picks a random start position among
     * the type-1 servers only. The position indexes the filtered list that loadServerList builds,
     * so 5 servers with 3 of type 1 give a position from 0 to 2. A null list is ignored and leaves
     * the cache untouched.
     */
    public static synchronized void saveServerList(Context context, List<UrlConfigBean.Server> urlConfig) {
        if (urlConfig == null) {
            return;
        }

        serverCache.clear();

        String account = getUserAccount(context);
        String positionKey = account + "_url_position";
        String configKey = account + "_url_config";

        Random random = new Random();
        int len = 0;
        for (UrlConfigBean.Server server : urlConfig) {
            if (server.getServerType() == 1) {
                len++;
            }
        }
        int v = len > 0 ? random.nextInt(len) : 0;
        if (v == len) {
            v = 0;
        }

        String urlJson = GsonUtils.toJson(urlConfig);
        SpUtil.putInt(context, "server_data", positionKey, v);
        SpUtil.putString(context, "server_data", configKey, urlJson);
    }

    /**
     * An out-of-range stored position falls back to the first server, and an empty list gives
     * null. An exception returns a new blank Server rather than null, so callers take their server
     * branch.
     */
    public static UrlConfigBean.Server getCurrentServer(Context context) {
        try {
            String key = getUserAccount(context) + "_url_position";
            int position = SpUtil.getInt(context, "server_data", key);
            List<UrlConfigBean.Server> urlConfig = loadServerList(context);
            int len = urlConfig.size();
            if (position >= 0 && position < len) {
                return urlConfig.get(position);
            }
            return len > 0 ? urlConfig.get(0) : null;
        } catch (Exception e) {
            AppLogger.log.error("读取行情服务器地址异常", e);
            return new UrlConfigBean.Server();
        }
    }

    /**
     * Shares the class monitor with saveServerList. A filled cache is copied into a new list
     * holding the same Server objects. Otherwise the stored JSON is parsed, the type-1 servers are
     * kept with their error flags reset, and the cache is refilled. Any exception gives an empty
     * list.
     */
    public static synchronized List<UrlConfigBean.Server> loadServerList(Context context) {
        try {
            if (!serverCache.isEmpty()) {
                List<UrlConfigBean.Server> result = new ArrayList<>(serverCache.size());
                result.addAll(serverCache);
                return result;
            }
            String key = getUserAccount(context) + "_url_config";
            String urlJson = SpUtil.getString(context, "server_data", key);
            Type type = new TypeToken<List<UrlConfigBean.Server>>() {
            }.getType();
            List<UrlConfigBean.Server> urls = GsonUtils.fromJson(urlJson, type);
            List<UrlConfigBean.Server> result = new ArrayList<>();
            serverCache.clear();
            for (UrlConfigBean.Server url : urls) {
                if (url.getServerType() == 1) {
                    result.add(url);
                    url.setErrServer(false);
                    serverCache.add(url);
                }
            }
            return result;
        } catch (Exception e) {
            return new ArrayList<>(0);
        }
    }

    /**
     * An empty or null code also clears UserAuthRemote's session code; a non-empty code is only
     * stored here.
     */
    public static void saveSessionCode(Context context, String sessionCode) {
        accessLock.lock();
        try {
            if (TextUtils.isEmpty(sessionCode)) {
                UserAuthRemote.Companion.setSessionCode("");
            }
            SpUtil.putString(context, "account_data", "session_code", sessionCode);
        } finally {
            accessLock.unlock();
        }
    }

    /**
     * Returns a new mutable list when nothing is stored, so addLoginAccount can append to it.
     */
    public static List<UserLoginItem> getLoginAccounts(Context context) {
        String accountJson = SpUtil.getString(context, "account_data", "user_login_account", "");
        if (!TextUtils.isEmpty(accountJson)) {
            return GsonUtils.fromJson(accountJson, new TypeToken<List<UserLoginItem>>() {
            }.getType());
        }
        return new ArrayList<>();
    }

    /**
     * Drops entries whose timestamp is more than 90 days old; 90L keeps the 7,776,000,000 ms
     * product in long range, beyond int. The pruned list is written back under the same key while
     * the reentrant lock is still held. With nothing stored, the empty list is returned and
     * nothing is written. Malformed JSON throws JSONException after the lock is released.
     */
    public static List<Info24ClickedBean> loadClickedNews(Context context, String key) throws JSONException {
        List<Info24ClickedBean> mList = new ArrayList<>();
        try {
            accessLock.lock();
            String jsonString = SpUtil.getString(context, "clicked_news_data", key, null);
            if (jsonString != null) {
                JSONArray jsonArray = new JSONArray(jsonString);
                mList = GsonUtils.fromJsonArray(jsonArray, Info24ClickedBean.class);

                Iterator<Info24ClickedBean> iterator = mList.iterator();
                while (iterator.hasNext()) {
                    Info24ClickedBean bean = iterator.next();
                    // 检查时间戳是否超过 3 个月
                    if (System.currentTimeMillis() - bean.getTimestamp() > 90L * 24 * 60 * 60 * 1000) {
                        iterator.remove();
                    }
                }

                saveClickedNews(context, mList, key);
            }
        } finally {
            accessLock.unlock();
        }

        return mList;
    }

    public static String getUserPwd(Context context) {
        accessLock.lock();
        try {
            return SpUtil.getString(context, "account_data", "user_pwd");
        } finally {
            accessLock.unlock();
        }
    }

    public static String getWxOpenId(Context context) {
        accessLock.lock();
        try {
            return SpUtil.getString(context, "account_data", "wx_open_id");
        } finally {
            accessLock.unlock();
        }
    }

    public static int getCustomerId(Context context) {
        accessLock.lock();
        try {
            return SpUtil.getInt(context, "account_data", "customer_id");
        } finally {
            accessLock.unlock();
        }
    }

    /**
     * Returns "" when reading fails; this value prefixes the server and market keys.
     */
    public static String getUserAccount(Context context) {
        accessLock.lock();
        try {
            return SpUtil.getString(context, "account_data", "user_account");
        } catch (Exception e) {
            return "";
        } finally {
            accessLock.unlock();
        }
    }

    public static boolean isPrivacyShown(Context context) {
        return SpUtil.getBoolean(context, "account_data", "is_privacy_show");
    }

    public static void setPrivacyShown(Context context, boolean isShown) {
        SpUtil.putBoolean(context, "account_data", "is_privacy_show", isShown);
    }

    public static boolean isLoggedIn(Context context) {
        return !isGuest(context);
    }

    public synchronized static boolean isLoggingOut() {
        accessLock.lock();
        try {
            return loggingOut;
        } finally {
            accessLock.unlock();
        }
    }

    public static String getExamineSwitch(Context context) {
        accessLock.lock();
        try {
            return SpUtil.getString(context, "account_data", "is_examine_switch", "");
        } finally {
            accessLock.unlock();
        }
    }

    public static boolean isCodeAutoLogin(Context context) {
        accessLock.lock();
        try {
            return SpUtil.getBoolean(context, "account_data", "code_auto_login", false);
        } finally {
            accessLock.unlock();
        }
    }

    /**
     * Text that fails to parse prints the stack trace and returns an immutable empty list.
     */
    public static List<SubscribeConfigBean.FunBean> loadFunConfig(Context context) {
        String funJson = SpUtil.getString(context, "account_data", "fun_subscribe_config");
        try {
            JSONArray funArray = new JSONArray(funJson);

            return GsonUtils.fromJsonArray(funArray, SubscribeConfigBean.FunBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * Accepts exactly eight digits starting with 5, 6, 8 or 9, so 51234567 passes, while 41234567
     * and 5123456 fail.
     */
    public static boolean isValidPhone(String phoneNumber) throws PatternSyntaxException {
        String regExp = "^(5|6|8|9)\\d{7}$";
        try {
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(phoneNumber);
            return m.matches();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /**
     * Keeps the newer version the server offers (number and what it brings) until it is installed.
     */
    public static void setVersionUpdate(Context context, String versionNumber, String instructions) {
        // Both keys are written within one lock hold, so no other locked accessor runs between the
        // two writes.
        accessLock.lock();
        try {
            SpUtil.putString(context, "account_data", "version_update_number", versionNumber);
            SpUtil.putString(context, "account_data", "version_update_instructions", instructions);
        } finally {
            accessLock.unlock();
        }
    }
}
