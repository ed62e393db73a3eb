/*
 * Gson-mapped description of one futures sub-market, keeping the parent market id apart from its
 * own sub-market id.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.google.gson.annotations.SerializedName;

import unnamed.Keyed;

/**
 * 期货子市场信息
 */
public class FuturesSubMarket implements Keyed {

	@SerializedName("market")
	public int parentMarketId;

	@SerializedName("submarketid")
	public int marketId;

	@SerializedName("submarketname")
	public String name;

	@SerializedName("tradecode")
	public String code;

	@SerializedName("submarkettname")
	public String tName;

	@SerializedName("py")
	public String py;


	/**
	 * Uses the sub-market id rather than parentMarketId, so the key identifies the sub-market
	 * itself.
	 */
	@Override
	public String getKey() {
		return MarketUtils.buildKey(marketId, code);
	}

}
