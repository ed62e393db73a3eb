/*
 * Turns the body of a broker queue reply into DZBrokerQueue beans, one per object in the queues
 * array.
 */
package dz.app.quote.model;

import org.json.JSONArray;
import org.json.JSONObject;

import dz.app.quote.DZTResponse;
import dz.app.quote.DZUtils;
import dz.app.quote.bean.DZBrokerQueue;

/**
 * 经纪队列回包：body {queues:[{market_id, code, buys:[{level, broker_seat}], sells:[...]}]}。
 */
public class DZBrokerQueueResp extends DZTResponse<DZBrokerQueue> {
    @Override
    public void parseBody(JSONObject body) {
        // Clearing first means parsing the same response again replaces the list instead of
        // appending to it.
        dataList.clear();
        // body must be non-null; a missing queues array leaves dataList empty through the null
        // check in the loop condition.
        JSONArray queues = body.optJSONArray("queues");
        for (int i = 0; queues != null && i < queues.length(); i++) {
            JSONObject q = queues.optJSONObject(i);
            // Entries that are not objects are skipped, so dataList can hold fewer beans than
            // queues has entries.
            if (q == null) {
                continue;
            }
            DZBrokerQueue queue = new DZBrokerQueue();
            // Missing keys give 0 for market_id and empty text for code.
            queue.market_id = q.optInt("market_id");
            queue.code = q.optString("code");
            // parseObjects returns an empty list for a missing buys or sells array, so both sides
            // end up as lists, not null.
            queue.buys = DZUtils.parseObjects(q.optJSONArray("buys"), DZBrokerQueue.DZBroker::new);
            queue.sells = DZUtils.parseObjects(q.optJSONArray("sells"), DZBrokerQueue.DZBroker::new);
            dataList.add(queue);
        }
    }
}
