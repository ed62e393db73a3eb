/*
 * Holds intraday trend data in three levels: the outer bean with previous close, settle and
 * reference price, one DZQuoteTrendDayItem per day with its own prev_close, and one
 * DZQuoteTrendItem per minute inside each day.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 分时：一只证券的各日分时
 */
public class DZQuoteTrend extends DZBaseBean {
    public int usTickType = 0;
    public int market_id = 0;
    public String code = "";
    /**
     * prev_close also appears on each day item, so each day can carry its own previous close next
     * to this one.
     */
    public double prev_close = Double.NaN;
    public double prev_settle = Double.NaN;
    public double prev_refer_price = Double.NaN;
    public String time = "";
    public List<DZQuoteTrendDayItem> dataList = new ArrayList<>();

    /** 一日的分时 */
    public static class DZQuoteTrendDayItem extends DZBaseBean {
        public String day = "";
        public double prev_close = Double.NaN;
        public List<DZQuoteTrendItem> dataList = new ArrayList<>();
    }

    /** 一分钟 */
    public static class DZQuoteTrendItem extends DZBaseBean {
        /**
         * Has the same fields as DZQuoteKlineItem but is a separate class, so a change to one does
         * not reach the other.
         */
        public String time = "";
        public double open = Double.NaN;
        public double high = Double.NaN;
        public double low = Double.NaN;
        public double close = Double.NaN;
        public double volume = Double.NaN;
        public double amount = Double.NaN;
        public String trade_day = "";
        public double avg = Double.NaN;
        public double hold = Double.NaN;
        public double trade_rate = Double.NaN;
        public double circ_capital = Double.NaN;
    }
}
