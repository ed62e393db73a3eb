/*
 * Parses subscription pushes and uses sf to choose which of the three lists to fill: quotes, ticks
 * or brokers. sf is read inside parseBody, so it must already be set when parseBody runs. Tick and
 * broker entries are first built as DZ beans, then wrapped in TickSet and BrokerQueue. serverTime
 * is read on every push, and parseBody only appends to the lists.
 */
package dz.app.quote.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import dz.app.quote.DZResponse;
import dz.app.quote.DZUtils;
import dz.app.quote.bean.DZBrokerQueue;
import dz.app.quote.bean.DZQuoteSnapshots;
import dz.app.quote.bean.DZQuoteTick;
import net.valvarex.quote.sdk.entity.BrokerQueue;
import net.valvarex.quote.sdk.entity.TickSet;

/**
 * A push of subscribed symbols: sf 101 quotes (body "symbols", a table whose first row names the
 * fields), sf 102 ticks (body "ticks", per symbol market_id, code, tick_type, fields and data),
 * sf 103 broker queues (body "queues", per symbol market_id, code, buys and sells).
 */
public class DZSubscribePushResp extends DZResponse {
    /**
     * These are the sub-function numbers a push can carry; any other sf adds nothing to the lists.
     */
    public static final int SF_QUOTE = 101;
    public static final int SF_TICK = 102;
    public static final int SF_BROKER = 103;

    public final List<DZQuoteSnapshots> quotes = new ArrayList<>();
    public final List<TickSet> ticks = new ArrayList<>();
    public final List<BrokerQueue> brokers = new ArrayList<>();
    /**
     * Stays empty, not null, when the push has no time.
     */
    public String serverTime = "";

    @Override
    public void parseBody(JSONObject body) {
        serverTime = body.optString("time", "");
        if (sf == SF_QUOTE) {
            quotes.addAll(DZUtils.parseSnapshots(body, "symbols", DZQuoteSnapshots::new));
        } else if (sf == SF_TICK) {
            JSONArray array = body.optJSONArray("ticks");
            // A missing ticks array adds nothing, and null entries are skipped.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // Uses the same keys as a tick reply body, but reads them once for each entry of
                // the array.
                DZQuoteTick tick = new DZQuoteTick();
                tick.market_id = item.optInt("market_id");
                tick.code = item.optString("code");
                tick.tick_type = item.optInt("tick_type");
                tick.dataList = DZUtils.parseRows(item.optJSONArray("fields"), item.optJSONArray("data"), DZQuoteTick.DZQuoteTickItem::new);
                ticks.add(new TickSet(tick));
            }
        } else if (sf == SF_BROKER) {
            JSONArray array = body.optJSONArray("queues");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                DZBrokerQueue queue = new DZBrokerQueue();
                queue.market_id = item.optInt("market_id");
                queue.code = item.optString("code");
                // The buy and sell sides are parsed separately, and each item becomes a DZBroker.
                queue.buys = DZUtils.parseObjects(item.optJSONArray("buys"), DZBrokerQueue.DZBroker::new);
                queue.sells = DZUtils.parseObjects(item.optJSONArray("sells"), DZBrokerQueue.DZBroker::new);
                brokers.add(new BrokerQueue(queue));
            }
        }
    }
}
