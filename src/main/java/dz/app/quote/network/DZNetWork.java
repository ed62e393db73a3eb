package dz.app.quote.network;

/**
 * One transport of the quote protocol (WebSocket or HTTP): sends text, hands what it reads to
 * its observer and reports its state.
 */
public interface DZNetWork {
    void addObserver(IDataReceiver receiver);

    void connect(String url, DZNetWorkOptions options, DZStateCallback callback);

    void disconnect();

    void disconnectWithoutRetry();

    void reconnect();

    void reset();

    boolean isConnected();

    boolean isConnecting();

    boolean isDisconnectWithoutRetry();

    boolean send(String content);

    void execute(Runnable runnable);

    void onOpen();

    void onClose(int code, String reason);

    void onError(Exception e);
}
