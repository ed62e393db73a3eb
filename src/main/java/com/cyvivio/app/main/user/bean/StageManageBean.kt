/*
 * Pairs a stage id, defaulting to -1, with an optional title.
 */
package com.cyvivio.app.main.user.bean

/**
 * 阶段化管理
 */
data class StageManageBean(
    var id: Int? = -1,
    var title: String? = null
) {
    companion object {
        const val KEY_STAGE_MANAGE = "stage_manage"
    }
}
