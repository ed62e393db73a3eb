/*
 * Server stand-in (test and local runs only, not part of the app): DhApi on its four hosts
 * (wisdom, gateway, the older gateway path, CMS). A path is answered from dh/<path>.json (e.g.
 * /investment-adviser/businessIndex/judgeDate from dh/investment-adviser/businessIndex/judgeDate.json);
 * the file says how (see the data README): "data" as it is, or "rows" filtered by the request's
 * parameters ("match"), sorted ("sort") and paged ("page"), chosen by "cases" on the request's
 * parameters, in the envelope the app's parser reads ("result" {code,message,data}, "bare" for the
 * CMS list, "quote" {mf,sf,req_id,code,msg,body}, "plugin" for the mf-114 plugin requests, answered
 * by the quote plugin handling). Likes, collections and live-course bookings
 * are kept in memory; the hot notice tells the user's bookings, getLiveUrl answers the listed courses.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DhApiService {
    private final AppApis apis;
    /** "point" or "collect" -> objectType:objectId -> users who did it */
    private final Map<String, Map<String, Set<String>>> marks = new ConcurrentHashMap<>();
    /** live-course bookings and views: course id -> users */
    private final Map<String, Set<String>> bookings = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> views = new ConcurrentHashMap<>();

    DhApiService(AppApis apis) {
        this.apis = apis;
        String content = "/investment-adviser-content/content/";
        apis.route(content + "pointCount", r -> counts("point", r));
        apis.route(content + "collectCount", r -> counts("collect", r));
        apis.route(content + "operatePoint", r -> toggle("point", r));
        apis.route(content + "operateCollect", r -> toggle("collect", r));
        apis.route("/investment-adviser-live/liveNotice/noticeCourse", r -> record(bookings, r));
        apis.route("/investment-adviser-live/live/watchCourse", r -> record(views, r));
        apis.route("/investment-adviser-live/live/getUserToken", this::liveToken);
        apis.route("/investment-adviser-live/liveNotice/hotNotice", this::hotNotice);
        apis.route("/investment-adviser-live/live/getLiveUrl", this::liveUrl);
        apis.route("/investment-adviser/businessIndex/wisdomSelectDates", this::selectDates);
    }

    /** The days from dateStart to dateEnd with their count of picks, as wisdomSelect lists each day (of the typeIds asked). */
    private JsonElement selectDates(AppApis.Request r) {
        JsonObject picks = apis.data().read("dh/investment-adviser/businessIndex/wisdomSelect.json").getAsJsonObject();
        picks.remove("page");
        picks.add("range", com.google.gson.JsonParser.parseString("{\"date\": [\"dateStart\", \"dateEnd\"]}"));
        Map<String, Integer> counts = new java.util.TreeMap<>();
        for (JsonElement e : rows(r, picks).getAsJsonArray()) {
            counts.merge(e.getAsJsonObject().get("date").getAsString(), 1, Integer::sum);
        }
        JsonArray out = new JsonArray();
        counts.forEach((date, count) -> {
            JsonObject day = new JsonObject();
            day.addProperty("date", date);
            day.addProperty("count", count);
            out.add(day);
        });
        return AppApis.ok(out);
    }

    /** The announced courses (the data file's), each with the session user's booking and the count of bookings. */
    private JsonElement hotNotice(AppApis.Request r) {
        JsonObject answer = fromDataFile(r).getAsJsonObject();
        for (JsonElement e : AppApis.array(answer.get("data"))) {
            JsonObject course = e.getAsJsonObject();
            Set<String> users = bookingsOf(course.get("courseId").getAsString());
            course.addProperty("reservationCount", course.get("reservationCount").getAsInt() + users.size());
            if (users.contains(user(r)) && course.get("reservationStatus").getAsInt() == 0) {
                course.addProperty("reservationStatus", 1);
            }
        }
        return answer;
    }

    /** The room address (getLiveUrl.json's, {courseId} filled) of a course that queryAllLives lists; code 404 otherwise. */
    private JsonElement liveUrl(AppApis.Request r) {
        String course = r.param("courseId");
        for (JsonElement group : AppApis.array(apis.data().read("dh/investment-adviser-live/live/queryAllLives.json").getAsJsonObject().get("rows"))) {
            for (JsonElement live : AppApis.array(group.getAsJsonObject().get("object"))) {
                if (live.getAsJsonObject().get("id").getAsString().equals(course)) {
                    return AppApis.ok(fromDataFile(r).getAsJsonObject().get("data").getAsString().replace("{courseId}", course));
                }
            }
        }
        return AppApis.fail(404, "课程不存在");
    }

    /** Users who booked a live course. */
    public Set<String> bookingsOf(String courseId) {
        return bookings.getOrDefault(courseId, Set.of());
    }

    private static String user(AppApis.Request r) {
        String u = r.param("userId");
        return u.isEmpty() ? r.sessionCode() : u;
    }

    private JsonElement counts(String kind, AppApis.Request r) {
        Map<String, Set<String>> byObject = marks.computeIfAbsent(kind, k -> new ConcurrentHashMap<>());
        JsonArray out = new JsonArray();
        JsonElement list = r.body.get("objectDTOList");
        for (JsonElement e : AppApis.array(list)) {
            JsonObject o = e.getAsJsonObject();
            String key = o.get("objectType").getAsString() + ":" + o.get("objectId").getAsString();
            Set<String> users = byObject.getOrDefault(key, Set.of());
            JsonObject dto = new JsonObject();
            dto.add("objectId", o.get("objectId"));
            dto.add("objectType", o.get("objectType"));
            dto.addProperty("flag", users.contains(user(r)));
            dto.addProperty("count", users.size());
            out.add(dto);
        }
        return AppApis.ok(out);
    }

    private JsonElement toggle(String kind, AppApis.Request r) {
        if (r.param("objectId").isEmpty()) {
            return AppApis.fail(-1, "参数错误");
        }
        String key = r.param("objectType") + ":" + r.param("objectId");
        Set<String> users = marks.computeIfAbsent(kind, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
        String u = user(r);
        if (!users.remove(u)) {
            users.add(u);
        }
        return AppApis.ok("");
    }

    /** The live-room SDK token of the session's user (ValvoZaTokenBean). */
    private JsonElement liveToken(AppApis.Request r) {
        return apis.userAuth().withUser(r, account -> {
            JsonObject user = apis.userAuth().find(account);
            String id = user != null && user.has("id") ? user.get("id").getAsString() : account;
            JsonObject t = new JsonObject();
            t.addProperty("tokenKey", "token");
            t.addProperty("tokenValue", UserAuthService.md5("live:" + r.sessionCode()));
            t.addProperty("userId", id);
            t.addProperty("sdkUserId", id);
            t.addProperty("expires", 7200);
            return AppApis.ok(t);
        });
    }

    private JsonElement record(Map<String, Set<String>> book, AppApis.Request r) {
        String course = r.param("courseId");
        course = course.isEmpty() ? r.param("contentId") : course;
        course = course.isEmpty() ? r.param("id") : course;
        if (course.isEmpty()) {
            return AppApis.fail(-1, "参数错误");
        }
        book.computeIfAbsent(course, k -> ConcurrentHashMap.newKeySet()).add(user(r));
        return AppApis.ok("");
    }

    /** The answer of dh/<path>.json; 404 when the file does not exist. */
    JsonElement fromDataFile(AppApis.Request r) {
        String file = "dh" + r.path + ".json";
        JsonElement json = apis.data().read(file);
        if (json == null) {
            r.exchange.getResponseHeaders().set("X-Standin-Missing", file);
            apis.unanswered().add("404 " + r.path + ": no data file " + file + " under stubs/server/data");
            return AppApis.fail(404, "no data file " + file + " under stubs/server/data");
        }
        if (json.toString().contains("{standin}")) {
            // "{standin}" stands for this stand-in's address (e.g. a page under /h5)
            json = com.google.gson.JsonParser.parseString(json.toString().replace("{standin}", "http://127.0.0.1:" + apis.port()));
        }
        JsonObject spec = json.getAsJsonObject();
        for (JsonElement c : AppApis.array(spec.get("cases"))) {
            JsonObject when = c.getAsJsonObject().getAsJsonObject("when");
            if (matches(r, when)) {
                spec = c.getAsJsonObject();
                break;
            }
        }
        JsonElement payload = spec.has("rows") ? rows(r, spec) : spec.get("data");
        String envelope = spec.has("envelope") ? spec.get("envelope").getAsString() : "result";
        switch (envelope) {
            case "bare":
                return payload;
            case "plugin": {
                // an mf-114 plugin request ({mf, sf, req_id, body}): answered as the quote plugin
                // gateway answers it, from quote/<mf>_<sf>.json; the file's "sf" names the sf
                // whose file answers (the same body and reply as the request's own sf)
                JsonObject q = r.body.deepCopy();
                if (spec.has("sf")) {
                    q.add("sf", spec.get("sf"));
                }
                JsonObject reply = apis.plugin().gateway(q);
                if (r.body.has("sf")) {
                    reply.add("sf", r.body.get("sf"));
                }
                return reply;
            }
            case "quote": {
                JsonObject q = new JsonObject();
                q.add("mf", r.body.has("mf") ? r.body.get("mf") : new JsonPrimitive(114));
                q.add("sf", r.body.has("sf") ? r.body.get("sf") : new JsonPrimitive(0));
                q.addProperty("req_id", r.param("req_id"));
                q.addProperty("code", 0);
                q.addProperty("msg", "success");
                q.add("body", payload);
                return q;
            }
            default:
                return AppApis.ok(payload);
        }
    }

    /** A request parameter by dotted path (rawQuery._start), body first, then query; null if absent. */
    static JsonElement value(AppApis.Request r, String path) {
        JsonElement cur = r.body;
        for (String part : path.split("\\.")) {
            if (cur == null || !cur.isJsonObject()) {
                cur = null;
                break;
            }
            cur = cur.getAsJsonObject().get(part);
        }
        if ((cur == null || cur.isJsonNull()) && r.query.containsKey(path)) {
            return new JsonPrimitive(r.query.get(path));
        }
        return cur == null || cur.isJsonNull() ? null : cur;
    }

    private static String text(JsonElement e) {
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * Every parameter the case names has that value (a list of values: one of them; a list
     * parameter: one of its items).
     */
    private static boolean matches(AppApis.Request r, JsonObject when) {
        for (Map.Entry<String, JsonElement> w : when.entrySet()) {
            JsonElement given = value(r, w.getKey());
            List<String> have = new ArrayList<>();
            if (given != null && given.isJsonArray()) {
                given.getAsJsonArray().forEach(g -> have.add(text(g)));
            } else {
                have.add(text(given));
            }
            boolean hit = false;
            if (w.getValue().isJsonArray()) {
                for (JsonElement v : w.getValue().getAsJsonArray()) {
                    hit |= have.contains(text(v));
                }
            } else {
                hit = have.contains(text(w.getValue()));
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    /**
     * The file's rows: kept when every "match" parameter that the request carries equals the
     * row's field (a list parameter: the field is one of its items) and whose "range" fields lie
     * between the request's two named parameters (as text, ends included) and that the request's
     * "where" filter keeps; sorted by the "sort"
     * parameter ("field:DESC,field2:ASC"); paged by "page" ({"pageNum","pageSize"} counted from
     * 1, or {"offset","limit"}); "wrap" puts the page in an object (under its "list" name) with total,
     * pageNum/pageIndex, pageSize and totalPage.
     */
    private static JsonElement rows(AppApis.Request r, JsonObject spec) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject match = spec.has("match") ? spec.getAsJsonObject("match") : new JsonObject();
        JsonObject range = spec.has("range") ? spec.getAsJsonObject("range") : new JsonObject();
        JsonObject contains = spec.has("contains") ? spec.getAsJsonObject("contains") : new JsonObject();
        JsonObject names = spec.has("names") ? spec.getAsJsonObject("names") : null;
        for (JsonElement e : spec.getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            boolean keep = true;
            for (Map.Entry<String, JsonElement> c : contains.entrySet()) {
                // part of a name: the row's field holds the parameter's text
                String want = text(value(r, c.getKey()));
                String have = text(row.get(c.getValue().getAsString()));
                if (want != null && !want.isEmpty()) {
                    keep &= have != null && have.contains(want);
                }
            }
            if (names != null) {
                keep &= holdsNames(r, names, row);
            }
            for (Map.Entry<String, JsonElement> m : match.entrySet()) {
                JsonElement want = value(r, m.getKey());
                String field = m.getValue().getAsString();
                if (want == null || !row.has(field) || (want.isJsonPrimitive() && want.getAsString().isEmpty())) {
                    continue;
                }
                String have = text(row.get(field));
                if (want.isJsonArray()) {
                    boolean any = want.getAsJsonArray().size() == 0;
                    for (JsonElement w : want.getAsJsonArray()) {
                        any |= text(w).equals(have);
                    }
                    keep &= any;
                } else {
                    keep &= text(want).equals(have);
                }
            }
            for (Map.Entry<String, JsonElement> g : range.entrySet()) {
                String have = text(row.get(g.getKey()));
                String from = text(value(r, g.getValue().getAsJsonArray().get(0).getAsString()));
                String to = text(value(r, g.getValue().getAsJsonArray().get(1).getAsString()));
                if (have != null && from != null && !from.isEmpty() && have.compareTo(from) < 0) {
                    keep = false;
                }
                if (have != null && to != null && !to.isEmpty() && have.compareTo(to) > 0) {
                    keep = false;
                }
            }
            if (spec.has("where")) {
                keep &= holds(value(r, spec.get("where").getAsString()), row);
            }
            if (keep) {
                rows.add(row);
            }
        }
        if (spec.has("sortBy") && !rows.isEmpty()) {
            // a field name (camel case, e.g. riseRate for the row's rise_rate) and an order
            // ("desc"/"asc", or desc true/false) given as two parameters
            JsonObject by = spec.getAsJsonObject("sortBy");
            String name = text(value(r, by.get("field").getAsString()));
            String order = text(value(r, by.get("order").getAsString()));
            String field = null;
            for (String key : rows.get(0).keySet()) {
                if (key.equals(name) || camel(key).equals(name)) {
                    field = key;
                }
            }
            if (field != null) {
                final String f = field;
                Comparator<JsonObject> c = Comparator.comparing((JsonObject o) -> sortKey(o, f));
                rows.sort("desc".equalsIgnoreCase(order) || "true".equalsIgnoreCase(order) ? c.reversed() : c);
            }
        }
        if (spec.has("sort")) {
            String order = text(value(r, spec.get("sort").getAsString()));
            if (order != null && !order.isEmpty()) {
                Comparator<JsonObject> cmp = null;
                for (String term : order.split(",")) {
                    String[] fd = term.trim().split(":");
                    String field = fd[0];
                    boolean desc = fd.length > 1 && fd[1].equalsIgnoreCase("DESC");
                    Comparator<JsonObject> c = Comparator.comparing((JsonObject o) -> sortKey(o, field));
                    c = desc ? c.reversed() : c;
                    cmp = cmp == null ? c : cmp.thenComparing(c);
                }
                rows.sort(cmp);
            }
        }
        int total = rows.size();
        int from = 0;
        int to = total;
        int size = total;
        int pageNum = 1;
        if (spec.has("page")) {
            JsonObject page = spec.getAsJsonObject("page");
            if (page.has("pageNum")) {
                pageNum = Math.max(1, intOf(value(r, page.get("pageNum").getAsString()), 1));
                size = Math.max(1, intOf(value(r, page.get("pageSize").getAsString()), Math.max(total, 1)));
                from = (pageNum - 1) * size;
            } else {
                from = Math.max(0, intOf(value(r, page.get("offset").getAsString()), 0));
                size = Math.max(0, intOf(value(r, page.get("limit").getAsString()), total));
            }
            to = Math.min(total, from + size);
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < to; i++) {
            out.add(rows.get(i));
        }
        if (!spec.has("wrap")) {
            return out;
        }
        JsonObject wrap = spec.getAsJsonObject("wrap").deepCopy();
        String listKey = wrap.has("list") ? wrap.remove("list").getAsString() : "list";
        wrap.add(listKey, out);
        wrap.addProperty("total", total);
        wrap.addProperty("pageNum", pageNum);
        wrap.addProperty("pageSize", size);
        wrap.addProperty("pageIndex", pageNum);
        wrap.addProperty("totalPage", size == 0 ? 0 : (total + size - 1) / size);
        return wrap;
    }

    /**
     * "names": {"param": list parameter, "row": the row's list field, "mode": parameter}: the row's
     * list holds every name (mode "and") or one of them (otherwise); an empty or absent list keeps
     * the row.
     */
    private static boolean holdsNames(AppApis.Request r, JsonObject names, JsonObject row) {
        JsonElement want = value(r, names.get("param").getAsString());
        if (want == null || !want.isJsonArray() || want.getAsJsonArray().size() == 0) {
            return true;
        }
        List<String> have = new ArrayList<>();
        AppApis.array(row.get(names.get("row").getAsString())).forEach(n -> have.add(text(n)));
        boolean all = names.has("mode") && "and".equalsIgnoreCase(text(value(r, names.get("mode").getAsString())));
        boolean any = false;
        boolean every = true;
        for (JsonElement w : want.getAsJsonArray()) {
            boolean hit = have.contains(text(w));
            any |= hit;
            every &= hit;
        }
        return all ? every : any;
    }

    /**
     * The request's filter ("where": {field_op: value, "_or": [...]}, a list: each of it; ops gte, lte,
     * gt, lt, ne, null, none: equal) holds for the row; a number is compared with the row's date
     * (yyyy-MM-dd[ HH:mm:ss], Beijing) as epoch milliseconds.
     */
    private static boolean holds(JsonElement where, JsonObject row) {
        if (where == null || where.isJsonNull() || where.isJsonPrimitive()) {
            return true;
        }
        if (where.isJsonArray()) {
            for (JsonElement w : where.getAsJsonArray()) {
                if (!holds(w, row)) {
                    return false;
                }
            }
            return true;
        }
        for (Map.Entry<String, JsonElement> c : where.getAsJsonObject().entrySet()) {
            JsonElement want = c.getValue();
            if (c.getKey().equals("_or")) {
                boolean any = false;
                for (JsonElement w : AppApis.array(want)) {
                    any |= holds(w, row);
                }
                if (!any) {
                    return false;
                }
                continue;
            }
            int cut = c.getKey().lastIndexOf('_');
            String op = cut > 0 ? c.getKey().substring(cut + 1) : "";
            if (!Set.of("gte", "lte", "gt", "lt", "ne", "null").contains(op)) {
                op = "";
                cut = c.getKey().length();
            }
            JsonElement have = row.get(c.getKey().substring(0, cut));
            boolean none = have == null || have.isJsonNull();
            boolean wantNone = want == null || want.isJsonNull();
            if (op.equals("null")) {
                if (none != want.getAsBoolean()) {
                    return false;
                }
                continue;
            }
            if (none || wantNone) {
                if (op.equals("ne") ? none == wantNone : none != wantNone || !op.isEmpty()) {
                    return false;
                }
                continue;
            }
            int cmp = want.getAsJsonPrimitive().isNumber() || have.getAsJsonPrimitive().isNumber()
                    ? Double.compare(millis(have), millis(want)) : have.getAsString().compareTo(want.getAsString());
            boolean ok = op.equals("gte") ? cmp >= 0 : op.equals("lte") ? cmp <= 0 : op.equals("gt") ? cmp > 0
                    : op.equals("lt") ? cmp < 0 : op.equals("ne") ? cmp != 0 : cmp == 0;
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** A number as it is, a date (yyyy-MM-dd[ HH:mm:ss]) as epoch milliseconds of Beijing time. */
    private static double millis(JsonElement e) {
        if (e.getAsJsonPrimitive().isNumber()) {
            return e.getAsDouble();
        }
        String t = e.getAsString();
        java.time.LocalDateTime at = t.length() >= 19 ? java.time.LocalDateTime.parse(t.substring(0, 19).replace(' ', 'T'))
                : java.time.LocalDate.parse(t.substring(0, 10)).atStartOfDay();
        return at.atZone(java.time.ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
    }

    /** rise_rate -> riseRate */
    private static String camel(String key) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char ch = key.charAt(i);
            if (ch == '_' && i + 1 < key.length()) {
                out.append(Character.toUpperCase(key.charAt(++i)));
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    private static String sortKey(JsonObject row, String field) {
        JsonElement e = row.get(field);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            return String.format("%020.6f", e.getAsDouble() + 1e12);
        }
        return e.getAsString();
    }

    private static int intOf(JsonElement e, int fallback) {
        try {
            return e == null ? fallback : (int) Double.parseDouble(e.getAsString());
        } catch (RuntimeException ex) {
            return fallback;
        }
    }
}
