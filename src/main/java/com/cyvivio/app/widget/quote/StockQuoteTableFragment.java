/*
 * Shows a quote table as a fixed left column and a horizontally scrolling grid of right columns,
 * both inside one vertical SyncScrollView, with a row of sortable header cells above them.
 * initData builds the titles, the header cells and the two adapters. appendData and clearData then
 * feed the same rows to both adapters, while dataList keeps the combined rows that paging and
 * duplicate checks use. Reaching the bottom of the vertical scroll drives load-more through
 * LoadListener, guarded by the refreshing and loadingMore flags. Column layouts from the sort
 * editor arrive by broadcast, are stored in SortHeadStore, and rebuild the header and adapters
 * while keeping the rows already shown.
 */
package com.cyvivio.app.widget.quote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.cyvivio.app.R;
import com.cyvivio.app.base.BaseFragment;
import com.cyvivio.app.main.market.dh.entity.SortHeadBean;
import com.cyvivio.app.main.market.dh.entity.SortHeadItem;
import com.cyvivio.app.main.market.block.ui.SortEditActivity;
import com.cyvivio.app.main.market.util.DualIntListener;
import com.cyvivio.app.main.market.util.LoadingStateView;
import com.cyvivio.app.main.market.widget.NewNestedScrollView;
import com.cyvivio.app.widget.RefreshAndLoadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.ClickThrottle;
import unnamed.DebouncedClickListener;
import unnamed.ErrorCodeMapper;
import unnamed.Keyed;
import unnamed.ReceiverRegistration;
import unnamed.SortHeadStore;
import unnamed.ToastUtils;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;

/**
 * Base for concrete quote tables of row type G. Subclasses supply the two adapters, the default
 * titles, header view setup and header cell binding, and may override the many protected hooks
 * that by default return fixed values.
 */
public abstract class StockQuoteTableFragment<G> extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SyncScrollView.ScrollBottomListener, CellBinder<G>, ScrollSettleRunnable.ScrollSettleCallback {
    /** 刷新加载监听器 */
    private LoadListener listener;
    /** 表头切换点击监听器 */
    private SortToggleView.SortChangeListener cellListener;
    /** 所有标题集合 */
    private List<String> titles;
    /** 可排序的表头单元格集合 */
    private ArrayList<SortToggleView> cellList;
    /** 刷新加载View */
    private RefreshAndLoadView refreshView;
    /** 加载提示View所在的容器 */
    public LinearLayout containerLayout;
    /** 垂直滑动的ScrollView */
    protected SyncScrollView verticalScrollView;
    /** 水平滑动的ScrollView，是横向滑动时相互联动的一部分 */
    private SyncHorizontalScrollView leftHorizontalScrollView;
    /** 水平滑动的ScrollView，是横向滑动时相互联动的一部分 */
    private SyncHorizontalScrollView rightHorizontalScrollView;
    /** 列表滑到底部时提示的View */
    protected TextView hintView;
    /** 表头栏 */
    private LinearLayout toolbarLayout;

    private ViewGroup headerContainer;
    /**
     * Its measured height feeds calcMaxVisibleCount, logScrollStop and listHeight, and
     * applyListHeight sets its height.
     */
    private ViewGroup headerGroup;
    private ViewGroup listHeaderGroup;
    private ViewGroup headerCellContainer;

    private LinearLayout bottomLayout;
    private TextView titleView;
    private ImageView sortArrowView;
    protected ImageView editIconView;
    private ListView leftListView;
    private View dividerView;
    private ListView rightListView;
    private LoadingStateView emptyStateHelper;
    protected List<G> dataList;
    private SingleCellAdapter<G> leftAdapter;
    private MultiCellAdapter<G> rightAdapter;
    /**
     * Set to true when load-more fires. It is cleared only by hideLoadingFooter.
     */
    private boolean loadingMore = false;    // 是否正在加载更多
    private boolean refreshing = false;     // 是否正在下拉刷新
    private boolean loadMoreEnabled = true; // 是否可以加载更多
    /**
     * Set when an appended page contained rows already shown. While it is set, onScrollBottom
     * skips the no-more branch and may try loading again.
     */
    private boolean hasDuplicate = false;   // 当前追加数据是否有重复
    /**
     * Sort state of the title column: "A", "D" or "N". createSortClickListener cycles it and
     * rebuildTitleHeader resets it.
     */
    private String sortState = "A";
    /**
     * Consulted through isReady before load-more or the all-loaded scroll runs, so repeated bottom
     * events do not repeat that work.
     */
    private final ClickThrottle beyondTimer = new ClickThrottle(500);
    /**
     * Gates the no-more toast and scroll in the same way.
     */
    private final ClickThrottle noMoreTimer = new ClickThrottle(500);
    /**
     * Registered in initViews for "head_change" and "head_edit" and released in onDestroyView.
     */
    private ReceiverRegistration headChangeReceiver;
    /** 所有列的名字坐标集合 */
    protected Map<String, Integer> titleIndexMap;
    /** 最大可视的行数 */
    protected int maxVisibleCount = 12;
    /**
     * Remembers the first column asked for by scrollToColumn. resumePendingScroll replays it once
     * and then resets it to -1.
     */
    private int pendingScrollPosition = -1;
    /**
     * The largest header group height seen in showListViews. applyListHeight uses it when heights
     * are not fixed.
     */
    protected int listHeight = 0;
    /**
     * Told the row count and row pitch after each appendData.
     */
    private DualIntListener scrollListener;
    /**
     * Stores the chosen header layout per sort tag.
     */
    SortHeadStore sortHeadRepo = new SortHeadStore();

    /**
     * 刷新加载接口
     */
    public interface LoadListener {
        /**
         * Called from onRefreshTriggered only when neither a refresh nor a load-more is in
         * progress.
         */
        void onRefresh(RefreshAndLoadView view);

        /**
         * Called from onScrollBottom after the loading footer is shown. If loadingMore is still
         * set 10000 ms later, hideFooterOnTimeout scrolls back and hides the footer.
         */
        void onLoadMore();
    }

    public final ListView getLeftListView() {
        return leftListView;
    }

    public final ListView getRightListView() {
        return rightListView;
    }

