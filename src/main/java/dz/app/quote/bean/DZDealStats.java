/*
 * Holds a price-by-price deal table for one security: deal_count has one item per price with
 * total, buy and sell volume as longs, and a price starting at NaN.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 成交统计（分价表）
 */
public class DZDealStats extends DZBaseBean {
    public int market_id = 0;
    public String code = "";
    public List<DZDealStatsItem> deal_count = new ArrayList<>();

    /** 一个价位的成交 */
    public static class DZDealStatsItem extends DZBaseBean {
        public double price = Double.NaN;
        public long all_vol = 0L;
        public long buy_vol = 0L;
        public long sell_vol = 0L;
    }
}
