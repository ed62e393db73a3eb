/*
 * Common activity base whose onCreate runs a fixed setup sequence. The steps are: enter animation,
 * the onPreCreate hook, language and theme, content layout, optional hash-code registration, state
 * restore, EventBus registration, intent reading, local broadcast registration, initViews,
 * initStatusBar, bindListeners, and finally a one-shot layout listener that repeats the status-bar
 * setup. Status-bar colouring depends on screen rotation from AppConfig and on a notch height read
 * from the display cutout. That height is kept both in notchHeight and in
 * ErrorCodeMapper.cachedNotchHeight. Pages can be closed by a hash-code broadcast or by IntPairTag
 * events on EventBus, and onDestroy undoes each registration. The class also offers toast,
 * wait-dialog and title-bar helpers that find views by fixed ids.
 */
package com.cyvivio.app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvivio.app.main.user.activity.DhLoginActivity;
import com.cyvivio.app.widget.dialog.DialogUtils;
import com.xiaomi.R;

import java.util.Arrays;

import net.valvarex.toolkit.common.AppContext;
import net.valvarex.toolkit.common.IntPairTag;
import net.valvarex.toolkit.common.ToolkitBase;
import net.valvarex.toolkit.common.WrapDataProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.ConfigHolder;
import unnamed.ErrorCodeMapper;
import unnamed.HashCodeHelper;
import unnamed.PrintUtils;
import unnamed.ReceiverRegistration;
import unnamed.ThemeUtil;
import unnamed.ToastUtils;
import unnamed.UserSessionStore;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;

public abstract class BaseActivity extends AppCompatActivity implements ReceiverRegistration.OnReceiveListener, WrapDataProvider {
    /**
     * 当前Activity
     */
    public BaseActivity activity;
    /** The same activity, under the name the screens use. */
    protected BaseActivity mActivity;
    /**
     * Reused across showWaitDialog calls and cancelled in onDestroy.
     */
    protected ProgressDialog waitDialog;
    /**
     * 广播接收器
     */
    protected ReceiverRegistration broadcastReceiver;
    /**
     * 以当前页面的hashcode进行注册，用于根据hashcode关闭页面
     */
    protected HashCodeHelper hashCodeHelper = null;

    /**
     * Top safe inset of the display cutout in pixels. It is 0 until hasNotchInScreen finds a
     * cutout with a non-zero top inset, and a non-zero value stops initStatusBarImpl from querying
     * again.
     */
    protected int notchHeight = 0;

    @Override
    public ToolkitBase getWrapData(Class<?> wrapClass) {
        // Returns null for every class unless a subclass overrides it.
        return null;
    }

    public void setWrapData(ToolkitBase wrapData) {
    }

    /**
     * 由子类重写，返回非空时才会以此页面的hashcode进行注册
     */
    public HashCodeHelper getHashCodeHelperWrap() {
        return null;
    }

    /**
     * The hash-code helper sees each broadcast first, then the subclass onReceive gets it as well,
     * including the finish action.
     */
    private void dispatchBroadcast(Context context, Intent intent) {
        // 注册之后会自动处理接收的广播, 无需外部处理
        if (hashCodeHelper != null) {
            hashCodeHelper.handleFinishBroadcast(this, intent);
        }

        onReceive(context, intent);

    }

    /***
     * 处理广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * 点击返回按钮关闭页面
     */
    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * 显示Toast
     */
    private void showToast(String message) {
        // Once onDestroy has cleared activity, a late toast from a posted runnable still has a
        // context to use.
        Context context = activity != null ? activity : ViewUtils2.getApp();
        ToastUtils.show(context, message);
    }

    /***
     * 子类返回需要注册的本地广播action
     */
    protected String[] getLocalActions() {
        return null;
    }

