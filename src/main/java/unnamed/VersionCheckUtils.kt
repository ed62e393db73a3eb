package unnamed

import android.content.Context
import com.cyvivio.app.base.AppConfig
import com.cyvivio.app.main.user.bean.CheckVersionBean

/**
 * Reads the version list of the app's market (customer/getCheckVersion).
 */
object VersionCheckUtils {
    /**
     * The entry of [list] whose version is newer than the running one (the newest of them), or
     * null when the app is up to date.
     */
    @JvmStatic
    fun checkUpgrade(context: Context?, list: List<CheckVersionBean>?): CheckVersionBean? {
        val current = AppConfig.getVersionName()
        return list.orEmpty()
            .filter { !it.versionChecking.isNullOrEmpty() && AppUtils.isVersionNewer(current, it.versionChecking) }
            .reduceOrNull { best, bean -> if (AppUtils.isVersionNewer(best.versionChecking, bean.versionChecking)) bean else best }
    }
}
