/*
 * Callback telling a listener that a menu changed, passing along a boolean lock flag.
 */
package com.cyvivio.app.main.market.util;

public interface MenuChangeListener {
    void notifyMenuChanged(boolean lock);
}
