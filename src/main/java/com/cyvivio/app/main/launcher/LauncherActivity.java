/*
 * Launch screen that decides whether the user goes to the main screen or to login. bindListeners
 * asks a running MainActivity to answer a broadcast and schedules checkLaunchFlow after 800 ms; a
 * reply cancels that and closes this screen. Otherwise the privacy dialog is shown until agreed,
 * then a version check runs either through LauncherViewModel or UpgradeTask, and when no update is
 * offered decideNextScreen sends the user to login or starts auto-login. A successful login passes
 * a function-auth check and a six-second skippable countdown before MainActivity opens with the
 * notification extras. The three login flags are shared state that onResume and onReceive use to
 * avoid repeating or cutting short that flow.
 */
package com.cyvivio.app.main.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.cyvivio.app.MainActivity;
import com.cyvivio.app.R;
import com.cyvivio.app.base.AppConfig;
import com.cyvivio.app.base.BaseActivity;
import com.cyvivio.app.main.launcher.upgrade.UpgradeHelper;
import com.cyvivio.app.main.stats.UserBehaviorFactory;
import com.cyvivio.app.main.stats.UserBehaviorType;
import com.cyvivio.app.main.stats.UserData;
import com.cyvivio.app.main.user.activity.DhLoginActivity;
import com.cyvivio.app.main.user.model.Result;
import com.cyvivio.app.main.userset.bean.VersionBean;
import com.cyvivio.app.main.web.DJWebActivity;
import com.cyvivio.app.widget.dialog.PrivacyDialog;
import com.cyvivio.common.remote.entity.HttpStatus;
import com.cyvivio.util.H5UrlManager;

import java.io.Serializable;

import net.valvarex.toolkit.common.IntPairTag;

import org.jetbrains.annotations.NotNull;

import unnamed.ClickThrottle;
import unnamed.ErrorCodeMapper;
import unnamed.FunctionAuthUtils;
import unnamed.LauncherContract;
import unnamed.LauncherView;
import unnamed.LoginPresenter;
import unnamed.LoginViewModel;
import unnamed.NoOpMessageHandler;
import unnamed.PrintUtils;
import unnamed.PrivacyStepCallback;
import unnamed.ThemeUtil;
import unnamed.UnknownSourcesPermission;
import unnamed.UpgradeTask;
import unnamed.UserSessionStore;
import unnamed.ViewUtils;

public class LauncherActivity extends BaseActivity implements LauncherView {

    private LauncherViewModel launchViewModel;
    private LoginViewModel loginViewModel;

    private LauncherContract presenter;
    private UpgradeTask upgradeTask;
    private UpgradeHelper upgradeHelper;

    private TextView skipTextView;
    private CountDownTimer countDownTimer;

    /**
     * Set on the first permission result; from then on onResume no longer re-runs the version
     * check.
     */
    private boolean permissionRequested = false;
    /**
     * True while this screen's own auto-login runs, so a "login.success" broadcast then does not
     * close it.
     */
    private boolean loginPending = false;
    /**
     * Set once the user is sent to login; onResume then skips the version re-check.
     */
    private boolean loginRequired = false;
    /**
     * True from the start of auto-login until a result or a hand-off; onResume waits while it is
     * set.
     */
    private boolean loginInProgress = false;

    private final ClickThrottle splashTimer = new ClickThrottle(5000L);

    /**
     * Kept as one field so onReceive can remove exactly the instance that bindListeners posted.
     */
    private final Runnable delayedLaunchRunnable = this::checkLaunchFlow;


    /**
     * Created just before an update dialog is shown and receives the results forwarded by
     * onActivityResult.
     */
    private UnknownSourcesPermission upgradeResultHandler;

    /**
     * Notification extras copied in onReadIntent and handed on by buildNotifyBundle.
     */
    private Serializable notifyObject;
    private int notifyWhat;
    private int notifyWhatCopy;
    private int notifyId;
    private int notifyType;
    private String notifyTitle;
    private String notifySubtitle;
    private String notifyUrl;

    /**
     * bindListeners posts to this handler, so it relies on initViews having created it first.
     */
    private Handler handler;
    private boolean wasPaused = false;

    /**
     * Clears the pending and in-progress flags and sets loginRequired, so onResume and onReceive
     * treat the launch flow as finished.
     */
    private void goLoginAndFinish() {
        loginPending = false;
        loginRequired = true;
        loginInProgress = false;
        DhLoginActivity.Companion.startFrom(this, "from launcher");
        finish();
    }

