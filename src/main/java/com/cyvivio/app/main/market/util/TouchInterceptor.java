/*
 * Lets a caller switch on or off whether a touch target should intercept touches.
 */
package com.cyvivio.app.main.market.util;

public interface TouchInterceptor {
    void setNeedIntercept(boolean intercept);
}
