/*
 * Callbacks for the market period a broadcast reports. Each one receives the receiver's Context
 * plus the MarketInfo and server-time string taken from the intent extras; either value is null
 * when the intent carried none.
 */
package com.cyvivio.app.main.market.quotation;

import android.content.Context;

import com.cyvivio.app.main.market.quotation.entity.MarketInfo;

public interface CleanDataListener {
    /**
     * 在清除数据的时间内
     */
    void inCleanTime(Context context, MarketInfo marketInfo, String serverTime);

    /**
     * 其他时间
     */
    void inOtherTime(Context context, MarketInfo marketInfo, String serverTime);

    /**
     * 集合竞价结束之后开盘之前
     */
    void inAfterCallAuctionTime(Context context, MarketInfo marketInfo, String serverTime);

    /**
     * 集合竞价时间内
     */
    void inCallAuctionTime(Context context, MarketInfo marketInfo, String serverTime);

    /**
     * 交易时间内
     */
    void inTradeTime(Context context, MarketInfo marketInfo, String serverTime);
}
