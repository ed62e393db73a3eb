/*
 * Callback contract for pushed market data: quote lists and tick lists arrive with the request id
 * they answer, while broker sets and server time arrive alone.
 */
package com.cyvivio.app.main.market.quotation;

import com.cyvivio.app.main.market.quotation.entity.BrokerSet;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.TickPush;

import java.util.List;

public interface QuotePushListener {

    void onQuoteListPush(List<Symbol> data, int requestId);

    void onTickListPush(List<TickPush> data, int requestId);

    void onBrokerSetPush(BrokerSet brokerSet);

    void onServerTimePush(String time);

}
