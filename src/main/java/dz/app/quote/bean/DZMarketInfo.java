/*
 * Describes one market: market_id, big_market_id, its name, and int fields for symbol type, volume
 * unit, trade time id and settlement use.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 市场信息
 */
public class DZMarketInfo extends DZBaseBean {
    public int big_market_id = 0;
    public int market_id = 0;
    public int sym_type = 0;
    public int show_volume_unit = 0;
    public String market_name = "";
    public int trade_time_id = 0;
    public int use_settle = 0;
}
