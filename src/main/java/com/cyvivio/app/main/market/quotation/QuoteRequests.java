/*
 * Static builders that turn stocks, markets and request parameters into JSON request envelopes for
 * the quote server; nothing is sent here. Two envelope styles exist: lower-case keys reqtype,
 * reqid, session and data (buildEnvelope for array payloads, buildEnvelopeWithSession for object
 * payloads), and Pascal-case ReqType, ReqID and Data with no session (buildPascalEnvelope and its
 * array variant). Each public builder fills a JsonParams payload or a JSONArray of per-item
 * objects, then hands it to one of these wrappers with its request type number. Some builders
 * return the envelope already converted to a String. JSONException from the org.json calls is
 * caught and printed, so callers get a partial or empty object rather than an exception.
 */
package com.cyvivio.app.main.market.quotation;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonParams;

public class QuoteRequests {

    /**
     * Shared body for the 152 and 158 time-series requests: market, code and the time fields go
     * under lower-case keys, and businessType is used both as reqtype and as reqid, so 152 gives
     * reqtype 152 and reqid 152 with an empty session.
     */
    private static JSONObject buildStockTimeRequestCore(SimpleStock stock, int businessType, int timeType, int timeValue0, int timeValue1, String day) {
        JsonParams builder = new JsonParams();
        builder.putInt("market", stock.marketId);
        builder.putString("code", stock.code);
        builder.putInt("timetype", timeType);
        builder.putInt("timevalue0", timeValue0);
        builder.putInt("timevalue1", timeValue1);
        builder.putString("day", day);
        return buildEnvelopeWithSession(businessType, businessType, "", builder.getJson());
    }

    /**
     * Same payload as buildStockDayRequest; only the business type differs, and that value also
     * becomes the reqid.
     */
    public static JSONObject buildStockTimeRequest(SimpleStock stock, int timeType, int timeValue0, int timeValue1, String day) {
        //reqtype=152
        return buildStockTimeRequestCore(stock, 152, timeType, timeValue0, timeValue1, day);
    }


    /**
     * Pascal-case payload and envelope with type 1260; timeValue fills both the payload Type and
     * the ReqID, and marketTime keeps its full long width under Time.
     */
    public static JSONObject buildTradeDetailRequest(int timeValue, long marketTime, SimpleStock stock) {
        JsonParams builder = new JsonParams();
        builder.putInt("Market", stock.marketId);
        builder.putString("Code", stock.code);
        builder.putInt("Type", timeValue);
        builder.putLong("Time", marketTime);
        return buildPascalEnvelope(1260, timeValue, builder.getJson());
    }

    /**
     * reqtype=1207
     * @param types 排行榜类别
     * @param flag 时间，同时作为请求标识
     * @param sortType 排序类型
     * @param descFlag   排序方向
     * @param start      起始位置
     * @param count      返回条数
     * @return
     */
    public static String buildRankingRequest(Long[] types, long flag, int sortType, int descFlag, int start, int count) {
        JSONArray typeArray = new JSONArray();
        for (Long type : types) {
            typeArray.put(type);
        }
        JsonParams builder = new JsonParams();
        // types must hold at least one entry because types[0] is read without a length check; for
        // types {5, 7}, Type is 5 and TypeArray is [5, 7].
        builder.putObject("Type", types[0]);
        builder.putObject("TypeArray", typeArray);
        builder.putLong("Time", flag);
        builder.putInt("Intraday", 0);
        builder.putInt("Desc", descFlag);
        builder.putInt("SortType", sortType);
        builder.putInt("StartPos", start);
        builder.putInt("Count", count);
        // ReqID gets flag narrowed to int, keeping only its low 32 bits, while the payload Time
        // keeps the full long; Intraday is always 0 and the envelope is returned as a String.
        return buildPascalEnvelope(1207, (int) flag, builder.getJson()).toString();
    }

