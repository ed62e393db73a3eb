/*
 * Converts TrendDataSet objects to and from JSON strings, delegating both directions to JsonUtils.
 */
package unnamed;

import com.cyvivio.app.main.market.quotation.entity.TrendDataSet;

public class TrendDataJsonCodec {
    public String toJson(TrendDataSet data){
        return JsonUtils.toJson(data);
    }

    public TrendDataSet fromJson(String text){
        return JsonUtils.fromJson(text,TrendDataSet.class);
    }
}
