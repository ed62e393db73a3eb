/*
 * Runs the app's main tabbed screen. It builds pages from the home-menu provider into a pager that
 * does not swipe, and switches them through the navigation menu or local broadcasts, telling
 * fragments when they are shown or hidden. onCreate starts market sync, binds MainService (whose
 * config thread starts once the binder arrives) and sets up push. bindListeners then wires the
 * presenter and view models and runs loadData: the index group loads on a worker thread and comes
 * back through mHandler on the main looper, followed by push-id binding, an init-config dialog or
 * version check, and delayed notification handling. EventBus IntPairTag events restart, refresh
 * after login or exit; exitApp releases shared singletons and kills the process.
 */
package com.cyvivio.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.cyvivio.app.base.BaseFragment2;
import com.cyvivio.app.base.FragmentListPagerAdapter;
import com.cyvivio.app.base.LightModeActivity;
import com.cyvivio.app.main.api.ApiResponsibility;
import com.cyvivio.app.main.api.NotificationWebSocketManager;
import com.cyvivio.app.main.dialog.GetuiPushHelper;
import com.cyvivio.app.main.dialog.NotificationHelper;
import com.cyvivio.app.main.launcher.LauncherViewModel;
import com.cyvivio.app.main.launcher.upgrade.UpgradeHelper;
import com.cyvivio.app.main.market.activity.StockDetailActivity;
import com.cyvivio.app.main.market.quotation.MarketSyncManager;
import com.cyvivio.app.main.service.GetuiPushService;
import com.cyvivio.app.main.service.PushDialogHandler;
import com.cyvivio.app.main.service.entity.GetuiPushInfo;
import com.cyvivio.app.main.stats.StatisticsUserBehaviorCache;
import com.cyvivio.app.main.user.bean.BannerInfo;
import com.cyvivio.app.main.user.bean.UserInfoBean;
import com.cyvivio.app.main.user.model.Result;
import com.cyvivio.app.main.userset.bean.VersionBean;
import com.cyvivio.app.widget.NavigationMenu;
import com.cyvivio.app.widget.NoScrollViewPager;
import com.cyvivio.app.widget.dialog.InitConfigDialog;
import com.cyvivio.util.H5UrlManager;
import com.fx.plusplus.TechIndexLibHelper;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.valvoza.shop.webcore.core.ValvoZaWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.valvarex.quote.chart.entity.Group;
import net.valvarex.quote.chart.entity.IndexCacheData;
import net.valvarex.quote.chart.view.ChartThreadLocals;
import net.valvarex.toolkit.common.IntPairTag;
import net.valvarex.toolkit.common.BaseFragment;
import net.valvarex.widget.PopupDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.NoOpMessageHandler;
import unnamed.IndexCacheUtils;
import unnamed.ThemeUtil;
import unnamed.IndexManager;
import unnamed.ThreadUtils;
import unnamed.ToastUtils;
import unnamed.ViewUtils;
import unnamed.PushConfigManager;
import unnamed.UserSessionStore;
import unnamed.ClickThrottle;
import unnamed.AppUtils;
import unnamed.MineFragment;
import unnamed.ErrorCodeMapper;
import unnamed.IndexCalculationQueue;
import unnamed.JsonUtils;
import unnamed.HashCodeHelper;
import unnamed.FactorTypeCache;
import unnamed.UnknownSourcesPermission;
import unnamed.ILogger;
import unnamed.LoginViewModel;
import unnamed.BannerViewModel;
import unnamed.RetryRequester;
import unnamed.UserLevelHomeMenuProvider;
import unnamed.PrintUtils;
import unnamed.IHomeMenuProvider;
import unnamed.ChartSettings;

