/*
 * Identifies a quoted security by market id and code, along with push type, sort, id type, block
 * and language settings. Equality and ordering both use marketId, code and pushType, while getKey
 * is built from marketId and code only. The object can travel by Java serialization or as a
 * Parcel. In a Parcel six fields are written in a fixed order and language is left out.
 */
package com.cyvivio.app.main.market.quotation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import net.valvarex.toolkit.common.AppContext;
import net.valvarex.toolkit.common.StockInfo;

import unnamed.ThemeUtil;

public class SymbolMark implements Serializable, Parcelable, Comparable<SymbolMark>, StockInfo {
    public int marketId;
    public String code;
    public int sortId = 0;
    public int idtype = 1;
    public int blockId;
    public int pushType = 1;

    public SymbolMark(int marketId, String code) {
        this.marketId = marketId;
        this.code = code;
    }

    public int language = -1;

    @Override
    public boolean equals(Object o) {
        if (o instanceof SymbolMark) {
            SymbolMark symbol = (SymbolMark) o;
            // A null or empty code makes the result false, even when compared with itself. Any
            // object that is not a SymbolMark falls to Object identity.
            return marketId == symbol.marketId && !TextUtils.isEmpty(code) && code.equals(symbol.code)
                    && pushType == symbol.pushType;
        }
        return super.equals(o);
    }

    @Override
    public String getIStockCode() {
        return code;
    }

    @Override
    public int getIStockMarket() {
        return marketId;
    }

    @Override
    public final String getKey() {
        return MarketUtils.buildKey(marketId, code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match SymbolMark(Parcel): marketId, code, pushType, sortId, idtype,
        // blockId.
        dest.writeInt(marketId);
        dest.writeString(code);
        dest.writeInt(pushType);
        dest.writeInt(sortId);
        dest.writeInt(idtype);
        dest.writeInt(blockId);
    }

    @Override
    public int compareTo(SymbolMark o) {
        // Orders by marketId, then by code with null treated as empty text, then by pushType. For
        // example, market 1 sorts before market 2 whatever their codes are.
        if (marketId != o.marketId) {
            return marketId < o.marketId ? -1 : 1;
        }
        String a = code == null ? "" : code;
        String b = o.code == null ? "" : o.code;
        int c = a.compareTo(b);
        if (c != 0) {
            return c;
        }
        return pushType == o.pushType ? 0 : (pushType < o.pushType ? -1 : 1);
    }

    /**
     * Returns language only when it is 0 or 1. For -1 or any other value, such as 2, it falls back
     * to ThemeUtil.getLanguage on the application context.
     */
    public int getLanguage() {
        return language == -1 || (language != 1 && language != 0)
                ? ThemeUtil.getLanguage(AppContext.getInstance().getContext())
                : language;
    }

    public SymbolMark(Parcel in) {
        marketId = in.readInt();
        code = in.readString();
        pushType = in.readInt();
        sortId = in.readInt();
        idtype = in.readInt();
        blockId = in.readInt();
    }

    public static final Parcelable.Creator<SymbolMark> CREATOR = new Parcelable.Creator<SymbolMark>() {
        @Override
        public SymbolMark createFromParcel(Parcel in) {
            return new SymbolMark(in);
        }

        @Override
        public SymbolMark[] newArray(int size) {
            return new SymbolMark[size];
        }
    };
}
