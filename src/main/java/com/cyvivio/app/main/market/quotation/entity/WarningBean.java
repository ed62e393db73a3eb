/*
 * Stores one user's price alert for an instrument: upper and lower price limits and rise and fall
 * percentage limits, each with an on/off switch. Gson fills the annotated fields, and the
 * Parcelable methods let the bean travel between Android components. The key is built from market
 * and code.
 */
package com.cyvivio.app.main.market.quotation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.google.gson.annotations.SerializedName;

import unnamed.Keyed;

public class WarningBean implements Parcelable, Keyed {

    public int id;
    @SerializedName("market")
    public int marketId;
    @SerializedName("code")
    public String code;

    public String stockName = "--";

    public String section = "";
    /**
     * Each limit defaults to NaN until a value is supplied.
     */
    @SerializedName("priceMax")
    public double upPrice = Double.NaN;
    @SerializedName("priceMin")
    public double downPrice = Double.NaN;
    @SerializedName("riseMax")
    public double upPct = Double.NaN;
    @SerializedName("fallMax")
    public double downPct = Double.NaN;
    public int userId;
    public String setTime;

    public boolean upPriceSwitch = false;

    public boolean downPriceSwitch = false;

    public boolean upPctSwitch = false;

    public boolean downPctSwitch = false;

    public boolean isSection = false;

    /**
     * 设置中
     */
    public boolean setting;

    /**
     * @return 构造其对应的key
     */
    @Override
    public String getKey() {
        return MarketUtils.createKey(marketId, code);
    }

    public WarningBean() {

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in exactly
        // the same order, so adding or moving a field needs the same change in both places.
        dest.writeInt(id);
        dest.writeInt(marketId);
        dest.writeString(code);
        dest.writeString(stockName);
        dest.writeString(section);
        dest.writeDouble(upPrice);
        dest.writeDouble(downPrice);
        dest.writeDouble(upPct);
        dest.writeDouble(downPct);
        dest.writeInt(userId);
        dest.writeString(setTime);
        // The six flags go out as one boolean array whose positions must match the indexes read
        // back in the Parcel constructor.
        dest.writeBooleanArray(new boolean[]{upPriceSwitch, downPriceSwitch, upPctSwitch, downPctSwitch, isSection, setting});
    }

    private WarningBean(Parcel in) {
        id = in.readInt();
        marketId = in.readInt();
        code = in.readString();
        stockName = in.readString();
        section = in.readString();
        upPrice = in.readDouble();
        downPrice = in.readDouble();
        upPct = in.readDouble();
        downPct = in.readDouble();
        userId = in.readInt();
        setTime = in.readString();
        // readBooleanArray fills a pre-sized array and throws if the parcel holds a different
        // length, so this size must stay equal to the number of flags written.
        boolean[] b = new boolean[6];
        in.readBooleanArray(b);
        upPriceSwitch = b[0];
        downPriceSwitch = b[1];
        upPctSwitch = b[2];
        downPctSwitch = b[3];
        isSection = b[4];
        setting = b[5];

    }

    public static final Parcelable.Creator<WarningBean> CREATOR = new Parcelable.Creator<WarningBean>() {
        @Override
        public WarningBean createFromParcel(Parcel in) {
            return new WarningBean(in);
        }

        @Override
        public WarningBean[] newArray(int size) {
            return new WarningBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
