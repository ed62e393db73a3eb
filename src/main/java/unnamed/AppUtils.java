/*
 * Static helpers used across the app: view animations, opening a URL in a requested or fallback
 * browser, dialing, local broadcasts, version comparison and a lasting per-install identifier. The
 * identifier is the most involved path. getDeviceUuid checks SharedPreferences, then a cache-dir
 * file, then an external-storage file, then legacy files parsed by getChannelName, and last
 * generates a random UUID, writing the result back to files and preferences. openUrlInBrowser runs
 * listInstalledPackages once and passes the list to setBrowserComponent. isVersionNewer leaves the
 * part-by-part comparison to compareVersionParts. No method keeps state between calls.
 */
package unnamed;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.base.AppConfig;
import com.cyvivio.app.base.DhInvestmentAdviserApplication;
import com.cyvivio.app.widget.RefreshAndLoadView;
import com.fx.plusplus.TechIndexLibHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.valvarex.quote.chart.entity.Group;

public class AppUtils {

    /**
     * An empty or null key returns str unchanged. A key shorter than 16 characters is first
     * replaced by CryptoUtils.md5 of itself. The key is then split, and its first 16 characters
     * and the remainder go to CryptoUtils as two separate arguments. A key of exactly 16
     * characters gives an empty second argument.
     */
    public static String decryptString(String key, String str) {
        if (TextUtils.isEmpty(key)) {
            return str;
        }
        if (key.length() < 16) {
            key = CryptoUtils.md5(key);
        }
        return CryptoUtils.aesEncrypt(str, key.substring(0, 16), key.substring(16));
    }