public class MainActivity extends LightModeActivity implements Handler.Callback {
    public static final String TAG = "MainActivity";
    /**
     * Static, so every instance returns this same helper from getHashCodeHelperWrap.
     */
    private static final HashCodeHelper HASH_CODE_HELPER = new HashCodeHelper(1);
    private UnknownSourcesPermission mUnknownSourcesPermission;
    /**
     * Filled by parseNotifyBundle and consumed by handleNotify, which resets it; a type of zero or
     * below means no notification is pending.
     */
    private Serializable mNotifyObject;
    private int mNotifyType;
    private AlertDialog mDialog;
    private LauncherViewModel mLauncherViewModel;
    private List<Fragment> mFragments;
    private LoginViewModel mViewModel;
    private BannerViewModel mBannerViewModel;
    private GetuiPushHelper mPushHelper;
    private NotificationHelper mNotificationHelper;
    private NavigationMenu mNavigationMenu;
    private NoScrollViewPager mViewPager;
    private MainPresenter mPresenter;
    /**
     * Gives a 2000 ms window to the back-key logic in onKeyDown: check() returning true shows the
     * press-again toast, false exits.
     */
    private final ClickThrottle mExitThrottle = new ClickThrottle(2000L);
    /**
     * Set to null by exitApp and onDestroy; notifyServiceLogin reads its service, so it relies on
     * that not having happened yet.
     */
    private MainServiceConnection mConnection = new MainServiceConnection();
    /**
     * Set when onStop dismisses a showing dialog, so onResume shows it again.
     */
    private boolean mDialogPending = false;
    /**
     * Set by the restart event before finish, so onDestroy keeps the native index library and
     * factor cache that the new instance goes on using.
     */
    private boolean mRestarting = false;
    /**
     * Captured in onCreate; MineFragment uses it with the menu as the anchor for its tip.
     */
    private View mContentView = null;
    /**
     * Bound to the main looper with this activity as callback, so worker results reach
     * handleMessage on the UI thread; nulled in onDestroy.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);

    private void reportUserBehavior() {
        // Runs off the main thread through reportUserBehaviorAsync; the callback only logs the
        // returned code and message.
        new StatisticsUserBehaviorCache()
                .statistics(getApplicationContext(), (code, msg) -> PrintUtils.debugLogger.d("UserBehavior", "code=" + code + ", msg=" + msg),
                null, new ArrayList(0));
    }

    private void initialize() {
        loadData();
    }

    /**
     * Runs from bindListeners through initialize and again on each login.success broadcast. The
     * index group loads in the background while the rest runs at once; a pending notification is
     * opened 2000 ms later so the screen can settle first.
     */
    private void loadData() {
        loadIndexGroupAsync();
        loadLauncherConfig();
        bindPushClientId();
        showInitConfigIfNeed();
        handleNotifyDelayed(2000L);
    }

    /**
     * Called for the launch bundle and for the CHECK_MAIN_ACTIVITY_RUNNABLE broadcast; only the
     * object and type are kept. A null bundle leaves earlier values in place.
     */
    private void parseNotifyBundle(Bundle bundle) {
        if (bundle != null) {
            mNotifyObject = bundle.getSerializable("notify.object");
            bundle.getInt("notify.what");
            bundle.getInt("notify.what");
            bundle.getInt("notify.id");
            mNotifyType = bundle.getInt("notify.type");
            bundle.getString("notify.title");
            bundle.getString("notify.subtitle");
            bundle.getString("notify.url");
            PrintUtils.debugLogger.d("MainActivity",
                    "\u63a5\u6536\u901a\u77e5\u680f\u643a\u5e26\u7684\u6570\u636e\uff0c\u7c7b\u578b\uff1a" + mNotifyType);
        }
    }

    private void loadIndexGroupAsync() {
        ThreadUtils.getExecutor().execute(() -> loadIndexGroup());
    }

    private void loadLauncherConfig() {
        LauncherViewModel viewModel = mLauncherViewModel;
        if (viewModel != null) {
            // The view model exists only after bindListeners has created it, which happens before
            // initialize calls this.
            viewModel.loadTrendIndexes(getApplicationContext());
        }
    }

