/*
 * Describes the trend request for one security. The base class takes url and reqId, and getBody
 * turns the fields into the JSON parameters sent with sf 23.
 */
package dz.app.quote.model;

import java.util.List;

import dz.app.quote.DZJSONParamsWrapper;
import dz.app.quote.DZRequest;

/**
 * 分时请求：一只证券最近 dayCount 个交易日（或 tradeDay 那一日）的分时。
 */
public class DZQuoteTrendReq extends DZRequest {
    public final List<String> fields;
    public final int marketId;
    public final String code;
    public final String tradeDay;
    public final int dayCount;

    public DZQuoteTrendReq(String url, String reqId, List<String> fields, int marketId, String code, String tradeDay, int dayCount) {
        super(url, reqId);
        this.fields = fields;
        this.marketId = marketId;
        this.code = code;
        this.tradeDay = tradeDay;
        this.dayCount = dayCount;
    }

    @Override
    public int getSf() {
        // Sub-function number of the trend request; getMf is not overridden here, so the base
        // class supplies it.
        return 23;
    }

    @Override
    public DZJSONParamsWrapper getBody() {
        DZJSONParamsWrapper wrapper = new DZJSONParamsWrapper();
        wrapper.put("market_id", marketId);
        wrapper.put("code", code);
        wrapper.put("fields", createFields(fields));
        // A null or empty tradeDay leaves the trade_day key out instead of sending an empty
        // string; day_count is sent in both cases.
        if (tradeDay != null && !tradeDay.isEmpty()) {
            wrapper.put("trade_day", tradeDay);
        }
        wrapper.put("day_count", dayCount);
        return wrapper;
    }
}