    /**
     * Returns the titles without the first one, because that one labels the left column. For
     * example, [Name, Price, Change] gives [Price, Change]. If titles is unset, it returns an
     * empty list.
     */
    public List<String> getTitleList() {
        if (titles != null) {
            List<String> copy = new ArrayList<>(titles.size());
            copy.addAll(titles);
            if (titles.size() > 0) {
                copy.remove(0);
            }
            return copy;
        }
        return new ArrayList<>(0);
    }

    protected boolean isDefaultAscending() {
        return true;
    }

    /**
     * 高亮的字体颜色
     */
    protected int getHighlightColor() {
        // Returns a theme attribute id, not a resolved colour. appendData and clearData pass it as
        // is to the adapters' onPositionChanged.
        return R.attr.quote_zero_color;
    }

    /**
     * 标题栏文字颜色
     */
    protected int getTitleTextColor() {
        return ViewUtils2.resolveThemeColor(requireContext(), R.attr.quote_table_title_text_color);
    }

    protected int getHeaderBackgroundColor() {
        return ViewUtils2.resolveThemeColor(requireContext(), R.attr.quote_table_header_background);
    }

    protected int getBottomBarColor() {
        return ViewUtils.getAttrColor(requireContext(), R.attr.quote_table_bottom_bar_color);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Rows are emptied with the views, so getDataCount reports 0 afterwards.
        if (dataList != null) {
            dataList.clear();
        }
        // Drops the broadcast registration made in initViews, so head change broadcasts no longer
        // reach this fragment.
        headChangeReceiver.unregister();
    }

    protected String getItemKey(G item) {
        // Key that removeDuplicates uses to spot rows already shown. Subclasses can override it
        // for row types that are not Keyed.
        return item instanceof Keyed ? ((Keyed) item).getKey() : "";
    }

    /**
     * 刷新和加载完成：隐藏刷新View，隐藏加载View
     */
    public void stopRefresh() {
        // Ends both the pull indicator and the loading state. It is called after every append
        // through resumePendingScroll, and when a pull arrives during a load-more.
        if (refreshView != null) {
            refreshView.finishRefresh();
            refreshView.setLoading(false);
        }
        refreshing = false;
    }

    protected int getScreenHeight() {
        return ViewUtils2.getScreenHeight();
    }

    protected int getScreenWidth() {
        return ViewUtils2.getScreenWidth();
    }

    protected int getColumnCount() {
        // Number of right-hand columns that share the screen width beside the fixed column.
        return 2;
    }

    @Override
    public int getDefaultWidth() {
        // On a 1080 px screen the left column takes 432, so each right column gets (1080 - 432) /
        // 2 = 324. The division is integer, so the added 0.5 is dropped by the cast.
        return (int) ((getScreenWidth() - getWidth()) / getColumnCount() + 0.5F);
    }

    @Override
    public int getHeight2() {
        // Row height of 45 dp. List heights, scroll steps, visible-row counts and the footer
        // height all use it.
        return ViewUtils2.dpToPx(45);
    }

    public int getHeaderHeight() {
        return ViewUtils2.dpToPx(40);
    }

    @Override
    public int getWidth() {
        // The fixed left column is 40 percent of the screen width, truncated. On a 1080 px screen
        // that is 432.
        return (int) (getScreenWidth() * 0.4F);
    }

    public MultiCellAdapter<G> getRightAdapter() {
        return rightAdapter;
    }

