/*
 * Builds the security search request sent as mf 106, sf 1. getBody maps the constructor's values
 * into the JSON body and includes markets and blocks only when they are given.
 */
package dz.app.quote.model;

import dz.app.quote.DZJSONParamsWrapper;
import dz.app.quote.DZRequest;

/**
 * 证券搜索：关键字在市场/板块中的匹配，count 条起自 begin；derivative、option 为 1 时只搜窝轮牛熊证、期权。
 */
public class DZSearchReq extends DZRequest {
    public final int count;
    public final int begin;
    public final String content;
    public final int[] markets;
    public final int[] blocks;
    public final int derivative;
    public final int option;

    public DZSearchReq(String url, String reqId, int count, int begin, String content, int[] markets, int[] blocks, int derivative, int option) {
        super(url, reqId);
        this.count = count;
        this.begin = begin;
        this.content = content;
        // The arrays are kept by reference, so changing them after construction changes every body
        // that getBody builds later.
        this.markets = markets;
        this.blocks = blocks;
        this.derivative = derivative;
        this.option = option;
    }

    @Override
    public int getMf() {
        return 106;
    }

    @Override
    public int getSf() {
        return 1;
    }

    @Override
    public DZJSONParamsWrapper getBody() {
        DZJSONParamsWrapper wrapper = new DZJSONParamsWrapper();
        wrapper.put("content", content);
        wrapper.put("begin", begin);
        wrapper.put("count", count);
        // A null markets or blocks array leaves that key out, which is not the same as sending an
        // empty array.
        if (markets != null) {
            wrapper.put("markets", markets);
        }
        if (blocks != null) {
            wrapper.put("blocks", blocks);
        }
        // derivative and option are always sent, even when they are 0.
        wrapper.put("derivative", derivative);
        wrapper.put("option", option);
        return wrapper;
    }
}
