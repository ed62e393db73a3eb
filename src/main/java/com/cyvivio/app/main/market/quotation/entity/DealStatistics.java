/*
 * Buy, sell and total traded volume for one instrument, read from JSON, with helpers turning them
 * into ratios. getRate returns 0 rather than dividing by a zero denominator.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.google.gson.annotations.SerializedName;

import unnamed.Keyed;

public class DealStatistics implements Keyed {

	public int market;
	public String code;
	@SerializedName("bvolumn")
	public double buyVolume;
	@SerializedName("svolumn")
	public double sellVolume;
	@SerializedName("avolumn")
	public double curTotalVolume;
	@SerializedName("price")
	public double price;

	public double getVolume() {
		return curTotalVolume;
	}

	/**
	 * getRate can still yield NaN when an input is NaN, so that case is forced to 0. For example,
	 * 50 of 200 gives 0.25, and buy 300 with sell 100 gives a buy rate of 0.75.
	 */
	public double getVolumeRate(double total) {
		double rate = getRate(curTotalVolume, total);

		if (Double.isNaN(rate)) {
			rate = 0;
		}

		return rate;
	}

	public double getBuyRate() {
		return getRate(buyVolume, buyVolume + sellVolume);
	}

	public double getSellRate() {
		return getRate(sellVolume, buyVolume + sellVolume);
	}

	@Override
	public String getKey() {
		return MarketUtils.buildKey(market, code);
	}

	private double getRate(double v1, double v2) {
		return (v2 == 0) ? 0 : v1 / v2;
	}

}
