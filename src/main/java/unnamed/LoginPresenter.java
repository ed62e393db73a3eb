/*
 * Drives the app's automatic login: it reads the stored login mode and credentials, calls the
 * matching login request, and on success fetches server configuration and subscription
 * configuration in parallel. Results collect in a LoginData holder. Three loaded flags gate
 * tryFinishLogin, so persistence and the view's loginSuccess run only after user info, server
 * config and subscription have all arrived. Failed config requests are retried from per-presenter
 * counters, and a selected quote server triggers a background market info query. The view is
 * final, so a null check at the start of a request still holds inside its callbacks.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.cyvivio.app.main.market.quotation.entity.MarketInfo;
import com.cyvivio.app.main.user.bean.AppConfigBean;
import com.cyvivio.app.main.user.bean.SubscribeConfigBean;
import com.cyvivio.app.main.user.bean.UrlConfigBean;
import com.cyvivio.app.main.user.bean.UserInfoBean;
import com.cyvivio.app.main.user.model.LoginModel;
import com.cyvivio.app.main.user.model.UserPresenter;

import java.util.List;

public class LoginPresenter implements LauncherContract {

    private final LauncherView   view;       // View层接口
    private final LoginModel loginModel;  // Model层引用

    /**
     * Each counter starts at 2, so a request gets its first attempt plus at most two retries. The
     * counters are shared across the whole login, and only reset() restores them.
     */
    private int urlRetries = 2;
    private int subscribeRetries = 2;
    private int marketRetries = 2;
    /**
     * Completion flags read by tryFinishLogin. Each one is set by a different callback, so the
     * order in which responses arrive does not matter.
     */
    private boolean userInfoLoaded = false;
    private boolean subscribeLoaded = false;
    private boolean urlLoaded = false;

    /**
     * Filled piece by piece by the callbacks, then written out and emptied by saveLoginData.
     */
    private final LoginData         loginData;   // 临时存储登录数据

    public LoginPresenter(LauncherView view) {
        this.view = view;
        this.loginModel = new LoginModel();
        this.loginData = new LoginData();
    }

    /**
     * 跳转到登录页
     */
    public void navigateToLogin() {
        if (view != null) {
            view.goLoginActivity();
        }
    }


    /**
     * 重置重试次数和加载状态
     */
    public void reset() {
        // Without this, a reused presenter would start with exhausted retry counters and with
        // flags still true from the last login, so tryFinishLogin could fire before the new
        // responses arrive.
        this.urlRetries = 2;
        this.subscribeRetries = 2;
        this.marketRetries = 2;
        this.urlLoaded = false;
        this.userInfoLoaded = false;
        this.subscribeLoaded = false;
    }

    /**
     * 微信登录
     */
    public void loginByWechat(final String wxCode){
        Context context = view.getViewContext();
        loginModel.wxLogin(context, wxCode, new ListCallback<UserInfoBean>() {
            @Override
            public void callback(List<UserInfoBean> dataList, int code, String message) {
                AppLogger.Logger.i("微信登录：" +dataList.size()+ ",code:" + code);
                // Success needs a non-empty list and code 0. The first element's customer id then
                // decides the path: 0 sends the bind broadcast, and any other value logs in with
                // the WeChat code stored as the password.
                if(dataList.size() > 0 && code == 0){
                    //保存微信openid
                    UserSessionStore.saveWxOpenId(context,wxCode);
                    // 登录成功
                    if(dataList.get(0).getCustomerId() == 0 ){
                        //微信登录未绑定账号，通知绑定
                        Intent intent = new Intent("wechat_oauthed_bind");
                        intent.putExtra("bind",true);
                        AppUtils.sendBroadcast(context,intent);
                    }else{
                        //微信登录已绑定账号，直接登录
                        onLoginSuccess(context,dataList.get(0),wxCode);
                    }
                }else{
                    // 登录失败
                    if (view != null) {
                        // Failures are only shown with message mode 6; the user is not sent to the
                        // login page as notifyLoginFailed would do.
                        view.showMessage(6,code,message);
                    }
                }
            }
        });
    }

    /**
     * 登录
     */
    @Override
    public void login() {
        // Without a view there is no context to read stored credentials from, so nothing happens.
        if(view == null) return;
        Context context = view.getViewContext();
        int loginMode = UserSessionStore.getLoginMode(context);
        final String account = UserSessionStore.getUserAccount(context);
        final String pwd = UserSessionStore.getUserPwd(context);
        final String wxOpenId = UserSessionStore.getWxOpenId(context);//微信openid
        // Captured once so each callback can log how long its login request took.
        final long startTime = System.currentTimeMillis();
        // Mode dispatch: 0 is password, 1 is verification code, 5 is WeChat with the stored open
        // id, and 4 is guest, which does nothing here. Any other value sends the user to the login
        // page.
        if(loginMode == 0) {//密码登录
            loginModel.pwdLogin(context, account, pwd, new ListCallback<UserInfoBean>() {
                @Override
                public void callback(List<UserInfoBean> dataList, int code, String message) {
                    // 记录登录接口结束时间
                    final long loginTime = System.currentTimeMillis();
                    AppLogger.Logger.d("LauncherPresenter","登录接口接口耗时："+(loginTime-startTime)+"ms");

                    // A non-empty list with code 0 is success; a failure goes back to the login
                    // page with mode 0.
                    if(dataList.size() > 0 && code == 0){
                        // 登录成功
                        onLoginSuccess(context,dataList.get(0),pwd);
                    }else{
                        notifyLoginFailed(0,code,message);
                    }
                }
            });
        }else if(1 == loginMode) {//验证码登录
            // The stored password value is passed in the same position as for password login, and
            // the three remaining string arguments are left empty.
            loginModel.codeLogin(context, account, pwd, "",
                    "", "", new ListCallback<UserInfoBean>() {
                        @Override
                        public void callback(List<UserInfoBean> dataList, int code, String message) {
                            // 记录登录接口结束时间
                            final long loginTime = System.currentTimeMillis();
                            AppLogger.Logger.d("LauncherPresenter", "验证码登录接口接口耗时：" + (loginTime - startTime) + "ms");

                            if (dataList.size() > 0 && code == 0) {
                                // 登录成功
                                onLoginSuccess(context,dataList.get(0), pwd);
                            } else {
                                // Failure mode 4 is the value notifyLoginFailed documents for code
                                // login.
                                notifyLoginFailed(4, code, message);
                            }
                        }
                    });
        }else if(5 == loginMode){//微信登陆
            // The stored open id is handed over as the WeChat code, and loginByWechat saves it
            // again on success.
            loginByWechat(wxOpenId);
        }else if(4 == loginMode){//游客登录
            return;
        }else{
            // 其它登录方式，跳转到登录页面
            navigateToLogin();
            return;
        }
    }


    /**
     * Stores the returned user with the given secret (password, code or WeChat code) so
     * saveLoginData can persist it, marks user info as loaded, then starts the server and
     * subscription requests. The user id, not the login name, is passed on as the subscription
     * cache key.
     */
    private void onLoginSuccess(Context context,UserInfoBean loginResultBeans, String pwd) {
        final Context viewContext = view != null ?
                view.getViewContext() : ViewUtils2.getApp();
        loginData.userInfo = loginResultBeans;
        loginData.userInfo.setPwd(pwd);
        // Set before the requests start, so whichever later callback finishes last can complete
        // the login.
        userInfoLoaded = true;
        try {
            UserSessionStore.setLoggingOut(false);
            String userId = String.valueOf(loginResultBeans.getId());
            // 请求服务器信息、订阅信息
            requestServerConfig(loginResultBeans.getSessionCode());
            requestSubscription(context, userId, loginResultBeans.getSessionCode());
        }catch(Exception e){

            // Only exceptions thrown while starting the requests land here. The user is sent back
            // to the login page, and the same text is shown through both showMessage overloads,
            // the second with code -2018.
            if(view != null){
                view.goLoginActivity();
                view.showMessage(-1, ViewUtils.getString(context, R.string.login_failed_retry));
                view.showMessage(-1,  -2018,
                        ViewUtils.getString(context, R.string.login_failed_retry));
            }
        }
    }


    /**
     * Called from every config callback. It returns early until the view exists and all three
     * flags are true, so only the last response to arrive saves the data and reports success.
     */
    private void tryFinishLogin() {
        if (view == null || !urlLoaded|| !userInfoLoaded||!subscribeLoaded) return;

        // 全部加载完成，保存数据并通知View
        saveLoginData();
        view.loginSuccess();
    }

    /**
     * Moves the market query off the calling thread.
     */
    private void postMarketRequest(int[] marketIds, String sessionCode) {
        ThreadUtils.execute(() -> {
            loadMarketInfo(sessionCode, marketIds);
        });
    }

    /**
     * Queries market info for the given market ids. Only the error callback acts: it re-reads the
     * subscribed codes and retries while marketRetries lasts, so at most two retries follow the
     * first attempt.
     */
    private void loadMarketInfo(final String sessionCode, final int[] markets) {
        final String actionName = sessionCode;

        new com.cyvivio.app.main.market.quotation.QuoteRequestApi(sessionCode).queryMarketInfosByIndex(markets, new DataCallback<MarketInfo>() {
            @Override
            public void onUpdateDataList(List<MarketInfo> dataList, int count, String info) {
            }

            @Override
            public void onUpdateError(int code, String info) {
                if (marketRetries > 0) {
                    marketRetries--;
                    requestMarketInfos(actionName);
                }
            }
        });
    }


    /**
     * 请求订阅信息
     */
    private void requestSubscription(final Context context,final String loginName, final String sessionCode) {
        // Without a view no request is made, which also leaves subscribeLoaded false and the login
        // unfinished.
        if (view == null) return;


        final long startTime = System.currentTimeMillis();

        UserPresenter subscriptionModel = new UserPresenter();
        subscriptionModel.requestSubscriptionConfig(sessionCode, new DataListCallback<SubscribeConfigBean>() {
            @Override
            public void onUpdateDataList(List<SubscribeConfigBean> dataList, int count, String info) {
                final long subscribeTime = System.currentTimeMillis();

                // Only the first config in the list is kept. tryFinishLogin runs before the cache
                // is rewritten, but the cache reads dataList directly, so clearing loginData does
                // not affect it.
                subscribeLoaded = true;
                loginData.subscribeConfig = dataList.get(0);
                tryFinishLogin();
                //缓存数据
                UserSessionStore.getSubscribeCache().clear();
                UserSessionStore.getSubscribeCache().put(dataList.get(0));
                UserSessionStore.getSubscribeCache().saveToFile(context.getApplicationContext(),loginName);
            }

            @Override
            public void onUpdateEmptyList(String info) {
                // An empty result still counts as loaded and leaves subscribeConfig null, so
                // saveLoginData skips it. The cache is cleared so no earlier subscription remains.
                subscribeLoaded = true;
                tryFinishLogin();
                UserSessionStore.getSubscribeCache().clear();
                final long subscribeTime = System.currentTimeMillis();
            }

            @Override
            public void onUpdateError(int code, String info) {
                final long subscribeTime = System.currentTimeMillis();
                // Errors are retried through retrySubscription, which owns the counter.
                retrySubscription(context, loginName, sessionCode,code,info);
            }
        });
    }

    /**
     * With subscribeRetries at 2, the first error leaves 1 and retries, the second leaves 0 and
     * retries, and the third reports failure mode 2 and shows the message twice. The view is not
     * checked here because requestSubscription already returned when it was null, and the field is
     * final.
     */
    private void retrySubscription(Context context, String loginName, String sessionCode,int code, String message) {
        if(subscribeRetries>0){
            subscribeRetries -= 1;
            // 重试请求订阅信息
            requestSubscription(context, loginName, sessionCode);
        }else {
            // 通知登录失败
            view.loginFailed(2, message);
            view.showMessage(-1, message);
            view.showMessage(-1,  code,
                    message);
        }
    }


    /**
     * 请求服务器信息和APP配置
     */
    private void requestServerConfig(final String sessionCode) {
        if (view == null) return;

        final long startTime = System.currentTimeMillis();

        UserPresenter marketModel = new UserPresenter();
        marketModel.requestMarketConfig(sessionCode, new DataListCallback<UrlConfigBean>() {
            @Override
            public void onUpdateDataList(final List<UrlConfigBean> dataList, int count, String info) {
                final long marketTime = System.currentTimeMillis();
                AppLogger.Logger.d("LauncherPresenter", "获取服务器信息接口耗时：" + (marketTime - startTime) + "ms");
                try{
                    final List<UrlConfigBean.Server> list = dataList.get(0).getSers();
                    if (list.size() > 0) {

                        String cmbUrl = null;
                        for (UrlConfigBean.Server server : list) {
                            if (server != null && server.getServerType() == 1) {
                                cmbUrl = "http://" + server.getIp() + ":"+ server.getHttpPort();
                                break;
                            }
                        }
                        if (cmbUrl != null) {
                            onServerSelected(cmbUrl);
                        }
                    }

                }catch (Exception e){
                    // A failure while choosing the server is only logged. The finally block still
                    // marks server config as loaded, so the login can finish without a market
                    // query.
                    e.printStackTrace();
                }finally {
                    urlLoaded = true;
                    // The whole first config, including its server list, is kept for
                    // saveLoginData.
                    loginData.urlConfig = dataList.get(0);
                    tryFinishLogin();
                }

            }

            @Override
            public void onUpdateEmptyList(String info) {
                // An empty result is treated like an error with code 2018 and goes through the
                // same retry counter.
                retryServerConfig(sessionCode,2018,info);
            }

            @Override
            public void onUpdateError(int code, String info) {
                final long marketTime = System.currentTimeMillis();
                AppLogger.Logger.d("LauncherPresenter",
                        "获取服务器信息接口失败耗时："+(marketTime-startTime)+"ms");
                retryServerConfig(sessionCode,code,info);
            }
        });
    }

    /**
     * Retries only while a view exists: with urlRetries at 2, the third failure reports login
     * failure mode 1 and shows the message twice. Without a view the failure is dropped and
     * urlLoaded stays false.
     */
    private void retryServerConfig(String sessionCode,int code, String info) {
        final boolean haveCallback = view != null;
        if(haveCallback) {
            if(urlRetries>0) {
                // 重试请求服务器信息
                urlRetries -= 1;
                requestServerConfig(sessionCode);
            }else{
                // 通知登录失败
                view.loginFailed(1, info);
                view.showMessage(-1,info);
                view.showMessage(-1,  code, info);
            }
        }
    }

    /**
     * Reads the subscribed market codes at call time, so each retry uses the current list.
     */
    private void requestMarketInfos(String sessionCode) {
        int[] marketIds = com.cyvivio.app.main.market.quotation.MarketCache.getSubscribeCodes();
        postMarketRequest(marketIds, sessionCode);
    }

    /**
     * Starts the market query for the subscribed codes, passing the built server URL along as its
     * sessionCode argument.
     */
    private void onServerSelected(String cmbUrl) {
        requestMarketInfos(cmbUrl);
    }

    /**
     * Persists the collected login results while holding UserSessionStore.accessLock. User info is
     * stored when present, with guest set when its login mode is 2. The app, subscription and
     * server configs each sit in their own try block, so one failing write does not stop the
     * others.
     */
    private void saveLoginData() {
        final Context viewContext = view.getViewContext();
        UserSessionStore.accessLock.lock();
        try {
            if (loginData.userInfo != null) {
                UserSessionStore.setGuest(viewContext, loginData.userInfo.getLoginMode() == 2);
                UserSessionStore.saveSessionCode(viewContext, loginData.userInfo.getSessionCode());
                // 保存登录信息
                UserSessionStore.saveCustomerId(viewContext, loginData.userInfo.getId());
                UserSessionStore.saveUserInfo(viewContext,loginData.userInfo);
                UserSessionStore.saveUserAccount(viewContext, loginData.userInfo.getLoginName());
                UserSessionStore.saveUserPwd(viewContext, loginData.userInfo.getPwd());
                //设置登录方式
                UserSessionStore.saveLoginMode(viewContext, loginData.userInfo.getLoginMode());
            }

            try {
                if (loginData.appConfig != null) {
                    ThemeUtil.saveLoginConfig(viewContext, loginData.appConfig);
                    AppLogger.Logger.i("Subscribe", "写入APP配置完成>>"+loginData.appConfig.getPAY_SWITCH());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (loginData.subscribeConfig != null) {
                    UserSessionStore.saveSubscribeConfig(viewContext, loginData.subscribeConfig);
                    AppLogger.Logger.i("Subscribe", "写入APP权限信息完成1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (loginData.urlConfig != null) {
                    List<UrlConfigBean.Server> simpleServersBean = loginData.urlConfig.getSers();
                    // Every server is stamped with the config's flag and marked as not in error
                    // before the list is saved.
                    for (UrlConfigBean.Server server : simpleServersBean) {
                        server.setFlag(loginData.urlConfig.getFlag());
                        server.setErrServer(false);
                    }
                    UserSessionStore.saveServerList(viewContext, loginData.urlConfig.getSers());
                    // Market lists are refreshed from the bms and ums fields, and the raw response
                    // string is kept as the market config.
                    com.cyvivio.app.main.market.quotation.MarketCache.updateMarketLists(loginData.urlConfig.getBms(), loginData.urlConfig.getUms());
                    UserSessionStore.saveMarketConfig(viewContext, loginData.urlConfig.getResponseString());
                    AppLogger.Logger.i("Subscribe", "写入APP服务器、市场信息完成");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The holder is cleared and the lock released even if a write throws, so a later login
            // starts empty and other users of the lock are not blocked.
            loginData.clear();
            UserSessionStore.accessLock.unlock();

            // After unlocking, a login.success broadcast goes out. The account and session code
            // are then read back from the store, where they were just written if user info was
            // present, for a background group cache load and sync.
            AppUtils.sendBroadcastAction(viewContext,"login.success");
            final String user_account = UserSessionStore.getUserAccount(viewContext);
            final String sessionCode = UserSessionStore.getSessionCode(viewContext);
            ThreadUtils.execute(() ->{
                OptionalGroupManager.Companion.getEmptyParams().loadCache(viewContext.getApplicationContext(), user_account);
                OptionalGroupManager instance = new OptionalGroupManager(sessionCode, null);
                instance.syncGroups();
            });
        }
    }

    /**
     * 通知登录失败
     * @param mode 登录方式(0:密码,4:验证码)
     * @param code 错误代码
     * @param info 错误信息
     */
    private void notifyLoginFailed(int mode, int code, String info) {
        // Sends the user back to the login page, then shows the message through both showMessage
        // overloads, the second also carrying the code.
        if (view != null) {
            view.goLoginActivity();
            view.showMessage(mode,info);
            view.showMessage(mode,code, info);
        }
    }

    /**
     * 用户登录信息暂存，在所有接口都请求成功后，一次性存入缓存中
     */
    private static class LoginData {
        UserInfoBean userInfo;
        UrlConfigBean urlConfig;
        AppConfigBean appConfig;
        SubscribeConfigBean subscribeConfig;


        /**
         * Called after saving, so data from one login cannot carry into the next.
         */
        void clear() {
            userInfo = null;
            urlConfig = null;
            appConfig = null;
            subscribeConfig = null;
        }
    }
}
