/*
 * Reads the broker holding-rate body into a single DZBrokerHoldingRate. last_date becomes calcDay,
 * and each hold_list entry becomes a DZHoldingRate through the inherited parseList.
 */
package dz.app.quote.model;

import dz.app.quote.DZTResponse;
import dz.app.quote.bean.DZBrokerHoldingRate;

import org.json.JSONArray;
import org.json.JSONObject;

public class DZBrokerHoldingRateResp extends DZTResponse<DZBrokerHoldingRate> {


    @Override
    public void parseBody(JSONObject jsonBody) {
        parseBodyImpl(jsonBody);
    }

    public final void parseBodyImpl(JSONObject jsonBody){

        try{
            // optLong yields 0 when last_date is absent, so calcDay becomes 0 rather than causing
            // an error.
            long lastDate = jsonBody.optLong("last_date");
            JSONArray jsonArray = jsonBody.optJSONArray("hold_list");
            DZBrokerHoldingRate item = new DZBrokerHoldingRate();
            item.calcDay = lastDate;
            if(jsonArray != null){
                item.dataList = parseList(jsonArray, DZBrokerHoldingRate.DZHoldingRate::new);
            }
            this.dataList.clear();
            this.dataList.add(item);
        }catch (Exception e){
            // The cause stays attached, so the original stack trace survives.
            String message = "解析经纪商持股比例数据异常："+e.toString();
            throw new RuntimeException(message, e);
        }
    }

}
