/*
 * Holds the K lines of one security: its market id, its code and one DZQuoteKlineItem per bar.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * K 线：一只证券的各根 K 线
 */
public class DZQuoteKline extends DZBaseBean {
    public int market_id = 0;
    public String code = "";
    public List<DZQuoteKlineItem> dataList = new ArrayList<>();

    /** 一根 K 线 */
    public static class DZQuoteKlineItem extends DZBaseBean {
        /**
         * time and trade_day are kept as text, while volume and amount are doubles starting at NaN
         * like the prices, so an unset volume is not read as zero.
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
