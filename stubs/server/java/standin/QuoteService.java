/*
 * Server stand-in (test and local runs only, not part of the app): the quote protocol. Each
 * request {mf, sf, req_id, body} is answered from the data file quote/<mf>_<sf>.json (the body's
 * symbols, markets, blocks, sort and paging applied to the file's rows); tokens come from
 * quote/tokens.json. Subscriptions (mf 100, sf 10 add / 11 remove) are kept per connection and
 * pushed (sf 101 quotes, 102 ticks) from the same data files.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class QuoteService {
    public static final int CODE_OK = 0;
    public static final int CODE_NO_TOKEN = 327103;
    public static final int CODE_INVALID_TOKEN = 327104;
    public static final int CODE_NO_DATA = 202404;

    public static final int MF_QUOTE = 100;
    public static final int SF_CONNECT = 0;
    public static final int SF_SUBSCRIBE = 10;
    public static final int SF_UNSUBSCRIBE = 11;
    public static final int SF_PUSH_QUOTE = 101;
    public static final int SF_PUSH_TICK = 102;
    public static final int MF_SESSION = 10;
    public static final int SF_PERMISSION = 3;

    /** Data file of the snapshots that quote pushes carry. */
    public static final String SNAPSHOT_FILE = "quote/104_1.json";
    /** Data file of the ticks that tick pushes carry. */
    public static final String TICK_FILE = "quote/100_24.json";

    private final DataStore data;

    private final WarningService warnings;

    /** Where a request that no data file answers is noted ("202404 quote/<mf>_<sf>.json: ..."). */
    private final List<String> unanswered;

    public QuoteService(DataStore data) {
        this(data, new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    public QuoteService(DataStore data, List<String> unanswered) {
        this.data = data;
        this.warnings = new WarningService(data);
        this.unanswered = unanswered;
    }

    /** The price alerts (mf 111) kept by this service. */
    public WarningService getWarnings() {
        return warnings;
    }

    /** 0 for a known token, 327103 when there is none, 327104 for an unknown one. */
    public int checkToken(String token) {
        if (token == null || token.isEmpty()) {
            return CODE_NO_TOKEN;
        }
        JsonElement tokens = data.read("quote/tokens.json");
        if (tokens != null && tokens.isJsonObject()) {
            for (JsonElement t : tokens.getAsJsonObject().getAsJsonArray("tokens")) {
                if (token.equals(t.getAsString())) {
                    return CODE_OK;
                }
            }
        }
        return CODE_INVALID_TOKEN;
    }

    public static String tokenMessage(int code) {
        switch (code) {
            case CODE_OK:
                return "success";
            case CODE_NO_TOKEN:
                return "token is required";
            default:
                return "token is invalid";
        }
    }

    /**
     * The notice sent when a connection opens: its token's state; null for a connection that needs
     * none (the limit-up server's), which is valid.
     */
    public JsonObject permissionNotice(String token) {
        int code = token == null ? CODE_OK : checkToken(token);
        JsonObject reply = new JsonObject();
        reply.addProperty("mf", MF_SESSION);
        reply.addProperty("sf", SF_PERMISSION);
        reply.addProperty("code", code);
        reply.addProperty("msg", tokenMessage(code));
        reply.add("body", new JsonObject());
        return reply;
    }

    /** Answers a request that the plugin gateway passes on (it carries no quote token). */
    public JsonObject handleTrusted(JsonObject request) {
        return handle(request, null, null);
    }

    /**
     * Answers one request; subscriptions go to the given set (null over HTTP). A null token is
     * the plugin gateway's (handleTrusted); the quote socket and its HTTP form pass "" for none.
     */
    public JsonObject handle(JsonObject request, String token, Subscriptions subscriptions) {
        int mf = request.has("mf") ? request.get("mf").getAsInt() : 0;
        int sf = request.has("sf") ? request.get("sf").getAsInt() : 0;
        JsonObject body = request.has("body") && request.get("body").isJsonObject() ? request.getAsJsonObject("body") : new JsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("mf", mf);
        reply.addProperty("sf", sf);
        reply.add("req_id", request.has("req_id") ? request.get("req_id") : new JsonPrimitive(""));
        int tokenCode = token == null ? CODE_OK : checkToken(token);
        if (tokenCode != CODE_OK) {
            return status(reply, tokenCode, tokenMessage(tokenCode));
        }
        if (mf == MF_QUOTE && sf == SF_CONNECT) {
            return status(reply, CODE_OK, "connected");
        }
        if (mf == MF_QUOTE && (sf == SF_SUBSCRIBE || sf == SF_UNSUBSCRIBE)) {
            if (subscriptions == null) {
                return status(reply, CODE_NO_DATA, "pushes need the WebSocket");
            }
            JsonArray symbols = body.has("symbols") ? body.getAsJsonArray("symbols") : new JsonArray();
            for (JsonElement e : symbols) {
                JsonObject s = e.getAsJsonObject();
                String key = s.get("market_id").getAsInt() + "_" + s.get("code").getAsString();
                List<String> types = new ArrayList<>();
                if (s.has("types")) {
                    for (JsonElement t : s.getAsJsonArray("types")) {
                        types.add(t.getAsString());
                    }
                }
                if (sf == SF_SUBSCRIBE) {
                    subscriptions.add(key, types);
                } else {
                    subscriptions.remove(key, types);
                }
            }
            return status(reply, CODE_OK, sf == SF_SUBSCRIBE ? "subscribed" : "unsubscribed");
        }
        if (mf == WarningService.MF_WARNING) {
            int[] code = new int[1];
            JsonObject out = warnings.handle(sf, body, code);
            if (out != null) {
                reply.add("body", out);
            }
            return status(reply, code[0], code[0] == CODE_OK ? "success" : "预警设置失败");
        }
        String file = "quote/" + mf + "_" + sf + ".json";
        JsonElement spec = data.read(file);
        if (spec == null || !spec.isJsonObject()) {
            unanswered.add(CODE_NO_DATA + " mf " + mf + " sf " + sf + ": no data file " + file);
            return status(reply, CODE_NO_DATA, "no data file " + file);
        }
        JsonObject sp = spec.getAsJsonObject();
        if (sp.has("source")) {
            // the rows (and what the file does not set) of another file, e.g. sf 21 reads 114_20
            JsonElement source = data.read(sp.get("source").getAsString());
            if (source != null && source.isJsonObject()) {
                for (java.util.Map.Entry<String, JsonElement> e : source.getAsJsonObject().entrySet()) {
                    if (!sp.has(e.getKey())) {
                        sp.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        if (sp.has("derived") && sp.has("rows")) {
            // the values that the rows leave to their symbols' chart data (涨速 of 104_1)
            java.util.Map<String, JsonObject> rows = new java.util.LinkedHashMap<>();
            for (JsonElement e : sp.getAsJsonArray("rows")) {
                JsonObject row = e.getAsJsonObject();
                if (row.has("market_id") && row.has("code")) {
                    rows.put(row.get("market_id").getAsString() + ":" + row.get("code").getAsString(), row);
                }
            }
            ChartService.derive(data, sp, rows);
        }
        reply.add("body", answer(sp, body));
        return status(reply, CODE_OK, "success");
    }

    private static JsonObject status(JsonObject reply, int code, String msg) {
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (!reply.has("body")) {
            reply.add("body", new JsonObject());
        }
        return reply;
    }

    /** The body of the reply, as the data file's "reply" says. */
    JsonObject answer(JsonObject spec, JsonObject body) {
        String kind = spec.has("reply") ? spec.get("reply").getAsString() : "table";
        String key = spec.has("key") ? spec.get("key").getAsString() : "symbols";
        JsonObject out = new JsonObject();
        if ("object".equals(kind)) {
            return spec.has("body") ? spec.getAsJsonObject("body") : out;
        }
        if ("fields".equals(kind)) {
            return fieldsTable(spec, body);
        }
        if ("day".equals(kind)) {
            // the body of the asked trade_day, or of the latest day the file has
            JsonObject byDay = spec.has("byDay") ? spec.getAsJsonObject("byDay") : new JsonObject();
            String day = String.valueOf(dayOf(body.get("trade_day")));
            if (!byDay.has(day)) {
                day = byDay.keySet().stream().max(String::compareTo).orElse("");
            }
            return byDay.has(day) ? byDay.getAsJsonObject(day) : out;
        }
        if ("days".equals(kind)) {
            // the file's trade days within the body's day_range [first, last] (0 leaves it open)
            JsonArray range = body.has("day_range") ? body.getAsJsonArray("day_range") : new JsonArray();
            long first = range.size() > 0 ? dayOf(range.get(0)) : 0;
            long last = range.size() > 1 ? dayOf(range.get(1)) : 0;
            JsonArray days = new JsonArray();
            for (JsonElement d : spec.getAsJsonArray("days")) {
                long v = d.getAsLong();
                if ((first == 0 || v >= first) && (last == 0 || v <= last)) {
                    days.add(d);
                }
            }
            out.add("trade_days", days);
            return out;
        }
        if ("search".equals(kind)) {
            // rows whose code starts with, or whose name or short name holds, the body's code text,
            // of its marketlists (none: all), the first limit of them, as {symbol}
            String text = body.has("code") ? body.get("code").getAsString().trim().toUpperCase(Locale.ROOT) : "";
            Set<String> markets = new LinkedHashSet<>();
            if (body.has("marketlists") && body.get("marketlists").isJsonArray()) {
                body.getAsJsonArray("marketlists").forEach(m -> markets.add(m.getAsString()));
            }
            int limit = body.has("limit") ? body.get("limit").getAsInt() : Integer.MAX_VALUE;
            JsonArray found = new JsonArray();
            for (JsonElement e : spec.has("rows") ? spec.getAsJsonArray("rows") : new JsonArray()) {
                JsonObject row = e.getAsJsonObject();
                String code = row.has("code") ? row.get("code").getAsString() : "";
                String name = row.has("sc_name") ? row.get("sc_name").getAsString() : "";
                String shortName = row.has("shortname") ? row.get("shortname").getAsString().toUpperCase(Locale.ROOT) : "";
                boolean hit = text.isEmpty() || code.startsWith(text) || name.contains(text) || shortName.startsWith(text);
                boolean market = markets.isEmpty() || (row.has("market") && markets.contains(row.get("market").getAsString()));
                if (hit && market && found.size() < limit) {
                    found.add(row);
                }
            }
            out.add("symbol", found);
            return out;
        }
        if ("clock".equals(kind)) {
            out.addProperty("time", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()));
            return out;
        }
        List<JsonObject> matched = select(spec, body);
        List<JsonObject> rows = page(matched, body);
        List<String> fields = fieldsOf(body, rows);
        if ("list".equals(kind)) {
            JsonArray list = new JsonArray();
            for (JsonObject row : rows) {
                JsonObject o = new JsonObject();
                for (String f : fields) {
                    o.add(f, row.has(f) ? row.get(f) : JsonNull.INSTANCE);
                }
                list.add(o);
            }
            out.add(key, list);
        } else {
            out.add(key, table(fields, rows));
        }
        out.addProperty("total", matched.size());
        return out;
    }

    /**
     * A {fields, data} table of the file's rows (the app's mf 114 replies): rows of the body's
     * trade_day (the latest day in the rows when the body names none or 0), of its day_range
     * [first, last] (0 leaves a bound open), of its block_id, the last last_count days, sorted by
     * sort_field (desc), paged by begin/count; with trade_day (when the rows carry one), total and
     * the file's "head" values.
     */
    JsonObject fieldsTable(JsonObject spec, JsonObject body) {
        List<JsonObject> rows = new ArrayList<>();
        if (spec.has("rows")) {
            spec.getAsJsonArray("rows").forEach(e -> rows.add(e.getAsJsonObject()));
        }
        boolean daily = !rows.isEmpty() && rows.get(0).has("trade_day");
        long day = 0;
        String lastKey = spec.has("lastCountKey") ? spec.get("lastCountKey").getAsString() : "last_count";
        boolean ranged = body.has("day_range") || (spec.has("rangeKeys") && body.has(spec.getAsJsonArray("rangeKeys").get(0).getAsString()));
        boolean allDays = spec.has("allDays") && spec.get("allDays").getAsBoolean();
        if (daily && !ranged && !body.has(lastKey) && !allDays) {
            day = dayOf(body.get("trade_day"));
            if (day == 0) {
                for (JsonObject r : rows) {
                    day = Math.max(day, r.get("trade_day").getAsLong());
                }
            }
            final long d = day;
            rows.removeIf(r -> r.get("trade_day").getAsLong() != d);
        }
        JsonArray range = body.has("day_range") && body.get("day_range").isJsonArray() ? body.getAsJsonArray("day_range") : null;
        if (range == null && spec.has("rangeKeys")) {
            // a range given as two keys of the body (e.g. start_date, end_date)
            JsonArray keys = spec.getAsJsonArray("rangeKeys");
            range = new JsonArray();
            for (JsonElement k : keys) {
                range.add(body.has(k.getAsString()) ? body.get(k.getAsString()) : new JsonPrimitive(0));
            }
        }
        if (daily && range != null) {
            long first = range.size() > 0 ? dayOf(range.get(0)) : 0;
            long last = range.size() > 1 ? dayOf(range.get(1)) : 0;
            rows.removeIf(r -> (first != 0 && r.get("trade_day").getAsLong() < first) || (last != 0 && r.get("trade_day").getAsLong() > last));
        }
        // equal values: block_id, and the body keys that the file's "match" maps to row keys
        JsonObject match = spec.has("match") ? spec.getAsJsonObject("match").deepCopy() : new JsonObject();
        if (!match.has("block_id")) {
            match.addProperty("block_id", "block_id");
        }
        for (String bodyKey : match.keySet()) {
            String rowKey = match.get(bodyKey).getAsString();
            if (body.has(bodyKey) && !body.get(bodyKey).isJsonNull() && !rows.isEmpty() && rows.get(0).has(rowKey)) {
                String value = body.get(bodyKey).getAsString();
                // a row's list (e.g. the lists a stock is in): the value is one of its items
                rows.removeIf(r -> r.get(rowKey).isJsonArray() ? !r.getAsJsonArray(rowKey).contains(new JsonPrimitive(value))
                        : !value.equals(r.get(rowKey).getAsString()));
            }
        }
        if (spec.has("names")) {
            // {"body": key of {type: "and"/"or", names: [...]}, "row": the row's comma-separated
            // names}: rows holding every name ("and") or one of them
            JsonObject names = spec.getAsJsonObject("names");
            JsonElement filter = body.get(names.get("body").getAsString());
            String rowKey = names.get("row").getAsString();
            if (filter != null && filter.isJsonObject() && filter.getAsJsonObject().has("names")
                    && filter.getAsJsonObject().getAsJsonArray("names").size() > 0) {
                boolean all = filter.getAsJsonObject().has("type") && "and".equalsIgnoreCase(filter.getAsJsonObject().get("type").getAsString());
                JsonArray wanted = filter.getAsJsonObject().getAsJsonArray("names");
                rows.removeIf(r -> {
                    List<String> have = java.util.Arrays.asList(r.has(rowKey) ? r.get(rowKey).getAsString().split("[,，、]") : new String[0]);
                    boolean any = false;
                    boolean every = true;
                    for (JsonElement w : wanted) {
                        boolean hit = have.contains(w.getAsString());
                        any |= hit;
                        every &= hit;
                    }
                    return all ? !every : !any;
                });
            }
        }
        if (daily && body.has(lastKey)) {
            // the last N trade days (every row of those days); as [last day (0: the latest), N]
            // the N days up to that day
            JsonElement lastCount = body.get(lastKey);
            int n = lastCount.isJsonArray() ? lastCount.getAsJsonArray().get(1).getAsInt() : lastCount.getAsInt();
            long upTo = lastCount.isJsonArray() ? dayOf(lastCount.getAsJsonArray().get(0)) : 0;
            if (upTo != 0) {
                rows.removeIf(r -> r.get("trade_day").getAsLong() > upTo);
            }
            Set<Long> dayset = new java.util.TreeSet<>(java.util.Collections.reverseOrder());
            rows.forEach(r -> dayset.add(r.get("trade_day").getAsLong()));
            Set<Long> kept = new LinkedHashSet<>();
            for (Long d : dayset) {
                if (kept.size() >= n) {
                    break;
                }
                kept.add(d);
            }
            rows.removeIf(r -> !kept.contains(r.get("trade_day").getAsLong()));
            rows.sort(Comparator.comparingLong(r -> r.get("trade_day").getAsLong()));
        }
        if (body.has("sort_field") && !body.get("sort_field").isJsonNull() && !body.get("sort_field").getAsString().isEmpty()) {
            String field = body.get("sort_field").getAsString();
            boolean desc = body.has("desc") && (body.get("desc").getAsJsonPrimitive().isBoolean()
                    ? body.get("desc").getAsBoolean() : body.get("desc").getAsInt() == 1);
            Comparator<JsonObject> byField = Comparator.comparingDouble(r -> number(r, field));
            rows.sort(desc ? byField.reversed() : byField);
            rows.sort(Comparator.comparing(r -> Double.isNaN(number(r, field))));
        }
        List<JsonObject> paged = spec.has("paged") && !spec.get("paged").getAsBoolean() ? rows : page(rows, body);
        Set<String> names = new LinkedHashSet<>();
        if (spec.has("fields")) {
            spec.getAsJsonArray("fields").forEach(f -> names.add(f.getAsString()));
        } else {
            rows.forEach(r -> names.addAll(r.keySet()));
        }
        if (spec.has("hide")) {
            // row keys that only choose rows (e.g. conds) are not sent
            spec.getAsJsonArray("hide").forEach(h -> names.remove(h.getAsString()));
        }
        List<String> fields = new ArrayList<>(names);
        JsonArray table = table(fields, paged);
        JsonObject out = spec.has("head") ? spec.getAsJsonObject("head").deepCopy() : new JsonObject();
        if (daily && day != 0) {
            out.addProperty("trade_day", day);
        }
        if (spec.has("echo")) {
            for (JsonElement k : spec.getAsJsonArray("echo")) {
                out.add(k.getAsString(), body.has(k.getAsString()) ? body.get(k.getAsString()) : JsonNull.INSTANCE);
            }
        }
        out.addProperty("total", rows.size());
        out.addProperty("total_count", rows.size());
        out.add("fields", table.remove(0));
        out.add("data", table);
        return out;
    }

    /** The server's clock as the app reads it: GMT, "yyyy-MM-dd HH:mm:ss". */
    static String serverTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    /** A day of the body as yyyyMMdd (20261216, "20261216" or "2026-12-16"); null, "" or none: 0. */
    static long dayOf(JsonElement e) {
        String digits = e == null || e.isJsonNull() ? "" : e.getAsString().replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 8 ? digits.substring(0, 8) : digits);
    }

    /** A number of the body, given as a number or as text; null, "" or none: 0. */
    static long longOf(JsonElement e) {
        if (e == null || e.isJsonNull() || e.getAsString().trim().isEmpty()) {
            return 0;
        }
        return e.getAsLong();
    }

    static JsonArray table(List<String> fields, List<JsonObject> rows) {
        JsonArray table = new JsonArray();
        JsonArray header = new JsonArray();
        fields.forEach(header::add);
        table.add(header);
        for (JsonObject row : rows) {
            JsonArray values = new JsonArray();
            for (String f : fields) {
                values.add(row.has(f) ? row.get(f) : JsonNull.INSTANCE);
            }
            table.add(values);
        }
        return table;
    }

    /** The body's fields (all the rows' fields when it names none), after market_id and code. */
    private static List<String> fieldsOf(JsonObject body, List<JsonObject> rows) {
        Set<String> fields = new LinkedHashSet<>();
        // every row names its symbol
        for (String id : new String[]{"market_id", "code"}) {
            if (!rows.isEmpty() && rows.get(0).has(id)) {
                fields.add(id);
            }
        }
        boolean named = body.has("fields") && body.get("fields").isJsonArray() && body.getAsJsonArray("fields").size() > 0;
        if (named) {
            for (JsonElement f : body.getAsJsonArray("fields")) {
                fields.add(f.getAsString());
            }
        } else {
            for (JsonObject row : rows) {
                fields.addAll(row.keySet());
            }
        }
        return new ArrayList<>(fields);
    }

    /** The rows the body asks for: symbols, index members, markets or blocks, sorted. */
    static List<JsonObject> select(JsonObject spec, JsonObject body) {
        List<JsonObject> all = new ArrayList<>();
        if (spec.has("rows")) {
            for (JsonElement e : spec.getAsJsonArray("rows")) {
                all.add(e.getAsJsonObject());
            }
        }
        JsonObject blocks = spec.has("blocks") ? spec.getAsJsonObject("blocks") : new JsonObject();
        List<JsonObject> rows = new ArrayList<>();
        if (body.has("symbols") && body.get("symbols").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("symbols")) {
                JsonObject s = e.getAsJsonObject();
                for (JsonObject row : all) {
                    if (matches(row, s)) {
                        rows.add(row);
                    }
                }
            }
        } else if (body.has("indexs") && body.get("indexs").isJsonArray()) {
            Set<String> members = new LinkedHashSet<>();
            for (JsonElement e : body.getAsJsonArray("indexs")) {
                JsonObject s = e.getAsJsonObject();
                String code = s.has("c") ? s.get("c").getAsString() : s.get("code").getAsString();
                if (blocks.has(code)) {
                    blocks.getAsJsonArray(code).forEach(m -> members.add(m.getAsString()));
                }
            }
            for (JsonObject row : all) {
                if (isMember(members, row)) {
                    rows.add(row);
                }
            }
        } else if (body.has("blocks") && body.get("blocks").isJsonArray()) {
            Set<String> members = new LinkedHashSet<>();
            for (JsonElement b : body.getAsJsonArray("blocks")) {
                String block = blockCode(blocks, b.getAsString());
                if (blocks.has(block)) {
                    blocks.getAsJsonArray(block).forEach(m -> members.add(m.getAsString()));
                }
            }
            for (JsonObject row : all) {
                if (isMember(members, row)) {
                    rows.add(row);
                }
            }
        } else if (body.has("markets") && body.get("markets").isJsonArray()) {
            Set<Integer> markets = new LinkedHashSet<>();
            body.getAsJsonArray("markets").forEach(m -> markets.add(m.getAsInt()));
            for (JsonObject row : all) {
                if (row.has("market_id") && markets.contains(row.get("market_id").getAsInt())) {
                    rows.add(row);
                }
            }
        } else {
            rows.addAll(all);
        }
        if (body.has("sort_field") && !body.get("sort_field").isJsonNull()) {
            String field = body.get("sort_field").getAsString();
            boolean desc = body.has("desc") && (body.get("desc").getAsJsonPrimitive().isBoolean()
                    ? body.get("desc").getAsBoolean() : body.get("desc").getAsInt() == 1);
            Comparator<JsonObject> byField = Comparator.comparingDouble(r -> number(r, field));
            rows.sort(desc ? byField.reversed() : byField);
            // rows without the value stay last either way
            rows.sort(Comparator.comparing(r -> Double.isNaN(number(r, field))));
        }
        return rows;
    }

    /** The page of the rows that the body's begin and count ask for. */
    static List<JsonObject> page(List<JsonObject> rows, JsonObject body) {
        int begin = body.has("begin") ? Math.max(0, body.get("begin").getAsInt()) : 0;
        int count = body.has("count") ? body.get("count").getAsInt() : rows.size();
        if (begin >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(begin, Math.min(rows.size(), begin + Math.max(0, count))));
    }

    /**
     * The block that a request names by its code (BK0475) or by its id, the code's number (475,
     * as the core hotspot's member list asks it).
     */
    private static String blockCode(JsonObject blocks, String block) {
        if (!blocks.has(block) && block.matches("[0-9]+")) {
            for (String code : blocks.keySet()) {
                if (code.matches("BK[0-9]+") && Long.parseLong(code.substring(2)) == Long.parseLong(block)) {
                    return code;
                }
            }
        }
        return block;
    }

    /** A block member is named by its code, or by "market_id:code" where codes repeat. */
    private static boolean isMember(Set<String> members, JsonObject row) {
        String code = row.get("code").getAsString();
        String market = row.has("market_id") ? row.get("market_id").getAsString() : "";
        return members.contains(market + ":" + code) || members.contains(code);
    }

    private static boolean matches(JsonObject row, JsonObject symbol) {
        String code = symbol.has("c") ? symbol.get("c").getAsString() : symbol.has("code") ? symbol.get("code").getAsString() : null;
        if (code == null || !row.has("code") || !code.equals(row.get("code").getAsString())) {
            return false;
        }
        JsonElement id = symbol.has("eid") ? symbol.get("eid") : symbol.get("market_id");
        if (id == null || !row.has("market_id")) {
            return true;
        }
        int market = row.get("market_id").getAsInt();
        int given = id.getAsInt();
        // a symbol is named by its market id or by its exchange (the market id's thousands)
        return given == market || given == market / 1000;
    }

    private static double number(JsonObject row, String field) {
        JsonElement v = row.get(field);
        if (v == null || v.isJsonNull()) {
            return Double.NaN;
        }
        try {
            return v.getAsDouble();
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** The quote push (sf 101) of the subscribed symbols, or null when none is subscribed. */
    public JsonObject quotePush(Set<String> keys) {
        JsonElement spec = data.read(SNAPSHOT_FILE);
        if (keys.isEmpty() || spec == null) {
            return null;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : spec.getAsJsonObject().getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            if (keys.contains(row.get("market_id").getAsInt() + "_" + row.get("code").getAsString())) {
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return null;
        }
        JsonObject body = new JsonObject();
        body.add("symbols", table(fieldsOf(new JsonObject(), rows), rows));
        body.addProperty("time", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()));
        return push(SF_PUSH_QUOTE, body);
    }

    /** The tick push (sf 102) of the subscribed symbols, or null when none is subscribed. */
    public JsonObject tickPush(Set<String> keys) {
        JsonElement spec = data.read(TICK_FILE);
        if (keys.isEmpty() || spec == null || !spec.getAsJsonObject().has("ticks")) {
            return null;
        }
        JsonArray ticks = new JsonArray();
        for (JsonElement e : spec.getAsJsonObject().getAsJsonArray("ticks")) {
            JsonObject t = e.getAsJsonObject();
            if (keys.contains(t.get("market_id").getAsInt() + "_" + t.get("code").getAsString())) {
                ticks.add(t);
            }
        }
        if (ticks.size() == 0) {
            return null;
        }
        JsonObject body = new JsonObject();
        body.add("ticks", ticks);
        return push(SF_PUSH_TICK, body);
    }

    private static JsonObject push(int sf, JsonObject body) {
        JsonObject push = new JsonObject();
        push.addProperty("mf", MF_QUOTE);
        push.addProperty("sf", sf);
        push.addProperty("code", CODE_OK);
        push.addProperty("msg", "push");
        push.add("body", body);
        return push;
    }

    /** Push requests of the quote server's own socket ({reqtype, reqid, session, data}). */
    public static final int REQ_PUSH = 200;
    public static final int REQ_PUSH_REMOVE = 201;
    public static final int REQ_PUSH_CHINESE = 202;
    private static final java.util.Map<String, String> LEGACY_NAMES = java.util.Map.of(
            "market_id", "market", "prev_close", "lastclose", "price_rise_rate", "riserate", "trade_rate", "traderate",
            "price_rise", "change");

    /**
     * A push request of the quote server's socket (WebSocketQuotationManager): 200 and 202 add
     * the symbols ([{market, code, type, language}]) to those pushed under the request's reqid
     * (an empty list adds none, e.g. the 202 ping), 201 takes the symbols off every reqid, as
     * the app sends it to end a subscription; the reply is the server time, {reqtype, reqid,
     * status, msg, servertime}.
     */
    public JsonObject legacyPush(JsonObject request, Subscriptions subscriptions) {
        int type = request.get("reqtype").getAsInt();
        String reqId = request.has("reqid") ? request.get("reqid").getAsString() : "0";
        Set<String> keys = new LinkedHashSet<>();
        JsonElement list = request.get("data");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                keys.add(s.get("market").getAsInt() + "_" + s.get("code").getAsString());
            }
        }
        if (subscriptions != null) {
            subscriptions.setLegacy(reqId, keys, type == REQ_PUSH_REMOVE);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("reqtype", type);
        reply.add("reqid", request.has("reqid") ? request.get("reqid") : new JsonPrimitive(0));
        reply.addProperty("status", subscriptions == null ? CODE_NO_DATA : CODE_OK);
        reply.addProperty("msg", subscriptions == null ? "pushes need the WebSocket" : "success");
        reply.addProperty("servertime", serverTime());
        return reply;
    }

    /**
     * The pushes of the quote server's socket for one connection: per reqid a quote push (250,
     * {symbol: the snapshots of 104_1.json under the app's Symbol names}) and a tick push (251,
     * {tick: the ticks of 100_24.json as TickPush}).
     */
    public List<JsonObject> legacyPushes(Subscriptions subscriptions) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement snapshots = data.read(SNAPSHOT_FILE);
        JsonElement ticks = data.read(TICK_FILE);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        for (java.util.Map.Entry<String, Set<String>> e : subscriptions.legacy().entrySet()) {
            JsonArray symbols = new JsonArray();
            if (snapshots != null && snapshots.isJsonObject()) {
                for (JsonElement r : AppApis.array(snapshots.getAsJsonObject().get("rows"))) {
                    JsonObject row = r.getAsJsonObject();
                    if (e.getValue().contains(row.get("market_id").getAsInt() + "_" + row.get("code").getAsString())) {
                        JsonObject symbol = new JsonObject();
                        for (java.util.Map.Entry<String, JsonElement> f : row.entrySet()) {
                            symbol.add(LEGACY_NAMES.getOrDefault(f.getKey(), f.getKey()), f.getValue());
                        }
                        symbols.add(symbol);
                    }
                }
            }
            JsonArray pushed = new JsonArray();
            if (ticks != null && ticks.isJsonObject()) {
                for (JsonElement t : AppApis.array(ticks.getAsJsonObject().get("ticks"))) {
                    JsonObject set = t.getAsJsonObject();
                    if (!e.getValue().contains(set.get("market_id").getAsInt() + "_" + set.get("code").getAsString())) {
                        continue;
                    }
                    List<String> fields = new ArrayList<>();
                    AppApis.array(set.get("fields")).forEach(f -> fields.add(f.getAsString()));
                    for (JsonElement v : AppApis.array(set.get("data"))) {
                        JsonArray values = v.getAsJsonArray();
                        JsonObject tick = new JsonObject();
                        tick.add("market", set.get("market_id"));
                        tick.add("code", set.get("code"));
                        for (int i = 0; i < fields.size() && i < values.size(); i++) {
                            tick.add(fields.get(i), values.get(i));
                        }
                        String time = tick.has("time") ? tick.get("time").getAsString() : "";
                        if (time.length() == 14) {
                            tick.addProperty("time", time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8)
                                    + " " + time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12));
                        }
                        pushed.add(tick);
                    }
                }
            }
            if (symbols.size() > 0) {
                JsonObject body = new JsonObject();
                body.add("symbol", symbols);
                out.add(legacy(250, e.getKey(), now, body));
            }
            if (pushed.size() > 0) {
                JsonObject body = new JsonObject();
                body.add("tick", pushed);
                out.add(legacy(251, e.getKey(), now, body));
            }
        }
        return out;
    }

    private static JsonObject legacy(int type, String reqId, String now, JsonObject body) {
        JsonObject push = new JsonObject();
        push.addProperty("reqtype", type);
        push.addProperty("reqid", Integer.parseInt(reqId));
        push.addProperty("status", CODE_OK);
        push.addProperty("servertime", now);
        push.add("data", body);
        return push;
    }

    /** The symbols one connection subscribed, by push type ("quote", "tick", ...). */
    public static final class Subscriptions {
        private final java.util.Map<String, Set<String>> byType = new java.util.concurrent.ConcurrentHashMap<>();
        /** The quote server's socket: symbol keys by reqid. */
        private final java.util.Map<String, Set<String>> legacy = new java.util.LinkedHashMap<>();

        synchronized void setLegacy(String reqId, Set<String> keys, boolean remove) {
            if (remove) {
                legacy.values().forEach(k -> k.removeAll(keys));
            } else {
                legacy.computeIfAbsent(reqId, k -> new LinkedHashSet<>()).addAll(keys);
            }
            legacy.values().removeIf(Set::isEmpty);
        }

        synchronized java.util.Map<String, Set<String>> legacy() {
            java.util.Map<String, Set<String>> copy = new java.util.LinkedHashMap<>();
            legacy.forEach((k, v) -> copy.put(k, new LinkedHashSet<>(v)));
            return copy;
        }

        synchronized void add(String key, List<String> types) {
            for (String t : types) {
                byType.computeIfAbsent(t, k -> new LinkedHashSet<>()).add(key);
            }
        }

        synchronized void remove(String key, List<String> types) {
            for (String t : types) {
                Set<String> keys = byType.get(t);
                if (keys != null) {
                    keys.remove(key);
                }
            }
        }

        public synchronized Set<String> of(String type) {
            Set<String> keys = byType.get(type);
            return keys == null ? new LinkedHashSet<>() : new LinkedHashSet<>(keys);
        }
    }
}
