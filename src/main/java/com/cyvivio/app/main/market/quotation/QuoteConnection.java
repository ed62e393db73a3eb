/*
 * Wraps a WebSocketQuotationManager built for one URL and overrides its open and close callbacks
 * to keep a local connected flag. On each open it also resubscribes everything through flushQueue.
 * Most public methods forward to a single manager method, and a few of them first check
 * isConnected. isConnected counts the connection as up when either the local flag or the manager
 * says so.
 */
package com.cyvivio.app.main.market.quotation;

public final class QuoteConnection {
    private final WebSocketQuotationManager connection;
    /**
     * Set true in onConnected and false in onDisconnected or disconnect; other code reads it only
     * through isConnected.
     */
    private boolean connected = false;

    private QuoteConnection(String url) {
        // Each override calls super first, so the manager's own open or close handling runs before
        // this wrapper updates its state.
        this.connection = new WebSocketQuotationManager(url) {
            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                onDisconnected();
            }

            @Override
            public void onOpen() {
                super.onOpen();
                onConnected();
            }
        };
    }

    private void onDisconnected() {
        connected = false;
    }

    private void onConnected() {
        // This must be set before flushQueue runs, because flushQueue's isConnected check would
        // otherwise depend only on the manager's own state.
        connected = true;
        flushQueue();
    }

    public static QuoteConnection create(String url) {
        return new QuoteConnection(url);
    }

    public void subscribe(Subscription subscription) {
        connection.subscribe(subscription);
    }

    public void unsubscribe(Subscription subscription) {
        connection.unregisterListener(subscription);
    }

    public void stopConnection() {
        connection.unregisterAllListeners();
    }

    public void resumeConnection() {
        if (isConnected()) {
            connection.sendPing();
        }
    }

    public void startConnection() {
        // Reconnects only when neither the local flag nor the manager reports a connection, so a
        // live session is not reopened.
        if (!isConnected()) {
            connection.reconnect();
        }
    }

    public void pauseConnection() {
        // Only schedules a delayed reconnect on the manager; it does not change the local flag.
        connection.scheduleReconnectDelayed();
    }

    public void disconnect() {
        // flushBuffer runs while the flag is still set, so unregisterAllPush is sent even if the
        // manager already reports it is disconnected.
        flushBuffer();
        connected = false;
        connection.disconnect();
    }

    public boolean isConnected() {
        // An OR of both sources, so a true local flag keeps this true until onClose or disconnect
        // clears the flag.
        return connected || connection.isConnected();
    }

    public void startHeartbeat() {
        if (connection != null) {
            connection.start();
        }
    }

    public void stopHeartbeat() {
        if (connection != null) {
            connection.destroy();
        }
    }

    public void startPolling() {
        if (connection != null) {
            connection.stop();
        }
    }

    public void stopPolling() {
        if (connection != null) {
            connection.onFragmentHidden();
        }
    }

    public void resumeTimer() {
        if (connection != null) {
            connection.onFragmentShown();
        }
    }

    public void pauseTimer() {
        if (connection != null) {
            connection.pause();
        }
    }

    public void restartTimer() {
        if (connection != null) {
            connection.resume();
        }
    }

    public void clearPending() {
        if (connection != null) {
            connection.clearStopFlags();
        }
    }

    public void resetState() {
        if (connection != null) {
            connection.setPausedAndStopped();
        }
    }

    public void flushQueue() {
        if (isConnected()) {
            // The subscriptions are sent again only when a connection exists; without one this
            // call does nothing.
            connection.resubscribeAll();
        }
    }

    /**
     * The subscription is always kept; its request is not sent while disconnected. Only
     * resubscribeAll on the next open covers it.
     */
    public void sendIfConnected(Subscription subscription) {
        connection.subscribe(subscription);
    }

    /**
     * Synchronized on this instance; the flag goes straight to the manager's setSyncing.
     */
    public synchronized void setAutoReconnect(boolean promise) {
        if (connection != null) {
            connection.setSyncing(promise);
        }
    }

    public final void sendMessage(String url) {
        if (connection != null) {
            // Only replaces the manager's URL; it sends nothing itself.
            connection.setUrl(url);
        }
    }

    public void flushBuffer() {
        if (isConnected()) {
            connection.unregisterAllPush();
        }
    }

    /**
     * Drops the sync requests the heartbeat resends, so only subscriptions made afterwards are
     * kept in sync.
     */
    public void clearCache() {
        if (connection != null) {
            connection.clearSyncCache();
        }
    }
}
