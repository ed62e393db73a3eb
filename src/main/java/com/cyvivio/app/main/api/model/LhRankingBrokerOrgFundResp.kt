/*
 * Parses a reply whose "Datas" array is a table: row 0 holds the column names and every later row
 * holds values. parseBody stores Market and Code, then parseJSONArray maps each row to a
 * JSONObject keyed by those names. Only rows whose Days is 1 become LHBFundsEntity items, each
 * tagged with that market and code. There is no base class here, so callers read dataList,
 * marketId and code straight from this object after parseBody.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.common.database.entity.LHBFundsEntity
import org.json.JSONArray
import org.json.JSONObject
import unnamed.PrintUtils

class LhRankingBrokerOrgFundResp {


    var marketId: Int = 0
    val dataList = mutableListOf<LHBFundsEntity>()
    var code: String = ""

    private fun parseJSONArray(market: Int, code: String, jsonArray: JSONArray): List<LHBFundsEntity> {
        val fields = jsonArray.optJSONArray(0)
        // Removing the header in place makes index 0 the first data row, and it changes the array
        // held by the body.
        jsonArray.remove(0)
        val length = jsonArray.length()
        val dataList = mutableListOf<LHBFundsEntity>()
        for (i in 0 until length) {
            val item = jsonArray.optJSONArray(i)
            val json = parseJSONArray(fields, item)
            val days = json.optInt("Days", 0)
            if (days == 1) {
                //保存1天数据
                dataList.add(LHBFundsEntity().apply {
                    this.marketId = market
                    this.code = code
                    read(json)
                })
            }
        }

        return dataList
    }


    private fun parseJSONArray(fields: JSONArray, item: JSONArray): JSONObject {
        val length = fields.length()
        val json = JSONObject()

        for (i in 0 until length) {
            val key = fields.optString(i)
            // Pairs values with names by position; get throws if a row is shorter than the header.
            json.put(key, item[i])
        }

        return json
    }

    fun parseBody(body: JSONObject?) {
        body?.let {
            dataList.clear()
            marketId = it.optInt("Market")
            code = it.optString("Code") ?: ""
            val array = it.optJSONArray("Datas") ?: return@let
            // An array of length 1 holds only the header, so there are no rows to parse.
            if (array.length() <= 1) {
                return@let
            }

            parseJSONArray(marketId, code, array).let { list ->
                dataList.addAll(list)
                PrintUtils.printList("席位资金和机构资金", dataList)
            }
        }
    }

}
