/*
 * Defines notification switches whose on/off state is kept in ChartSettings under each switch's
 * key and scoped to the current user account, so accounts on one device keep separate values.
 */
package unnamed

import android.content.Context

enum class NotifySwitch(val key: String) {
    /**
     * 龙虎榜通知
     */
    LHB("key_lhb"),
    ;

    fun getDisplayName(context: Context) = when (this) {
        LHB -> context.getString(R.string.str_notify_switch_lhb)
    }

    /**
     * Falls back to defaultValue(), which is true for LHB, when nothing is stored.
     */
    fun isEnable(context: Context, default: Boolean = defaultValue()) =
        ChartSettings.getBoolean(
            context,
            UserSessionStore.getUserAccount(context),
            key,
            default
        )

    fun setEnabled(context: Context, value: Boolean) {
        ChartSettings.putBoolean(
            context,
            UserSessionStore.getUserAccount(context),
            key,
            value
        )
    }

    fun defaultValue(): Boolean {
        return when (this) {
            LHB -> true
        }
    }
}
