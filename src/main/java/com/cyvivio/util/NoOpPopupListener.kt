/*
 * Popup callback that ignores the window it is given.
 */
package com.cyvivio.util

import android.widget.PopupWindow

/**
 * 空操作的弹窗回调，回调时不执行任何逻辑。
 */
object NoOpPopupListener : (PopupWindow) -> Unit {
    override fun invoke(popupWindow: PopupWindow) {

    }
}
