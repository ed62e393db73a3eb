/*
 * Holds one quoted instrument. It keeps the market id and code inherited from SymbolMark, display
 * names in several languages, decimal places, and the latest price, best bid and ask, previous
 * close and open. Instances start blank or as placeholders from create. copy or copyOnly fills
 * them from a full Symbol, and copyPush then patches them field by field, also setting the
 * copy-push and price-NaN flags. copy() and newCopy make separate duplicates, writeToParcel and
 * the Parcel constructor must keep the same field order, and getChange and getChangePct work out
 * the movement from price and lastClose.
 */
package com.cyvivio.app.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.SymbolMark;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.TickPush;
import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.util.QuotationUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateTimeUtils;
import unnamed.ViewUtils2;

public class BaseStock extends SymbolMark implements Parcelable {
    public String name;
    public String cnName;
    public String twName;
    public String enName;
    public String tradeCode;
    public int stockType;
    /**
     * Decimal places for display; stays 2 until a Symbol or a caller supplies another value.
     */
    public int dec = 2;

    public String time;
    /**
     * The price fields stay NaN until filled, and getChange and getChangePct treat NaN as no data.
     */
    public double price = Double.NaN;
    public double buyPrice0 = Double.NaN;
    public double sellPrice0 = Double.NaN;
    public double lastClose = Double.NaN;
    public double open = Double.NaN;


    public String commodityCode;
    public int tradeTimeId;

    //是否被用户选择了
    private boolean isSelected = false;

    /**
     * Set when copyPush delivers a non-NaN price; cleared by clearCopyPushState or
     * setCopyPushState(false), and carried over by copy() and copy(BaseStock).
     */
    private boolean isCopyPush = false;

    /**
     * True until a non-NaN price arrives through copyOnly or copyPush; copyOnly sets it back to
     * true when an update has no price, but keeps the old price value.
     */
    private boolean isPriceNaN = true;

    /**
     * Every name field gets the same text, stockType is -1, time is the current moment, and bid
     * and ask both equal price, so the spread is zero.
     */
    public static BaseStock create(String name, String code, int market, int dec, double price, double preClose) {
        BaseStock symbol = new BaseStock();
        symbol.name = name;
        symbol.cnName = name;
        symbol.twName = name;
        symbol.enName = name;
        symbol.marketId = market;
        symbol.code = code;
        symbol.stockType = -1;
        symbol.dec = dec;
        symbol.price = price;
        symbol.lastClose = preClose;

        symbol.time = DateTimeUtils.formatFullDateTimeNow();
        symbol.tradeTimeId = 0;

        symbol.sellPrice0 = price;
        symbol.buyPrice0 = price;

        return symbol;
    }

    public static BaseStock createEmpty() {
        // Uses "--" for the name and code, market -1 and NaN prices, so the change getters return
        // NaN for this placeholder.
        return create("--", "--", -1, 2, Double.NaN, Double.NaN);
    }

    /**
     * 创建 number 个空的Symbol对象
     *
     * @param number 对象的个数
     */
    public static List<BaseStock> createEmptyList(int number) {
        // Math.max keeps a negative count away from the ArrayList constructor, which would throw;
        // for -3 the loop does not run and an empty list is returned.
        List<BaseStock> list = new ArrayList<>(Math.max(0, number));
        for (int i = 0; i < number; i++) {
            list.add(createEmpty());
        }
        return list;
    }


