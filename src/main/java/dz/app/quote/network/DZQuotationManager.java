package dz.app.quote.network;

import dz.app.quote.DZRequest;
import dz.app.quote.DZResponseListener;

/**
 * Requests and responses of one quote address: parses what its network reads and hands each
 * response to the bound listeners.
 */
public interface DZQuotationManager extends IDataReceiver {
    void bindGlobalListener(DZResponseListener listener);

    void bindListener(DZResponseListener listener);

    void unbindListener(DZResponseListener listener);

    void unbindAllListeners();

    void connect(String url, DZStateCallback callback);

    void disconnect();

    void reconnect();

    void reset();

    boolean isConnected();

    boolean isConnecting();

    boolean send(DZRequest request, DZResponseListener listener);

    DZNetWorkFactory createNetWorkFactory();

    DZNetWorkFactory createNetWorkFactory(DZNetWorkOptions options);
}
