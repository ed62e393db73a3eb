/*
 * Parses a trend reply into one DZQuoteTrend. The header prices and time are read from the body,
 * then each entry of days becomes a DZQuoteTrendDayItem whose data rows are parsed against the one
 * shared fields array.
 */
package dz.app.quote.model;

import org.json.JSONArray;
import org.json.JSONObject;

import dz.app.quote.DZTResponse;
import dz.app.quote.DZUtils;
import dz.app.quote.bean.DZQuoteTrend;

/**
 * 分时回包：body {market_id, code, prev_close, prev_settle, prev_refer_price, time, fields,
 * days:[{day, prev_close, data}]}。
 */
public class DZQuoteTrendResp extends DZTResponse<DZQuoteTrend> {
    @Override
    public void parseBody(JSONObject body) {
        DZQuoteTrend trend = new DZQuoteTrend();
        trend.market_id = body.optInt("market_id");
        trend.code = body.optString("code");
        // optDouble returns NaN, not 0, for a missing price, so an absent price shows up as NaN.
        trend.prev_close = body.optDouble("prev_close");
        trend.prev_settle = body.optDouble("prev_settle");
        trend.prev_refer_price = body.optDouble("prev_refer_price");
        trend.time = body.optString("time");
        JSONArray fields = body.optJSONArray("fields");
        JSONArray days = body.optJSONArray("days");
        // A missing days array gives a trend with no day items, and null entries are skipped
        // without leaving gaps.
        for (int i = 0; days != null && i < days.length(); i++) {
            JSONObject d = days.optJSONObject(i);
            if (d == null) {
                continue;
            }
            DZQuoteTrend.DZQuoteTrendDayItem day = new DZQuoteTrend.DZQuoteTrendDayItem();
            day.day = d.optString("day");
            day.prev_close = d.optDouble("prev_close");
            // Every day uses the top-level fields, so all days' rows follow the same column order.
            day.dataList = DZUtils.parseRows(fields, d.optJSONArray("data"), DZQuoteTrend.DZQuoteTrendItem::new);
            trend.dataList.add(day);
        }
        dataList.clear();
        dataList.add(trend);
    }
}
