/*
 * Integer ReqType codes sent by PluginRequest subclasses and read back as reqType on responses,
 * for example REQ_TYPE_TODAY_CAPITAL_FLOW used by PluginTodayCapitalFlowReq.
 */
package net.valvarex.quote.sdk.extra

object PluginRequestType {
    const val REQ_TYPE_BLOCK_SORT = 1203 //板块排序
    const val REQ_TYPE_CAPITAL_TICK_STATS = 1224 //大单资金快照
    const val REQ_TYPE_RAISE_FALL_INFO = 1260 //涨跌停分布信息
    const val REQ_TYPE_QUERY_BLOCK_BY_STOCK = 1253 //根据某个股票查询出它所属的板块
    const val REQ_TYPE_QUERY_HOT_STOCK = 1278 // 查询单个个股热门题材列表
    const val REQ_TYPE_BULLISH_STOCK_SUBJECT= 1276 // 单个个股最看好的题材
    const val REQ_TYPE_TODAY_CAPITAL_FLOW = 1282 // 今日资金流向

    /**
     * 资金走势图
     */
    const val REQ_TYPE_CAPITAL_TREND = 1419

    const val REQ_TYPE_QUERY_TREND_INDEX_BY_STOCK = 1402
}
