package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The interceptor of EncryptHttpUtils' OkHttp client: logs each call's method and URL, then the
 * response code and the time it took, or the failure (which it passes on unchanged).
 */
public class OkHttpInterceptor implements Interceptor {

    private static final String TAG = "OkHttpInterceptor";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        PrintUtils.debugLog.d(TAG, request.method() + " " + request.url());
        try {
            Response response = chain.proceed(request);
            long tookMs = (System.nanoTime() - start) / 1_000_000L;
            PrintUtils.debugLog.d(TAG, response.code() + " " + request.url() + " (" + tookMs + " ms)");
            return response;
        } catch (IOException e) {
            PrintUtils.debugLog.e(TAG, request.method() + " " + request.url() + " failed: " + e);
            throw e;
        }
    }
}
