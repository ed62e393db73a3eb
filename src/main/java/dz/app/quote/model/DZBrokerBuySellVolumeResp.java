/*
 * Turns a broker net buy/sell response body into one DZBrokerBuySellVolume, filling the day span,
 * the last date, and separate buy and sell element lists built with the inherited parseList. Any
 * failure while reading is rethrown unchecked.
 */
package dz.app.quote.model;

import dz.app.quote.DZTResponse;
import dz.app.quote.DZUtils;
import dz.app.quote.bean.DZBrokerBuySellVolume;

import org.json.JSONArray;
import org.json.JSONObject;

public class DZBrokerBuySellVolumeResp extends DZTResponse<DZBrokerBuySellVolume>{

    @Override
    public void parseBody(JSONObject jsonBody) {
        parseBodyImpl(jsonBody);
    }

    public final void parseBodyImpl(JSONObject jsonBody){
        try {
            DZBrokerBuySellVolume item = new DZBrokerBuySellVolume();
            item.days = jsonBody.optInt("days");
            item.lastDate = jsonBody.optLong("last_date");
            JSONArray jsonArrayBuys = jsonBody.optJSONArray("buy_list");
            JSONArray jsonArraySells = jsonBody.optJSONArray("sell_list");
            // A missing buy_list or sell_list leaves that list as the bean created it, so one side
            // can be filled while the other is not.
            if(jsonArrayBuys != null){
                item.dataListBuy = parseList(jsonArrayBuys, DZBrokerBuySellVolume.DZBrokerElement::new);
            }
            if(jsonArraySells != null){
                item.dataListSell = parseList(jsonArraySells, DZBrokerBuySellVolume.DZBrokerElement::new);
            }

            // Clearing first keeps exactly one item in the list after each parse.
            this.dataList.clear();
            this.dataList.add(item);
            if(DZUtils.isDebug()){
                String message = "item=" + item;
            }
        }catch (Exception e){
            String message = "解析经纪商净买入卖出数据异常：" + e.toString();
            throw new RuntimeException(message, e);
        }
    }
}