    public BaseStock() {
        // Market -1 and an empty code; because isSameAs requires a non-empty code on this side, a
        // blank instance matches nothing.
        super(-1, "");
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with marketId and code
     * for the superclass; moving or adding a field on only one side shifts every later read.
     */
    private BaseStock(Parcel source) {
        super(source.readInt(), source.readString());
        name = source.readString();
        cnName = source.readString();
        twName = source.readString();
        enName = source.readString();
        tradeCode = source.readString();
        commodityCode = source.readString();
        tradeTimeId = source.readInt();
        stockType = source.readInt();
        dec = source.readInt();
        price = source.readDouble();
        buyPrice0 = source.readDouble();
        sellPrice0 = source.readDouble();
        lastClose = source.readDouble();
        blockId = source.readInt();
        idtype = source.readInt();

        // The three flags travel as one boolean array, and their indexes must match writeToParcel.
        boolean[] booleans = new boolean[3];
        source.readBooleanArray(booleans);
        isSelected = booleans[0];
        isCopyPush = booleans[1];
        isPriceNaN = booleans[2];

    }

    public BaseStock(int marketId, String code) {
        super(marketId, code);
    }

    public BaseStock(int marketId, String code, String name, String twName, String enName, int tradeTimeId) {
        super(marketId, code);
        this.name = name;
        this.twName = twName;
        this.enName = enName;
        this.tradeTimeId = tradeTimeId;
    }

    /**
     * Only market and code are taken, so names and prices keep their defaults; simple must not be
     * null.
     */
    public BaseStock(SimpleStock simple) {
        super(simple.marketId, simple.code);
    }

    /**
     * A Symbol is matched through its market field and a BaseStock through marketId, each together
     * with code; null, any other type, or an instance whose own code is empty compares unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof Symbol) {
            return isSameAs((Symbol) o);
        }
        if (o instanceof BaseStock) {
            return isSameAs((BaseStock) o);
        }
        return false;
    }

    public boolean isSameAs(Symbol symbol) {
        // The code on this side must be non-empty, so a blank code here never matches, not even
        // another blank code.
        return symbol != null && this.marketId == symbol.market && !TextUtils.isEmpty(this.code)
                && this.code.equals(symbol.code);
    }

    public boolean isSameAs(BaseStock symbol) {
        return symbol != null && this.marketId == symbol.marketId && !TextUtils.isEmpty(this.code)
                && this.code.equals(symbol.code);
    }

    public boolean isSameAs(TickPush tickPush) {
        return tickPush != null && this.marketId == tickPush.marketId && !TextUtils.isEmpty(this.code)
                && this.code.equals(tickPush.code);
    }

    /**
     * 得到市场标识，深A、港、美等
     *
     * @return 市场标识
     */
    public String getMark() {
        return MarketUtils.getMarkName(marketId);
    }

    /**
     * 复制updateSymbol中非空属性到当前symbol中
     *
     * @param updateSymbol 用于更新的Symbol
     */
    public void copy(Symbol updateSymbol) {
        // Stops data from a different instrument from overwriting this stock.
        if (isSameAs(updateSymbol)) { //只有在市场代码一致并且股票代码非空的情况下,才复制
            copyOnly(updateSymbol);
        }
    }

    /**
     * Copies without the identity check, so copySymbolDetail can move this instance to the
     * update's market and code. Bid and ask keep their old values when the update has NaN, but
     * lastClose and open are overwritten even with NaN.
     */
    public void copyOnly(Symbol updateSymbol) {
        copySymbolDetail(updateSymbol);
        // For markets that MarketCache reports as tradeable, the settle price stands in for the
        // previous close; other markets use the plain lastClose.
        lastClose = MarketCache.isTradeableMarket(updateSymbol.market) ? updateSymbol.getSettlePrice() : updateSymbol.lastClose;
        if (!Double.isNaN(updateSymbol.buyPrice0))
            buyPrice0 = updateSymbol.buyPrice0;
        if (!Double.isNaN(updateSymbol.sellPrice0))
            sellPrice0 = updateSymbol.sellPrice0;
        // A NaN update leaves the old price in place but flags it: with price 10.5 and an update
        // of NaN, price stays 10.5 and isPriceNaN becomes true.
        if (Double.isNaN(updateSymbol.price)) {
            setPriceNaN(true);
        } else {
            setPriceNaN(false);
            price = updateSymbol.price;
        }
        open = updateSymbol.open;
    }

    //复制一些基本的详细信息
    public void copySymbolDetail(Symbol updateSymbol) {
        // The display name comes from QuotationUtils using the application context, while cnName
        // takes the raw shortName.
        this.name = QuotationUtils.getDisplayName(ViewUtils2.getApp(), updateSymbol);
        this.cnName = updateSymbol.shortName;
        this.twName = updateSymbol.twName;
        this.enName = updateSymbol.enName;

        this.marketId = updateSymbol.market;
        this.code = updateSymbol.code;
        // stockType is derived from the market id, not read from the update.
        this.stockType = MarketUtils.getStockType(this.marketId);
        this.tradeCode = updateSymbol.tradeCode;
        this.dec = updateSymbol.getDec();
        // Takes the update's server time; copyPush later replaces it with push.time when that is
        // non-empty.
        time = updateSymbol.serverTime;

        this.commodityCode = updateSymbol.commodityCode;
        this.tradeTimeId = updateSymbol.tradeTimeId;
    }

    /**
     * 复制push中非空属性到当前symbol中
     *
     * @param push 用于更新的Symbol
     */
    public void copyPush(Symbol push) {
        // Applies only the fields the push actually carries: NaN numbers and an empty time leave
        // the current values. There is no identity check, so callers must match the push to this
        // stock first, for example with isSameAs. The push's close becomes lastClose.
        if (push != null) {
            if (!Double.isNaN(push.price)) {
                price = push.price;
                setPriceNaN(false);
                setCopyPushState(true);
            }
            if (!TextUtils.isEmpty(push.time)) {
                time = push.time;
            }
            if (!Double.isNaN(push.buyPrice0)) {
                buyPrice0 = push.buyPrice0;
            }
            if (!Double.isNaN(push.sellPrice0)) {
                sellPrice0 = push.sellPrice0;
            }
            if (!Double.isNaN(push.close)) {
                lastClose = push.close;
            }
        }
    }

    /**
     * Tick pushes update only the price and its flags; time, bid, ask and previous close stay as
     * they are.
     */
    public void copyPush(TickPush push) {
        if (push != null) {
            if (!Double.isNaN(push.price)) {
                price = push.price;
                setPriceNaN(false);
                setCopyPushState(true);
            }
        }
    }

    /**
     * Overwrites identity, names, prices, ids, selection and flags from another BaseStock; push
     * must not be null.
     */
    public void copy(BaseStock push) {
        marketId = push.marketId;
        code = push.code;
        this.name = push.name;
        this.cnName = push.cnName;
        this.twName = push.twName;
        this.enName = push.enName;
        this.dec = push.dec;
        this.tradeCode = push.tradeCode;
        this.stockType = push.stockType;

        price = push.price;
        buyPrice0 = push.buyPrice0;
        sellPrice0 = push.sellPrice0;
        lastClose = push.lastClose;
        time = push.time;
        this.commodityCode = push.commodityCode;
        this.tradeTimeId = push.tradeTimeId;

        blockId = push.blockId;
        idtype = push.idtype;
        isSelected = push.isSelected;


        isCopyPush = push.isCopyPush;
        isPriceNaN = push.isPriceNaN;
    }

    /**
     * Builds a separate instance carrying this one's identity, names, prices, ids, selection and
     * flags.
     */
    public BaseStock copy() {
        BaseStock symbol = new BaseStock();
        symbol.name = this.name;
        symbol.cnName = this.cnName;
        symbol.twName = this.twName;
        symbol.enName = this.enName;
        symbol.marketId = this.marketId;
        symbol.code = this.code;
        symbol.tradeCode = this.tradeCode;
        symbol.stockType = this.stockType;
        symbol.dec = dec;

        symbol.price = price;
        symbol.buyPrice0 = buyPrice0;
        symbol.sellPrice0 = sellPrice0;
        symbol.lastClose = lastClose;
        symbol.isSelected = isSelected;
        symbol.time = time;
        symbol.commodityCode = commodityCode;
        symbol.tradeTimeId = tradeTimeId;

        symbol.blockId = blockId;
        symbol.idtype = idtype;
        symbol.isCopyPush = isCopyPush;
        symbol.isPriceNaN = isPriceNaN;

        return symbol;
    }

    /**
     * A null argument yields a blank instance (market -1, empty code) rather than null, so callers
     * need no null check.
     */
    public static BaseStock newCopy(BaseStock symbol) {
        BaseStock newOne = new BaseStock();
        if (symbol != null) {
            newOne.copy(symbol);
        }
        return newOne;
    }

    /**
     * Goes through copyOnly, so the Symbol's market and code are taken without the identity check.
     */
    public static BaseStock newCopy(Symbol symbol) {
        BaseStock base = new BaseStock();
        if (symbol != null) {
            base.copyOnly(symbol);
        }
        return base;
    }

    public static BaseStock newCopy(SimpleStock symbol) {
        if (symbol != null) return new BaseStock(symbol);
        return new BaseStock();

    }

    public SimpleStock getSimpleStock() {
        return new SimpleStock(marketId, code);
    }

    /**
     * Chooses among name, twName and enName through QuotationUtils; cnName is not offered.
     */
    public String getCurrentName(Context context) {
        return QuotationUtils.pickName(context, this.name, this.twName, this.enName);
    }

    @Override
    public String toString() {
        // For example, market 1, code ABC, commodity code null and name X give "[1, ABC/null, X]".
        return "[" + marketId + ", " + code + "/" + commodityCode + ", " + name + "]";
    }

    /**
     * This write order is the contract that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.marketId);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.cnName);
        dest.writeString(this.twName);
        dest.writeString(this.enName);
        dest.writeString(this.tradeCode);
        dest.writeString(this.commodityCode);
        dest.writeInt(this.tradeTimeId);
        dest.writeInt(this.stockType);
        dest.writeInt(this.dec);
        dest.writeDouble(this.price);
        dest.writeDouble(this.buyPrice0);
        dest.writeDouble(this.sellPrice0);
        dest.writeDouble(this.lastClose);
        dest.writeInt(this.blockId);
        dest.writeInt(this.idtype);
        boolean[] booleans = new boolean[3];
        booleans[0] = this.isSelected;
        booleans[1] = this.isCopyPush;
        booleans[2] = this.isPriceNaN;

        dest.writeBooleanArray(booleans);
    }

    /**
     * Required by Parcelable to rebuild instances from a Parcel through the private constructor.
     */
    public static final Creator<BaseStock> CREATOR = new Creator<BaseStock>() {
        @Override
        public BaseStock createFromParcel(Parcel source) {
            return new BaseStock(source);
        }

        @Override
        public BaseStock[] newArray(int size) {
            return new BaseStock[size];
        }
    };

    /**
     * 得到涨跌额
     *
     * @return 涨跌额
     */
    public double getChange() {
        // Returns NaN when either value is missing and 0 when either is zero, which covers values
        // zeroed by formatValueNaN; otherwise returns price minus lastClose, e.g. 10.5 - 10 = 0.5.
        if (Double.isNaN(price) || Double.isNaN(lastClose)) return Double.NaN;
        if (lastClose == 0 || price == 0) return 0;
        return price - lastClose;
    }

    /**
     * 得到涨跌幅
     *
     * @return 百分比
     */
    public double getChangePct() {
        // Uses the same guards as getChange; the result is a ratio, not scaled by 100, so price
        // 10.5 over lastClose 10 gives 0.05.
        if (Double.isNaN(price) || Double.isNaN(lastClose)) return Double.NaN;
        if (lastClose == 0 || price == 0) return 0;
        return (price - lastClose) / lastClose;
    }

    public boolean isCopyPush() {
        return isCopyPush;
    }

    public void setCopyPushState(boolean copyPush) {
        this.isCopyPush = copyPush;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isPriceNaN() {
        return isPriceNaN;
    }

    public void setPriceNaN(boolean priceNaN) {
        isPriceNaN = priceNaN;
    }

    /**
     * Same effect as setCopyPushState(false).
     */
    public void clearCopyPushState() {
        this.isCopyPush = false;
    }

    /**
     * 将现价、昨收、买一价、卖一价置为0
     */
    public void formatValueNaN() {
        // Sets the four prices to zero rather than NaN, so getChange and getChangePct then return
        // 0 instead of NaN.
        this.price = 0;
        this.lastClose = 0;
        this.buyPrice0 = 0;
        this.sellPrice0 = 0;
    }
}
