/*
 * Builds a K-line request body for one security. The constructor keeps the field list, the stock
 * parameters, a time-and-count pair and isFirst. getBody puts market, code, period, weight and
 * section when stock parameters are given and always puts fields. It then adds the time-count pair
 * under first_count or last_count, as isFirst selects. The nested classes turn their values into
 * the two-element arrays that go into the body.
 */
package dz.app.quote.model;

import java.util.List;

import org.json.JSONArray;

import dz.app.quote.DZJSONParamsWrapper;
import dz.app.quote.DZRequest;

/**
 * K 线请求：一只证券、周期与复权，按时间范围（time_range）或某时间前/后的条数
 * （first_count / last_count）取 K 线。
 */
public class DZQuoteKlineReq extends DZRequest {
    public final List<String> fields;
    public final DZKlineParams stockParams;
    public final DZKlineTimeCountParams timeCountParams;
    /**
     * isFirst matters only when timeCountParams is set; it picks the key and leaves the array
     * unchanged.
     */
    public final boolean isFirst;

    public DZQuoteKlineReq(String url, String reqId, List<String> fields, DZKlineParams stockParams,
                           DZKlineTimeCountParams timeCountParams, boolean isFirst) {
        // The field list and parameter objects are stored as references, not copies.
        super(url, reqId);
        this.fields = fields;
        this.stockParams = stockParams;
        this.timeCountParams = timeCountParams;
        this.isFirst = isFirst;
    }

    @Override
    public int getSf() {
        return 22;
    }

    @Override
    public DZJSONParamsWrapper getBody() {
        DZJSONParamsWrapper wrapper = new DZJSONParamsWrapper();
        // Without stock parameters the body has no market or code keys at all, only fields and any
        // count pair.
        if (stockParams != null) {
            wrapper.put("market_id", stockParams.marketId);
            wrapper.put("code", stockParams.code);
            wrapper.put("period", stockParams.period);
            wrapper.put("weight", stockParams.weight);
            wrapper.put("section", stockParams.section);
        }
        // fields goes through the inherited createFields in every case, including when the list is
        // null.
        wrapper.put("fields", createFields(fields));
        if (timeCountParams != null) {
            // Example: new DZKlineTimeCountParams(null, 100) with isFirst false adds last_count:
            // ["", 100].
            wrapper.put(isFirst ? "first_count" : "last_count", timeCountParams.getArrayBody());
        }
        return wrapper;
    }

    /** 证券、周期、复权方式与时段 */
    public static class DZKlineParams {
        public final int marketId;
        public final String code;
        public final String period;
        public final String weight;
        public final String section;

        /**
         * Values are stored as given, with no null checks, and getBody passes them to the wrapper
         * unchanged.
         */
        public DZKlineParams(int marketId, String code, String period, String weight, String section) {
            this.marketId = marketId;
            this.code = code;
            this.period = period;
            this.weight = weight;
            this.section = section;
        }
    }

    /** 时间范围 [begin, end] */
    public static class DZKlineTimeRankParams {
        public final String beginTime;
        public final String endTime;

        public DZKlineTimeRankParams(String beginTime, String endTime) {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }

        public JSONArray getArrayBody() {
            // A null begin or end becomes empty text, so the array always has two entries; (null,
            // x) gives ["", x].
            JSONArray array = new JSONArray();
            array.put(beginTime == null ? "" : beginTime);
            array.put(endTime == null ? "" : endTime);
            return array;
        }
    }

    /** 某时间起的条数 [time, count] */
    public static class DZKlineTimeCountParams {
        public final String time;
        public final int count;

        public DZKlineTimeCountParams(String time, int count) {
            this.time = time;
            this.count = count;
        }

        public JSONArray getArrayBody() {
            // A null time becomes empty text and count is put as a number, so (t, 50) gives [t,
            // 50].
            JSONArray array = new JSONArray();
            array.put(time == null ? "" : time);
            array.put(count);
            return array;
        }
    }
}
