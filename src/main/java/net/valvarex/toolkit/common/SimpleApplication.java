/*
 * Base Application. Its onCreate stores itself and a main-thread Handler in static fields, sets up
 * AppContext and installs CrashHandler with itself as the callback. It then sets up toasts and
 * registers itself for activity lifecycle callbacks. Subclasses change startup by overriding
 * onCrashHandlerInitialization and onToastInitialization. They change crash handling by overriding
 * onCrashMessageReceived and onProcessKilledBefore.
 */
package net.valvarex.toolkit.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import unnamed.StringBuilders;
import unnamed.ToastUtils2;

/**
 * 应用程序基类
 */
public class SimpleApplication extends Application implements Application.ActivityLifecycleCallbacks, CrashHandler.CrashCallback {

    /**
     * A Handler on the main Looper; it is null until onCreate runs.
     */
    private static Handler mainHandler;

    /**
     * Set at the start of onCreate and cleared in onTerminate; CrashHandler reads it through
     * getApp to find where to save crash logs.
     */
    private static SimpleApplication instance;

    public void log(Activity activity, String msg) {
        final String tag = "SimpleApplication>>";
        StringBuilder sb = StringBuilders.of(tag);
        sb.append(activity.getClass().getSimpleName());
        sb.append("@");
        sb.append(activity.hashCode());
        sb.toString();
    }

    public static SimpleApplication getApp() {
        return instance;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    /**
     * 获取默认的崩溃处理对象
     */
    public CrashHandler getCrashHandler(){
        return CrashHandler.INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "onCreated()");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "onDestroy()");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "onPause()");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "onResume()");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
        log(activity, "onSaveInstanceState()");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "onStart()");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "onStop()");
    }

    /** 重写此方法以配置应用的全局缺省崩溃处理器 */
    public void onCrashHandlerInitialization(){
        CrashHandler handler = CrashHandler.INSTANCE;
        handler.install();
        // With this app as the callback, crash reports go through onCrashMessageReceived instead
        // of CrashHandler's own save, so an override that does not call reportCrash leaves no
        // crash file.
        handler.setCallback(this);
    }

    /** 重写此方法以配置应用的全局崩溃信息收集方式  */
    @Override
    public void onCrashMessageReceived(String crashMsg) {
        // 默认是输出到文件
        getCrashHandler().reportCrash(crashMsg);
    }

    /** 重写此方法以配置应用的全局提示框 */
    public void onToastInitialization(){
        ToastUtils2.init(this);
    }

    /**
     * Empty by default; it runs on CrashHandler's executor thread just before the process is
     * killed.
     */
    @Override
    public void onProcessKilledBefore(){

    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Set first so that getApp already works for the hooks called below.
            instance = this;
            // init ignores repeat calls anyway, so this check only skips the lock when AppContext
            // is already set.
            if(!AppContext.isInitialized()){
                AppContext.init(this);
            }

            mainHandler = new Handler(Looper.getMainLooper());
            onCrashHandlerInitialization();
            onToastInitialization();
        }catch (Exception ex){
            Log.e("SimpleApplication", "SimpleApplication.onCreate()初始化异常，原因是："+ex, ex);
        }finally {
            // In finally so that the lifecycle callbacks are registered even when setup threw.
            registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // getApp returns null after this.
        instance = null;
    }
}
