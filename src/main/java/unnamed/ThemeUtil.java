/*
 * Reads and writes display preferences (theme number, font size, language setting, cached login
 * config and a few first-run flags) through SpUtil. It applies them by setting activity styles and
 * by updating the Resources locale. When nothing was saved, the theme and language getters fall
 * back to 3 and 7, and the derived checks (dark mode, color, mode name, language index) reread the
 * stored number on each call. Applying a language reads the saved setting once, then updates both
 * the given context and the application context. selectString and isSystemNightMode return fixed
 * values, which fixes the results of the methods built on them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.cyvivio.app.main.user.bean.AppConfigBean;

import java.util.Locale;

public class ThemeUtil {



    /**
     * These keys live in the "theme_data" store, while the first-run and index flags further down
     * use a separate "sp_data" store.
     */
    private static final String KEY_THEME_CONFIG = "theme_config";
    private static final String KEY_CODE_LOGIN = "code_login";
    private static final String KEY_LANGUAGE_CONFIG = "language_config";
    private static final String FONT_SIZE = "font_size";
    private static final String SP_NAME = "theme_data";

    /**
     * Always picks the non-DefaultUI style for the type.
     */
    public static void applyTheme(Context activity, int type) {
        applyThemeVariant(activity, type, false);
    }

    /**
     * An unsaved theme setting reads as 3, which the dark checks treat as light.
     */
    public static int getThemeConfig(Context context) {
        return SpUtil.getInt(context, SP_NAME, KEY_THEME_CONFIG, 3);
    }

    public static void saveThemeConfig(Context context, int config) {
        SpUtil.putInt(context, SP_NAME, KEY_THEME_CONFIG, config);
    }

    public static void saveLoginConfig(Context context, AppConfigBean config) {
        // The whole config is stored as one JSON string under a single key, replacing any previous
        // value.
        SpUtil.putString(context, SP_NAME, KEY_CODE_LOGIN, JsonUtil.toJson(config));
    }

    public static AppConfigBean getCachedAppConfig(Context context) {
        String themeData = SpUtil.getString(context, SP_NAME, KEY_CODE_LOGIN);
        // A missing, empty or "{}" entry yields null instead of an empty parsed object.
        if (TextUtils.isEmpty(themeData) || "{}".equals(themeData)) {
            return null;
        }
        return JsonUtil.fromJson(themeData, AppConfigBean.class);
    }

    /**
     * Defaults to 2, the medium size in ThemeResourceIds.
     */
    public static int getFontSize(Context context) {
        return SpUtil.getInt(context, SP_NAME, FONT_SIZE, 2);
    }

    public static void saveFontSize(Context context, int size) {
        SpUtil.putInt(context, SP_NAME, FONT_SIZE, size);
    }

    public static void saveLanguageConfig(Context context, int config) {
        SpUtil.putInt(context, SP_NAME, KEY_LANGUAGE_CONFIG, config);
    }

    public static int getLanguageConfig(Context context) {
        // 7 means follow the system, and it is returned both when nothing is saved and when the
        // read throws.
        try {
            return SpUtil.getInt(context, SP_NAME, KEY_LANGUAGE_CONFIG, 7);
        } catch (Exception e) {
            return 7;
        }
    }

    public static void applyDefaultTheme(Context activity) {
        activity.setTheme(R.style.AppTheme_Default);
    }

    /**
     * Only 1 and 2 give the dark style; the default 3 and any other number fall through to light.
     */
    public static void applyThemeByConfig(Context activity) {
        int config = getThemeConfig(activity);
        if (2 == config || 1 == config) {
            activity.setTheme(R.style.AppTheme_Dark);
        } else {
            activity.setTheme(R.style.AppTheme_Light);
        }
    }


    /**
     * Types 1 to 4 each pick a style, and defaultUI selects its DefaultUI variant; for example,
     * type 3 with defaultUI false gives AppTheme_Type3. Any other type leaves both the current
     * theme and the ConfigHolder value untouched.
     */
    public static void applyThemeVariant(Context activity, int type, boolean defaultUI) {
        int res = 0;
        boolean shouldUpdate = true;

        switch (type) {
            case 1:
                res = defaultUI ? R.style.AppTheme_Type1_DefaultUI : R.style.AppTheme_Type1;
                break;
            case 2:
                res = defaultUI ? R.style.AppTheme_Type2_DefaultUI : R.style.AppTheme_Type2;
                break;
            case 3:
                res = defaultUI ? R.style.AppTheme_Type3_DefaultUI : R.style.AppTheme_Type3;
                break;
            case 4:
                res = defaultUI ? R.style.AppTheme_Type4_DefaultUI : R.style.AppTheme_Type4;
                break;
            default:
                shouldUpdate = false;
                break;
        }

        if (shouldUpdate) {
            activity.setTheme(res);
            ConfigHolder.INSTANCE.setThemeResId(res);
        }

    }


    /**
     * Defaults to true when the flag was never saved.
     */
    public static boolean isThemeInitialized(Context context) {
        return SpUtil.getBoolean(context, "sp_data", "isInitTheme", true);
    }

    /**
     * True for stored themes 1 and 2; isNightTheme and isDarkThemeSaved give the same answer.
     */
    public static boolean isDarkTheme(Context context) {
        int theme = getThemeConfig(context);
        return 1 == theme || 2 == theme;
    }

    public static boolean isNightTheme(Context context) {
        int theme = getThemeConfig(context);
        return theme == 2 || theme == 1;
    }

    // Maps arrayIndex to its counterpart for the given spinnerIndex
    public static int mapLanguageIndex(int spinnerIndex, int arrayIndex) {
        // Each spinner index owns a pair of targets: 0 owns 3 and 4, 1 owns 1 and 2, and 2 owns 5
        // and 6. The first value of each other pair maps to the owner's first target and the
        // second value to its second target; for example, spinner 2 with 4 gives 6, and spinner 0
        // with 5 gives 3. Values already in the owner's pair, 0, 7, anything else and any other
        // spinner index pass through unchanged.
        switch (spinnerIndex) {
            case 0:
                switch (arrayIndex) {
                    case 1:
                    case 5:
                        return 3;
                    case 2:
                    case 6:
                        return 4;
                    default:
                        return arrayIndex;
                }
            case 1:
                switch (arrayIndex) {
                    case 3:
                    case 5:
                        return 1;
                    case 4:
                    case 6:
                        return 2;
                    default:
                        return arrayIndex;
                }
            case 2:
                switch (arrayIndex) {
                    case 1:
                    case 3:
                        return 5;
                    case 2:
                    case 4:
                        return 6;
                    default:
                        return arrayIndex;
                }
            default:
                return arrayIndex;
        }
    }

    public static void fitLanguageConfig2(Context context) {
        // isSystemNightMode always returns false, so the test reduces to whether the locale is
        // Traditional Chinese, and only then is the saved language reapplied.
        boolean nightMode = isSystemNightMode(context);
        boolean isChina = isSimplifiedChineseLocale(context);
        if ((nightMode && isChina) || (!nightMode && isTraditionalChineseLocale(context))) {
            // 重设语言
            LogUtil.INSTANCE.d("ThemeUtil", "fitLanguageConfig() >>系统语言与App设定不一致，重新设置语言！");
            applyLanguageConfig(context);
        }
    }


    public static int getStoredThemeIndex(Context context) {
        // selectString returns its day argument, so this parses "0".
        String cachedThemeIndexString = selectString(context, "1", "0");
        return NumberUtil.parseInt(cachedThemeIndexString);
    }

    public static String selectString(Context context, String night, String day) {
        // Ignores context and night and always returns day.
        return day;
    }

    public static boolean isSystemNightMode(Context context) {
        // Fixed to false, so callers always take their day branch.
        return false;
    }

    public static boolean isSimplifiedChineseLocale(Context context) {
        // 是否中国区域（即根据本地化判断）
        boolean isChina;
        Locale curLocale = context.getResources().getConfiguration().locale;
        try {
            // The lowercased toString matches a plain zh_CN locale by "zh_cn" and a script locale
            // such as zh_CN_#Hans by "hans"; the catch path falls back to identity checks against
            // the two constants.
            String countryLanguage = curLocale.toString().toLowerCase();
            isChina = countryLanguage.startsWith("zh_cn") || countryLanguage.contains("hans")
                    || curLocale == Locale.SIMPLIFIED_CHINESE
                    || curLocale == Locale.CHINA;
        } catch (Exception e) {
            e.printStackTrace();
            isChina = curLocale == Locale.SIMPLIFIED_CHINESE
                    || curLocale == Locale.CHINA;
        }

        return isChina;
    }

    public static boolean isTraditionalChineseLocale(Context context) {
        // 是否繁体中文（即根据本地化判断）
        Locale curLocale = context.getResources().getConfiguration().locale;
        try {
            String countryLanguage = curLocale.toString().toLowerCase();
            // Uses the same approach: "zh_tw" or a "hant" script such as zh_HK_#Hant matches, and
            // identity with TRADITIONAL_CHINESE is the fallback.
            return countryLanguage.startsWith("zh_tw") || countryLanguage.contains("hant")
                    || curLocale == Locale.TRADITIONAL_CHINESE;
        } catch (Exception e) {
            e.printStackTrace();
            return curLocale == Locale.TRADITIONAL_CHINESE;
        }
    }

    public static String getLanguageName(Context context, int config) {
        // 5 and 6 have their own names, while 7 and any unknown number show the follow-system
        // name.
        switch (config) {
            case 5:
                return context.getResources().getString(R.string.language_simplified);
            case 6:
                return context.getResources().getString(R.string.language_traditional);
            case 7:
            default:
                return context.getResources().getString(R.string.language_follow_system);
        }
    }

    public static String getChineseLanguageTag(Context context) {
        // The selectString result is discarded, and the method always returns "zh-Hans".
        selectString(context, "zh-Hant", "zh-Hans");
        return "zh-Hans";
    }

    public static void applyLanguageConfig(Context context) {
        // Both locale updates below use this one saved value, read once.
        final int type = getLanguageConfig(context);
        // 修改Activity语言设置
        updateLocale(context, type);
        // 修改Application语言设置
        updateLocale(context.getApplicationContext(), type);
    }

    public static void updateLocale(Context context, int type) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Logs the locale before it is changed.
        LogUtil.INSTANCE.i("ThemeUtil", "context=" + context + ", type=" + getLanguageName(context, type)
                + ", locale=" + config.locale.toString());
        // 5 and 6 force Simplified or Traditional Chinese, and 7 takes the JVM default locale. Any
        // other type keeps the current locale but still pushes the configuration back through
        // updateConfiguration.
        if (type == 5) {
            config.setLocale(Locale.SIMPLIFIED_CHINESE);
        } else if (type == 6) {
            config.setLocale(Locale.TRADITIONAL_CHINESE);
        } else if (type == 7) {
            config.setLocale(Locale.getDefault());
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void saveThemeInitialized(Context context, boolean isInitialized) {
        // Writes the flag that isThemeInitialized reads.
        SpUtil.putBoolean(context, "sp_data", "isInitTheme", isInitialized);
    }

    public static String getThemeColor(Context context) {
        // Stored themes 2, 4 and 6 give "green"; all others, including the default 3, give "red".
        int theme = getThemeConfig(context);
        switch (theme) {
            case 2:
            case 4:
            case 6:
                return "green";
            default:
                return "red";
        }
    }

    public static String getThemeMode(Context context) {
        // Starts at "light"; 1 and 2 give "dark" and 5 and 6 give "red", so the default 3 stays
        // "light".
        String mode = "light";
        int theme = getThemeConfig(context);
        switch (theme) {
            case 1:
            case 2:
                mode = "dark";
                break;
            case 5:
            case 6:
                mode = "red";
                break;
        }
        return mode;
    }

    /**
     * The language of quote names: 1 traditional Chinese (setting 6, or the system locale under
     * setting 7), otherwise 0.
     */
    public static int getLanguage(Context context) {
        int config = getLanguageConfig(context);
        // For example, setting 7 with a zh_TW locale gives 1, and setting 5 gives 0 whatever the
        // locale.
        return config == 6 || (config == 7 && isTraditionalChineseLocale(context)) ? 1 : 0;
    }

    public static boolean isDarkThemeSaved(Context context) {
        return isDarkTheme(context);
    }

    public static void fitLanguageConfig(Context context) {
        fitLanguageConfig2(context);
    }

    /**
     * Whether the first-run settings dialog is still to be shown (true until it was shown).
     */
    public static boolean shouldShowInitConfig(Context context) {
        return SpUtil.getBoolean(context, "sp_data", "show_init_config", true);
    }

    public static void setShowInitConfig(Context context, boolean show) {
        // Writes the key that shouldShowInitConfig reads, so passing false makes that check return
        // false from then on.
        SpUtil.putBoolean(context, "sp_data", "show_init_config", show);
    }

    /**
     * Whether the technical indexes are loaded with their user settings (true unless turned off).
     */
    public static boolean isIndexEnabled(Context context) {
        return SpUtil.getBoolean(context, "sp_data", "index_enabled", true);
    }
}
