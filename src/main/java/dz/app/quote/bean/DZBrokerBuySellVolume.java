/*
 * Groups a broker net buy/sell statistic: a day count, the last date, and broker entries for the
 * buy and the sell side, both starting as empty lists.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 经纪商净买入/净卖出：统计天数、最后日期与买卖两边的经纪商
 */
public class DZBrokerBuySellVolume extends DZBaseBean {
    public int days = 0;
    public long lastDate = 0L;
    public List<DZBrokerElement> dataListBuy = new ArrayList<>();
    public List<DZBrokerElement> dataListSell = new ArrayList<>();

    /** 一个经纪商及其净买卖量 */
    public static class DZBrokerElement extends DZBaseBean {
        public String broker = "";
        public double chan_val = Double.NaN;
    }

    @Override
    public String toString() {
        // Prints only the sizes of the two lists, e.g. DZBrokerBuySellVolume[5, 0, 3, 2] for five
        // days, no date set, three buyers and two sellers.
        return "DZBrokerBuySellVolume[" + days + ", " + lastDate + ", " + dataListBuy.size() + ", " + dataListSell.size() + "]";
    }
}