    /**
     * 根据{@link #getLocalActions()}注册广播
     */
    private void registerLocalReceiver() {
        String[] actions = getLocalActions();
        // The finish action is appended only when a hash-code helper exists, e.g. actions {A, B}
        // become {A, B, "action.FINISH_ACTIVITY_WITH_HASHCODE"}. With no actions and no helper
        // nothing is registered and broadcastReceiver stays null.
        if (actions != null && actions.length > 0) {
            if (hashCodeHelper != null) {
                String[] extended = Arrays.copyOf(actions, actions.length + 1);
                extended[actions.length] = "action.FINISH_ACTIVITY_WITH_HASHCODE";
                registerBroadcastActions(extended);
            } else {
                registerBroadcastActions(actions);
            }
        } else if (hashCodeHelper != null) {
            registerBroadcastActions(new String[]{"action.FINISH_ACTIVITY_WITH_HASHCODE"});
        }
    }

    private void registerBroadcastActions(String[] actions) {
        // The returned registration is kept so onDestroy can unregister it; each onCreate
        // registers once.
        broadcastReceiver = ReceiverRegistration
                .register(this, this::dispatchBroadcast, actions);
    }

    private void applyThemeColor() {
        ThemeUtil.applyTheme(this, ThemeUtil.getThemeConfig(this));
    }

