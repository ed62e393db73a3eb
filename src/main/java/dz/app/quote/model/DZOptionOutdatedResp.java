/*
 * Maps the whole response body onto one OptionExpireDateSet via its string form. A null parse
 * result adds nothing, and the list is not cleared first.
 */
package dz.app.quote.model;

import dz.app.quote.DZTResponse;

import net.valvarex.quote.sdk.entity.OptionExpireDateSet;

import org.json.JSONObject;

import unnamed.JsonUtils;

public class DZOptionOutdatedResp extends DZTResponse<OptionExpireDateSet>{

    @Override
    public void parseBody(JSONObject jsonBody) {
        OptionExpireDateSet item = JsonUtils.parseObject(jsonBody.toString(), OptionExpireDateSet.class);
        if(item != null){
            this.dataList.add(item);
        }
    }
}
