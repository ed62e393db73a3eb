/*
 * Throttles CleanDataListener phase notifications by sampling: each phase hook runs on the first
 * call of a stretch and then on every Nth call, where N is that phase's interval. Counters start
 * at the interval, so the first modulo test gives zero. Entering trading resets the three pre-open
 * counters, any pre-open phase resets the trade counter, and inOtherTime resets all four, so each
 * new stretch fires on its first call.
 */
package com.cyvivio.app.main.market.quotation;

import android.content.Context;

import com.cyvivio.app.main.market.quotation.entity.MarketInfo;

/**
 * 采样派发器。
 */
public class SamplingDispatcher implements CleanDataListener {

    /**
     * Per-phase call counters; they only grow within a stretch and are reset to the interval, not
     * to zero.
     */
    private int cleanCounter;
    private int callAuctionCounter;
    private int afterAuctionCounter;
    private int tradeCounter;

    private int cleanInterval;
    private int callAuctionInterval;
    private int afterAuctionInterval;
    private int tradeInterval;

    public SamplingDispatcher(int cleanInterval, int callAuctionInterval, int afterAuctionInterval, int tradeInterval) {
        this.cleanInterval = cleanInterval;
        this.callAuctionInterval = callAuctionInterval;
        this.afterAuctionInterval = afterAuctionInterval;
        this.tradeInterval = tradeInterval;

        cleanCounter = cleanInterval;
        callAuctionCounter = callAuctionInterval;
        afterAuctionCounter = afterAuctionInterval;
        tradeCounter = tradeInterval;
    }

    @Override
    public final void inAfterCallAuctionTime(Context context, MarketInfo marketInfo, String serverTime) {
        // An interval of 1 or less fires every call and keeps the modulo from dividing by zero.
        // Example with interval 3: the counter runs 3, 4, 5, 6, so the hook runs on the first and
        // fourth calls.
        if (afterAuctionInterval <= 1 || afterAuctionCounter % afterAuctionInterval == 0) {
            onAfterCallAuction(context, marketInfo, serverTime);
        }
        afterAuctionCounter++;
        // A pre-open phase ends any trading stretch, so the next trade call fires at once.
        tradeCounter = tradeInterval;
    }

    /**
     * 在集合竞价之后
     */
    protected void onAfterCallAuction(Context context, MarketInfo marketInfo, String serverTime) {
        throw null;
    }

    @Override
    public final void inCallAuctionTime(Context context, MarketInfo marketInfo, String serverTime) {
        if (callAuctionInterval <= 1 || callAuctionCounter % callAuctionInterval == 0) {
            onCallAuction(context, marketInfo, serverTime);
        }
        callAuctionCounter++;
        tradeCounter = tradeInterval;
    }

    /**
     * 集合竞价期间
     */
    protected void onCallAuction(Context context, MarketInfo marketInfo, String serverTime) {
        throw null;
    }

    @Override
    public final void inCleanTime(Context context, MarketInfo marketInfo, String serverTime) {
        if (cleanInterval <= 1 || cleanCounter % cleanInterval == 0) {
            onClean(context, marketInfo, serverTime);
        }
        cleanCounter++;
        tradeCounter = tradeInterval;
    }

    /**
     * 在清盘时间范围内
     */
    protected void onClean(Context context, MarketInfo marketInfo, String serverTime) {
        throw null;
    }

    /**
     * Not final, so an override that skips super leaves the counters where they were, and the next
     * stretch may not fire on its first call.
     */
    @Override
    public void inOtherTime(Context context, MarketInfo marketInfo, String serverTime) {
        afterAuctionCounter = afterAuctionInterval;
        callAuctionCounter = callAuctionInterval;
        cleanCounter = cleanInterval;
        tradeCounter = tradeInterval;
    }

    @Override
    public final void inTradeTime(Context context, MarketInfo marketInfo, String serverTime) {
        if (tradeInterval <= 1 || tradeCounter % tradeInterval == 0) {
            onTrade(context, marketInfo, serverTime);
        }
        tradeCounter++;
        // Trading ends the pre-open stretch, so the next pre-open call of each kind fires at once.
        afterAuctionCounter = afterAuctionInterval;
        callAuctionCounter = callAuctionInterval;
        cleanCounter = cleanInterval;
    }

    /**
     * 交易期间
     */
    protected void onTrade(Context context, MarketInfo marketInfo, String serverTime) {
        throw null;
    }
}
