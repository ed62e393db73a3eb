/*
 * Mutable holder linking a stock code and name to a news id and two market values.
 */
package com.cyvivio.app.main.info.bean

data class NewsStock (
    var code:String? = "",
    var name:String? = "",
    var newsId:Long? = 0,
    var smallMarket:Int? = 0,
    var bigMarket:Int? = 0,
)
