/*
 * Carries one warrant quote as parsed by Gson, with most numeric fields defaulting to NaN so that
 * a value absent from the payload stays distinguishable from zero. calculate refreshes two derived
 * fields from an underlying price using the BaseWarrant helpers, and the key combines market and
 * code through MarketUtils.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import unnamed.DateTimeUtils;
import unnamed.Keyed;

public class SymbolWarrant extends BaseWarrant implements Keyed, Serializable {
    public String serverTime;
    @SerializedName("market")
    public int marketId;
    public double unit;
    public String code;
    public String name;
    public String twname;
    public String ensname;
    public String enname;
    public String twsname;

    @SerializedName("shortname")
    public String shortName;
    @SerializedName("tradecode")
    public String tradeCode;
    @SerializedName("putorcall")
    public int putOrCall;
    @SerializedName("lasttradeday")
    public String lastTradeDay;
    @SerializedName("expiredate")
    public String expireDate;
    @SerializedName("holdamount")
    public double holdAmount;
    public double premium;
    /**
     * NaN never compares equal to itself, so checking these fields for a missing value needs
     * Double.isNaN rather than ==.
     */
    @SerializedName("splitoffratio")
    public double splitOffRatio = Double.NaN;
    @SerializedName("subscriptionrate")
    public double subscriptionRate = Double.NaN;
    @SerializedName("inandoutamount")
    public double inAndOutAmount = Double.NaN;
    @SerializedName("streetvolumn")
    public double streetVolume;
    @SerializedName("streetratio")
    public double streetRatio;
    public double delta = Double.NaN;
    @SerializedName("strikeprice")
    public double strikePrice = Double.NaN;
    public double andsome = Double.NaN;
    @SerializedName("callprice")
    public double callPrice = Double.NaN;
    @SerializedName("effectivelever")
    public double effectiveLever = Double.NaN;
    @SerializedName("levertrue")
    public double levertrue = Double.NaN;
    @SerializedName("leverratio")
    public double leverageRatio = Double.NaN;
    @SerializedName("stretchband")
    public double stretchBand = Double.NaN;
    @SerializedName("recyclingprice")
    public double recyclingPrice = Double.NaN;
    @SerializedName("now")
    public double price = Double.NaN;
    public double open = Double.NaN;
    public double high = Double.NaN;
    public double low = Double.NaN;
    @SerializedName("avg")
    public double average = Double.NaN;
    @SerializedName("settle")
    public double settlePrice = Double.NaN;
    @SerializedName("lastclose")
    public double lastClose = Double.NaN;
    @SerializedName("lastsettle")
    public double lastSettle = Double.NaN;
    @SerializedName("curvolume")
    public double curVolume = Double.NaN;
    public double volume = Double.NaN;
    public double amount = Double.NaN;


    @Override
    public void calculate(final double ulPrice) {
        // Overwrites inAndOutAmount and recyclingPrice on each call from the current strikePrice,
        // putOrCall, name and callPrice, so those fields must be set before this runs.
        inAndOutAmount = calculateInAndOutAmount(ulPrice, strikePrice, putOrCall, name);
        recyclingPrice = calculateRecyclingPrice(ulPrice, callPrice);
    }


    /**
     * @param date compact date string
     * @return the reformatted date, or "--" if it cannot be parsed
     */
    public String getFormatDate(String date) {
        try {
            // Parses with the compact pattern and reformats with the display pattern; a null parse
            // result returns the input unchanged, and any exception, such as one from unparseable
            // text, gives "--".
            Date d = DateTimeUtils.compactDateFormat.parse(date);
            return d != null ? DateTimeUtils.dateFormat.format(d) : date;
        } catch (Exception e) {
            return "--";
        }

    }

    public String getFormatExpireDate() {
        return getFormatDate(expireDate);
    }


    @Override
    public String getKey() {
        return MarketUtils.createKey(marketId, code);
    }

    @Override
    public boolean isBullBear() {
        // Only market id 2004 counts as bull/bear here.
        return marketId == 2004;
    }

}
