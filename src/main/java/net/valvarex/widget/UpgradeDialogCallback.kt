package net.valvarex.widget

import android.content.Context

/**
 * 升级的弹窗回调
 */
class UpgradeDialogCallback(context: Context) {
}