    /**
     * 板块信息，当前请求板块对应的股票
     * reqtype = 69
     * @return
     */
    public static JSONObject buildBlockRequest(int[] blocks) {
        // Each block id becomes a {block: id} object; a null array gives an empty data array, and
        // reqid is fixed at 1.
        JSONArray jsonArray = new JSONArray();
        if (blocks != null) {
            for (int block : blocks) {
                JsonParams builder = new JsonParams();
                builder.putInt("block", block);
                jsonArray.put(builder.getJson());
            }
        }
        return buildEnvelope(69, 1, "", jsonArray);
    }

    /**
     * Type 201, with symbols rendered by toSymbolArray, which skips null entries and adds pushType
     * and language to each one.
     */
    public static JSONObject buildSymbolMarkRequest(List<SymbolMark> symbolMarks, int requestId) {
        return buildEnvelope(201, requestId, "", toSymbolArray(symbolMarks));
    }

    /**
     * Type 64 with reqid 1 and a single market/code object as data.
     */
    public static JSONObject buildSymbolInfoRequest(int marketId, String code) {
        JsonParams builder = new JsonParams();
        builder.putInt("market", marketId);
        builder.putString("code", code);
        return buildEnvelopeWithSession(64, 1, "", builder.getJson());
    }

    /**
     * Same payload as buildStockTimeRequest, sent under business type 158, which is also the
     * reqid.
     */
    public static JSONObject buildStockDayRequest(SimpleStock stock, int timeType, int timeValue0, int timeValue1, String day) {
        //reqtype=158
        return buildStockTimeRequestCore(stock, 158, timeType, timeValue0, timeValue1, day);
    }

    /**
     * Type 1 carries the connection id; reqid is also 1.
     */
    public static JSONObject buildConnectionRequest(int connectionId) {
        JsonParams builder = new JsonParams();
        builder.putInt("connectionid", connectionId);
        return buildEnvelopeWithSession(1, 1, "", builder.getJson());
    }

