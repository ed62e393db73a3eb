package unnamed;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;

/**
 * One WebSocket connection to a url, on the served Java-WebSocket client: connect, send text,
 * disconnect, and its events handed to a {@link WebSocketListener}. A connect after a close opens
 * a new client; the session exists while the connection is open.
 */
public class WebSocketConnection {

    private String url;
    private final WebSocketListener listener;
    private volatile WebSocketClient client;
    private volatile WebSocketSession session;

    public WebSocketConnection(String url, WebSocketListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /** The address the next connect opens; an open connection keeps its own. */
    public synchronized void setUrl(String url) {
        this.url = url;
    }

    public WebSocketSession getSession() {
        return session;
    }

    public synchronized boolean isConnected() {
        return client != null && client.isOpen();
    }

    /** Sends the text; false when the connection is not open or the send fails. */
    public synchronized boolean send(String text) {
        if (!isConnected()) {
            return false;
        }
        try {
            client.send(text);
            return true;
        } catch (Exception e) {
            PrintUtils.debugLog.e("WebSocketConnection", "send failed: " + e);
            return false;
        }
    }

    /** Opens the connection in the background unless one is open or opening; bufferSize is the socket's receive buffer (ws only). */
    public synchronized void connect(int bufferSize) {
        if (client != null && !client.isClosed()) {
            return;
        }
        final String target = url;
        client = new WebSocketClient(URI.create(target)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                session = new WebSocketSession(target, System.currentTimeMillis());
                listener.onOpen();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] payload = new byte[bytes.remaining()];
                bytes.get(payload);
                listener.onBinaryMessage(payload);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                WebSocketClient current = WebSocketConnection.this.client;
                if (current != null && current != this) {
                    return;
                }
                session = null;
                listener.onClose(code, reason, remote);
            }

            @Override
            public void onError(Exception ex) {
                PrintUtils.debugLog.e("WebSocketConnection", "error on " + target + ": " + ex);
            }
        };
        if (target.startsWith("ws:") && bufferSize > 0) {
            try {
                Socket socket = new Socket();
                socket.setReceiveBufferSize(bufferSize);
                client.setSocket(socket);
            } catch (Exception e) {
                PrintUtils.debugLog.e("WebSocketConnection", "buffer size not set: " + e);
            }
        }
        client.connect();
    }

    /** Closes the connection; onClose follows once it is closed. */
    public synchronized void disconnect() {
        if (client != null) {
            client.close();
            client = null;
        }
    }
}
