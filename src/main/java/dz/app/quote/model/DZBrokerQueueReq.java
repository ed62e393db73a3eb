/*
 * Builds a broker queue request for a list of securities; getBody turns each entry into a
 * {market_id, code} object inside a symbols array.
 */
package dz.app.quote.model;

import java.util.List;

import dz.app.quote.DZJSONParamsWrapper;
import dz.app.quote.DZRequest;

import org.json.JSONArray;

/**
 * 经纪队列请求：各证券买卖两边的经纪席位。
 */
public class DZBrokerQueueReq extends DZRequest {
    /**
     * The list is stored without a copy, so changes made to it later show in the next getBody
     * call.
     */
    public final List<DZStockParams> stocks;

    public DZBrokerQueueReq(String url, String reqId, List<DZStockParams> stocks) {
        super(url, reqId);
        this.stocks = stocks;
    }

    @Override
    public int getSf() {
        return 25;
    }

    @Override
    public DZJSONParamsWrapper getBody() {
        JSONArray symbols = new JSONArray();
        // A null list still sends an empty symbols array instead of leaving the key out.
        if (stocks != null) {
            for (DZStockParams s : stocks) {
                // Each element must be non-null, since its fields are read directly.
                symbols.put(new DZJSONParamsWrapper().put("market_id", s.market_id).put("code", s.code).get());
            }
        }
        return new DZJSONParamsWrapper().put("symbols", symbols);
    }
}
