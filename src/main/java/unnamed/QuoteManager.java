/*
 * Turns raw quote messages into typed response objects and hands them to registered listeners, and
 * also forwards sends and connection state changes. The constructor picks a network implementation
 * from the options and routes its state events through one ConnectionCallback. A successful send
 * schedules disconnectTask on the main-looper handler after the read timeout, and incoming data or
 * a new open cancels it. Incoming text goes through parseResponse and then dispatchResponse, which
 * filters cancelable listeners by request id and then calls the global listener. The listener list
 * and the disconnecting and timedOut flags are shared by all these paths.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import dz.app.quote.DZCancelableResponseListener;
import dz.app.quote.DZRequest;
import dz.app.quote.DZResponse;
import dz.app.quote.DZResponseListener;
import dz.app.quote.DZStateResponseListener;
import dz.app.quote.DZUnknownResp;
import dz.app.quote.DZUtils;
import dz.app.quote.model.DZResultResp;
import dz.app.quote.model.DZSubscribePushResp;
import dz.app.quote.network.DZNetWork;
import dz.app.quote.network.DZNetWorkFactory;
import dz.app.quote.network.DZNetWorkOptions;
import dz.app.quote.network.DZQuotationManager;
import dz.app.quote.network.DZStateCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情管理类
 */
public class QuoteManager implements DZQuotationManager {
    /**
     * Copy-on-write, so the loops in dispatchResponse and ConnectionCallback iterate a snapshot,
     * and callbacks can bind or unbind listeners during a pass without breaking it. The list may
     * hold null, which dispatchResponse purges.
     */
    public final CopyOnWriteArrayList<DZResponseListener> listeners = new CopyOnWriteArrayList<>();
    public final DZNetWork netWork;
    public final DZNetWorkOptions options;
    /**
     * The network gets this one wrapper for the manager's life; connect only swaps its inner
     * callback, so state events always pass through the manager before they reach the caller.
     */
    public final QuoteManager.ConnectionCallback stateCallback;
    public final Handler handler;
    /**
     * Posted after each successful send with the read timeout as its delay, which postDelayed
     * reads as milliseconds; removeCallbacksAndMessages(null) clears it when data arrives or the
     * connection opens.
     */
    public final Runnable disconnectTask;
    public DZResponseListener globalListener;
    /**
     * Set when the timeout disconnect starts, so only one disconnect thread runs; cleared by any
     * received data or open. onClose checks it to report a timeout instead of the close code.
     */
    public boolean disconnecting;
    /**
     * Records that the timeout response was already dispatched in the current disconnect, so a
     * second close during it reports its own code.
     */
    public boolean timedOut;

    public QuoteManager(DZNetWorkOptions options) {
        this.stateCallback = new QuoteManager.ConnectionCallback(null);
        this.disconnectTask = this::disconnectAsync;
        // A null argument falls back to the default options for later use, but the factory call
        // below sees the argument as given, so null selects SocketNetWorkFactory.
        this.options = options == null ? DZNetWorkOptions.DEFAULT_OPTIONS : options;
        this.netWork = this.createNetWorkFactory(options).createNetWork();
        this.netWork.addObserver(this);
        this.handler = new Handler(Looper.getMainLooper());
        this.disconnecting = false;
    }

    public final DZResponse parseResponse(String responseStr) throws JSONException {
        // Malformed text throws JSONException here, outside the try, and onDataReceived turns it
        // into a 202105 error response.
        JSONObject json = new JSONObject(responseStr);
        String userKey = json.optString("req_id");
        String sf = json.optString("sf");

        try {
            int sfCode = DZUtils.toInt(sf);
            DZResponse response;
            // sf codes 101, 102 and 103 are handled as pushes and always become
            // DZSubscribePushResp, whatever req_id holds.
            if(101 != sfCode && 102 != sfCode && 103 != sfCode) {
                // With no request id or no sf code there is no class to pick, so the text is
                // parsed into a DZUnknownResp, with the same code and message normalization as
                // below.
                if(TextUtils.isEmpty(userKey) || TextUtils.isEmpty(sf)) {
                    response = new DZUnknownResp(json);
                    response.parse(json);
                    if(response.code == 202100) {
                        response.code = 0;
                    }

                    if(TextUtils.isEmpty(response.message)) {
                        response.message = "success";
                    }

                    return response;
                }

                // 请求ID的最后一段为响应类名
                String[] className = userKey.split("\\#");
                // Example: req_id "17#QuoteResp" splits into "17" and "QuoteResp"; the last part
                // has no dot, so the class loaded is dz.app.quote.model.QuoteResp. A last part
                // with a dot is used as a full class name. With no '#' the split has one element
                // and a plain DZResultResp is used.
                if(className.length > 1) {
                    String cls = className[className.length - 1];
                    if(!cls.contains(".")) {
                        cls = "dz.app.quote.model." + cls;
                    }

                    // Loaded without static initialization and built through its no-arg
                    // constructor; a class that is not a DZResponse makes asSubclass throw
                    // ClassCastException, which is not caught here and ends up as a 202101 error
                    // in onDataReceived.
                    response = Class.forName(cls, false, QuoteManager.class.getClassLoader())
                            .asSubclass(DZResponse.class).newInstance();
                } else {
                    response = new DZResultResp();
                }
            } else {
                response = new DZSubscribePushResp();
            }

            response.parse(json);
            // For every parsed type, code 202100 becomes 0 and an empty message becomes "success".
            if(response.code == 202100) {
                response.code = 0;
            }

            if(TextUtils.isEmpty(response.message)) {
                response.message = "success";
            }

            return response;
        } catch (InstantiationException e) {
            return this.buildErrorResponse(responseStr, 202102, e.toString());
        } catch (IllegalAccessException e) {
            return this.buildErrorResponse(responseStr, 202103, e.toString());
        } catch (ClassNotFoundException e) {
            return this.buildErrorResponse(responseStr, 202104, e.toString());
        }
    }

