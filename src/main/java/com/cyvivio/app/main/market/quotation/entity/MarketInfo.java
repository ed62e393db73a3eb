/*
 * Describes one market's trading calendar and sessions as parsed from JSON: tradeTimeList holds
 * trade-day strings in order, and ocTimeList holds the open/close segments. The ITradeTime methods
 * look up segments by time or index and derive first, last and night-session bounds from
 * ocTimeList. getCurrentTradeDay picks the trade day for a server time, and getLastTradeDay,
 * getNextTradeDay, getTradeDayInterval and isBetweenTwoTradeDay step from its result. toJsonString
 * writes fields back under the keys Gson reads.
 */
package com.cyvivio.app.main.market.quotation.entity;

import android.text.TextUtils;

import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.DateTimeUtils;
import unnamed.JsonParams;

public class MarketInfo implements ITradeTime {

	@SerializedName("bigmarket")
	public int bigMarket;

	@SerializedName("type")
	public int type;

	@SerializedName("market")
	public int market;

	@SerializedName("symboltype")
	public int symbolType;

	@SerializedName("callauction")
	public CallAuction callAuction;

	@SerializedName("timezone")
	public int timeZone;

	@SerializedName("opentime")
	public long openTime;

	@SerializedName("showvolumeunit")
	public int showVolumeUnit;

	@SerializedName("marketname")
	public String marketName;

	@SerializedName("calctype")
	public int calcType;

	@SerializedName("tradeday")
	public String day;

	@SerializedName("tradetime")
	public List<String> tradeTimeList = new ArrayList<>();

	@SerializedName("openclosetime")
	public List<OCTime> ocTimeList = new ArrayList<>();

	@SerializedName("servertime")
	public String serverTime;

	/**
	 * toJsonString leaves this out, so an instance rebuilt from that JSON starts false until
	 * setFromCacheFile is called.
	 */
	private boolean isFromCacheFile = false;

