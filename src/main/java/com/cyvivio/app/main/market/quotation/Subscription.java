/*
 * Holds one listener's symbol set and request id, and turns them into a push-subscription request
 * string. Symbols sit in a TreeSet, so they are sorted and marks that compare equal collapse into
 * one. clear() empties the set and drops the listener. The snapshot, clear and build steps lock on
 * the class object, which every instance shares.
 */
package com.cyvivio.app.main.market.quotation;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class Subscription {

    private QuotePushListener listener;

    private TreeSet<SymbolMark> symbols = new TreeSet<>();

    private int requestId;

    public Subscription(List<? extends SymbolMark> symbolMarks, QuotePushListener listener) {
        // pushType -1 leaves the marks unchanged, and the request id is 0.
        this(symbolMarks, -1, 0, listener);
    }

    /**
     * @param pushType 大于 0 时写入每个品种，同时作为请求标识
     */
    public Subscription(List<? extends SymbolMark> symbolMarks, int pushType, QuotePushListener listener) {
        this(symbolMarks, pushType, pushType, listener);
    }

    public Subscription(List<? extends SymbolMark> symbolMarks, int pushType, int requestId, QuotePushListener listener) {
        this.requestId = requestId;
        symbols.addAll(symbolMarks);
        this.listener = listener;
        // pushType is written into the caller's own mark objects, so every holder of them sees it;
        // values of 0 or below leave the marks untouched.
        if (symbolMarks != null && pushType > 0) {
            for (SymbolMark symbolMark : symbolMarks) {
                symbolMark.pushType = pushType;
            }
        }
    }

    private List<SymbolMark> snapshotSymbols() {
        synchronized (Subscription.class) {
            // Copies the set into a fixed array-backed list so request building works on a stable
            // snapshot.
            return Arrays.asList(symbols.toArray(new SymbolMark[symbols.size()]));
        }
    }

    public void clear() {
        synchronized (Subscription.class) {
            symbols.clear();
            listener = null;
        }
    }

    public QuotePushListener getListener() {
        return listener;
    }

    public String buildRequest(boolean isAllPush, boolean support) {
        synchronized (Subscription.class) {
            // isAllPush selects the 200/202 push request and otherwise 201; the nested lock in
            // snapshotSymbols is on the same monitor and is reentrant.
            if (isAllPush) {
                return QuoteRequests.buildPushSymbolRequest(snapshotSymbols(), getRequestId(), support).toString();
            } else {
                return QuoteRequests.buildSymbolMarkRequest(snapshotSymbols(), getRequestId()).toString();
            }
        }
    }

    public int getRequestId() {
        return requestId;
    }
}
