/*
 * Callback through which a loaded BrokerSet is handed to the object that registered for it.
 */
package com.cyvivio.app.main.market.util;

import com.cyvivio.app.main.market.quotation.entity.BrokerSet;

public interface BrokerSetListener {
    void onBrokerSetLoaded(BrokerSet brokerSet);
}