    /**
     * Returns true only when the privacy terms were agreed earlier; otherwise it shows the dialog,
     * returns false, and the flow continues through the callback.
     */
    private boolean checkNetworkOrPrompt(Context context, PrivacyStepCallback callback) {
        if (UserSessionStore.isPrivacyShown(context)) {
            return true;
        }
        showPrivacyDialog(context, callback);
        return false;
    }

    /**
     * Uses the same keys that onReadIntent reads, so MainActivity and the check broadcast receive
     * the extras the notification carried.
     */
    private Bundle buildNotifyBundle() {
        Bundle bundle = new Bundle();

        bundle.putSerializable("notify.object", notifyObject);
        bundle.putInt("notify.what", notifyWhatCopy);
        bundle.putInt("notify.what", notifyWhat);
        bundle.putInt("notify.id", notifyId);
        bundle.putInt("notify.type", notifyType);
        bundle.putString("notify.title", notifyTitle);
        bundle.putString("notify.subtitle", notifySubtitle);
        bundle.putString("notify.url", notifyUrl);

        return bundle;
    }

    /**
     * Clears the saved session code, prepares the upgrade helper, presenter and UpgradeTask, then
     * requestPermissionsOrCheck chooses which checker runs.
     */
    private void startUpgradeCheck() {

        UserSessionStore.saveSessionCode(this, null);

        upgradeHelper = new UpgradeHelper(this);

        setPresenter(new LoginPresenter(this));

        NoOpMessageHandler target = new NoOpMessageHandler() {
            @Override
            public void onCheckFinished(String path, boolean isNewest) {
                // Only an empty path on a version that is not the newest continues to
                // decideNextScreen; the other combinations do nothing here.
                if (TextUtils.isEmpty(path) && !isNewest) {

                    decideNextScreen();
                }
            }

            @Override
            public void onVersionChecked(VersionBean response, boolean newestFlag, boolean newestOnNet) {
                // The update dialog appears only when both flags are true; any other combination
                // continues the launch.
                if (newestOnNet && newestFlag) {
                    upgradeResultHandler = new UnknownSourcesPermission();
                    upgradeHelper.showUpdateDialog(response, true, upgradeResultHandler);
                } else {
                    decideNextScreen();

                }
            }
        };
        UpgradeTask task = new UpgradeTask(target);
        task.setAutoCheck(true);
        task.setCheckType(3);
        upgradeTask = task;

        requestPermissionsOrCheck();
    }

    /**
     * 根据屏幕分辨率选取相应的启动页图片
     *
     * @return 资源id
     */
    private int getLogoResId() {
        int resid;
        // The first dimension smaller than the second picks launcher_logo, e.g. 1080 by 2340; 2340
        // by 1080 picks bg_launcher.
        Pair<Float, Float> stringListPair = ViewUtils.getScreenSize(this);
        if (stringListPair.first < stringListPair.second) {
            resid = R.drawable.launcher_logo;
        } else {
            resid = R.drawable.bg_launcher;
        }
        return resid;
    }

    /**
     * Runs only while the theme-initialized flag is set and clears it at the end, so these
     * language and theme values are applied once.
     */
    private void applyStatusBarStyle() {
        if (ThemeUtil.isThemeInitialized(this)) {
            ThemeUtil.saveLanguageConfig(this, 5);
            ThemeUtil.updateLocale(this, 5);
            ThemeUtil.saveThemeConfig(this, 3);
            ThemeUtil.applyTheme(this, 3);
            ThemeUtil.saveThemeInitialized(this, false);
        }
    }

