package unnamed;

import com.cyvivio.app.main.market.quotation.QuoteRequestApi;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.entity.Tick;
import com.cyvivio.app.main.market.quotation.entity.TickSet;

import java.util.List;

/**
 * Requests the tick (分笔) pages of a stock for a tick list and hands each answer to its view.
 */
public class TickPresenter {

    /**
     * The tick list: receives each requested page as a DataListCallback (a list of tick sets, the
     * answer code and the trade day).
     */
    public interface TickView extends DataListCallback<TickSet> {
        void setPresenter(TickPresenter presenter);
    }

    private final TickView view;
    private final QuoteRequestApi api = new QuoteRequestApi();

    public TickPresenter(TickView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * How many of the shown ticks carry exactly the given time. A page asked for "up to this
     * second" answers those ticks again, so the page size is widened by this count.
     */
    public int countOffset(List<Tick> ticks, String time) {
        if (ticks == null || time == null) {
            return 0;
        }
        int count = 0;
        for (Tick tick : ticks) {
            if (tick != null && time.equals(tick.time)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Older ticks of a trade day: the page ending at the given offset (seconds from the day's
     * start), with at most limit ticks.
     */
    public void requestMoreTicks(SimpleStock stock, String tradeDay, int seconds, int limit) {
        api.queryTicks(stock, tradeDay, seconds, limit, view);
    }

    /**
     * The latest limit ticks of the stock, in the trade time of the given trade-time id.
     */
    public void requestLatestTicks(SimpleStock stock, int tradeTimeId, int limit) {
        api.queryTicksByIndex(stock, tradeTimeId, limit, view);
    }
}
