package com.cyvivio.app.main.user.bean

/**
 * 仓位管理状态
 */
data class StageManageStateBean(
    var data: StageManageBean? = null,
    var isChecked: Boolean = false,
    var isEnable: Boolean = true
)
