/*
 * Models a watchlist stock that extends BaseStock and can also carry a Symbol and a Quotation.
 * Getters prefer the attached Symbol's values and otherwise fall back to the inherited fields, or
 * to 0 or NaN. copyOnly keeps the caller's Symbol object itself, while copySymbolDetail attaches a
 * new Symbol that has only market and code. Later pushes go through copyPush into the base fields,
 * the attached Symbol and the Quotation.
 */
package com.cyvivio.app.main.optional.entity;

import android.content.Context;

import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.entity.Finance;
import com.cyvivio.app.main.market.quotation.entity.Symbol;

import net.valvarex.quote.sdk.entity.Quotation;

import unnamed.NumberFormatter;

/**
 * @Desc 自选股
 */
public class OptionalBean extends BaseStock {

    private Symbol symbol;
    private Quotation quotation;

    public int sortId = 0;

    public OptionalBean() {
    }

    public OptionalBean(SimpleStock simpleStock) {
        super(simpleStock);
    }

    @Override
    public void clearCopyPushState() {
        super.clearCopyPushState();
        if (symbol != null) {
            symbol.clearCopyPushState();
        }
    }

    public void copyFinance(Finance finance) {
        if (symbol != null) {
            symbol.copy(finance);
        }
    }

    /**
     * Keeps a reference, not a copy, so later copyPush calls also change the caller's Symbol
     * object.
     */
    @Override
    public void copyOnly(Symbol symbol) {
        super.copyOnly(symbol);
        this.symbol = symbol;
    }

    @Override
    public void copyPush(Symbol symbol) {
        super.copyPush(symbol);
        if (this.symbol != null) {
            this.symbol.copyPush(symbol);
        }
        // The argument is checked too, because copyPushTo is called on it.
        if (this.quotation != null && symbol != null) {
            symbol.copyPushTo(quotation);
        }
    }

    /**
     * Only positive values are copied, so zero reads as no data and keeps the old value. The rise
     * rate is recomputed only when prevClose is above zero, which keeps the change relative to a
     * real base.
     */
    public void copySymbol(Symbol symbol) {
        if (quotation != null) {
            if (symbol.price > 0) {
                quotation.setPrice(symbol.price);
                if (quotation.getPrevClose() > 0) {
                    quotation.setPriceRiseRate(NumberFormatter.relativeChange(symbol.price, quotation.getPrevClose()));
                }
            }
            if (symbol.tradeRate > 0) {
                quotation.setTradeRate((float) symbol.tradeRate);
            }
            if (symbol.currVolume > 0) {
                quotation.setCurrentVolume(symbol.currVolume);
            }
        }
    }

    /**
     * Replaces any attached Symbol with a fresh one that has only market and code set; its other
     * fields keep Symbol's defaults until pushes fill them.
     */
    @Override
    public void copySymbolDetail(Symbol symbol) {
        super.copySymbolDetail(symbol);
        this.symbol = new Symbol();
        this.symbol.market = symbol.market;
        this.symbol.code = symbol.code;
    }

    @Override
    public boolean isCopyPush() {
        // && binds tighter than ||, so the Symbol's flag counts only when one is attached.
        return super.isCopyPush() || symbol != null && symbol.isCopyPush();
    }

    public void setQuotation(Quotation quotation) {
        this.quotation = quotation;
    }

    public double getAmplitudeRate() {
        if (this.symbol == null) return 0;
        return NumberFormatter.ratioDelta(symbol.high, symbol.low, symbol.lastClose);
    }

    public double getChange(Context context) {
        return symbol != null ? this.symbol.getChange(context) : super.getChange();
    }

    public double getChangePct(Context context) {
        return symbol != null ? this.symbol.getChangePct(context) : super.getChangePct();
    }

    public double getDealAmount() {
        return symbol != null ? this.symbol.amount : 0;
    }

    public double getDealVolume() {
        return symbol != null ? this.symbol.volume : 0;
    }

    public int getDec() {
        return symbol != null ? this.symbol.getDec() : dec;
    }

    public double getHSRate() {
        return this.symbol == null ? 0d : this.symbol.tradeRate;
    }

    public double getLastClose() {
        return symbol != null ? this.symbol.lastClose : lastClose;
    }

    public double getMv() {
        // Multiplies the inherited price, not the Symbol's price, by the total capital.
        return this.symbol == null ? 0d : NumberFormatter.product(price, symbol.getFinance().allCapital);
    }

    public int getOtherDec() {
        // Without a Symbol, a dec of 0 becomes 2 and any other value is kept; for example dec 3
        // stays 3.
        return symbol != null ? this.symbol.getOtherDec() : dec == 0 ? 2 : dec;
    }

    public double getPe() {
        if (this.symbol == null) {
            return 0;
        }
        double pe = NumberFormatter.safeDivide(symbol.price, symbol.getFinance().perIncome);
        // When price over earnings per share gives NaN, the Symbol's own pe is returned instead.
        if (Double.isNaN(pe)) {
            pe = this.symbol.pe;
        }
        return pe;
    }

    public double getPrice() {
        return symbol != null ? this.symbol.price : price;
    }

    public Quotation getQuotation() {
        return quotation;
    }

    public double getVolumeRate() {
        // Returns NaN here, not 0, so callers can tell a missing value from a zero ratio.
        return symbol != null ? symbol.volumeRate : Double.NaN;
    }

    public double getWb() {
        if (this.symbol == null) {
            return 0;
        }
        return NumberFormatter.percentChange(symbol.getFiveBuyVolume(), symbol.getFiveSellVolume());
    }

}
