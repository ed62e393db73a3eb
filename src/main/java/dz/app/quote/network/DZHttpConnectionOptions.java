package dz.app.quote.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Set on DZNetWorkOptions to send the quote requests by HTTP POST instead of the WebSocket.
 */
public class DZHttpConnectionOptions {
    public String token;
    public final Map<String, String> headers = new HashMap<>();

    public DZHttpConnectionOptions() {
    }

    public DZHttpConnectionOptions(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public DZHttpConnectionOptions setToken(String token) {
        this.token = token;
        return this;
    }

    public DZHttpConnectionOptions addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Extra headers of each request, or null when there are none.
     */
    public Map<String, String> createHeaders() {
        return headers.isEmpty() ? null : new HashMap<>(headers);
    }
}
