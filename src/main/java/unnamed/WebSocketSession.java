package unnamed;

/**
 * One opened WebSocket connection: the address it was opened to and when (ms since the epoch).
 */
public class WebSocketSession {

    private final String url;
    private final long openedAt;

    public WebSocketSession(String url, long openedAt) {
        this.url = url;
        this.openedAt = openedAt;
    }

    public String getUrl() {
        return url;
    }

    public long getOpenedAt() {
        return openedAt;
    }

    @Override
    public String toString() {
        return "WebSocketSession[" + url + ", openedAt=" + openedAt + "]";
    }
}
