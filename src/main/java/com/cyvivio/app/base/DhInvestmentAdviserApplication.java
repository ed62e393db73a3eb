/*
 * Application class that initialises SDKs, crash reporting, the shared context holder, chart
 * defaults, error codes and logging switches. It then stores status-bar theming defaults in
 * ConfigHolder. Any exception during setup is printed and ends the remaining steps. The finally
 * block still registers the app as its own activity-lifecycle observer, which only logs activity
 * creation. getApp reads the instance back from AppContextHolder.
 */
package com.cyvivio.app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import net.valvarex.toolkit.common.AppContext;
import net.valvarex.toolkit.common.SimpleApplication;

import com.cyvivio.app.main.market.chart.widget.widget.ChartPanelType;
import com.xiaomi.R;

import unnamed.ChartConfig;
import unnamed.ConfigHolder;
import unnamed.ErrorCodeMapper;
import unnamed.ErrorCodes;
import unnamed.PrintUtils;
import unnamed.SdkInitializer;
import unnamed.ThemeUtil;
import unnamed.ViewUtils2;

public class DhInvestmentAdviserApplication extends SimpleApplication implements Application.ActivityLifecycleCallbacks {

    public static DhInvestmentAdviserApplication getApp() {
        // The cast holds only when AppContextHolder was initialised with this application;
        // onCreate does that if it was not already.
        return (DhInvestmentAdviserApplication) AppContextHolder.getInstance().getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Steps run in order and stop at the first exception, so a failure in SDK setup skips
            // chart, error-code, theme and logging setup.
            SdkInitializer.init(this);

            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
            if (!AppContextHolder.isInitialized()) {
                AppContextHolder.init(this);
            }

            initThirdParty();
            ErrorCodes.init(getApplicationContext());

            // Turns off push and debug output for the whole process.
            PrintUtils.pushEnabled = false;
            PrintUtils.debugEnabled = false;

            initUiTheme();
            configureLogging();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Registered in finally, so lifecycle logging works even when setup failed.
            registerActivityLifecycleCallbacks(this);
        }
    }

    private void initThirdParty() {
        AppContext.init(this);
        ChartConfig instance = ChartConfig.instance;
        // Chart night mode follows the system night setting at startup.
        instance.setEnabled(ThemeUtil.isSystemNightMode(this));
        // Two decimal places and 300 visible entries; the margin and reserved sizes come from
        // chart panel types.
        instance.setDecimalPlaces(2);
        instance.setVisibleCount(300);
        instance.setRightMargin(ChartPanelType.OTHERS_SMALL.getSize());
        instance.setReserved(ChartPanelType.MIN_NUMBER.getSize());

        // Default indicator names, VOL then AMO.
        ArrayList<String> indicatorList = new ArrayList<String>(2);
        indicatorList.add("VOL");
        indicatorList
            .add("AMO");
        instance.setIndicatorNames(indicatorList);
    }

    private void configureLogging() {
        PrintUtils.debugLog.setDebug(false);
        ErrorCodeMapper.debugEnabled = false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        PrintUtils.debugLog.infoTagged("CyvivioApp", "activity create>>" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void initUiTheme() {

        int status_main_bg;
        int resId;
        // Same rotation rules as BaseActivity.applyStatusBarBackground, computed once here:
        // portrait 0/180, landscape 90/270, or else the default drawable and colour attribute.
        if (AppConfig.isRotation0() || AppConfig.isRotation180()) {
            // 竖屏
            status_main_bg = AppConfig.isRotation0()
                    ? R.drawable.icon_status_bar_bg_rotation_0 : R.drawable.icon_status_bar_bg_rotation_0_invert;
            resId = R.attr.dz_theme_statusbar_bg;
        } else if (AppConfig.isRotation90() || AppConfig.isRotation270()) {
            // 横屏
            status_main_bg = AppConfig.isRotation90()
                    ? R.drawable.icon_status_bar_bg_rotation_90 : R.drawable.icon_status_bar_bg_rotation_90_invert;
            resId = AppConfig.isRotation90()
                    ? R.attr.dz_theme_statusbar_bg_rotation_90 : R.attr.dz_theme_statusbar_bg_rotation_270;
        } else {
            status_main_bg = R.drawable.icon_status_bar_bg;
            resId = R.attr.dz_theme_statusbar_bg;
        }

        int color = ViewUtils2.resolveThemeColor(this, resId);
        // A saved dark theme keeps light status-bar icons; otherwise LIGHT_STATUS_BAR requests
        // dark icons.
        int flags = ThemeUtil.isDarkThemeSaved(this) ?
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN :
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        ConfigHolder cfg = ConfigHolder.INSTANCE;
        cfg.setStatusBarBackgroundRes(status_main_bg);
        cfg.setStatusBarColor(color);
        cfg.setSystemUiFlags(flags);
        // The values are stored, but the holder is marked disabled.
        cfg.setEnabled(false);
    }
}
