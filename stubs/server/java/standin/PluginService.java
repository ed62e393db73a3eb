/*
 * Server stand-in (test and local runs only, not part of the app): the quote plugin gateway and the
 * factor service, the HTTP APIs of the quote area (QuoteGatewayApi and QuoteLHBPluginApi post to
 * "/", QuoteFactorApi to its paths). A body of the plugin form {ReqType, ReqID, Data} or
 * {reqtype, reqid, session, data} is answered from plugin/<reqtype>.json, a body of the quote
 * protocol {mf, sf, req_id, body} as the quote socket answers it, the factor paths from
 * factor/<name>.json. The request's symbols, markets, dates, sort and paging are applied to the
 * file's data.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class PluginService {
    private final DataStore data;
    private final QuoteService quote;
    /** Where a request that no data file answers is noted ("202404 reqtype N: ..."). */
    private final List<String> unanswered;

    public PluginService(DataStore data, QuoteService quote, List<String> unanswered) {
        this.data = data;
        this.quote = quote;
        this.unanswered = unanswered;
    }

    /** Answers a body posted to the gateway's root, by its form. */
    public JsonObject gateway(JsonObject request) {
        if (request.has("mf")) {
            return quote.handleTrusted(request);
        }
        boolean pascal = request.has("ReqType");
        int type = (pascal ? request.get("ReqType") : request.has("reqtype") ? request.get("reqtype") : new JsonPrimitive(0)).getAsInt();
        JsonElement reqId = pascal ? request.get("ReqID") : request.get("reqid");
        JsonElement body = pascal ? request.get("Data") : request.get("data");
        if (body == null || body.isJsonNull() || body.isJsonPrimitive()) {
            // the plugin requests send Data "{}" as a string when they have none; LHB sends its
            // fields at the top level
            body = request;
        }
        JsonObject reply = new JsonObject();
        String file = "plugin/" + type + ".json";
        JsonElement spec = data.read(file);
        int status = 0;
        String msg = "success";
        JsonElement out = JsonNull.INSTANCE;
        if (spec == null || !spec.isJsonObject()) {
            status = QuoteService.CODE_NO_DATA;
            msg = "no data file " + file;
            unanswered.add(status + " reqtype " + type + ": " + msg);
        } else {
            JsonObject sp = spec.getAsJsonObject();
            if (sp.has("source")) {
                // the data of another file (e.g. the five-day trend reads plugin/152.json)
                JsonElement source = data.read(sp.get("source").getAsString());
                if (source != null && source.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : source.getAsJsonObject().entrySet()) {
                        if (!sp.has(e.getKey())) {
                            sp.add(e.getKey(), e.getValue());
                        }
                    }
                }
            }
            String kind = sp.has("reply") ? sp.get("reply").getAsString() : "";
            JsonObject req = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            if ("kline".equals(kind)) {
                JsonElement minutes = sp.has("minutes") ? data.read(sp.get("minutes").getAsString()) : null;
                out = ChartService.kline(sp, minutes != null && minutes.isJsonObject() ? minutes.getAsJsonObject() : null, req);
            } else if ("trend".equals(kind)) {
                out = ChartService.trend(sp, req);
            } else if ("ticks".equals(kind)) {
                out = ChartService.ticks(sp, req);
            } else {
                if (sp.has("derived") && sp.has("bySymbol")) {
                    // the values that the entries asked leave to their symbols' chart data (量比 of 153)
                    Map<String, JsonObject> entries = new java.util.LinkedHashMap<>();
                    for (String key : keysOf(body)) {
                        JsonElement e = sp.getAsJsonObject("bySymbol").get(key);
                        if (e != null && e.isJsonObject()) {
                            entries.put(key, e.getAsJsonObject());
                        }
                    }
                    ChartService.derive(data, sp, entries);
                }
                out = answer(sp, body);
            }
            if (out.toString().contains("\"{tradeDays}\"")) {
                out = com.google.gson.JsonParser.parseString(out.toString().replace("\"{tradeDays}\"", tradeDays().toString()));
            }
        }
        String dataKey = spec != null && spec.isJsonObject() && spec.getAsJsonObject().has("dataKey")
                ? spec.getAsJsonObject().get("dataKey").getAsString() : pascal ? "Data" : "data";
        if (pascal) {
            reply.addProperty("ReqType", type);
            reply.add("ReqID", reqId == null ? new JsonPrimitive(0) : reqId);
            reply.addProperty("Status", status);
            reply.addProperty("Msg", msg);
        } else {
            reply.addProperty("reqtype", type);
            reply.add("reqid", reqId == null ? new JsonPrimitive(0) : reqId);
            reply.addProperty("status", status);
            reply.addProperty("msg", msg);
            String now = QuoteService.serverTime();
            // a day's trends (152) come as of that day's close (07:00 GMT) at the latest: the data's day,
            // moved to today, is a whole trading day at any hour, as its K-line bar is
            String day = type == 152 && body.isJsonObject() ? String.valueOf(QuoteService.dayOf(body.getAsJsonObject().get("day"))) : "0";
            String close = day.length() == 8 ? day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6) + " 07:00:00" : "";
            reply.addProperty("servertime", close.compareTo(now) > 0 ? close : now);
        }
        reply.add(dataKey, out);
        if (spec != null && spec.isJsonObject() && spec.getAsJsonObject().has("top") && out.isJsonObject()) {
            // the data's fields also at the reply's top level (the heartbeat's connectionid)
            for (Map.Entry<String, JsonElement> e : out.getAsJsonObject().entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
        }
        return reply;
    }

    /**
     * The trade days around the stand-in's clock, as the market information lists them
     * ("{tradeDays}" in a data file): the two weekdays before the current trade day (today, or the
     * last weekday before a weekend), that day and the two after it, as "yyyy-MM-dd 00:00:00".
     */
    static JsonArray tradeDays() {
        java.time.LocalDate day = DataStore.today();
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.minusDays(1);
        }
        List<java.time.LocalDate> days = new ArrayList<>();
        days.add(day);
        for (java.time.LocalDate d = day.minusDays(1); days.size() < 3; d = d.minusDays(1)) {
            if (d.getDayOfWeek().getValue() <= 5) {
                days.add(0, d);
            }
        }
        for (java.time.LocalDate d = day.plusDays(1); days.size() < 5; d = d.plusDays(1)) {
            if (d.getDayOfWeek().getValue() <= 5) {
                days.add(d);
            }
        }
        JsonArray out = new JsonArray();
        days.forEach(d -> out.add(d + " 00:00:00"));
        return out;
    }

    /** Connection ids that the "echo" replies hand out for a request's 0. */
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger(1000);

    /** The data of a plugin reply, as the file's "reply" says. */
    static JsonElement answer(JsonObject spec, JsonElement body) {
        String kind = spec.has("reply") ? spec.get("reply").getAsString() : "object";
        JsonObject bySymbol = spec.has("bySymbol") ? spec.getAsJsonObject("bySymbol") : new JsonObject();
        switch (kind) {
            case "symbol": {
                // the entry of the first symbol the request names
                for (String key : keysOf(body)) {
                    if (bySymbol.has(key)) {
                        return bySymbol.get(key);
                    }
                }
                return spec.has("empty") ? spec.get("empty") : JsonNull.INSTANCE;
            }
            case "symbols": {
                // the entries of every symbol the request names, in its order
                JsonArray list = new JsonArray();
                for (String key : keysOf(body)) {
                    JsonElement e = bySymbol.get(key);
                    if (e != null) {
                        if (e.isJsonArray()) {
                            list.addAll(e.getAsJsonArray());
                        } else {
                            list.add(e);
                        }
                    }
                }
                if (spec.has("wrap")) {
                    JsonObject wrapped = new JsonObject();
                    wrapped.add(spec.get("wrap").getAsString(), list);
                    // "beside": {key: {symbol key: entry}}: the entries of the symbols named, from
                    // a second map, under their own key beside the wrapped list (one request form
                    // that two servers answer, each reading its own key)
                    if (spec.has("beside") && spec.get("beside").isJsonObject()) {
                        for (Map.Entry<String, JsonElement> other : spec.getAsJsonObject("beside").entrySet()) {
                            JsonArray entries = new JsonArray();
                            if (other.getValue().isJsonObject()) {
                                for (String key : keysOf(body)) {
                                    JsonElement e = other.getValue().getAsJsonObject().get(key);
                                    if (e != null) {
                                        entries.add(e);
                                    }
                                }
                            }
                            wrapped.add(other.getKey(), entries);
                        }
                    }
                    return wrapped;
                }
                return list;
            }
            case "fields": {
                // the first named symbol's records, as {Fields, Body} with the request's Fields
                JsonArray records = new JsonArray();
                for (String key : keysOf(body)) {
                    if (bySymbol.has(key)) {
                        records = bySymbol.getAsJsonArray(key);
                        break;
                    }
                }
                List<String> names = new ArrayList<>();
                JsonObject req = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                if (req.has("Fields") && req.get("Fields").isJsonArray()) {
                    req.getAsJsonArray("Fields").forEach(f -> names.add(f.getAsString()));
                } else if (records.size() > 0) {
                    names.addAll(records.get(0).getAsJsonObject().keySet());
                }
                List<JsonObject> rows = new ArrayList<>();
                records.forEach(r -> rows.add(r.getAsJsonObject()));
                JsonArray table = QuoteService.table(names, rows);
                JsonObject out = new JsonObject();
                out.add("Fields", table.remove(0));
                out.add("Body", table);
                return out;
            }
            case "page":
                return page(spec, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            case "search":
                return search(spec, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            case "echo": {
                // the request's values of the "echo" keys; a key of "assign" that the request
                // gives as 0 or not at all gets a new number (a new connection id)
                JsonObject req = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                JsonObject out = new JsonObject();
                for (JsonElement k : AppApis.array(spec.get("echo"))) {
                    String key = k.getAsString();
                    out.add(key, req.has(key) ? req.get(key) : JsonNull.INSTANCE);
                }
                for (JsonElement k : AppApis.array(spec.get("assign"))) {
                    String key = k.getAsString();
                    if (!out.has(key) || out.get(key).isJsonNull() || QuoteService.longOf(out.get(key)) == 0) {
                        out.addProperty(key, NEXT_ID.incrementAndGet());
                    }
                }
                return out;
            }
            default:
                return spec.has("data") ? spec.get("data") : JsonNull.INSTANCE;
        }
    }

    /**
     * A symbol search (reqtype 85): the rows of the request's markets ([{marketid}], none: all)
     * whose code starts with its code text, or tradecode with its tradecode text, or whose name or
     * shortname holds its name text, or whose pinyin starts with it (ignoring case), as {symbol}.
     */
    private static JsonObject search(JsonObject spec, JsonObject req) {
        Set<String> markets = new LinkedHashSet<>();
        for (JsonElement m : AppApis.array(req.get("market"))) {
            String id = m.isJsonObject() ? first(m.getAsJsonObject(), "marketid", "market") : m.getAsString();
            if (id != null) {
                markets.add(id);
            }
        }
        String code = textOf(req, "code");
        String tradeCode = textOf(req, "tradecode");
        String name = textOf(req, "name");
        JsonArray found = new JsonArray();
        for (JsonElement e : AppApis.array(spec.get("rows"))) {
            JsonObject row = e.getAsJsonObject();
            if (!markets.isEmpty() && !markets.contains(first(row, "market"))) {
                continue;
            }
            boolean hit = (!code.isEmpty() && textOf(row, "code").toUpperCase(Locale.ROOT).startsWith(code))
                    || (!tradeCode.isEmpty() && textOf(row, "tradecode").toUpperCase(Locale.ROOT).startsWith(tradeCode))
                    || (!name.isEmpty() && (textOf(row, "name").toUpperCase(Locale.ROOT).contains(name)
                    || textOf(row, "shortname").toUpperCase(Locale.ROOT).contains(name)
                    || textOf(row, "pinyin").toUpperCase(Locale.ROOT).startsWith(name)));
            if (hit) {
                found.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.add("symbol", found);
        return out;
    }

    private static String textOf(JsonObject o, String key) {
        String v = first(o, key);
        return v == null ? "" : v.trim().toUpperCase(Locale.ROOT);
    }

    /**
     * The symbols a request names: each object of its data (an array, a sym_list, or the data
     * itself) as "market:code", or the market, block or trade-time id alone where it names no code.
     */
    static List<String> keysOf(JsonElement body) {
        List<JsonObject> items = new ArrayList<>();
        if (body.isJsonArray()) {
            body.getAsJsonArray().forEach(e -> {
                if (e.isJsonObject()) {
                    items.add(e.getAsJsonObject());
                }
            });
        } else if (body.isJsonObject()) {
            JsonObject o = body.getAsJsonObject();
            JsonElement list = o.has("sym_list") ? o.get("sym_list") : o.get("symbol");
            if (list != null && list.isJsonArray()) {
                list.getAsJsonArray().forEach(e -> items.add(e.getAsJsonObject()));
            } else {
                items.add(o);
            }
        }
        Set<String> keys = new LinkedHashSet<>();
        for (JsonObject item : items) {
            String market = first(item, "market", "Market", "block", "tradetimeid");
            String code = first(item, "code", "Code");
            if (code != null) {
                keys.add((market == null ? "" : market) + ":" + code);
            } else if (market != null) {
                keys.add(market);
            }
        }
        return new ArrayList<>(keys);
    }

    private static String first(JsonObject o, String... names) {
        for (String n : names) {
            if (o.has(n) && o.get(n).isJsonPrimitive()) {
                return o.get(n).getAsString();
            }
        }
        return null;
    }

    /**
     * A ranking page: the file's rows that pass "filterBy" ({request key: row key}; the request's
     * value, an array or a comma-separated text, lists the row values kept; rows without the row
     * key are kept), sorted by the field that "sortFields" names for the request's sort code (the
     * request key "sortBy", SortType unless set; Desc 1 highest first), paged by StartPos and
     * Count, under "listKey" (Body unless set) with Count, TotalCount and the request's values of
     * the keys "echo" names.
     */
    private static JsonObject page(JsonObject spec, JsonObject req) {
        JsonObject filterBy = spec.has("filterBy") ? spec.getAsJsonObject("filterBy") : new JsonObject();
        List<JsonObject> rows = new ArrayList<>();
        if (spec.has("rows")) {
            for (JsonElement e : spec.getAsJsonArray("rows")) {
                JsonObject row = e.getAsJsonObject();
                boolean keep = true;
                for (String reqKey : filterBy.keySet()) {
                    String rowKey = filterBy.get(reqKey).getAsString();
                    Set<String> wanted = valuesOf(req.get(reqKey));
                    if (!wanted.isEmpty() && row.has(rowKey) && !wanted.contains(row.get(rowKey).getAsString())) {
                        keep = false;
                    }
                }
                if (keep) {
                    rows.add(row);
                }
            }
        }
        JsonObject sortFields = spec.has("sortFields") ? spec.getAsJsonObject("sortFields") : new JsonObject();
        String sortBy = spec.has("sortBy") ? spec.get("sortBy").getAsString() : "SortType";
        String sortType = req.has(sortBy) ? req.get(sortBy).getAsString() : "";
        if (sortFields.has(sortType)) {
            String field = sortFields.get(sortType).getAsString();
            Comparator<JsonObject> by = Comparator.comparingDouble(r -> r.has(field) ? r.get(field).getAsDouble() : Double.NEGATIVE_INFINITY);
            rows.sort(req.has("Desc") && req.get("Desc").getAsInt() == 1 ? by.reversed() : by);
        }
        int start = req.has("StartPos") ? Math.max(0, req.get("StartPos").getAsInt()) : 0;
        int count = req.has("Count") ? Math.max(0, req.get("Count").getAsInt()) : rows.size();
        JsonArray pageRows = new JsonArray();
        for (int i = start; i < rows.size() && i < start + count; i++) {
            JsonObject row = rows.get(i).deepCopy();
            for (String reqKey : filterBy.keySet()) {
                row.remove(filterBy.get(reqKey).getAsString());
            }
            pageRows.add(row);
        }
        JsonObject out = new JsonObject();
        if (spec.has("echo")) {
            for (JsonElement k : spec.getAsJsonArray("echo")) {
                out.add(k.getAsString(), req.has(k.getAsString()) ? req.get(k.getAsString()) : JsonNull.INSTANCE);
            }
        }
        out.addProperty("Count", pageRows.size());
        out.addProperty("TotalCount", rows.size());
        out.add(spec.has("listKey") ? spec.get("listKey").getAsString() : "Body", pageRows);
        return out;
    }

    private static Set<String> valuesOf(JsonElement value) {
        Set<String> values = new LinkedHashSet<>();
        if (value == null || value.isJsonNull()) {
            return values;
        }
        if (value.isJsonArray()) {
            value.getAsJsonArray().forEach(v -> values.add(v.getAsString()));
        } else {
            for (String v : value.getAsString().split(",")) {
                if (!v.trim().isEmpty()) {
                    values.add(v.trim());
                }
            }
        }
        return values;
    }

    /**
     * The day factors of one symbol (quote/facade/dayk_factor): factor/dayk_factor.json's rows of
     * the body's symbol ({eid, c}) between begin_date and end_date, as {fields, body} with the trade
     * day and the asked fields.
     */
    public JsonObject dayFactor(JsonObject request) {
        JsonElement spec = data.read("factor/dayk_factor.json");
        JsonObject symbol = request.has("symbol") ? request.getAsJsonObject("symbol") : new JsonObject();
        String code = first(symbol, "c", "code");
        String eid = first(symbol, "eid", "market_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rowsOf(spec)) {
            if (code != null && code.equals(first(row, "c")) && (eid == null || eid.equals(first(row, "eid"))) && inDates(row, request)) {
                rows.add(row);
            }
        }
        List<String> fields = fields(request, spec);
        JsonObject out = new JsonObject();
        JsonArray names = new JsonArray();
        fields.forEach(names::add);
        out.add("fields", names);
        JsonArray table = QuoteService.table(fields, rows);
        table.remove(0);
        out.add("body", table);
        out.addProperty("code", 0);
        out.addProperty("msg", "success");
        return out;
    }

    /**
     * The market factors (dfc/market/his and, latest day per market, dfc/market/rt):
     * factor/market.json's rows of the body's markets (and dates), as {code, msg, body: {symbols}}
     * with a header row of market, trade day and the asked fields.
     */
    public JsonObject marketFactor(JsonObject request, boolean latest) {
        JsonElement spec = data.read("factor/market.json");
        Set<String> markets = new LinkedHashSet<>();
        if (request.has("markets")) {
            request.getAsJsonArray("markets").forEach(m -> markets.add(m.getAsString()));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String market : markets) {
            JsonObject last = null;
            for (JsonObject row : rowsOf(spec)) {
                if (!market.equals(first(row, "market")) || (!latest && !inDates(row, request))) {
                    continue;
                }
                if (!latest) {
                    rows.add(row);
                } else if (last == null || day(row) > day(last)) {
                    last = row;
                }
            }
            if (last != null) {
                rows.add(last);
            }
        }
        List<String> fields = fields(request, spec);
        fields.add(0, "market");
        JsonObject body = new JsonObject();
        body.add("symbols", QuoteService.table(fields, rows));
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("msg", "success");
        out.add("body", body);
        return out;
    }

    private static List<JsonObject> rowsOf(JsonElement spec) {
        List<JsonObject> rows = new ArrayList<>();
        if (spec != null && spec.isJsonObject() && spec.getAsJsonObject().has("rows")) {
            spec.getAsJsonObject().getAsJsonArray("rows").forEach(e -> rows.add(e.getAsJsonObject()));
        }
        return rows;
    }

    /** The trade day (交易日) and the asked fields after it. */
    private static List<String> fields(JsonObject request, JsonElement spec) {
        List<String> fields = new ArrayList<>();
        fields.add("交易日");
        if (request.has("fields")) {
            request.getAsJsonArray("fields").forEach(f -> {
                if (!fields.contains(f.getAsString())) {
                    fields.add(f.getAsString());
                }
            });
        }
        return fields;
    }

    private static long day(JsonObject row) {
        JsonElement v = row.get("交易日");
        return v == null ? 0 : v.getAsLong();
    }

    private static boolean inDates(JsonObject row, JsonObject request) {
        long day = day(row);
        return (!request.has("begin_date") || day >= request.get("begin_date").getAsLong())
                && (!request.has("end_date") || day <= request.get("end_date").getAsLong());
    }
}
