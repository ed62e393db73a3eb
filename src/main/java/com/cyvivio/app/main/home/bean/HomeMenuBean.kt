/*
 * Holds one home menu entry: title, icon attribute and click action.
 */
package com.cyvivio.app.main.home.bean

import android.view.View

data class HomeMenuBean(
    var titleResId: Int,
    var iconAttrResId: Int,
    var onClickListener: View.OnClickListener,
)
