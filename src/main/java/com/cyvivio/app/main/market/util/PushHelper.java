/*
 * Wraps one lazily created QuoteConnection for a screen module and turns screen events into calls
 * on it. connect() must run first because it creates the client, and every other method does
 * nothing while the client is null. When a LifecycleOwner is given, an observer calls connect,
 * disconnect and the pause/resume/start/stop quote methods from the matching lifecycle events;
 * otherwise the caller must invoke them. A broadcast receiver registered in the constructor reacts
 * to quote address changes until disconnect or onDestroyView unregisters it.
 */
package com.cyvivio.app.main.market.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.cyvivio.app.main.market.quotation.QuoteConnection;
import com.cyvivio.app.main.market.quotation.Subscription;

import unnamed.PrintUtils;
import unnamed.ReceiverRegistration;
import unnamed.UserSessionStore;
import unnamed.ViewUtils2;

public final class PushHelper {

    private final String moduleName;
    // 为 1 时，onDestroyView/onFragmentHidden/onFragmentShown 才会操作连接
    private final int fragmentMode;
    private final LifecycleOwner lifecycleOwner;
    private PushLifecycleObserver lifecycleObserver;
    private final ReceiverRegistration quoteChangeReceiver;
    private QuoteConnection quoteClient;

    public PushHelper(String moduleName, int fragmentMode) {
        this(null, moduleName, fragmentMode);
    }

    public PushHelper(String moduleName) {
        this(moduleName, 0);
    }

    public PushHelper(LifecycleOwner lifecycleOwner, String moduleName, int fragmentMode) {
        // Any value other than 1 is stored as 0, so only exactly 1 enables the fragment hooks.
        this.fragmentMode = 1 == fragmentMode ? 1 : 0;
        // A null or empty name falls back to "PushHelper"; this stored name is what connect passes
        // to QuoteConnection.create.
        this.moduleName = !TextUtils.isEmpty(moduleName) ? moduleName : "PushHelper";
        // Registered against the application context as soon as the helper is built, whether or
        // not connect is ever called.
        quoteChangeReceiver = ReceiverRegistration.register(ViewUtils2.getApp(), (context, intent) -> onQuoteUrlChanged(moduleName, context, intent),
                "broadcast.change.quote.url");
        this.lifecycleOwner = lifecycleOwner;
        if (this.lifecycleOwner != null) {
            lifecycleObserver = new PushLifecycleObserver();
            // The observer is added only for a non-null owner; without one, no lifecycle event
            // reaches this helper.
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }
        PrintUtils.debugLog.debug(PushHelper.class.getSimpleName(), "初始化推送>>moduleName=" + moduleName);
    }

    private void onQuoteUrlChanged(String moduleName, Context context, Intent intent) {
        // The old and new addresses from the intent are only logged; the client is given the
        // address from UserSessionStore instead.
        final String oldUrl = intent.getStringExtra("oldUrl");
        final String newUrl = intent.getStringExtra("newUrl");
        PrintUtils.errorLog.verbose("接收到替换推送地址广播，旧地址[" +
                oldUrl + "]，新地址[" + newUrl + "]" + moduleName);
        if (quoteClient != null) {
            // On an address change the stored websocket URL is handed over, the connection is
            // dropped and then paused; nothing happens if connect has not run yet.
            quoteClient.sendMessage(UserSessionStore.getWsUrl());
            quoteClient.disconnect();
            quoteClient.pauseConnection();
            PrintUtils.errorLog.verbose("切换新地址并断开连接，然后延迟重连>>" + moduleName);
        }
    }

    // 清空已有订阅后重新订阅
    public void resubscribe(Subscription subscription) {
        // Before the new subscription is applied, this flushes the buffer, stops the connection
        // and clears the cache, so earlier subscriptions are discarded first.
        if (quoteClient != null) {
            quoteClient.flushBuffer();
            quoteClient.stopConnection();
            quoteClient.clearCache();
            applySubscription(subscription);
        }
    }

