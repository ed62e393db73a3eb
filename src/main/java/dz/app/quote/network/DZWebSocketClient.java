/*
 * Wraps the java-websocket client so every open, message, error and close event is forwarded to a
 * settable DZWebSocketCallback, with closing-stage events logged in debug builds. Host checking
 * depends on the Android version. From N onward the library's SSL parameter setup runs. Below N
 * that setup is skipped, and onOpen instead checks the host against the TLS session and closes the
 * connection on a mismatch.
 */
package dz.app.quote.network;

import android.os.Build;
import android.util.Log;

import dz.app.quote.DZUtils;

import java.net.URI;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class DZWebSocketClient extends WebSocketClient{

    public DZWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    public DZWebSocketClient(URI serverUri, Draft protocolDraft) {
        super(serverUri, protocolDraft);
    }

    public DZWebSocketClient(URI serverUri, Map<String, String> headers) {
        super(serverUri, headers);
    }

    public DZWebSocketClient(URI serverUri, Draft protocolDraft, Map<String, String> headers) {
        super(serverUri, protocolDraft, headers);
    }

    public DZWebSocketClient(URI serverUri, int connectTimeout) {
        // Uses the RFC 6455 draft with no extra headers, plus the given connect timeout.
        super(serverUri, new Draft_6455(), null, connectTimeout);
    }

    public DZWebSocketClient(URI serverUri, Draft protocolDraft, Map<String, String> headers, int connectTimeout) {
        super(serverUri, protocolDraft, headers, connectTimeout);
    }

    /**
     * May stay null; every forwarding method checks it, so events are dropped when it is unset.
     */
    public DZWebSocketCallback callback;

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if(this.callback != null){
            this.callback.onClose(code, reason, remote);
        }
    }

    /**
     * The close-stage overrides run the parent behaviour first and only add debug logging.
     */
    @Override
    public void onCloseInitiated(int code, String reason) {
        super.onCloseInitiated(code, reason);
        if(DZUtils.isDebug()){
            Log.e("WebSocketClient","onCloseInitiated() code="+code+", reason="+reason);
        }
    }

    @Override
    public void onClosing(int code, String reason, boolean remote) {
        super.onClosing(code, reason, remote);
        if(DZUtils.isDebug()){
            Log.e("WebSocketClient","onClosing() code="+code+", reason="+reason);
        }
    }

    @Override
    public void onError(Exception ex) {
        if(this.callback != null){
            this.callback.onError(ex);
        }
    }

    @Override
    public void onMessage(String message) {
        if(this.callback != null){
            this.callback.onMessage(message);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Below N a failed host check closes the socket before the callback ever receives onOpen.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !isHostnameVerified()){
            close();
            return;
        }
        if(this.callback != null){
            this.callback.onOpen();
        }
    }

    private boolean isHostnameVerified() {
        if(!(getSocket() instanceof SSLSocket)){
            return true;
        }
        SSLSession session = ((SSLSocket) getSocket()).getSession();
        // Compares the URI host with the session's certificate using the platform default
        // HostnameVerifier.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(getURI().getHost(), session);
    }

    @Override
    public void onSetSSLParameters(SSLParameters sslParameters) {
        try {
            // The parent's default parameter setup is applied only from N; below N it is skipped
            // and onOpen checks the host instead. Exceptions are logged, not rethrown, so the
            // handshake continues.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                super.onSetSSLParameters(sslParameters);
            }
        }catch (Exception e){
            Log.e("WebSocketClient","onSetSSLParameters() " + e.toString(),e);
        }
    }

    @Override
    public void onWebsocketCloseInitiated(WebSocket conn, int code, String reason) {
        super.onWebsocketCloseInitiated(conn, code, reason);
        if(DZUtils.isDebug()){
            Log.e("WebSocketClient","WebSocketCloseInitiated() code="+code+", reason="+reason);
        }
    }

    @Override
    public void onWebsocketClosing(WebSocket conn, int code, String reason, boolean remote) {
        super.onWebsocketClosing(conn, code, reason, remote);
        if(DZUtils.isDebug()){
            Log.e("WebSocketClient","WebSocketClosing() code="+code+", reason="+reason+", remote="+remote);
        }
    }


}