    /**
     * Pairs with registerReceiver below. Both go through BroadcastManager.getInstance(context), so
     * a receiver registered there is removed here.
     */
    public static void unregisterReceiver(final Context context, final BroadcastReceiver receiver) {
        BroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * 动画 调整指定 View 的高度
     * @param view 指定的View
     * @param start 起始高度
     * @param end 最终高度
     * @param duration 动画时长
     */
    public static ValueAnimator animateHeight(final View view, int start, int end, long duration) {
        ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.setDuration(duration);
        // Each frame writes the current int into the view's existing LayoutParams and sets them
        // again, which requests a new layout. The view must already have LayoutParams, or
        // getLayoutParams returns null and this throws.
        anim.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = value;
            view.setLayoutParams(layoutParams);
        });
        anim.start();
        // The running animator is returned so the caller can cancel it or add listeners.
        return anim;
    }

    /**
     * Only RuntimeException from FileUtils.writeText is swallowed, and callers get no sign of a
     * failed write. getDeviceUuid calls this for its cache and external paths without checking the
     * outcome.
     */
    public static void writeTextFile(String fileName, String content) {
        try {
            FileUtils.writeText(fileName, content);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * 旋转
     */
    public static void animateRotation(final View view, int from, int to, long duration) {
        // The int degrees are widened to float for the view's rotation property. Unlike the alpha
        // helper below, this property animation leaves the view at the final angle.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", from, to);
        anim.setDuration(duration);
        anim.start();
    }

    /**
     * 动画 调整指定 View 的宽度
     * @param start 起始宽度
     * @param end 最终宽度
     * @param duration 动画时长
     */
    public static void animateWidth(final View view, int start, int end, long duration, Animator.AnimatorListener listener) {
        // Same per-frame LayoutParams update as animateHeight, but on width. The optional listener
        // is attached before start, so it also receives the start callback. The animator is not
        // returned, so listener is the only hook for completion.
        ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.setDuration(duration);
        anim.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = value;
            view.setLayoutParams(layoutParams);
        });
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    /**
     * 动画 渐显  渐隐
     */
    public static void animateAlpha(final View view, float start, float end, long duration, Animation.AnimationListener listener) {
        // This is a tween animation, so it changes how the view is drawn but not its alpha
        // property. Without fillAfter, the view draws at its own alpha again once the animation
        // ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(start, end);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setAnimationListener(listener);
        // Cancels any tween already running on the view, so the new one begins from start.
        view.clearAnimation();
        view.startAnimation(alphaAnimation);
    }

    /**
     * 打开指定 URL
     *
     * @param context     上下文
     * @param url         地址
     * @param packageName 包名
     */
    public static void openUrlInBrowser(final Context context, final String url, final String packageName) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // 获取当前系统的应用列表
        List<String> installedPackages = listInstalledPackages();
        // A requested package that is not installed counts as no preference: null is passed on,
        // and setBrowserComponent falls back to its fixed search order. For example, packageName
        // "x.y" missing from the list gives isInstalled=false.
        boolean isInstalled = (!TextUtils.isEmpty(packageName) && installedPackages.contains(packageName));

        setBrowserComponent(context, intent, installedPackages, isInstalled ? packageName : null);
        if (isInstalled) {
            PrintUtils.debugLog.debug("AppUtil", "packageName=" + packageName + ", isInstalled=" + isInstalled);
        }

        // 设置Category
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // If a component was set, it decides the target. Otherwise the system resolves the
        // implicit intent among activities with these categories, and startActivity throws
        // ActivityNotFoundException if none match.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }


    /**
     * 设置 打开 URL 的 浏览器
     */
    private static void setBrowserComponent(final Context context, final Intent intent, List<String> installedPackages, final String packageName) {
        // className is used only for the log message below. It stays empty when no branch sets a
        // component.
        String className = "";
        // Each branch matches when either no package was requested and that browser is installed,
        // or that exact package was requested. && binds tighter than ||. Branches are checked in
        // order and the first match wins. A requested package outside this list matches no branch,
        // so the intent stays implicit and the system picks the handler.
        if (android.text.TextUtils.isEmpty(packageName) && installedPackages.contains("com.android.browser") ||
                TextUtils.equals(packageName, "com.android.browser")) { // 判断是否存在 android 自带的浏览器
            className = "com.android.browser.BrowserActivity";
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        } else if (TextUtils.isEmpty(packageName) && installedPackages.contains("com.tencent.mtt") ||
                TextUtils.equals(packageName, "com.tencent.mtt")) { // 判断是否存在 qq 浏览器
            className = "com.tencent.mtt.SplashActivity";
            intent.setClassName("com.tencent.mtt", "com.tencent.mtt.SplashActivity");
        } else if (TextUtils.isEmpty(packageName) && installedPackages.contains("com.UCMobile") ||
                TextUtils.equals(packageName, "com.UCMobile")) { // 判断是否存在 UC 浏览器
            className = "com.UCMobile.main.UCMobile";
            intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
        } else if (TextUtils.isEmpty(packageName) && installedPackages.contains("sogou.mobile.explorer") ||
                TextUtils.equals(packageName, "sogou.mobile.explorer")) { // 判断是否存在 搜狗 浏览器
            className = "sogou.mobile.explorer.NoDisplayActivity";
            intent.setClassName("sogou.mobile.explorer", "sogou.mobile.explorer.NoDisplayActivity");
        } else if (TextUtils.isEmpty(packageName) && installedPackages.contains("com.android.chrome") ||
                TextUtils.equals(packageName, "com.android.chrome")) { // 判断是否存在 chrome 浏览器
            className = "com.google.android.apps.chrome.Main";
            intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
        } else if (TextUtils.isEmpty(packageName) && installedPackages.contains("org.mozilla.firefox") ||
                TextUtils.equals(packageName, "org.mozilla.firefox")) { // 判断是否存在 火狐(FireFox) 浏览器
            className = "org.mozilla.firefox.App";
            intent.setClassName("org.mozilla.firefox", "org.mozilla.firefox.App");
        }
        String message = "使用指定浏览器：" + (TextUtils.isEmpty(className) ? "默认" : className);
        PrintUtils.debugLog.debug("AppUtil", message);

    }


    /**
     * A null group does nothing, and the callback is never called. Otherwise the index version
     * mark is written before the save starts. When IndexManager reports completion,
     * TechIndexLibHelper.reload runs before the result code and error text go to callback, which
     * may be null.
     */
    public static void reloadTechIndex(Activity context, Group group, final PrivacyStepCallback callback) {
        if (group != null) {
            IndexCacheUtils.markIndexVersion(context);
            IndexManager.getInstance().saveGroup(context, group, (code, errorString) -> {
                TechIndexLibHelper.reload();
                if (callback != null) {
                    callback.nextStep(code, errorString);
                }
            });
        }
    }

    /**
     * context is cast to Activity for the permission checks. Any other Context throws
     * ClassCastException, which the catch swallows, so nothing is written. The file is written
     * only with both storage permissions and only when it is absent or empty, so existing content
     * is never replaced here.
     */
    private static void writeFileIfMissing(Context context, String fileName, String content) {
        try {
            boolean write = PermissionUtils.hasPermission((Activity) context, "android.permission.WRITE_EXTERNAL_STORAGE");
            boolean read = PermissionUtils.hasPermission((Activity) context, "android.permission.READ_EXTERNAL_STORAGE");
            if (write && read) {
                File file = new File(fileName);
                if (!file.exists() || file.length() == 0) {
                    writeTextFile(fileName, content);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true only when ftpVersion is strictly newer than currentVersion, comparing
     * dot-separated integer parts. Examples: "1.2.3" vs "1.2.4" is true, "1.2.1" vs "1.3" is true,
     * and "1.2.1" vs "1.2" is false. Equal versions are false. A null input or any non-numeric
     * part throws inside the try and gives false.
     */
    public static boolean isVersionNewer(String currentVersion, String ftpVersion) {
        try {
            String[] local = currentVersion.split("\\."); // 当前版本
            String[] server = ftpVersion.split("\\."); // 服务器版本
            int localLen = local.length;
            int serverLen = server.length;
            int result;
            // When the local version has more parts, only the shared prefix is compared. An equal
            // prefix cannot make the server newer, so only a result of 1 counts.
            if (localLen > serverLen) {
                result = compareVersionParts(local, server, serverLen);
                return result == 1;
            }
            result = compareVersionParts(local, server, localLen);
            if (result == 0) {
                for (int i = localLen; i < serverLen; i++) {
                    if (Integer.parseInt(server[i]) > 0) {
                        return true;
                    }
                }
            } else if (result == 1) {
                return true;
            }
            return false;
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * Walks the first len parts in order and stops at the first difference: 1 if the server part
     * is larger, -1 if smaller. Returns 0 only when all len parts match. Returns -1 when len is 0,
     * for example when "." splits into no parts. A parse failure propagates to isVersionNewer's
     * catch.
     */
    private static int compareVersionParts(String[] local, String[] server, int len) {
        // 没有可比较的部分时返回 -1
        int result = -1;
        for (int i = 0; i < len; i++) {
            int localV = Integer.parseInt(local[i]); // 当前版本号
            int serverV = Integer.parseInt(server[i]); // 服务器版本号
            if (serverV > localV) {
                return 1;
            }
            if (serverV != localV) {
                return -1;
            }
            result = 0;
        }
        return result;
    }


    /**
     * 拨打客服电话
     *
     * @param activity    当前 Activity 对象
     */
    public static void callServicePhone(Activity activity) {
        // Request code 102 is passed through, so the permission result for this path arrives with
        // that code. The number is read from AppConfig on each call.
        String phoneNum = com.cyvivio.util.AppConfig.INSTANCE.getServicePhone();
        callPhone(activity, 102, phoneNum);
    }

    /**
     * 拨打指定号码
     * @param phoneNum 号码
     */
    public static void callPhone(Activity activity, int requestCode, String phoneNum) {
        // Without CALL_PHONE, this only requests the permission and returns. Nothing is dialed, so
        // dialing takes another call after the grant.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(activity, requestCode, Manifest.permission.CALL_PHONE);
        } else {
            // ACTION_DIAL opens the dialer with the number filled in, and the flag starts it in
            // its own task. The tel: check below ignores case: "TEL:123" is used as is, while
            // "123" becomes "tel:123".
            Intent data = new Intent(Intent.ACTION_DIAL);
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 号码已以 tel: 开头时直接使用
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.toLowerCase().startsWith("tel:"))
                data.setData(Uri.parse(phoneNum));// 跳转到 拨号界面，同时传递电话号码
            else
                data.setData(Uri.parse("tel:" + phoneNum));// 跳转到 拨号界面，同时传递电话号码
            activity.startActivity(data);
        }
    }

    /**
     * @param context         上下文
     */
    public static TextView createTipView(final Context context) {
        TextView tipView = new TextView(context);
        tipView.setText(R.string.for_no_more_updates);
        // Converts 10dp to pixels and rounds by adding 0.5 before truncating. At density 2.625
        // that is 26.25 + 0.5 = 26.75, giving 26 px above and below.
        int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()) + 0.5);
        tipView.setPadding(0, padding, 0, padding);
        tipView.setTextColor(Color.parseColor("#333333"));
        // setTextSize with no unit uses sp.
        tipView.setTextSize(14);
        tipView.setGravity(Gravity.CENTER);
        return tipView;
    }

    public static Uri getFileUri(Context context, File file) {
        // Only this suffix is passed on. How it becomes a full provider authority depends on
        // FileUtils.getUriForFile.
        String authority = ".fileProvider";
        return FileUtils.getUriForFile(context, file, authority);
    }

    /**
     * Delegates to the application class's static accessor.
     */
    public static DhInvestmentAdviserApplication getApp() {
        return DhInvestmentAdviserApplication.getApp();
    }

    /**
     * Looks up this app's own PackageInfo and returns applicationInfo.labelRes. The labelRes
     * argument comes back only if the lookup throws. static synchronized locks the AppUtils class,
     * so concurrent callers run this one at a time.
     */
    public static synchronized int getAppLabelRes(Context context, int labelRes) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.applicationInfo.labelRes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return labelRes;
    }

    /**
     * Returns the file text up to its last '-' only when the text ends with one of two fixed
     * suffixes. Other content, an empty or missing file, or a read failure gives "". Example:
     * "P-Q", where Q is one of the suffixes, yields "P". Text ending with a suffix but holding no
     * '-' makes substring throw, and the catch turns that into "".
     */
    private static String getChannelName(String filePath, String encodingType) {
        String content = "";
        try {
            StringBuilder stringBuilder = FileUtils.readFileText(filePath, encodingType);
            if (stringBuilder == null || TextUtils.isEmpty(stringBuilder.toString())) {
                return content;
            }
            content = stringBuilder.toString();
            if (content.endsWith("dz_fyt_adviser") || content.endsWith("dz_gdd_adviser")) {
                content = content.substring(0, content.lastIndexOf('-'));
                return content;
            }
            return "";
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 设置可刷新布局
     *
     * @param context 上下文
     */
    public static ViewGroup setupRefreshView(final Context context, RefreshAndLoadView refreshAndLoadView, final Handler handler,
                                             final ViewClickListener listener) {
        // A null view is replaced by a new one filling its parent, while a passed-in view keeps
        // its own layout params. Either way, loading state and colors are reset, and the same
        // instance is returned.
        if (refreshAndLoadView == null) {
            refreshAndLoadView = new RefreshAndLoadView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            refreshAndLoadView.setLayoutParams(layoutParams);
        }
        refreshAndLoadView.setIsEnableLoading(true);
        refreshAndLoadView.setLoading(false);
        refreshAndLoadView.setColorSchemeColors(ThemeUtils.resolveThemeColor(context, R.attr.colorThemePrimary));
        refreshAndLoadView.setBackgroundColor(ViewUtils.getColor(context, android.R.color.white));
        final RefreshAndLoadView refresh = refreshAndLoadView;
        // On each refresh, listener is told first. Then, if a handler was given, stopRefreshing is
        // scheduled 15000 ms (15 s) later, so the spinner is cleared even if the caller never
        // stops it. Every refresh posts another delayed stop, and none is removed.
        refresh.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onViewClick(refresh);
            }
            if (handler != null) {
                handler.postDelayed(refresh::stopRefreshing, 15000);
            }
        });
        return refresh;
    }

    /**
     * 获取其它文件存储目录
     */
    private static String getExternalStorageRoot(Context context) {
        // && binds tighter than ||, so "" is returned when storage is both unmounted and
        // removable, or whenever the app has no external cache dir.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()
                || context.getExternalCacheDir() == null) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    /**
     * The returned value contains signature, which is the package name with dots turned into
     * underscores ("com.example.app" gives "com_example_app"). Any candidate without it is
     * discarded. A preferences hit returns at once, after only restoring the missing external
     * file. Every other path saves its result to preferences in the finally block, even after an
     * exception.
     */
    public static String getDeviceUuid(Context context) {
        String text;
        String fileDir;
        String fileEx2 = "";
        String path = "";
        // The file name includes the AppConfig build suffix and host, so different configurations
        // read and write different files.
        String fileName = "_system_imp_data" + AppConfig.getBuildSuffix() + AppConfig.getTertiaryHost() + ".sys";
        String deviceUuid = SpUtil.getString(context, "sp_data", "device_uuid", "");
        String signature = context.getPackageName().replace(".", "_");
        if (!deviceUuid.contains(signature)) {
            deviceUuid = "";
        }
        if (TextUtils.isEmpty(deviceUuid)) {
            try {
                fileEx2 = getExternalStorageRoot(context);
                path = context.getCacheDir().getPath() + File.separator;
                text = readFileText(path + fileName, "utf-8");
                // The cache file is tried first. The external copy is used only when the cache
                // file is empty or missing, and it is then copied into the cache dir so the next
                // lookup finds it there.
                if (TextUtils.isEmpty(text)) {
                    text = readFileText(fileEx2 + fileName, "utf-8");
                    if (!TextUtils.isEmpty(text)) {
                        writeTextFile(path + fileName, text);
                    }
                }
                // When neither file has text, the legacy files are parsed by getChannelName, cache
                // dir first. A recovered value gets "-" + signature appended and is saved to both
                // new locations.
                if (TextUtils.isEmpty(text)) {
                    fileDir = getChannelName(path + "_system_imp_data.sys", "utf-8");
                    if (TextUtils.isEmpty(fileDir)) {
                        fileDir = getChannelName(fileEx2 + "_system_imp_data.sys", "utf-8");
                    }
                    if (!TextUtils.isEmpty(fileDir)) {
                        deviceUuid = fileDir + "-" + signature;
                        writeTextFile(fileEx2 + fileName, deviceUuid);
                        writeTextFile(path + fileName, deviceUuid);
                    }
                } else {
                    // Text from either file is taken as is and checked for signature just below.
                    deviceUuid = text;
                }
                if (!deviceUuid.contains(signature)) {
                    deviceUuid = "";
                }
            } catch (Exception e) {
                Log.e("AppUtil", "从文件中读取uuid失败。", e);
            } finally {
                // 读取失败时生成新的 uuid 并保存
                if (TextUtils.isEmpty(deviceUuid)) {
                    deviceUuid = UUID.randomUUID().toString() + "-" + signature;
                    writeTextFile(path + fileName, deviceUuid);
                    writeTextFile(fileEx2 + fileName, deviceUuid);
                }
                // This runs on every outcome of the try, including an exception, so preferences
                // always end up holding the value returned below.
                SpUtil.putString(context, "sp_data", "device_uuid", deviceUuid);
            }
        } else {
            // On a preferences hit, only the external copy is restored, and only when it is
            // missing or empty and storage permissions are granted. The cache-dir file is not
            // touched here.
            writeFileIfMissing(context, getExternalStorageRoot(context) + fileName, deviceUuid);
        }
        return deviceUuid;
    }

    /**
     * 获取手机上已经安装的应用的包名
     */
    public static List<String> listInstalledPackages() {
        Process process = null;
        BufferedReader br = null;
        try {
            // Each output line starts with the 8-character prefix "package:", which is cut off:
            // "package:com.example.app" becomes "com.example.app". The reader is closed and the
            // process destroyed in finally on every path.
            process = Runtime.getRuntime().exec("pm list package --user 0");
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            List<String> packages = new ArrayList<>();
            while ((line = br.readLine()) != null) {
                packages.add(line.substring(8)); // "package:"长度是8
            }
            return packages;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Reached only after an IOException, so callers such as openUrlInBrowser get an empty list
        // rather than null.
        return new ArrayList<>(0);
    }

    /**
     * 判断应用是否在前台运行
     *
     * @param context 上下文
     * @return true ：应用在前台运行
     */
    public static boolean isAppInForeground(final Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = context.getPackageName();
            if (activityManager != null) {
                // A null process list throws inside the try and is logged, giving false. Only a
                // process named exactly as the package counts, so processes with a ":" suffix in
                // their name never match.
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (packageName.equals(appProcess.processName)
                            && ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == appProcess.importance) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AppUtil", "判断应用是否在前台运行时异常，原因是：" + e.getMessage());
        }
        return false;
    }

    public static boolean isFlagEnabled(Context context) {
        // Returns the login state from UserSessionStore and reads no separate flag.
        return UserSessionStore.isLoggedIn(context);
    }

    /**
     * RecyclerView  是否滚动 到 底部
     */
    public static boolean isAtBottom(RecyclerView recyclerView) {
        // Example: range 2000, extent 800 and offset 1200 give 2000 >= 2000, so true. Content
        // shorter than the view has offset 0 and extent equal to range, so it also counts as at
        // the bottom. A null view gives false.
        if (recyclerView != null)
            return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
        return false;
    }

    /**
     * 打开当前 应用的 详情设置页面
     *
     * @param context 上下文
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this. The data URI
        // "package:<this package>" selects this app's details screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * Never returns null: a null builder or any exception gives "". getDeviceUuid treats that
     * empty result as a missing value.
     */
    public static String readFileText(String filePath, String encodingType) {
        String content = "";
        try {
            StringBuilder stringBuilder = FileUtils.readFileText(filePath, encodingType);
            content = (stringBuilder != null ? stringBuilder.toString() : "");
        } catch (Exception ignored) {
        }
        return content;
    }

    /**
     * 注册 本地广播
     *
     * @param context      上下文
     * @param broadcast    广播
     * @param actionString 注册的action
     */
    public static void registerReceiver(final Context context, final BroadcastReceiver broadcast, String... actionString) {
        // Every action in the varargs goes into one filter, so the receiver gets any of them. With
        // no actions, the filter is empty.
        BroadcastManager localBroadcast = BroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actionString) {
            intentFilter.addAction(action);
        }
        localBroadcast.registerReceiver(broadcast, intentFilter);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        BroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcastAction(Context context, String action) {
        // Sends a bare Intent that carries only the action and no extras.
        Intent intent = new Intent(action);
        BroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
