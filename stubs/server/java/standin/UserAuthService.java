/*
 * Server stand-in (test and local runs only, not part of the app): the account service under
 * /investment-adviser/ that UserAuthApi and the older form clients (LoginModel, ConfigModel, ...)
 * call. Logins are checked against user/accounts.json; sessions, registrations, password and
 * profile changes, message switches and software modes are kept in memory. The rights list
 * (auth/right_list) answers each function of user/functions.json closed (status 0), i.e. unpaid,
 * for every account unless a test's own call sets rights for its account (setRights): no data file
 * opens it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.AppApis.Route;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UserAuthService {
    static final String ACCOUNTS = "user/accounts.json";
    static final String SMS = "user/sms.json";
    static final String SERVER_INFO = "user/server_info.json";
    static final String STATIC_ADDRESS = "user/static_address.json";
    static final String VERSION = "user/version.json";
    static final String CHECK_VERSION = "user/check_version.json";
    static final String SOFTWARE_MODES = "user/software_modes.json";
    static final String MESSAGE_CONFIG = "user/message_config.json";
    static final String APP_CONFIG = "user/app_config.json";
    static final String NEWS = "user/news.json";
    static final String BANNERS = "user/banners.json";
    static final String FUNCTIONS = "user/functions.json";

    /** Wrong account or password. */
    public static final int CODE_BAD_LOGIN = 1002;
    /** Wrong or expired SMS code. */
    public static final int CODE_BAD_SMS = 1003;
    /** No such account (SMS registration of a known number, removal of an unknown one). */
    public static final int CODE_ACCOUNT = 1004;
    /** The session was replaced by a login elsewhere. */
    public static final int CODE_OFFLINE = 1031;
    /** Unknown session. */
    public static final int CODE_SESSION = 401;

    private final AppApis apis;
    /** session code -> account */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** session codes replaced by a later login of the same account -> account */
    private final Map<String, String> replaced = new ConcurrentHashMap<>();
    /** accounts registered here, and changes to the file's accounts (password, profile) */
    private final Map<String, JsonObject> changes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> removed = new ConcurrentHashMap<>();
    /** rights set by a test for an account: {"fun": [...], "packageName", "beginDate", "endDate"} */
    private final Map<String, JsonObject> rights = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> messageConfigs = new ConcurrentHashMap<>();
    private final Map<String, String> softwareModes = new ConcurrentHashMap<>();
    /** mobile -> SMS code sent */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> popStatus = new ConcurrentHashMap<>();
    private final JsonArray behaviourLog = new JsonArray();
    private int nextId = 900000;

    UserAuthService(AppApis apis) {
        this.apis = apis;
        String p = "/investment-adviser/";
        apis.route(p + "customer/loginAccount", this::loginAccount);
        apis.route(p + "customer/login", this::legacyLogin);
        apis.route(p + "customer/loginMobile", this::loginMobile);
        apis.route(p + "customer/mobile_login", this::legacyMobileLogin);
        apis.route(p + "customer/wechatLogin", this::wechatLogin);
        apis.route(p + "customer/register", this::register);
        apis.route(p + "customer/send_sms", this::sendSms);
        apis.route(p + "customer/checkverificationCode", this::checkSms);
        apis.route(p + "customer/get_customer_info", r -> withUser(r, a -> AppApis.ok(loginRes(a, r.sessionCode(), false))));
        apis.route(p + "customer/get_cus_info", r -> withUser(r, a -> AppApis.ok(userInfo(a, r.sessionCode()))));
        apis.route(p + "customer/check_session", this::checkSession);
        apis.route(p + "customer/logout", r -> {
            sessions.remove(r.sessionCode());
            return AppApis.ok("");
        });
        apis.route(p + "customer/remove", this::remove);
        apis.route(p + "customer/reset_pwd", this::resetPassword);
        apis.route(p + "customer/modify_pwd", this::modifyPassword);
        apis.route(p + "customer/resetPwdNoAuth", this::setPassword);
        apis.route(p + "customer/skipResetPwd", r -> withUser(r, a -> AppApis.ok("")));
        apis.route(p + "customer/modify_info", this::modifyInfo);
        apis.route(p + "customer/update_cust", this::modifyInfo);
        Route sign = r -> withUser(r, a -> {
            change(a).addProperty("signAgreement", 1);
            return AppApis.ok("");
        });
        apis.route(p + "cus/sign_agreement", sign);
        apis.route("/cus/sign_agreement", sign);
        apis.route(p + "cus/secure_login", r -> AppApis.fail(CODE_BAD_LOGIN,
                "encrypted login is not offered by the stand-in (its private key is not here); use customer/loginAccount"));
        apis.route("/gateway/param/save_key", r -> AppApis.fail(-1, "encrypted login is not offered by the stand-in"));
        apis.route(p + "customer/getCusClientConfig", this::getMessageConfig);
        apis.route(p + "customer/setCusClientConfig", this::setMessageConfig);
        apis.route(p + "messageCenter/updatePopStatus", r -> withUser(r, a -> {
            popStatus.computeIfAbsent(a, k -> new JsonArray()).add(r.body);
            return AppApis.ok("");
        }));
        apis.route(p + "customer/softwareMode/list", this::softwareModes);
        apis.route(p + "customer/softwareMode/refresh", this::switchSoftwareMode);
        apis.route(p + "customer/query_lastProductVer", r -> AppApis.ok(apis.file(VERSION)));
        apis.route(p + "customer/getCheckVersion", this::checkVersion);
        apis.route(p + "customer/query_dataConfByOrg", r -> AppApis.ok(com.google.gson.JsonParser.parseString(
                apis.file(APP_CONFIG).toString().replace("{standin}", "http://127.0.0.1:" + apis.port()))));
        apis.route(p + "auth/right_list", r -> withUser(r, a -> AppApis.ok(rightList(a))));
        apis.route(p + "auth/info", this::subscribeInfo);
        apis.route(p + "config/query_server_info", r -> withUser(r, a -> AppApis.ok(serverInfo(r))));
        apis.route(p + "constants/staticAddress", r -> AppApis.ok(com.google.gson.JsonParser.parseString(
                apis.file(STATIC_ADDRESS).toString().replace("{standin}", "http://127.0.0.1:" + apis.port()))));
        apis.route(p + "news/getNews", this::news);
        apis.route(p + "advert/list", r -> AppApis.ok(banners("advert", r.param("positionId"))));
        apis.route(p + "popup/list", r -> AppApis.ok(banners("popup", "")));
        apis.route(p + "file/upload", this::upload);
        apis.route(p + "cusOperaLog/upload", this::logBehaviour);
        apis.route("/investment-adviser-customer/cus/add_error_behavior", this::logBehaviour);
    }

    // ===== for tests =====

    /**
     * Sets the rights list of an account, as a purchase would: entries {funCode, funName, status,
     * endDate}; the package end date goes to auth/info. Only a test's own call does this.
     */
    public void setRights(String account, JsonArray funs, String packageName, String endDate) {
        JsonObject r = new JsonObject();
        r.add("fun", funs.deepCopy());
        r.addProperty("packageName", packageName);
        r.addProperty("beginDate", today());
        r.addProperty("endDate", endDate);
        rights.put(account, r);
    }

    /** The account of a live session, or null. */
    public String accountOf(String sessionCode) {
        return sessionCode == null ? null : sessions.get(sessionCode);
    }

    /** Whether the account's stored password is the given one (the app's sessions are left alone). */
    public boolean passwordIs(String account, String password) {
        JsonObject a = find(account);
        return a != null && passwordMatches(a, password);
    }

    /** The SMS code last sent to a mobile number, or null. */
    public String smsCodeSentTo(String mobile) {
        return smsCodes.get(mobile);
    }

    // ===== accounts =====

    interface UserAnswer {
        JsonElement answer(String account);
    }

    /** Runs the answer for the session's account; 1031 or 401 when the session is not live. */
    JsonElement withUser(AppApis.Request r, UserAnswer answer) {
        String code = r.sessionCode();
        String account = sessions.get(code);
        if (account == null) {
            return replaced.containsKey(code) ? AppApis.fail(CODE_OFFLINE, "您的账号已在其他设备登录")
                    : AppApis.fail(CODE_SESSION, "登录已失效，请重新登录");
        }
        return answer.answer(account);
    }

    /**
     * As withUser; the older forms that send no session (modify_pwd, modify_info by customerId)
     * name the account by customerId instead.
     */
    JsonElement withUserOrCustomer(AppApis.Request r, UserAnswer answer) {
        String id = r.param("customerId");
        if (sessions.get(r.sessionCode()) == null && !id.isEmpty()) {
            for (JsonElement e : AppApis.array(apis.file(ACCOUNTS).getAsJsonObject().get("accounts"))) {
                JsonObject a = find(str(e.getAsJsonObject(), "account"));
                if (a != null && id.equals(str(a, "id"))) {
                    return answer.answer(str(a, "account"));
                }
            }
            for (JsonObject a : changes.values()) {
                if (id.equals(str(a, "id")) && find(str(a, "account")) != null) {
                    return answer.answer(str(a, "account"));
                }
            }
            return AppApis.fail(CODE_ACCOUNT, "账号不存在");
        }
        return withUser(r, answer);
    }

    /** The account record (file entry with the changes made here), or null. */
    JsonObject find(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        JsonObject hit = null;
        for (JsonElement e : AppApis.array(apis.file(ACCOUNTS).getAsJsonObject().get("accounts"))) {
            JsonObject a = e.getAsJsonObject();
            if (name.equals(str(a, "account")) || name.equals(str(a, "mobile")) || name.equals(str(a, "loginName"))) {
                hit = a;
                break;
            }
        }
        if (hit == null) {
            for (JsonObject a : changes.values()) {
                if (a.has("password") && (name.equals(str(a, "account")) || name.equals(str(a, "mobile")))) {
                    hit = a.deepCopy();
                    break;
                }
            }
        }
        if (hit == null || removed.containsKey(str(hit, "account"))) {
            return null;
        }
        JsonObject change = changes.get(str(hit, "account"));
        if (change != null) {
            for (Map.Entry<String, JsonElement> e : change.entrySet()) {
                hit.add(e.getKey(), e.getValue());
            }
        }
        return hit;
    }

    private JsonObject change(String account) {
        return changes.computeIfAbsent(account, k -> new JsonObject());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * A password matches as stored, as the MD5 of the stored one (the guest login sends that) or as
     * the MD5 of its SHA-512 (the app's encrypt, which the registration stores).
     */
    static boolean passwordMatches(JsonObject account, String given) {
        String stored = str(account, "password");
        return !stored.isEmpty() && (stored.equals(given) || md5(stored).equalsIgnoreCase(given)
                || md5(digest("SHA-512", stored)).equalsIgnoreCase(given));
    }

    static String md5(String s) {
        return digest("MD5", s);
    }

    private static String digest(String algorithm, String s) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + d.length * 2 + "x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    /** Opens a session for the account; an earlier session of the same account is replaced. */
    private String openSession(String account) {
        for (Map.Entry<String, String> e : sessions.entrySet()) {
            if (e.getValue().equals(account)) {
                sessions.remove(e.getKey());
                replaced.put(e.getKey(), account);
            }
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        sessions.put(code, account);
        return code;
    }

    /** UserInfoBean of an account: its record without the password, with the session code. */
    JsonObject userInfo(String account, String sessionCode) {
        JsonObject a = find(account);
        JsonObject info = a == null ? new JsonObject() : a.deepCopy();
        info.remove("password");
        if (!info.has("loginName")) {
            info.addProperty("loginName", account);
        }
        info.addProperty("sessionCode", sessionCode);
        JsonObject r = rights.get(account);
        info.addProperty("beginDate", r == null ? "" : str(r, "beginDate"));
        info.addProperty("endDate", r == null ? "" : str(r, "endDate"));
        info.addProperty("packageName", r == null ? "" : str(r, "packageName"));
        return info;
    }

    /** LoginRes: {sessionCode, customerInfo, extend, isFirstLogin}. */
    private JsonObject loginRes(String account, String sessionCode, boolean firstLogin) {
        JsonObject info = userInfo(account, sessionCode);
        JsonObject extend = new JsonObject();
        extend.addProperty("level", info.has("level") ? info.get("level").getAsInt() : 0);
        extend.addProperty("packageName", str(info, "packageName"));
        extend.addProperty("androidVersion", str(info, "androidVersion"));
        JsonObject res = new JsonObject();
        res.add("extend", extend);
        res.addProperty("sessionCode", sessionCode);
        res.add("customerInfo", info);
        res.addProperty("isFirstLogin", firstLogin);
        return res;
    }

    private JsonObject rightsOf(String account) {
        JsonObject r = rights.get(account);
        if (r == null) {
            r = new JsonObject();
            r.add("fun", new JsonArray());
        }
        return r;
    }

    /**
     * The rights list of an account: the functions of user/functions.json closed (status 0), but
     * those the rights set for the account hold, which are answered as set.
     */
    private JsonArray rightList(String account) {
        JsonArray set = rightsOf(account).getAsJsonArray("fun");
        JsonArray list = new JsonArray();
        for (JsonElement e : AppApis.array(apis.file(FUNCTIONS).getAsJsonObject().get("functions"))) {
            String code = str(e.getAsJsonObject(), "funCode");
            boolean held = false;
            for (JsonElement f : set) {
                held |= code.equals(str(f.getAsJsonObject(), "funCode"));
            }
            if (!held) {
                JsonObject fun = new JsonObject();
                fun.addProperty("funCode", code);
                fun.addProperty("funName", str(e.getAsJsonObject(), "funName"));
                fun.addProperty("status", 0);
                fun.addProperty("endDate", "");
                list.add(fun);
            }
        }
        list.addAll(set);
        return list;
    }

    // ===== handlers =====

    private JsonElement loginAccount(AppApis.Request r) {
        JsonObject a = find(r.param("account"));
        if (a == null || !passwordMatches(a, r.param("password"))) {
            return AppApis.fail(CODE_BAD_LOGIN, "账号或密码错误");
        }
        String account = str(a, "account");
        return AppApis.ok(loginRes(account, openSession(account), false));
    }

    private JsonElement legacyLogin(AppApis.Request r) {
        String name = r.param("loginName").isEmpty() ? r.param("mobile") : r.param("loginName");
        JsonObject a = find(name);
        if (a == null || !passwordMatches(a, r.param("pwd"))) {
            return AppApis.fail(CODE_BAD_LOGIN, "账号或密码错误");
        }
        String account = str(a, "account");
        return AppApis.ok(userInfo(account, openSession(account)));
    }

    /** WeChat sign-in: the account bound to the openId (accounts.json), as the older login answers; 1002 for none. */
    private JsonElement wechatLogin(AppApis.Request r) {
        String openId = r.param("openId");
        for (JsonElement e : AppApis.array(apis.file(ACCOUNTS).getAsJsonObject().get("accounts"))) {
            JsonObject a = find(str(e.getAsJsonObject(), "account"));
            if (a != null && !openId.isEmpty() && openId.equals(str(a, "openId"))) {
                String account = str(a, "account");
                return AppApis.ok(userInfo(account, openSession(account)));
            }
        }
        return AppApis.fail(CODE_BAD_LOGIN, "该微信未绑定账号");
    }

    /** Takes the SMS code sent to the mobile; false when it does not match. */
    private boolean takeSmsCode(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /** Mobile login: a known number logs in, an unknown one is registered (password unset). */
    private JsonElement loginMobile(AppApis.Request r) {
        String mobile = r.param("mobile");
        if (!takeSmsCode(mobile, r.param("verificationCode"))) {
            return AppApis.fail(CODE_BAD_SMS, "验证码错误");
        }
        JsonObject a = find(mobile);
        boolean first = a == null;
        String account = first ? createAccount(mobile, "") : str(a, "account");
        return AppApis.ok(loginRes(account, openSession(account), first || str(find(account), "password").isEmpty()));
    }

    private JsonElement legacyMobileLogin(AppApis.Request r) {
        String mobile = r.param("mobile").isEmpty() ? r.param("phone") : r.param("mobile");
        String code = r.param("verificationCode").isEmpty() ? r.param("code") : r.param("verificationCode");
        if (!takeSmsCode(mobile, code)) {
            return AppApis.fail(CODE_BAD_SMS, "验证码错误");
        }
        JsonObject a = find(mobile);
        String account = a == null ? createAccount(mobile, "") : str(a, "account");
        return AppApis.ok(userInfo(account, openSession(account)));
    }

    private synchronized String createAccount(String mobile, String password) {
        JsonObject a = new JsonObject();
        a.addProperty("account", mobile);
        a.addProperty("mobile", mobile);
        a.addProperty("password", password);
        a.addProperty("id", ++nextId);
        a.addProperty("customerId", nextId);
        a.addProperty("nickName", mobile);
        a.addProperty("level", 0);
        a.addProperty("loginMode", 0);
        changes.put(mobile, a);
        removed.remove(mobile);
        return mobile;
    }

    private JsonElement register(AppApis.Request r) {
        String mobile = r.param("mobile");
        if (!takeSmsCode(mobile, r.param("verificationCode"))) {
            return AppApis.fail(CODE_BAD_SMS, "验证码错误");
        }
        if (find(mobile) != null) {
            return AppApis.fail(CODE_ACCOUNT, "该手机号已注册");
        }
        // the H5 page sends a password; the app's (page 82000) sends none and stores the number's last six digits
        String pwd = r.param("pwd");
        String account = createAccount(mobile, pwd.isEmpty() ? mobile.substring(Math.max(0, mobile.length() - 6)) : pwd);
        return AppApis.ok(loginRes(account, openSession(account), true));
    }

    /** Sends the code of user/sms.json to the number (printed, as the SMS a user would read). */
    private JsonElement sendSms(AppApis.Request r) {
        String mobile = r.param("mobile");
        if (mobile.isEmpty()) {
            return AppApis.fail(CODE_BAD_SMS, "请输入手机号");
        }
        String code = str(apis.file(SMS).getAsJsonObject(), "verificationCode");
        smsCodes.put(mobile, code);
        System.out.println("stand-in SMS to " + mobile + ": " + code);
        return AppApis.ok("");
    }

    private JsonElement checkSms(AppApis.Request r) {
        String sent = smsCodes.get(r.param("mobile"));
        return sent != null && sent.equals(r.param("verificationCode")) ? AppApis.ok("")
                : AppApis.fail(CODE_BAD_SMS, "验证码错误");
    }

    private JsonElement checkSession(AppApis.Request r) {
        return withUser(r, a -> AppApis.ok(""));
    }

    private JsonElement remove(AppApis.Request r) {
        return withUser(r, a -> {
            JsonArray list = r.body.has("accounts") ? r.body.getAsJsonArray("accounts") : new JsonArray();
            StringBuilder done = new StringBuilder();
            for (JsonElement e : list) {
                String name = e.getAsString();
                JsonObject hit = find(name);
                if (hit == null || !str(hit, "account").equals(a)) {
                    return AppApis.fail(CODE_ACCOUNT, "只能注销当前登录的账号");
                }
                removed.put(a, true);
                done.append(done.length() == 0 ? "" : ",").append(name);
            }
            sessions.values().removeIf(a::equals);
            JsonObject out = new JsonObject();
            out.addProperty("accounts", done.toString());
            return AppApis.ok(out);
        });
    }

    private JsonElement resetPassword(AppApis.Request r) {
        String mobile = r.param("mobile");
        JsonObject a = find(mobile);
        if (a == null) {
            return AppApis.fail(CODE_ACCOUNT, "账号不存在");
        }
        if (!takeSmsCode(mobile, r.param("verificationCode"))) {
            return AppApis.fail(CODE_BAD_SMS, "验证码错误");
        }
        change(str(a, "account")).addProperty("password", r.param("pwd"));
        return AppApis.ok("");
    }

    private JsonElement modifyPassword(AppApis.Request r) {
        return withUserOrCustomer(r, a -> {
            if (!passwordMatches(find(a), r.param("pwd"))) {
                return AppApis.fail(CODE_BAD_LOGIN, "原密码错误");
            }
            change(a).addProperty("password", r.param("pwdNew"));
            return AppApis.ok("");
        });
    }

    private JsonElement setPassword(AppApis.Request r) {
        return withUser(r, a -> {
            String pwd = r.param("pwd");
            if (pwd.isEmpty() || !pwd.equals(r.param("confirmPwd"))) {
                return AppApis.fail(CODE_BAD_LOGIN, "两次输入的密码不一致");
            }
            change(a).addProperty("password", pwd);
            return AppApis.ok("");
        });
    }

    private JsonElement modifyInfo(AppApis.Request r) {
        return withUserOrCustomer(r, a -> {
            String nick = r.param("nickName").isEmpty() ? r.param("name") : r.param("nickName");
            String pic = r.param("pic").isEmpty() ? r.param("iconUrl") : r.param("pic");
            if (!nick.isEmpty()) {
                change(a).addProperty("nickName", java.net.URLDecoder.decode(nick, StandardCharsets.UTF_8));
            }
            if (!pic.isEmpty()) {
                // UserInfoBean reads the avatar as iconUrl
                change(a).addProperty("iconUrl", pic);
            }
            return AppApis.ok(userInfo(a, r.sessionCode()));
        });
    }

    private JsonElement getMessageConfig(AppApis.Request r) {
        return withUser(r, a -> {
            JsonObject c = messageConfigs.get(a);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("cusId", find(a).get("id").getAsInt());
                c.add("popSwitch", apis.file(MESSAGE_CONFIG).getAsJsonObject().get("popSwitch"));
            }
            return AppApis.ok(c);
        });
    }

    private JsonElement setMessageConfig(AppApis.Request r) {
        return withUser(r, a -> {
            JsonObject c = new JsonObject();
            c.addProperty("cusId", find(a).get("id").getAsInt());
            c.add("popSwitch", r.body.get("popSwitch"));
            messageConfigs.put(a, c);
            return AppApis.ok("");
        });
    }

    private JsonElement softwareModes(AppApis.Request r) {
        return withUser(r, a -> {
            JsonArray modes = AppApis.array(apis.file(SOFTWARE_MODES).getAsJsonObject().get("modes"));
            String chosen = softwareModes.get(a);
            for (JsonElement e : modes) {
                JsonObject m = e.getAsJsonObject();
                if (chosen != null) {
                    m.addProperty("selected", chosen.equals(str(m, "modeCode")));
                }
            }
            return AppApis.ok(modes);
        });
    }

    private JsonElement switchSoftwareMode(AppApis.Request r) {
        return withUser(r, a -> {
            String code = r.param("modeCode");
            for (JsonElement e : AppApis.array(apis.file(SOFTWARE_MODES).getAsJsonObject().get("modes"))) {
                if (code.equals(str(e.getAsJsonObject(), "modeCode"))) {
                    softwareModes.put(a, code);
                    return AppApis.ok(new JsonObject());
                }
            }
            return AppApis.fail(-1, "该模式不存在");
        });
    }

    /** The audit versions of user/check_version.json for the request's app market. */
    private JsonElement checkVersion(AppApis.Request r) {
        JsonArray out = new JsonArray();
        String market = r.param("appMarket");
        for (JsonElement e : AppApis.array(apis.file(CHECK_VERSION).getAsJsonObject().get("versions"))) {
            if (market.isEmpty() || market.equals(str(e.getAsJsonObject(), "appMarket"))) {
                out.add(e);
            }
        }
        return AppApis.ok(out);
    }

    private JsonElement subscribeInfo(AppApis.Request r) {
        return withUser(r, a -> {
            JsonObject info = userInfo(a, r.sessionCode());
            JsonObject s = new JsonObject();
            s.add("level", info.get("level"));
            s.addProperty("packageName", str(info, "packageName"));
            s.addProperty("beginDate", str(info, "beginDate"));
            s.addProperty("endDate", str(info, "endDate"));
            s.addProperty("androidVersion", str(info, "androidVersion"));
            return AppApis.ok(s);
        });
    }

    /**
     * UrlConfigBean of user/server_info.json; a server whose ip is "standin" gets this server's
     * loopback address and port (WebSocket and HTTP on one port); "{standin}" stands for
     * http://127.0.0.1:<port> (the factor service's address, which the app takes as it is).
     */
    private JsonElement serverInfo(AppApis.Request r) {
        JsonObject info = com.google.gson.JsonParser.parseString(apis.file(SERVER_INFO).toString()
                .replace("{standin}", "http://127.0.0.1:" + apis.port())).getAsJsonObject();
        for (JsonElement e : AppApis.array(info.get("sers"))) {
            JsonObject s = e.getAsJsonObject();
            if ("standin".equals(str(s, "ip"))) {
                s.addProperty("ip", "127.0.0.1");
                s.addProperty("serverPort", apis.port());
                s.addProperty("httpPort", apis.port());
            }
        }
        if (!info.has("responseString")) {
            JsonObject markets = new JsonObject();
            markets.add("bms", info.get("bms"));
            markets.add("exhs", info.get("exhs"));
            markets.add("ums", info.get("ums"));
            info.addProperty("responseString", markets.toString());
        }
        return info;
    }

    /** NewsBean: the rows of user/news.json of the request's category, one page. */
    private JsonElement news(AppApis.Request r) {
        return withUser(r, a -> {
            int category = r.intParam("categoryId", 50);
            JsonArray rows = new JsonArray();
            for (JsonElement e : AppApis.array(apis.file(NEWS).getAsJsonObject().get("rows"))) {
                JsonObject row = e.getAsJsonObject();
                if (!row.has("categoryId") || row.get("categoryId").getAsInt() == category) {
                    rows.add(row);
                }
            }
            int size = Math.max(1, r.intParam("pageSize", 20));
            int page = Math.max(1, r.intParam("pageNum", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
                list.add(rows.get(i));
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("total", rows.size());
            bean.addProperty("pageSize", size);
            bean.addProperty("pageIndex", page);
            bean.addProperty("totalPage", (rows.size() + size - 1) / size);
            bean.add("list", list);
            return AppApis.ok(bean);
        });
    }

    /** BannerInfo rows of user/banners.json: "advert" rows of a position, or the "popup" rows. */
    private JsonElement banners(String kind, String positionId) {
        JsonArray out = new JsonArray();
        JsonObject file = com.google.gson.JsonParser.parseString(apis.file(BANNERS).toString()
                .replace("{standin}", "http://127.0.0.1:" + apis.port())).getAsJsonObject();
        for (JsonElement e : AppApis.array(file.get(kind))) {
            JsonObject b = e.getAsJsonObject();
            if (positionId.isEmpty() || !b.has("positionId") || positionId.equals(str(b, "positionId"))) {
                out.add(b);
            }
        }
        return out;
    }

    /** Keeps the uploaded file (served at its path, /upload/<saved name>); answers an UploadImage. */
    private JsonElement upload(AppApis.Request r) {
        return withUser(r, a -> {
            JsonObject image = new JsonObject();
            String name = r.param("file");
            image.addProperty("id", String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000)));
            image.addProperty("type", "1");
            image.addProperty("originalName", name);
            image.addProperty("saveName", UUID.randomUUID() + "-" + name);
            image.addProperty("fileType", name.endsWith(".png") ? "image/png" : "image/jpeg");
            image.addProperty("fileSize", r.intParam("fileSize", 0));
            image.addProperty("relativePath", "/upload/" + image.get("saveName").getAsString());
            image.addProperty("path", "http://127.0.0.1:" + apis.port() + "/upload/" + image.get("saveName").getAsString());
            image.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            String bytes = r.param("fileData");
            apis.keepUpload(image.get("saveName").getAsString(), java.util.Base64.getDecoder().decode(bytes));
            return AppApis.ok(image);
        });
    }

    private JsonElement logBehaviour(AppApis.Request r) {
        synchronized (behaviourLog) {
            behaviourLog.add(r.body);
        }
        return AppApis.ok("");
    }
}