    private void exitApp() {
        // Any exception skips the remaining teardown steps and is only printed.
        try {
            PrintUtils.debugLogger.release();
            PrintUtils.errorLogger.release();
            PrintUtils.extraLogger.release();
            MarketSyncManager.clearInstance();
            ApiResponsibility.INSTANCE.disconnect();
            H5UrlManager manager = H5UrlManager.INSTANCE;
            manager.setH5Ready(false);
            manager.setDebugMode(false);
            IndexCalculationQueue.INSTANCE.release();
            NotificationWebSocketManager.INSTANCE.disconnect();
            // The push service keeps running after exit when keep-alive is configured.
            if (!PushConfigManager.getInstance().getConfig().isKeepAlive()) {
                stopService(new Intent(this, GetuiPushService.class));
            }
            unbindService(mConnection);
            // unbindService does not deliver onServiceDisconnected, so it is called directly to
            // stop the config thread and clear the binder.
            mConnection.onServiceDisconnected(getComponentName());
            mConnection = null;
            CrashReport.closeBugly();
            finish();
            // 延迟结束进程，留出时间完成 finish
            new Thread() {
                @Override
                public void run() {
                    try {
                        ThreadUtils.sleep(500L);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        // Reached only if killProcess has not already ended the process.
                        System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMessageRedPoint(boolean show, int msgType, Intent intent) {
        // Only message type 200 is stored, per user key. Example: a push with msg_type 300 still
        // shows the menu badge, but no flag is written.
        if (msgType == 200) {
            ChartSettings.putBoolean(this, "new_msg", ErrorCodeMapper.getUserKey(), show);
        }
    }

    private void setPresenter(MainPresenter presenter) {
        this.mPresenter = presenter;
    }

    private void checkNotificationEnabled() {
        // Needs mNotificationHelper, which initPush creates; onCreate calls initPush first.
        mNotificationHelper.check();
    }

    private void onPageSelected(int position) {
        try {
            Fragment fragment = mFragments.get(position);
            // MineFragment is tested before BaseFragment2 because it is also treated as a
            // BaseFragment2; swapping the checks would skip showTipAt. A bad position throws and
            // is only logged.
            if (fragment instanceof MineFragment) {
                ((BaseFragment2) fragment).onFragmentShown2();
                ((MineFragment) fragment).showTipAt(mContentView, mNavigationMenu);
            } else if (fragment instanceof BaseFragment2) {
                ((BaseFragment2) fragment).onFragmentShown2();
            } else if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).dispatchShow();
            }
        } catch (Exception e) {
            PrintUtils.errorLogger.d(e.getMessage(), e);
        }
    }

    private void showInitConfigIfNeed() {
        // The version check runs once on either path: directly when no dialog is due, after the
        // user confirms when it is, or at once if showing the dialog throws.
        try {
            if (ThemeUtil.shouldShowInitConfig(this)) {
                InitConfigDialog dialog = new InitConfigDialog(this);
                dialog.setConfirmListener(view -> onInitConfigConfirmed(view));
                dialog.show();
            } else {
                checkVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            checkVersion();
        }
    }

    private void reportUserBehaviorAsync() {
        ThreadUtils.runAsync(() -> reportUserBehavior());
    }

    private void cancelAllNotifications() {
        // The string is the platform's notification service name; a null manager is skipped.
        NotificationManager systemService = (NotificationManager) getSystemService("notification");
        if (systemService != null) {
            systemService.cancelAll();
        }
    }

    private void requestNotificationPermission() {
        // A result of 0 is PERMISSION_GRANTED. Request code 200 is the one
        // onRequestPermissionsResult matches; if permission is refused, push is never initialized.
        if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 200);
        } else {
            mPushHelper.initPush();
        }
    }

    private void notifyServiceLogin() {
        // mService exists only after onServiceConnected, so a login before the bind finishes
        // fetches nothing here.
        if (mConnection.mService != null) {
            mConnection.mService.fetchSubscribeConfig(this);
        }
    }

    private void checkVersion() {
        // When H5UrlManager is visible, the result comes back through the view model's
        // getVersionResult to onVersionResult; otherwise through the presenter's onVersionChecked.
        // Both decide there whether to show the upgrade dialog.
        if (H5UrlManager.INSTANCE.isVisible()) {
            LauncherViewModel viewModel = mLauncherViewModel;
            if (viewModel != null) {
                viewModel.checkForUpgrade(false, false);
            }
        } else {
            mPresenter.checkVersion();
        }
    }

    private void exit() {
        exitApp();
    }

    // 过滤掉已不在指标组中的指标缓存
    private void filterIndexCache(Context context, Group group) {
        // Both name lists and all skill caches are read, filtered and written back even when
        // nothing was dropped.
        List<String> mainNames = IndexCacheUtils.getMainChartIndexNames(context);
        List<String> subNames = IndexCacheUtils.getSubChartIndexNames(context);
        IndexCacheUtils.saveMainChartIndexNames(context, filterIndexNames(mainNames, group), "");
        IndexCacheUtils.saveSubChartIndexNames(context, filterIndexNames(subNames, group), "");
        IndexCacheUtils.saveAllSkillIndexCaches(context, filterIndexCacheData(IndexCacheUtils.getAllSkillIndexCaches(context), group));
        PrintUtils.debugLogger.d("MainActivity", "\u8fc7\u6ee4\u5df2\u7ecf\u88ab\u5e9f\u9664\u7684\u6307\u6807\u7f13\u5b58");
    }

    /**
     * A null group returns the list unchanged. Otherwise order is kept and only names the group
     * can find survive; for example [A, B, C] with only A and C known gives [A, C].
     */
    private List<String> filterIndexNames(List<String> list, Group group) {
        if (group == null) {
            return list;
        }
        List<String> result = new ArrayList<>(list.size());
        for (String name : list) {
            if (group.findIndexBy(name) != null) {
                result.add(name);
            }
        }
        return result;
    }

    /**
     * Same rule as filterIndexNames, matching each entry by its id.
     */
    private List<IndexCacheData> filterIndexCacheData(List<IndexCacheData> list, Group group) {
        if (group == null) {
            return list;
        }
        List<IndexCacheData> result = new ArrayList<>(list.size());
        for (IndexCacheData data : list) {
            if (group.findIndexBy(data.id) != null) {
                result.add(data);
            }
        }
        return result;
    }

    private void bindPushClientId() {
        // Guests send the push client id alone; signed-in users send it together with their
        // customer id, and only when it is not empty. Also rerun on the get_push_cid broadcast.
        RetryRequester requester = new RetryRequester();
        String clientid = PushManager.getInstance().getClientid(this);
        int userId = UserSessionStore.getCurrentCustomerId();
        if (UserSessionStore.isGuest(this)) {
            requester.request(clientid);
            PrintUtils.debugLogger.d("MainActivity", "\u6e38\u5ba2id\uff1a" + userId + ", token:" + clientid);
        } else {
            requester.requestIfNotEmpty(clientid, userId);
            PrintUtils.debugLogger.d("MainActivity", "\u7528\u6237id\uff1a" + userId + ", token:" + clientid);
        }
    }

    private void handleNotifyDelayed(long delay) {
        // Posted on mHandler, so handleNotify runs on the main thread after the delay: 2000 ms
        // from loadData, 500 ms from the broadcast.
        if (mNotifyType <= 0) {
            return;
        }
        mHandler.postDelayed(() -> handleNotify(), delay);
    }

    private void handlePushAction(Context context, Intent intent) {
        // Menu item 4 carries the message badge. A new push reads msg_type, defaulting to 200;
        // clearing uses 200 so the stored flag is reset to false. Other actions routed here change
        // nothing.
        String action = intent.getAction();
        if ("action.new_push_msg".equals(action)) {
            mNavigationMenu.showItemBadge(4);
            updateMessageRedPoint(true, intent.getIntExtra("msg_type", 200), intent);
        } else if ("action.clear_msg_push_red_point".equals(action)) {
            mNavigationMenu.hideItemBadge(4);
            updateMessageRedPoint(false, 200, intent);
        } else if ("action.get_push_cid".equals(action)) {
            bindPushClientId();
        }
    }

    private void onPagesHidden() {
        // BaseFragment2 is tested first and continue skips the second test, so each fragment gets
        // one hide callback. An exception ends the loop and is only logged.
        try {
            for (Fragment fragment : mFragments) {
                if (fragment instanceof BaseFragment2) {
                    ((BaseFragment2) fragment).onFragmentHidden2();
                    continue;
                }
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).dispatchHide();
                }
            }
        } catch (Exception e) {
            PrintUtils.errorLogger.d(e.getMessage(), e);
        }
    }

