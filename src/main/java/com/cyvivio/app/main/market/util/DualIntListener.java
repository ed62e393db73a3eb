/*
 * Callback that reports a changed range as two ints, its first and last values.
 */
package com.cyvivio.app.main.market.util;

public interface DualIntListener {
    void onRangeChanged(int first, int last);
}
