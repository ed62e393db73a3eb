/*
 * Abstract adapter for QuotePushListener that gives empty bodies for tick list, broker set and
 * server time pushes, so subclasses still implement onQuoteListPush.
 */
package com.cyvivio.app.main.market.quotation;

import com.cyvivio.app.main.market.quotation.entity.BrokerSet;
import com.cyvivio.app.main.market.quotation.entity.TickPush;

import java.util.List;

public abstract class EmptyQuotePushListener implements QuotePushListener {
    @Override
    public void onTickListPush(List<TickPush> data, int requestId) {

    }

    @Override
    public void onBrokerSetPush(BrokerSet brokerSet) {

    }

    @Override
    public void onServerTimePush(String time) {

    }
}
