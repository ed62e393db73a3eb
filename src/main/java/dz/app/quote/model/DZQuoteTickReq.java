/*
 * Describes a tick data request and serialises it into a JSON body. Every request carries the
 * market id, code, tick type and field list. At most one selector is added on top: a time range, a
 * first count, a last count, or paged loop params nested under a caller-chosen key. The
 * constructors only decide which of the four selector fields is non-null, and getBody reads them
 * in that fixed order.
 */
package dz.app.quote.model;

import android.text.TextUtils;

import dz.app.quote.DZJSONParamsWrapper;
import dz.app.quote.DZRequest;

import java.util.List;

import net.valvarex.quote.sdk.SimpleStock;

import unnamed.NumberFormats;

public class DZQuoteTickReq extends DZRequest {

    public final List<String> fields;
    public final int marketId;
    public final String code;
    public final int tickType;
    public final DZTickTimeRankParams timeRankParams;
    public final DZTickTimeCountParams firstCountParams;
    public final DZTickTimeCountParams lastCountParams;
    public final DZTickLoopTimeRankParams loopTimeRankParams;

    public DZQuoteTickReq(String type,
                          String requestId,
                          List<String> fields,
                          int marketId,
                          String code,
                          int tickType,
                          DZTickTimeRankParams timeRankParams) {
        this(type,requestId,fields,marketId,code,tickType,timeRankParams,null,null,null);
    }

    /**
     * isFirst routes the same count params into one of two slots: true fills first_count and false
     * fills last_count, with the other slot left null.
     */
    public DZQuoteTickReq(String type,
                          String requestId,
                          List<String> fields,
                          int marketId,
                          String code,
                          int tickType,
                          DZTickTimeCountParams timeCountParams,
                          boolean isFirst) {
        this(type,requestId,fields,marketId,code,tickType,null,
                isFirst ? timeCountParams : null,
                isFirst ? null : timeCountParams,
                null);
    }

    /**
     * The market id and code are taken from the stock, so stock must not be null.
     */
    public DZQuoteTickReq(String type,
                          String requestId,
                          List<String> fields,
                          SimpleStock stock,
                          int tickType,
                          DZTickLoopTimeRankParams loopTimeRankParams) {
        this(type,requestId,fields,stock.getMarketId(),stock.getCode(),tickType,null,null,null,loopTimeRankParams);
    }


    /**
     * Any combination of selectors can be passed here; if several are non-null, getBody sends only
     * the first one in its order.
     */
    public DZQuoteTickReq(String type,
                          String requestId,
                          List<String> fields,
                          int marketId,
                          String code,
                          int tickType,
                          DZTickTimeRankParams timeRankParams,
                          DZTickTimeCountParams firstCountParams,
                          DZTickTimeCountParams lastCountParams,
                          DZTickLoopTimeRankParams loopTimeRankParams) {
        super(type, requestId);
        this.fields = fields;
        this.marketId = marketId;
        this.code = code;
        this.tickType = tickType;
        this.timeRankParams = timeRankParams;
        this.firstCountParams = firstCountParams;
        this.lastCountParams = lastCountParams;
        this.loopTimeRankParams = loopTimeRankParams;
    }



    /**
     * Selectors are checked as time_range, then first_count, then last_count, then the loop
     * params. For example, a request holding both time-range and first-count params sends only
     * time_range. With all four null, only the four common keys are sent.
     */
    @Override
    public DZJSONParamsWrapper getBody() {
        DZJSONParamsWrapper jsonParamsWrapper = new DZJSONParamsWrapper();
        jsonParamsWrapper.put("market_id", marketId);
        jsonParamsWrapper.put("code", code);
        jsonParamsWrapper.put("tick_type", tickType);
        jsonParamsWrapper.put("fields", createFields(fields));
        if(this.timeRankParams != null){
            jsonParamsWrapper.put("time_range", this.timeRankParams.getArrayBody());
        }
        else if(this.firstCountParams != null){
            jsonParamsWrapper.put("first_count", this.firstCountParams.getArrayBody());
        }
        else if(this.lastCountParams != null){
            jsonParamsWrapper.put("last_count", this.lastCountParams.getArrayBody());
        }
        else if(this.loopTimeRankParams!=null){
            // An empty or null tradeDay is sent as 0; otherwise the string is parsed to a long by
            // NumberFormats.
            if(!TextUtils.isEmpty(this.loopTimeRankParams.tradeDay)){
                jsonParamsWrapper.put("trade_day", NumberFormats.parseLong(this.loopTimeRankParams.tradeDay));
            }else {
                jsonParamsWrapper.put("trade_day", 0);
            }

            // Without a key, the paging values are dropped and only trade_day is added. With key
            // "range", an empty time, index 20 and count 50, the body gains "range": {index: 20,
            // count: 50}; time is added only when it is non-empty.
            if(!TextUtils.isEmpty(this.loopTimeRankParams.key)){
                DZJSONParamsWrapper wrapper = new DZJSONParamsWrapper();
                if(!TextUtils.isEmpty(loopTimeRankParams.time)){
                    wrapper.put("time",this.loopTimeRankParams.time);
                }
                wrapper.put("index", loopTimeRankParams.index);
                wrapper.put("count", loopTimeRankParams.count);
                jsonParamsWrapper.put(this.loopTimeRankParams.key, wrapper.get());
            }
        }
        return jsonParamsWrapper;
    }

    @Override
    public int getSf() {
        return 24;
    }

    /**
     * Adds nothing to the kline time-range params; the tick request reuses their getArrayBody
     * output under time_range.
     */
    public static class DZTickTimeRankParams extends DZQuoteKlineReq.DZKlineTimeRankParams{
        public DZTickTimeRankParams(String beginTime, String endTime) {
            super(beginTime, endTime);
        }
    }

    /**
     * Reuses the kline count params in the same way, sending them as first_count or last_count.
     */
    public static class DZTickTimeCountParams extends DZQuoteKlineReq.DZKlineTimeCountParams{

        public DZTickTimeCountParams(String time, int count) {
            super(time, count);
        }
    }

    /**
     * Holds a trade day plus a paging window (index, count and optional time) that getBody nests
     * under key.
     */
    public static class DZTickLoopTimeRankParams{
        public final String tradeDay; // 交易日，为空时按 0 发送
        public final String key;      // 参数对象在请求体中的键
        public final String time;     // 时间，可为空
        public final int index;       // 偏移量
        public final int count;       // 条数

        public DZTickLoopTimeRankParams(String key, String tradeDay, String time, int index, int count) {
            this.tradeDay = tradeDay;
            this.key = key;
            this.time = time;
            this.index = index;
            this.count = count;
        }

    }

    /**
     * Field names that can be placed in the fields list passed to the constructors.
     */
    public static class DZField{
        /**
         * 时间
         */
        public static final String time = "time";
        /**
         * 交易标识
         */
        public static final String flag = "flag";
        /**
         * 成交价格
         */
        public static final String price = "price";
        /**
         * 成交量
         */
        public static final String volume = "volume";
        /**
         * 成交额
         */
        public static final String amount = "amount";
        /**
         * 持仓量
         */
        public static final String hold = "hold";
        /**
         * 序号
         */
        public static final String index = "index";
        /**
         * 交易日
         */
        public static final String trade_day = "trade_day";
        /**
         * 交易时段
         */
        public static final String trade_type = "trade_type";
        /**
         * Holds all nine names above, in declaration order, for callers that want every field.
         */
        public static final String[] DEF_ALL_FIELDS = new String[]{time, flag, price, volume, amount, hold, index, trade_day, trade_type};
    }

}
