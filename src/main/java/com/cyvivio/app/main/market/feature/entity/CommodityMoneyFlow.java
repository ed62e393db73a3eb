/*
 * Gson-mapped quote row holding money flow and valuation data, which it also hands to views
 * through ViewQuotationProvider. The annotated fields take the JSON values. The provider getters
 * mostly read inherited fields such as price, code and market, and return a fixed 0 or an empty
 * list for the rest. copy moves a subset of fields from another row into this one.
 */
package com.cyvivio.app.main.market.feature.entity;

import com.cyvivio.app.main.market.entity.ViewQuotationProvider;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import unnamed.NumberFormatter;
import unnamed.ViewUtils2;

public class CommodityMoneyFlow extends Symbol implements ViewQuotationProvider {
    /**
     * Most doubles below start at NaN, so an unset value can be told apart from a real 0; the
     * block ids, counts and big buy and sell amounts start at 0.
     */
    @SerializedName("BlockName")
    public String blockName;

    @SerializedName("Code")
    public String moneyFlowCode;

    @SerializedName("Name")
    public String moneyFlowName;

    /**
     * +整型
     **/
    @SerializedName("Market")
    public int moneyFlowMarket;

    /**
     * +浮点
     **/
    @SerializedName("Close")
    public double moneyFlowClose = Double.NaN;

    /**
     * +浮点
     **/
    @SerializedName("Price")
    public double moneyFlowPrice = Double.NaN;

    /**
     * +浮点
     **/
    @SerializedName("ShiYingLvTTM")
    public double shiYingLvTTM = Double.NaN;

    /**
     * +浮点
     **/
    @SerializedName("ShiJingLv")
    public double moneyFlowShiJing = Double.NaN;

    /**
     * +浮点
     **/
    @SerializedName("ShouYiLvTTM")
    public double moneyFlowShouYiL = Double.NaN;

    /**
     * +浮点
     **/
    @SerializedName("MeiGuXianJinLiu")
    public double moneyFlowMeiGu = Double.NaN;

    /**
     * +浮点
     **/
    @SerializedName("GuDongRenShuUpRate")
    public double moneyFlowGuDong = Double.NaN;

    /**
     * +浮点
     **/
    @SerializedName("ZhuYingShouRu")
    public double moneyFlowZhuYing = Double.NaN;

    /**
     * +浮点
     **/
    @SerializedName("WeekRise")
    public double weekRise = Double.NaN;

    /**
     * +浮点
     **/
    @SerializedName("RiseSpeed")
    public double riseSpeed = Double.NaN;

    /**
     * +浮点
     **/
    @SerializedName("main_net")
    public double mainNet = Double.NaN;

    /**
     * +浮点
     **/
    @SerializedName("main_rate")
    public double mainRate = Double.NaN;

    /**
     * +浮点
     **/
    @SerializedName("CapticalFlow")
    public double moneyInn = Double.NaN;

    /**
     * +浮点
     **/
    @SerializedName("CirclMarketVol")
    public double circlMarketVol = Double.NaN;

    /**
     * +整型
     **/
    @SerializedName("BlockMarket")
    public int blockMarket = 0;

    /**
     * +整型
     **/
    @SerializedName("HyBlockID")
    public int blockId = 0;

    /**
     * Starts as an empty string, unlike blockName, which has no initializer.
     */
    @SerializedName("BlockCode")
    public String blockCode = "";

    /**
     * +整型
     **/
    @SerializedName("OnListMonth")
    public int onListMonth = 0;

    @SerializedName("IsLhb")
    public int isLhb = 0;

    /**
     * +浮点
     **/
    @SerializedName("ExBigBuyAmount")
    public double exBigBuyAmount = 0;

    /**
     * +浮点
     **/
    @SerializedName("BigBuyAmount")
    public double bigBuyAmount = 0;

    /**
     * +浮点
     **/
    @SerializedName("ExBigSellAmount")
    public double exBigSellAmount = 0;

    /**
     * +浮点
     **/
    @SerializedName("BigSellAmount")
    public double bigSellAmount = 0;

    public long indexType;
    public double hitPrice = Double.NaN;
    public String hitTime;
    public int pos;
    public int cont;

    /**
     * Copies only riseSpeed, shiYingLvTTM, mainNet, mainRate, circlMarketVol, blockName and
     * moneyInn; prices, codes and the buy and sell amounts keep their values. A null argument
     * throws NullPointerException.
     */
    public void copy(CommodityMoneyFlow moneyFlow) {
    	    riseSpeed = moneyFlow.riseSpeed;
            shiYingLvTTM = moneyFlow.shiYingLvTTM;
            mainNet = moneyFlow.mainNet;
            mainRate = moneyFlow.mainRate;
            circlMarketVol = moneyFlow.circlMarketVol;
            blockName = moneyFlow.blockName;
            moneyInn = moneyFlow.moneyInn;
    }

    /**
     * Divides NumberFormatter.difference of price and close by close; a close of 0 or NaN makes
     * the double division yield Infinity or NaN instead of throwing.
     */
    public double getCommodityRiseRange() {
        return NumberFormatter.difference(this.moneyFlowPrice, this.moneyFlowClose) / this.moneyFlowClose;
    }

    /**
     * Same calculation over the inherited price and lastClose, not over the Price and Close JSON
     * fields.
     */
    public double getRiseRange() {
        return NumberFormatter.difference(this.price, this.lastClose) / this.lastClose;
    }

    @Override
    public double getMarketValue() {
        return 0;
    }

    @Override
    public double getCurrentVolume() {
        return 0;
    }

    @Override
    public double getTradeRate() {
        return this.tradeRate;
    }

    @Override
    public double getAmount() {
        return this.amount;
    }

    @Override
    public double getPriceRiseRate() {
        return this.getChangePct(ViewUtils2.getApp());
    }

    /**
     * NaN maps to 0; any other value is divided by 100, so 2.5 becomes 0.025.
     */
    @Override
    public double getRiseRate() {
        return Double.isNaN(this.riseRate) ? 0.0 : this.riseRate / 100.0;
    }

    @Override
    public double getPrice() {
        return this.price;
    }

    @Override
    public double getSelectedPrice() {
        return 0;
    }

    /**
     * The only provider value read from this class's own JSON fields; market, name and code below
     * are inherited and ignore moneyFlowMarket, moneyFlowName and moneyFlowCode.
     */
    @Override
    public double getCircValue() {
        return this.circlMarketVol;
    }

    @Override
    public int getIStockMarket() {
        return this.market;
    }

    @Override
    public String getIsStockName() {
        return this.name;
    }

    @Override
    public String getIStockCode() {
        return this.code;
    }

    /**
     * This getter and those after it return a fixed 0, and getBlockNameList returns an immutable
     * empty list, whatever the JSON held.
     */
    @Override
    public Integer getLimitUpShape() {
        return 0;
    }

    @Override
    public double getMainSellAmount() {
        return 0;
    }

    @Override
    public double getMainBuyAmount() {
        return 0;
    }

    @Override
    public double getMainNetAmount() {
        return 0;
    }

    @Override
    public double getLimitUpObAmount() {
        return 0;
    }

    @Override
    public double getMaxRiseRate() {
        return 0;
    }

    @Override
    public List<String> getBlockNameList() {
        return  Collections.emptyList();
    }
}
