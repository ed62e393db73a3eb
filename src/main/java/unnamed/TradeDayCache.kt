/*
 * Saves and loads lists of trade-day strings as JSON in the "sp_trade_day" preferences, keyed by
 * the day string.
 */
package unnamed

import com.google.gson.reflect.TypeToken

object TradeDayCache {
    fun saveTradeDays(day: String, list: List<String>) {
        try {
            val json = JsonUtils.toJson(list)
            SpUtil.putString(
                ViewUtils2.getApp(), "sp_trade_day",
                day, json
            )
        } catch (e: Exception) {
            // A serialization or storage error is printed and nothing is saved.
            e.printStackTrace()
        }
    }

    fun loadTradeDays(day: String): List<String> {
        var list: MutableList<String> = ArrayList()
        try {
            val json = SpUtil.getString(
                ViewUtils2.getApp(),
                "sp_trade_day",
                day, ""
            )
            // An empty string means nothing was stored, so the empty list is returned; parse
            // errors also return the empty list.
            if (json != "") {
                list = JsonUtils.jsonToBeanList(
                    json,
                    TradeDayListType().type
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * The TypeToken subclass keeps the List<String> type for deserialization.
     */
    private class TradeDayListType : TypeToken<List<String>>()
}
