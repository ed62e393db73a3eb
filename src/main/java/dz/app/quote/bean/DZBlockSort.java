/*
 * Holds one row of a plugin's block-sort result in public fields whose names are used as they
 * stand. Strings start as empty text, ints at 0 and doubles at NaN.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 插件板块排序的一行（字段名同插件返回）
 */
public class DZBlockSort extends DZBaseBean {
    /**
     * Any double that parsing leaves untouched stays NaN, which never equals itself, so test it
     * with Double.isNaN rather than ==.
     */
    public double WeekRise = Double.NaN;
    public double TotalQty = Double.NaN;
    public double StockPrice = Double.NaN;
    public double CircleValue = Double.NaN;
    public double AnnualRise = Double.NaN;
    public String BlockCode = "";
    public double MarketValue = Double.NaN;
    public double CapticalFlow = Double.NaN;
    public double IndexRise = Double.NaN;
    public double IndexRise10 = Double.NaN;
    /**
     * Ints start at 0, so an unset count cannot be told apart from a real zero.
     */
    public int BlockMarket = 0;
    public int RiseCount = 0;
    public int NoChange = 0;
    public double CircCapital = Double.NaN;
    public double IndexRise5 = Double.NaN;
    public String StockName = "";
    public double IndexRise3 = Double.NaN;
    public double TotalAmount = Double.NaN;
    public double Change = Double.NaN;
    public int FallCount = 0;
    public int Market = 0;
    public String Code = "";
    public double PERatio = Double.NaN;
    public double MarketRate = Double.NaN;
    public String BlockName = "";
    public double IndexRise20 = Double.NaN;
    public String BlockID = "";
    public double StockRiseRate = Double.NaN;
    public String StockName_T = "";
    public String BlockName_T = "";
    public double MonthRise = Double.NaN;
    public double AvgRise = Double.NaN;
    public double WeightRise = Double.NaN;
    public double main_buy = Double.NaN;
    public double main_sell = Double.NaN;
    public double main_net = Double.NaN;
    public int limit_up_state_show = 0;
}
