package unnamed

import android.content.Context

/**
 * Index (indicator) rights as the charts ask for them. Every question goes to
 * IndexPermissionUtils, so an index that needs a right the account lacks stays locked.
 */
object SkillPrefs {
    /** 1 when the account may use [indexName], 0 otherwise. */
    @JvmStatic
    fun getIndexPermission(context: Context?, indexName: String?): Int =
        IndexPermissionUtils.getPermission(context, indexName)

    @JvmStatic
    fun getFlag(context: Context?, indexName: String?): Int = getIndexPermission(context, indexName)

    @JvmStatic
    fun getSkillStatus(context: Context?, indexName: String?): Int = getIndexPermission(context, indexName)

    @JvmStatic
    fun isPermitted(context: Context?, indexName: String?): Boolean = getIndexPermission(context, indexName) == 1

    /**
     * Checks [names] and tells [callback] whether any of them is locked (true: the chart shows its
     * cover over the locked indexes).
     */
    @JvmStatic
    fun checkPermissions(context: Context?, names: Collection<String>?, callback: (Boolean) -> Any?) {
        val locked = names.orEmpty().any { !isPermitted(context, it) }
        callback(locked)
    }

    /** The default sub-chart indexes the account may use. */
    @JvmStatic
    fun getSkillNames(context: Context?): List<String> =
        DefaultSkills.DEFAULT_SUB_SKILLS.filter { isPermitted(context, it) }

    /** The first default sub-chart index the account may use ("VOL" when none is). */
    @JvmStatic
    fun getDefaultSubSkill(context: Context?): String = getSkillNames(context).firstOrNull() ?: "VOL"
}
