/*
 * Holds the mutable connection settings of a quote network. QuoteGatewayApi reads connectTimeout
 * and readTimeOut as milliseconds and builds its OkHttp client from them and from sslContext.
 */
package dz.app.quote.network;

import javax.net.ssl.SSLContext;

/**
 * Connection settings of the quote network.
 */
public class DZNetWorkOptions {
    /**
     * The fields are public, so any caller can change this one shared instance.
     */
    public static final DZNetWorkOptions DEFAULT_OPTIONS = new DZNetWorkOptions();

    public int connectTimeout = 10000;
    public long readTimeOut = 30000L;
    /**
     * It has a getter but no setter, so it can only be changed through the public field.
     */
    public int payloadLength = 0;
    public boolean keepAlive = true;
    public boolean autoReconnectEnable = true;
    public long retryConnectDelay = 3000L;
    /**
     * When set, QuoteGatewayApi pairs its socket factory with the platform's default X509 trust
     * manager; null keeps OkHttp's default.
     */
    public SSLContext sslContext;
    /**
     * Non-null selects HTTP POST transport in place of the WebSocket.
     */
    public DZHttpConnectionOptions httpConnectionOptions;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isAutoReconnectEnable() {
        return autoReconnectEnable;
    }

    public void setAutoReconnectEnable(boolean autoReconnectEnable) {
        this.autoReconnectEnable = autoReconnectEnable;
    }

    public long getRetryConnectDelay() {
        return retryConnectDelay;
    }

    public void setRetryConnectDelay(long retryConnectDelay) {
        this.retryConnectDelay = retryConnectDelay;
    }

    public SSLContext getSSLContext() {
        return sslContext;
    }

    public void setSSLContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    public DZHttpConnectionOptions getHttpConnectionOptions() {
        return httpConnectionOptions;
    }

    public void setHttpConnectionOptions(DZHttpConnectionOptions httpConnectionOptions) {
        this.httpConnectionOptions = httpConnectionOptions;
    }
}
