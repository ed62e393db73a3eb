/*
 * Server stand-in (test and local runs only, not part of the app): one loopback port in front of
 * the HTTP server and the WebSocket server. A connection whose request asks for a WebSocket
 * upgrade goes to the WebSocket server, every other one to the HTTP server, so that a quote
 * gateway has one address for both (ws://host:port/socket and http://host:port/http/sv).
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class PortMux {
    private final ServerSocket server;
    private final int httpPort;
    private final int wsPort;
    private volatile boolean running = true;

    PortMux(int port, int httpPort, int wsPort) throws IOException {
        this.server = new ServerSocket();
        this.server.setReuseAddress(true);
        this.server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.httpPort = httpPort;
        this.wsPort = wsPort;
        Thread accept = new Thread(this::acceptLoop, "standin-mux");
        accept.setDaemon(true);
        accept.start();
    }

    int getPort() {
        return server.getLocalPort();
    }

    void close() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> route(client), "standin-mux-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void route(Socket client) {
        try {
            InputStream in = client.getInputStream();
            // read the request head (up to the blank line) to see whether it is an upgrade
            byte[] head = new byte[16384];
            int len = 0;
            while (len < head.length) {
                int n = in.read(head, len, head.length - len);
                if (n < 0) {
                    break;
                }
                len += n;
                if (new String(head, 0, len, StandardCharsets.ISO_8859_1).contains("\r\n\r\n")) {
                    break;
                }
            }
            String text = new String(head, 0, len, StandardCharsets.ISO_8859_1).toLowerCase(Locale.ROOT);
            int target = text.contains("upgrade: websocket") ? wsPort : httpPort;
            Socket backend = new Socket(InetAddress.getLoopbackAddress(), target);
            backend.getOutputStream().write(head, 0, len);
            backend.getOutputStream().flush();
            Thread up = new Thread(() -> pipe(in, backend, backend), "standin-mux-up");
            up.setDaemon(true);
            up.start();
            pipe(backend.getInputStream(), client, backend);
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    private static void pipe(InputStream from, Socket to, Socket other) {
        byte[] buf = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            closeQuietly(to);
            closeQuietly(other);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