    /**
     * The SimpleStock list is iterated as SymbolMark, and only market and code go into sym_list;
     * type 1427 doubles as the ReqID.
     */
    public static JSONObject buildSymbolListRequest(List<SimpleStock> symbolMarks) {
        //reqtype=1427
        JsonParams builder = new JsonParams();
        JSONArray jsonArray = new JSONArray();
        // A JSONException from any put skips the envelope, and the method then returns an empty
        // JSONObject.
        try {
            for (SymbolMark symbolMark : symbolMarks) {
                JSONObject symbol = new JSONObject();
                symbol.put("market", symbolMark.marketId);
                symbol.put("code", symbolMark.code);
                jsonArray.put(symbol);
            }
            builder.putObject("sym_list", jsonArray);
            return buildPascalEnvelope(1427, 1427, builder.getJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    /**
     * Type 65 with reqid 1, one {market: id} per id; a null array gives an empty data array.
     */
    public static JSONObject buildMarketListRequest(int[] marketIds) {
        JSONArray jsonArray = new JSONArray();
        if (marketIds != null) {
            for (int marketId : marketIds) {
                JsonParams builder = new JsonParams();
                builder.putInt("market", marketId);
                jsonArray.put(builder.getJson());
            }
        }
        return buildEnvelope(65, 1, "", jsonArray);
    }


    /**
     * Pascal payload with Type fixed at 0; the market id is reused as ReqID, and the envelope is
     * returned as a String.
     */
    public static String buildQuoteParamRequest(int market, String code, long param1, long param2) {
        JsonParams builder = new JsonParams();
        builder.putInt("Market", market);
        builder.putString("Code", code);
        builder.putLong("Param1", param1);
        builder.putLong("Param2", param2);
        builder.putInt("Type", 0);
        return buildPascalEnvelope(1279, market, builder.getJson()).toString();
    }

    /**
     * A null or empty list gives an empty array, and null elements are skipped; each remaining
     * mark contributes market, code, its pushType and its getLanguage() value.
     */
    private static JSONArray toSymbolArray(List<SymbolMark> symbolMarks) {
        JSONArray jsonArray = new JSONArray();
        if (symbolMarks != null && symbolMarks.size() > 0) {
            for (SymbolMark symbolMark : symbolMarks) {
                if (symbolMark == null) {
                    continue;
                }
                JsonParams builder = new JsonParams();
                builder.putInt("market", symbolMark.marketId);
                builder.putString("code", symbolMark.code);
                builder.putInt("type", symbolMark.pushType);
                builder.putInt("language", symbolMark.getLanguage());
                jsonArray.put(builder.getJson());
            }
        }
        return jsonArray;
    }

    /**
     * @param stock      股票
     * @param count      K线个数
     * @param weight     复权类型
     * @param klineType  K线类型
     * @param timeType   时间类型
     * @param timevalue0 time0
     * @param timevalue1 time1
     * @return
     * reqtype=150
     */
    public static JSONObject buildKlineRequest(SimpleStock stock, int count,
                                               int weight, int klineType, int timeType, String timevalue0, String timevalue1) {
        // Type 150 with reqid 1; pushflag is fixed at 0, and time0 and time1 are sent as strings,
        // unlike the int time values of the 151, 152 and 158 requests.
        JsonParams builder = new JsonParams();
        builder.putInt("market", stock.marketId);
        builder.putString("code", stock.code);
        builder.putInt("pushflag", 0);
        builder.putInt("klinetype", klineType);
        builder.putInt("weight", weight);
        builder.putInt("timetype", timeType);
        builder.putString("time0", timevalue0);
        builder.putString("time1", timevalue1);
        builder.putInt("count", count);
        return buildEnvelopeWithSession(150, 1, "", builder.getJson());
    }

    /**
     * 请求市场中的品种
     * reqtype=50
     *
     * @return
     */
    public static JSONObject buildMarketRequest(int... marketIds) {
        // Varargs: calling with no ids sends an empty array, and an explicitly null array gives
        // the same empty data.
        JSONArray jsonArray = new JSONArray();
        if (marketIds != null) {
            for (int marketId : marketIds) {
                JsonParams builder = new JsonParams();
                builder.putInt("market", marketId);
                jsonArray.put(builder.getJson());
            }
        }
        return buildEnvelope(50, 1, "", jsonArray);
    }


    /**
     * @param supportParseChinese 为 true 时 reqtype=202，否则 reqtype=200
     */
    public static JSONObject buildPushSymbolRequest(List<SymbolMark> symbolMarks, int requestId, boolean supportParseChinese) {
        int reqtype = supportParseChinese ? 202 : 200;
        // Payload matches buildSymbolMarkRequest; only the request type differs.
        return buildEnvelope(reqtype, requestId, "", toSymbolArray(symbolMarks));
    }

    /**
     * Lower-case envelope for array payloads. A null array is replaced by the string "{}", not a
     * JSON object, so data then holds a string value. On a put error, the partly filled envelope
     * is still returned.
     */
    private static JSONObject buildEnvelope(int reqType, int reqId, String session, JSONArray jsonArray) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("reqtype", reqType);
            envelope.put("reqid", reqId);
            envelope.put("session", session);
            if (jsonArray == null) {
                envelope.put("data", "{}");
            } else {
                envelope.put("data", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return envelope;
    }

    /**
     * Object-payload counterpart of buildEnvelope, with the same keys and null handling; the
     * session is written as given, which callers here pass as "" except
     * buildStockGroupSymbolRequest, which passes the group name.
     */
    private static JSONObject buildEnvelopeWithSession(int reqType, int reqId, String session, JSONObject jsonObject) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("reqtype", reqType);
            envelope.put("reqid", reqId);
            envelope.put("session", session);
            if (jsonObject == null) {
                envelope.put("data", "{}");
            } else {
                envelope.put("data", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return envelope;
    }


    //  封装数据为Array
    private static JSONObject buildPascalEnvelopeArray(int reqType, int reqId, JSONArray jsonArray) {
        // Pascal-case keys with no session field, used only by buildBatchQuoteRequest; a null
        // array becomes the string "{}".
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("ReqType", reqType);
            envelope.put("ReqID", reqId);
            if (jsonArray == null) {
                envelope.put("Data", "{}");
            } else {
                envelope.put("Data", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return envelope;
    }

    public static JSONObject buildPascalEnvelope(int reqType, int reqId, JSONObject jsonObject) {
        // Public object-payload form of the Pascal envelope, also without a session key; a null
        // payload becomes the string "{}".
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("ReqType", reqType);
            envelope.put("ReqID", reqId);
            if (jsonObject == null) {
                envelope.put("Data", "{}");
            } else {
                envelope.put("Data", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return envelope;
    }

    /**
     * @return
     * @Description: 分类行情搜索
     */
    public static JSONObject buildStockSearchRequest(int[] markets, String code, String tradeCode, String searchKey) {
        //reqtype=85
        JsonParams builder = new JsonParams();
        // Each market id becomes {marketid: id}; null markets give an empty array under market.
        JSONArray marketArray = new JSONArray();
        if (markets != null) {
            for (int market : markets) {
                JsonParams ids = new JsonParams();
                ids.putInt("marketid", market);
                marketArray.put(ids.getJson());
            }
        }
        builder.putObject("market", marketArray);
        // A null or empty code, trade code or search key is sent as an empty string, so all three
        // keys are always present in the payload.
        builder.putString("code", TextUtils.isEmpty(code) ? "" : code);
        builder.putString("tradecode", TextUtils.isEmpty(tradeCode) ? "" : tradeCode);
        builder.putString("name", TextUtils.isEmpty(searchKey) ? "" : searchKey);
        return buildEnvelopeWithSession(85, 1, "", builder.getJson());
    }

    /**
     * @return
     * @Description: 股票定制推送
     */
    public static JSONObject buildStockTypeRequest(int[] pushTypes, SimpleStock simpleStock) {
        //reqtype=1426
        JsonParams builder = new JsonParams();
        // pushTypes are sent as plain numbers under type, and the single stock goes into sym_list;
        // type 1426 doubles as ReqID. A null pushTypes array makes the for-each throw
        // NullPointerException.
        JSONArray jsonTypeArray = new JSONArray();
        JSONObject stockObject = new JSONObject();
        JSONArray symInfoArray = new JSONArray();
        try {
            for (int pushType : pushTypes) {
                jsonTypeArray.put(pushType);
            }
            stockObject.put("market", simpleStock.marketId);
            stockObject.put("code", simpleStock.code);
            symInfoArray.put(stockObject);
            builder.putObject("type", jsonTypeArray);
            builder.putObject("sym_list", symInfoArray);
            return buildPascalEnvelope(1426, 1426, builder.getJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }


    /**
     * 批量获取股票信息
     * reqtype=1200
     */
    public static String buildBatchQuoteRequest(List<SimpleStock> allStock, int requestId) {
        // Market/Code pairs go in a bare array directly under Data with the caller's requestId,
        // and the result is returned as a String; allStock must be non-null because it is iterated
        // without a check.
        JSONArray jsonArray = new JSONArray();
        for (SymbolMark symbolMark : allStock) {
            JsonParams build = new JsonParams();
            build.putInt("Market", symbolMark.marketId);
            build.putString("Code", symbolMark.code);
            jsonArray.put(build.getJson());
        }
        return buildPascalEnvelopeArray(1200, requestId, jsonArray).toString();
    }


    /**
     * reqtype=51
     * @return
     */
    public static JSONObject buildStockGroupRequest(StockGroup group) {
        // A null or empty stocks list sends an empty array; the group's type becomes the reqid and
        // its name the session.
        JSONArray jsonArray = new JSONArray();
        if (group.stocks != null && group.stocks.size() > 0) {
            for (SymbolMark symbolMark : group.stocks) {
                JsonParams builder = new JsonParams();
                builder.putInt("market", symbolMark.marketId);
                builder.putString("code", symbolMark.code);
                jsonArray.put(builder.getJson());
            }
        }
        return buildEnvelope(51, group.groupType, group.groupName, jsonArray);
    }


    /**
     * @return
     *
     * reqtype=153
     */
    public static JSONObject buildStockGroupSymbolRequest(StockGroup group) {
        JsonParams jsonParams = new JsonParams();
        // getsyminfo carries the group's sortOrder, and the stocks go under symbol as market/code
        // objects.
        jsonParams.putInt("getsyminfo", group.sortOrder);
        JSONArray jsonArray = new JSONArray();
        if (group.stocks != null) {
            for (SymbolMark symbolMark : group.stocks) {
                JsonParams builder = new JsonParams();
                builder.putInt("market", symbolMark.marketId);
                builder.putString("code", symbolMark.code);
                jsonArray.put(builder.getJson());
            }
        }
        jsonParams.putObject("symbol", jsonArray);
        // As in buildStockGroupRequest, groupType is the reqid and groupName the session, but the
        // data here is an object and the type is 153.
        return buildEnvelopeWithSession(153, group.groupType, group.groupName, jsonParams.getJson());
    }

    /**
     * @return
     * @Description: reqtype=202，品种列表为空
     */
    public static JSONObject buildEmptyPushRequest(int requestId) {
        // An empty array rather than null is passed, so data is [] instead of the string "{}".
        JSONArray jsonArray = new JSONArray();
        return buildEnvelope(202, requestId, "", jsonArray);
    }


    /**
     * @param day 格式 yyyy-MM-dd HH:mm:ss，发送时取当天 23:59:59
     * @return
     * reqtype=151
     */
    public static JSONObject buildKlineTimeRequest(SimpleStock simpleStock, int timeType, int timevalue0, int timevalue1, String day) {
        JsonParams builder = new JsonParams();
        builder.putInt("market", simpleStock.marketId);
        builder.putString("code", simpleStock.code);
        builder.putInt("timetype", timeType);
        builder.putInt("timevalue0", timevalue0);
        builder.putInt("timevalue1", timevalue1);
        // This is the only difference from the 152/158 payloads: day is moved to 23:59:59 by
        // formatEndOfDay before being sent under type 151.
        String endDay = formatEndOfDay(day);
        builder.putString("day", endDay);
        return buildEnvelopeWithSession(151, 1, "", builder.getJson());
    }

    /**
     * @return
     * @Description: 设置某天最后一天的时分秒
     */
    public static String formatEndOfDay(String day) {
        SimpleDateFormat simpleDateFormat0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date dayDate = null;
        try {
            // Input must match the pattern with the time part; a ParseException is printed and
            // leaves dayDate null.
            dayDate = simpleDateFormat0.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        // A day that failed to parse falls back to the current date, so a date string is always
        // returned.
        if (dayDate == null) {
            dayDate = new Date();
        }
        calendar.setTime(dayDate);
        // Only hour, minute and second are overwritten; milliseconds are not part of the output
        // pattern, and the result uses the same pattern as the input.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return simpleDateFormat0.format(calendar.getTime());
    }

    /**
     * @Description: 行情市场交易时间
     * @return
     */
    public static JSONObject buildTradeTimeRequest(int[] tradeTimeIds) {

        // Type 59 with reqid 1, one {tradetimeid: id} per id; a null array gives an empty data
        // array.
        JSONArray jsonArray = new JSONArray();
        if (tradeTimeIds != null) {
            for (int tradeTimeId : tradeTimeIds) {
                JsonParams builder = new JsonParams();
                builder.putInt("tradetimeid", tradeTimeId);
                jsonArray.put(builder.getJson());
            }
        }
        return buildEnvelope(59, 1, "", jsonArray);
    }


}
