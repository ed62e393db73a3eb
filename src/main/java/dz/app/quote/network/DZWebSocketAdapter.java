/*
 * Default DZWebSocketCallback for subclasses to extend. Open and raw text do nothing, the message
 * hooks have no visible effect, and errors and closes are written to the Android log under
 * WebSocketAdapter.
 */
package dz.app.quote.network;

import android.util.Log;

public abstract class DZWebSocketAdapter implements DZWebSocketCallback {

    @Override
    public void onMessage(String message) {
        String text = "onMessage() >>" + message;
    }

    @Override
    public void onRawTextMessage(byte[] data) {
    }

    @Override
    public void onBinaryMessage(byte[] bytes) {

        try {
            String msgText = "onBinaryMessage() >>" + new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception ex) {
        Log.e("WebSocketAdapter","onError()",ex);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Logs closes at error level with the code, the reason and whether the remote side closed.
        Log.e("WebSocketAdapter","onClose >>" + code + ", " + reason + ", " + remote);
    }

    @Override
    public void onOpen() {}
}
