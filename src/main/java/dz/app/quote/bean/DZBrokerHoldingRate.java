/*
 * Holds a broker holding-ratio result: a calculation day and one nested entry per broker with its
 * name, stock code, holding and ratio, both doubles starting at NaN.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 经纪商持股比例：计算日与各经纪商
 */
public class DZBrokerHoldingRate extends DZBaseBean {
    public long calcDay = 0L;
    public List<DZHoldingRate> dataList = new ArrayList<>();

    /** 一个经纪商的持股 */
    public static class DZHoldingRate extends DZBaseBean {
        public String name = "";
        public String stk_code = "";
        public double share_holding_ratio = Double.NaN;
        public double share_holding = Double.NaN;
    }
}
