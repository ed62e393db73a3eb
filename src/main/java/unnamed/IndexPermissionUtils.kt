package unnamed

import android.content.Context

/**
 * Whether the account may use an index (indicator): an index that names no right (permitUser) is
 * free; otherwise the account needs that function right (FunctionAuthUtils, status 1). Gives 1 when
 * permitted, 0 when not.
 */
object IndexPermissionUtils {
    @JvmStatic
    fun getPermission(context: Context?, indexName: String?): Int {
        if (indexName.isNullOrEmpty()) return 0
        val index = IndexCacheUtils.findIndex(indexName) ?: return 1
        val right = index.permitUser
        if (right.isNullOrEmpty()) return 1
        if (context == null) return 0
        return if (FunctionAuthUtils.getFunctionStatus(context, right) == 1) 1 else 0
    }
}
