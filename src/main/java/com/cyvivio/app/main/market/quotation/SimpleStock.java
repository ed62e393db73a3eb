/*
 * A SymbolMark that sets idtype and fixes pushType at 1, with Parcelable support that reuses the
 * parent's field order.
 */
package com.cyvivio.app.main.market.quotation;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleStock extends SymbolMark {

    /**
     * Defaults idType to 1.
     */
    public SimpleStock(int marketId, String code) {
        this(marketId, code, 1);
    }

    public SimpleStock(Parcel in) {
        super(in);
    }

    @Override
    public String toString() {
        return getKey();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    static {
        new SimpleStock(-1, "");
    }

    public static final Parcelable.Creator<SimpleStock> CREATOR = new Parcelable.Creator<SimpleStock>() {

        @Override
        public SimpleStock createFromParcel(Parcel source) {
            // Reads through SymbolMark(Parcel), matching the order that writeToParcel writes.
            return new SimpleStock(source);
        }

        @Override
        public SimpleStock[] newArray(int size) {
            return new SimpleStock[size];
        }
    };

    public SimpleStock(int marketId, int idType) {
        // Leaves code empty, and SymbolMark.equals treats an empty code as equal to nothing.
        this(marketId, "", idType);
    }

    public SimpleStock(int marketId, String code, int idType) {
        super(marketId, code);
        this.idtype = idType;
        this.pushType = 1;
    }
}
