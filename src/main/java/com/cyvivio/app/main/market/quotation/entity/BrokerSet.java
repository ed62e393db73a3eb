/*
 * Gson-mapped broker queue for one instrument, with separate buy and sell lists, counts and
 * validity flags. getKey passes market and code to MarketUtils.buildKey, the same key form the
 * other Keyed entities here use.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.Keyed;

public final class BrokerSet implements Keyed {

	public int market;
	public String code;
	public String time;
	public int size;

	@SerializedName("buycount")
	public int buyCount;
	@SerializedName("buyvalid")
	public boolean buyValid;
	@SerializedName("buy")
	public List<BrokerList> buyList;

	@SerializedName("sellcount")
	public int sellCount;
	@SerializedName("sellvalid")
	public boolean sellValid;
	@SerializedName("sell")
	public List<BrokerList> sellList;

	@Override
	public String getKey() {
		return MarketUtils.buildKey(market, code);
	}

}