    private void initPush() {
        mPushHelper = new GetuiPushHelper(this);
        mNotificationHelper = new NotificationHelper(this);
        // From API 33 posting notifications needs a runtime permission, so push starts only after
        // that is granted.
        if (Build.VERSION.SDK_INT >= 33) {
            requestNotificationPermission();
        } else {
            mPushHelper.initPush();
        }
    }

    private void initPages() {
        // Runs at startup and again on login or a permission update. The list object is kept
        // because the adapter is handed the same list.
        IHomeMenuProvider.PageConfig config = UserLevelHomeMenuProvider.INSTANCE.getPageConfig(this, H5UrlManager.INSTANCE.isFeatureEnabled());
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        } else {
            // Old fragments are removed synchronously, so the fragment manager no longer holds
            // them when the new adapter is set.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : mFragments) {
                transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
            mFragments.clear();
        }
        mFragments.addAll(config.getFragments());
        mViewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), mFragments));
        // A limit equal to the page count keeps every page alive, so switching tabs never
        // recreates fragments.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mNavigationMenu.setOnMenuInterceptListener(config.getNavigationMenu(this));
        mNavigationMenu.setOnItemSelectedListener((view, name, position) -> onMenuItemSelected(view, name, position));
        mNavigationMenu.setItems(ViewUtils.getStringArray(this, config.getTitleIds()), config.getIconIds(), config.getSelectedIconIds(), true);
    }

    private boolean isUpgradeHintIgnored(String version) {
        // The saved version defaults to the checked one, so with nothing saved the result depends
        // on the flag alone. Example: saved 2.1, new 2.2, flag true gives false and the hint is
        // shown.
        String savedVersion = ChartSettings.getString(this, "sp_config", "save_version", version);
        boolean noMoreHint = ChartSettings.getBoolean(this, "sp_config", "no_more_upgrade_hint", false);
        return savedVersion.equals(version) && noMoreHint;
    }

    private void handleNotify() {
        // Only type 200 is handled. State is cleared before navigating, so a second posted call
        // does nothing; the object must be an ArrayList, and a bad cast is logged.
        if (mNotifyType == 200) {
            Serializable object = mNotifyObject;
            mNotifyType = 0;
            mNotifyObject = null;
            try {
                ArrayList list = (ArrayList) object;
                StockDetailActivity.start(this, new Bundle(), list, 0, "Notification");
            } catch (Exception e) {
                PrintUtils.errorLogger.logTagged("Tips", "\u9884\u8b66\u6d88\u606f\u8df3\u8f6c\u4e2a\u80a1\u8be6\u60c5\u5f02\u5e38\u3002", e);
            }
        }
    }

    private void onBannersLoaded(List banners) {
        // Only the first banner is shown; tapping it opens its link in the browser, and dismissing
        // does nothing. An empty list shows nothing.
        if (banners.size() > 0) {
            PopupDialogs.INSTANCE.showImageDialog(mActivity, ((BannerInfo) banners.get(0)).getImgWhite(), new Function1<String, Unit>() {
                @Override
                public Unit invoke(String url) {
                    AppUtils.openUrlInBrowser(MainActivity.this.mActivity, ((BannerInfo) banners.get(0)).getLink(), null);
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    return null;
                }
            });
        }
    }

    private void onVersionResult(Result result) {
        int code = result.getCode();
        result.getMessage();
        // A fresh permission helper is created for every result, even when no dialog follows, so
        // onActivityResult always has one to forward to.
        mUnknownSourcesPermission = new UnknownSourcesPermission();
        // 777 forces the upgrade, 888 offers it optionally unless "no more hint" was kept for that
        // version; any other code shows nothing.
        if (code == 777 || (code == 888 && !isUpgradeHintIgnored(((VersionBean) result.data).getVersionNumber()))) {
            boolean force = code == 777;
            new UpgradeHelper(this).showUpdateDialog((VersionBean) result.data, force, mUnknownSourcesPermission);
        }
    }

    public static void startOptionalTab(Context context) {
        // Opens the main screen with an empty bundle; the restart event uses this.
        startOptionalTab(context, new Bundle());
    }

    private void onMenuItemSelected(View view, String name, int position) {
        // All pages are told they are hidden before the selected one is told it is shown, then the
        // pager jumps there without animation.
        onPagesHidden();
        onPageSelected(position);
        mViewPager.setCurrentItem(position, false);
    }

    private void loadIndexGroup() {
        // Runs on the executor thread. The group goes to handleMessage as what 0, and is not sent
        // once the activity is finishing; a read failure is logged and sends nothing.
        try {
            boolean enabled = ThemeUtil.isIndexEnabled(this);
            Group group = IndexManager.getInstance().getGroup(this, enabled);
            Message message = Message.obtain();
            message.what = 0;
            message.obj = group;
            if (!isFinishing()) {
                mHandler.sendMessage(message);
            }
        } catch (Exception e) {
            PrintUtils.errorLogger.logError("\u8bfb\u53d6\u6307\u6807\u6587\u4ef6\u7684\u5185\u5bb9\u5931\u8d25\u3002", e);
        }
    }

    private void onInitConfigConfirmed(View view) {
        // Clears the flag so the dialog is not shown again, then posts IntPairTag 1, which this
        // activity handles as a restart before the version check runs.
        ThemeUtil.setShowInitConfig(mActivity, false);
        EventBus.getDefault().post(new IntPairTag(1));
        checkVersion();
    }

    @Override
    protected void initViews() {
        // exitApp resets this to false.
        H5UrlManager.INSTANCE.setH5Ready(true);
        mViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        mBannerViewModel = new ViewModelProvider(this).get(BannerViewModel.class);
        getIntent();
        mNavigationMenu = (NavigationMenu) findViewById(R.id.nav_menu);
        (mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager)).setNoScroll(true);
        initPages();
        // An empty subscribe cache means the permission data is missing: it is reloaded from file
        // for the account, refreshed from the server with the session token, and the user config
        // is rebuilt.
        if (UserSessionStore.getSubscribeCache().getAll().isEmpty()) {
            UserInfoBean bean = UserSessionStore.getUserInfo(this);
            String accountId = String.valueOf(UserSessionStore.getCustomerId(this));
            String token = UserSessionStore.getSessionCode(this);
            UserSessionStore.getSubscribeCache().loadFromFile(this, accountId);
            UserSessionStore.getSubscribeCache().fetchFromServer(getApplicationContext(), accountId, token, 1);
            mViewModel.initUserConfig(bean);
            PrintUtils.debugLogger.e("MainActivity",
                    "\u5f53\u524d\u6743\u9650\u4fe1\u606f\u662fnull\uff0c\u91cd\u65b0\u8bfb\u53d6\u7f13\u5b58\uff01accountId="
                    + accountId + ",userInfoBean:" + JsonUtils.toJson(bean));
        }
        // The new-message flag for the current user is cleared on each start.
        ChartSettings.remove(this, "new_msg", ErrorCodeMapper.getUserKey());
    }

    @Override
    protected void onReadIntent(Bundle bundle) {
        parseNotifyBundle(bundle);
    }

    @Override
    protected void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
    }

    @Override
    public HashCodeHelper getHashCodeHelperWrap() {
        return HASH_CODE_HELPER;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only what 0 with a non-null group is consumed (true); anything else returns false.
        // Filtering, storing and JSON persistence all run on the main thread.
        if (message.what == 0) {
            Object obj = message.obj;
            if (obj != null) {
                Group group = (Group) obj;
                filterIndexCache(mActivity, group);
                ChartThreadLocals.currentGroup.set(group);
                String json = JsonUtils.toJson(group);
                ChartSettings.putString(mActivity, "index_cache_group", "key_cache_group", json);
                PrintUtils.debugLogger.e("Group Json:", json);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // LightModeActivity sets its theme first; this one must follow it and precede
        // setContentView, which BaseActivity.onCreate calls after onPreCreate.
        setTheme(R.style.AppTheme_Main);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The permission helper exists only after a version result; the result then goes only to
        // the currently shown page.
        UnknownSourcesPermission permission = mUnknownSourcesPermission;
        if (permission != null) {
            permission.onActivityResult(mActivity, requestCode, resultCode, intent);
        }
        List<Fragment> list = mFragments;
        if (list != null && !list.isEmpty()) {
            int currentItem = mViewPager.getCurrentItem();
            mFragments.get(currentItem).onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before any content is set, so this precedes
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(bundle);
        // Sync starts before the market ids are set; onResume and login set them again.
        MarketSyncManager.getInstance().start();
        MarketSyncManager.getInstance().setMarketIds(1, 0);
        // The service is created if needed; work starts once the
        // connection reports the binder.
        bindService(new Intent(this, MainService.class), mConnection, Context.BIND_AUTO_CREATE);
        initPush();
        checkNotificationEnabled();
        initExtras();
        // Keeps the root view for MineFragment's tip and copies the layout flag reported by each
        // callback into ErrorCodeMapper.
        ViewUtils.observeLayout(mContentView = findViewById(R.id.main_content), (height, flag, text) -> ErrorCodeMapper.layoutFlag = flag);
        Pair<String, String> pair = H5UrlManager.INSTANCE.getAppCredentials();
        // The web core is initialized with the app credentials pair and the X5 WebView type.
        ValvoZaWeb.init(getApplicationContext(), pair.getFirst(), pair.getSecond(), ValvoZaWeb.WebViewType.X5);
        reportUserBehaviorAsync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!mRestarting) {
            TechIndexLibHelper.destroyLibrary();
            FactorTypeCache.INSTANCE.clearCache();
        }
        // Dropping pending callbacks stops a delayed handleNotify or a late group message from
        // running after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // exitApp may already have unbound and nulled mConnection, so this unbind can throw; the
        // failure is logged and teardown still completes. The market sync, the service's config
        // thread and the chart's index group are shared with the instance a restart (IntPairTag 1)
        // has already started, so only exitApp stops the first two and the group stays.
        try {
            unbindService(mConnection);
            mConnection = null;
        } catch (Exception e) {
            PrintUtils.errorLogger.e("MainActivity", "\u89e3\u7ed1Service\u5f02\u5e38\uff1a" + e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so the activity only closes through exit().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mExitThrottle.check()) {
                ToastUtils.show(this, R.string.exit_press_again);
            } else {
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntPairTag event) {
        // 1 restarts: mRestarting is set before finish so onDestroy keeps shared libraries, and a
        // second value of 4 also reloads the index library. 2 follows login: indexes without
        // permission are dropped, the service fetches its config, and market sync restarts for
        // non-guests. 6 exits; anything else is ignored.
        if (event.getFirst() == 1) {
            mRestarting = true;
            finish();
            startOptionalTab(this);
            overridePendingTransition(R.anim.main_restart_enter, R.anim.main_restart_exit);
            if (event.getSecond() == 4) {
                TechIndexLibHelper.reload();
            }
        } else if (event.getFirst() == 2) {
            IndexCacheUtils.removeNoPermissionIndexes(this, null);
            notifyServiceLogin();
            if (!UserSessionStore.isGuest(this)) {
                MarketSyncManager.getInstance().setMarketIds(1, 0);
                MarketSyncManager.getInstance().start();
            }
            PrintUtils.debugLogger.e("MainActivity", "\u767b\u5f55\u6210\u529fEvent Bus");
        } else if (event.getFirst() == 6) {
            exit();
        } else {
            event.getFirst();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PrintUtils.debugLogger.d("MainActivity", "onNewIntent()");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ILogger logger = PrintUtils.debugLogger;
        logger.i("MainActivity", "onReceive() " + action);
        // Login cancels all notifications, reruns loadData and rebuilds the pages on the UI
        // thread. The four push actions go to handlePushAction; CHECK_DELAY_QUOTE_TIP does
        // nothing.
        if ("login.success".equals(action)) {
            cancelAllNotifications();
            loadData();
            logger.d("MainActivity", "\u767b\u5f55\u6210\u529f\uff1a" + UserSessionStore.getUserAccount(context));
            MainActivity activity = this;
            runOnUiThread(() -> activity.initPages());
        } else if (!TextUtils.equals(action, "action.new_push_msg")
                && !TextUtils.equals(action, "action.clear_msg_push_red_point")
                && !TextUtils.equals(action, "action.get_push_cid")
                && !TextUtils.equals(action, "action.clear_afsa_msg_push_red_point")) {
            if (!"action.CHECK_DELAY_QUOTE_TIP".equals(action)) {
                if (TextUtils.equals(action, "action.CHECK_NOTICE")) {
                    logger.d("MainActivity",
                            "\u5173\u95ed\u5176\u4ed6Activity\uff0c\u5e76\u66f4\u65b0\u516c\u544a\u4fe1\u606f\u3002");
                    EventBus.getDefault().post(new IntPairTag(5));
                } else if (TextUtils.equals("action.CHECK_MAIN_ACTIVITY_RUNNABLE", action)) {
                    logger.d("MainActivity",
                            "\u68c0\u6d4b\u5f53\u524d\u4e3b\u754c\u9762\u662f\u5426\u5b58\u5728\uff0c\u80fd\u6253\u5370\u6b64\u4fe1\u606f\u8bf4\u660e\u662f\u5b58\u5728\u7684\uff01");
                    // Answers the presence check, then opens any notification carried in the
                    // extras after 500 ms.
                    AppUtils.sendBroadcastAction(context, "action.CHECK_MAIN_ACTIVITY_RESULT_OK");
                    parseNotifyBundle(intent.getExtras());
                    handleNotifyDelayed(500L);
                } else if (!TextUtils.equals("action.FINISH_MAIN_ACTIVITY_FROM_LAUNCHER", action)
                        && !TextUtils.equals("action.FINISH_ACTIVITY_IF_NEED", action)) {
                    if (TextUtils.equals("action.BROADCAST_MOVE_BIT_SHOT_STOCK_PAGE", action)) {
                        ((BaseFragment2) mFragments.get(3)).onFragmentShown2();
                        mNavigationMenu.setDisplayedItem(3);
                        mViewPager.setCurrentItem(3);
                    } else if ("com.dhuo.zgzbzn.BROADCAST_RECEIVE_SHOW_DIALOG_ACTION".equals(action)) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            GetuiPushInfo info = GetuiPushInfo.createBy(extras.getString("", ""));
                            new PushDialogHandler().handle(info, info.getInfoExdata(), context);
                        }
                    } else if (TextUtils.equals("action.BROADCAST_MOVE_HOME_PAGE", action)) {
                        // Missing "to" means page 0. Unlike a menu tap, the menu's displayed item
                        // is set here too.
                        int intExtra = intent.getIntExtra("to", 0);
                        onPagesHidden();
                        onPageSelected(intExtra);
                        mNavigationMenu.setDisplayedItem(intExtra);
                        mViewPager.setCurrentItem(intExtra);
                    } else if (TextUtils.equals("action.BROADCAST_UPDATE_PERMISSION", action)) {
                        initPages();
                    }
                } else {
                    // Both finish actions post IntPairTag 5 and close this screen.
                    EventBus.getDefault().post(new IntPairTag(5));
                    finish();
                }
            }
        } else {
            handlePushAction(context, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 200 matches requestNotificationPermission; push starts only when the first
        // result is granted (0).
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == 0) {
            mPushHelper.initPush();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reshows the dialog that onStop dismissed; market ids are reset on every resume.
        if (mDialogPending) {
            Dialog dialog = mDialog;
            if (dialog != null) {
                dialog.show();
            }
        }
        MarketSyncManager.getInstance().setMarketIds(1, 0);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle bundle) {
        // super is skipped, so the platform's view and fragment state are not saved; only the
        // session code goes in under "arg".
        bundle.putString("arg", UserSessionStore.getSessionCode(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        Dialog dialog = mDialog;
        if (dialog != null && dialog.isShowing()) {
            mDialog.dismiss();
            mDialogPending = true;
        }
    }

    @Override
    protected String[] getLocalActions() {
        // onReceive compares incoming actions against these strings.
        return new String[]{"login.success", "trade_login.success", "trade_login.exit", "action.new_push_msg",
                "action.clear_msg_push_red_point", "action.get_push_cid", "action.CHECK_DELAY_QUOTE_TIP",
                "action.clear_afsa_msg_push_red_point", "action.CHECK_NOTICE", "action.CHECK_MAIN_ACTIVITY_RUNNABLE",
                "action.FINISH_MAIN_ACTIVITY_FROM_LAUNCHER", "action.FINISH_ACTIVITY_IF_NEED",
                "action.BROADCAST_MOVE_BIT_SHOT_STOCK_PAGE", "action.BROADCAST_MOVE_HOME_PAGE",
                "action.BROADCAST_UPDATE_PERMISSION", "com.dhuo.zgzbzn.BROADCAST_RECEIVE_SHOW_DIALOG_ACTION"};
    }

    @Override
    protected void bindListeners() {
        // Created before initialize, because loadLauncherConfig and checkVersion read it.
        mLauncherViewModel = new ViewModelProvider(this).get(LauncherViewModel.class);
        setPresenter(new MainPresenterImpl(new NoOpMessageHandler() {
            @Override
            public void showMessage(String message) {
                MainActivity.this.toast(message);
            }

            @Override
            public void onVersionChecked(VersionBean bean, boolean force, boolean hasNewVersion) {
                // No dialog without a new version; a forced update ignores the saved "no more
                // hint" choice.
                if (!hasNewVersion) {
                    return;
                }
                // 强制更新，或用户未选择"不再提示"该版本时弹出更新
                if (force || !MainActivity.this.isUpgradeHintIgnored(bean.getVersionNumber())) {
                    MainActivity.this.mUnknownSourcesPermission = new UnknownSourcesPermission();
                    new UpgradeHelper(MainActivity.this).showUpdateDialog(bean, force, MainActivity.this.mUnknownSourcesPermission);
                }
            }
        }));
        // Observers are registered after loadData has started; LiveData still delivers the latest
        // value once they attach. Banners are requested after their observer exists.
        initialize();
        mBannerViewModel.getAllBanners().observe(this, list -> onBannersLoaded(list));
        mLauncherViewModel.getVersionResult().observe(this, result -> onVersionResult(result));
        mBannerViewModel.loadBanners();
    }

    public static void startOptionalTab(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(bundle);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context start this
        // screen.
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    private void initExtras() {}

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * Static, so it holds no activity reference. It keeps the service between connect, which
     * starts its config thread, and disconnect, which stops it.
     */
    private static class MainServiceConnection implements ServiceConnection {
        private MainService mService;

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A null binder is ignored and mService stays null.
            if (binder != null) {
                (mService = ((MainService.LocalBinder) binder).getService()).startConfigThread();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the service's binder field too, then the local reference.
            MainService service = mService;
            if (service != null) {
                service.stopConfigThread();
                mService.binder = null;
            }
            mService = null;
        }
    }
}
