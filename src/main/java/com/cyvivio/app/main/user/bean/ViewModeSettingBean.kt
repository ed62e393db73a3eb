/*
 * Mutable view-mode setting in which every field is nullable, with id defaulting to -1.
 */
package com.cyvivio.app.main.user.bean

data class ViewModeSettingBean(
        var id:Int? = -1,
        //配置模式标识码
        var modeCode:String? = null,
        var name:String? = null,
        var selected:Boolean? = false,
        //是否隐藏默认的指标
        var isHideDefIndex:Boolean? = false
)
