/*
 * Server stand-in (test and local runs only, not part of the app): one program on loopback that
 * answers the app's servers from the JSON data files under stubs/server/data. One front port
 * serves HTTP (handlers by path) and the WebSocket endpoints: /socket?token=... (the quote SDK's
 * gateway, token checked) and ws://host:port/ (the servers that config/query_server_info names,
 * connected without a token: the limit-up server, type 34, and the quote server, type 1), both the
 * quote protocol. Start it with main() (see the README) or in-process from a test (start()/stop()).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class StandInServer {

    /** Answers one HTTP request: the request body and query in, the reply's JSON out. */
    public interface JsonHandler {
        JsonElement handle(HttpExchange exchange, JsonObject body) throws IOException;
    }

    private final DataStore data;
    private final QuoteService quote;
    private final PluginService plugin;
    private final int requestedPort;
    private final long pushIntervalMillis;
    private final Map<String, JsonHandler> handlers = new LinkedHashMap<>();
    private final Map<String, HttpHandler> rawHandlers = new LinkedHashMap<>();
    private final AppApis apps;
    /** The requests no data file answered, as "status path: reason" (see AppApis.unanswered). */
    private final java.util.List<String> unanswered = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer http;
    private QuoteSocket socket;
    private PortMux mux;
    private ScheduledExecutorService timer;

    public StandInServer(File dataDir, int port, long pushIntervalMillis) {
        this.data = new DataStore(dataDir);
        this.quote = new QuoteService(data, unanswered);
        this.requestedPort = port;
        this.pushIntervalMillis = pushIntervalMillis;
        // the quote gateway
        handlers.put("/gateway/list", this::gatewayList);
        handlers.put("/http/sv", this::probe);
        handlers.put("/socket", this::quoteOverHttp);
        // the quote plugin gateway (QuoteGatewayApi, QuoteLHBPluginApi) at the root, and the
        // factor service (QuoteFactorApi); longer paths that other handlers take win over "/"
        this.plugin = new PluginService(data, quote, unanswered);
        handlers.put("/", (exchange, body) -> plugin.gateway(body));
        handlers.put("/quote/facade/dayk_factor", (exchange, body) -> plugin.dayFactor(body));
        handlers.put("/dfc/market/rt", (exchange, body) -> plugin.marketFactor(body, true));
        handlers.put("/dfc/market/his", (exchange, body) -> plugin.marketFactor(body, false));
        apps = new AppApis(this); // the app's own HTTP APIs and the message centre
    }

    public AppApis getApps() {
        return apps;
    }

    /** Adds a handler that reads and answers the exchange itself; call before start(). */
    public void addRawHandler(String path, HttpHandler handler) {
        rawHandlers.put(path, handler);
    }

    public DataStore getData() {
        return data;
    }

    /** The requests that no data file answered (quote, plugin and the app's HTTP APIs). */
    java.util.List<String> unanswered() {
        return unanswered;
    }

    /** Adds (or replaces) the handler of a path; call before start(). */
    public void addHandler(String path, JsonHandler handler) {
        handlers.put(path, handler);
    }

    public int getPort() {
        return mux.getPort();
    }

    /** host:port of this server, as a gateway list names it. */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    public String getHttpUrl() {
        return "http://" + getAddress();
    }

    /** The quote WebSocket address for a token. */
    public String getQuoteUrl(String token) {
        return "ws://" + getAddress() + "/socket?token=" + token;
    }

    public synchronized StandInServer start() throws IOException, InterruptedException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        for (Map.Entry<String, JsonHandler> e : handlers.entrySet()) {
            JsonHandler handler = e.getValue();
            http.createContext(e.getKey(), exchange -> serve(exchange, handler));
        }
        rawHandlers.forEach(http::createContext);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        socket = new QuoteSocket(new InetSocketAddress(loopback, 0));
        socket.setReuseAddr(true);
        socket.start();
        if (!socket.started.await(10, TimeUnit.SECONDS)) {
            throw new IOException("WebSocket server did not start");
        }
        mux = new PortMux(requestedPort, http.getAddress().getPort(), socket.getPort());
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-push");
            t.setDaemon(true);
            return t;
        });
        long[] lastChange = {data.modified(QuoteService.SNAPSHOT_FILE) + data.modified(QuoteService.TICK_FILE)};
        long[] lastPush = {System.currentTimeMillis()};
        timer.scheduleWithFixedDelay(() -> {
            long change = data.modified(QuoteService.SNAPSHOT_FILE) + data.modified(QuoteService.TICK_FILE);
            long now = System.currentTimeMillis();
            if (change != lastChange[0] || now - lastPush[0] >= pushIntervalMillis) {
                lastChange[0] = change;
                lastPush[0] = now;
                pushAll();
            }
            apps.messages().checkFile();
        }, 200, 200, TimeUnit.MILLISECONDS);
        return this;
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.shutdownNow();
        }
        if (mux != null) {
            mux.close();
        }
        if (socket != null) {
            try {
                socket.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (http != null) {
            http.stop(0);
        }
    }

    /** Closes every quote WebSocket connection at once, as a lost server would. */
    public void dropConnections() {
        for (WebSocket conn : socket.getConnections()) {
            conn.closeConnection(1006, "dropped by the stand-in");
        }
    }

    /** Number of open quote WebSocket connections. */
    public int connectionCount() {
        return socket == null ? 0 : socket.getConnections().size();
    }

    /** Sends the pushes of every connection's subscriptions now. */
    public void pushAll() {
        if (socket == null) {
            return;
        }
        quote.getWarnings().check();
        for (WebSocket conn : socket.getConnections()) {
            QuoteService.Subscriptions subs = conn.getAttachment();
            if (subs == null || !conn.isOpen()) {
                continue;
            }
            try {
                JsonObject q = quote.quotePush(subs.of("quote"));
                if (q != null) {
                    conn.send(q.toString());
                }
                JsonObject t = quote.tickPush(subs.of("tick"));
                if (t != null) {
                    conn.send(t.toString());
                }
                for (JsonObject push : quote.legacyPushes(subs)) {
                    conn.send(push.toString());
                }
            } catch (RuntimeException e) {
                System.err.println("stand-in push: " + e);
            }
        }
    }

    private void serve(HttpExchange exchange, JsonHandler handler) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            JsonElement out = handler.handle(exchange, body);
            reply = (out == null ? "{}" : out.toString()).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            unanswered.add("500 " + exchange.getRequestURI().getPath() + ": " + e);
            reply = ("{\"code\":-1,\"msg\":\"" + e.toString().replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static String header(HttpExchange exchange, String name) {
        String v = exchange.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    static String query(URI uri, String name) {
        String q = uri.getRawQuery();
        if (q == null) {
            return "";
        }
        for (String part : q.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).equals(name)) {
                String v = part.substring(eq + 1);
                // the SDK's HTTP form ends the token with '/'
                return v.endsWith("/") ? v.substring(0, v.length() - 1) : v;
            }
        }
        return "";
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (data != null) {
            r.add("data", data);
        }
        return r;
    }

    /** The gateways of the quote service: this server. */
    private JsonElement gatewayList(HttpExchange exchange, JsonObject body) {
        int code = quote.checkToken(header(exchange, "token"));
        if (code != QuoteService.CODE_OK) {
            return result(code, QuoteService.tokenMessage(code), null);
        }
        JsonObject gateway = new JsonObject();
        gateway.addProperty("code", "standin");
        gateway.addProperty("linkCount", socket.getConnections().size());
        gateway.addProperty("regionType", 0);
        gateway.addProperty("remark", "server stand-in");
        gateway.addProperty("url", getAddress());
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        list.add(gateway);
        return result(QuoteService.CODE_OK, "success", list);
    }

    /** The gateway probe: answers with this server's address when the token is known. */
    private JsonElement probe(HttpExchange exchange, JsonObject body) {
        int code = quote.checkToken(header(exchange, "Token"));
        JsonObject data = new JsonObject();
        data.addProperty("address", getAddress());
        return result(code, QuoteService.tokenMessage(code), data);
    }

    /** The quote protocol by HTTP POST (the SDK's HTTP mode). */
    private JsonElement quoteOverHttp(HttpExchange exchange, JsonObject body) {
        return answerQuote(body, query(exchange.getRequestURI(), "token"), null);
    }

    /**
     * A message of the quote socket (or its HTTP form): the SDK's plugin requests come as
     * {ReqType, ReqID, Data} and are answered as the plugin gateway answers them, once the token
     * is known (a null token: a connection of the servers that need none); the rest is the quote
     * protocol.
     */
    private JsonObject answerQuote(JsonObject request, String token, QuoteService.Subscriptions subs) {
        if (request.has("reqtype") && !request.has("mf") && token == null) {
            // the quote server's own socket (WebSocketQuotationManager): push requests, else as
            // its HTTP form answers
            int type = request.get("reqtype").getAsInt();
            if (type == QuoteService.REQ_PUSH || type == QuoteService.REQ_PUSH_REMOVE || type == QuoteService.REQ_PUSH_CHINESE) {
                return quote.legacyPush(request, subs);
            }
            return plugin.gateway(request);
        }
        if (request.has("ReqType") && !request.has("mf")) {
            int code = token == null ? QuoteService.CODE_OK : quote.checkToken(token);
            if (code != QuoteService.CODE_OK) {
                JsonObject reply = new JsonObject();
                reply.add("ReqType", request.get("ReqType"));
                reply.add("ReqID", request.has("ReqID") ? request.get("ReqID") : new com.google.gson.JsonPrimitive(0));
                reply.addProperty("Status", code);
                reply.addProperty("Msg", QuoteService.tokenMessage(code));
                return reply;
            }
            return plugin.gateway(request);
        }
        return quote.handle(request, token, subs);
    }

    private final class QuoteSocket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        QuoteSocket(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            if (apps.messages().accept(conn, handshake.getResourceDescriptor())) {
                return;
            }
            URI uri = URI.create(handshake.getResourceDescriptor());
            conn.setAttachment(new QuoteService.Subscriptions());
            if (uri.getPath() == null || !uri.getPath().startsWith("/socket")) {
                // ws://ip:serverPort as the app builds it from config/query_server_info (the
                // limit-up server, type 34, that ApiResponsibility connects to): no token
                serverLinks.add(conn);
                conn.send(quote.permissionNotice(null).toString());
                return;
            }
            String token = query(uri, "token");
            tokens.put(conn, token);
            conn.send(quote.permissionNotice(token).toString());
        }

        final Map<WebSocket, String> tokens = new java.util.concurrent.ConcurrentHashMap<>();
        /** Connections to ws://host:port/ (the servers of config/query_server_info): no token. */
        final java.util.Set<WebSocket> serverLinks = java.util.concurrent.ConcurrentHashMap.newKeySet();

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            tokens.remove(conn);
            serverLinks.remove(conn);
            apps.messages().closed(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if (apps.messages().owns(conn)) {
                return;
            }
            JsonObject reply;
            JsonObject request = null;
            try {
                request = JsonParser.parseString(message).getAsJsonObject();
                String token = serverLinks.contains(conn) ? null : tokens.getOrDefault(conn, "");
                reply = answerQuote(request, token, conn.getAttachment());
            } catch (RuntimeException e) {
                // answered as the request's own failure, so that the app's waiting call ends
                reply = result(-1, e.toString(), null);
                for (String key : new String[]{"mf", "sf", "req_id", "ReqType", "ReqID", "reqtype", "reqid"}) {
                    if (request != null && request.has(key)) {
                        reply.add(key, request.get(key));
                    }
                }
                unanswered.add("-1 " + message + ": " + e);
            }
            conn.send(reply.toString());
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.err.println("stand-in WebSocket: " + ex);
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    /**
     * Starts the stand-in: --port N (default 8900, 0 for a free one), --data DIR (default
     * stubs/server/data), --push-interval MILLIS (default 3000). Runs until stopped.
     */
    public static void main(String[] args) throws Exception {
        int port = 8900;
        File dataDir = new File("stubs/server/data");
        long interval = 3000L;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[i + 1]);
                    break;
                case "--data":
                    dataDir = new File(args[i + 1]);
                    break;
                case "--push-interval":
                    interval = Long.parseLong(args[i + 1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        StandInServer server = new StandInServer(dataDir, port, interval).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stand-in on " + server.getHttpUrl() + " (quote: " + server.getQuoteUrl("<token>") + "), data " + dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }
}