    /**
     * Cancelling the timer after a skip tap stops its onFinish from opening MainActivity a second
     * time.
     */
    private void enterMainActivity() {
        MainActivity.startOptionalTab(this, buildNotifyBundle());

        finish();

        String loginUri = ViewUtils.getString(this, R.string.COM_TYPE_LOGIN);
        UserBehaviorFactory.INSTANCE.create(getApplicationContext(), UserBehaviorType.LOGIN_BEHAVIOR)
                .statistics(new UserData(loginUri));

        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * A failed login shows the server message if present, else the mapped text plus the code, else
     * only the code (an unmapped 1001 gives "code=1001"), then goes to login.
     */
    private void onLoginStatus(HttpStatus result) {
        if (result.isSuccess()) {
            loginSuccess();
        } else {

            int errorCode = result.code();
            String message = result.message();
            if (!TextUtils.isEmpty(message)) {
                toast(message);
            } else {
                int resId = ErrorCodeMapper.getMessageResId(errorCode);
                if (resId != -1) {
                    toast(getString(resId) + " code=" + errorCode);
                } else {
                    toast("code=" + errorCode);
                }
            }

            loginInProgress = false;
            goLoginActivity();
        }
    }

    private void onLaunchResult(Result result) {

        // Only 777 can show the update dialog, and only with non-null VersionBean data and a
        // helper; every other code continues to decideNextScreen.
        switch (result.getCode()) {
            case 777:
                upgradeResultHandler = new UnknownSourcesPermission();
                if (isUpgradeReady()) {
                    VersionBean data = (VersionBean) result.data;
                    if (data != null && upgradeHelper != null) {

                            upgradeHelper.showUpdateDialog(data, true, upgradeResultHandler);
                    } else {
                        decideNextScreen();
                    }
                }
                break;
            case 888:
                decideNextScreen();
                break;
            case 999:
                decideNextScreen();
                break;
            default:
                decideNextScreen();
                break;
        }
    }

    /**
     * The dialog sends 0 on agree and -1 on refuse; any value other than 0 closes the launcher.
     */
    private void onPrivacyNextStep(int nextStep, String id) {
        switch (nextStep) {

            case 0:
                startUpgradeCheck();
                break;

            case -1:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    private void onCountdownStep(int mode, String arg1) {

        startCountdown(mode);
    }

    /**
     * The function-auth callback reports a mode: 0 starts the countdown, any other value goes to
     * login.
     */
    private void enterMainOnUi() {
        loginInProgress = false;
        FunctionAuthUtils.checkFunctionAuth(activity, this::onCountdownStep);
    }

    private void onSkipClick(View v) {
        enterMainActivity();
    }

    /**
     * Only raises the skip view's topMargin to the given bottom value, never lowers it: 20 becomes
     * 60 for a bottom of 60, while 80 stays. Exceptions, such as layout params that are not
     * RelativeLayout params, are logged.
     */
    private void adjustSkipMargin(Integer top, int bottom, String flag) {
        final String TAG = "启动页";
        try {
            RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) skipTextView.getLayoutParams();
            if (linearLayoutParams.topMargin < bottom) {
                linearLayoutParams.topMargin = bottom;
                skipTextView.setLayoutParams(linearLayoutParams);
                PrintUtils.debugLog.e(TAG, "top=" + bottom);
            }
        } catch (Exception e) {
            PrintUtils.debugLog.e(TAG, "更改“跳过”的topMargin异常>>" + e);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void goLoginActivity() {
        loginPending = false;
        loginRequired = true;
        loginInProgress = false;
        DhLoginActivity.Companion.startFrom(this, "from launcher");
        finish();
    }

    @Override
    public void loginFailed(int errorCode, String subTitle) {
        loginInProgress = false;
        goLoginActivity();
    }

    /**
     * Does nothing once the activity is finishing; runOnUiThread runs the hand-off at once on the
     * main thread and posts it from any other thread.
     */
    @Override
    public synchronized void loginSuccess() {
        if (isFinishing()) {
            PrintUtils.debugLog.print("我已经退出啦，不再进主界面了，拜拜~");
            return;
        }
        runOnUiThread(this::enterMainOnUi);
    }

    private void checkLaunchFlow() {
        boolean ready = checkNetworkOrPrompt(this, this::onPrivacyNextStep);
        if (ready) {
            startUpgradeCheck();
        }
    }

    /**
     * Type 0 replaces any running timer with a 6000 ms one ticking each 1000 ms; a tick at 4999 ms
     * shows "4S 跳过", and onFinish opens MainActivity. Any other type goes to login.
     */
    private void startCountdown(int type) {
        if (type == 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            skipTextView.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(6000, 1000) {

                @Override
                public void onFinish() {
                    enterMainActivity();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    PrintUtils.debugLog.i("LauncherActivity", "millisUntilFinished=" + millisUntilFinished);

                    runOnUiThread(() -> {
                        skipTextView.setText(millisUntilFinished / 1000 + "S " + "跳过");
                    });
                }
            };


            countDownTimer.start();
        } else {

            goLoginActivity();
        }
    }

    private void showPrivacyDialog(Context context, PrivacyStepCallback stepCallback) {
        PrivacyDialog dialog = new PrivacyDialog(this);

        dialog.setListener(new PrivacyDialog.Listener() {
            @Override
            public void onConfirm() {
                // Stored so checkNetworkOrPrompt lets later launches skip the dialog.
                UserSessionStore.setPrivacyShown(LauncherActivity.this, true);
                if (stepCallback != null) stepCallback.nextStep(0, "agree");
            }

            @Override
            public void onCancel() {
                if (stepCallback != null) stepCallback.nextStep(-1, "refuse");
            }

            @Override
            public void onLinkClick(@NotNull String href) {
                // "0" opens the user agreement and "1" the privacy agreement; any other href is
                // ignored.
                if (href.equals("0")) {
                    final String url = com.cyvivio.util.AppConfig.INSTANCE.getUserAgreementUrl();
                    DJWebActivity.Companion.startWithTitle(context, url, getString(R.string.user_panel_left_agreement));
                } else if (href.equals("1")) {
                    final String url = com.cyvivio.util.AppConfig.INSTANCE.getPrivacyAgreementUrl();
                    DJWebActivity.Companion.startWithTitle(context, url, getString(R.string.str_login_privacy_agreement));
                }
            }
        });
        dialog.show();
    }

    /**
     * With H5UrlManager visible the result arrives through onLaunchResult; otherwise UpgradeTask
     * reports to the NoOpMessageHandler callback set up in startUpgradeCheck.
     */
    private void requestPermissionsOrCheck() {
        if (H5UrlManager.INSTANCE.isVisible()){

            launchViewModel.checkForUpgrade(false, true);
        }else {
            if (upgradeTask != null) {
                upgradeTask.checkVersion();
            }
        }
    }

    /**
     * Goes to login when there is no saved account, the account is a guest or equals the app code,
     * or the app is not supported. Otherwise it starts auto-login: through LoginViewModel when
     * H5UrlManager is visible, where login mode 1 also needs code auto-login enabled, or else
     * through the presenter.
     */
    private void decideNextScreen() {
        String savedAccount = UserSessionStore.getUserAccount(this);
        boolean isGuest = UserSessionStore.isGuest(this);
        boolean supportedApp = H5UrlManager.INSTANCE.isSupportedApp();

        if (TextUtils.isEmpty(savedAccount) || isGuest
                || AppConfig.getAppCode().equals(savedAccount) || !supportedApp) {
            goLoginAndFinish();
        } else {
            if (H5UrlManager.INSTANCE.isVisible()){
                int type = UserSessionStore.getLoginMode(this);
                if (type == 1){
                    if (!UserSessionStore.isCodeAutoLogin(this)) {
                        goLoginAndFinish();
                        return;
                    }
                    loginViewModel.autoLogin();
                }else {
                    loginViewModel.autoLogin();
                }
            }else {
                presenter.autoLogin();
            }

            // These flags make onResume skip the re-check and keep a "login.success" broadcast
            // from closing this screen while its own login runs.
            loginPending = true;
            loginRequired = false;
            loginInProgress = true;
        }
    }
    @Override
    protected void initViews() {
        applyStatusBarStyle();
        handler = new Handler(Looper.getMainLooper());
        H5UrlManager.INSTANCE.setDebugMode(true);
    }

    @Override
    protected void onReadIntent(Bundle intent) {
        if (intent != null) {

            notifyObject = intent.getSerializable("notify.object");
            // getInt yields 0 when the key is absent.
            notifyWhat = intent.getInt("notify.what");
            notifyWhatCopy = intent.getInt("notify.what");
            notifyId = intent.getInt("notify.id");
            notifyType = intent.getInt("notify.type");

            notifyTitle = intent.getString("notify.title");
            notifySubtitle = intent.getString("notify.subtitle");
            notifyUrl = intent.getString("notify.url");
            PrintUtils.debugLog.d("LauncherActivity", "接收通知栏携带的数据，类型：" + notifyType);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_launcher_layout;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Removing callbacks keeps a still-pending checkLaunchFlow from running after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    @Override
    public void onMessageEvent(IntPairTag callback) {
        if (callback.getFirst() == 6) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        wasPaused = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.CANCEL_DOWNLOADING".equals(action)) {
            finish();
        } else if ("login.success".equals(action)) {
            // Another screen's successful login closes this launcher unless its own auto-login is
            // still pending.
            if (!loginPending) {
                finish();
                PrintUtils.errorLog.d("LauncherActivity", "关闭启动页");
            }
        } else if ("action.CHECK_MAIN_ACTIVITY_RESULT_OK".equals(action)) {
            PrintUtils.errorLog.log("召唤起了Application，MainActivity在运行，不继续启动。");
            // MainActivity answered the check broadcast, so the delayed launch is dropped before
            // it runs.
            handler.removeCallbacks(delayedLaunchRunnable);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result for request code 1 with at least one entry starts the version
        // check.
        if (requestCode == 1 && grantResults.length > 0) {
            if (!permissionRequested) {
                permissionRequested = true;
                if (H5UrlManager.INSTANCE.isVisible()){

                    launchViewModel.checkForUpgrade(false, true);
                }else {
                    if (upgradeTask != null) {
                        upgradeTask.checkVersion();
                    }
                }
            }
        }
    }

    @Override
    public void setPresenter(LauncherContract presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (wasPaused) {
            wasPaused = false;
            // A return after a pause re-runs the version check only when the flow has started,
            // login is neither required nor in progress, no permission result has arrived, nothing
            // is downloading and the privacy terms are agreed.
            if (upgradeTask != null && !loginRequired && !permissionRequested) {

                boolean isDownloading = upgradeHelper != null && upgradeHelper.isDownloading();

                if (!loginInProgress && !isDownloading) {
                    boolean isPrivacyShown = UserSessionStore.isPrivacyShown(this);
                    if (isPrivacyShown) {
                        if (H5UrlManager.INSTANCE.isVisible()){
                            launchViewModel.checkForUpgrade(false, true);
                        }else {
                            upgradeTask.checkVersion();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String[] getLocalActions() {
        // These must include every action that onReceive handles.
        return new String[]{"action.CANCEL_DOWNLOADING", "login.success", "action.CHECK_MAIN_ACTIVITY_RESULT_OK"};
    }

    @Override
    public void showMessage(int state, int errorCode, String subTitle) {
        // Same choice of text as in onLoginStatus: subtitle first, then the mapped text with the
        // code, then the bare code.
        if (!TextUtils.isEmpty(subTitle)) {
            toast(subTitle);
        } else {
            int resId = ErrorCodeMapper.getMessageResId(errorCode);
            if (resId != -1) {
                toast(getString(resId) + " code=" + errorCode);
            } else {
                toast("code=" + errorCode);
            }
        }
    }

    @Override
    public void showMessage(int errorCode, String subTitle) {

    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    protected void bindListeners() {
        // Both observers are tied to this activity's lifecycle, so results after destroy are not
        // delivered.
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        launchViewModel = new ViewModelProvider(this).get(LauncherViewModel.class);
        this.loginViewModel.getLoginStatus().observe(this, this::onLoginStatus);
        this.launchViewModel.getVersionResult().observe(this, this::onLaunchResult);

        getIntent().getIntExtra("type", -1);

        //通知MainActivity判断是否存在
        Intent intent = new Intent("action.CHECK_MAIN_ACTIVITY_RUNNABLE");
        // If MainActivity replies within the 800 ms delay below, onReceive removes the runnable
        // before it fires.
        intent.putExtras(buildNotifyBundle());
        sendLocalBroadcast(intent);

        handler.postDelayed(delayedLaunchRunnable, 800);
    }

    public void logoutSuccess() {
    }

    @Override
    protected void applyThemeConfig() {
        // Applies the saved theme variant, then sets the launcher's own style on top of it.
        int theme = ThemeUtil.getThemeConfig(this);

        ThemeUtil.applyThemeVariant(this, theme, true);
        setTheme(R.style.AppLauncherTheme);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtils.errorLog.d(this.getClass().getSimpleName(), "onActivityResult");
        // Forwards results only once a handler has been created for an update dialog.
        if (upgradeResultHandler != null) {
            upgradeResultHandler.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ImageView imageView = findViewById(R.id.image_logo);

        imageView.setImageResource(getLogoResId());

        skipTextView = findViewById(R.id.show_video);
        skipTextView.setOnClickListener(this::onSkipClick);
        splashTimer.start();

        if (getIntent() != null) {
            // -1 is passed when the intent carries no notification id.
            int notificationId = getIntent().getIntExtra("notify.id", -1);
            ViewUtils.cancelNotification(this, notificationId);
        }
        // 动态设置“跳过”的上边距
        ViewUtils.getSafeInsetTop(getWindow().getDecorView(), (top, bottom, flag)->
              adjustSkipMargin(top, bottom, flag));
    }

    private boolean isUpgradeReady() {
        return true;
    }

}
