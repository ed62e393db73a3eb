/*
 * Holds one trading-time definition read by Gson: an overall open and close plus an ordered list
 * of open/close segments counted in minutes, whose bounds may be negative. Lookups scan the
 * segments in stored order, and one of them retries with every bound moved forward by 1440. The
 * boundary getters clamp the index and fall back to fixed defaults or null when the list is null
 * or empty. toJsonString writes the same keys the annotations read.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

import unnamed.JsonParams;

public class SymbolOCTime implements ITradeTime {
    @SerializedName("tradetimeid")
    public int tradeTimeId;
    @SerializedName("week")
    public int week;
    @SerializedName("open")
    public int open;
    @SerializedName("close")
    public int close;
    @SerializedName("time")
    public List<OCTime> times;

    @Override
    public int findNightPlateFirstOpen() {
        return getOtherOpen(0);
    }

    @Override
    public int findNightPlateLastOpen() {
        // Keeps the last segment with a negative open and a non-zero close, then returns 0 if that
        // segment ends above zero and its close otherwise; for example [-480,-300], [-240,-60],
        // [30,150] give -60.
        List<OCTime> ocTimes = this.times;
        if (null != ocTimes && ocTimes.size() > 0) {
            OCTime lastOne = null;
            for (OCTime ti : ocTimes) {
                if ((ti.open < 0 && ti.close < 0) || (ti.open < 0 && ti.close > 0)) {
                    lastOne = ti;
                }
            }
            return (lastOne == null || lastOne.close > 0) ? 0 : lastOne.close;
        }
        return 0;
    }

    @Override
    public IOCTime findOCTimeBy(long time) {
        List<OCTime> ocTimes = this.times;
        // Both passes use inclusive bounds and return the first match in list order, so any
        // unshifted match wins over every shifted one.
        if (null != ocTimes && ocTimes.size() > 0) {
            for (OCTime ti : ocTimes) {
                if (time >= ti.open && time <= ti.close) {
                    return ti;
                }
            }

            // retry with the ranges shifted by one day (1440 minutes)
            for (OCTime ti : ocTimes) {
                if (time >= ti.open + 1440 && time <= ti.close + 1440) {
                    return ti;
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

    @Override
    public int getLastClose() {
        // Index 10 is clamped to size-1, so this is the last segment for lists of up to eleven
        // entries and the eleventh one otherwise; getLastOpen uses the same index.
        return getOtherClose(10);
    }

    @Override
    public int getLastOpen() {
        return getOtherOpen(10);
    }

    @Override
    public int getOCTimeCount() {
        return null == this.times ? 0 : this.times.size();
    }

    @Override
    public int getOtherClose(int index) {
        List<OCTime> ocTimes = this.times;
        if (null != ocTimes && ocTimes.size() > 0) {
            int size = this.times.size();
            // An index past the end picks the last segment, while a negative one reaches get
            // unchanged; with no segments the fixed 420 is returned, and getOtherOpen returns 90
            // instead.
            int pos = index >= size ? size - 1 : index;
            return this.times.get(pos).close;
        }
        return 420;
    }

    @Override
    public int getOtherOpen(int index) {
        List<OCTime> ocTimes = this.times;
        if (null != ocTimes && ocTimes.size() > 0) {
            int size = this.times.size();
            int pos = index >= size ? size - 1 : index;
            return this.times.get(pos).open;
        }
        return 90;
    }

    @Override
    public boolean hasNightPlate() {
        // With no segments the first open falls back to 90, so this is false.
        return findNightPlateFirstOpen() <= -480;
    }

    public boolean inNightPlateTime(long timeNow) {
        // Accepts open+1440 through 1440 inclusive, which is a non-empty range only when open is
        // zero or negative; open -300 accepts 1140 to 1440.
        return timeNow >= open + 1440L && timeNow <= 1440L;
    }

    @Override
    public String toJsonString() {
        JsonParams params = new JsonParams();
        params.putInt("tradetimeid", tradeTimeId);
        params.putInt("week", week);
        params.putInt("open", open);
        params.putInt("close", close);
        JSONArray array = new JSONArray();
        // A null segment list is still written, as an empty array under the time key.
        if (times != null) {
            for (OCTime otime : times) {
                JsonParams ocTimeParams = new JsonParams();
                ocTimeParams.putInt("opentime", otime.open);
                ocTimeParams.putInt("closetime", otime.close);
                array.put(ocTimeParams.getJson());
            }
        }
        params.putObject("time", array);
        return params.toString();
    }

    @Override
    public final int getLineCount() {
        int count = 0;
        List<OCTime> ocTimes = this.times;
        if (null != ocTimes && ocTimes.size() > 0) {
            // Each segment contributes close-open, and the size added after the loop gives one
            // more per segment, so both ends are counted: [90,210] counts 121.
            for (OCTime oc : times) {
                count += oc.close - oc.open;
            }
            count += times.size();
        }
        return count;
    }

    @Override
    public IOCTime findOCTimeBy(long time, long offset) {
        List<OCTime> ocTimes = this.times;
        if (null != ocTimes && ocTimes.size() > 0) {
            int i = 0;
            for (OCTime ti : ocTimes) {
                // The first segment's lower bound is the overall open rather than its own, and
                // both bounds move by offset; open -300 with offset 1440 starts the first segment
                // at 1140.
                if (time >= (i == 0 ? open : ti.open) + offset && time <= ti.close + offset) {
                    return ti;
                }
                i++;
            }
        }

        return null;
    }


    @Override
    public IOCTime findOCTimeBy(int index) {
        List<OCTime> ocTimes = this.times;

        if (null != ocTimes && ocTimes.size() > 0) {
            final int size = ocTimes.size();
            // Out-of-range and negative indexes give null instead of an exception.
            if (index < size && index >= 0) {
                for (int i = 0; i < size; i++) {
                    if (i == index) {
                        return ocTimes.get(i);
                    }
                }
            }
        }
        return null;
    }

    public static class OCTime implements IOCTime {
        @SerializedName("opentime")
        public int open;
        @SerializedName("closetime")
        public int close;

        @Override
        public int getClose() {
            return close;
        }

        @Override
        public int getOpen() {
            return open;
        }
    }
}
