/*
 * Parses a search reply by turning each object of the symbols array into a DZSearch through
 * DZUtils.parseObjects, replacing the previous list.
 */
package dz.app.quote.model;

import org.json.JSONObject;

import dz.app.quote.DZTResponse;
import dz.app.quote.DZUtils;
import dz.app.quote.bean.DZSearch;

/**
 * 搜索回包：body {symbols:[{market, code, sc_name, ...}]}。
 */
public class DZSearchResp extends DZTResponse<DZSearch> {
    @Override
    public void parseBody(JSONObject body) {
        dataList.clear();
        dataList.addAll(DZUtils.parseObjects(body.optJSONArray("symbols"), DZSearch::new));
    }
}
