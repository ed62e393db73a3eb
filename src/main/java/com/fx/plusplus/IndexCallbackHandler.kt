/*
 * Defines the contract through which an indicator computation asks the app for callback data. The
 * companion holds two families of integer IDs: FIELD_ values that name what a handler returns, and
 * CALL_ values that name what is requested. There are three handleIndexCallback overloads. One
 * fills a list of FXTimeValue keyed by funId, with an optional kline provider. One fills a single
 * FXValue keyed by funId. The last fills an FXValue keyed by function name from a kline list. Each
 * returns a Boolean.
 */
package com.fx.plusplus

import org.json.JSONObject

/**
 * 指标计算的回调处理，向指标计算传递回调的返回值
 * **/
interface IndexCallbackHandler {
    /**
     * FIELD_ IDs repeat across groups: FIELD_HIGH and FIELD_DAY_STYPE are both 2, FIELD_CLOSE and
     * FIELD_SELL_AMOUNT are both 1, and FIELD_OPEN and FIELD_JG_BUY_AMOUNT are both 3. A field ID
     * is therefore meaningful only together with the request it answers.
     */
    companion object {

        //回调函数型指标，需要返回的参数值ID
        const val FIELD_BIG_IN = 13   //主力净流入
        const val FIELD_BIG_OUT = 14   //主力净流出
        const val FIELD_MID_IN = 15   //中单净流入
        const val FIELD_MID_OUT = 16    //中单净流出
        const val FIELD_SMALL_IN = 17   //小单净流入
        const val FIELD_SMALL_OUT = 18   //小单净流出
        const val FIELD_SYUPER_IN = 11  //超大单流入
        const val FIELD_SYUPER_OUT = 12  //超大单流出

        const val FIELD_OPEN = 3    //开盘价
        const val FIELD_HIGH = 2   //最高价
        const val FIELD_LOW = 4   //最低价
        const val FIELD_CLOSE = 1   //收盘价
        const val FIELD_VOL = 6   //成交量
        const val FIELD_DAY_STYPE = 2  //是否是日K

        const val FIELD_BUY_AOUMT = 0   //买入成交总量
        const val FIELD_SELL_AMOUNT = 1   //卖出成交总量
        const val FIELD_JG_BUY_AMOUNT = 3  //机构买单成交总量
        const val FIELD_JG_BUY_NUMBER = 5  //机构买单总笔数
        const val FIELD_JG_SELL_AMOUNT = 4  //机构卖单成交总量
        const val FIELD_JG_SELL_NUMBER = 6  //机构卖单总笔数


        //回调函数型指标，需要请求的内容值ID
        const val CALL_FunSymFinance = 2    //成交数据
        const val CALL_FunSysStreamInOut = 5       //获取资金流向 (散户集合流入流出)
        const val CALL_FunSysMakeMoneyEffect = 6    //获取赚钱效应  (赚钱效应)
        const val CALL_FunSym = 10       //拿指数行情
        const val CALL_FunInBlock = 9           //板块




        const val CALL_FunCoreTuyere = 14       //核心资金净流入
        const val CALL_FunFinnace = 12       //板块财务
        const val CALL_FunDynaInfo = 25      //异动提示
        const val CALL_FunFinanceEx = 26      //板块净流入
        const val CALL_AppValue = 27      //APP扩展,
        const val CALL_GetLhbdata = 24   //获取龙虎榜数据


        const val CALL_FinancialStatement = 29    //财务报表

        const val CALL_FunFundHolding = 17  //    individual fund holdings
        const val CALL_FunFundChange = 18  //   individual stock net flow

        const val CALL_FunYzBuyAmount =19
        const val CALL_FunYzSellAmount =20
        const val CALL_FunLinking_board =16

    }

    /**
     * T appears in no parameter of this overload or the next one, so callers must give it
     * explicitly.
     */
    fun <T> handleIndexCallback(indexName: String?, out: MutableList<FXTimeValue>, funId: Int, jsonParams: JSONObject, klineDataProvider: KlineDataProvider?): Boolean
    fun <T>handleIndexCallback(indexName: String?, out: FXValue, funId: Int, jsonParams: JSONObject): Boolean
    /**
     * Here T is the element type of klineList.
     */
    fun <T>handleIndexCallback(indexName: String?, funcName: String, jsonParams: JSONObject, out: FXValue, klineList: List<T>): Boolean
}
