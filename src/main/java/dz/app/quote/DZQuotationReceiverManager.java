/*
 * A process-wide singleton keyed by url. managerOf creates a DZQuotationManager on demand for each
 * url, using the network options current at that moment. connect and send record the manager in
 * started and connect it, passing stateRelay so that connection events from every url reach the
 * single stateCallback. Queries and unbindListener never create a manager. disconnect removes a
 * manager from both the map and started, so a later request to the same url builds a fresh
 * manager.
 */
package dz.app.quote;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import dz.app.quote.network.DZNetWorkOptions;
import dz.app.quote.network.DZQuotationManager;
import dz.app.quote.network.DZQuotationManagerFactory;
import dz.app.quote.network.DZStateCallback;

/**
 * One quotation manager per address: requests go to the manager of their target url, which
 * connects on first use; each address has one global listener that hears every response.
 */
public class DZQuotationReceiverManager {
    private static final DZQuotationReceiverManager INSTANCE = new DZQuotationReceiverManager();

    private final Map<String, DZQuotationManager> managers = new ConcurrentHashMap<>();
    private final DZQuotationManagerFactory factory = new DZQuotationManagerFactory();
    /**
     * Read only when a manager is created, so a change here does not reach an existing url's
     * manager until that url is disconnected and its manager recreated.
     */
    private volatile DZNetWorkOptions networkOptions;
    private volatile DZStateCallback stateCallback;

    public static DZQuotationReceiverManager get() {
        return INSTANCE;
    }

    /**
     * The relay reads stateCallback at each event, so replacing or clearing the callback also
     * affects managers that are already connected. The local copy keeps a concurrent clear from
     * turning into a null call between the check and the use.
     */
    private final DZStateCallback stateRelay = new DZStateCallback() {
        @Override
        public void onOpen(String url) {
            DZStateCallback callback = stateCallback;
            if (callback != null) {
                callback.onOpen(url);
            }
        }

        @Override
        public void onClose(String url, int code, String reason) {
            DZStateCallback callback = stateCallback;
            if (callback != null) {
                callback.onClose(url, code, reason);
            }
        }

        @Override
        public void onError(String url, Exception e) {
            DZStateCallback callback = stateCallback;
            if (callback != null) {
                callback.onError(url, e);
            }
        }

        @Override
        public void onMessageReceived(String message) {
            DZStateCallback callback = stateCallback;
            if (callback != null) {
                callback.onMessageReceived(message);
            }
        }

        @Override
        public void onMessageSent(String message, boolean success) {
            DZStateCallback callback = stateCallback;
            if (callback != null) {
                callback.onMessageSent(message, success);
            }
        }
    };

    /**
     * Holds the managers that have been asked to connect at least once, as a concurrent set.
     */
    private final Set<DZQuotationManager> started = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Synchronized so that two threads asking for the same new url get one manager; the concurrent
     * map alone would not stop both threads creating one between the get and the put.
     */
    private synchronized DZQuotationManager managerOf(String url) {
        DZQuotationManager manager = managers.get(url);
        if (manager == null) {
            manager = factory.createQuotationManager(networkOptions);
            managers.put(url, manager);
        }
        return manager;
    }

    public void setNetworkOptions(DZNetWorkOptions options) {
        this.networkOptions = options;
    }

    public DZNetWorkOptions getNetworkOptions() {
        return networkOptions;
    }

    /** The one callback that hears the state of every address. */
    public void setStateCallback(DZStateCallback callback) {
        this.stateCallback = callback;
    }

    public void bindGlobalListener(String url, DZResponseListener listener) {
        // A null or empty url is ignored without any error.
        if (url == null || url.isEmpty()) {
            return;
        }
        managerOf(url).bindGlobalListener(listener);
    }

    public void bindListener(String url, DZResponseListener listener) {
        if (url != null && !url.isEmpty()) {
            managerOf(url).bindListener(listener);
        }
    }

    public void unbindListener(String url, DZResponseListener listener) {
        // An unknown url creates no manager, so unbinding from it does nothing.
        DZQuotationManager manager = url == null ? null : managers.get(url);
        if (manager != null) {
            manager.unbindListener(listener);
        }
    }

    public boolean isConnected(String url) {
        DZQuotationManager manager = url == null ? null : managers.get(url);
        // A url without a manager reports not connected.
        return manager != null && manager.isConnected();
    }

    public boolean isConnecting(String url) {
        DZQuotationManager manager = url == null ? null : managers.get(url);
        return manager != null && manager.isConnecting();
    }

    public void connect(String url) {
        if (url != null && !url.isEmpty()) {
            DZQuotationManager manager = managerOf(url);
            // Recording the manager here means the next send does not connect it again just
            // because it would otherwise count as the first.
            started.add(manager);
            manager.connect(url, stateRelay);
        }
    }

    /** Sends the request to its target url, connecting first when the address is not connected. */
    public boolean send(DZRequest request, DZResponseListener listener) {
        String url = request.getTargetUrl();
        if (url == null || url.isEmpty()) {
            return false;
        }
        DZQuotationManager manager = managerOf(url);
        // the first request connects the address (the HTTP network counts as connected and only
        // sets itself up then); later ones reconnect a lost WebSocket
        if (started.add(manager) || (!manager.isConnected() && !manager.isConnecting())) {
            manager.connect(url, stateRelay);
        }
        // Returns the manager's own result; this method itself returns false only when the url is
        // missing.
        return manager.send(request, listener);
    }

    /** Closes the address without reconnecting; its manager is dropped. */
    public void disconnect(String url) {
        // The manager is removed from the map first, so a concurrent managerOf for this url
        // creates a new manager instead of returning the one that is closing.
        DZQuotationManager manager = url == null ? null : managers.remove(url);
        if (manager != null) {
            started.remove(manager);
            // Listeners are unbound before closing, so they receive nothing more from this
            // manager.
            manager.unbindAllListeners();
            manager.disconnect();
        }
    }

    public void disconnectAll() {
        // A ConcurrentHashMap key view can be iterated while disconnect removes entries, without a
        // ConcurrentModificationException.
        for (String url : managers.keySet()) {
            disconnect(url);
        }
    }
}
