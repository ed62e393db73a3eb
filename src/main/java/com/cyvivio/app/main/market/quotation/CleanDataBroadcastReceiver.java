/*
 * Receives market-session broadcasts and turns each action into one CleanDataListener callback
 * plus a write of the trade-time flag. onReceive reads the optional serverTime and marketInfo
 * extras and picks the callback by action: call auction, after call auction, clear data, sync
 * trend or trade time, or anything else. It then calls runDataClean, passing true only for the two
 * trade-time actions. The listener can be given at construction or later through setCleanListener.
 */
package com.cyvivio.app.main.market.quotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvivio.app.main.market.quotation.entity.MarketInfo;

import java.lang.ref.WeakReference;

import unnamed.ThreadUtils;
import unnamed.UserSessionStore;

public class CleanDataBroadcastReceiver extends BroadcastReceiver {

    /**
     * Held weakly so this receiver does not keep its listener reachable. Once the listener is
     * collected, onReceive skips the callback but still updates the trade-time flag.
     */
    private WeakReference<CleanDataListener> listenerRef;

    public CleanDataBroadcastReceiver(){
        // Wraps null, so no callbacks happen until setCleanListener supplies a listener.
        this(null);
    }

    public CleanDataBroadcastReceiver(CleanDataListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Returns a new array on each call with the six action strings that onReceive tells apart.
     * OTHERS has no branch of its own and falls to the else case, like any unknown action.
     */
    public final String[] getActions() {
        return new String[]{
                "dzkj.app.action.OTHERS",
                "dzkj.app.action.CLEAR_DATA",
                "dzkj.app.action.SYNC_TREND_DATA",
                "dzkj.app.action.BETWEEN_CALL_AUCTION_AND_OPEN",
                "dzkj.app.action.IN_CALL_AUCTION",
                "dzkj.app.action.IN_TRADE_TIME"
        };
    }

    public void setCleanListener(CleanDataListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        String serverTime = null;
        MarketInfo marketInfo = null;
        // Extras are optional: without a bundle, serverTime and marketInfo stay null and reach the
        // listener as null.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            serverTime = bundle.getString("serverTime");
            marketInfo = (MarketInfo) bundle.getSerializable("marketInfo");
        }

        if (listenerRef == null) {
            return;
        }
        // Null after the listener is collected or when the receiver was built without one; each
        // branch checks it before calling.
        CleanDataListener myListener = listenerRef.get();

        if ("dzkj.app.action.IN_CALL_AUCTION".equals(action)) {// 集合竞价时间
            if (myListener != null) {
                myListener.inCallAuctionTime(context, marketInfo, serverTime);
            }
            runDataClean(context, false);
        } else if ("dzkj.app.action.BETWEEN_CALL_AUCTION_AND_OPEN".equals(action)) {// 集合竞价结束之后开盘之前
            if (myListener != null) {
                myListener.inAfterCallAuctionTime(context, marketInfo, serverTime);
            }
            runDataClean(context, false);
        } else if ("dzkj.app.action.CLEAR_DATA".equals(action)) {// 清理时间

            if (myListener != null) {
                myListener.inCleanTime(context, marketInfo, serverTime);
            }
            runDataClean(context, false);
        } else if ("dzkj.app.action.SYNC_TREND_DATA".equals(action)
                ||"dzkj.app.action.IN_TRADE_TIME".equals(action)) {// 同步走势数据或交易时间
            if (myListener != null) {
                myListener.inTradeTime(context, marketInfo, serverTime);
            }
            // Only the sync-trend and in-trade actions mark the session as in trade time; every
            // other action, unknown ones included, sets it false.
            runDataClean(context, true);
        } else {
            if (myListener != null) {
                myListener.inOtherTime(context, marketInfo, serverTime);
            }
            runDataClean(context, false);
        }

    }

    /**
     * Stores the trade-time flag in UserSessionStore. From the main thread the write goes through
     * ThreadUtils.runAsync, and from any other thread through ThreadUtils.runSync.
     */
    private void runDataClean(final Context context, final boolean isTradeTime) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runAsync(()-> UserSessionStore.setInTradeTime(context, isTradeTime));
        } else {
            ThreadUtils.runSync(()-> UserSessionStore.setInTradeTime(context, isTradeTime));
        }
    }
}