    private void observeRootLayout() {
        try {
            // The listener removes itself after the first layout change, so initStatusBar runs
            // exactly one more time. This gives the notch check a second chance, because
            // hasNotchInScreen reads root window insets, which are null until the view is
            // attached.
            final View decorView = getWindow().getDecorView();
            decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    BaseActivity.this.initStatusBar();
                    decorView.removeOnLayoutChangeListener(this);
                }
            });
        } catch (Exception e) {
            // A failure to add the listener is only logged; the status bar keeps whatever onCreate
            // applied.
            PrintUtils.debugLog.errorWithCause("BaseActivity", "检测根布局变动异常，原因是：" + e, e);
        }
    }

    public static void start(Context context, boolean withChecking, Bundle bundle, Class<?> cls) {
        // With withChecking set and no logged-in session, the login screen opens instead of cls
        // and the bundle is not used. NEW_TASK lets a non-activity context start the page.
        if (withChecking && !UserSessionStore.isLoggedIn(context)) {
            DhLoginActivity.Companion.start(context);
        } else {
            Intent intent = new Intent(context, cls);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void applyStatusBarBackground(View statusbar) {
        // Rotations 0/180 and 90/270 use fixed rotation drawables and theme colours; any other
        // state uses the overridable getStatusBarBackgroundRes and getStatusBarColor. statusbar is
        // the platform's statusBarBackground view. When it is null, the window status-bar colour
        // is set instead, where supported.
        View w = findViewById(R.id.statusbar_bg);
        View shadow = findViewById(R.id.view_title_shadow);
        if (AppConfig.isRotation0() || AppConfig.isRotation180()) {
            // 竖屏
            if (w != null) {
                w.setBackgroundResource( AppConfig.isRotation0()
                        ? R.drawable.icon_status_bar_bg_rotation_0 : R.drawable.icon_status_bar_bg_rotation_0_invert);
            }

            if (statusbar != null) {
                // Same choice as for statusbar_bg above, only tested from the 180 side: rotation 0
                // gets the plain drawable and 180 the inverted one.
                statusbar.setBackgroundResource(AppConfig.isRotation180()
                        ? R.drawable.icon_status_bar_bg_rotation_0_invert : R.drawable.icon_status_bar_bg_rotation_0);
            } else {
                if (ViewUtils.isStatusBarColorSupported()) {
                    getWindow().setStatusBarColor(
                            ViewUtils2.resolveThemeColor(this, R.attr.dz_theme_statusbar_bg));
                }
            }
        } else if (AppConfig.isRotation90() || AppConfig.isRotation270()) {
            // 横屏
            if (w != null) {
                w.setBackgroundResource( AppConfig.isRotation90()
                        ? R.drawable.icon_status_bar_bg_rotation_90 : R.drawable.icon_status_bar_bg_rotation_90_invert);
            }

            // Landscape colours come from separate theme attributes per side, 90 or 270.
            int color = ViewUtils2.resolveThemeColor(this, AppConfig.isRotation90()
                                                            ? R.attr.dz_theme_statusbar_bg_rotation_90
                                                            : R.attr.dz_theme_statusbar_bg_rotation_270);
            if (statusbar != null) {
                statusbar.setBackgroundColor(color);
            } else if (ViewUtils.isStatusBarColorSupported()) {
                getWindow().setStatusBarColor(color);
            }
        } else {
            // isStatusBarBackgroundEnabled lets a subclass keep its own statusbar_bg background in
            // the default case.
            if (w != null && isStatusBarBackgroundEnabled()) {
                w.setBackgroundResource(getStatusBarBackgroundRes());
            }

            int color = getStatusBarColor();
            if (statusbar != null) {
                // 使用布局方案处理状态栏占位布局
                statusbar.setBackgroundColor(color);
            } else {
                if (ViewUtils.isStatusBarColorSupported()) {
                    // 使用系统状态栏配色
                    getWindow().setStatusBarColor(color);
                }
            }
        }

        // Without status-bar colour support the title shadow is hidden.
        if (!ViewUtils.isStatusBarColorSupported() && shadow != null) {
            // 隐藏阴影效果
            shadow.setVisibility(View.GONE);
        }

        // 修改阴影布局的高度
        int height = notchHeight;
        // A notch height of 0 leaves the shadow at its layout height; otherwise the shadow takes
        // the notch height in pixels, e.g. 80.
        if (height != 0) {
            ViewUtils.setViewHeight(shadow, height);
        }
    }

    /**
     * True until a cutout with a non-zero top inset has been seen; initStatusBarImpl uses it so
     * the inset is normally read once per activity.
     */
    protected boolean hasNoNotch() {
        return notchHeight == 0;
    }

    protected void bindBackButton() {
        // The layout must contain btn_top_search_back, as the listener is set without a null
        // check.
        View btn = findViewById(R.id.btn_top_search_back);
        btn.setOnClickListener(this::onCloseClicked);
    }

    public void dismissWaitDialog() {
        DialogUtils.dismissDialog(waitDialog);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is overridden after super.finish. An array with fewer than two ids
        // keeps the system default. The default pair is 0, meaning no animation for the page
        // below, and push_left_out for this one.
        int[] anims = getFinishAnimations();
        if (anims == null || anims.length < 2) {
            return;
        }

        overridePendingTransition(anims[0], anims[1]);
    }

    public void finishActivityByHashCode(String what) {
        // Sent through AppUtils with the target in "what". Pages whose receiver includes this
        // action hand it to their hash-code helper in dispatchBroadcast.
        Intent intent = new Intent("action.FINISH_ACTIVITY_WITH_HASHCODE");
        intent.putExtra("what", what);
        AppUtils.sendBroadcast(this, intent);
    }

    @Override
    public Resources getResources() {
        // Same font-scale pin as in AppBaseActivity, so pages that extend BaseActivity directly
        // also ignore the system font size.
        Resources res = super.getResources();
        if (res != null) {
            Configuration configuration = res.getConfiguration();
            if (configuration != null && configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f;
                res.updateConfiguration(configuration, res.getDisplayMetrics());
            }
        }

        return res;
    }

    public View getRootView() {
        return getWindow().getDecorView();
    }

    /**
     * 系统状态栏高度
     */
    public int getStatusHeight() {
        // The default height from dimens is rounded by adding 0.5 before truncating, e.g. 24.6
        // gives 25. On API 28 and above with a cutout, the larger of that and a non-zero notch
        // height is used.
        int statusHeight = (int) (ViewUtils.getDimension(this,
                R.dimen.dz_mi_default_status_bar_height) + 0.5f);
        if (Build.VERSION.SDK_INT >= 28 && hasNotchInScreen()) {
            if (notchHeight != 0) {
                statusHeight = Math.max(notchHeight, statusHeight);
            }
        }

        return statusHeight;
    }

    public boolean hasNotchInScreen() {
        View decorView = getWindow().getDecorView();
        // Returns false when the root insets are still null, i.e. before the view is attached.
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets != null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            // Any non-null cutout counts as a notch. A cutout with a top inset of 0 still returns
            // true but leaves notchHeight at 0.
            if (displayCutout != null && displayCutout.getBoundingRects() != null) {
                notchHeight = displayCutout.getSafeInsetTop();
                // The shared cache is filled here only while it still holds 0.
                if (ErrorCodeMapper.cachedNotchHeight == 0) {
                    ErrorCodeMapper.cachedNotchHeight = notchHeight;
                }

                return true;
            }
        }

        return false;
    }

    public void initStatusBarImpl() {
        if (Build.VERSION.SDK_INT >= 28) {
            // Read before hasNotchInScreen, which may fill the cache itself. For example, cache 0
            // and notch 80 gives cachedBefore 0 and cache 80. Comparing with the earlier value
            // still sends 80 to ConfigHolder.
            int cachedBefore = ErrorCodeMapper.cachedNotchHeight;
            // hasNoNotch skips the cutout query once a height is known; DisplayCutout exists only
            // from API 28.
            if (hasNoNotch() && hasNotchInScreen()) {
                PrintUtils.debugLog.trace("刘海屏", "有刘海屏<<==height==>>" + notchHeight
                        + ">><<默认状态栏==height==>>" + ViewUtils.getDimension(this, R.dimen.dz_mi_default_status_bar_height));
                if (cachedBefore != notchHeight) {
                    ErrorCodeMapper.cachedNotchHeight = notchHeight;
                    ConfigHolder.INSTANCE.setNotchHeight(notchHeight);
                }
            }
        }

        // A transparent status bar, or a saved dark theme on a non-fullscreen page, drops
        // LIGHT_STATUS_BAR so the status-bar icons stay light; otherwise they are drawn dark.
        // LAYOUT_FULLSCREEN is set either way, so content is laid out under the status bar.
        int uiOptions = (isTransparentStatus() || (!isFullScreen() && ThemeUtil.isDarkThemeSaved(this))) ?
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        // The window colour is cleared first; applyStatusBarBackground then paints either the
        // platform view or, when that is missing, the window colour.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Looks up the platform's own statusBarBackground view by its name in the android package;
        // when it isn't found, statusbar is null.
        int res = getResources().getIdentifier("statusBarBackground", "id", "android");
        View statusbar = getWindow().findViewById(res);
        applyStatusBarBackground(statusbar);
    }

    /**
     * Overridable colour and drawable used only in the rotation-independent branch of
     * applyStatusBarBackground.
     */
    protected int getStatusBarColor() {
        return ViewUtils2.resolveThemeColor(this, R.attr.dz_theme_statusbar_bg);
    }

    protected int getStatusBarBackgroundRes() {
        return R.drawable.icon_status_bar_bg;
    }

    protected boolean isStatusBarBackgroundEnabled() {
        return true;
    }

    protected void applyThemeConfig() {
        applyThemeColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Animations and onPreCreate run before super.onCreate, so a subclass such as
        // LightModeActivity can set its theme before the window content exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppContext.init(this);
        int[] anims = getEnterAnimations();
        if (anims != null && anims.length >= 2) {
            overridePendingTransition(anims[0], anims[1]);
        }

        onPreCreate();
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this page is alive; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity = this;
        mActivity = this;

        // 恢复语言的设置
        ThemeUtil.applyLanguageConfig(BaseActivity.this);
        PrintUtils.debugLog.debug("BastActivity", "启动Activity时，加载语言环境。 >>" + getClass().getSimpleName());

        // 应用主题配色
        applyThemeConfig();

        // setContentView must come before initViews so its findViewById calls resolve.
        int layoutId = getLayoutResId();
        setContentView(layoutId);
        // A subclass that returns a helper gets this page registered under its hashCode string;
        // onDestroy removes the same key.
        hashCodeHelper = this.getHashCodeHelperWrap();
        if (hashCodeHelper != null) {
            String hashCode = String.valueOf(this.hashCode());
            hashCodeHelper.finishActivityByHash(hashCode, this);
            PrintUtils.debugLog.debug(getClass().getSimpleName(), "当前页面的hashCode=" + hashCode);
        }

        // 所有activity被杀死后重建需要把之前在onSaveInstanceState存的内容读取出来。
        if (savedInstanceState != null) {
            // Restore runs before initViews, so values restored here are ready for view setup.
            onRestoreState(savedInstanceState);
        }

        // EventBus registration needs at least one @Subscribe method, and onMessageEvent provides
        // one for every subclass.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        onReadIntent(bundle);

        registerLocalReceiver();
        initViews();
        // The status bar is set up after initViews so statusbar_bg and the title shadow exist.
        // bindListeners follows, then the layout observer repeats the status-bar setup once.
        initStatusBar();
        bindListeners();
        observeRootLayout();
    }

    protected abstract int getLayoutResId();

    /***
     * 在创建之前，可以做一些事情，例如接收数据并保存
     * */
    protected void onPreCreate() {

    }

    /***
     * 该方法作为接收Intent传递数据。
     * @param bundle 当启动Activity的时候，可以携带数据传过来，如果有需求，需要在类全局性中定义好数据格式，到时候可以
     * 在该方法中进行处理
     * */
    protected void onReadIntent(Bundle bundle) {

    }

    /***
     * 加载布局处理事件，包括但不限于布局初始化、设置监听事件等。
     * <p>
     * 在这之前已注册EventBus以及调用{@link ReceiverRegistration#register(BaseActivity, ReceiverRegistration.OnReceiveListener, String...)}，
     * 因此在该方法可以直接使用事件或者广播
     * </p>
     * <p>
     * setContentView()之后调用该方法，此时可以查找布局，例如{@code findViewById()}
     * </p>
     */
    protected abstract void initViews();

    /***
     * 初始化状态栏。在onCreate以及根布局首次变动时调用，处理刘海屏的状态栏高度。
     * */
    protected void initStatusBar() {
        initStatusBarImpl();
    }

    /***
     * 绑定监听事件，在{@link BaseActivity#initStatusBar()}之后调用
     * */
    protected abstract void bindListeners();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes each onCreate registration. activity and mActivity become null, so later toasts
        // fall back to the application context.
        EventBus.getDefault().unregister(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity = null;
        mActivity = null;

        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
            broadcastReceiver = null;
        }

        if (hashCodeHelper != null) {
            String key = String.valueOf(this.hashCode());
            // Uses the same hashCode string that was registered in onCreate.
            hashCodeHelper.remove(String.valueOf(key));
        }

        if (waitDialog != null) {
            // cancel dismisses a dialog left open, so it does not outlive the page.
            waitDialog.cancel();
            waitDialog = null;
        }
    }

    /**
     * 接收EventBus事件，用来关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntPairTag what) {
        // A first value of 1 or 5 closes the page with a left-slide transition that replaces the
        // pair set by finish; any other value is ignored. Every live BaseActivity receives the
        // same event, so posting 1 closes all of them.
        if (what.getFirst() == 1) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else if (what.getFirst() == 5) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logs the request code, the permissions and the results before handling them.
        PrintUtils.printArray(new String[]{"requestCode=" + requestCode});
        PrintUtils.printArray(permissions);
        PrintUtils.printIntArray(grantResults);
        switch (requestCode) {
            // Code 102 calls the service phone once CALL_PHONE is granted. The length checks cover
            // an interrupted request, where both arrays are empty.
            case 102: {
                // 请求被中断时权限数组为空
                if (permissions.length > 0 && grantResults.length > 0
                        && "android.permission.CALL_PHONE".equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.callServicePhone(this);
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null locale would throw while building the log text; the exception is caught so resume
        // carries on.
        try {
            PrintUtils.debugLog.debug(getClass().getSimpleName(), "onResume()>>context="
                    + this + ", 当前locale值>>" + getResources().getConfiguration().locale.toString());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        // Reapplies the language on every resume, as well as in onCreate.
        ThemeUtil.fitLanguageConfig2(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected int[] getEnterAnimations() {
        // Default enter pair: the new page slides in from the right while the old one holds.
        return new int[]{R.anim.push_right_in, R.anim.hold};
    }

    protected int[] getFinishAnimations() {
        return new int[]{0, R.anim.push_left_out};
    }

    protected void onRestoreState(Bundle bundle) {
    }

    /**
     * 发送本地广播, 无需注册 ，广播必须带Action.
     */
    public void sendLocalBroadcast(Intent intent) {
        AppUtils.sendBroadcast(this, intent);
    }

    public void setBackImg(int resId, View.OnClickListener listener) {
        ImageView img = findViewById(R.id.iv_right);
        // Sets the iv_right image and its click handler; nothing happens when the layout lacks
        // that view.
        if (img != null) {
            img.setImageResource(resId);
            img.setOnClickListener(listener);
        }
    }

    public void setBtnRight(int resId, View.OnClickListener listener) {
        TextView btn = findViewById(R.id.btnRight);
        if (btn != null) {
            btn.setText(resId);
            btn.setOnClickListener(listener);
        }
    }

    /**
     * 标题栏右侧按钮图标
     */
    public void setBtnRightImg(int resId, View.OnClickListener listener) {
        TextView btn = findViewById(R.id.btnRight);
        if (btn != null) {
            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, ViewUtils.getDrawable(this, resId), null);
            // A right padding of 10 dp keeps the icon off the edge, e.g. 30 px at density 3.
            int padding = ViewUtils.dp2px(this, 10f);
            btn.setPadding(0, 0, padding, 0);
            btn.setOnClickListener(listener);
        }
    }

    public void setCenterTitle(int resId) {
        TextView title = findViewById(R.id.tv_title);
        // Unlike the right-button setters, these title setters have no null check, so the layout
        // must contain tv_title.
        title.setText(resId);
    }

    public void showWaitDialog() {
        showWaitDialog(true);
    }

    protected String getWaitMessage() {
        return getString(R.string.load_data_doing_hit);
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    public void sendLocalBroadcast(String broadcastAction) {
        AppUtils.sendBroadcastAction(this, broadcastAction);
    }

    public void showWaitDialog(boolean cancelable) {
        // Skipped while the page is finishing.
        if (isFinishing()) {
            return;
        }

        // The existing dialog is passed in, and the returned one is stored for dismissWaitDialog
        // and onDestroy.
        waitDialog = DialogUtils.showProgressDialog(this, waitDialog, getWaitMessage());
        // The cancelable flag controls both the outside touch and the back key.
        waitDialog.setCanceledOnTouchOutside(cancelable);
        waitDialog.setCancelable(cancelable);
    }

    public void toast(final String text) {
        // Posted to the UI thread, so toast can be called from any thread.
        runOnUiThread(() -> showToast(text));
    }

    public void setCenterTitle(String title) {
        TextView tv = findViewById(R.id.tv_title);
        tv.setText(title);
    }

    /**
     * 将TextView置于标题栏右侧
     */
    public void setBtnRight(int resId, int textcolor, int textSize, View.OnClickListener listener) {
        TextView btn = findViewById(R.id.btnRight);
        if (btn != null) {
            btn.setText(resId);
            btn.setTextColor(textcolor);
            // setTextSize(int) takes scaled pixels, e.g. 14 means 14sp. With fontScale pinned to
            // 1.0, that equals 14 dp.
            btn.setTextSize(textSize);
            btn.setOnClickListener(listener);
        }
    }

    /**
     * activity是否全屏
     */
    protected boolean isFullScreen() {
        // Both hooks default to false, which leaves LIGHT_STATUS_BAR on unless a dark theme is
        // saved.
        return false;
    }

    protected boolean isTransparentStatus() {
        return false;
    }
}
