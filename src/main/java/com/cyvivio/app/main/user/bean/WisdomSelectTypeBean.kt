/*
 * Id and name pair; KEY_STAGE_MANAGE holds a fixed key string.
 */
package com.cyvivio.app.main.user.bean

data class WisdomSelectTypeBean(
    var id:Int? = null,
    var name:String? = null
){
    companion object {
        const val KEY_STAGE_MANAGE = "wisdom_select_type"
    }
}
