/*
 * Candlestick series for one instrument parsed with Gson, along with the weight, klineType and
 * lastOldTime values that describe it.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import net.valvarex.quote.chart.layer.CandleChartLayer;

import unnamed.Keyed;

public class KlineDataSet implements Serializable, Keyed {

	@SerializedName("market")
	public int market;

	@SerializedName("code")
	public String code;

	@SerializedName("weight")
	public int weight;

	@SerializedName("klinetype")
	public int klineType;

	@SerializedName("lastoldtime")
	public String lastOldTime;

	public String serverTime;

	public List<CandleChartLayer.Candle> klines;

	/**
	 * The key depends only on market and code, so series for the same instrument with a different
	 * klineType or weight share one key.
	 */
	@Override
	public String getKey() {
		return MarketUtils.buildKey(market, code);
	}
}
