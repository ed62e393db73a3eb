/*
 * Supplies indicator Group definitions parsed from XML, choosing between a packaged asset and a
 * copy in the app's files directory. loadGroup opens a stream through openIndexStream, parses it,
 * and returns an empty Group on any exception. The copy is used only when it exists and its stored
 * version equals the packaged version string. One shared instance comes from the synchronized
 * getInstance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyvivio.app.main.stats.StatisticsPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.valvarex.quote.chart.entity.Group;

public class IndexManager extends IndicatorCache {
    private String getIndexFileName(Context context) {
        // When the flag is on, the copy is per account, for example sys_index_abc.xml for account
        // abc; otherwise every user shares sys_index_guest.xml.
        return AppUtils.isFlagEnabled(context) ? "sys_index_" + UserSessionStore.getUserAccount(context) + ".xml" : "sys_index_guest.xml";
    }

    private IndexManager() {
    }

    private InputStream openDefaultIndex(Context context) {
        InputStream stream = null;

        // On failure the error is logged and reported and null is returned, which callers must
        // handle.
        try {
            stream = context.getAssets().open("sys_index.xml");
        } catch (IOException e) {
            AppLogger.errorLog.error("读取系统默认指标文件失败。", e);
            StatisticsPresenter.statisticsMessage(context, "openDefaultIndex sys_index.xml 读取系统默认指标文件失败。errorMsg:" + e.getMessage());
        }

        return stream;
    }

    private InputStream openIndexStream(Context context, IndexCacheType type) throws IOException {
        String fileName;
        InputStream stream;
        boolean useCache;
        // Enum names are compared as text. The trend type uses the trend asset and version 1.1,
        // and every other type uses the main asset and version 3.3.
        if (TextUtils.equals(type.name(), IndexCacheType.DEFAULT_TREND.name())) {
            fileName = this.getTrendIndexName();
            stream = this.openTrendDefaultIndex(context);
            double cachedVersion = NumberUtils.parseDouble(IndexCacheUtils.getTrendIndexVersion(context));
            double packagedVersion = NumberUtils.parseDouble("1.1");
            useCache = cachedVersion == packagedVersion;
            AppLogger.debugLog.d("IndexManager", "[分时指标:" + fileName + "]打包版本：" + packagedVersion + ", 缓存版本：" + cachedVersion);
        } else {
            fileName = this.getIndexFileName(context);
            stream = this.openDefaultIndex(context);
            double cachedVersion = NumberUtils.parseDouble(IndexCacheUtils.getIndexVersion(context));
            double packagedVersion = NumberUtils.parseDouble("3.3");
            // Exact equality: a stored version that parses to 3.3 selects the copy, while 3.2 or
            // any other value keeps the packaged asset.
            useCache = cachedVersion == packagedVersion;
            AppLogger.debugLog.d("IndexManager", "[" + fileName + "]打包版本：" + packagedVersion + ", 缓存版本：" + cachedVersion);
        }

        File cacheFile = FileUtils.getFileInFilesDir(context, fileName);
        if (cacheFile.exists() && useCache) {
            AppLogger.debugLog.d("IndexManager", "使用缓存的指标文件！>>" + cacheFile.getAbsolutePath());
            // The packaged stream is already open, so it is closed before the file stream replaces
            // it.
            if (stream != null) {
                stream.close();
            }
            stream = new FileInputStream(cacheFile);
        } else {
            AppLogger.debugLog.d("IndexManager", "使用默认指标文件");
        }

        return stream;
    }

    private InputStream openTrendDefaultIndex(Context context) {
        InputStream stream = null;

        try {
            String fileName = this.getTrendIndexName();
            stream = context.getAssets().open(fileName);
        } catch (IOException e) {
            AppLogger.errorLog.error("读取系统默认指标文件失败。", e);
            StatisticsPresenter.statisticsMessage(context, "openDefaultIndex sys_index_trend.xml 读取系统默认指标文件失败。errorMsg:" + e.getMessage());
        }

        return stream;
    }

    public Group getGroup(Context context, boolean flag) {
        return this.loadGroup(context, flag, IndexCacheType.Companion.defaultType());
    }

    /**
     * Exceptions from opening the copy or from parsing are reported with their message and turned
     * into an empty Group rather than rethrown.
     */
    public Group loadGroup(Context context, boolean flag, IndexCacheType type) {
        try {
            InputStream stream = this.openIndexStream(context, type);
            return this.parseGroup(stream, flag);
        } catch (Exception e) {
            StatisticsPresenter.statisticsMessage(context, "IndexManager，getGroup 读取指标文件。errorMsg:" + e.getMessage());
            e.printStackTrace();
            return new Group();
        }
    }

    /**
     * Ignores any copy and any version check, and always parses the packaged main asset with
     * parseGroupOrNull.
     */
    public Group parseDefaultGroup(Activity activity, boolean flag) {
        InputStream stream = this.openDefaultIndex(activity);
        return this.parseGroupOrNull(stream, flag);
    }

    public void saveGroup(Context context, Group group, ProgressCallback callback) {
        // Saves under the same name that getIndexFileName gives the reader, so the next load finds
        // the file when the versions match.
        this.saveGroup(context, group, this.getIndexFileName(context), callback);
    }

    private String getTrendIndexName() {
        return "sys_index_trend.xml";
    }

    private static IndexManager instance;

    public static synchronized IndexManager getInstance() {
        if (instance == null) {
            instance = new IndexManager();
        }

        return instance;
    }
}
