/*
 * Parcelable description of a market list: a type from the TYPE_ constants, a sort type, a desc
 * value and a list of SimpleStock. Constructors build the list from market ids, from one stock, or
 * from another Field, and replaceMarkets refills it in place. writeToParcel and the private Parcel
 * constructor move the four values in the same order, and CREATOR is the entry point for
 * unparceling.
 */
package com.cyvivio.app.main.market.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivio.app.main.market.quotation.SimpleStock;

import java.util.ArrayList;
import java.util.List;

public class Field implements Parcelable {
    public static final int TYPE_RANKING = 0;
    public static final int TYPE_COMPONENT = 1;
    public static final int TYPE_INDEXES = 2;
    public static final int TYPE_MARKETS = 3;
    public static final int TYPE_HOT = 4;
    public static final int TYPE_STOCKS = 5;
    public static final int TYPE_WS_STOCK = 6;
    private int type;
    private int sortType;
    private int desc;
    private List<SimpleStock> mStocks;

    public int getDesc() {
        return this.desc;
    }

    /**
     * A null list gives a fresh empty list on each call, so adding to the result does not change
     * this Field.
     */
    public List<SimpleStock> getMarketIds() {
        if (this.mStocks == null) {
            return new ArrayList(0);
        } else {
            return this.mStocks;
        }
    }

    public int getSortType() {
        return this.sortType;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Null is ignored; otherwise the contents are copied into this Field's own list, which is
     * created or cleared first.
     */
    public void replaceMarkets(List<SimpleStock> markets) {
        if (markets != null) {
            if (this.mStocks == null) {
                this.mStocks = new ArrayList(markets.size());
            } else {
                this.mStocks.clear();
            }

            this.mStocks.addAll(markets);
        }
    }

    public void setDesc(int desc) {
        this.desc = desc;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order type, sortType, desc, list must match the reads in Field(Parcel).
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.sortType);
        dest.writeInt(this.desc);
        dest.writeList(this.mStocks);
    }

    public Field() {
        this.type = 0;
        this.sortType = 0;
        this.desc = 0;
        this.mStocks = null;
    }

    /**
     * The copy shares src's list object when src has one, so replaceMarkets on either Field
     * changes both; a null src leaves every value at zero or null.
     */
    public Field(Field src) {
        this.type = 0;
        this.sortType = 0;
        this.desc = 0;
        this.mStocks = null;
        if (src != null) {
            this.type = src.getType();
            this.sortType = src.getSortType();
            this.desc = src.getDesc();
            this.mStocks = src.getMarketIds();
        }

    }

    /**
     * Each id becomes a SimpleStock with an empty name, so {5, 7} gives two stocks; a null array
     * leaves the list null.
     */
    public Field(int type, int sortType, int desc, int[] marketIds) {
        this.type = 0;
        this.sortType = 0;
        this.desc = 0;
        this.mStocks = null;
        this.type = type;
        this.sortType = sortType;
        this.desc = desc;
        if (marketIds != null) {
            this.mStocks = new ArrayList(marketIds.length);
            int[] ids = marketIds;
            int length = marketIds.length;

            for(int i = 0; i < length; ++i) {
                int marketId = ids[i];
                this.mStocks.add(new SimpleStock(marketId, ""));
            }
        }

    }

    public Field(int type, int sortType, int desc, SimpleStock stock) {
        this.type = 0;
        this.sortType = 0;
        this.desc = 0;
        this.mStocks = null;
        this.type = type;
        this.sortType = sortType;
        this.desc = desc;
        if (stock != null) {
            this.mStocks = new ArrayList(1);
            this.mStocks.add(stock);
        }

    }

    /**
     * Both short constructors supply one SimpleStock(-1, ""), and the two-argument form also sets
     * type 0, which is TYPE_RANKING.
     */
    public Field(int type, int sortType, int desc) {
        this(type, sortType, desc, new SimpleStock(-1, ""));
    }

    public Field(int sortType, int desc) {
        this(0, sortType, desc, new SimpleStock(-1, ""));
    }

    private Field(Parcel source) {
        this.type = 0;
        this.sortType = 0;
        this.desc = 0;
        this.mStocks = null;
        this.type = source.readInt();
        this.sortType = source.readInt();
        this.desc = source.readInt();
        // The list is created before readList fills it, so an unparceled Field always has a
        // non-null list; its items load with Field's class loader.
        this.mStocks = new ArrayList();
        source.readList(this.mStocks, this.getClass().getClassLoader());
    }

    public static final Creator<Field> CREATOR = new Creator<Field>() {
        public Field createFromParcel(Parcel source) {
            return new Field(source);
        }

        public Field[] newArray(int size) {
            return new Field[size];
        }
    };
}
