/*
 * Translates integer column codes into the SDK Field constants and strings used for quote columns:
 * the Field to request, its field name, a sort key, a label and a column key. Each method is an
 * independent switch with its own fallback, so one code can map to differently spelled keys in
 * different tables. For example, 21 gives Field.priceRiseRate, sort key "rise_rate" and column key
 * "price_rise_rate", while column code 43 also gives "rise_rate". defaultFields supplies the full
 * field list shown by default.
 */
package com.cyvivio.app.widget.quote;

import java.util.ArrayList;
import java.util.List;

import net.valvarex.quote.sdk.Field;

public class QuoteFieldUtils {

    /**
     * Covers 17 codes; any other code, including negative ones, falls back to Field.name2.
     */
    public static Field fieldByCode(int code) {
        switch (code) {
            case 21:
                return Field.priceRiseRate;
            case 20:
                return Field.price;
            case 24:
                return Field.prevAmount;
            case 43:
                return Field.riseRate;
            case 44:
                return Field.marketValue;

            case 29:
                return Field.limitUpStateShow;

            case 2:
                return Field.limitUpCause;
            case 12:
                return Field.circValue;
            case 5:
                return Field.limitUpShape;
            case 7:
                return Field.mainNetAmount;
            case 8:
                return Field.mainBuyAmount;
            case 9:
                return Field.mainSellAmount;
            case 11:
                return Field.amount;
            case 10:
                return Field.currentVolume;
            case 13:
                return Field.tradeRate;
            case 6:
                return Field.blockNames;
            case 22:
                return Field.limitUpObAmount;
            default:
                return Field.name2;
        }
    }

    /**
     * 字段名称。
     */
    public static String fieldNameByCode(int code) {
        // Returns the same value as fieldByCode(code).getField() for every code except 78; unknown
        // codes give name2's field name.
        switch (code) {
            case 21:
                return Field.priceRiseRate.getField();
            case 20:
                return Field.price.getField();
            case 24:
                return Field.prevAmount.getField();
            case 43:
                return Field.riseRate.getField();
            case 44:
                return Field.marketValue.getField();

            case 29:
                return Field.limitUpStateShow.getField();

            case 2:
                return Field.limitUpCause.getField();
            case 12:
                return Field.circValue.getField();
            case 5:
                return Field.limitUpShape.getField();
            case 7:
                return Field.mainNetAmount.getField();
            case 8:
                return Field.mainBuyAmount.getField();
            case 9:
                return Field.mainSellAmount.getField();
            case 11:
                return Field.amount.getField();
            case 10:
                return Field.currentVolume.getField();
            case 13:
                return Field.tradeRate.getField();
            case 6:
                return Field.blockNames.getField();
            case 22:
                return Field.limitUpObAmount.getField();
            // Only this method knows code 78, so fieldByCode treats it as unknown and returns
            // name2, and columnKeyByCode returns an empty string for it.
            case 78:
                return "shuang_zi";
            default:
                return Field.name2.getField();
        }
    }

    /**
     * @return 默认展示字段。
     */
    public static List<Field> defaultFields() {
        // A new list is built on each call, so callers may modify it. It holds 21 fields in
        // display order, including marketId, code, prevClose and cmTag, which no code maps to in
        // fieldByCode.
        List<Field> list = new ArrayList<>();
        list.add(Field.marketId);
        list.add(Field.code);
        list.add(Field.name2);
        list.add(Field.price);
        list.add(Field.prevClose);
        list.add(Field.priceRiseRate);
        list.add(Field.riseRate);
        list.add(Field.circValue);
        list.add(Field.limitUpShape);
        list.add(Field.limitUpCause);
        list.add(Field.mainNetAmount);
        list.add(Field.mainBuyAmount);
        list.add(Field.mainSellAmount);
        list.add(Field.currentVolume);
        list.add(Field.amount);
        list.add(Field.tradeRate);
        list.add(Field.marketValue);
        list.add(Field.blockNames);
        list.add(Field.limitUpStateShow);
        list.add(Field.cmTag);
        list.add(Field.limitUpObAmount);
        return list;
    }

