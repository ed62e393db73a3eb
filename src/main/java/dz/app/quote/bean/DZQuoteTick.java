/*
 * Holds the tick-by-tick deals of one security with a tick type and one DZQuoteTickItem per deal.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 分笔：一只证券的逐笔成交（fields 为列名，data 为各笔的值）
 */
public class DZQuoteTick extends DZBaseBean {
    public int market_id;
    public String code = "";
    public int tick_type;
    public List<DZQuoteTickItem> dataList = new ArrayList<>();

    /**
     * Overrides DZBaseBean's skipNullValue to answer true; the item class below does the same.
     */
    @Override
    public boolean skipNullValue() {
        return true;
    }

    /** 一笔成交 */
    public static class DZQuoteTickItem extends DZBaseBean {
        public String time = "";
        /**
         * flag, volume, hold and index have no initializer, so they start at 0, while price and
         * amount start at NaN.
         */
        public int flag;
        public double price = Double.NaN;
        public long volume;
        public double amount = Double.NaN;
        public long hold;
        public int index;
        public String trade_day = "";
        public String trade_type = "";

        @Override
        public boolean skipNullValue() {
            return true;
        }
    }
}
