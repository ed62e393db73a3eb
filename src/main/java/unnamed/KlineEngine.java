package unnamed;

import com.cyvivio.app.main.market.quotation.entity.ITradeTime;

import java.util.Calendar;

/**
 * Decides what a live quote push does to a day K-line list: it updates the last bar when it falls
 * in the same trade day, or appends a new bar when a later trade day has opened. Times of day are
 * minutes from the start of the trade day; a negative first open is a night session that starts
 * the evening before, so pushes from that evening belong to the next day.
 */
public class KlineEngine {

    private static final int MINUTES_PER_DAY = 1440;

    private boolean update;
    private boolean append;
    private long timestamp;

    /**
     * Starts a new push for the market and the symbol's trade-time id (may be null); the trade
     * day's start comes with the first open that calculate is given.
     */
    public void configure(ITradeTime market, ITradeTime tradeTime) {
        update = false;
        append = false;
        timestamp = 0L;
    }

    public void reset(ITradeTime market, ITradeTime tradeTime) {
        configure(market, tradeTime);
    }

    /**
     * @param pushTime    time of the pushed quote (ms)
     * @param lastBarTime time of the last bar (ms), 0 when there is none
     * @param volume      traded volume of the push; without volume no new bar is opened
     * @param amount      traded amount of the push
     * @param firstOpen   first open of the trade day in minutes (negative for a night session)
     */
    public void calculate(long pushTime, long lastBarTime, long volume, long amount, int firstOpen) {
        update = false;
        append = false;
        timestamp = 0L;
        if (pushTime <= 0L) {
            return;
        }
        if (lastBarTime <= 0L) {
            append = volume > 0L;
            timestamp = append ? pushTime : 0L;
            return;
        }
        long pushDay = tradeDay(pushTime, firstOpen);
        long lastDay = tradeDay(lastBarTime, firstOpen);
        if (pushDay == lastDay) {
            update = true;
            timestamp = Math.max(pushTime, lastBarTime);
        } else if (pushDay > lastDay && volume > 0L && tradeMinute(pushTime, firstOpen) >= firstOpen) {
            append = true;
            timestamp = pushTime;
        }
    }

    public void process(long pushTime, long lastBarTime, long volume, long amount, int firstOpen) {
        calculate(pushTime, lastBarTime, volume, amount, firstOpen);
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isUpdating() {
        return update;
    }

    public boolean isAppend() {
        return append;
    }

    public boolean isNewBar() {
        return append;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getCurrentTimestamp() {
        return timestamp;
    }

    private static int minuteOfDay(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Whether the time lies in a night session that belongs to the next calendar day. */
    private static boolean belongsToNextDay(Calendar c, int firstOpen) {
        return firstOpen < 0 && minuteOfDay(c) >= MINUTES_PER_DAY + firstOpen;
    }

    /** The trade day of the time, as a day number (year * 1000 + day of year). */
    private static long tradeDay(long time, int firstOpen) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        if (belongsToNextDay(c, firstOpen)) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
    }

    /** Minutes of the time from the start of its trade day (negative in a night session). */
    private static int tradeMinute(long time, int firstOpen) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int minute = minuteOfDay(c);
        return belongsToNextDay(c, firstOpen) ? minute - MINUTES_PER_DAY : minute;
    }
}
