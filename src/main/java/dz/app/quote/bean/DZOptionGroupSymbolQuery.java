/*
 * Holds an option T-quote: call and put lists of contract snapshots, plus expiry, underlying
 * market, code and option code.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 期权 T 型报价：各行权价的认购与认沽
 */
public class DZOptionGroupSymbolQuery extends DZBaseBean {
    public List<DZOptionGroupSymbolEx> call = new ArrayList<>();
    public List<DZOptionGroupSymbolEx> put = new ArrayList<>();
    public int keep_line = 0;
    public String expire_date = "";
    public String zg_price = "";
    public int market = 0;
    public String code = "";
    public String optionCode = "";

    /** 一个期权合约的快照与行权价 */
    public static class DZOptionGroupSymbolEx extends DZQuoteSnapshots {

    }

    public boolean hasData() {
        // Null lists count as empty, so it is true only when either side has at least one
        // contract.
        return (call != null && !call.isEmpty()) || (put != null && !put.isEmpty());
    }
}
