package dz.app.quote.network;

/**
 * Receives every text message that a network connection reads.
 */
public interface IDataReceiver {
    void onDataReceived(String data);
}
