package unnamed

import android.os.Handler
import android.os.Looper
import com.cyvivio.app.base.AppConfig
import com.cyvivio.app.main.userset.bean.VersionBean
import com.cyvivio.common.remote.UserAuthApi
import com.cyvivio.common.remote.UserAuthRemote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The older version check of the launcher: asks the server for the newest product version
 * (`customer/query_lastProductVer`) and tells the host whether an upgrade is forced or offered.
 * A failed request ends the check with an empty path, so the start goes on.
 */
class UpgradeTask(private val host: LaunchHost?) {

    /** 自动检查（启动时） */
    var autoCheck: Boolean = false

    /** 检查类型 */
    var checkType: Int = 0

    private val mainHandler = Handler(Looper.getMainLooper())

    fun launch() {
        checkVersion()
    }

    fun checkVersion() {
        CoroutineScope(Dispatchers.IO).launch {
            val bean: VersionBean? = try {
                val result = UserAuthRemote(UserAuthApi.api).getLastProductVersion()
                if (result.isSuccess) result.data else null
            } catch (e: Exception) {
                AppLogger.error("UpgradeTask", "版本检查失败：$e", e)
                null
            }
            mainHandler.post { deliver(bean) }
        }
    }

    private fun deliver(bean: VersionBean?) {
        val target = host ?: return
        if (bean == null) {
            target.onCheckFinished("", false)
            return
        }
        val current = AppConfig.getVersionName()
        val forced = isNewer(current, bean.forceUpgradeVerNumber)
        val offered = forced || isNewer(current, bean.versionNumber)
        target.onVersionChecked(bean, forced, offered)
    }

    companion object {
        /**
         * Whether [candidate] is a higher dotted version than [current] ("1.2.10" > "1.2.9");
         * missing parts count as 0, and an empty candidate is never newer.
         */
        @JvmStatic
        fun isNewer(current: String?, candidate: String?): Boolean {
            if (candidate.isNullOrBlank()) {
                return false
            }
            val a = (current ?: "").split('.')
            val b = candidate.split('.')
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
                val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
                if (x != y) {
                    return y > x
                }
            }
            return false
        }
    }
}
