/*
 * Holds one instrument's financial, valuation, technical and warrant figures as Gson reads them,
 * each field tied to its JSON key by @SerializedName. Most doubles start as NaN. Because the class
 * has a no-arg constructor, Gson runs those initialisers, so a figure missing from the JSON stays
 * NaN while a sent zero stays 0. getKey builds the lookup key from marketId and code, and pe is a
 * separate value kept behind a getter and setter.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.Keyed;

public class Finance implements Serializable, Keyed {

	/**
	 * The JSON key is market while the field is marketId, so renaming the field is harmless but
	 * changing the annotation breaks parsing.
	 */
	@SerializedName("market")
	public int marketId;

	@SerializedName("code")
	public String code;

	@SerializedName("lastpe")
	public double lastPE = Double.NaN;

	@SerializedName("lastprice2pa")
	public double lastPrice2Pa  = Double.NaN;

	@SerializedName("lastprice2cashps")
	public double lastPrice2CashPs = Double.NaN;
	@SerializedName("lastprice2debtps")
	public double lastPrice2DebtPs = Double.NaN;
	@SerializedName("lastepsgrowth")
	public double lastEpsGrowth = Double.NaN;
	/**
	 * Unlike the NaN-initialised fields, this one has no initialiser. Neither do warrantInMarket,
	 * warrantInMarketPer and the group from delta through subscriptionRate. An absent key leaves
	 * them at 0, indistinguishable from a real zero.
	 */
	@SerializedName("amplitudeexplicate")
	public double amplitudeExplicate;
	@SerializedName("yearend")
	public String yearEnd;
	@SerializedName("indexsp")
	public double indexSp = Double.NaN;
	@SerializedName("indexweight")
	public double indexWeight = Double.NaN;
	@SerializedName("warrantinmarket")
	public double warrantInMarket;
	@SerializedName("warrantinmarketper")
	public double warrantInMarketPer;
	@SerializedName("reportdate")
	public String reportDate;
	@SerializedName("indexname")
	public String indexName;
	@SerializedName("currencycode")
	public String currencyCode;
	@SerializedName("delta")
	public double delta;
	@SerializedName("inout")
	public double inout;
	@SerializedName("levertrue")
	public double levertrue;
	@SerializedName("leverageratio")
	public double leverageRatio;
	@SerializedName("premium")
	public double premium;
	@SerializedName("recyclingdiff")
	public double recyclingDiff;
	@SerializedName("recycling")
	public double recycling;
	@SerializedName("subscriptionrate")
	public double subscriptionRate;
	@SerializedName("marketcap")
	public double marketCap = Double.NaN;
	@SerializedName("allcapital")
	public double allCapital = Double.NaN;
	@SerializedName("circcapital")
	public double circCapital = Double.NaN;
	@SerializedName("allasset")
	public double allAsset = Double.NaN;
	@SerializedName("flowdebt")
	public double flowDebt = Double.NaN;
	@SerializedName("perfund")
	public double perFund = Double.NaN;
	@SerializedName("businessprofit")
	public double businessProfit = Double.NaN;
	@SerializedName("cashps")
	public double cashPs = Double.NaN;
	@SerializedName("debtps")
	public double debtPs = Double.NaN;
	@SerializedName("pernodistribute")
	public double pernoDistribute = Double.NaN;
	@SerializedName("perincome")
	public double perIncome = Double.NaN;
	@SerializedName("perpureasset")
	public double perPureAsset = Double.NaN;
	@SerializedName("dorrightrate")
	public double dorRightRate = Double.NaN;
	/**
	 * The key chperpureasset maps to chgPerPureAsset. Several Java names here, such as
	 * fNetDebt2Equity and fDividendPayoutRatio, do not spell their JSON key, so match server
	 * fields by the annotation.
	 */
	@SerializedName("chperpureasset")
	public double chgPerPureAsset = Double.NaN;
	@SerializedName("showunit")
	public String showUnit;
	@SerializedName("incomeseason")
	public double incomeSeason = Double.NaN;
	@SerializedName("yearyield")
	public double yearYield = Double.NaN;
	@SerializedName("yearhigh")
	public double yearHigh = Double.NaN;
	@SerializedName("yearlow")
	public double yearLow = Double.NaN;
	@SerializedName("week52high")
	public double week52High = Double.NaN;
	@SerializedName("week52low")
	public double week52Low = Double.NaN;
	@SerializedName("dividendps")
	public double dividendps = Double.NaN;
	@SerializedName("yearpricechange")
	public double yearPriceChange = Double.NaN;
	@SerializedName("yearmarketchange")
	public double yearMarketChange = Double.NaN;
	@SerializedName("avgvolume")
	public double avgvolume = Double.NaN;
	@SerializedName("avgturnover")
	public double avgTurnover = Double.NaN;
	@SerializedName("ma10")
	public double ma10 = Double.NaN;
	@SerializedName("ma20")
	public double ma20 = Double.NaN;
	@SerializedName("ma50")
	public double ma50 = Double.NaN;
	@SerializedName("ma90")
	public double ma90 = Double.NaN;
	@SerializedName("ma250")
	public double ma250 = Double.NaN;
	@SerializedName("rsi10")
	public double rsi10 = Double.NaN;
	@SerializedName("osc10")
	public double osc10 = Double.NaN;

	@SerializedName("cashflowps")
	public double cashFlowPs = Double.NaN;

	@SerializedName("turnover")
	public double turnover = Double.NaN;

	@SerializedName("pecialitem")
	public double pecialItem = Double.NaN;

	@SerializedName("profitbeforetax")
	public double profitBeforeTax = Double.NaN;

	@SerializedName("tax")
	public double tax = Double.NaN;

	@SerializedName("shareholdertoprofit")
	public double shareHolderToProfit = Double.NaN;

	@SerializedName("depreciation")
	public double depreciation = Double.NaN;

	@SerializedName("fixasset")
	public double fixAsset = Double.NaN;

	@SerializedName("invest")
	public double invest = Double.NaN;

	@SerializedName("currentasset")
	public double currentAsset = Double.NaN;

	@SerializedName("cash")
	public double cash = Double.NaN;

	@SerializedName("inventory")
	public double inventory = Double.NaN;

	@SerializedName("shortdebt")
	public double shortDebt = Double.NaN;

	@SerializedName("longdebt")
	public double longDebt = Double.NaN;

	@SerializedName("shareholderequity")
	public double shareHolderEquity = Double.NaN;

	@SerializedName("currentratio")
	public double currentRatio = Double.NaN;

	@SerializedName("quickratio")
	public double quickRatio = Double.NaN;

	@SerializedName("longdebt2equity")
	public double longDebt2Equity = Double.NaN;

	@SerializedName("alldebt2equity")
	public double allDebt2Equity = Double.NaN;

	@SerializedName("alldebt2capex")
	public double allDebt2CapEx = Double.NaN;

	@SerializedName("netdebt2equity")
	public double fNetDebt2Equity = Double.NaN;

	@SerializedName("returnonequity")
	public double returnOnEquity = Double.NaN;

	@SerializedName("returnontotalasset")
	public double returnOnTotalAsset = Double.NaN;

	@SerializedName("operatingmargin")
	public double operatingMargin = Double.NaN;

	@SerializedName("profitmargin")
	public double profitMargin = Double.NaN;

	@SerializedName("inventoryturnoverrate")
	public double inventoryTurnoverRate = Double.NaN;

	@SerializedName("dividendpayoutratio")
	public double fDividendPayoutRatio = Double.NaN;

	/**
	 * Built from marketId, the field Gson fills from the market key, together with code.
	 */
	@Override
	public String getKey() {
		return MarketUtils.buildKey(marketId, code);
	}

	/**
	 * Returns the private pe field, which is stored independently of lastPE.
	 */
	public double getPe() {
		return pe;
	}

	public void setPe(double pe) {
		this.pe = pe;
	}

	/**
	 * Unlike the annotated fields, it carries no JSON key and no NaN initialiser, so a freshly
	 * built Finance reports getPe() as 0 rather than NaN.
	 */
	private double pe;


	/**
	 * Creates an empty record for a known instrument; every other field keeps its initial NaN or 0
	 * until filled.
	 */
	public Finance(int marketId, String code) {
		this.marketId = marketId;
		this.code = code;
	}
	/**
	 * Gson constructs instances through this constructor, which is what makes the NaN field
	 * initialisers apply during parsing.
	 */
	public Finance() {

	}
}