	/**
	 * Returns null instead of throwing for any index outside the list. This includes -1, which
	 * getCurrentTradeDay passes when its match is the first entry.
	 */
	private String getTradeDayBy(int index) {
		try {
			return tradeTimeList.get(index);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the first segment whose open and close bound serverTime inclusively, or null when
	 * none matches. serverTime must share the units of open and close.
	 */
	@Override
	public IOCTime findOCTimeBy(long serverTime) {
		if (ocTimeList != null && ocTimeList.size() > 0) {
			for (final IOCTime ocTime : ocTimeList) {
				if (serverTime >= ocTime.getOpen() && serverTime <= ocTime.getClose()) {
					return ocTime;
				}
			}
		}
		return null;
	}

	/**
	 * Same search with both ends shifted by TIME_ZONE_OFFSET; for example, segment 90-210 with
	 * offset 60 matches 150 through 270.
	 */
	@Override
	public IOCTime findOCTimeBy(long serverTime, final long TIME_ZONE_OFFSET) {
		if (ocTimeList != null && ocTimeList.size() > 0) {
			for (final IOCTime ocTime : ocTimeList) {
				if (serverTime >= ocTime.getOpen() + TIME_ZONE_OFFSET) {
					if (serverTime <= ocTime.getClose() + TIME_ZONE_OFFSET) { return ocTime; }
				}
			}
		}
		return null;
	}

	public String getCurrentTradeDay() {
		return getCurrentTradeDay(serverTime);
	}

	/**
	 * True only when the next trade day is not the calendar day after the current one and
	 * tradeTime falls in that gap. With current day D and next day D+3, times on D+1 and D+2 give
	 * true, and D+3 gives false.
	 */
	public boolean isBetweenTwoTradeDay(String tradeTime){
		String beforeTradeDay = getCurrentTradeDay(tradeTime);
		String nextTradeDay = getNextTradeDay(tradeTime);
		long beforeTime = DateTimeUtils.parseDateTimeOrZero(beforeTradeDay);
		long nextTime = DateTimeUtils.parseDateTimeOrZero(nextTradeDay);
		long tradeTimeTime = DateTimeUtils.parseDateTimeOrZero(tradeTime);
		// 当前交易日的后一天
		long dayAfterBefore = beforeTime + 86400000L;
		return dayAfterBefore != nextTime
				&& tradeTimeTime >= dayAfterBefore
				&& tradeTimeTime < nextTime;
	}

	/**
	 * Returns the segment at index when 0 ≤ index < size, otherwise null; the loop is equivalent
	 * to a direct get.
	 */
	@Override
	public IOCTime findOCTimeBy(int index) {
		if(ocTimeList != null && ocTimeList.size() > 0){
			int size = ocTimeList.size();
			if(index >= size || index < 0){
				return null;
			}else{
				for(int i = 0; i < size; i++){
					if(i == index){
						return ocTimeList.get(i);
					}
				}
			}
		}
		return null;
	}

	@Override
	public int getFirstClose() {
		return getOtherClose(0);
	}

	@Override
	public int getFirstOpen() {
		return getOtherOpen(0);
	}

	/**
	 * getOtherClose clamps index 10 to the last segment, so this is the final close whenever there
	 * are at most eleven segments.
	 */
	@Override
	public int getLastClose() {
		return getOtherClose(10);
	}

	@Override
	public int getLastOpen() {
		return getOtherOpen(10);
	}

	/**
	 * 获取当前交易日
	 *
	 * @param serverTime 服务器时间
	 * @return 当前交易日
	 */
	public String getCurrentTradeDay(String serverTime) {
		if (tradeTimeList != null) {
			int tradeDayCount = tradeTimeList.size();
			if (tradeDayCount == 1) {
				return tradeTimeList.get(0);
			} else if (!TextUtils.isEmpty(serverTime) || tradeDayCount < 2) {
				long serverTimeStamp = DateTimeUtils.parseDateTimeOrZero(serverTime);
				long currentTime = MarketUtils.getServerMinutes(serverTime);
				long openTimeTemp = openTime / 60;
				String targetDay = null;
				for (int i = 0, j = 1; j < tradeDayCount; i++, j++) {
					String str1 = tradeTimeList.get(i); // 当前交易日
					String str2 = tradeTimeList.get(j); // 下一交易日

					String newStr1 = DateTimeUtils.stripTime(str1);
					String newStr2 = DateTimeUtils.stripTime(str2);

					long cStr1 = DateTimeUtils.parseDateTimeOrZero(newStr1);
					long cStr2 = DateTimeUtils.parseDateTimeOrZero(newStr2);
					// Compares against the date parts of entries i and i+1 but keeps the raw
					// entry. Suppose there is no night session and openTime/60 is still ahead of
					// the server minutes. Then the previous entry is used instead: a time between
					// C and D gives B.
					if (serverTimeStamp >= cStr1 && serverTimeStamp < cStr2) {
						targetDay = tradeTimeList.get(i);
						//如果没有夜盘，当服务器时间在交易日开盘之前
						if(!hasNightPlate() && openTimeTemp > currentTime){
							targetDay = getTradeDayBy(i - 1);
						}
						break;
					}
				}
				// If no pair matched, or getTradeDayBy returned null, four or more days yield the
				// entry third from the end, and fewer yield an empty string.
				if (!TextUtils.isEmpty(targetDay)) {
					return targetDay;
				} else {
					return tradeDayCount >= 4 ? tradeTimeList.get(tradeTimeList.size() - 3) : "";
				}
			} else {
				return tradeTimeList.get(1);
			}
		} else {
			return "";
		}
	}

	/**
	 * Returns the entry before the current trade day, or the current day itself when it is first,
	 * absent from the list, or empty.
	 */
	public String getLastTradeDay(String serverTime) {
		String currentDay = getCurrentTradeDay(serverTime);
		if (!TextUtils.isEmpty(currentDay) && tradeTimeList != null) {
			int tradeDayCount = tradeTimeList.size();
			for (int i = 0; i < tradeDayCount; i++) {
				String day = tradeTimeList.get(i);
				if (currentDay.equals(day)) {
					String lastTradeDay;
					if (--i >= 0) {
						lastTradeDay = tradeTimeList.get(i);
					} else {
						lastTradeDay = currentDay;
					}
					return lastTradeDay;
				}
			}
		}
		return currentDay;
	}

	@Override
	public final int getLineCount() {
		int lineCount = 0;
		if (ocTimeList != null && ocTimeList.size() > 0) {
			for (OCTime ocTime : ocTimeList) {
				lineCount += ocTime.getClose() - ocTime.getOpen();
			}
			lineCount += ocTimeList.size();
		}
		return lineCount;
	}

	public String getNextTradeDay(String serverTime) {
		String currentDay = getCurrentTradeDay(serverTime);
		if (!TextUtils.isEmpty(currentDay) && tradeTimeList != null) {
			int tradeDayCount = tradeTimeList.size();
			for (int i = 0; i < tradeDayCount; i++) {
				String day = tradeTimeList.get(i);
				if (currentDay.equals(day)) {
					String nextTradeDay;
					if (++i < tradeDayCount) {
						nextTradeDay = tradeTimeList.get(i);
					} else {
						nextTradeDay = currentDay;
					}
					return nextTradeDay;
				}
			}
		}
		return currentDay;
	}

	@Override
	public int getOCTimeCount() {
		return ocTimeList != null ? ocTimeList.size() : 0;
	}

	/**
	 * An index past the end is clamped to the last segment, but a negative index is not checked
	 * and get will throw. With no segments, 420 is returned, and getOtherOpen returns 90.
	 */
	@Override
	public int getOtherClose(int index) {
		if (ocTimeList != null && ocTimeList.size() > 0) {
			int N = ocTimeList.size();
			if (index >= N) {
				index = N - 1;
			}
			return ocTimeList.get(index).getClose();
		}
		return 420;
	}

	@Override
	public int getOtherOpen(int index) {
		if (ocTimeList != null && ocTimeList.size() > 0) {
			int N = ocTimeList.size();
			if (index >= N) {
				index = N - 1;
			}
			return ocTimeList.get(index).getOpen();
		}
		return 90;
	}

	/**
	 * Moves beforeNum entries from the current trade day, with negative values moving back. For
	 * example, index 5 with -2 gives entry 3, and a target outside the list returns the current
	 * day.
	 */
	public String getTradeDayInterval(String serverTime, int beforeNum) {
		String curTradeDay = getCurrentTradeDay(serverTime);
		if (!TextUtils.isEmpty(curTradeDay) && tradeTimeList != null) {
			int tradeDayCount = tradeTimeList.size();
			for (int i = 0; i < tradeDayCount; i++) {
				String day = tradeTimeList.get(i);
				if (curTradeDay.equals(day)) {
					int targetIndex = i + beforeNum;
					return targetIndex >= 0 && targetIndex < tradeDayCount ? tradeTimeList.get(targetIndex) : curTradeDay;
				}
			}
		}
		return curTradeDay;
	}

	@Override
	public boolean hasNightPlate() {
		return findNightPlateFirstOpen() <= -480;
	}


	@Override
	public int findNightPlateFirstOpen() {
		return getOtherOpen(0);
	}

	/**
	 * Returns the close of the last segment that opens below zero and does not close at exactly
	 * zero, and only when that close is negative. For example, -480 to -300 followed by -200 to 60
	 * gives 0, because the later segment wins and closes above zero.
	 */
	@Override
	public int findNightPlateLastOpen() {
		if (ocTimeList != null && ocTimeList.size() > 0) {
			OCTime nightPlateLastTime = null;
			for (OCTime ocTime : ocTimeList) {
				if (ocTime.getOpen() < 0 && ocTime.getClose() < 0
						|| ocTime.getOpen() < 0 && ocTime.getClose() > 0) {
					nightPlateLastTime = ocTime;
				}
			}
			if (nightPlateLastTime != null && nightPlateLastTime.getClose() <= 0) {
				return nightPlateLastTime.getClose();
			}
		}
		return 0;
	}

	/**
	 * openTime/60 uses integer division, and the range is non-empty only for a negative openTime.
	 * For example, -10800 gives a start of 1260, so minutes 1260 through 1440 return true.
	 */
	public boolean inNightPlateTime(long serverMinutesTime) {
		int marketHold =  1440;
		long openTimeTemp = openTime / 60;
		long nightPlateStartTime = 1440 + openTimeTemp;
		//夜盘开始时间 1440 + 开盘时间
		//夜盘结束时间 1440
		return serverMinutesTime >= nightPlateStartTime && serverMinutesTime <= marketHold;
	}

	public boolean isTradeDay(String tradeDayStr) {
		if(!TextUtils.isEmpty(tradeDayStr) && tradeTimeList != null && tradeTimeList.size() > 0){
			for(String tradeDay : tradeTimeList){
				if(tradeDayStr.equals(tradeDay)){
					return true;
				}
			}
		}
		return false;
	}

    @Override
    public String toString() {
        return "market:" + market + ", tradeDay:" + day;
    }

    public boolean isFromCacheFile() {
        return isFromCacheFile;
    }

    public void setFromCacheFile(boolean fromCacheFile) {
        isFromCacheFile = fromCacheFile;
    }

    @Override
	public String toJsonString() {
		JsonParams jParams = new JsonParams();

		jParams.putInt("type", type);

		jParams.putInt("bigmarket", bigMarket);

		jParams.putInt("market", market);

		jParams.putInt("symboltype", symbolType);

		jParams.putInt("timezone", timeZone);

		jParams.putLong("opentime", openTime);

		jParams.putInt("showvolumeunit", showVolumeUnit);

		jParams.putString("marketname", marketName);

		jParams.putInt("calctype", calcType);

		jParams.putString("servertime", serverTime);

		jParams.putString("tradeday", day);

		if (callAuction != null) {
			JsonParams jCallAuction = new JsonParams();
			jCallAuction.putLong("begin", callAuction.begin);
			jCallAuction.putLong("end", callAuction.end);

			jParams.putObject("callauction", jCallAuction.getJson());
		}
		JSONArray jTradeTimeList = new JSONArray();
		JSONArray jOCTimeList = new JSONArray();
		jParams.putObject("tradetime", jTradeTimeList);
		jParams.putObject("openclosetime", jOCTimeList);

		for (String tradeTime : tradeTimeList) {
			jTradeTimeList.put(tradeTime);
		}

		for (OCTime ocTime : ocTimeList) {
			JsonParams j = new JsonParams();
			j.putInt("open", ocTime.open);
			j.putInt("close", ocTime.close);
			jOCTimeList.put(j.getJson());
		}

		return jParams.getJson().toString();
	}
}
