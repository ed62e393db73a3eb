/*
 * Sends HTTP requests through one shared OkHttpClient: plain GET, JSON and multipart upload calls,
 * and an encrypted POST path tied to an RSA public key. For encrypted posts, ensureKeyAndSend
 * checks keyCache and tokenCache for the public key. If either entry is empty, fetchKey makes a
 * random key, sends it RSA-encrypted and caches it with the token the server returns before
 * sendEncrypted runs. sendEncrypted AES-encrypts the body with the cached key and stores the token
 * in the shared commonHeaders map. doPost then enqueues the request with an
 * EncryptResponseCallback. Plain calls go through buildRequest and createCallback, which turn the
 * reply into a JSONObject for a ResponseListener.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import hk.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptHttpUtils {

    /**
     * With retryOnConnectionFailure(false) a failed connection is not retried by the client and
     * reaches the callback's onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new OkHttpInterceptor())
            .retryOnConnectionFailure(false)
            .build();

    /**
     * Only doPost applies these headers. sendEncrypted writes the current token here, and later
     * posts keep the last token written until another sendEncrypted replaces it.
     */
    private static Map<String, String> commonHeaders = new ConcurrentHashMap<>();

    private static void addCommonHeaders(Request.Builder builder) {
        for (String key : commonHeaders.keySet()) {
            String value = commonHeaders.get(key);
            if (value != null) {
                builder.header(key, value);
            }
        }
    }

    /**
     * builder.header replaces any earlier value with the same name, so an entry here overrides one
     * set before; null values are skipped.
     */
    private static void addHeaders(Request.Builder builder, Map<String, String> headerMap) {
        for (String key : headerMap.keySet()) {
            String value = headerMap.get(key);
            if (value != null) {
                builder.header(key, value);
            }
        }
    }

    /**
     * A null headerMap gets the single default Connection header. A non-null map, even an empty
     * one, is used as it is and adds no default.
     */
    private static Request buildRequest(Request.Builder builder, Map<String, String> headerMap) {
        if (headerMap != null) {
            addHeaders(builder, headerMap);
        } else {
            Map<String, String> defaultHeader = new HashMap<>();
            defaultHeader.put("Connection", "close");// 默认不保持连接
            addHeaders(builder, defaultHeader);
        }
        return builder.build();
    }

    /**
     * get, postJsonString, uploadFile and the createCallback handlers hand their work to
     * ThreadUtils.execute through here.
     */
    private static void runAsync(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }

    /**
     * Passing a null headerMap sends the request with Connection: close, through buildRequest.
     */
    public static void get(final String url, final Map<String, String> headerMap, final ResponseListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                Request request = buildRequest(new Request.Builder().url(url).get(), headerMap);
                client.newCall(request).enqueue(createCallback("get", listener));
            }
        });
    }

    /**
     * Wraps a ResponseListener for the unencrypted calls; method only labels log lines. With a
     * null listener a failure is dropped and a response is closed unread.
     */
    private static Callback createCallback(final String method, final ResponseListener listener) {
        return new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (listener != null) {
                    runAsync(new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions thrown by the listener are caught and printed so the
                            // error log line below still runs.
                            try {
                                listener.onErrorResponse(new VolleyError(e));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            PrintUtils.debugLog.error("getCallback", method + String.valueOf(e));
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (listener != null) {
                    runAsync(new Runnable() {
                        @Override
                        public void run() {
                            if (response.body() != null) {
                                // 响应体只能读取一次，解析失败时复用已读取的内容
                                String strBody = null;
                                try {
                                    strBody = response.body().string();
                                    PrintUtils.debugLog.debug(method + ".result>>" + strBody);
                                    listener.onResponse(new JSONObject(strBody));
                                } catch (JSONException jsonException) {
                                    // A reply that is not a JSON object is still delivered as
                                    // success, wrapped as code 0, a message and the raw text under
                                    // result; for example a body of [1] or OK arrives under
                                    // result.
                                    JsonParams jsonParams = new JsonParams();
                                    jsonParams.putInt("code", 0);
                                    jsonParams.putString("message", "result is not a JSONObject");
                                    jsonParams.putString("result", strBody);
                                    PrintUtils.debugLog.debug(method + ".NewResult>>" + jsonParams.getJson().toString());
                                    listener.onResponse(jsonParams.getJson());
                                } catch (Exception e1) {
                                    listener.onErrorResponse(new VolleyError(e1));
                                }
                            } else {
                                // A null body is reported as success with an empty object.
                                listener.onResponse(new JSONObject());
                            }
                        }
                    });
                } else {
                    response.close();
                }
            }
        };
    }

    /**
     * Outcome of fetchKey: onSuccess receives the generated key and the token from the server, and
     * onError receives the public key used with the reported code and message.
     */
    public interface KeyCallback {
        void onSuccess(String key, String token);

        void onError(String publicKey, int errorCode, String errorMsg);
    }

    /**
     * Both caches are keyed by public key and are also read and cleared by
     * EncryptResponseCallback. An empty or null entry in either one makes ensureKeyAndSend fetch a
     * new key.
     */
    static Map<String, String> keyCache = new HashMap<>(2);
    static Map<String, String> tokenCache = new HashMap<>(2);

    /**
     * Makes a fresh random key, RSA-encrypts it with publicKey and posts it Base64-encoded as the
     * paramKey form field to url. The request goes through doPost, so it carries commonHeaders and
     * its reply is handled by EncryptResponseCallback like any encrypted post.
     */
    static void fetchKey(final String url, final String params, final String publicKey, final KeyCallback callback) {
        final String key = CryptoUtils.md5(CryptoUtils.generateRandomId());
        // An empty publicKey throws at once, before any request is sent.
        if (TextUtils.isEmpty(publicKey)) {
            throw new NullPointerException("公钥未初始化");
        }

        String value = "";
        // If encryption throws, value stays empty and the form is still sent with an empty
        // paramKey.
        try {
            value = Base64.encodeToString(CryptoUtils.rsaEncrypt(key.getBytes(), publicKey), 8);
        } catch (Exception e) {
        }

        FormParamsBuilder form = new FormParamsBuilder();
        form.putString("paramKey", value);

        doPost(url, url, form.build(), params, publicKey, "application/x-www-form-urlencoded; charset=utf-8", null, new AbstractResponseListener() {
            @Override
            public void onSuccessCode(JSONObject response) {
                // optInt returns 0 when code is absent, so a reply without a code counts as
                // success.
                int code = response.optInt("code");
                String msg = response.optString("msg");
                if (code == 0) {
                    // If result is absent the token is cached as null. sendEncrypted then sends
                    // plain text, and the next ensureKeyAndSend fetches a key again.
                    String token = response.optString("result", null);
                    if (PrintUtils.debugEnabled) {
                        PrintUtils.debugLog.info("EncryptHttpUtils", "请求私钥成功");
                    }
                    keyCache.put(publicKey, key);
                    tokenCache.put(publicKey, token);
                    if (callback != null) {
                        callback.onSuccess(key, token);
                    }
                } else {
                    if (PrintUtils.debugEnabled) {
                        PrintUtils.debugLog.info("EncryptHttpUtils", "请求私钥失败：code=" + code + ", msg=" + msg + "\n公钥：" + publicKey);
                    }
                    if (callback != null) {
                        callback.onError(publicKey, code, msg);
                    }
                }
            }

            @Override
            public void onErrorCode(int code, String message) {
                if (PrintUtils.debugEnabled) {
                    PrintUtils.debugLog.error("EncryptHttpUtils", "请求私钥失败：code=" + code + ", msg=" + message + "\n公钥：" + publicKey);
                }
                if (callback != null) {
                    callback.onError(publicKey, code, message);
                }
            }
        });
    }

    /**
     * params is the already-encoded form string. url receives the data and absoluteUrl receives
     * the key request.
     */
    public static void postForm(final String url, final String absoluteUrl, final String params, final String publicKey, final ResponseListener listener) {
        ensureKeyAndSend(url, absoluteUrl, params, publicKey, "application/x-www-form-urlencoded; charset=utf-8", null, listener);
    }

    public static void postJson(final String url, final String absoluteUrl, final JSONObject params, final String publicKey, final ResponseListener listener) {
        // A null object is sent as an empty body.
        String jsonString = params == null ? "" : params.toString();
        ensureKeyAndSend(url, absoluteUrl, jsonString, publicKey, "application/json; charset=utf-8", null, listener);
    }

    /**
     * Unencrypted JSON post: no commonHeaders are added, headers come from buildRequest, and the
     * reply is handled by createCallback.
     */
    public static void postJsonString(final String url, final Map<String, String> headerMap, final String jsonString, final ResponseListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
                Request.Builder builder = new Request.Builder()
                        .url(url)
                        .post(requestBody);
                builder.addHeader("Content-Type", "application/json; charset=utf-8");
                Request request = buildRequest(builder, headerMap);
                client.newCall(request).enqueue(createCallback("post", listener));
            }
        });
    }

    /**
     * The plain params are passed on to doPost next to the encrypted data so the response callback
     * can log them and use them for a key refetch.
     */
    private static void sendEncrypted(final String url, final String absoluteUrl, final String params,
                                      final String publicKey, String contentType, final Map<String, String> extHeaders, final ResponseListener listener) {
        String data = params;
        final String key = keyCache.get(publicKey);
        String token = tokenCache.get(publicKey);
        String encryptedContentType = contentType;
        // Encryption needs both a key and a token. Without both, params goes out as plain text
        // under the given content type.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(key)) {
            // For example, a form post is relabelled application/text once encrypted, while
            // application/json; charset=utf-8 keeps its type.
            if ("application/x-www-form-urlencoded; charset=utf-8".equals(contentType)) {
                encryptedContentType = "application/text";
            }
            commonHeaders.put("token", token);
            // The first 16 characters of the key and the remainder are passed as separate
            // arguments, so a key shorter than 16 characters makes substring throw.
            data = CryptoUtils.aesEncrypt(data, key.substring(0, 16), key.substring(16));
        }

        doPost(url, absoluteUrl, data, params, publicKey, encryptedContentType, extHeaders, listener);
    }

    private static void ensureKeyAndSend(final String url, final String absoluteUrl, final String params,
                                         final String publicKey, final String contentType, final Map<String, String> extHeaders, final ResponseListener listener) {
        // When a key or token is missing, the data is sent only from the key callback's onSuccess.
        // A fetch failure goes to the listener through ResponseListenerAdapter, with publicKey as
        // the third argument.
        String key = keyCache.get(publicKey), token = tokenCache.get(publicKey);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(token)) {
            fetchKey(absoluteUrl, params, publicKey, new KeyCallback() {
                @Override
                public void onSuccess(String key, String token) {
                    sendEncrypted(url, absoluteUrl, params, publicKey, contentType, extHeaders, listener);
                }

                @Override
                public void onError(String publicKey, int errorCode, String errorMsg) {
                    ResponseListenerAdapter nd = new ResponseListenerAdapter(listener);
                    nd.notifyError(absoluteUrl, new VolleyError("code:" + errorCode + ", msg:" + errorMsg), publicKey);
                }
            });
        } else {
            sendEncrypted(url, absoluteUrl, params, publicKey, contentType, extHeaders, listener);
        }
    }

    /**
     * Common headers go on first and extHeaders after, so an extHeaders entry with the same name,
     * such as token, replaces the common one.
     */
    private static void doPost(String url, String absoluteUrl, String data, String params,
                               String publicKey, String contentType, Map<String, String> extHeaders, ResponseListener listener) {
        RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), data);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);

        addCommonHeaders(builder);
        if (extHeaders != null) {
            addHeaders(builder, extHeaders);
        }
        Request request = builder.build();
        // The callback keeps url, the sent data, the plain params and absoluteUrl so it can
        // decrypt, report and fetch a new key.
        client.newCall(request).enqueue(new EncryptResponseCallback(listener, url, data, publicKey, params, absoluteUrl));
    }

    public static void uploadFile(final String url, final File file,
                                  final Map<String, String> headerMap,
                                  final List<Pair<String, String>> params,
                                  final ResponseListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // The file goes in a part named file, with its file name and typed
                // application/octet-stream.
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                Headers headers = Headers.of("Content-Disposition",
                        "form-data; name=\"file\"; filename=\"" + FileUtils.getFileName(file.getPath()) + "\"");
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addPart(headers, fileBody);
                // Each pair follows as a form field; a null or empty list adds none.
                if (params != null && params.size() > 0) {
                    for (Pair<String, String> param : params) {
                        bodyBuilder.addFormDataPart(param.first, param.second);
                    }
                }
                MultipartBody requestBody = bodyBuilder.build();
                Request request = buildRequest(new Request.Builder().url(url).post(requestBody), headerMap);
                client.newCall(request).enqueue(createCallback("uploadFile", listener));
            }
        });
    }
}
