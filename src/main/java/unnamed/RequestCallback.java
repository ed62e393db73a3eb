/*
 * Converts each Retrofit reply into exactly one call on the given network: the body's text goes to
 * its dataReceiver, and an Exception goes to onError.
 */
package unnamed;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the reply of one quote HTTP request to the network's receiver, or reports the failure.
 */
public class RequestCallback implements Callback<Object> {
    public final QuoteSocketNetwork network;

    public RequestCallback(QuoteSocketNetwork network) {
        this.network = network;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        Object body = response.body();
        // A successful status with a null body still counts as a failure and is reported with the
        // reply's code and message.
        if (response.isSuccessful() && body != null) {
            if (network.dataReceiver != null) {
                network.dataReceiver.onDataReceived(body.toString());
            }
        } else {
            network.onError(new IOException("HTTP " + response.code() + " " + response.message()));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // A Throwable that is not an Exception is wrapped in an IOException, so onError always
        // receives an Exception.
        network.onError(t instanceof Exception ? (Exception) t : new IOException(t));
    }
}