    public void connect() {
        // Repeated calls reuse the existing client but call startHeartbeat again each time.
        if (quoteClient == null) {
            quoteClient = QuoteConnection.create(this.moduleName);
        }
        quoteClient.startHeartbeat();
    }

    public void disconnect() {
        if (quoteClient != null) {
            // Only the heartbeat stops; the client object is kept, so a later connect reuses it.
            quoteClient.stopHeartbeat();
        }
        if (quoteChangeReceiver != null) quoteChangeReceiver.unregister();
    }

    public void onDestroyView() {
        if (1 == fragmentMode) {
            if (quoteClient != null) {
                quoteClient.startPolling();
            }
        }
        // The receiver is unregistered in every mode, unlike the mode-gated connection call above.
        if (quoteChangeReceiver != null) quoteChangeReceiver.unregister();
        PrintUtils.debugLog.infoTagged(PushHelper.class.getSimpleName(), "onDestroyView()");
    }

    public void onFragmentHidden() {
        if (fragmentMode == 1) {
            if (quoteClient != null) {
                quoteClient.stopPolling();
            }
        }
        PrintUtils.debugLog.infoTagged(PushHelper.class.getSimpleName(), "onFragmentHidden()");
    }

    public void onFragmentShown() {
        if (fragmentMode == 1) {
            if (quoteClient != null) {
                quoteClient.resumeTimer();
            }
        }
        PrintUtils.debugLog.infoTagged(PushHelper.class.getSimpleName(), "onFragmentShown()");
    }

    public void pauseQuote() {
        if (quoteClient != null) {
            quoteClient.pauseTimer();
        }
    }

    public void resumeQuote() {
        if (quoteClient != null) {
            quoteClient.restartTimer();
        }
    }

    public void startQuote() {
        if (quoteClient != null) {
            quoteClient.clearPending();
        }
    }

    public void stopQuote() {
        if (quoteClient != null) {
            quoteClient.resetState();
        }
    }

    // 已连接时直接发送订阅，否则缓存订阅并发起连接
    public void applySubscription(Subscription subscription) {
        if (quoteClient != null) {
            if (quoteClient.isConnected()) {
                quoteClient.sendIfConnected(subscription);
            } else {
                quoteClient.subscribe(subscription);
                quoteClient.startConnection();
            }
        }
    }

    /**
     * This is the only synchronized method here, locking on this helper; it just forwards the flag
     * to setAutoReconnect.
     */
    public synchronized void setAutoRefresh(boolean refresh) {
        if (quoteClient != null) {
            quoteClient.setAutoReconnect(refresh);
        }
    }

    public void stopPush() {
        if (quoteClient != null) {
            quoteClient.flushBuffer();
        }
    }

    public void subscribe(Subscription subscription) {
        if (quoteClient != null) {
            quoteClient.subscribe(subscription);
        }
    }

    public void removeSubscription(Subscription subscription) {
        if (quoteClient != null) {
            quoteClient.unsubscribe(subscription);
        }
    }

    /**
     * An inner class, so its handlers call the enclosing helper's methods directly; with an owner,
     * ON_CREATE is what creates the client.
     */
    private class PushLifecycleObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {
            connect();
            PrintUtils.debugLog.infoTagged(
                    "PushLifecycleObserver", "@OnLifecycleEvent(Event.ON_CREATE)");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            disconnect();
            PrintUtils.debugLog.infoTagged(
                    "PushLifecycleObserver", "@OnLifecycleEvent(Event.ON_DESTROY)");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            pauseQuote();
            PrintUtils.debugLog.infoTagged(
                    "PushLifecycleObserver", "@OnLifecycleEvent(Event.ON_PAUSE)");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            resumeQuote();
            PrintUtils.debugLog.infoTagged(
                    "PushLifecycleObserver", "@OnLifecycleEvent(Event.ON_RESUME)");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            startQuote();
            PrintUtils.debugLog.infoTagged(
                    "PushLifecycleObserver", "@OnLifecycleEvent(Event.ON_START)");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            stopQuote();
            PrintUtils.debugLog.infoTagged(
                    "PushLifecycleObserver", "@OnLifecycleEvent(Event.ON_STOP)");
        }
    }
}
