/*
 * Replaces the response list with the spread_table array bound to DZSpreadTable beans. Clearing
 * first stops a reparse from stacking old rows.
 */
package dz.app.quote.model;

import dz.app.quote.DZTResponse;
import dz.app.quote.bean.DZSpreadTable;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonUtils;

public class DZSpreadTableResp extends DZTResponse<DZSpreadTable>{

    @Override
    public void parseBody(JSONObject jsonBody) {

        this.dataList.clear();

        JSONArray jsonArray = jsonBody.optJSONArray("spread_table");
        this.dataList.addAll(JsonUtils.parseArray(jsonArray, DZSpreadTable.class));
    }
}
