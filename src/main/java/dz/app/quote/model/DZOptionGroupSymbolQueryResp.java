/*
 * Builds one option-chain result per response. Each lines entry carries a call array and a put
 * array, both decoded against the shared fields array. The decoded items are stamped with that
 * line's strike_price and appended to the call and put lists. The underlying market and code come
 * from the two-element zg array, and the expiry date, underlying price and option code are copied
 * as given.
 */
package dz.app.quote.model;

import dz.app.quote.DZTResponse;
import dz.app.quote.bean.DZOptionGroupSymbolQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 期权代码联合查询
 * 获取期权的call和put数据
 */
public class DZOptionGroupSymbolQueryResp extends DZTResponse<DZOptionGroupSymbolQuery> {

    @Override
    public void parseBody(JSONObject jsonBody) {

        JSONArray fields = jsonBody.optJSONArray("fields");
        JSONArray lines = jsonBody.optJSONArray("lines");
        String zg_price = jsonBody.optString("zg_price");
        String expire_date = jsonBody.optString("expire_date");
        JSONArray zg = jsonBody.optJSONArray("zg");
        DZOptionGroupSymbolQuery item = new DZOptionGroupSymbolQuery();

        String optionCode = jsonBody.optString("code");
        // These defaults are used when zg is missing or has fewer than two entries; for example,
        // an empty zg leaves market at -1 and code empty.
        int market = -1;
        String code = "";
        if(zg != null && zg.length()>=2){
            market = zg.optInt(0);
            code = zg.optString(1);
        }

        if(fields != null && lines != null){
            int size = lines.length();

            item.call = new ArrayList<>(size);
            item.put = new ArrayList<>(size);
            for(int i=0;i< size;++i){
                JSONObject jso = lines.optJSONObject(i);
                JSONArray call = jso.optJSONArray("call");
                JSONArray put = jso.optJSONArray("put");
                double strike_price = jso.optDouble("strike_price");
                // strike_price sits on the line, not in the call or put rows, so it is copied onto
                // every item decoded from this line. For example, strike 50.0 with two call rows
                // gives both calls strike_price 50.0.
                List<DZOptionGroupSymbolQuery.DZOptionGroupSymbolEx> objCall = parseList(fields, call, DZOptionGroupSymbolQuery.DZOptionGroupSymbolEx::new);
                List<DZOptionGroupSymbolQuery.DZOptionGroupSymbolEx> objPut = parseList(fields, put, DZOptionGroupSymbolQuery.DZOptionGroupSymbolEx::new);
                if(objCall.size() > 0){
                    for (DZOptionGroupSymbolQuery.DZOptionGroupSymbolEx it : objCall){
                        it.strike_price = strike_price;
                    }
                }
                if(objPut.size() > 0){
                    for (DZOptionGroupSymbolQuery.DZOptionGroupSymbolEx it : objPut){
                        it.strike_price = strike_price;
                    }
                }
                item.keep_line = jso.optInt("keep_line");
                item.call.addAll(objCall);
                item.put.addAll(objPut);
            }
        }

        item.expire_date = expire_date;
        item.zg_price = zg_price;
        item.market = market;
        item.code = code;
        item.optionCode = optionCode;
        // Appends without clearing the list first.
        this.dataList.add(item);
    }
}
