/*
 * Lets an object accept a CleanDataListener for market-period callbacks.
 */
package com.cyvivio.app.main.market.quotation;

public interface CleanableHolder {
    void setCleanable(CleanDataListener listener);
}
