package net.valvarex.webs.bean

/**
 * type is the matched key, and some differ from the constant names: "cs", "url", "read".
 */
enum class WebIconType(val type: String) {
    REFRESH("refresh"),  //刷新
    SETTING("setting"),  //设置
    CLEAN("clean"),  //清理
    CLOSE("close"),//关闭
    DATE("date"),//日期
    FONT("font"), //大小
    BACK("back"), //返回上一页
    CUSTOMER_SERVICE("cs"), //客服
    DOWNLOAD("download"),   //下载
    FROM_URL("url"),    //url
    READ_ALL("read"),   //全部已读
    ;
}
