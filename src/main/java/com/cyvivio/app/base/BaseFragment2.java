/*
 * Common base for the app's fragments: it tracks lifecycle flags, owns a main-looper Handler for
 * posting work and toasts, and styles the status and title bars. The host is cast to BaseActivity
 * in onCreate and cleared in onDestroy. The WrapDataProvider callback is taken from the host
 * context in onAttach and onViewCreated and dropped in onDestroyView. onViewCreated fixes the
 * setup order for subclasses: readArguments, then initViews, then initStatusBar, then initData.
 */
package com.cyvivio.app.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xiaomi.R;

import net.valvarex.toolkit.common.WrapDataProvider;

import unnamed.ThemeUtil;
import unnamed.ToastUtils;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;
import unnamed.ConfigHolder;
import unnamed.AppLogger;

public abstract class BaseFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Handler.Callback {


    /**
     * Set once in initActivity from getActivity. It stays null when the host is not a
     * BaseActivity, because the cast failure is caught, and it is nulled again in onDestroy.
     */
    protected BaseActivity activity;
    /** The same activity, under the name the screens use. */
    protected BaseActivity mActivity;
    /**
     * Created when the fragment object is built and dropped in onDestroy after its pending
     * messages are removed; getHandler recreates it if it is needed later.
     */
    private Handler mainHandler;
    /**
     * Goes true in onResume and false on attach and destroy. onPause does not clear it, so it
     * stays true while paused; the paused flag tracks that state.
     */
    protected boolean resumed = false;
    /**
     * Changed only by onFragmentShown2 and onFragmentHidden2, never by the lifecycle callbacks.
     */
    protected boolean fragmentShown = false;
    protected boolean paused = false;
    /**
     * Read and written only through the synchronized accessors, so a value set on one thread is
     * seen on another.
     */
    private boolean loading = false;

    protected WrapDataProvider callbackListener = null;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void initData();

    protected View rootView;

    {
        // An instance initialiser runs before any constructor body, so the handler exists from
        // construction. This fragment is its Callback, so messages reach handleMessage.
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.debugLog.debug(getClass().getSimpleName(), "onCreateView()");
        // BaseBindingFragment overrides this method, so its stubbed layout id of 0 is never
        // inflated here.
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLogger.debugLog.debug(getClass().getSimpleName(), "onViewCreated()");
        this.rootView = view;
        // Reads super.getContext, the actual host, rather than the overridden getContext, which
        // can fall back to the activity field or the application.
        Context host = super.getContext();
        if (host instanceof WrapDataProvider) {
            callbackListener = (WrapDataProvider) host;
        }
        // This order lets initViews use values from readArguments, and lets initData run only once
        // the views exist.
        this.readArguments(this.getArguments());
        this.initViews(view);
        this.initStatusBar(view);
        this.initData();
    }

    protected void readArguments(Bundle arguments) {
    }

    public void onSetup() {
    }

    public String getTitle() {
        return "";
    }

    public int getMenuRes() {
        return -1;
    }

    public int getIconRes() {
        return -1;
    }

    protected void initStatusBar(@NonNull View rootView) {
        applyStatusBar(rootView);
    }

    protected int getStatusBarColorRes() {
        // Used only when no rotation matches in applyStatusBar.
        return R.drawable.def_main_bg;
    }

    public float getTextSize() {
        return 18.0f;
    }

    /**
     * Colours an optional status_bar view by screen rotation and hides or sizes an optional
     * title_bar view; either may be absent from the layout. Because the rotation code is fixed at
     * -1, every call takes the default branch and uses getStatusBarColorRes.
     */
    protected void applyStatusBar(@NonNull View rootView) {
        View statusBar = null;
        View titleBar = null;

        try {
            statusBar = rootView.findViewById(R.id.status_bar);
            titleBar = rootView.findViewById(R.id.title_bar);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (statusBar != null) {
            int colorRes = 0;
            if (AppConfig.isRotation0() || AppConfig.isRotation180()) {
                // 竖屏
                colorRes = (AppConfig.isRotation0())
                        ? R.drawable.main_bar_bg2
                        : R.drawable.main_bar_bg3;
            } else if (AppConfig.isRotation90() || AppConfig.isRotation270()) {
                // 横屏
                colorRes = (AppConfig.isRotation90())
                        ? R.drawable.main_bar_bg_l
                        : R.drawable.main_bar_bg_r;
            } else {
                AppLogger.debugLog.info("initStatusBarImpl Default:"+getClass().getSimpleName());
                colorRes = getStatusBarColorRes();
            }
            statusBar.setBackgroundResource(colorRes);
        }

        if (titleBar != null) {
            // Hides the title bar when ViewUtils reports no status-bar space; the height below is
            // still applied afterwards.
            if(!ViewUtils.hasStatusBarSpace()){
                titleBar.setVisibility(View.GONE);
            }

            int statusBarHeight = ConfigHolder.INSTANCE.getStatusBarHeight();
            // A height of 0 leaves the title bar's layout height unchanged.
            if (statusBarHeight != 0) {
                ViewUtils.setStatusBarHeight(titleBar, statusBarHeight);
            }
        }
    }

    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WrapDataProvider) {
            callbackListener = (WrapDataProvider) context;
        }
        AppLogger.debugLog.debug(getClass().getSimpleName(), "onAttach(" + context + ")");
        // Resets resumed so that a reattached fragment is not treated as resumed until onResume
        // runs again.
        resumed = false;