    /**
     * Several codes share a key: 21 and 69 both sort by "rise_rate", and 39 and 52 both by
     * "price". Codes without a case, including most column codes, sort by "name".
     */
    public static String sortKeyByCode(int code) {
        switch (code) {
            case 21:
            case 69:
                return "rise_rate";
            // Code 20 sorts by "new_price", while its column key is "now" and its label is
            // "newPrice".
            case 20:
                return "new_price";
            case 51:
                return "max_rise";
            case 52:
                return "price";
            case 54:
                return "first_date";
            case 66:
                return "resonate";
            case 67:
                return "tuyere_count";
            case 68:
                return "tuyere";
            case 2:
                return "limUpCause";
            case 6:
                return "block_list";
            case 39:
                return "price";
            default:
                return "name";
        }
    }

    /**
     * Only six codes have their own label; every other code gets "stockName".
     */
    public static String labelByCode(int code) {
        switch (code) {
            case 20:
                return "newPrice";
            case 6:
                return "blockName";
            case 51:
                return "maxRise";
            case 52:
                return "choosePrice";
            case 54:
                return "chooseTime";
            case 21:
                return "riseRate";
            default:
                return "stockName";
        }
    }

    /**
     * Maps codes 1 to 74 with gaps. The codes 14–19, 51–54, 66–69 and 73 have no case, and like
     * any code outside this range, such as 78, they return an empty string.
     */
    public static String columnKeyByCode(int code) {
        switch (code) {
            case 1:
                return "lim_up_time";
            case 2:
                return "lim_up_cause";
            case 3:
                return "lim_seal_a";
            case 4:
                return "lim_seal_a_max";
            case 5:
                return "lim_up_shape";
            case 6:
                return "block_names";
            case 7:
                return "main_net_amount";
            case 8:
                return "main_buy_amount";
            case 9:
                return "main_sell_amount";
            case 10:
                return "cur_vol";
            case 11:
                return "amount";
            case 12:
                return "circ_value";
            case 13:
                return "trade_rate";
            case 20:
                return "now";
            case 21:
                return "price_rise_rate";
            case 22:
                return "lim_up_ob_amount";
            case 23:
                return "auction_price_rr";
            case 24:
                return "prev_amount";
            case 25:
                return "prev_lim_up_ob_amount";
            case 26:
                return "auction_net_amount";
            case 27:
                return "auction_trade_amount";
            case 28:
                return "auction_trade_rate";
            case 29:
                return "lim_up_state_show";
            case 30:
                return "lim_up_time_last";
            case 31:
                return "lim_up_broken_time";
            case 32:
                return "lim_down_time";
            case 33:
                return "lim_up_count";
            case 34:
                return "lim_down_count";
            case 35:
                return "profit_effect_1";
            case 36:
                return "lim_up_broken_c";
            case 37:
                return "lim_down_broken_c";
            case 38:
                return "fall_r_over_5p_c";
            case 39:
                return "lim_up_top_depth";
            case 40:
                return "lim_up_top_sec_depth";
            case 41:
                return "lim_up_count_ma3";
            case 42:
                return "lim_up_count_ma3_dev";
            case 43:
                return "rise_rate";
            case 44:
                return "market_value";
            case 45:
                return "block_3_day_rr";
            case 46:
                return "stock_name";
            case 47:
                return "stock_3_day_rr";
            case 48:
                return "in_time";
            case 49:
                return "lim_down_broken_time";
            case 50:
                return "auction_lim_up_ob_amount";
            case 55:
                return "block_name";
            case 56:
                return "block_rr";
            case 57:
                return "rise_count";
            case 58:
                return "rise_count_r";
            case 59:
                // Some keys repeat for two codes: 33 and 59 give "lim_up_count", 39 and 60 give
                // "lim_up_top_depth", and 45 and 61 give "block_3_day_rr". The mapping therefore
                // cannot be reversed uniquely.
                return "lim_up_count";
            case 60:
                return "lim_up_top_depth";
            case 61:
                return "block_3_day_rr";
            case 62:
                return "block_5_day_rr";
            case 63:
                return "block_10_day_rr";
            case 64:
                return "block_amount";
            case 65:
                return "block_main_net_amount";
            case 70:
                return "lim_up_conds_count";
            case 71:
                return "lim_seal_vol";
            case 72:
                return "lim_seal_vol_rate";
            case 74:
                return "geye_fengdan";
            default:
                return "";
        }
    }
}
