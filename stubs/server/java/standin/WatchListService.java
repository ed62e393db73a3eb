/*
 * Server stand-in (test and local runs only, not part of the app): the watch list under /self/*
 * (OptionalGroupService). Each account starts with the groups of self/groups.json; what the app
 * changes (groups, their order and names, the stocks in them and their order) is kept in memory
 * for the account of the session. Answers are {code, message, result} as the older clients read.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WatchListService {
    static final String GROUPS = "self/groups.json";
    /** A group or stock named by the request does not exist, or the request breaks a rule. */
    public static final int CODE_BAD_REQUEST = 2001;

    private final AppApis apis;
    /** account -> its groups, in order; each group holds its stocks in order */
    private final Map<String, List<JsonObject>> lists = new ConcurrentHashMap<>();
    private int nextId = 1000;

    WatchListService(AppApis apis) {
        this.apis = apis;
        apis.route("/self/queryGroup", r -> user(r, (a, groups) -> AppApis.ok(view(groups))));
        apis.route("/self/addGroup", r -> user(r, this::addGroup));
        apis.route("/self/delGroup", r -> user(r, this::deleteGroup));
        apis.route("/self/modifyGroup", r -> user(r, this::renameGroup));
        apis.route("/self/sortGroup", r -> user(r, this::sortGroups));
        apis.route("/self/addStock", r -> user(r, this::addStocks));
        apis.route("/self/delStock", r -> user(r, this::deleteStocks));
        apis.route("/self/sortStock", r -> user(r, this::sortStocks));
        apis.route("/self/topStock", r -> user(r, this::topStock));
        apis.route("/self/stockMoveGroup", r -> user(r, this::moveStocks));
    }

    interface Change {
        JsonElement apply(AppApis.Request r, List<JsonObject> groups);
    }

    private JsonElement user(AppApis.Request r, Change change) {
        return apis.userAuth().withUser(r, account -> {
            List<JsonObject> groups = lists.computeIfAbsent(account, this::seed);
            synchronized (groups) {
                return change.apply(r, groups);
            }
        });
    }

    private synchronized int newId() {
        return ++nextId;
    }

    private List<JsonObject> seed(String account) {
        List<JsonObject> groups = new ArrayList<>();
        int customerId = customerId(account);
        for (JsonElement e : AppApis.array(apis.file(GROUPS).getAsJsonObject().get("groups"))) {
            JsonObject g = e.getAsJsonObject();
            JsonObject group = new JsonObject();
            group.addProperty("id", newId());
            group.addProperty("name", g.get("name").getAsString());
            group.addProperty("customerId", customerId);
            group.addProperty("isDefault", g.has("isDefault") ? g.get("isDefault").getAsInt() : 0);
            group.add("stocks", new JsonArray());
            for (JsonElement s : AppApis.array(g.get("stocks"))) {
                JsonObject st = s.getAsJsonObject();
                group.getAsJsonArray("stocks").add(stock(group, st.get("marketCode").getAsString(), st.get("stockCode").getAsString()));
            }
            groups.add(group);
        }
        return groups;
    }

    private int customerId(String account) {
        JsonObject a = apis.userAuth().find(account);
        return a != null && a.has("id") ? a.get("id").getAsInt() : 0;
    }

    private JsonObject stock(JsonObject group, String market, String code) {
        JsonObject s = new JsonObject();
        s.addProperty("id", newId());
        s.addProperty("marketCode", market);
        s.addProperty("stockCode", code);
        s.addProperty("groupId", group.get("id").getAsInt());
        s.addProperty("status", 0);
        return s;
    }

    /** The groups with orderNo numbered as they stand. */
    private static JsonArray view(List<JsonObject> groups) {
        JsonArray out = new JsonArray();
        int order = 0;
        for (JsonObject g : groups) {
            g.addProperty("orderNo", ++order);
            int stockOrder = 0;
            for (JsonElement s : g.getAsJsonArray("stocks")) {
                s.getAsJsonObject().addProperty("orderNo", ++stockOrder);
                s.getAsJsonObject().addProperty("groupId", g.get("id").getAsInt());
            }
            out.add(g.deepCopy());
        }
        return out;
    }

    /** The group of an id; groupId 0 or absent names the default group. */
    private static JsonObject group(List<JsonObject> groups, int id) {
        for (JsonObject g : groups) {
            if (id > 0 ? g.get("id").getAsInt() == id : g.get("isDefault").getAsInt() == 1) {
                return g;
            }
        }
        return null;
    }

    private static JsonObject named(List<JsonObject> groups, String name) {
        for (JsonObject g : groups) {
            if (g.get("name").getAsString().equals(name)) {
                return g;
            }
        }
        return null;
    }

    /** market and code of a request's stock entry (marketCode/stockCode on add, market/code else). */
    private static String[] key(JsonElement e) {
        JsonObject o = e.getAsJsonObject();
        String market = o.has("marketCode") ? o.get("marketCode").getAsString() : o.get("market").getAsString();
        String code = o.has("stockCode") ? o.get("stockCode").getAsString() : o.get("code").getAsString();
        return new String[]{market, code};
    }

    private static int indexOf(JsonArray stocks, String[] key) {
        for (int i = 0; i < stocks.size(); i++) {
            JsonObject s = stocks.get(i).getAsJsonObject();
            if (s.get("marketCode").getAsString().equals(key[0]) && s.get("stockCode").getAsString().equals(key[1])) {
                return i;
            }
        }
        return -1;
    }

    private static JsonArray requestStocks(AppApis.Request r) {
        JsonElement e = r.body.get("stocks");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private JsonElement addGroup(AppApis.Request r, List<JsonObject> groups) {
        String name = r.param("name").trim();
        if (name.isEmpty() || named(groups, name) != null) {
            return AppApis.fail(CODE_BAD_REQUEST, name.isEmpty() ? "分组名称不能为空" : "分组名称已存在");
        }
        JsonObject g = new JsonObject();
        g.addProperty("id", newId());
        g.addProperty("name", name);
        g.addProperty("customerId", customerId(apis.userAuth().accountOf(r.sessionCode())));
        g.addProperty("isDefault", 0);
        g.add("stocks", new JsonArray());
        groups.add(g);
        JsonObject out = new JsonObject();
        out.addProperty("groupId", g.get("id").getAsInt());
        out.addProperty("customerId", g.get("customerId").getAsInt());
        out.addProperty("groupName", name);
        out.addProperty("orderNo", groups.size());
        out.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        out.addProperty("isDefault", 0);
        return AppApis.ok(out);
    }

    private JsonElement deleteGroup(AppApis.Request r, List<JsonObject> groups) {
        JsonObject g = group(groups, r.intParam("id", -1));
        if (g == null || g.get("isDefault").getAsInt() == 1) {
            return AppApis.fail(CODE_BAD_REQUEST, g == null ? "分组不存在" : "默认分组不能删除");
        }
        groups.remove(g);
        return AppApis.ok("");
    }

    private JsonElement renameGroup(AppApis.Request r, List<JsonObject> groups) {
        JsonObject g = group(groups, r.intParam("id", -1));
        String name = r.param("name").trim();
        JsonObject other = named(groups, name);
        if (g == null || name.isEmpty() || (other != null && other != g)) {
            return AppApis.fail(CODE_BAD_REQUEST, g == null ? "分组不存在" : name.isEmpty() ? "分组名称不能为空" : "分组名称已存在");
        }
        g.addProperty("name", name);
        return AppApis.ok("");
    }

    /** ids: the group ids in their new order, comma-separated; groups not named keep their place after. */
    private JsonElement sortGroups(AppApis.Request r, List<JsonObject> groups) {
        List<JsonObject> sorted = new ArrayList<>();
        for (String id : r.param("ids").split(",")) {
            JsonObject g = id.trim().isEmpty() ? null : group(groups, Integer.parseInt(id.trim()));
            if (g == null) {
                return AppApis.fail(CODE_BAD_REQUEST, "分组不存在");
            }
            if (!sorted.contains(g)) {
                sorted.add(g);
            }
        }
        for (JsonObject g : groups) {
            if (!sorted.contains(g)) {
                sorted.add(g);
            }
        }
        groups.clear();
        groups.addAll(sorted);
        return AppApis.ok("");
    }

    /** Adds the stocks to the group (new ones first, as a watch list shows the latest on top). */
    private JsonElement addStocks(AppApis.Request r, List<JsonObject> groups) {
        JsonObject g = group(groups, r.intParam("groupId", 0));
        if (g == null) {
            return AppApis.fail(CODE_BAD_REQUEST, "分组不存在");
        }
        JsonArray stocks = g.getAsJsonArray("stocks");
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement e : requestStocks(r)) {
            String[] key = key(e);
            if (indexOf(stocks, key) < 0) {
                added.add(stock(g, key[0], key[1]));
            }
        }
        JsonArray merged = new JsonArray();
        added.forEach(merged::add);
        merged.addAll(stocks);
        g.add("stocks", merged);
        view(groups);
        JsonArray out = new JsonArray();
        added.forEach(s -> out.add(s.deepCopy()));
        return AppApis.ok(out);
    }

    private JsonElement deleteStocks(AppApis.Request r, List<JsonObject> groups) {
        JsonObject g = group(groups, r.intParam("groupId", 0));
        if (g == null) {
            return AppApis.fail(CODE_BAD_REQUEST, "分组不存在");
        }
        JsonArray stocks = g.getAsJsonArray("stocks");
        for (JsonElement e : requestStocks(r)) {
            int i = indexOf(stocks, key(e));
            if (i >= 0) {
                stocks.remove(i);
            }
        }
        return AppApis.ok("");
    }

    /** The stocks in the order given; stocks of the group not named follow in their order. */
    private JsonElement sortStocks(AppApis.Request r, List<JsonObject> groups) {
        JsonObject g = group(groups, r.intParam("groupId", 0));
        if (g == null) {
            return AppApis.fail(CODE_BAD_REQUEST, "分组不存在");
        }
        JsonArray stocks = g.getAsJsonArray("stocks");
        JsonArray sorted = new JsonArray();
        for (JsonElement e : requestStocks(r)) {
            int i = indexOf(stocks, key(e));
            if (i >= 0) {
                sorted.add(stocks.remove(i));
            }
        }
        sorted.addAll(stocks);
        g.add("stocks", sorted);
        return AppApis.ok("");
    }

    private JsonElement topStock(AppApis.Request r, List<JsonObject> groups) {
        JsonObject g = group(groups, r.intParam("groupId", 0));
        JsonArray stocks = g == null ? null : g.getAsJsonArray("stocks");
        int i = stocks == null ? -1 : indexOf(stocks, new String[]{r.param("market"), r.param("code")});
        if (i < 0) {
            return AppApis.fail(CODE_BAD_REQUEST, "该分组中没有这只股票");
        }
        JsonArray sorted = new JsonArray();
        sorted.add(stocks.remove(i));
        sorted.addAll(stocks);
        g.add("stocks", sorted);
        return AppApis.ok("");
    }

    private JsonElement moveStocks(AppApis.Request r, List<JsonObject> groups) {
        JsonObject from = group(groups, r.intParam("groupId", 0));
        JsonObject to = group(groups, r.intParam("newGroupId", -1));
        if (from == null || to == null) {
            return AppApis.fail(CODE_BAD_REQUEST, "分组不存在");
        }
        JsonArray source = from.getAsJsonArray("stocks");
        JsonArray target = to.getAsJsonArray("stocks");
        for (JsonElement e : requestStocks(r)) {
            String[] key = key(e);
            int i = indexOf(source, key);
            if (i >= 0) {
                JsonElement s = source.remove(i);
                if (indexOf(target, key) < 0) {
                    target.add(s);
                }
            }
        }
        return AppApis.ok("");
    }
}
