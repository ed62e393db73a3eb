/*
 * Server stand-in (test and local runs only, not part of the app): the chart data of the quote
 * server's HTTP (the legacy {reqtype, reqid, session, data} requests of QuotationRequester):
 * K-lines (150), intraday trends (152), five-day trends (158) and ticks (151), computed from the
 * day bars and the intraday price points of the data files (plugin/150.json, plugin/152.json) for
 * the symbol, period, day, minutes and bar count asked.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ChartService {

    private ChartService() {
    }

    /** Minutes per bar of the minute K-line types (1 one minute, 4 three, 2 five, 5 fifteen, 6 thirty, 3 sixty, 7 120). */
    private static final Map<Integer, Integer> MINUTE_TYPES = Map.of(1, 1, 4, 3, 2, 5, 5, 15, 6, 30, 3, 60, 7, 120);
    private static final int DAY = 10;
    private static final int WEEK = 11;
    private static final int MONTH = 20;

    /** One bar: time "yyyy-MM-dd HH:mm:ss", open, high, low, close, volume, amount, turnover rate. */
    private static final class Bar {
        String time;
        double open;
        double high;
        double low;
        double close;
        double volume;
        double amount;
        double rate;
    }

    /** One trading minute of a day: minute after midnight, price, average price, volume, amount. */
    private static final class Minute {
        int minute;
        double price;
        double avg;
        double volume;
        double amount;
    }

    /** A time of a request ("2026-12-16 15:00:00", "2026-12-16", "20261216...") as "yyyy-MM-dd HH:mm:ss"; "" when none. */
    static String normalTime(String text) {
        if (text == null) {
            return "";
        }
        Matcher m = Pattern.compile("(\\d{4})-?(\\d{1,2})-?(\\d{1,2})(?:[ T]?(\\d{1,2}):?(\\d{1,2})(?::?(\\d{1,2}))?)?").matcher(text.trim());
        if (!m.lookingAt()) {
            return "";
        }
        return String.format(Locale.ROOT, "%s-%02d-%02d %02d:%02d:%02d", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), num(m.group(4)), num(m.group(5)), num(m.group(6)));
    }

    private static int num(String s) {
        return s == null ? 0 : Integer.parseInt(s);
    }

    private static String key(JsonObject req) {
        String market = req.has("market") ? req.get("market").getAsString() : "";
        String code = req.has("code") ? req.get("code").getAsString() : "";
        return market + ":" + code;
    }

    private static double round(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    private static int intOf(JsonObject req, String name) {
        try {
            return req.has(name) ? (int) Double.parseDouble(req.get(name).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ===== intraday =====

    /** The days held for the symbol (yyyy-MM-dd -> day), in date order. */
    private static TreeMap<String, JsonObject> daysOf(JsonObject trendSpec, String key) {
        TreeMap<String, JsonObject> days = new TreeMap<>();
        JsonObject bySymbol = trendSpec.has("bySymbol") ? trendSpec.getAsJsonObject("bySymbol") : new JsonObject();
        if (bySymbol.has(key)) {
            for (Map.Entry<String, JsonElement> e : bySymbol.getAsJsonObject(key).entrySet()) {
                days.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        return days;
    }

    /** The day asked (yyyy-MM-dd), else the latest day held before it, else the latest day; null when none. */
    private static String pickDay(TreeMap<String, JsonObject> days, String asked) {
        if (days.isEmpty()) {
            return null;
        }
        String day = normalTime(asked);
        if (!day.isEmpty()) {
            String held = days.floorKey(day.substring(0, 10));
            if (held != null) {
                return held;
            }
        }
        return days.lastKey();
    }

    /**
     * Every trading minute of a day ("sessions" [from, to], minutes after midnight): the price in
     * straight lines between the day's points, the day's volume spread evenly, the amount in
     * proportion to volume times price (summing to the day's amount), the running average price.
     */
    private static List<Minute> minutes(JsonObject trendSpec, JsonObject day) {
        List<Integer> all = new ArrayList<>();
        for (JsonElement s : AppApis.array(trendSpec.get("sessions"))) {
            JsonArray range = s.getAsJsonArray();
            for (int m = range.get(0).getAsInt(); m <= range.get(1).getAsInt(); m++) {
                all.add(m);
            }
        }
        List<double[]> points = new ArrayList<>();
        for (JsonElement p : AppApis.array(day.get("points"))) {
            points.add(new double[]{p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble()});
        }
        points.sort((a, b) -> Double.compare(a[0], b[0]));
        double totalVolume = day.has("volume") ? day.get("volume").getAsDouble() : 0;
        double totalAmount = day.has("amount") ? day.get("amount").getAsDouble() : 0;
        List<Minute> out = new ArrayList<>();
        double weighted = 0;
        for (int m : all) {
            Minute x = new Minute();
            x.minute = m;
            x.price = round(priceAt(points, m));
            x.volume = Math.floor(totalVolume / all.size());
            weighted += x.volume * x.price;
            out.add(x);
        }
        double scale = weighted == 0 ? 0 : totalAmount / weighted;
        double cumVolume = 0;
        double cumAmount = 0;
        for (Minute x : out) {
            x.amount = Math.round(x.volume * x.price * scale);
            cumVolume += x.volume;
            cumAmount += x.amount;
            x.avg = cumVolume == 0 ? x.price : round(cumAmount / cumVolume);
        }
        return out;
    }

    private static double priceAt(List<double[]> points, int minute) {
        if (points.isEmpty()) {
            return 0;
        }
        if (minute <= points.get(0)[0]) {
            return points.get(0)[1];
        }
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1);
            double[] b = points.get(i);
            if (minute <= b[0]) {
                return a[1] + (b[1] - a[1]) * (minute - a[0]) / (b[0] - a[0]);
            }
        }
        return points.get(points.size() - 1)[1];
    }

    private static String clock(String day, int minute) {
        return String.format(Locale.ROOT, "%s %02d:%02d:00", day, minute / 60, minute % 60);
    }

    /**
     * Trends (152 one day as an object; 158 with "days" N: the N days up to the one asked, newest
     * first, as a list): {market, code, day, prevclose, prevsettle, trend} with trend's first row
     * naming the columns and a row [minute, price, average price, volume, amount] for each
     * trading minute from timevalue0 to timevalue1 (0: no bound).
     */
    static JsonElement trend(JsonObject spec, JsonObject req) {
        TreeMap<String, JsonObject> days = daysOf(spec, key(req));
        int count = spec.has("days") ? spec.get("days").getAsInt() : 0;
        String day = pickDay(days, req.has("day") ? req.get("day").getAsString() : "");
        int from = intOf(req, "timevalue0");
        int to = intOf(req, "timevalue1");
        List<String> chosen = new ArrayList<>();
        if (day != null) {
            chosen.add(day);
            for (String d = days.lowerKey(day); d != null && chosen.size() < count; d = days.lowerKey(d)) {
                chosen.add(d);
            }
        }
        JsonArray sets = new JsonArray();
        for (String d : chosen) {
            JsonObject held = days.get(d);
            JsonArray rows = new JsonArray();
            rows.add(header("time", "price", "avg", "volume", "amount"));
            for (Minute m : minutes(spec, held)) {
                if ((from > 0 && m.minute < from) || (to > 0 && m.minute > to)) {
                    continue;
                }
                rows.add(row(m.minute, m.price, m.avg, m.volume, m.amount));
            }
            JsonObject set = new JsonObject();
            set.add("market", req.get("market"));
            set.add("code", req.get("code"));
            // as the market information lists its trade days
            set.addProperty("day", d + " 00:00:00");
            set.add("prevclose", held.get("prevclose"));
            set.add("prevsettle", held.get("prevclose"));
            set.add("trend", rows);
            sets.add(set);
        }
        if (count > 0) {
            return sets;
        }
        if (sets.size() > 0) {
            return sets.get(0);
        }
        // no data for the symbol: an empty trend
        JsonObject empty = new JsonObject();
        empty.add("market", req.get("market"));
        empty.add("code", req.get("code"));
        empty.addProperty("day", normalTime(req.has("day") ? req.get("day").getAsString() : "").isEmpty()
                ? "" : normalTime(req.get("day").getAsString()).substring(0, 10) + " 00:00:00");
        JsonArray rows = new JsonArray();
        rows.add(header("time", "price", "avg", "volume", "amount"));
        empty.add("trend", rows);
        return empty;
    }

    /**
     * Ticks (151): one trade a minute of the day asked, [time, millisecond, flag (1 the price rose,
     * 2 it fell, 0 unchanged), price, volume, amount, type], from tick timevalue0 on, timevalue1
     * of them (0: all), under a first row naming the columns.
     */
    static JsonElement ticks(JsonObject spec, JsonObject req) {
        TreeMap<String, JsonObject> days = daysOf(spec, key(req));
        String day = pickDay(days, req.has("day") ? req.get("day").getAsString() : "");
        int offset = Math.max(0, intOf(req, "timevalue0"));
        int count = intOf(req, "timevalue1");
        JsonArray rows = new JsonArray();
        rows.add(header("time", "millisecond", "flag", "price", "volume", "amount", "type"));
        JsonObject out = new JsonObject();
        out.add("market", req.get("market"));
        out.add("code", req.get("code"));
        if (day != null) {
            JsonObject held = days.get(day);
            List<Minute> minutes = minutes(spec, held);
            double last = held.get("prevclose").getAsDouble();
            for (int i = 0; i < minutes.size(); i++) {
                Minute m = minutes.get(i);
                int flag = m.price > last ? 1 : m.price < last ? 2 : 0;
                last = m.price;
                if (i >= offset && (count <= 0 || rows.size() <= count)) {
                    rows.add(row(clock(day, m.minute), 0, flag, m.price, m.volume, m.amount, 0));
                }
            }
            out.addProperty("day", day + " 00:00:00");
            out.add("prevclose", held.get("prevclose"));
        }
        out.addProperty("lasthold", 0);
        out.add("tick", rows);
        return out;
    }

    // ===== K-lines =====

    /**
     * K-lines (150) of the klinetype asked: day bars of the file, weeks and months made from them,
     * minute bars made from the intraday minutes of minuteSpec; timetype 2: the last count bars
     * before time0, otherwise the last count between time0 and time1; as {market, code, weight,
     * klinetype, lastoldtime, kline} with kline's first row naming the columns and each bar [time,
     * close, high, low, open, volume, amount, turnover rate] (columns 5 and 6 are the volume and
     * amount that the app's Candle holds as limitUp / limitDown: Symbol's pushes add to them).
     */
    static JsonObject kline(JsonObject spec, JsonObject minuteSpec, JsonObject req) {
        String key = key(req);
        int type = intOf(req, "klinetype");
        List<Bar> days = dayBars(spec, key);
        List<Bar> bars;
        if (MINUTE_TYPES.containsKey(type)) {
            bars = minuteBars(minuteSpec == null ? new JsonObject() : minuteSpec, key, MINUTE_TYPES.get(type), days);
        } else if (type == WEEK || type == MONTH) {
            bars = groupDays(days, type);
        } else {
            bars = days;
        }
        String time0 = normalTime(req.has("time0") ? req.get("time0").getAsString() : "");
        String time1 = normalTime(req.has("time1") ? req.get("time1").getAsString() : "");
        int timeType = intOf(req, "timetype");
        List<JsonArray> kept = new ArrayList<>();
        for (Bar b : bars) {
            boolean in = timeType == 2
                    ? time0.isEmpty() || b.time.compareTo(time0) < 0
                    : (time0.isEmpty() || b.time.compareTo(time0) >= 0) && (time1.isEmpty() || b.time.compareTo(time1) <= 0);
            if (in) {
                kept.add(row(b.time, b.close, b.high, b.low, b.open, b.volume, b.amount, b.rate));
            }
        }
        int count = intOf(req, "count");
        if (count > 0 && kept.size() > count) {
            kept = kept.subList(kept.size() - count, kept.size());
        }
        JsonArray kline = new JsonArray();
        kline.add(header("time", "close", "high", "low", "open", "volume", "amount", "trade_rate"));
        kept.forEach(kline::add);
        JsonObject out = new JsonObject();
        out.add("market", req.get("market"));
        out.add("code", req.get("code"));
        out.add("weight", req.has("weight") ? req.get("weight") : new JsonPrimitive(0));
        out.addProperty("klinetype", type);
        out.addProperty("lastoldtime", kept.isEmpty() ? "" : kept.get(0).get(0).getAsString());
        out.add("kline", kline);
        return out;
    }

    /** The file's day bars of the symbol (columns: day, open, high, low, close, volume, amount, turnover rate). */
    private static List<Bar> dayBars(JsonObject spec, String key) {
        List<String> columns = new ArrayList<>();
        AppApis.array(spec.get("columns")).forEach(c -> columns.add(c.getAsString()));
        List<Bar> bars = new ArrayList<>();
        JsonObject bySymbol = spec.has("bySymbol") ? spec.getAsJsonObject("bySymbol") : new JsonObject();
        for (JsonElement e : AppApis.array(bySymbol.get(key))) {
            JsonArray r = e.getAsJsonArray();
            Bar b = new Bar();
            b.time = r.get(columns.indexOf("day")).getAsString() + " 00:00:00";
            b.open = r.get(columns.indexOf("open")).getAsDouble();
            b.high = r.get(columns.indexOf("high")).getAsDouble();
            b.low = r.get(columns.indexOf("low")).getAsDouble();
            b.close = r.get(columns.indexOf("close")).getAsDouble();
            b.volume = r.get(columns.indexOf("volume")).getAsDouble();
            b.amount = r.get(columns.indexOf("amount")).getAsDouble();
            b.rate = columns.contains("trade_rate") ? r.get(columns.indexOf("trade_rate")).getAsDouble() : 0;
            bars.add(b);
        }
        bars.sort((a, b) -> a.time.compareTo(b.time));
        return bars;
    }

    /** Weeks (ISO weeks) or months of day bars, each timed by its last day. */
    private static List<Bar> groupDays(List<Bar> days, int type) {
        Map<String, Bar> groups = new LinkedHashMap<>();
        for (Bar d : days) {
            LocalDate date = LocalDate.parse(d.time.substring(0, 10));
            String g = type == WEEK
                    ? date.get(IsoFields.WEEK_BASED_YEAR) + "-" + date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                    : d.time.substring(0, 7);
            Bar b = groups.get(g);
            if (b == null) {
                b = new Bar();
                b.open = d.open;
                b.high = d.high;
                b.low = d.low;
                groups.put(g, b);
            }
            b.time = d.time;
            b.high = Math.max(b.high, d.high);
            b.low = Math.min(b.low, d.low);
            b.close = d.close;
            b.volume += d.volume;
            b.amount += d.amount;
            b.rate = round(b.rate + d.rate);
        }
        return new ArrayList<>(groups.values());
    }

    /**
     * Bars of n minutes of every day that minuteSpec holds for the symbol: each session's minutes
     * in runs of n (the opening minute joins the first run), timed by the run's last minute.
     */
    private static List<Bar> minuteBars(JsonObject minuteSpec, String key, int n, List<Bar> days) {
        Map<String, Double> dayRates = new LinkedHashMap<>();
        for (Bar d : days) {
            dayRates.put(d.time.substring(0, 10), d.rate);
        }
        List<int[]> sessions = new ArrayList<>();
        for (JsonElement s : AppApis.array(minuteSpec.get("sessions"))) {
            sessions.add(new int[]{s.getAsJsonArray().get(0).getAsInt(), s.getAsJsonArray().get(1).getAsInt()});
        }
        List<Bar> bars = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : daysOf(minuteSpec, key).entrySet()) {
            String day = e.getKey();
            double prevClose = e.getValue().get("prevclose").getAsDouble();
            double dayVolume = e.getValue().has("volume") ? e.getValue().get("volume").getAsDouble() : 0;
            double dayRate = dayRates.getOrDefault(day, 0.0);
            List<Minute> minutes = minutes(minuteSpec, e.getValue());
            double last = prevClose;
            for (int[] session : sessions) {
                Bar b = null;
                int inRun = 0;
                for (Minute m : minutes) {
                    if (m.minute < session[0] || m.minute > session[1]) {
                        continue;
                    }
                    if (b == null) {
                        b = new Bar();
                        b.open = last;
                        b.high = Math.max(last, m.price);
                        b.low = Math.min(last, m.price);
                    }
                    b.high = Math.max(b.high, m.price);
                    b.low = Math.min(b.low, m.price);
                    b.close = m.price;
                    b.volume += m.volume;
                    b.amount += m.amount;
                    b.time = clock(day, m.minute);
                    last = m.price;
                    // the opening minute (the day's first) joins the first run
                    if (m.minute != sessions.get(0)[0]) {
                        inRun++;
                    }
                    if (inRun == n) {
                        b.rate = dayVolume == 0 ? 0 : round(dayRate * b.volume / dayVolume);
                        bars.add(b);
                        b = null;
                        inRun = 0;
                    }
                }
                if (b != null) {
                    b.rate = dayVolume == 0 ? 0 : round(dayRate * b.volume / dayVolume);
                    bars.add(b);
                }
            }
        }
        return bars;
    }

    // ===== values of the quote lists =====

    /**
     * Gives each row (by the key "market:code" of its symbol) the values that the data file's
     * "derived" ({row field: quantity}) names and the row does not hold, computed from the chart
     * data of its symbol: riseSpeed (涨速) the price's rise over the last five minutes of its
     * latest day in plugin/152.json, a fraction; volumeRate (量比) the latest day's volume in
     * plugin/150.json over the mean of the five days before it; circValue (流通市值) the latest
     * close times the circulating shares, that day's volume over its turnover rate. None where the
     * data has none.
     */
    static void derive(DataStore data, JsonObject spec, Map<String, JsonObject> rows) {
        if (!spec.has("derived") || rows.isEmpty()) {
            return;
        }
        JsonElement trends = data.read("plugin/152.json");
        JsonElement klines = data.read("plugin/150.json");
        for (Map.Entry<String, JsonObject> r : rows.entrySet()) {
            JsonObject row = r.getValue();
            // the values computed once stay in the cached file's rows: the chart data is read only
            // for a row that still lacks one
            List<Map.Entry<String, JsonElement>> missing = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : spec.getAsJsonObject("derived").entrySet()) {
                if (!row.has(e.getKey()) || row.get(e.getKey()).isJsonNull()) {
                    missing.add(e);
                }
            }
            if (missing.isEmpty()) {
                continue;
            }
            List<Bar> bars = dayBars(klines == null ? new JsonObject() : klines.getAsJsonObject(), r.getKey());
            Bar last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
            for (Map.Entry<String, JsonElement> e : missing) {
                String quantity = e.getValue().getAsString();
                double value = Double.NaN;
                if ("riseSpeed".equals(quantity) && trends != null) {
                    TreeMap<String, JsonObject> days = daysOf(trends.getAsJsonObject(), r.getKey());
                    List<Minute> minutes = days.isEmpty() ? new ArrayList<>() : minutes(trends.getAsJsonObject(), days.lastEntry().getValue());
                    if (minutes.size() > 5) {
                        double before = minutes.get(minutes.size() - 6).price;
                        value = Math.round((minutes.get(minutes.size() - 1).price - before) / before * 10000) / 10000.0;
                    }
                } else if ("volumeRate".equals(quantity) && bars.size() > 5) {
                    double before = 0;
                    for (Bar b : bars.subList(bars.size() - 6, bars.size() - 1)) {
                        before += b.volume / 5;
                    }
                    value = round(last.volume / before);
                } else if ("circValue".equals(quantity) && last != null && last.rate > 0) {
                    value = Math.round(last.close * last.volume / (last.rate / 100));
                }
                if (!Double.isNaN(value)) {
                    row.addProperty(e.getKey(), value);
                }
            }
        }
    }

    private static JsonArray header(String... names) {
        JsonArray a = new JsonArray();
        for (String n : names) {
            a.add(n);
        }
        return a;
    }

    private static JsonArray row(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) {
            if (v instanceof Number) {
                a.add((Number) v);
            } else {
                a.add(String.valueOf(v));
            }
        }
        return a;
    }
}
