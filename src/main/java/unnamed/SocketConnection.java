/*
 * Wraps a DZWebSocketManager behind the DZNetWork interface and adds automatic reconnection and
 * off-thread message delivery. connect stores the address, options and state callback, creates the
 * secure manager once, and starts it unless it is already connected or connecting. The nested
 * SocketEventListener receives the manager's events: text and byte frames go through postData to
 * the single registered receiver on a thread pool, while open, error and close events reach the
 * state callback. A close that was not requested through disconnectWithoutRetry schedules a
 * delayed retry on the main-thread handler. lock guards the manager reference and the
 * manuallyClosed flag.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import dz.app.quote.network.DZBasicWebSocketSecureManager;
import dz.app.quote.network.DZNetWork;
import dz.app.quote.network.DZNetWorkOptions;
import dz.app.quote.network.DZStateCallback;
import dz.app.quote.network.DZWebSocketCallback;
import dz.app.quote.network.DZWebSocketManager;
import dz.app.quote.network.IDataReceiver;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SocketConnection implements DZNetWork {
    public DZStateCallback callback;
    public DZNetWorkOptions options;
    public IDataReceiver receiver;
    /**
     * Main-looper handler used only for delayed reconnect attempts, which is why both disconnect
     * paths clear all of its pending callbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool, so incoming messages can reach the receiver on different threads at the same
     * time, with no ordering between them.
     */
    public final Executor executor = Executors.newCachedThreadPool();
    public final Object lock = new Object();
    // set when the connection was closed on purpose and must not be re-established
    public boolean manuallyClosed = false;
    public DZWebSocketManager socketManager = null;
    /**
     * Created with this instance, so socket events arrive at onOpen, onError, onClose and postData
     * here.
     */
    public final SocketEventListener socketListener = new SocketEventListener(this);
    public String address;

    private void retryConnect() {
        connectInternal(address, options, callback);
    }

    private void dispatchData(String data) {
        receiver.onDataReceived(data);
    }

    @Override
    public void addObserver(IDataReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Messages that arrive before addObserver registers a receiver are dropped, not queued.
     */
    public final void postData(String data) {
        if (receiver != null) {
            executor.execute(() -> dispatchData(data));
        }
    }

    /**
     * Saves the arguments first so that retries and reconnect can replay them. The URL and SSL
     * context are read only when the manager is first created; after that the existing manager is
     * reused even if a different URL is passed.
     */
    public final void connectInternal(String url, DZNetWorkOptions networkOptions, DZStateCallback stateCallback) {
        address = url;
        options = networkOptions;
        callback = stateCallback;
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(address);
        sb.append("] connect() ");
        // An empty or null URL reports a NullPointerException through the callback, if there is
        // one, and never touches the manager.
        if (TextUtils.isEmpty(url)) {
            if (stateCallback != null) {
                stateCallback.onError(address, new NullPointerException("address is null!"));
                return;
            }
            return;
        }
        synchronized (lock) {
            if (socketManager == null) {
                socketManager = new DZBasicWebSocketSecureManager(url, networkOptions != null ? networkOptions.getSSLContext() : null, socketListener);
            }
            // Skips a second connect while one is live or in progress, so repeated calls from send
            // and from retries do not start overlapping connections.
            if (!socketManager.isConnected() && !socketManager.isConnecting()) {
                // The defaults apply only to the timeout and the payload length; the stored
                // options field stays null, so onClose still falls back to its 3000 ms delay.
                if (networkOptions == null) {
                    networkOptions = DZNetWorkOptions.DEFAULT_OPTIONS;
                }
                socketManager.setConnectTimeout(networkOptions.getConnectTimeout());
                socketManager.connect(networkOptions.getPayloadLength());
            }
        }
    }

    @Override
    public void connect(String url, DZNetWorkOptions networkOptions, DZStateCallback stateCallback) {
        connectInternal(url, networkOptions, stateCallback);
    }

    /**
     * Clears the no-retry flag, so the close that follows can schedule an automatic reconnect if
     * the options allow it; any pending retries are cancelled first.
     */
    @Override
    public void disconnect() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(address);
        sb.append("] disconnect() ");
        synchronized (lock) {
            manuallyClosed = false;
            handler.removeCallbacksAndMessages(null);
            if (socketManager != null) {
                socketManager.disconnect();
            }
        }
    }

    /**
     * Marks the close as intentional before disconnecting, so onClose schedules no retry and send
     * stops reconnecting until reconnect or reset clears the flag.
     */
    @Override
    public void disconnectWithoutRetry() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(address);
        sb.append("] disconnectWithoutRetry() ");
        synchronized (lock) {
            manuallyClosed = true;
            handler.removeCallbacksAndMessages(null);
            if (socketManager != null) {
                socketManager.disconnect();
            }
        }
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public boolean isConnected() {
        synchronized (lock) {
            return socketManager != null && socketManager.isConnected();
        }
    }

    @Override
    public boolean isConnecting() {
        synchronized (lock) {
            return socketManager != null && socketManager.isConnecting();
        }
    }

    @Override
    public boolean isDisconnectWithoutRetry() {
        boolean closed;
        synchronized (lock) {
            closed = manuallyClosed;
        }
        return closed;
    }

    /**
     * Notifies the callback before deciding whether to retry. For example, with options null, a
     * close not marked manual posts retryConnect after 3000 ms; with auto-reconnect disabled,
     * nothing is posted.
     */
    @Override
    public void onClose(int code, String reason) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(address);
        sb.append("] onClose(");
        sb.append(code);
        sb.append(", ");
        sb.append(reason);
        sb.append(")");
        if (callback != null) {
            callback.onClose(address, code, reason);
        }
        synchronized (lock) {
            if (!manuallyClosed) {
                if (options == null || options.isAutoReconnectEnable()) {
                    handler.postDelayed(() -> retryConnect(), options != null ? options.getRetryConnectDelay() : 3000L);
                }
            }
        }
    }

    @Override
    public void onError(Exception exc) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(address);
        sb.append("] onError() ");
        sb.append(exc.toString());
        if (callback != null) {
            callback.onError(address, exc);
        }
    }

    @Override
    public void onOpen() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(address);
        sb.append("] onOpen() ");
        if (callback != null) {
            callback.onOpen(address);
        }
    }

    /**
     * Clears the no-retry flag and connects again with the stored settings; if no address was ever
     * set, it does nothing more.
     */
    @Override
    public void reconnect() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(address);
        sb.append("] reconnect() ");
        synchronized (lock) {
            manuallyClosed = false;
        }
        String str = address;
        if (str != null) {
            connectInternal(str, options, callback);
        }
    }

    /**
     * Only clears the no-retry flag; it does not start a connection.
     */
    @Override
    public void reset() {
        synchronized (lock) {
            manuallyClosed = false;
        }
    }

    /**
     * Returns whether the manager accepted the text. After a failed send, or when no manager
     * exists yet, it starts a connection unless the close was manual; the message itself is not
     * resent. connectInternal runs here while lock is already held, which works because Java
     * monitors are reentrant.
     */
    @Override
    public boolean send(String content) {
        synchronized (lock) {
            if (socketManager != null) {
                boolean sendTextMessage = socketManager.sendTextMessage(content);
                if (!sendTextMessage && !manuallyClosed) {
                    connectInternal(address, options, callback);
                }
                return sendTextMessage;
            }
            if (!manuallyClosed) {
                connectInternal(address, options, callback);
            }
            return false;
        }
    }
    /**
     * Forwards manager events to its connection. Binary and raw text frames are decoded as UTF-8,
     * so the receiver always gets strings.
     */
    public static class SocketEventListener implements DZWebSocketCallback {
        public final SocketConnection connection;

        public SocketEventListener(SocketConnection socketConnection) {
            connection = socketConnection;
        }

        @Override
        public void onBinaryMessage(byte[] bytes) {
            SocketConnection target = connection;
            if (target != null) {
                target.postData(new String(bytes, StandardCharsets.UTF_8));
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            SocketConnection target = connection;
            if (target != null) {
                target.onClose(code, reason);
            }
        }

        @Override
        public void onError(Exception exc) {
            SocketConnection target = connection;
            if (target != null) {
                target.onError(exc);
            }
        }

        @Override
        public void onMessage(String message) {
            SocketConnection target = connection;
            if (target != null) {
                target.postData(message);
            }
        }

        @Override
        public void onOpen() {
            SocketConnection target = connection;
            if (target != null) {
                target.onOpen();
            }
        }

        @Override
        public void onRawTextMessage(byte[] bytes) {
            SocketConnection target = connection;
            if (target != null) {
                target.postData(new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
