package unnamed;

import android.text.TextUtils;

import com.cyvivio.app.main.user.model.Result;

public final class RetryRequester {

    public void request(String symbol) {
        requestWithRetry(symbol, 0);
    }


    /**
     * step is passed to sendPush unchanged on every attempt; the attempt counter starts at 0.
     */
    public void startChain(int step, String param1, String param2, String param3, String param4, String param5, PrivacyStepCallback callback) {
        runStep(0, step, param1, param2, param3, param4, param5, callback);
    }


    /**
     * Null or empty symbols are ignored and no request is made.
     */
    public void requestIfNotEmpty(String symbol, int retries) {
        if (!TextUtils.isEmpty(symbol)) {
            retryFetch(symbol, retries, 0);
        }
    }


    /**
     * Caps attempts at two: the first try plus one retry after a failed result.
     */
    private void requestWithRetry(String symbol, int retryCount) {
        if (retryCount >= 2) return;
        // Retries are chained from the result callback, so each attempt runs as a new ThreadUtils
        // task.
        ThreadUtils.execute(() -> doRequest(symbol, retryCount));
    }


    private void doRequest(String symbol, int retryCount) {
        PushMessageModel model = new PushMessageModel();
        model.deleteDevice(symbol, (Result<String> result, int code, String msg) -> onRetryResult(retryCount, symbol, result, code, msg));
    }


    private void onRetryResult(int retryCount, String symbol, Result result, int code, String msg) {
        // Only isSuccess decides a retry; code and msg are ignored here.
        if (!result.isSuccess()) {
            requestWithRetry(symbol, retryCount + 1);
        }
    }


    private void retryFetch(String symbol, int retries, int retryCount) {
        if (retryCount >= 2) return;
        ThreadUtils.execute(() -> requestByCode(retryCount, symbol, retries));
    }


    private void requestByCode(int retryCount, String symbol, int retries) {
        PushMessageModel model = new PushMessageModel();
        model.updateDevice(retries, symbol, (Result<String> result, int code, String msg) -> onStepRetry(retryCount, symbol, retries, result, code, msg));
    }


    private void onStepRetry(int retryCount, String symbol, int retries, Result result, int code, String msg) {
        if (!result.isSuccess()) {
            retryFetch(symbol, retries, retryCount + 1);
        }
    }


    private void runStep(int currentStep, int retries, String param1, String param2, String param3, String param4, String param5, PrivacyStepCallback callback) {
        ThreadUtils.execute(() -> requestStep(currentStep, retries, param1, param2, param3, param4, param5, callback));
    }


    private void requestStep(int currentStep, int retries, String param1, String param2, String param3, String param4, String param5, PrivacyStepCallback callback) {
        PushMessageModel model = new PushMessageModel();
        model.sendPush(retries, param1, param2, param3, param4, param5, (Result<String> result, int code, String msg) -> onStepResult(callback, currentStep, retries, param1, param2, param3, param4, param5, result, code, msg));
    }


    /**
     * Code 0 is reported at once. Any other code moves to the next step until step 2, so sendPush
     * runs at most three times and the last code is reported. A null callback stops the chain
     * silently.
     */
    private void onStepResult(PrivacyStepCallback callback, int currentStep, int retries,
                              String param1, String param2, String param3, String param4, String param5,
                              Result result, int code, String msg) {
        if (callback != null) {
            if (code == 0) {
                callback.nextStep(code, msg);
            } else if (currentStep >= 2) {
                callback.nextStep(code, msg);
            } else {
                runStep(currentStep + 1, retries, param1, param2, param3, param4, param5, callback);
            }
        }
    }
}
