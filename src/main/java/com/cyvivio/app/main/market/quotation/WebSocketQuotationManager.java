/*
 * Keeps one quote WebSocket and its Subscription list. subscribe sends each subscription's add
 * request and stores its sync request, and each incoming JSON message is handed to
 * ThreadUtils.runAsync, then dispatched by reqtype to every subscriber's listener as a tick,
 * quote, broker-set or server-time push. Lifecycle calls (start, pause, resume, stop, destroy,
 * fragment shown or hidden) set flags that gate both delivery and reconnection. Each open creates
 * a HeartBeatTimer that resends the sync requests every 30 seconds. Replies with reqtype 202
 * refresh lastGotSyncTime, and a 90-second gap leads to a disconnect and a reconnect attempt. A
 * close, when the lifecycle allows it, posts a reconnect that fires 15 seconds later.
 */
package com.cyvivio.app.main.market.quotation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvivio.app.main.market.quotation.entity.BrokerSet;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.Tick;
import com.cyvivio.app.main.market.quotation.entity.TickPush;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseWebSocketManager;
import unnamed.DateTimeUtils;
import unnamed.HandlerThreadHelper;
import unnamed.JsonUtils;
import unnamed.PrintUtils;
import unnamed.ThreadUtils;
import unnamed.UserSessionStore;
import unnamed.ViewUtils;

public class WebSocketQuotationManager extends BaseWebSocketManager {

    /**
     * Copy-on-write so the socket, timer and main-thread code can iterate while others add or
     * remove subscriptions; every push handler and request builder loops over it.
     */
    private final CopyOnWriteArrayList<Subscription> subscribers = new CopyOnWriteArrayList<>();

    /**
     * Handler on socketHelper's thread; destroy clears and nulls it.
     */
    private Handler workHandler;

    private final HandlerThreadHelper socketHelper;

    /**
     * Main-looper handler for the reconnect and sync-timeout tasks; destroy removes its callbacks
     * and nulls it.
     */
    private Handler mainHandler;

    private boolean isReconnectScheduled = false;

    private HeartBeatTimer heartBeatTimer;

    private boolean isUnregister = false;

    private boolean isClosed = false;

    /**
     * Guarded by this object's monitor through isSyncing and setSyncing; while it is true, every
     * incoming message is dropped.
     */
    private boolean syncing = false;

