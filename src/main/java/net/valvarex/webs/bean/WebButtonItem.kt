/*
 * Describes a web page button: icon or text styling, position, index and what a click runs, either
 * a native action or a callback event name.
 */
package net.valvarex.webs.bean

import android.text.TextUtils

data class WebButtonItem(val icon: String? = null,
                         val iconUrl: String? = null,
                         val iconSize: Int? = null,
                         val text: String? = null,  //没有文字就表示icon按钮
                         val textColor: String? = null,
                         val textFontSize: Int? = null,
                         val position: String? = "",
                         val index: Int? = null,    //按钮下标
                         val onClickNativeAction:String?=null,
                         val onClickCallbackEvent: String? = null,  //点击按钮之后的响应
                         var pageType: PageType? = null, ) {
    /**
     * A missing index counts as 0.
     */
    fun getButtonIndex() = index ?: 0
    /**
     * Null or empty text makes this an icon button.
     */
    fun isIconButton(): Boolean = TextUtils.isEmpty(text)
}