    protected boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /**
     * 获取数据集合的大小
     */
    public int getDataCount() {
        // Counts every row held, across all appended pages.
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    /**
     * 获取数据集合的副本
     */
    public List<G> getDataList() {
        if (dataList != null) {
            // Returns a copy, so callers cannot change the rows that paging and duplicate checks
            // rely on.
            List<G> copy = new ArrayList<>(dataList.size());
            copy.addAll(dataList);
            return copy;
        }
        return new ArrayList<>(0);
    }

    /**
     * 滑动ScrollView到底部
     *
     * @param scrollView ScrollView
     */
    private void scrollToBottomWithHint(View scrollView) {
        // The hint is shown only when hasCustomHeader is true. With a null scrollView, which
        // appendData passes, nothing is scrolled.
        if (hasCustomHeader()) {
            hintView.setText(R.string.footer_load_failed);
            hintView.setTextColor(ViewUtils2.resolveThemeColor(requireContext(), R.attr.quote_table_hint_text_color));
            hintView.setVisibility(View.VISIBLE);
        }
        if (scrollView != null) {
            // Deferred through the handler instead of running inline, and applied only to the two
            // known scroll view types.
            getHandler().post(() -> {
                // 将滚动条滚到最底部
                if (scrollView instanceof SyncScrollView) {
                    ((SyncScrollView) scrollView).fullScroll(View.FOCUS_DOWN);
                } else if (scrollView instanceof NewNestedScrollView) {
                    ((NewNestedScrollView) scrollView).fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * 将ScrollView向上回滚一行，并隐藏加载提示
     */
    private void scrollPageToTop() {
        // Used by the load-more timeout to take the footer back out of view.
        getHandler().post(this::scrollByHeaderHeight);
    }

    private void scrollByHeaderHeight() {
        // Scrolls up by one row plus 20 dp, that is 65 dp, and then hides the footer and clears
        // loadingMore.
        verticalScrollView.scrollBy(verticalScrollView.getScrollX(), -(getHeight2()+ViewUtils2.dpToPx(20)));
        hideLoadingFooter();
    }

    private int calcListHeight(ListView listView, int count) {
        // Each row's height plus one divider between each pair of rows. Ten rows give 10 row
        // heights plus 9 dividers. Zero rows give 0.
        return getHeight2() * count + listView.getDividerHeight() * (count == 0 ? 0 : count - 1);
    }

    /**
     * Called by the empty-state view's retry action. It does nothing by default.
     */
    protected void onEmptyRetry() {

    }

    /**
     * Called again whenever setupAdapters runs, including after each header layout change.
     */
    protected abstract SingleCellAdapter<G> createLeftAdapter();

    /**
     * 是否显示排序按钮
     */
    protected boolean isSortIconVisible() {
        return true;
    }

    /**
     * 创建右边列表的adapter
     *
     * @return 继承MultiCellAdapter的adapter实例
     */
    protected abstract MultiCellAdapter<G> createRightAdapter();

    private void setupAdapters() {
        // Starts a fresh empty dataList. applySortHeads saves the old one before calling this and
        // puts it back afterwards.
        dataList = new ArrayList<>();
        leftAdapter = createLeftAdapter();
        leftListView.setAdapter(leftAdapter);
        leftListView.setOnItemClickListener(this);
        leftListView.setOnItemLongClickListener(this);

        rightAdapter = createRightAdapter();
        // The right adapter gets the titles without the first one, matching the header cells.
        rightAdapter.setHeaders(getTitleList());
        rightListView.setAdapter(rightAdapter);
        rightListView.setOnItemClickListener(this);
        rightListView.setOnItemLongClickListener(this);
        // Ties each adapter to its own ListView.
        if (leftAdapter != null) leftAdapter.attachListView(leftListView);
        if (rightAdapter != null) rightAdapter.attachListView(rightListView);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false, so long presses are not consumed.
        return false;
    }

    /**
     * Hook run from onScrolled before the stop is logged.
     */
    protected void onScrolled2(View view, int scrollY) {

    }
    @Override
    public final void onScrolled(View view, int scrollY) {
        ErrorCodeMapper.setScrolling(false);
        int visibleCount = scrollY / getHeight2();
        int size = getRightAdapter().getCount();
        visibleCount = Math.max(visibleCount, 0);
        maxVisibleCount = calcMaxVisibleCount();
        onScrolled2(view, scrollY);
        logScrollStop(visibleCount, maxVisibleCount, size);

        if (view instanceof ViewGroup) {
            ViewGroup scrollView = (ViewGroup) view;
            // Bottom of the last child minus the bottom edge of the visible area. Zero means the
            // view rests exactly at its end, so the bottom handling also runs when scrolling stops
            // there.
            int interval = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (view.getHeight() + view.getScrollY());
            if (interval == 0) {
                AppLogger.logger.debug("StockQuoteFragment", "滚动停止了，但是已经达到底部！");
                onScrollBottom(view, 0, scrollY, 0, 0);
            }
        }
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Marks scrolling on every position change. onScrolled clears the mark when movement
        // stops.
        ErrorCodeMapper.setScrolling(true);
        onScrollPositionChanged(l, t, oldl, oldt);
    }

    /**
     * Hook for subclasses that follow every scroll position change.
     */
    public void onScrollPositionChanged(int l, int t, int oldl, int oldt) {
    }

    protected void logScrollStop(int first, int maxVisible, int total) {
        // Only logs. It compares the laid-out height with the height the rows need: rows times row
        // height plus header.
        int actualHeight = headerGroup.getMeasuredHeight();
        int scrollViewHeight = verticalScrollView.getMeasuredHeight();
        int height = getHeight2() * total + getHeaderHeight();
        AppLogger.logger.infoTagged("StockQuoteFragment", "滚动停止: first=" + first + ", maxVisible=" + maxVisible + ", total=" + total + "," +
                "布局实际高度：" + actualHeight + ",需要布局高度：" + height + ",ScrollView高度：" + scrollViewHeight + ", 屏幕高度：" + getScreenHeight());
    }


    /**
     * 滚动到底部时，处理加载更多或没有更多数据的提示
     */
    @Override
    public void onScrollBottom(View scrollView, int l, int t, int oldl, int oldt) {
        // Picks one of three paths. A row count that is not a multiple of the page size means the
        // last page came short, so no-more is shown unless a duplicate page was seen. For example,
        // with a page of 50, 120 rows give 20 and stop there, while 100 rows, or 0 rows, fall
        // through. A pending refresh or load-more is ignored. Otherwise a throttled load-more
        // starts.
        AppLogger.logger.debug("StockQuoteFragment", "执行1：滚动到了底部!");
        int maxSize = getPageSize();
        // A page size of zero or less falls back to 50, so the modulo never divides by zero.
        if (maxSize <= 0) {
            maxSize = 50;
        }

        if (this.dataList.size() % maxSize != 0 && isLoadMoreEnabled() && !hasDuplicate) {
            // The toast, hiding the footer and the scroll to the end all run together, at most
            // once per throttle window.
            if (noMoreTimer.isReady()) {
                ToastUtils.show(activity, R.string.footer_no_more);
                hideLoadingFooter();
                scrollToBottomWithHint(scrollView);
            }
            AppLogger.logger.debug("StockQuoteFragment", "执行：没有更多了！");
        } else if (refreshing || loadingMore) {
            AppLogger.logger.debug("StockQuoteFragment", "执行2：正在刷新或者加载更多！ 跳过！");
            return;
        } else {
            boolean beyond = beyondTimer.isReady();
            AppLogger.logger.debug("StockQuoteFragment", "执行2：beyond=" + beyond);
            AppLogger.logger.debug("StockQuoteFragment", "执行2：loadMoreEnable=" + isLoadMoreEnabled());
            AppLogger.logger.debug("StockQuoteFragment", "执行2：mCells.size()=" + this.dataList.size());
            // 大于或者等于每页的数量
            if (beyond && !isLoadMoreEnabled() && this.dataList.size() >= maxSize) {
                AppLogger.logger.debug("StockQuoteFragment", "执行3：已全部加载完毕！");
                loadingMore = false;
                if (isLoadMoreEnabled()){
                   ToastUtils.show(requireContext(), R.string.footer_all_loaded);
                }
                // 将滚动条滚到最底部
                getHandler().post(() -> {
                    if (scrollView instanceof SyncScrollView) {
                        ((SyncScrollView) scrollView).fullScroll(View.FOCUS_DOWN);
                    } else if (scrollView instanceof NewNestedScrollView) {
                        ((NewNestedScrollView) scrollView).fullScroll(View.FOCUS_DOWN);
                    }
                });
            } else if (beyond && isLoadMoreEnabled() && listener != null) {
                AppLogger.logger.debug("StockQuoteFragment","执行3：加载更多！");
                // 已经滚动到底部，显示加载更多提示，触发加载更多数据
                hintView.setText(R.string.footer_loading);
                hintView.setVisibility(View.VISIBLE);
                loadingMore = true;
                getHandler().postDelayed(this::hideFooterOnTimeout, 10000);
                listener.onLoadMore();
            } else {
                AppLogger.logger.debug("StockQuoteFragment","执行5：无操作！");
            }
        }
    }

    private int calcMaxVisibleCount(){
        // The header height is capped at the screen height, and 0 (not yet measured) is replaced
        // by it. It is then divided by the row height, plus one for a partly shown row. For
        // example, 1800 px with 135 px rows gives 13 + 1 = 14. Without a header group it returns
        // 12.
        if (headerGroup != null) {
            int measuredHeight = headerGroup.getMeasuredHeight();
            measuredHeight = Math.min(measuredHeight, getScreenHeight());
            measuredHeight = measuredHeight != 0 ? measuredHeight : getScreenHeight();
            return measuredHeight / getHeight2() + 1;
        }
        return 12;
    }

    private void hideFooterOnTimeout(){
        // Acts only while loadingMore is still set. hideLoadingFooter clears the flag, so a footer
        // hidden earlier is left alone.
        if (loadingMore) {
            scrollPageToTop();
            AppLogger.logger.debug("StockQuoteFragment", "执行4：加载超时，隐藏页脚。");
        }
    }

    /**
     * When true, scrollToBottomWithHint also shows the hint with the footer_load_failed text.
     */
    public boolean hasCustomHeader() {
        return false;
    }

    /**
     * 隐藏加载更多提示
     */
    public void hideLoadingFooter() {
        // Hides the footer and clears loadingMore together, so the timeout and onScrollBottom see
        // the load as finished.
        hintView.setVisibility(View.GONE);
        loadingMore = false;
    }

    @Override
    public boolean getIsStartFun() {
        return false;
    }

    @Override
    public void onFirstScroll(int position) {
        // Passes the start of a horizontal scroll on to the parent fragment if it takes the
        // callback, and otherwise to the activity.
        AppLogger.logger.infoTagged("StockQuoteFragment", "左右滑动开始了：" + position);
        Fragment fragment = getParentFragment();
        if (fragment instanceof ScrollSettleRunnable.ScrollSettleCallback){
            ((ScrollSettleRunnable.ScrollSettleCallback) fragment).onFirstScroll(position);
        } else if (activity instanceof ScrollSettleRunnable.ScrollSettleCallback) {
            ((ScrollSettleRunnable.ScrollSettleCallback) activity).onFirstScroll(position);
        }
    }

    @Override
    public void onSettled(int position) {
        // Passes the settled position on with the same preference: parent fragment first, then
        // activity.
        AppLogger.logger.infoTagged("StockQuoteFragment", "左右滑动结束了：" + position);
        Fragment fragment = getParentFragment();
        if (fragment instanceof ScrollSettleRunnable.ScrollSettleCallback){
            ((ScrollSettleRunnable.ScrollSettleCallback) fragment).onSettled(position);
        } else if (activity instanceof ScrollSettleRunnable.ScrollSettleCallback) {
            ((ScrollSettleRunnable.ScrollSettleCallback) activity).onSettled(position);
        }
    }

    /**
     * 根据title名字获取对应的值，不存在时返回-1
     */
    @Override
    public int indexOfField(String title) {
        // An empty title, or one missing from titleIndexMap, gives -1. A title mapped to -1 also
        // gives -1.
        int column = -1;
        if (!TextUtils.isEmpty(title)) {
            Integer columnNumber = titleIndexMap.get(title);
            if (columnNumber != null) {
                column = columnNumber;
            }
        }
        return column;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_quote_table;
    }

    @Override
    protected void initData() {
        initTitles();
        rebuildTitleHeader();
        setupAdapters();
        onTitleViewReady(titleView);
        initHeaderViews();
        loadSortHeads();
    }

    private void initTitles() {
        // Titles come from the "list_titles" argument, then from loadDefaultTitles, and finally
        // from the three built-in name, price and change strings if both are null or empty.
        Bundle arguments = getArguments();
        List<String> list = null;
        if (arguments != null) {
            list = arguments.getStringArrayList("list_titles");
        }

        if (list == null || list.size() == 0) {
            list = loadDefaultTitles();
        }

        if (list == null || list.size() == 0) {
            list = new ArrayList<>(3);
            list.add(ViewUtils.getString(requireContext(), R.string.quote_title_name));
            list.add(ViewUtils.getString(requireContext(), R.string.quote_title_price));
            list.add(ViewUtils.getString(requireContext(), R.string.quote_title_change));
        }
        this.titles = list;
        // cellList is created only once, so a later call keeps the same list, which
        // rebuildTitleHeader empties.
        if (cellList == null) {
            cellList = new ArrayList<>();
        }
    }

    private void loadSortHeads() {
        // Only editable tables read stored heads. An empty store leaves the titles from
        // initTitles.
        if (isEditable()) {
            String tag = getSortTag();
            List<SortHeadItem> cachedHeads = sortHeadRepo.getSortHeads(activity, tag);
            if (!cachedHeads.isEmpty()) {
                postApplySortHeads(tag, cachedHeads);
            }
        }
    }

    /**
     * Fallback used when the arguments carry no titles. Returning null or an empty list selects
     * the built-in three titles.
     */
    protected abstract List<String> loadDefaultTitles();

    @Override
    protected void initViews(View view) {
        toolbarLayout = view.findViewById(R.id.toolbar_layout);
        headerGroup = view.findViewById(R.id.header_layout);
        listHeaderGroup = view.findViewById(R.id.LinearLayout06);
        bottomLayout = view.findViewById(R.id.LinearLayout04);
        LinearLayout llHorizontalTitle = view.findViewById(R.id.LinearLayout05);
        SyncHorizontalScrollView leftHorizontalScrollView = view.findViewById(R.id.titleHorizontalScrollView);
        SyncHorizontalScrollView rightHorizontalScrollView = view.findViewById(R.id.rightHorizontalScrollView);
        containerLayout = view.findViewById(R.id.container_layout);
        rightListView = view.findViewById(R.id.rightListView);
        titleView = view.findViewById(R.id.title_text);
        sortArrowView = view.findViewById(R.id.sort_arrow);
        editIconView = view.findViewById(R.id.edit_icon);
        headerCellContainer = view.findViewById(R.id.header_cell_container);
        leftListView = view.findViewById(R.id.leftListView);
        dividerView = view.findViewById(R.id.divider);
        headerContainer = view.findViewById(R.id.title);
        ConstraintLayout layout = view.findViewById(R.id.emptyLayout);
        TextView emptyTextView = view.findViewById(R.id.tv_empty);
        TextView tvLoadingEmpty = view.findViewById(R.id.tips_tv_loading_empty);
        SyncScrollView scrollView = view.findViewById(R.id.scrollView);
        scrollView.setOnScrollBottomListener(this);
        this.verticalScrollView = scrollView;
        this.leftHorizontalScrollView = leftHorizontalScrollView;
        this.rightHorizontalScrollView = rightHorizontalScrollView;
        RefreshAndLoadView refreshAndLoadView = view.findViewById(R.id.refresh);
        // Pull gestures are routed to onRefreshTriggered, which decides whether to ask the
        // listener.
        AppUtils.setupRefreshView(requireContext(), refreshAndLoadView, getHandler(), this::onRefreshTriggered);
        emptyStateHelper = new LoadingStateView(listHeaderGroup, emptyTextView, tvLoadingEmpty, tvLoadingEmpty);
        emptyStateHelper.setOnRetryListener(this::onEmptyRetry);
        // 获取加载提示View
        hintView = refreshAndLoadView.getHintView();
        hintView.setTextColor(ViewUtils2.resolveThemeColor(requireContext(), R.attr.quote_zero_color));
        hintView.setBackgroundColor(ViewUtils2.resolveThemeColor(requireContext(), R.attr.quote_table_hint_background));
        hintView.setLayoutParams(new FrameLayout.LayoutParams(-1, getHeight2()));
        hintView.setGravity(Gravity.CENTER);
        containerLayout.addView(hintView);
        hintView.setVisibility(View.GONE);

        this.refreshView = refreshAndLoadView;
        refreshAndLoadView.setColorSchemeColors(ViewUtils.getAttrColor(requireContext(), R.attr.refresh_scheme_color));

        // 水平ScrollView联动
        leftHorizontalScrollView.getLinkage().addHeaderView(rightHorizontalScrollView);
        rightHorizontalScrollView.getLinkage().addHeaderView(leftHorizontalScrollView);
        // One ScrollSettleRunnable serves both horizontal views, so start and settle reports come
        // back to onFirstScroll and onSettled whichever view is dragged.
        ScrollSettleRunnable settleRunnable = new ScrollSettleRunnable(this, getHandler());
        ScrollChangeListener mListener = settleRunnable.createScrollListener();
        leftHorizontalScrollView.setOnScrollChangeListener2(mListener);
        rightHorizontalScrollView.setOnScrollChangeListener2(mListener);

        // Listens for header layout edits and changes until onDestroyView unregisters it.
        headChangeReceiver = ReceiverRegistration.register(requireContext(),
                (context, intent) -> onHeadBroadcast(context, intent),
                "head_change", "head_edit");
    }

    private void onRefreshTriggered(View view) {
        // A refresh is requested only when idle. If a load-more is pending, the pull indicator is
        // stopped at once instead.
        if (!refreshing && !loadingMore && listener != null) {
            listener.onRefresh((RefreshAndLoadView) view);
        }
        if (loadingMore) {
            stopRefresh();
        }
    }

    protected void rebuildTitleHeader() {
        // Resets sortState to the default. Titles from index 1 on become header cells, each at the
        // default column width and header height. Index 0 goes to titleView. Cells are appended,
        // so applySortHeads empties headerCellContainer before calling this again.
        sortState = isDefaultAscending() ? "A" : "N";
        List<String> list = titles;
        int titleColor = getTitleTextColor();
        cellList.clear();
        if (list != null && list.size() > 0) {
            int size = list.size();
            // Rebuilt from scratch, so titles dropped from the header no longer map to a column.
            titleIndexMap = new HashMap<>(size);
            for (int i = 1; i < size; ++i) {
                String title = list.get(i);
                View cellView = createTitleCell(title, i, titleColor);
                headerCellContainer.addView(cellView, new LinearLayout.LayoutParams(getDefaultWidth(), getHeaderHeight()));
            }
            titleView.setTextColor(titleColor);
            titleView.setText(list.get(0));
            if (isSortIconVisible()) {
                sortArrowView.setOnClickListener(createSortClickListener());
            } else {
                sortArrowView.setOnClickListener(null);
            }
            // The title column's icon starts with the unsorted drawable.
            updateSortIcon("N");
            if (isEditable()) {
                editIconView.setOnClickListener(createEditClickListener());
            } else {
                editIconView.setOnClickListener(null);
            }
            updateEditIcon();
            // The title text also toggles sorting only when the sort icon is shown and the table
            // is not editable.
            if (isSortIconVisible() && !isEditable()) {
                titleView.setOnClickListener(createSortClickListener());
            } else {
                titleView.setOnClickListener(null);
            }
            // Width and weight changes to the title container are posted rather than applied at
            // once.
            getHandler().post(this::adjustLayoutSizes);
            // Forces the toolbar to the header height, creating layout params if it has none.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbarLayout.getLayoutParams();
            if (params != null) {
                params.height = getHeaderHeight();
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeaderHeight());
            }
            toolbarLayout.setLayoutParams(params);
        }
        int titleBackgroundColor = getHeaderBackgroundColor();
        int bottomLayoutColor = getBottomBarColor();
        // A background colour of 0 leaves the header background as it is.
        if (titleBackgroundColor != 0) {
            headerContainer.setBackgroundColor(titleBackgroundColor);
            headerCellContainer.setBackgroundColor(titleBackgroundColor);
        }
        bottomLayout.setBackgroundColor(bottomLayoutColor);
    }

    protected void onTitleViewReady(TextView titleView) {

    }

    private View.OnClickListener createSortClickListener() {
        // Cycles the title column sort and reports it with a null cell and position 0. With
        // ascending as the default, "D" goes to "A" and anything else goes to "D". Otherwise the
        // cycle is "D" to "A", "A" to "N", and "N" to "D". Nothing happens without cellListener.
        return new DebouncedClickListener() {
            @Override
            public void onViewClicked(View view) {
                if (cellListener != null) {
                    if ("D".equals(sortState)) {
                        cellListener.onSortChanged(null, "A", 0);
                        sortState = "A";
                        updateSortIcon(sortState);
                    } else {
                        if (isDefaultAscending()) {
                            cellListener.onSortChanged(null, "D", 0);
                            sortState = "D";
                            updateSortIcon(sortState);
                        } else {
                            if ("A".equals(sortState)) {
                                cellListener.onSortChanged(null, "N", 0);
                                sortState = "N";
                                updateSortIcon(sortState);
                            } else if ("N".equals(sortState)) {
                                cellListener.onSortChanged(null, "D", 0);
                                sortState = "D";
                                updateSortIcon(sortState);
                            }
                        }
                    }
                    // Passing null resets every header cell, because none equals null.
                    resetOtherCells(null);
                }
            }
        };
    }

    /**
     * "D" and "A" pick the descending and ascending drawables, and any other value picks the
     * unsorted one. INVISIBLE keeps the icon's space when sorting is hidden.
     */
    protected void updateSortIcon(String state) {
        if (isSortIconVisible()) {
            sortArrowView.setVisibility(View.VISIBLE);
            if ("D".equals(state)) {
                sortArrowView.setImageDrawable(ViewUtils.getAttrDrawable(requireContext(), R.attr.sort_arrow_descending));

            } else if ("A".equals(state)) {
                sortArrowView.setImageDrawable(ViewUtils.getAttrDrawable(requireContext(), R.attr.sort_arrow_ascending));

            } else {
                sortArrowView.setImageDrawable(ViewUtils.getAttrDrawable(requireContext(), R.attr.sort_arrow_none));
            }
        } else {
            sortArrowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns on the edit icon, stored sort heads and head change handling.
     */
    protected boolean isEditable() {
        return false;
    }

    /**
     * Key for SortHeadStore entries and for matching head broadcasts to this table.
     */
    protected String getSortTag() {
        return "";
    }

    protected void updateEditIcon() {
        // INVISIBLE keeps the icon's space in the header.
        if (isEditable()) {
            editIconView.setVisibility(View.VISIBLE);
        } else {
            editIconView.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener createEditClickListener() {
        return new DebouncedClickListener() {
            @Override
            public void onViewClicked(View v) {
                openSortEditor();
            }
        };
    }

    /**
     * Opens the editor with the stored heads. If none are stored, it builds them from the current
     * titles, including the first, each checked, with its column from indexOfField.
     */
    protected void openSortEditor() {
        String tag = getSortTag();
        List<SortHeadItem> heads = sortHeadRepo.getSortHeads(activity, tag);
        if (heads.isEmpty()) {
            initTitles();
            for (int i = 0; i < titles.size(); i++) {
                heads.add(new SortHeadItem(i, titles.get(i), true, indexOfField(titles.get(i))));
            }
        }
        SortEditActivity.start(activity, new SortHeadBean(tag, heads));
    }

    /**
     * Width and column come from subclass hooks that default to -1. A cell with column -1 still
     * shows, is mapped and is bound, but gets no click listener and is left out of cellList.
     */
    private View createTitleCell(String title, int index, int titleColor) {
        int column;
        int titleWidth = getTitleColumnWidth(title, index);
        column = findTitleColumn(title, index);
        SortToggleView toggleView = new SortToggleView(requireContext(), title, titleWidth, column);
        toggleView.setTitleColor(titleColor);
        titleIndexMap.put(title, column);
        if (column != -1) {
            toggleView.setListener((view, sortField, value) -> onCellClick(view, sortField, value));
            cellList.add(toggleView);
        }
        bindTitleCell(toggleView, index, column);
        return toggleView.getView();
    }

    /**
     * Called after the adapters exist, and again after each sort-head rebuild.
     */
    protected abstract void initHeaderViews();

    /**
     * Gets each header cell with its title index and its column, which is -1 when the cell is not
     * sortable.
     */
    protected abstract void bindTitleCell(SortToggleView cell, int index, int position);

    /**
     * When true, a replacing appendData does not scroll the table back to the top.
     */
    protected boolean needsFullLoadCheck() {
        return false;
    }

    /**
     * Forwards the change, resets every other cell, and sets the title column icon. A cell at a
     * nonzero position reporting "N" puts the title icon back to its default, "A" or "N". Anything
     * else shows it unsorted.
     */
    private void onCellClick(SortToggleView cell, String columnName, int position) {
        if (cellListener != null) {
            cellListener.onSortChanged(cell, columnName, position);
        }
        resetOtherCells(cell);
        if (position != 0 && "N".equals(columnName)) {
            String defaultSort = isDefaultAscending() ? "A" : "N";
            updateSortIcon(defaultSort);
        } else {
            updateSortIcon("N");
        }
    }

    private void resetOtherCells(SortToggleView updateSortState) {
        // Leaves the clicked cell's state as it is and sets all others to 0.
        for (SortToggleView sortToggle : cellList) {
            if (sortToggle != updateSortState) {
                sortToggle.setState(0);
            }
        }
    }

    public void resetAllCells() {
        for (SortToggleView sortToggle : cellList) {
            sortToggle.setState(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this instanceof StockQuoteTableFragment.LoadListener) {
            this.listener = (StockQuoteTableFragment.LoadListener) this;
        } else if (context instanceof StockQuoteTableFragment.LoadListener) {
            this.listener = (StockQuoteTableFragment.LoadListener) context;
        }

        if (this instanceof SortToggleView.SortChangeListener) {
            this.cellListener = (SortToggleView.SortChangeListener) this;
        } else if (context instanceof SortToggleView.SortChangeListener) {
            this.cellListener = (SortToggleView.SortChangeListener) context;
        }

        if (context instanceof DualIntListener) {
            this.scrollListener = (DualIntListener) context;
        } else if (getParentFragment() instanceof DualIntListener) {
            this.scrollListener = (DualIntListener) getParentFragment();
        } else if (this instanceof DualIntListener) {
            scrollListener = (DualIntListener) this;
        } else {
            scrollListener = null;
        }
    }

    @Override
    public Runnable getRunnable() {
        return () -> {
        };
    }


    @Override
    public ScrollChangeListener getListener() {
        return null;
    }

    /**
     * Default -1 is passed on to SortToggleView as the cell width.
     */
    protected int getTitleColumnWidth(String title, int index) {
        return -1;
    }

    /**
     * Default -1 makes every header cell unsortable.
     */
    protected int findTitleColumn(String title, int index) {
        return -1;
    }

    /**
     * When true, the header group takes exactly the height of the lists.
     */
    protected boolean isFixedListHeight() {
        return false;
    }

    public void updateListLengths(int listDataSize) {
        // Both lists get the same height, so their rows line up side by side.
        applyListHeight(leftListView, listDataSize);
        applyListHeight(rightListView, listDataSize);
    }

    protected void applyListHeight(ListView listView, int dataSize) {
        // Each list is sized to hold all its rows, so the outer vertical scroll view does the
        // scrolling. The header group matches that height, or the largest height seen, or
        // MATCH_PARENT before any measurement.
        int height = calcListHeight(listView, dataSize);
        ViewUtils.setHeight(listView, height);
        if (isFixedListHeight()) {
            ViewUtils.setHeight(headerGroup, height);
        } else {
            if (listHeight > 0) {
                ViewUtils.setHeight(headerGroup, listHeight);
            } else {
                ViewUtils.setHeight(headerGroup, LinearLayout.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Retry target used when the root view does not exist yet.
     */
    private void postScrollToColumn(int position) {
        scrollToColumn(position);
    }

    /**
     * 滑动水平ScrollView到指定列
     */
    public void scrollToColumn(int position) {
        // Scrolls both horizontal views to column width times position. For example, column 3 at
        // 324 px scrolls to 972. Negative positions are ignored. Before the root view exists, the
        // call is retried through postWithDelay.
        if (rootView != null) {
            if (leftHorizontalScrollView != null && position >= 0) {
                if (pendingScrollPosition == -1) {
                    pendingScrollPosition = position;
                }
                int x = getDefaultWidth() * position;
                leftHorizontalScrollView.scrollTo(x, leftHorizontalScrollView.getScrollY());
            }
            if (rightHorizontalScrollView != null && position >= 0) {
                if (pendingScrollPosition == -1) {
                    pendingScrollPosition = position;
                }
                int x = getDefaultWidth() * position;
                rightHorizontalScrollView.scrollTo(x, rightHorizontalScrollView.getScrollY());
            }
        } else {
            postWithDelay(() -> {
                postScrollToColumn(position);
            }, 500);
        }

    }

    /**
     * Run after each append. It stops refresh indicators, then reapplies the remembered column
     * once and forgets it.
     */
    private void resumePendingScroll(){
        stopRefresh();
        if (pendingScrollPosition != -1) {
            scrollToColumn(pendingScrollPosition);
            pendingScrollPosition = -1;
        }
    }

    private void showListViews(){
        // Keeps the largest header height measured so far, for applyListHeight.
        listHeight = Math.max(headerGroup.getMeasuredHeight(), listHeight);
        headerGroup.setVisibility(View.VISIBLE);
        listHeaderGroup.setVisibility(View.VISIBLE);
        leftListView.setVisibility(View.VISIBLE);
        rightListView.setVisibility(View.VISIBLE);
    }

    /**
     * With refresh false, the rows are replaced; with refresh true, the page is appended, as
     * load-more does. Before the views exist, the call is retried after 500 ms. Null or empty data
     * is ignored, leaving current rows and flags as they are.
     */
    public void appendData(final List<G> data, final boolean refresh) {
        if (rootView == null) {
            getHandler().postDelayed(() -> retryAppendData(data, refresh), 500);
            return;
        }
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // 数据为空时不处理
        if (data == null || data.size() == 0) {
            return;
        }
        if (!refresh) {
            // Only a replacing call clears hasDuplicate. Once an append sets it, it stays set
            // until the next replacement.
            hasDuplicate = false;
        }
        if (!refresh && dataList.size() > 0) {
            dataList.clear();
        }
        // Appended pages lose rows whose key is already shown, and this edits the caller's list in
        // place. If every row was a duplicate, the flag is cleared again so the no-more check can
        // work.
        if (refresh && dataList.size() > 0) {
            int oldSize = data.size();
            removeDuplicates(data);
            int newSize = data.size();
            if (!hasDuplicate) {
                hasDuplicate = oldSize != newSize;
            }
            if (hasDuplicate && newSize == 0) {
                hasDuplicate = false;
                AppLogger.logger.debug("StockQuoteFragment", "追加数据是否有重复数据：有"
                        + ", 剩余数量：" + newSize + "，重复数据状态置为false");
            } else {
                AppLogger.logger.debug("StockQuoteFragment", "追加数据是否有重复数据："
                        + (hasDuplicate ? "有" : "无") + ", 剩余数量：" + newSize);
            }
        }
        // dataList holds every row, while the adapters get only this page and the refresh flag.
        dataList.addAll(data);
        if (leftAdapter != null) {
            leftAdapter.onPositionChanged(getHighlightColor());
            leftAdapter.setItems(data, refresh);
        }
        if (rightAdapter != null) {
            rightAdapter.onPositionChanged(getHighlightColor());
            rightAdapter.setItems(data, refresh);
        }
        updateListLengths(dataList.size());
        AppLogger.logger.debug("StockQuoteFragment", "列表数据长度：" + dataList.size());
        // 数据不足一页时显示没有更多的提示
        if (dataList.size() < getPageSize()) {
            scrollToBottomWithHint(null);
        }

        if (scrollListener != null) {
            // Reports the row count and the row pitch, which is row height plus divider.
            scrollListener.onRangeChanged(dataList.size(), getHeight2() + leftListView.getDividerHeight());
        }

        // Replacing the rows scrolls back to the top unless needsFullLoadCheck is true.
        if (!refresh && !needsFullLoadCheck()) {
            scrollToTopIfNeeded();
        }

        postWithDelay(this::resumePendingScroll, 1000);
        post2(this::showListViews);
    }

    /**
     * Joins the held rows and the new page, keeps the first row per key and collects later
     * repeats. Because held rows come first, a new row matching a held key is treated as a repeat.
     * For example, held keys a and b with a new page [b, c] give [c]. removeAll then drops
     * matching entries from list by equals.
     */
    private  List<G> removeDuplicates(List<G> list) {
        if (list != null) {
            ArrayList<G> listCopy = new ArrayList<>();
            listCopy.addAll(dataList);
            listCopy.addAll(list);
            HashSet<String> keyHashSet = new HashSet(listCopy.size());
            ArrayList<G> histList = new ArrayList<>(listCopy.size());
            ArrayList<G> dupList = new ArrayList(list.size());
            Iterator iterator = listCopy.iterator();
            Object obj;

            while (iterator.hasNext()) {
                obj = iterator.next();
                if (keyHashSet.add(getItemKey((G) obj))) {
                    histList.add((G) obj);
                } else {
                    dupList.add((G)obj);
                }
            }

            if (listCopy.size() != histList.size() && dupList.size() > 0) {
                list.removeAll(dupList);
                AppLogger.logger.trace("StockQuoteFragment", "重复的数量：" + dupList.size());
            }

            // Only the temporary collections are emptied. The trimmed list is returned.
            listCopy.clear();
            keyHashSet.clear();
            histList.clear();
            dupList.clear();
        }

        return list;
    }

    /**
     * Target of the delayed retry in appendData.
     */
    private void retryAppendData(List<G> data, boolean refresh) {
        appendData(data, refresh);
    }

    public void clearData() {
        // Before the views exist, the call is retried after 500 ms through the handler.
        if (rootView == null) {
            getHandler().postDelayed(this::clearData, 500);
            return;
        }
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            dataList.clear();
        }
        if (leftAdapter != null) {
            leftAdapter.onPositionChanged(getHighlightColor());
            // Both adapters get an empty list without the append flag, and both lists shrink to
            // height 0.
            leftAdapter.setItems(new ArrayList<>(0), false);
        }
        if (rightAdapter != null) {
            rightAdapter.onPositionChanged(getHighlightColor());
            rightAdapter.setItems(new ArrayList<>(0), false);
        }
        updateListLengths(dataList.size());
        // Shows the empty state after the rows are gone.
        emptyStateHelper.showEmpty();
    }


    /**
     * 异步滚动到顶部
     */
    public void scrollToTopIfNeeded() {
        // The scroll to the top is posted to the handler rather than applied at once.
        if (this.verticalScrollView != null && this.verticalScrollView != null) {
            getHandler().post(this::scrollToTopInstant);
        }
    }

    private void scrollToTopInstant() {
        verticalScrollView.scrollTo(verticalScrollView.getScrollX(), 0);
    }

    private void adjustLayoutSizes() {
        // Fixes the title container to the left column width and header height, and gives the
        // divider the same width. Weight 0 stops LinearLayout weights from overriding these sizes.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
        LinearLayout.LayoutParams dividerLp = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
        if (getWidth() > 0) {
            params.width = getWidth();
            dividerLp.weight = 0;
            dividerLp.width = getWidth();
            dividerView.setLayoutParams(dividerLp);
        }
        if (getHeaderHeight() > 0) {
            params.height = getHeaderHeight();

        }
        params.weight = 0;
        headerContainer.setLayoutParams(params);
    }

    protected int getPageSize(){
        // Page size for the no-more and short-load checks. A value of zero or less makes
        // onScrollBottom use 50.
        return 50;
    }

    private void postApplySortHeads(String tag, List<SortHeadItem> cachedHeads) {
        // Applies the heads later through post2, after the current work.
        post2(() -> applySortHeads(cachedHeads));
    }

    private void applySortHeads(List<SortHeadItem> heads) {
        // Saves both adapters' items and dataList first, because setupAdapters replaces dataList
        // and creates new adapters.
        List<G> leftData = leftAdapter.getItems();
        List<G> rightData = rightAdapter.getItems();
        List<G> shownData = dataList;
        // Old header cells must go, because rebuildTitleHeader only appends cells.
        headerCellContainer.removeAllViews();
        titles.clear();
        // Only checked heads become titles, in their stored order. With none checked, titles stay
        // empty and no header cells are built.
        for (SortHeadItem item : heads) {
            if (item.isCheck()) {
                titles.add(item.getName());
            }
        }
        rebuildTitleHeader();
        setupAdapters();
        onTitleViewReady(titleView);
        initHeaderViews();
        // Puts back the rows shown before the rebuild, so paging and duplicate checks keep working
        // with the new adapters.
        dataList = shownData;
        leftAdapter.setItems(leftData, false);
        rightAdapter.setItems(rightData, false);
    }

    private void onHeadBroadcast(Context context, Intent intent) {
        // "head_edit" carries an edited SortHeadBean. When its tag matches this table, the heads
        // are saved and re-sent as "head_change" with the tag. Every table with that tag, this one
        // included, then reloads through reloadSortHeads.
        switch (intent.getAction()) {
            case "head_change":
                String tag = intent.getStringExtra("arg");
                reloadSortHeads(tag);
                break;
            case "head_edit":
                SortHeadBean sortHeadBean = (SortHeadBean) intent.
                        getSerializableExtra("arg");
                if(sortHeadBean!=null){
                    String tagSource = sortHeadBean.getTag();
                    if(tagSource.equals(getSortTag())){
                        sortHeadRepo.saveSortHeads(activity, sortHeadBean.getTag(), sortHeadBean.getList());
                        Intent tagChange = new Intent("head_change");
                        tagChange.putExtra("arg", sortHeadBean.getTag());
                        AppUtils.sendBroadcast(requireContext(), tagChange);
                    }
                }
                break;
        }
    }

    private void reloadSortHeads(String tag) {
        // Only editable tables whose tag equals the broadcast tag reload. An empty stored list
        // leaves the header unchanged.
        if (isEditable()) {
            String currentTag = getSortTag();
            if (currentTag.equals(tag)) {
                List<SortHeadItem> cachedHeads = sortHeadRepo.getSortHeads(activity, currentTag);
                if (!cachedHeads.isEmpty()) {
                    postApplySortHeads(currentTag, cachedHeads);
                }
            }
        }
    }
}
