/*
 * Implements DZNetWork over plain HTTP requests rather than a live socket. connect stores the URL,
 * state callback and connection options, and creates the gateway API on first use. send hands each
 * message to a cached thread pool, which posts it as a JSON body and enqueues the call with a
 * RequestCallback. The state queries return fixed values, and disconnect, reconnect and reset have
 * empty bodies. onOpen, onClose and onError pass events to the stored callback, tagged with the
 * stored URL, so connect must run first.
 */
package unnamed;

import android.text.TextUtils;

import dz.app.quote.network.DZHttpConnectionOptions;
import dz.app.quote.network.DZNetWork;
import dz.app.quote.network.DZNetWorkOptions;
import dz.app.quote.network.DZStateCallback;
import dz.app.quote.network.IDataReceiver;
import dz.app.quote.network.QuoteGatewayApi;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class QuoteSocketNetwork implements DZNetWork {
    public final Executor executor;
    public IDataReceiver dataReceiver;
    public QuoteGatewayApi gatewayApi;
    public DZHttpConnectionOptions connectionOptions;
    public DZStateCallback stateCallback;
    public String url;

    public QuoteSocketNetwork() {
        executor = Executors.newCachedThreadPool();
    }

    @Override
    public void addObserver(IDataReceiver dataReceiver) {
        this.dataReceiver = dataReceiver;
    }

    @Override
    public void connect(String url, DZNetWorkOptions requestOptions, DZStateCallback stateCallback) {
        this.url = url;
        this.stateCallback = stateCallback;
        this.connectionOptions = requestOptions.getHttpConnectionOptions();
        // The API is built only on the first connect; later calls update url and options but keep
        // the first API and its base URL.
        if (gatewayApi == null) {
            gatewayApi = QuoteGatewayApi.Companion.create(url, requestOptions);
        }
    }

    @Override
    public void disconnect() {

    }

    @Override
    public void disconnectWithoutRetry() {

    }

    @Override
    public void reconnect() {

    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean isConnected()  {
        return true;
    }

    @Override
    public boolean isDisconnectWithoutRetry()  {
        return true;
    }

    @Override
    public boolean send(String content) {
        // True means the request was queued on the executor, not that it was delivered; before
        // connect this returns false.
        if (gatewayApi != null) {
            execute(() -> sendRequest(content));
            return true;
        }
        return false;
    }

    private void sendRequest(String content) {
        Call<Object> call;
        // Without options the request goes to "/" with no extra headers or token.
        if (connectionOptions != null) {
            String query = "";
            // A token "abc" gives the path "socket?token=abc/"; an empty or null token leaves the
            // path empty.
            if (!TextUtils.isEmpty(connectionOptions.getToken())) {
                query = "socket?token=" + connectionOptions.getToken() + "/";
            }

            Map<String, String> headers = connectionOptions.createHeaders();
            // A null header map selects the request overload that takes no headers.
            if (headers != null) {
                call = gatewayApi.request(query, headers, toRequestBody(content));
            } else {
                call = gatewayApi.request(query, toRequestBody(content));
            }
        } else {
            call = gatewayApi.request("/", toRequestBody(content));
        }
        // The call runs asynchronously; RequestCallback gets this network as its reference.
        call.enqueue(new RequestCallback(this));
    }

    @Override
    public void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void onError(Exception error) {
        if (stateCallback != null) {
            stateCallback.onError(url, error);
        }
    }

    @Override
    public void onClose(int code, String reason) {
        if (stateCallback != null) {
            stateCallback.onClose(url, code, reason);
        }
    }

    @Override
    public void onOpen() {
        if (stateCallback != null) {
            stateCallback.onOpen(url);
        }
    }

    public final RequestBody toRequestBody(String content) {
        // Each message is sent as-is as an application/json body.
        return RequestBody.create(content, MediaType.parse("application/json"));
    }

}
