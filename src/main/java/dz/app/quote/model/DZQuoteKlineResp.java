/*
 * Builds the single DZQuoteKline of a kline reply: market and code come from the body, and
 * DZUtils.parseRows pairs each data row with fields to make its items.
 */
package dz.app.quote.model;

import org.json.JSONObject;

import dz.app.quote.DZTResponse;
import dz.app.quote.DZUtils;
import dz.app.quote.bean.DZQuoteKline;

/**
 * K 线回包：body {market_id, code, fields, data}，data 为各根 K 线的值（顺序同 fields）。
 */
public class DZQuoteKlineResp extends DZTResponse<DZQuoteKline> {
    @Override
    public void parseBody(JSONObject body) {
        DZQuoteKline kline = new DZQuoteKline();
        kline.market_id = body.optInt("market_id");
        kline.code = body.optString("code");
        kline.dataList = DZUtils.parseRows(body.optJSONArray("fields"), body.optJSONArray("data"), DZQuoteKline.DZQuoteKlineItem::new);
        // Clearing first keeps the response to one kline per parse.
        dataList.clear();
        dataList.add(kline);
    }
}
