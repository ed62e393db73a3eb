/*
 * Turns the CleanDataListener phase notifications into a limited number of calls to the onClean,
 * onCallAuction, onAfterCallAuction and onTrade hooks that subclasses override. Each phase has a
 * budget that is spent one call at a time and refilled when its stretch ends. The three pre-open
 * phases refill the trade budget, trading refills the three pre-open budgets, and inOtherTime
 * refills all four. With the default count of 1, each hook runs once per uninterrupted stretch of
 * its phase.
 */
package com.cyvivio.app.main.market.quotation;

import android.content.Context;

import com.cyvivio.app.main.market.quotation.entity.MarketInfo;

/**
 * 倒计时派发器
 */
public class CountdownDispatcher implements CleanDataListener {

    /**
     * Remaining hook calls for each phase in the current stretch; they stop at 0 because the hook
     * and the decrement are skipped there.
     */
    private int cleanTimeLeft;
    private int callAuctionLeft;
    private int afterAuctionLeft;
    private int tradeTimeLeft;

    /**
     * Budgets that the resets copy back; they are set only in the constructor.
     */
    private int initialCleanCount;
    private int initialCallAuctionCount;
    private int initialAfterAuctionCount;
    private int initialTradeCount;

    protected CountdownDispatcher() {
        this(1);
    }

    private CountdownDispatcher(int count) {
        this(count, count, count, count);
    }

    protected CountdownDispatcher(int cleanCount, int callAuctionCount, int afterAuctionCount, int tradeCount) {
        initialCleanCount = cleanCount;
        initialCallAuctionCount = callAuctionCount;
        initialAfterAuctionCount = afterAuctionCount;
        initialTradeCount = tradeCount;

        cleanTimeLeft = cleanCount;
        callAuctionLeft = callAuctionCount;
        afterAuctionLeft = afterAuctionCount;
        tradeTimeLeft = tradeCount;
    }

    @Override
    public final void inAfterCallAuctionTime(Context context, MarketInfo marketInfo, String serverTime) {
        // Example with a budget of 2: three calls in a row run the hook on the first two and skip
        // the third, until inTradeTime or inOtherTime restores 2.
        if (afterAuctionLeft > 0) {
            onAfterCallAuction(context, marketInfo, serverTime);
            afterAuctionLeft--;
        }
        // Any pre-open phase ends a trading stretch, so the trade budget is refilled here; the
        // clean and call-auction budgets are not, so moving between pre-open phases keeps spending
        // the same budgets.
        tradeTimeLeft = initialTradeCount;
    }

    /**
     * 在集合竞价之后
     */
    protected void onAfterCallAuction(Context context, MarketInfo marketInfo, String serverTime) {
        throw null;
    }

    @Override
    public final void inCallAuctionTime(Context context, MarketInfo marketInfo, String serverTime) {
        if (callAuctionLeft > 0) {
            onCallAuction(context, marketInfo, serverTime);
            callAuctionLeft--;
        }
        tradeTimeLeft = initialTradeCount;
    }


    /**
     * 集合竞价期间
     */
    protected void onCallAuction(Context context, MarketInfo marketInfo, String serverTime) {
        throw null;
    }

    @Override
    public final void inCleanTime(Context context, MarketInfo marketInfo, String serverTime) {
        if (cleanTimeLeft > 0) {
            onClean(context, marketInfo, serverTime);
            cleanTimeLeft--;
        }
        tradeTimeLeft = initialTradeCount;
    }


    /**
     * 在清盘时间范围内
     */
    protected void onClean(Context context, MarketInfo marketInfo, String serverTime) {
        throw null;
    }

    /**
     * Unlike the other four, this is not final, so an override that skips super leaves every
     * budget spent.
     */
    @Override
    public void inOtherTime(Context context, MarketInfo marketInfo, String serverTime) {
        afterAuctionLeft = initialAfterAuctionCount;
        callAuctionLeft = initialCallAuctionCount;
        cleanTimeLeft = initialCleanCount;
        tradeTimeLeft = initialTradeCount;
    }

    @Override
    public final void inTradeTime(Context context, MarketInfo marketInfo, String serverTime) {
        if (tradeTimeLeft > 0) {
            onTrade(context, marketInfo, serverTime);
            tradeTimeLeft--;
        }
        // Trading ends the pre-open stretch, so the next pre-open phase starts with its full
        // budget again.
        afterAuctionLeft = initialAfterAuctionCount;
        callAuctionLeft = initialCallAuctionCount;
        cleanTimeLeft = initialCleanCount;
    }

    /**
     * 交易期间
     */
    protected void onTrade(Context context, MarketInfo marketInfo, String serverTime) {
        throw null;
    }
}
