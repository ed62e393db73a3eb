/*
 * Wraps a WisdomSelectTypeBean with checked and enabled flags, enabled by default.
 */
package com.cyvivio.app.main.user.bean

data class WisdomSelectTypeStateBean(
    var data: WisdomSelectTypeBean? = null,
    var isChecked:Boolean = false,
    var isEnable:Boolean = true
)
