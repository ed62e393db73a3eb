/*
 * Server stand-in (test and local runs only, not part of the app): the message centre. The
 * WebSocket <gateway>/dms-message-center/ws/<userId> (NotificationWebSocketManager) receives
 * {title, content, msgType, transContent} messages: those of message/messages.json addressed to
 * the user ("users": "*" or a comma-separated list of user ids) when it connects and whenever the
 * file changes, and those that /dms-message-center/push/execute sends. Push devices
 * (push/updateDevice, push/delDevice) are kept in memory.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;

public final class MessageCentreService {
    static final String MESSAGES = "message/messages.json";
    static final String WS_PATH = "/dms-message-center/ws/";

    private final AppApis apis;
    /** open connections -> user id */
    private final Map<WebSocket, String> users = new ConcurrentHashMap<>();
    /** device token -> user id */
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final List<JsonObject> sent = new ArrayList<>();
    private long fileSeen;

    MessageCentreService(AppApis apis) {
        this.apis = apis;
        this.fileSeen = apis.data().modified(MESSAGES);
        apis.route("/dms-message-center/push/execute", this::execute);
        apis.route("/dms-message-center/push/updateDevice", r -> apis.userAuth().withUser(r, a -> {
            String token = r.param("deviceToken");
            if (token.isEmpty()) {
                return AppApis.fail(-1, "参数错误");
            }
            devices.put(token, r.param("userid"));
            return AppApis.ok("");
        }));
        apis.route("/dms-message-center/push/delDevice", r -> apis.userAuth().withUser(r, a -> {
            devices.remove(r.param("deviceToken"));
            return AppApis.ok("");
        }));
    }

    /** The user id of a registered push device, or null. */
    public String deviceUser(String token) {
        return devices.get(token);
    }

    /** Messages sent over the WebSocket so far (copies). */
    public synchronized List<JsonObject> sentMessages() {
        List<JsonObject> out = new ArrayList<>();
        sent.forEach(m -> out.add(m.deepCopy()));
        return out;
    }

    /**
     * Takes a WebSocket whose path is a message-centre path (after the host's base path); false
     * for any other, which stays the quote socket's.
     */
    boolean accept(WebSocket conn, String resource) {
        String path = AppApis.normalise(URI.create(resource).getPath());
        if (!path.startsWith(WS_PATH)) {
            return false;
        }
        String user = path.substring(WS_PATH.length());
        users.put(conn, user);
        for (JsonObject m : fileMessages()) {
            if (addressed(m, user)) {
                send(conn, m);
            }
        }
        return true;
    }

    boolean owns(WebSocket conn) {
        return users.containsKey(conn);
    }

    void closed(WebSocket conn) {
        users.remove(conn);
    }

    /** Sends the file's messages to every connection when message/messages.json has changed. */
    void checkFile() {
        long m = apis.data().modified(MESSAGES);
        if (m == fileSeen) {
            return;
        }
        fileSeen = m;
        for (JsonObject msg : fileMessages()) {
            deliver(msg);
        }
    }

    private List<JsonObject> fileMessages() {
        List<JsonObject> out = new ArrayList<>();
        JsonElement f = apis.data().read(MESSAGES);
        if (f != null) {
            for (JsonElement e : AppApis.array(f.getAsJsonObject().get("messages"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static boolean addressed(JsonObject m, String user) {
        String to = m.has("users") ? m.get("users").getAsString() : "*";
        for (String u : to.split(",")) {
            if (u.trim().equals("*") || u.trim().equals(user)) {
                return true;
            }
        }
        return false;
    }

    /** Sends the message to every open connection of the users it names; the number reached. */
    public int deliver(JsonObject message) {
        int n = 0;
        for (Map.Entry<WebSocket, String> e : users.entrySet()) {
            if (addressed(message, e.getValue()) && e.getKey().isOpen()) {
                send(e.getKey(), message);
                n++;
            }
        }
        return n;
    }

    private synchronized void send(WebSocket conn, JsonObject message) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"title", "content", "msgType", "transContent"}) {
            if (message.has(k)) {
                JsonElement v = message.get(k);
                // transContent travels as JSON text
                out.add(k, k.equals("transContent") && !v.isJsonPrimitive() ? new com.google.gson.JsonPrimitive(v.toString()) : v);
            }
        }
        conn.send(out.toString());
        sent.add(out);
    }

    /** push/execute {users, msgType, title, content, transContent}: sends it to the users now. */
    private JsonElement execute(AppApis.Request r) {
        return apis.userAuth().withUser(r, a -> {
            if (r.param("users").isEmpty()) {
                return AppApis.fail(-1, "参数错误");
            }
            JsonObject m = new JsonObject();
            m.addProperty("users", r.param("users"));
            m.addProperty("title", r.param("title"));
            m.addProperty("content", r.param("content"));
            m.addProperty("msgType", r.intParam("msgType", 0));
            m.addProperty("transContent", r.param("transContent"));
            JsonObject out = new JsonObject();
            out.addProperty("delivered", deliver(m));
            return AppApis.ok(out);
        });
    }
}