        ThemeUtil.fitLanguageConfig2(context);
    }

    /**
     * Clears fragmentShown, then passes the current resumed flag to onFragmentVisibilityChanged.
     * Unlike onFragmentShown2, it does not restyle the bars.
     */
    public final void onFragmentHidden2() {
        AppLogger.debugLog.debug(getClass().getSimpleName(), "onFragmentHidden()");
        fragmentShown = false;
        onFragmentVisibilityChanged(resumed);
    }

    protected void onFragmentVisibilityChanged(boolean resumed) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.debugLog.debug(getClass().getSimpleName(), "onActivityCreated()" + savedInstanceState);
    }

    @Override
    public Context getContext() {
        // Prefers the cached BaseActivity, then the attached context, then the application from
        // ViewUtils2.getApp, so callers still get a context before attach or after detach.
        Context context = super.getContext();
        return activity == null
                ? (context == null ? ViewUtils2.getApp() : context)
                : activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debugLog.debug(getClass().getSimpleName(), "onCreate()" + savedInstanceState);
        // Runs after onAttach, so getActivity already returns the host here.
        initActivity();
    }

    public final void onFragmentShown2() {
        AppLogger.debugLog.debug(getClass().getSimpleName(), "onFragmentShown()");

        fragmentShown = true;
        // rootView is null between onDestroyView and the next onViewCreated, so the bars are not
        // restyled during that gap.
        if (rootView != null) {
            applyStatusBar(rootView);
        }
        onFragmentShownChanged(resumed);
    }

    protected void onFragmentShownChanged(boolean resumed) {
    }

    public boolean useRefreshLayout() {
        return false;
    }

    @Override
    public void onRefresh() {
    }

    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debugLog.debug(getClass().getSimpleName(), "onPause()");
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debugLog.debug(getClass().getSimpleName(), "onResume()");
        paused = false;
        resumed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.debugLog.debug(getClass().getSimpleName(), "onDestroyView()");
        // Releases the view once it is destroyed; onFragmentShown2 checks for this null.
        rootView = null;

        // callbackListener is set in onAttach and again in onViewCreated when the view is
        // recreated without a new attach.
        callbackListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.debugLog.debug(this.getClass().getSimpleName(), "onDestroy()");
        if (mainHandler != null) {
            // Passing null removes every pending post and message, including toasts queued by
            // showToast, so none of them runs after destroy.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        resumed = false;
        this.activity = null;
        this.mActivity = null;
    }

    private void initActivity() {
        try{
            if(activity == null){
                // A host that is not a BaseActivity throws ClassCastException here; the exception
                // is caught below, leaving both activity fields null.
                activity = (BaseActivity) getActivity();
                mActivity = activity;
            }
            DhInvestmentAdviserApplication.getApp();
        }catch (Exception e){
            AppLogger.errorLog.warn("BaseFragment","activity no extend BaseActivity");
        }
    }

    public final void postDelayed2(Runnable task, Long delay) {
        // delay is unboxed, so passing a null Long throws NullPointerException.
        this.getHandler().postDelayed(task, delay);
    }

    public final void postWithDelay(Runnable task, long delay) {
        // A delay of zero or below posts the task immediately instead of scheduling it.
        if (delay <= 0) {
            this.getHandler().post(task);
        } else {
            this.getHandler().postDelayed(task, delay);
        }
    }

    public boolean isPaused(){
        return paused;
    }

    public final void showToastRes(int resId) {
        // Resolves the string through getContext, so it also works before attach, and then goes
        // through showToast.
        this.showToast(ViewUtils.getString(getContext(),resId));
    }

    private void showToastInternal(String text) {
        // Falls back to the application when activity is null, for example after onDestroy.
        Context context = activity == null
                ? ViewUtils2.getApp()
                : activity;
        ToastUtils.show(context, text);
    }

    public final void showToast(String text) {
        // Posting to the main-looper handler lets showToast be called from any thread.
        this.getHandler().post(() -> showToastInternal(text));
    }

    public final void post2(Runnable task) {
        this.getHandler().post(task);
    }

    public final void cancelDelayed(Runnable task) {
        this.getHandler().removeCallbacks(task);
    }

    public final Handler getHandler() {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper(), this);
        }
        return this.mainHandler;
    }

    public final boolean isFragmentResumed() {
        return resumed;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves the message to the Handler's own handleMessage; subclasses
        // override this method to consume messages.
        return false;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The title the hosting BaseFragmentActivity shows; null keeps the title bar's own text. */
    public String getTitleText() {
        return null;
    }

    public boolean isTitleBold() {
        return false;
    }

    /** The title size, in sp. */
    public float getTitleTextSize() {
        return 17f;
    }

    /** -1 keeps the title bar's own colour. */
    public int getTitleBackgroundColor() {
        return -1;
    }

    /** -1 keeps the content area's own colour. */
    public int getContentBackgroundColor() {
        return -1;
    }

    public boolean isTitleBarHidden() {
        return false;
    }

    /** Called when the host's back button is pressed, before the host finishes. */
    public void onBackClick() {
    }
}