    WebSocketQuotationManager(String url) {
        super(url, UserSessionStore.getWsUrl());
        this.socketHelper = new HandlerThreadHelper(url);
        this.workHandler = socketHelper.getHandler();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    private boolean isPaused = false;

    private boolean isStopped = false;

    private boolean isDestroyed = false;

    private boolean isFragmentVisible = true;

    /**
     * Set by disconnectWithoutRetry so that needReconnect refuses to reconnect; cleared by
     * disconnect, reconnect and requestReconnect.
     */
    private boolean isWithoutRetry = false;

    /**
     * Wall-clock millis of the last reqtype 202 reply. A value of 0 means no baseline, and the
     * next heartbeat round seeds it.
     */
    private long lastGotSyncTime = 0;

    /**
     * Time of the last heartbeat round that had at least one request to send.
     */
    private long lastSentSyncTime = 0;

    /**
     * Connection phase: -1 initial, 0 open, 1 after reconnect, 2 after requestReconnect, 3 after
     * close. reconnectIfNeeded skips states 3 and 4.
     */
    private int connectState = -1;

    private void addSyncRequest(String request){
        if(heartBeatTimer != null){
            heartBeatTimer.addRequest(request);
        }
    }

    private void scheduleHeartbeatTimeout(){
        if(mainHandler != null){
            // heartbeatTimeoutTask calls requestReconnect 15 seconds later, unless removeHeartbeat
            // cancels it first.
            mainHandler.postDelayed(heartbeatTimeoutTask, 15 * 1000);
        }
    }

    /**
     * Lifecycle gate for delivering pushes. It is the same test as canSyncPush, and needReconnect
     * adds the retry flag to it.
     */
    private boolean canPush() {
        return !isPaused && !isStopped && !isDestroyed && isFragmentVisible;
    }

    private boolean canSyncPush() {
        return !isPaused && !isStopped && !isDestroyed && isFragmentVisible;
    }

    void clearSyncCache() {
        clearSyncRequests();
    }

    private void clearSyncRequests(){
        if(heartBeatTimer != null){
            heartBeatTimer.clearRequests();
        }
    }

    /**
     * 发送删除订阅消息
     *
     * @param request 请求内容
     */
    private void sendRemovePush(String request) {
        PrintUtils.debugLog.info("WebSocketQuotationManager", "发送删除推送信息：" + request);
        send(request);
    }

    public void addListener(Subscription subscription) {
        // Duplicates are detected by contains, which uses Subscription.equals; null is ignored.
        if (subscription != null && !subscribers.contains(subscription)) {
            subscribers.add(subscription);
        }
    }

    public void unregisterAllListeners() {
        // Each subscription is cleared before the list is emptied, and the sync requests are
        // removed too so the heartbeat stops resending them.
        for (Subscription subscription : subscribers) {
            if (subscription != null) {
                subscription.clear();
            }
        }
        subscribers.clear();
        clearSyncRequests();
    }

    public void sendPing() {
        String ping = QuoteRequests.buildEmptyPushRequest(2021).toString();
        send(ping);
    }

    public void scheduleReconnectDelayed() {
        // After 5 seconds, reconnectIfNeeded re-checks connectState and the lifecycle flags before
        // doing anything.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reconnectIfNeeded();
            }
        }, 5000);
    }

    public void disconnectWithoutRetry() {
        // disconnect resets isWithoutRetry, so the flag is set afterwards to make it stick.
        disconnect();
        isWithoutRetry = true;
    }

    public synchronized boolean isSyncing() {
        return syncing;
    }

    @Override
    public void reconnect() {
        // Clearing isWithoutRetry lets a later close schedule reconnects again.
        super.reconnect();
        connectState = 1;
        isUnregister = false;
        isWithoutRetry = false;
    }

    @Override
    public void disconnect() {
        super.disconnect();
        isClosed = true;
        isWithoutRetry = false;
        // The timer is cancelled here. onOpen replaces it with a new one, because a cancelled
        // java.util.Timer cannot schedule again.
        if(heartBeatTimer != null){
            heartBeatTimer.stopHeartBeat();
        }
    }

    /**
     * 开始
     */
    public void start() {
        // Flags are cleared before reconnecting, so canPush and needReconnect allow the new
        // connection.
        isPaused = false;
        isStopped = false;
        isDestroyed = false;
        if (!isConnected()) {
            reconnect();
        }
    }

    public void destroy() {
        // Removal requests go over the live connection, so the unregister steps run only when
        // connected; the list is still cleared below in every case.
        if (isConnected()) {
            unregisterAllPush();
            unregisterAllListeners();
            disconnectWithoutRetry();
        }
        if(subscribers != null){
            subscribers.clear();
        }
        if(connection != null){
            connection.disconnect();
            connection = null;
        }
        if (socketHelper != null) {
            socketHelper.quit();
        }
        if (workHandler != null) {
            // Removing callbacks drops any queued reconnect or timeout task before the handlers
            // are nulled.
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        if(mainHandler != null){
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        // Set last; together the three flags make canPush and needReconnect false from here on.
        isPaused = true;
        isStopped = true;
        isDestroyed = true;
    }

    /**
     * 停止
     */
    public void stop() {
        // Subscribers are cleared even when offline, so a later start has nothing to resubscribe
        // until subscribe is called again.
        if (isConnected()) {
            unregisterAllPush();
        }
        unregisterAllListeners();
        disconnectWithoutRetry();
    }

    /**
     * 隐藏
     */
    public void onFragmentHidden() {
        if (isConnected()) {
            unregisterAllPush();
        }
        // Visibility is set false after disconnecting; needReconnect already refuses at this point
        // because isWithoutRetry is now true.
        disconnectWithoutRetry();
        isFragmentVisible = false;
    }

    /**
     * 可见
     */
    public void onFragmentShown() {
        // The hide kept the subscriptions, so a live connection only needs their add requests
        // resent. Otherwise it reconnects and lets onOpen rebuild the sync list.
        if (isConnected()) {
            resubscribeAll();
        } else {
            reconnect();
        }
        isFragmentVisible = true;
    }

    @Override
    protected void onTextMessage(final String message) {
        try {
            ViewUtils.checkHandler(workHandler);
        } catch (IllegalStateException e) {
            // destroy() nulled the handlers: a message queued before it is dropped, as destroy says.
            return;
        }
        // Parsing and dispatch are handed to ThreadUtils.runAsync rather than run on the calling
        // thread.
        ThreadUtils.runAsync(() -> onMessage2(message));
    }

    private void handleMessage2(String message) {
        try {

            if (TextUtils.isEmpty(message)) {
                PrintUtils.debugLog.info(getName(), "Received empty message.");
                return;
            }
            if (!canPush()) {
                PrintUtils.debugLog.info(getName(), getName() + ">>注销推送" + isUnregister + "/关闭连接" + isClosed + "，生命周期状态" +
                        "isPause=" + isPaused + ", isStop=" + isStopped + ", isDestroy=" + isDestroyed);
                return;
            }
            // Every message is dropped while syncing, server-time replies included, so
            // lastGotSyncTime is not updated during that time.
            if (isBusy(getName())) {
                // 正在处理同步数据时忽略推送
                return;
            }

            JSONObject jObj = new JSONObject(message);
            // optInt yields 0 for a missing field, so a message without reqtype matches no branch
            // and is ignored.
            int reqid = jObj.optInt("reqid");
            int reqtype = jObj.optInt("reqtype");
            String servertime = jObj.optString("servertime");

            JSONObject dataObj = jObj.optJSONObject("data");
            //单个tick推送处理
            if (reqtype == 251 && dataObj != null && !dataObj.isNull("tick")) {
                handleTickPush(jObj, servertime, reqid);
            }
            //单个的Quote推送处理
            else if (reqtype == 250 && dataObj != null && !dataObj.isNull("symbol")) {
                handleQuotePush(jObj, servertime, reqid);
            }
            // 券商队列信息推送数据处理
            else if(reqtype == 252 && dataObj != null){
                handleBrokerSet(dataObj);
            }
            else if (reqtype == 200
                    || reqtype == 201
                    || reqtype == 202) { //服务器时间请求
                // Only reqtype 202 counts as a sync reply for the heartbeat's 90-second check; 200
                // and 201 just forward the server time.
                if(reqtype == 202){
                    lastGotSyncTime = System.currentTimeMillis();
                }
                handleServerTime(jObj);
            }

        } catch (Exception e) {
            // Any failure, malformed JSON included, is printed and the message is dropped.
            e.printStackTrace();
        }
    }

    private boolean isBusy(String message){
        return isSyncing();
    }

    /**
     * Reads data[key] as an array and converts each element with JsonUtils. A missing data object
     * or key, a null element or a failed conversion throws inside the try and yields an empty
     * list, which discards any items already parsed.
     */
    private <T> List<T> parseList(JSONObject jObj, String key, Class<T> cls) {
        try {
            JSONObject dataObj = jObj.optJSONObject("data");
            JSONArray dataArr = dataObj.optJSONArray(key);
            int length = dataArr.length();
            List<T> tickList = new ArrayList<>(length);
            for (int i = 0; i < length; i ++) {
                JSONObject tickObj = dataArr.optJSONObject(i);
                T tick = JsonUtils.fromJson(tickObj.toString(), cls);
                tickList.add(tick);
            }
            return tickList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(0);
    }

    private void handleQuotePush(JSONObject jObj, String servertime, int reqid) {
        List<Symbol> list = parseList(jObj, "symbol", Symbol.class);
        for (Symbol symbol : list) {
            // The symbol's own time wins: a time T1 with a message servertime T2 gives T1, and an
            // empty time falls back to T2.
            symbol.serverTime = !TextUtils.isEmpty(symbol.time) ? symbol.time : servertime;
        }
        if (!list.isEmpty()) {
            for (Subscription subscription : subscribers) {
                if (subscription.getListener() != null) {
                    subscription.getListener().onQuoteListPush(list, reqid);
                }
            }
        }
    }

    private void handleServerTime(JSONObject jObj) {
        try {
            // The current formatted time is used only when the servertime key is absent.
            String servertime = jObj.optString("servertime", DateTimeUtils.formatCurrentDateTime());
            for (Subscription subscription : subscribers) {
                if (subscription.getListener() != null) {
                    subscription.getListener().onServerTimePush(servertime);
                }
            }
        } catch (Exception e) {
            PrintUtils.errorLog.error("WebSocketQuotationManager", "handleServerTime=" + e);
        }
    }

    private void handleBrokerSet(JSONObject jObj){

        try {
            // The data object itself, not a field nested inside it, is mapped to BrokerSet.
            BrokerSet brokerSet = JsonUtils.fromJson(jObj.toString(), BrokerSet.class);
            if (brokerSet != null) {
                for (Subscription subscription : subscribers) {
                    if (subscription.getListener() != null) {
                        subscription.getListener().onBrokerSetPush(brokerSet);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTickPush(JSONObject jObj, String servertime, int reqid) {
        List<TickPush> ticks = parseList(jObj, "tick", TickPush.class);
        if (ticks.size() > 0) {
            for (Tick tick : ticks) {
                // Unlike quotes, here the message servertime wins, and tick.time is used only when
                // servertime is empty.
                tick.serverTime = !TextUtils.isEmpty(servertime)? servertime : tick.time;
            }
            for (Subscription subscription : subscribers) {
                if (subscription.getListener() != null) {
                    subscription.getListener().onTickListPush(ticks, reqid);
                }
            }
        }
    }

    private void logDebug(String log) {
        PrintUtils.debugLog.debug("WebSocketQuotationManager", log);
    }

    void removeListener(Subscription subscription) {
        subscribers.remove(subscription);
    }

    public synchronized void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public void unregisterAllPush() {
        // Sync requests are cleared so the heartbeat stops resending them, while the subscriptions
        // stay in the list so resubscribeAll can restore them.
        isUnregister = true;
        clearSyncRequests();
        List<String> requests = getPushRequests();
        for (String request : requests) {
            sendRemovePush(request);
        }
    }

    private List<String> getPushRequests() {
        List<String> requests = new ArrayList<>(subscribers.size());
        for (Subscription subscription : subscribers) {
            // buildRequest(false, false) is the remove form; (true, false) is the add form and
            // (true, true) is the sync form the heartbeat keeps.
            String request = subscription.buildRequest(false, false);
            requests.add(request);
        }
        return requests;
    }

    public void unregisterListener(Subscription subscription) {
        if (subscription != null) {
            // Removes the listener, its sync request and then the server-side push, each matched
            // by the string buildRequest returns. buildRequest must therefore produce the same
            // text it produced when subscribing.
            removeListener(subscription);
            removeSyncRequest(subscription.buildRequest(true, true));
            sendRemovePush(subscription.buildRequest(false, false));
        }
    }

    private void removeSyncRequest(String request){
        if(heartBeatTimer != null){
            heartBeatTimer.removeRequest(request);
        }
    }


    private boolean needReconnect(){
        //暂停和销毁时不需要重连

        return !isPaused && !isStopped && !isDestroyed && isFragmentVisible && !isWithoutRetry;
    }

    private void logState(){
        PrintUtils.debugLog.error("WebSocketQuotationManager", "[" + getName() + "]pause=" + isPaused + ", stop=" + isStopped +
                ", destroy=" + isDestroyed + ", fragment=" + isFragmentVisible +
                ", withoutRetry=" + isWithoutRetry);
    }

    @Override
    public void requestReconnect(){

        super.requestReconnect();

        connectState = 2;
        isUnregister = false;
        isWithoutRetry = false;
    }

    private void reconnectOnClose() {
        // Reconnects only through heartbeatTimeoutTask. Any pending one is removed and, while
        // isReconnectScheduled is false, a fresh one is posted, so several closes within 15
        // seconds yield one reconnect.
        if(needReconnect()) {
            PrintUtils.debugLog.error("WebSocketQuotationManager", "重连 onClose()");
            removeHeartbeat();
            if(!isReconnectScheduled){
                scheduleHeartbeatTimeout();
            }
        }
    }

    private void reconnectIfNeeded() {
        // After onClose the state is 3, so this path acts only once reconnect, requestReconnect or
        // onOpen has changed the state.
        if(connectState != 3 && connectState != 4) {
            if (needReconnect()) {
                removeHeartbeat();
                if (!isReconnectScheduled) {
                    scheduleHeartbeatTimeout();
                }
            }
        }
    }

    private void removeHeartbeat(){
        if(mainHandler != null){
            mainHandler.removeCallbacks(heartbeatTimeoutTask);
        }
    }

    private final Runnable heartbeatTimeoutTask = new Runnable() {
        @Override
        public void run() {
            requestReconnect();
        }
    };

    private void onMessage2(String message) {
        handleMessage2(message);
    }

    public void resubscribeAll() {
        for (Subscription subscription : subscribers) {
            // Resends the add requests and re-adds the sync requests; the timer's addRequest skips
            // duplicates.
            subscribe(subscription);
        }
    }

    public void subscribe(Subscription subscription) {
        isUnregister = false;
        addListener(subscription);
        // One subscription yields two forms: the add request sent once now, and the sync request
        // the heartbeat repeats every 30 seconds.
        String request = subscription.buildRequest(true, false);
        String syncRequest = subscription.buildRequest(true, true);

        // sendAddPush drops the request when offline; the subscription stays listed, so onOpen
        // still registers its sync request.
        sendAddPush(request);
        addSyncRequest(syncRequest);
    }

    @Override
    public void onOpen() {
        super.onOpen();
        connectState = 0;
        isClosed = false;
        // Any old timer is cancelled and replaced. Its requests are rebuilt from subscribers, so
        // pending entries exist only for subscriptions still listed.
        if(heartBeatTimer != null){
            heartBeatTimer.stopHeartBeat();
        }
        heartBeatTimer = new HeartBeatTimer(this);
        List<String> requests = new ArrayList<>(subscribers.size());
        for (Subscription subscription : subscribers) {
            String request = subscription.buildRequest(true, true);
            requests.add(request);
        }
        heartBeatTimer.addRequests(requests);
        heartBeatTimer.startHeartBeat();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        super.onClose(code, reason, remote);
        connectState = 3;
        if(heartBeatTimer != null){
            heartBeatTimer.stopHeartBeat();
        }
        // disconnect() clears isWithoutRetry, so the value is saved and restored to keep a
        // deliberate no-retry close from reconnecting.
        boolean withoutRetry = isWithoutRetry;
        disconnect();
        isWithoutRetry = withoutRetry;

        logState();

        String url = getUrl();
        if(!TextUtils.isEmpty(url) && url.startsWith("ws://null:0")){
            String newAddress = UserSessionStore.getWsUrl();
            PrintUtils.debugLog.error("WebSocketQuotationManager", "onClose() " +
                    "oldAddress=" + url + ", newAddress=" + newAddress);
            setUrl(newAddress);
        }

        scheduleReconnect();

    }

    private void scheduleReconnect() {
        if (mainHandler != null) {
            // Posted so reconnectOnClose runs on the main thread, where heartbeatTimeoutTask is
            // also posted and removed.
            mainHandler.post(()->reconnectOnClose());
        }
    }

    public void pause() {
        // Uses plain disconnect; isPaused, set right after, is what stops needReconnect from
        // reconnecting.
        if (isConnected()) {
            unregisterAllPush();
        }
        disconnect();
        isPaused = true;
        isStopped = false;
        isDestroyed = false;
    }

    public void resume() {
        // Resubscribes or reconnects only when coming back from a pause while visible; the flags
        // are cleared afterwards in every case.
        if (isPaused && isFragmentVisible) {
            if (isConnected()) {
                resubscribeAll();
            } else {
                reconnect();
            }

        }
        isPaused = false;
        isStopped = false;
        isDestroyed = false;
    }

    public void clearStopFlags() {
        isStopped = false;
        isDestroyed = false;
    }

    public void setPausedAndStopped() {
        isPaused = true;
        isStopped = true;
        isDestroyed = false;
    }

    private void sendAddPush(String request) {
        isUnregister = false;
        if (isConnected()) {
            PrintUtils.debugLog.debug("WebSocketQuotationManager", "发送添加推送信息：" + request);
            sendText(request);
        }
    }



    /**
     * A java.util.Timer that owns one repeating task, which resends the pending sync requests
     * every 30 seconds and watches for missing replies. Each instance runs only once, since
     * stopHeartBeat cancels the timer itself.
     */
    private class HeartBeatTimer extends Timer{

        private final BaseWebSocketManager connection;

        private TimerTask heartBeatTask;

        /**
         * Sync request strings, kept copy-on-write because the timer thread iterates them while
         * subscribe and unregister change them.
         */
        private final List<String> pendingRequests;

        HeartBeatTimer(BaseWebSocketManager webSocketConnection){
            connection = webSocketConnection;
            pendingRequests = new CopyOnWriteArrayList<>();
        }

        void clearRequests(){
            pendingRequests.clear();
        }

        void removeRequest(String request){
            pendingRequests.remove(request);
        }

        void startHeartBeat(){

            // Only one task per timer; a second call does nothing.
            if(heartBeatTask != null){
                return;
            }

            heartBeatTask = new TimerTask() {

                private void handleSyncTimeout(String tag) {
                    // Re-reads the gap one second after run saw it, so a reply that arrived in the
                    // meantime cancels the action.
                    long timeout = lastSentSyncTime - lastGotSyncTime;
                    if (timeout >= 30 * 3 * 1000) {
                        if (connection.isConnected()) {
                            disconnect();

                            scheduleReconnectDelayed();

                            logDebug("tag=" + tag + "，三次同步推送没有收到回包，断开连接，然后重连!");
                        }
                        else if(needReconnect()){
                            requestReconnect();

                            logDebug("tag=" + tag + "，三次同步推送没有收到回包，重新连接!");
                        }
                        // Resetting to 0 makes the next heartbeat round seed a fresh baseline
                        // instead of timing out again at once.
                        lastGotSyncTime = 0;
                    }
                    logDebug("tag=" + tag + "，三次同步推送没有收到回包，断开连接：lastSentSyncTime-lastGotSyncTime=" + timeout);
                }

                @Override
                public void run() {
                    String tag = !TextUtils.isEmpty(getName())? getName() : "[push]";
                    try {
                        if (connection != null && connection.isConnected() && canSyncPush()) {
                            logDebug("执行同步推送定时器。tag=" + tag);

                            for (String request : pendingRequests) {
                                connection.sendText(request);
                                logDebug("同步推送>>" + getName() + ">> " + request);
                            }
                            // An empty list returns before lastSentSyncTime is updated, so with no
                            // requests there is no timeout check.
                            if (pendingRequests.isEmpty()) {
                                logDebug("同步推送>>" + getName() + ">> 没有推送请求");
                                return;
                            }

                            lastSentSyncTime = System.currentTimeMillis();
                            // The first round after a reset only sets the baseline.
                            if(lastGotSyncTime == 0){
                                lastGotSyncTime = lastSentSyncTime;
                                return;
                            }
                            // Rounds are 30 seconds apart, so three unanswered ones give a gap of
                            // 90,000 ms. Example: reply at 0 s, sends at 30, 60 and 90 s, and at
                            // 90 s the gap reaches the limit.
                            long timeout = lastSentSyncTime - lastGotSyncTime;
                            //轮询时间是30秒，超过三次没有收到回包，则重连
                            if (timeout >= 30 * 3 * 1000) {
                                // The check itself runs on the main handler one second later.
                                mainHandler.postDelayed(()-> handleSyncTimeout(tag), 1000);
                            }
                        } else {
                            logDebug("执行同步推送定时器，不同步。tag=" + tag +
                                    ", isUnregister=" + isUnregister +
                                    ", canSyncPush=" + canSyncPush() +
                                    ", needReconnect=" + needReconnect() +
                                    ", webSocketConnection=" + connection +
                                    ", isConnected=" + (connection != null && connection.isConnected()));
                            //检查连接
                            if (connection != null && !connection.isConnected() && canSyncPush()) {
                                // When the socket is down but the lifecycle allows it, the
                                // baseline is reset and a reconnect is requested.
                                if(needReconnect()) {
                                    lastGotSyncTime = 0;

                                    requestReconnect();
                                    logDebug("执行同步推送定时器，不同步但重连：网络对象不为null，但连接状态是false，其他重连条件都允许。");
                                }
                            }
                        }
                    }
                    catch (Throwable throwable){
                        // Catching Throwable keeps the Timer thread alive, since an exception
                        // escaping a TimerTask would end the Timer.
                        PrintUtils.errorLog.errorWithCause("WebSocketQuotationManager", "HeartBeatTimer run() error", throwable);
                    }
                }
            };

            // First run at once, then every 30 seconds with fixed delay.
            schedule(heartBeatTask, 0, 30 * 1000);
        }

        void stopHeartBeat(){
            if(heartBeatTask != null) {
                heartBeatTask.cancel();
                heartBeatTask = null;
            }
            // Cancels the Timer itself and ends its thread, so this instance cannot be started
            // again.
            cancel();
        }

        void addRequest(String request){
            // Empty strings and duplicates are skipped, so resubscribing does not double the
            // resends.
            if(!TextUtils.isEmpty(request) && !pendingRequests.contains(request)){
                pendingRequests.add(request);
            }
        }

        void addRequests(List<String> requests){
            if(requests != null && requests.size() > 0) {
                // Adds without a duplicate check, unlike addRequest; onOpen calls it on a freshly
                // built timer.
                pendingRequests.addAll(requests);
            }
        }
    }
}
