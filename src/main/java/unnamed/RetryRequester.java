/*
 * Runs three independent push-device requests through PushMessageModel, handing each attempt to
 * ThreadUtils.execute and retrying from its result callback. Deleting or updating a device retries
 * while result.isSuccess() is false and stops after two attempts without telling the caller.
 * Sending a push retries on any nonzero code for up to three attempts and passes the final code
 * and message to PrivacyStepCallback.nextStep. The class has no fields: each chain carries its
 * attempt counter and arguments through method parameters, and each attempt builds a new
 * PushMessageModel.
 */
package unnamed;

import android.text.TextUtils;

import com.cyvivio.app.main.user.model.Result;

public final class RetryRequester {

    public void request(String deviceToken) {
        requestWithRetry(deviceToken, 0);
    }


    /**
     * msgType is passed to sendPush unchanged on every attempt; the attempt counter starts at 0.
     */
    public void startChain(int msgType, String users, String url, String title, String content, String exData, PrivacyStepCallback callback) {
        runStep(0, msgType, users, url, title, content, exData, callback);
    }


    /**
     * Null or empty device tokens are ignored and no request is made.
     */
    public void requestIfNotEmpty(String deviceToken, int userId) {
        if (!TextUtils.isEmpty(deviceToken)) {
            retryFetch(deviceToken, userId, 0);
        }
    }


    private void requestWithRetry(String deviceToken, int retryCount) {
        // Attempts run with counts 0 and 1; a failure at count 1 calls here with 2, and the chain
        // ends silently.
        if (retryCount >= 2) return;
        ThreadUtils.execute(() -> doRequest(deviceToken, retryCount));
    }


    private void doRequest(String deviceToken, int retryCount) {
        PushMessageModel model = new PushMessageModel();
        model.deleteDevice(deviceToken, (Result<String> result, int code, String msg) -> onRetryResult(retryCount, deviceToken, result, code, msg));
    }


    private void onRetryResult(int retryCount, String deviceToken, Result result, int code, String msg) {
        if (!result.isSuccess()) {
            requestWithRetry(deviceToken, retryCount + 1);
        }
    }


    private void retryFetch(String deviceToken, int userId, int retryCount) {
        // Same two-attempt limit as requestWithRetry, applied to updateDevice.
        if (retryCount >= 2) return;
        ThreadUtils.execute(() -> requestByCode(retryCount, deviceToken, userId));
    }


    private void requestByCode(int retryCount, String deviceToken, int userId) {
        PushMessageModel model = new PushMessageModel();
        model.updateDevice(userId, deviceToken, (Result<String> result, int code, String msg) -> onStepRetry(retryCount, deviceToken, userId, result, code, msg));
    }


    private void onStepRetry(int retryCount, String deviceToken, int userId, Result result, int code, String msg) {
        if (!result.isSuccess()) {
            retryFetch(deviceToken, userId, retryCount + 1);
        }
    }


    private void runStep(int currentStep, int msgType, String users, String url, String title, String content, String exData, PrivacyStepCallback callback) {
        ThreadUtils.execute(() -> requestStep(currentStep, msgType, users, url, title, content, exData, callback));
    }


    private void requestStep(int currentStep, int msgType, String users, String url, String title, String content, String exData, PrivacyStepCallback callback) {
        PushMessageModel model = new PushMessageModel();
        model.sendPush(msgType, users, url, title, content, exData, (Result<String> result, int code, String msg) -> onStepResult(callback, currentStep, msgType, users, url, title, content, exData, result, code, msg));
    }


    private void onStepResult(PrivacyStepCallback callback, int currentStep, int msgType,
                              String users, String url, String title, String content, String exData,
                              Result result, int code, String msg) {
        // With a null callback the result is dropped and no retry happens, so only one send is
        // made.
        if (callback != null) {
            if (code == 0) {
                callback.nextStep(code, msg);
            } else if (currentStep >= 2) {
                callback.nextStep(code, msg);
            } else {
                runStep(currentStep + 1, msgType, users, url, title, content, exData, callback);
            }
        }
    }
}
