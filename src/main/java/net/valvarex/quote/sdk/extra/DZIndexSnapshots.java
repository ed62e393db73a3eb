/*
 * Adds public fields for values only the sort service sends to the plain snapshot bean. The
 * defaults mark a value as not received: NaN for doubles, -1 for ints, "" for strings, false for
 * booleans and 0 for lists_date.
 */
package net.valvarex.quote.sdk.extra;

import dz.app.quote.bean.DZQuoteSnapshots;

/**
 * Snapshot of the sort service: the symbol snapshot and the fields only that service gives.
 */
public class DZIndexSnapshots extends DZQuoteSnapshots {
    public boolean hk_stock_connect = false;
    public boolean sz_hk_connect = false;
    public boolean sh_hk_connect = false;
    public int main_futures_eid = -1;
    public int main_futures_market = -1;
    public String main_futures_code = "";
    /**
     * NaN rather than 0 lets an absent value be told apart from a real zero.
     */
    public double option_total_volume = Double.NaN;
    public double first_day_price_rise_rate = Double.NaN;
    public long lists_date = 0L;
    public int lim_up_state_show = -1;
    public int lim_up_shape = -1;
    public String lim_up_cause = "";
    public String block_names = "";
    public double main_net_amount = Double.NaN;
    public double main_buy_amount = Double.NaN;
    public double main_sell_amount = Double.NaN;
    public boolean is_credit = false;
    public int cm_tag = -1;
    public double lim_up_ob_amount = Double.NaN;
}
