/*
 * Holds an A/H share comparison: the CNY-to-HKD rate, a total count, snapshot lists for the A and
 * HK side, and a list of premium rates.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * AH 股比价：汇率、总数与各对的溢价
 */
public class DZQueryAh extends DZBaseBean {
    public double cny_to_hkd = Double.NaN;
    public int totalCount = 0;
    public List<DZQuoteSnapshots> dataListA = new ArrayList<>();
    public List<DZQuoteSnapshots> dataListHK = new ArrayList<>();
    public List<DZAh> dataListAH = new ArrayList<>();

    /** 一对 AH 股的溢价 */
    public static class DZAh extends DZBaseBean {
        public double ha_premium_rate = Double.NaN;
    }
}
