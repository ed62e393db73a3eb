/*
 * Holds the trade times of one market: one DZDay per day with open and close text, a list of
 * sections, and optional periods as DZOpenClose pairs.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 一个市场的交易时间
 */
public class DZTradeTime extends DZBaseBean {
    public int market_id = 0;
    public List<DZDay> days = new ArrayList<>();

    /** 一个交易日的时段 */
    public static class DZDay extends DZBaseBean {
        public String day = "";
        public String open = "";
        public String close = "";
        public List<DZOpenClose> sections = new ArrayList<>();
        /**
         * These six periods start as null and stay null unless set, so check for null before
         * reading open or close.
         */
        public DZOpenClose auction = null;
        public DZOpenClose pre_market = null;
        public DZOpenClose after_market = null;
        public DZOpenClose wait_open = null;
        public DZOpenClose mid_day = null;
        public DZOpenClose close_auction = null;
    }

    /** 开始与结束时间 */
    public static class DZOpenClose extends DZBaseBean {
        public String open = "";
        public String close = "";
    }
}
