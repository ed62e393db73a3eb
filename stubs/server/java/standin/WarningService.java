/*
 * Server stand-in (test and local runs only, not part of the app): the price alerts of the quote
 * socket (mf 111, the app's ConditionRequest operations). Conditions and their trigger records are
 * kept in memory per customer; a condition is checked against the snapshots of quote/104_1.json
 * when it is added, when records are asked for and at every push, and each kind of trigger is
 * recorded once per condition and trade day.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WarningService {
    public static final int MF_WARNING = 111;
    static final int ADD = 1;
    static final int QUERY = 2;
    static final int QUERY_ALL = 3;
    static final int DELETE = 4;
    static final int QUERY_HISTORY = 10;
    static final int QUERY_ALL_HISTORY = 11;
    static final int DELETE_HISTORY = 12;

    private final DataStore data;
    /** customer:exchange:code -> the condition as the app sent it. */
    private final Map<String, JsonObject> conditions = new LinkedHashMap<>();
    private final List<JsonObject> records = new ArrayList<>();
    /** condition key, trigger kind and trade day of every record made. */
    private final Set<String> recorded = new HashSet<>();
    private long nextRecId = 1;

    public WarningService(DataStore data) {
        this.data = data;
    }

    private static String key(JsonObject body) {
        return str(body, "customer_id") + ":" + str(body, "exchange_id") + ":" + str(body, "code");
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** The reply body of one operation; null when the operation failed (code set in result[0]). */
    public synchronized JsonObject handle(int sf, JsonObject body, int[] result) {
        result[0] = QuoteService.CODE_OK;
        JsonObject out = new JsonObject();
        String customer = str(body, "customer_id");
        switch (sf) {
            case ADD: {
                if (str(body, "code").isEmpty()) {
                    result[0] = -1;
                    return null;
                }
                conditions.put(key(body), body.deepCopy());
                check();
                return out;
            }
            case QUERY: {
                JsonObject c = conditions.get(key(body));
                if (c == null) {
                    result[0] = QuoteService.CODE_NO_DATA;
                    return null;
                }
                // triggered_count: the records of the customer's alert on the symbol (the list QUERY_HISTORY gives)
                int count = 0;
                for (JsonObject r : records) {
                    count += key(r).equals(key(c)) ? 1 : 0;
                }
                JsonObject d = describe(c);
                d.addProperty("triggered_count", count);
                return d;
            }
            case QUERY_ALL: {
                JsonArray array = new JsonArray();
                for (JsonObject c : conditions.values()) {
                    if (customer.isEmpty() || customer.equals(str(c, "customer_id"))) {
                        array.add(describe(c));
                    }
                }
                out.add("array", array);
                return out;
            }
            case DELETE: {
                if (conditions.remove(key(body)) == null) {
                    result[0] = QuoteService.CODE_NO_DATA;
                    return null;
                }
                return out;
            }
            case QUERY_HISTORY:
            case QUERY_ALL_HISTORY: {
                check();
                JsonArray array = new JsonArray();
                for (JsonObject r : records) {
                    boolean mine = customer.isEmpty() || customer.equals(str(r, "customer_id"));
                    boolean symbol = sf == QUERY_ALL_HISTORY
                            || (str(body, "exchange_id").equals(str(r, "exchange_id")) && str(body, "code").equals(str(r, "code")));
                    if (mine && symbol) {
                        array.add(r);
                    }
                }
                out.add("array", array);
                return out;
            }
            case DELETE_HISTORY: {
                Set<String> ids = new HashSet<>();
                if (body.has("rec_ids") && body.get("rec_ids").isJsonArray()) {
                    body.getAsJsonArray("rec_ids").forEach(e -> ids.add(e.getAsString()));
                }
                for (Iterator<JsonObject> it = records.iterator(); it.hasNext(); ) {
                    JsonObject r = it.next();
                    if (ids.contains(str(r, "rec_id")) && (customer.isEmpty() || customer.equals(str(r, "customer_id")))) {
                        it.remove();
                    }
                }
                return out;
            }
            default:
                // the condition sub-operations (5 to 9) are not kept by the stand-in
                result[0] = QuoteService.CODE_NO_DATA;
                return null;
        }
    }

    /** The condition with the symbol's name, market and prices from the snapshot data. */
    private JsonObject describe(JsonObject condition) {
        JsonObject c = condition.deepCopy();
        JsonObject row = snapshot(condition);
        if (row != null) {
            c.add("market_id", row.get("market_id"));
            copy(row, "name", c, "stock_name");
            copy(row, "tr_name", c, "tw_name");
            copy(row, "en_name", c, "en_name");
            copy(row, "now", c, "price");
            copy(row, "prev_close", c, "last_close");
        }
        return c;
    }

    private static void copy(JsonObject from, String name, JsonObject to, String as) {
        if (from.has(name)) {
            to.add(as, from.get(name));
        }
    }

    /** The snapshot row of the condition's symbol (exchange id and code). */
    private JsonObject snapshot(JsonObject condition) {
        JsonElement spec = data.read(QuoteService.SNAPSHOT_FILE);
        if (spec == null || !spec.isJsonObject() || !spec.getAsJsonObject().has("rows")) {
            return null;
        }
        for (JsonElement e : spec.getAsJsonObject().getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "code").equals(str(condition, "code"))
                    && (!row.has("exchange_id") || str(row, "exchange_id").equals(str(condition, "exchange_id")))) {
                return row;
            }
        }
        return null;
    }

    private static boolean on(JsonObject c, String name) {
        return c.has(name) && !c.get(name).isJsonNull() && c.get(name).getAsBoolean();
    }

    private static double num(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsDouble() : Double.NaN;
    }

    /** Records the triggers of every condition that the snapshot data meets now. */
    public synchronized void check() {
        for (JsonObject c : conditions.values()) {
            JsonObject row = snapshot(c);
            if (row == null) {
                continue;
            }
            double now = num(row, "now");
            // the snapshot's rise is a fraction (0.0238), an alert's rate a percent (3 for 3%)
            double rate = num(row, "price_rise_rate") * 100;
            double hold = num(c, "hold_price");
            if (on(c, "price_up_enable") && now >= num(c, "price_up")) {
                record(c, row, "price_up", num(c, "price_up"));
            }
            if (on(c, "price_down_enable") && now <= num(c, "price_down")) {
                record(c, row, "price_down", num(c, "price_down"));
            }
            if (on(c, "rate_up_enable") && rate >= num(c, "rate_up")) {
                record(c, row, "rate_up", num(c, "rate_up"));
            }
            // the fall rate is set as a size (3 for a fall of 3%)
            if (on(c, "rate_down_enable") && rate <= -Math.abs(num(c, "rate_down"))) {
                record(c, row, "rate_down", num(c, "rate_down"));
            }
            if (on(c, "hold_up_enable") && now >= hold * (1 + num(c, "hold_up_rise") / 100)) {
                record(c, row, "hold_up", hold);
            }
            if (on(c, "hold_down_enable") && now <= hold * (1 - Math.abs(num(c, "hold_down_rise")) / 100)) {
                record(c, row, "hold_down", hold);
            }
        }
    }

    private void record(JsonObject c, JsonObject row, String type, double setPrice) {
        String day = str(row, "trade_day");
        if (!recorded.add(key(c) + ":" + type + ":" + day) || Double.isNaN(setPrice)) {
            return;
        }
        JsonObject r = describe(c);
        r.addProperty("rec_id", nextRecId++);
        r.addProperty("type", type);
        r.addProperty("time", System.currentTimeMillis() / 1000);
        r.addProperty("set_price", setPrice);
        r.add("prev_price", row.has("prev_close") ? row.get("prev_close") : r.get("price"));
        r.addProperty("price_up_triggered", type.equals("price_up"));
        r.addProperty("price_down_triggered", type.equals("price_down"));
        r.addProperty("jump_rate_up_triggered", false);
        r.addProperty("jump_rate_down_triggered", false);
        records.add(r);
    }
}
