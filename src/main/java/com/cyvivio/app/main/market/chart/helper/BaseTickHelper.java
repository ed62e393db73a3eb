/*
 * Drives a paged tick list. requestLatest fetches the newest page and requestMore fetches ticks
 * relative to a given tick, each through a new TickPresenter. Results arrive in onUpdateDataList,
 * are posted to the parent view and are applied under a class-wide lock. loadingMore decides
 * whether a page replaces the list or is merged into it. Pushed ticks are prepended only after an
 * initial page has been applied.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.adapter.TickAdapter;
import com.cyvivio.app.main.market.quotation.TrendHelper;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.Tick;
import com.cyvivio.app.main.market.quotation.entity.TickPush;
import com.cyvivio.app.main.market.quotation.entity.TickSet;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DateTimeUtils;
import unnamed.FunctionAuthUtils;
import unnamed.ListMerger;
import unnamed.PrintUtils;
import unnamed.TickPresenter;

public abstract class BaseTickHelper implements TickPresenter.TickView{
    protected View view = null;
    protected Context context;
    protected ViewGroup parent;
    protected BaseStock stock;
    protected TickAdapter adapter;
    protected boolean viewReady = false;

    /**
     * Set by requestMore and cleared by every applied result, empty list or error. While it is
     * set, pages are merged and the scroll listener holds off.
     */
    private boolean loadingMore = false;
    /**
     * Becomes true once a first page with non-null ticks is applied, and gates onTickPush.
     */
    private boolean initialized = false;

    /**
     * Rows asked for per request. Starts at 100 and only grows through increaseLimit.
     */
    private int pageLimit = 100;

    protected BaseTickHelper(Context context, ViewGroup parent, BaseStock stock) {
        this.context = context;
        this.parent = parent;
        this.stock = stock;
        adapter = new TickAdapter(context, stock.dec);
        adapter.setMarketType(stock.marketId);
        String time = stock.time;
    }

    public abstract View createView();

    @Override
    public void setPresenter(TickPresenter presenter) {

    }

    public void setYesterdayClose(double close) {

    }

    public void setTradeDay(String tradeDay) {

    }

    public abstract void bindSymbol(Symbol symbol);

    private void dispatchUpdate(List<TickSet> tickList, int code, String tradeDay) {
        applyUpdate(tickList, code, tradeDay);
    }

    /**
     * Only the first TickSet is used, and it is reversed before it replaces the adapter rows. For
     * example, a page [a, b, c] is shown as [c, b, a]. Null ticks leave both the adapter and
     * initialized untouched.
     */
    private void applyInitialTicks(List<TickSet> tickList) {
        TickSet tickSet = tickList.get(0);
        List<Tick> data = tickSet.ticks;
        if (data == null) {
            return;
        }
        final int size = data.size();
        List<Tick> list = new ArrayList<>();
        for (int i = size - 1; i >= 0; i--) {
            list.add(tickSet.ticks.get(i));
        }
        initialized = true;
        adapter.replaceTicks(list);
    }

    /**
     * Reverses the page as applyInitialTicks does, then merges it with the current rows via
     * ListMerger. If the row count is unchanged although ticks came back (for example, 200 rows
     * still 200 after merging 100), pageLimit rises by 100 so the next request asks for more. An
     * exception is printed, and the rows stay as they were.
     */
    private void applyNewTicks(List<TickSet> tickList) {
        try {
            TickSet tickSet = tickList.get(0);
            int size = tickSet.ticks.size();
            List<Tick> oldData = adapter.getTicks();
            List<Tick> newData = new ArrayList<>(size);
            for (int i = size - 1; i >= 0; i--) {
                newData.add(tickSet.ticks.get(i));
            }

            List<Tick> mergedData = ListMerger.merge(oldData, newData);
            if (mergedData.size() == oldData.size() && newData.size() > 0) {
                // 合并后数量没有变化但拉回了数据，增加 limit
                increaseLimit(100);
            }
            adapter.setTicks(mergedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyUpdate(List<TickSet> tickList, int code, String tradeDay) {
        synchronized (BaseTickHelper.class) {
            // Only a non-empty result with code 0 is applied. Any result clears loadingMore, so
            // the scroll listener can request further pages.
            if (tickList.size() > 0 && code == 0) {
                if (isLoadingMore()) {
                    applyNewTicks(tickList);
                } else {
                    applyInitialTicks(tickList);
                }
            }
            // 更新完成之后标记结束加载
            loadingMore = false;
        }
    }

    @Override
    public void onUpdateDataList(List<TickSet> tickList, int code, String tradeDay) {
        if (parent != null) {
            // View.post runs the update on the UI thread. With no parent, the result is dropped.
            parent.post(() -> dispatchUpdate(tickList, code, tradeDay));
        }
    }

    @Override
    public void onUpdateEmptyList(String tickList) {
        loadingMore = false;
    }

    @Override
    public void onUpdateError(int code, String msg) {
        loadingMore = false;
    }

    public void onTickPush(List<TickPush> ticks) {
        if (initialized) {
            // Copying into a List<Tick> compiles only because TickPush is a Tick subtype.
            List<Tick> list = new ArrayList<>(ticks.size());
            list.addAll(ticks);
            adapter.prependTicks(list);
        }
    }

    void increaseLimit(int increment) {
        // Negative increments are clamped to 0, so the limit never shrinks.
        pageLimit += Math.max(increment, 0);
    }

    /**
     * 初始分页基数
     */
    int getBaseLimit() {
        // Fixed row threshold for the scroll listener, independent of pageLimit.
        return 100;
    }

    int getLimit() {
        return pageLimit;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    boolean isAtEnd(RecyclerView rv) {
        return AppUtils.isAtBottom(rv);
    }

    /**
     * 请求更多分笔数据
     */
    public void requestMore(Tick tick) {
        // Without market permission, no request is sent and loadingMore stays as it was.
        boolean enabled = FunctionAuthUtils.isMarketEnabled(context, stock.marketId);
        if (!enabled) {
            return;
        }

        // Set before the request so that scroll events fired in the meantime do not start another
        // one.
        loadingMore = true;

        String tradeDay = TrendHelper.getInstance().getDayOf(tick.time);
        long dayStartTime = DateTimeUtils.parseDateTimeOrZero(tradeDay);
        long offsetTime = DateTimeUtils.parseDateTimeOrZero(tick.time);
        // Seconds from the parsed trade day to the tick time. For example, a tick 1 h 30 min after
        // the day value gives 5400.
        int seconds = (int) ((offsetTime - dayStartTime) / 1000);
        TickPresenter presenter = new TickPresenter(this);
        // The limit is pageLimit plus the offset that countOffset derives from the current rows
        // and the tick time. For example, 100 + 3 asks for 103 rows.
        int offsetCount = presenter.countOffset(adapter.getTicks(), tick.time);
        presenter.requestMoreTicks(stock.getSimpleStock(), tradeDay, seconds, getLimit() + offsetCount);

        PrintUtils.debugLog.d("BSTickDataWrap", "请求更多分笔：offsetCount=" + offsetCount + ", seconds=" + seconds + ", tradeDay=" + tradeDay);
    }

    /**
     * 请求加载最新数据
     */
    public void requestLatest() {
        boolean enabled = FunctionAuthUtils.isMarketEnabled(context, stock.marketId);
        if (!enabled) {
            return;
        }

        TickPresenter presenter = new TickPresenter(this);
        presenter.requestLatestTicks(stock.getSimpleStock(), stock.tradeTimeId, getLimit());
    }
}
