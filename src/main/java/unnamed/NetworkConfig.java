/*
 * Holds network settings with fixed defaults and a copy constructor that duplicates all nine
 * fields. Only the two buffer sizes have setters, and these keep the minimum no larger than the
 * maximum.
 */
package unnamed;

public class NetworkConfig {
    private int minBufferSize;
    private int maxBufferSize;
    private boolean verbose;
    private boolean followRedirects;
    private int interval;
    private int timeoutMs;
    private boolean cacheEnabled;
    private boolean reuseConnections;
    private int retryCount;

    /**
     * Both buffer sizes start at 131072 (128 * 1024); redirects, cache and connection reuse start
     * on, and verbose is off with zero retries.
     */
    public NetworkConfig() {
        minBufferSize = 128 * 1024;
        maxBufferSize = 128 * 1024;
        verbose = false;
        followRedirects = true;
        interval = 400;
        timeoutMs = 12000;
        cacheEnabled = true;
        reuseConnections = true;
        retryCount = 0;
    }

    public boolean getReuseConnections() {
        return reuseConnections;
    }

    public int getMinBufferSize() {
        return minBufferSize;
    }

    public int getMaxBufferSize() {
        return maxBufferSize;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getInterval() {
        return interval;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Ignores zero and negative sizes. Raising the minimum above the maximum raises the maximum
     * too: with both at 131072, setMinBufferSize(262144) sets both to 262144.
     */
    public void setMinBufferSize(int bufferSize) {
        if (bufferSize > 0) {
            minBufferSize = bufferSize;
            if (maxBufferSize < bufferSize) {
                maxBufferSize = bufferSize;
            }
        }
    }

    /**
     * Ignores zero and negative sizes. Lowering the maximum below the minimum lowers the minimum
     * too: with both at 131072, setMaxBufferSize(65536) sets both to 65536.
     */
    public void setMaxBufferSize(int bufferSize) {
        if (bufferSize > 0) {
            maxBufferSize = bufferSize;
            if (maxBufferSize < minBufferSize) {
                minBufferSize = bufferSize;
            }
        }
    }

    public NetworkConfig(NetworkConfig other) {
        minBufferSize = other.minBufferSize;
        maxBufferSize = other.maxBufferSize;
        verbose = other.verbose;
        followRedirects = other.followRedirects;
        interval = other.interval;
        timeoutMs = other.timeoutMs;
        cacheEnabled = other.cacheEnabled;
        reuseConnections = other.reuseConnections;
        retryCount = other.retryCount;
    }

}
