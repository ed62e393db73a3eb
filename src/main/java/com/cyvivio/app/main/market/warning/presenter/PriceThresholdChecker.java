/*
 * Compares a current price with a threshold, both parsed by NumberFormats.parseDouble; both bounds
 * are inclusive, and a threshold of "--" always counts as met.
 */
package com.cyvivio.app.main.market.warning.presenter;

import unnamed.NumberFormats;

public class PriceThresholdChecker {

    public boolean isLessOrEqual(String currentPrice, String threshold) {
        if (threshold.equals("--")) {
            return true;
        }
        return NumberFormats.parseDouble(currentPrice) <= NumberFormats.parseDouble(threshold);
    }

    public boolean isGreaterOrEqual(String currentPrice, String threshold) {
        if (threshold.equals("--")) {
            return true;
        }
        return NumberFormats.parseDouble(currentPrice) >= NumberFormats.parseDouble(threshold);
    }

}
