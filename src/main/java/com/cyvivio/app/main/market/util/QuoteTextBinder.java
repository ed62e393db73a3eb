/*
 * Writes a stock's price, change and change percentage into up to three TextViews, all colored by
 * ViewUtils2.getPriceColor for the change value. bindWithOptions works out which price to show,
 * and bindUniversal formats and styles each view that is not null.
 */
package com.cyvivio.app.main.market.util;

import android.content.Context;
import android.widget.TextView;

import com.cyvivio.app.entity.BaseStock;

import unnamed.NumberFormatter;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;

public class QuoteTextBinder {
    private final TextView priceText;
    private final TextView changeText;
    private final TextView changePctText;
    private final Context context;

    public QuoteTextBinder(Context context, TextView priceText, TextView changeText, TextView changePctText) {
        this.context = context;
        this.priceText = priceText;
        this.changeText = changeText;
        this.changePctText = changePctText;
    }

    public void bind(BaseStock stock) {
        // Plain binding, so a NaN price stays NaN.
        bindWithOptions(stock, false, 0);
    }

    public void bindWithOptions(BaseStock stock, boolean fillMissingPrice, int order) {
        double price = stock.price;
        final double change = stock.getChange();
        final double changePct = stock.getChangePct();
        // The color comes from the stock's own change, even when the price shown is a substitute.
        final int color = ViewUtils2.getPriceColor(context, change);
        // A dec of 0 is replaced by 3 decimals.
        final int dec = stock.dec != 0 ? stock.dec : 3;
        if (fillMissingPrice && Double.isNaN(price)) {
            // With order 1, a NaN price falls back to buyPrice0, then sellPrice0, then lastClose;
            // any other order goes straight to lastClose.
            if (order == 1) {
                if (!Double.isNaN(stock.buyPrice0)) {
                    price = stock.buyPrice0;
                } else if (!Double.isNaN(stock.sellPrice0)) {
                    price = stock.sellPrice0;
                } else {
                    price = stock.lastClose;
                }
            } else {
                price = stock.lastClose;
            }
        }
        // isPriceNaN checks the stock, not the substituted price, so a filled-in price still shows
        // NaN change and percentage, and the change view reads "--".
        if (stock.isPriceNaN()) {
            bindUniversal(price, Double.NaN, Double.NaN, color, dec);
        } else {
            bindUniversal(price, change, changePct, color, dec);
        }
    }

    private void bindUniversal(double price, double change, double changePct, int priceColor, int dec) {
        if (priceText != null) {
            // The one-argument setTextSize uses sp units, and any size set elsewhere is
            // overwritten on each bind.
            priceText.setTextSize(24);
            priceText.setText(NumberFormatter.formatCompact(price, dec));
            priceText.setTextColor(priceColor);
            ViewUtils.applyTextStyle(priceText);
        }
        if (changeText != null) {
            changeText.setTextSize(12);
            changeText.setText(Double.isNaN(change) ? "--" : NumberFormatter.formatQuantity(change, dec));
            changeText.setTextColor(priceColor);
            ViewUtils.applyTextStyle(changeText);
        }
        if (changePctText != null) {
            changePctText.setTextSize(12);
            changePctText.setText(NumberFormatter.formatFixed(changePct, 2));
            changePctText.setTextColor(priceColor);
            ViewUtils.applyTextStyle(changePctText);
        }
    }
}
