/*
 * Builds the single DZQuoteTick of a tick reply in the same way as the kline reply, adding
 * tick_type; absent numbers read as 0 and an absent code reads as an empty string.
 */
package dz.app.quote.model;

import org.json.JSONObject;

import dz.app.quote.DZTResponse;
import dz.app.quote.DZUtils;
import dz.app.quote.bean.DZQuoteTick;

/**
 * 分笔回包：body {market_id, code, tick_type, fields, data}。
 */
public class DZQuoteTickResp extends DZTResponse<DZQuoteTick> {
    @Override
    public void parseBody(JSONObject body) {
        DZQuoteTick tick = new DZQuoteTick();
        tick.market_id = body.optInt("market_id");
        tick.code = body.optString("code");
        tick.tick_type = body.optInt("tick_type");
        tick.dataList = DZUtils.parseRows(body.optJSONArray("fields"), body.optJSONArray("data"), DZQuoteTick.DZQuoteTickItem::new);
        // Replaces any earlier result so the list holds one tick set.
        dataList.clear();
        dataList.add(tick);
    }
}