    public final void disconnectAsync() {
        // Runs from the main-looper handler; the flag stops repeated timeouts from starting more
        // threads, and the thread keeps the network disconnect off the main thread.
        if(!this.disconnecting) {
            this.disconnecting = true;
            (new Thread() {
                @Override
                public void run() {
                    QuoteManager.this.netWork.disconnect();
                }
            }).start();
        }

    }

    public final void notifyStateListeners(String url, int code, String message, Exception e, int stateType) {
        // stateType 0 calls onOpen, 1 onClose and 2 onError; any other value notifies nobody. Only
        // listeners that implement DZStateResponseListener are called.
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            DZResponseListener listener = (DZResponseListener)iterator.next();
            if(listener instanceof DZStateResponseListener) {
                DZStateResponseListener stateListener = (DZStateResponseListener)listener;
                switch(stateType) {
                    case 0:
                        stateListener.onOpen(url);
                        break;
                    case 1:
                        stateListener.onClose(url, code, message);
                        break;
                    case 2:
                        stateListener.onError(url, e);
                }
            }
        }

    }

    public final DZResultResp buildErrorResponse(String responseStr, int code, String message) {
        // Recovers the request id by plain string search, so it works even on text that failed
        // JSON parsing.
        DZResultResp response = new DZResultResp(code, message);
        String userKey = null;

        try {
            // Example: for {"req_id":"17#QuoteResp"} start lands on the colon, valueEnd on the
            // value's closing quote and hash on '#', so the substring is :"17, and stripping
            // colons, spaces and quotes leaves "17". Without a '#' the whole value is kept.
            if(responseStr.contains("\"req_id\"")) {
                int start = responseStr.indexOf("\"req_id\"") + "\"req_id\"".length();
                int valueEnd = responseStr.indexOf("\"", responseStr.indexOf("\"", start) + 1);
                int hash = responseStr.indexOf("#", start);
                int end = hash >= 0 && hash < valueEnd ? hash : valueEnd;
                userKey = responseStr.substring(start, end);
                userKey = userKey.replace(":", "").replace(" ", "").replace("\"", "");
            } else if(responseStr.contains("\"ReqID\"")) {
                // Takes the text after the key up to the first comma (char 44): {"ReqID": 5,"a":1}
                // gives ": 5" and then "5". With no comma after the key, substring throws and the
                // exception is only printed.
                userKey = responseStr.substring(responseStr.indexOf("\"ReqID\"") + "\"ReqID\"".length());
                userKey = userKey.substring(0, userKey.indexOf(44));
                userKey = userKey.replace(":", "").replace(" ", "").replace("\"", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when neither key appears in the text.
        response.setUserReqId(userKey);
        return response;
    }

    @Override
    public void bindGlobalListener(DZResponseListener listener) {
        this.globalListener = listener;
    }

    @Override
    public void connect(String url, DZStateCallback callback) {
        if(DZUtils.isDebug()) {
            String message = "连接服务器:" + url;
        }

        // The network keeps receiving the same wrapper, so the manager handles open, close and
        // error before this callback sees them.
        this.stateCallback.callback = callback;
        this.netWork.connect(url, this.options, this.stateCallback);
    }

    @Override
    public DZNetWorkFactory createNetWorkFactory(DZNetWorkOptions options) {
        // HTTP connection options select HttpNetWorkFactory; null options, or options without
        // them, select SocketNetWorkFactory.
        return (DZNetWorkFactory)(options != null && options.getHttpConnectionOptions() != null?new QuoteManager.HttpNetWorkFactory():new QuoteManager.SocketNetWorkFactory());
    }

    @Override
    public void disconnect() {
        // Listeners are dropped before the network stops, so any close response dispatched
        // afterwards reaches only the global listener.
        this.listeners.clear();
        this.netWork.disconnectWithoutRetry();
    }

    public final void notifySendFailure(DZRequest request, String sendData, final DZResponseListener listener) {
        DZResultResp errorResp = new DZResultResp(202107, "Send return false. Connection maybe lost or connecting.");
        errorResp.setUserReqId(request.getReqIdByServer());
        DZResponse errorWrapper = null;
        // Must be non-null. A name without a dot is resolved in dz.app.quote.model as in
        // parseResponse, and an instance that is a DZResponse takes the 202107 code, the message
        // and the server request id, so the listener gets the type it expects.
        String respClassName = request.getRespClassName();

        try {
            if(respClassName.contains(".")) {
                Object cls = Class.forName(respClassName).newInstance();
                if(cls instanceof DZResponse) {
                    errorWrapper = (DZResponse)cls;
                }
            } else {
                Object cls = Class.forName("dz.app.quote.model." + respClassName).newInstance();
                if(cls instanceof DZResponse) {
                    errorWrapper = (DZResponse)cls;
                }
            }
        } catch (IllegalAccessException e) {
            Log.e("行情库", "映射" + respClassName + "失败，原因是：" + e);
        } catch (InstantiationException e) {
            Log.e("行情库", "映射" + respClassName + "失败，原因是：" + e);
        } catch (ClassNotFoundException e) {
            Log.e("行情库", "映射" + respClassName + "失败，原因是：" + e);
        }

        if(errorWrapper != null) {
            errorWrapper.code = errorResp.code;
            errorWrapper.message = errorResp.message;
            errorWrapper.setUserReqId(request.getReqIdByServer());
            final DZResponse wrappedResponse = errorWrapper;
            // Delivered through the network's execute rather than inline, and straight to this
            // listener, bypassing dispatchResponse and the global listener.
            this.netWork.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onDataReceived(wrappedResponse);
                }
            });
        } else if(sendData.contains("ReqID")) {
            // With no response class, a ReqID in the send data is read as an int (0 if absent)
            // into a DZUnknownResp; JSON that will not parse keeps the request's user id.
            String userReqId = request.getUserReqId();

            try {
                userReqId = String.valueOf(new JSONObject(sendData).optInt("ReqID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final DZUnknownResp unknownResp = new DZUnknownResp();
            unknownResp.setUserReqId(userReqId);
            this.netWork.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onDataReceived(unknownResp);
                }
            });
        } else {
            this.netWork.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onDataReceived(errorResp);
                }
            });
        }

    }

    public final void dispatchResponse(DZResponse resp) {
        // Removals are collected and applied after the pass, because a copy-on-write iterator
        // cannot remove.
        ArrayList unusedListeners = new ArrayList(this.listeners.size());
        Iterator iterator = this.listeners.iterator();

        // The nested loops form one pass over the snapshot: null entries are queued for removal,
        // and each other listener is either skipped or given the response. When the snapshot ends,
        // the queued entries are removed and the global listener is called.
        while(true) {
            while(true) {
                while(true) {
                    DZResponseListener listener;
                    do {
                        if(!iterator.hasNext()) {
                            this.listeners.removeAll(unusedListeners);
                            if(this.globalListener != null) {
                                this.globalListener.onDataReceived(resp);
                            }

                            return;
                        }

                        listener = (DZResponseListener)iterator.next();
                        if(listener == null) {
                            unusedListeners.add(null);
                        }
                    } while(listener == null);

                    boolean result = false;
                    if(listener instanceof DZCancelableResponseListener) {
                        String respReqId = resp.getUserReqId();
                        String requestReqId = ((DZCancelableResponseListener)listener).getReqId();
                        // A cancelable listener with an id gets only responses whose user request
                        // id equals it, or every response if its id is "*"; e.g. id "17" skips a
                        // response for "18". A listener with an empty id gets everything.
                        if(!TextUtils.isEmpty(requestReqId)) {
                            if(!TextUtils.equals(respReqId, requestReqId) && !"*".equals(requestReqId)) {
                                continue;
                            }

                            result = listener.onDataReceived(resp);
                        } else {
                            result = listener.onDataReceived(resp);
                        }
                    } else {
                        result = listener.onDataReceived(resp);
                    }

                    // A once-only cancelable listener is removed only after it returns true, so
                    // returning false keeps it bound for a later response.
                    if(result && listener instanceof DZCancelableResponseListener && ((DZCancelableResponseListener)listener).isUsingOnce()) {
                        unusedListeners.add(listener);
                    }
                }
            }
        }
    }

    /**
     * Matches by reference, not equals, so two equal but distinct listeners can both be bound; a
     * null source always yields null.
     */
    public final DZResponseListener findListener(DZResponseListener source) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            DZResponseListener listener = (DZResponseListener)iterator.next();
            if(listener != null && source == listener) {
                return listener;
            }
        }

        return null;
    }

    @Override
    public boolean isConnected() {
        return this.netWork.isConnected();
    }

    @Override
    public boolean isConnecting() {
        return this.netWork.isConnecting();
    }

    @Override
    public void onDataReceived(String data) {
        try {
            if(DZUtils.isDebug()) {
                if(data.contains("quote_push_id") || data.contains("\"sf\":101,") || data.contains("\"sf\":103,") || data.contains("\"sf\":102,")) {
                    if(DZUtils.isPushDebug()) {
                        String message = "数据回包（推送）：" + data;
                    }
                } else {
                    String message = "数据回包：" + data;
                }
            }

            try {
                // The raw text reaches the caller's callback first; an exception there is logged
                // and parsing continues.
                DZStateCallback callback = this.stateCallback.callback;
                if(callback != null) {
                    callback.onMessageReceived(data);
                }
            } catch (Exception callbackException) {
                Log.e("行情库", "onMessageReceived()回调抛出异常：" + callbackException);
            }

            // Any incoming data counts as a reply: it clears both flags and removes every pending
            // disconnectTask on this handler, not just the one for the matching request.
            this.disconnecting = false;
            this.timedOut = false;
            this.handler.removeCallbacksAndMessages(null);
            DZResponse response = this.parseResponse(data);
            this.dispatchResponse(response);
        } catch (JSONException e) {
            // Parse failures are still dispatched as error responses, so listeners matching the
            // recovered id get a result: 202105 for bad JSON, 202101 for anything else.
            this.dispatchResponse(this.buildErrorResponse(data, 202105, e.toString()));
            Log.e("行情库", "JSONException：" + e);
        } catch (Exception e) {
            this.dispatchResponse(this.buildErrorResponse(data, 202101, e.toString()));
            Log.e("行情库", "Other Exception：" + e);
        } finally {
            // Without keep-alive, every message, failed ones included, ends with disconnect(),
            // which clears all listeners and stops the network without retry.
            if(!this.options.isKeepAlive()) {
                this.disconnect();
            }
        }

    }

    @Override
    public void reconnect() {
        this.netWork.reconnect();
    }

    @Override
    public void reset() {
        this.netWork.reset();
    }

    @Override
    public boolean send(DZRequest request, DZResponseListener listener) {
        // Duplicates are detected by reference; a null listener is still added and is purged by
        // the next dispatchResponse.
        if(findListener(listener) == null) {
            this.listeners.add(listener);
        }

        String sendData = request.toSendData();
        boolean success = this.netWork.send(sendData);

        try {
            // The wrapper forwards only when a caller callback is set; exceptions are logged so
            // the send result is still returned.
            this.stateCallback.onMessageSent(sendData, success);
        } catch (Exception e) {
            Log.e("行情库", "onMessageSent()回调抛出异常：" + e);
        }

        if(!success) {
            if(listener != null) {
                // A once-only listener is unbound before the failure is reported, because it
                // receives that result directly from notifySendFailure and would otherwise stay
                // bound.
                if(listener instanceof DZCancelableResponseListener && ((DZCancelableResponseListener)listener).isUsingOnce()) {
                    DZResponseListener existedListener = findListener(listener);
                    if(existedListener != null) {
                        this.listeners.remove(existedListener);
                    }
                }

                this.notifySendFailure(request, sendData, listener);
            }

            // Reconnects only when the network was not stopped with disconnectWithoutRetry and is
            // neither connected nor connecting.
            if(!this.netWork.isDisconnectWithoutRetry() && !this.netWork.isConnected() && !this.netWork.isConnecting()) {
                Log.e("行情库", "reconnect because of connection lost.");
                this.netWork.reconnect();
            }
        } else {
            // 超过读取超时仍无回包则断开连接
            this.handler.postDelayed(this.disconnectTask, this.options.getReadTimeOut());
        }

        if(DZUtils.isDebug()) {
            StringBuilder tag = new StringBuilder();
            tag.append(success?"数据发送成功：":"数据发送失败：").append(sendData);
        }

        return success;
    }

    @Override
    public void unbindAllListeners() {
        // Unlike disconnect, leaves the connection up and also drops the global listener.
        this.listeners.clear();
        this.globalListener = null;
    }

    @Override
    public void unbindListener(DZResponseListener listener) {
        DZResponseListener existedListener = findListener(listener);
        if(existedListener != null) {
            // Removes the exact bound instance, in line with findListener's reference comparison.
            this.listeners.remove(existedListener);
        }

    }

    @Override
    public DZNetWorkFactory createNetWorkFactory() {
        // The no-argument form always selects the socket factory, whatever options the manager
        // holds.
        return new QuoteManager.SocketNetWorkFactory();
    }

    @Override
    public void bindListener(DZResponseListener listener) {
        if(this.findListener(listener) == null) {
            this.listeners.add(listener);
        }

    }


    /**
     * Chosen by createNetWorkFactory when HTTP connection options are set; it builds a
     * QuoteSocketNetwork.
     */
    public static final class HttpNetWorkFactory implements DZNetWorkFactory {
        @Override
        public DZNetWork createNetWork() {
            return new QuoteSocketNetwork();
        }
    }

    /**
     * Factory for null options or options without HTTP settings; it builds a SocketConnection.
     */
    public static final class SocketNetWorkFactory implements DZNetWorkFactory {
        @Override
        public DZNetWork createNetWork() {
            return new SocketConnection();
        }
    }

    public class ConnectionCallback implements DZStateCallback {
        /**
         * The caller's callback, replaced by connect; while it is null, events stop at the
         * manager.
         */
        public DZStateCallback callback;

        public ConnectionCallback(DZStateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onMessageReceived(String message) {
            if(this.callback != null) {
                this.callback.onMessageReceived(message);
            }

        }

        @Override
        public void onMessageSent(String message, boolean success) {
            if(this.callback != null) {
                this.callback.onMessageSent(message, success);
            }

        }

        @Override
        public void onOpen(String url) {
            // An open cancels any pending timeout disconnect and resets both flags, as received
            // data does.
            QuoteManager.this.disconnecting = false;
            QuoteManager.this.timedOut = false;
            QuoteManager.this.handler.removeCallbacksAndMessages(null);
            ArrayList removed = new ArrayList<>();
            // Every cancelable listener is dropped on open. Those that are also state listeners
            // get onOpen here, and removing them before notifyStateListeners keeps them from
            // getting it twice.
            for (DZResponseListener listener : QuoteManager.this.listeners) {
                if(listener instanceof DZCancelableResponseListener) {
                    removed.add(listener);
                }
                if(listener instanceof DZCancelableResponseListener && listener instanceof DZStateResponseListener) {
                    ((DZStateResponseListener)listener).onOpen(url);
                }
            }
            if(!removed.isEmpty()) {
                QuoteManager.this.listeners.removeAll(removed);
            }

            QuoteManager.this.notifyStateListeners(url, 0, "", (Exception)null, 0);
            if(this.callback != null) {
                this.callback.onOpen(url);
            }

        }

        @Override
        public void onClose(String url, int code, String reason) {
            QuoteManager.this.notifyStateListeners(url, code, reason, (Exception)null, 1);
            Object errorResponse = null;
            // During a timeout disconnect the first close is reported as 202109 "timeout" and sets
            // timedOut; later closes in it, and any close outside a timeout, carry the network's
            // own code and reason.
            if(QuoteManager.this.disconnecting) {
                if(!QuoteManager.this.timedOut) {
                    errorResponse = new DZResultResp(202109, "timeout");
                    QuoteManager.this.timedOut = true;
                }
            } else {
                errorResponse = new DZResultResp(code, reason);
            }

            // Reached only for a repeat close during the same timeout disconnect.
            if(errorResponse == null) {
                errorResponse = new DZResultResp(code, reason);
            }

            // Dispatched like any response, so it reaches listeners whose id matches or is "*",
            // listeners without an id, and the global listener.
            QuoteManager.this.dispatchResponse((DZResponse)errorResponse);
            if(this.callback != null) {
                this.callback.onClose(url, code, reason);
            }

        }

        @Override
        public void onError(String url, Exception e) {
            // State listeners get code 202108 with the exception; then other listeners and the
            // global listener get a DZResultResp with the same code and the exception text.
            QuoteManager.this.notifyStateListeners(url, 202108, "", e, 2);
            QuoteManager.this.dispatchResponse(new DZResultResp(202108, e.toString()));
            if(this.callback != null) {
                this.callback.onError(url, e);
            }

        }
    }
}
