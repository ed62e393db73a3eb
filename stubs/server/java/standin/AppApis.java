/*
 * Server stand-in (test and local runs only, not part of the app): the app's own HTTP APIs besides
 * the quote protocol. UserAuthApi and the older customer/auth/config forms (UserAuthService), the
 * watch list under /self (WatchListService), DhApi on its four hosts (DhApiService) and the message
 * centre (MessageCentreService). A request reaches this server either directly or through it as an
 * HTTP proxy (the request line then names the app's own host, e.g.
 * http://server.example/jgateway/...); the host's base path (/jgateway, /wisdom, /cms) and doubled
 * slashes are taken off, and the rest of the path picks the handler. Bodies may be JSON, a form or
 * multipart; every answer is JSON.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AppApis {

    /** One request as the handlers see it. */
    public static final class Request {
        public final String method;
        /** The path without the host's base path, e.g. /investment-adviser/customer/loginAccount. */
        public final String path;
        public final String host;
        public final JsonObject body;
        public final Map<String, String> query;
        final HttpExchange exchange;

        Request(HttpExchange exchange, String path, JsonObject body, Map<String, String> query) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            URI uri = exchange.getRequestURI();
            this.host = uri.getHost() != null ? uri.getHost() : StandInServer.header(exchange, "Host");
            this.body = body;
            this.query = query;
        }

        public String header(String name) {
            return StandInServer.header(exchange, name);
        }

        /** A parameter of the body, else of the query; "" when absent. */
        public String param(String name) {
            JsonElement e = body.get(name);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            String q = query.get(name);
            return q == null ? "" : q;
        }

        public int intParam(String name, int fallback) {
            try {
                String v = param(name);
                return v.isEmpty() ? fallback : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The session code of the request: header sessionCode, else the body's sessionCode. */
        public String sessionCode() {
            String s = header("sessionCode");
            if (s.contains(",")) {
                // a header added twice arrives joined
                s = s.substring(0, s.indexOf(',')).trim();
            }
            return s.isEmpty() ? param("sessionCode") : s;
        }
    }

    /** Answers one path. */
    public interface Route {
        JsonElement answer(Request request) throws IOException;
    }

    /** Base paths of the app's hosts (gateway, wisdom, CMS), taken off before routing. */
    private static final String[] HOST_BASE_PATHS = {"/jgateway", "/wisdom", "/cms"};

    /** First path segments that this class answers (HTTP contexts of the stand-in). */
    private static final String[] CONTEXTS = {
            "/jgateway", "/wisdom", "/cms", "/investment-adviser", "/investment-adviser-live",
            "/investment-adviser-content", "/investment-adviser-customer", "/self", "/dms-message-center", "/cus",
            "/api/info", "/news", "/text-broads", "/stock_date_list", "/history_selective",
            "/customer", "/auth", "/config", "/constants", "/advert", "/popup", "/messageCenter",
            "/gateway/param"};

    /** First path segments of the H5 pages (h5/ data files), served as they are. */
    private static final String[] H5_CONTEXTS = {"/h5", "/agreement"};

    /** Files uploaded by file/upload (saved name -> bytes), served under /upload/<saved name>. */
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    private final StandInServer server;
    private final DataStore data;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final UserAuthService userAuth;
    private final WatchListService watchList;
    private final DhApiService dhApi;
    private final MessageCentreService messages;
    /** The quote plugin handling for DhApi's mf-114 requests (reads the quote/ files; keeps no state for mf 114). */
    private final PluginService plugin;
    /**
     * The requests the stand-in could not answer (a missing data file, a failing handler), in
     * order; the quote socket's and the plugin gateway's too (the server's list).
     */
    private final List<String> unanswered;

    AppApis(StandInServer server) {
        this.server = server;
        this.data = server.getData();
        this.unanswered = server.unanswered();
        this.userAuth = new UserAuthService(this);
        this.watchList = new WatchListService(this);
        this.dhApi = new DhApiService(this);
        this.messages = new MessageCentreService(this);
        this.plugin = new PluginService(data, new QuoteService(data, unanswered), unanswered);
        for (String context : CONTEXTS) {
            server.addRawHandler(context, this::serve);
        }
        for (String context : H5_CONTEXTS) {
            server.addRawHandler(context, this::serveH5);
        }
        server.addRawHandler("/upload", this::serveUpload);
    }

    PluginService plugin() {
        return plugin;
    }

    public DataStore data() {
        return data;
    }

    /**
     * The requests answered 404 (no data file) or 500 (a handler failed), as "status path: reason",
     * and the quote and plugin requests that no data file answered (202404).
     */
    public List<String> unanswered() {
        return unanswered;
    }

    public UserAuthService userAuth() {
        return userAuth;
    }

    public WatchListService watchList() {
        return watchList;
    }

    public DhApiService dhApi() {
        return dhApi;
    }

    public MessageCentreService messages() {
        return messages;
    }

    /** The stand-in's port (HTTP and WebSocket). */
    int port() {
        return server.getPort();
    }

    /** Binds a path (without the host's base path) to a handler. */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The path without the host's base path and with single slashes. */
    static String normalise(String rawPath) {
        String p = (rawPath == null ? "/" : rawPath).replaceAll("/{2,}", "/");
        for (String base : HOST_BASE_PATHS) {
            if (p.equals(base) || p.startsWith(base + "/")) {
                p = p.substring(base.length());
                break;
            }
        }
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? "/" : p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement out;
        String path = exchange.getRequestURI().getPath();
        try {
            URI uri = exchange.getRequestURI();
            path = normalise(uri.getPath());
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String type = StandInServer.header(exchange, "Content-Type");
            Request request = new Request(exchange, path, parseBody(raw, type), parseForm(uri.getRawQuery()));
            Route route = routes.get(path);
            if (route == null) {
                route = dhApi::fromDataFile;
            }
            out = route.answer(request);
        } catch (MissingDataException e) {
            out = fail(404, e.getMessage());
            unanswered.add("404 " + path + ": " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = fail(-1, e.toString());
            unanswered.add("500 " + path + ": " + e);
        }
        byte[] reply = (out == null ? "{}" : out.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(reply);
        }
    }

    /**
     * An H5 page, script or style from the data files: /h5/<path> from h5/<path>, /agreement/<path>
     * from h5/agreement/<path> (a folder: its index.html); the query (?t=<sessionCode>, &code=...)
     * is left to the page. A missing file is answered 404 with a page naming it.
     */
    private void serveH5(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = normalise(exchange.getRequestURI().getPath());
        String relative = "h5" + (path.equals("/h5") || path.startsWith("/h5/") ? path.substring(3) : path);
        File file = data.file(relative);
        if (file.isDirectory()) {
            relative += "/index.html";
            file = data.file(relative);
        }
        int status = 200;
        String type = "text/html; charset=utf-8";
        byte[] reply;
        if (!relative.contains("..") && file.isFile()) {
            reply = Files.readAllBytes(file.toPath());
            if (relative.endsWith(".js")) {
                type = "application/javascript; charset=utf-8";
            } else if (relative.endsWith(".css")) {
                type = "text/css; charset=utf-8";
            } else if (relative.endsWith(".png")) {
                type = "image/png";
            }
        } else {
            status = 404;
            unanswered.add("404 " + path + ": no data file " + relative);
            exchange.getResponseHeaders().set("X-Standin-Missing", relative);
            reply = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>404</title></head><body><p>no data file "
                    + relative + " under stubs/server/data</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(reply);
        }
    }

    /** Keeps an uploaded file, served at /upload/<saved name>. */
    void keepUpload(String savedName, byte[] bytes) {
        uploads.put(savedName, bytes);
    }

    /** GET /upload/<saved name>: a file uploaded by file/upload (e.g. a new avatar), 404 for another. */
    private void serveUpload(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String name = path.startsWith("/upload/") ? path.substring("/upload/".length()) : "";
        byte[] file = uploads.get(name);
        int status = 200;
        if (file == null) {
            status = 404;
            unanswered.add("404 " + path + ": no such upload");
            file = ("no upload " + name).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(status, file.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(file);
        }
    }

    /** A JSON object body, a form body (fields as strings) or a multipart body (its text fields). */
    static JsonObject parseBody(byte[] raw, String contentType) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        String type = contentType.toLowerCase(Locale.ROOT);
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        JsonObject body = new JsonObject();
        if (type.startsWith("multipart/form-data")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String field = part.substring(name + 6, part.indexOf('"', name + 6));
                String value = part.substring(head + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                int file = part.indexOf("filename=\"");
                if (file >= 0 && file < head) {
                    body.addProperty(field, part.substring(file + 10, part.indexOf('"', file + 10)));
                    body.addProperty(field + "Size", value.length());
                    // the file's bytes, for the upload to keep and serve
                    body.addProperty(field + "Data", java.util.Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1)));
                } else {
                    body.addProperty(field, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            return body;
        }
        for (Map.Entry<String, String> e : parseForm(text).entrySet()) {
            body.addProperty(e.getKey(), e.getValue());
        }
        return body;
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> out = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return out;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /**
     * The envelope of a success: {"code":0,"message":"操作成功","data":...}. The older form clients
     * read the same answer under "result", so it is given under both names.
     */
    static JsonObject ok(JsonElement payload) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("message", "操作成功");
        JsonElement p = payload == null ? JsonNull.INSTANCE : payload;
        r.add("data", p);
        r.add("result", p);
        return r;
    }

    static JsonObject ok(String payload) {
        return ok(new JsonPrimitive(payload));
    }

    /** The envelope of a failure: {"code":N,"message":"..."}. */
    static JsonObject fail(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        return r;
    }

    /** The JSON of a data file (without its "comment"), or a failure naming the missing file. */
    JsonElement file(String relativePath) {
        JsonElement e = data.read(relativePath);
        if (e == null) {
            throw new MissingDataException(relativePath);
        }
        if (e.isJsonObject()) {
            e.getAsJsonObject().remove("comment");
        }
        return e;
    }

    static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A data file that the stand-in needs is missing. */
    static final class MissingDataException extends RuntimeException {
        MissingDataException(String path) {
            super("no data file " + path + " under stubs/server/data");
        }
    }
}
