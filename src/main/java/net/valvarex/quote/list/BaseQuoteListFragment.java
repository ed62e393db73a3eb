/*
 * Abstract fragment for a quote table whose first column stays fixed while the other columns
 * scroll sideways together with a header row, and whose header row moves into a floating layout
 * when the list scrolls past it. initViews finds the views, wires pull-to-refresh and the four
 * status containers. initData then calls rebuildHeader, which asks the subclass for titles and an
 * adapter, builds the header cells, and installs the vertical scroll listener. Data enters through
 * appendItems, which drops items whose key is already present before passing them to dataList and
 * the adapter. Horizontal header scrolling disables item clicks and pull-to-refresh until
 * scrollStopTask runs 300 ms after the last scroll event.
 */
package net.valvarex.quote.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.valvarex.toolkit.common.BaseFragment;

import unnamed.ViewUtils;
import unnamed.ProgressCallback;
import unnamed.Keyed;
import unnamed.ResultCallback2;

/**
 * 支持将标题栏浮动在列表上的数据列表视图片段抽象类。
 */
public abstract class BaseQuoteListFragment<T> extends BaseFragment
        implements TableDataSource<T>, ListCell.CellListener, ListCell.CellIconProvider,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * restoreListLayout puts the list back into this layout at index 0 when the pull-to-refresh
     * wrapper is removed.
     */
    public FrameLayout rootLayout;
    /**
     * Set to null by restoreListLayout, so every method that uses it checks for null first.
     */
    public SwipeRefreshLayout refreshLayout;
    public QuoteListView listView; // 列表视图
    public LinearLayout floatTitleLayout;

    public StatusViewController titleBar; // 标题栏控制器

    public QuoteTableAdapter<T> adapter; // 列表数据适配器

    /**
     * Replaced on every rebuildHeader; its scroll listener drives onHeaderScrolled.
     */
    public QuoteRow headerRow; // 标题行视图容器

    /**
     * Copy of the titles from the last loadTitles call, cleared and refilled on each rebuild.
     */
    public ArrayList<HeaderCell> titles = new ArrayList<>(); // 标题文字集合

    /**
     * Header cells in column order; index 0 is the fixed title cell that setCellOffset and
     * setCellPadding change.
     */
    public List<CellView> cells; // 目录单元格视图集合

    /**
     * Written by onHeaderScrolled and read later by scrollStopTask, which reports the stop with
     * these last offsets.
     */
    public int scrollX, scrollY; // 水平滚动的最新偏移值

    /**
     * Holds every item accepted by appendItems and is cleared when a non-append load arrives; it
     * is a separate list from the adapter's items.
     */
    public List<T> dataList = null;
    /**
     * Filled by createCell as each header cell is made and read by getColumnIndex, so it has
     * entries only after rebuildHeader has run.
     */
    public HashMap<String, String> cellIndexMap; // 目录文本和其索引映射集合
    /**
     * Turns true once an append drops any duplicate, and stays true until a non-append load or an
     * all-duplicate page resets it.
     */
    public boolean hasDuplicate = false;

    /**
     * Set true on each vertical scroll change, and false when the list stops, ends a fling or
     * reaches the bottom.
     */
    public boolean scrolling = false; // 列表是否正在滚动
    /**
     * True from the first header scroll event until scrollStopTask calls onHeaderScrollStop.
     */
    public boolean titleScrolling = false; // 标题是否正在左右滚动
    /**
     * While true, vertical scroll changes no longer move the header row in or out of the floating
     * layout.
     */
    public boolean titleSyncPaused = false; // 是否暂停更新浮动标题栏

    public boolean logEnabled = true; // 是否输出日志

    // 主线程处理器
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return ListCellLayoutIds.CELL_EXTRA;
    }

    @Override
    public void initViews(View rootView) {
        if (rootView == null) {
            return;
        }
        rootLayout = rootView.findViewById(R.id.rootLayout);
        listView = rootView.findViewById(R.id.listView);
        floatTitleLayout = rootView.findViewById(R.id.floatTitleLayout);
        // Hidden at first; updateFloatTitle shows it once the header row is moved into it.
        floatTitleLayout.setVisibility(View.GONE);
        floatTitleLayout.setBackgroundColor(getHeaderBackground());
        SwipeRefreshLayout sr = rootView.findViewById(R.id.refreshLayout);
        // A pull calls onRefresh and starts a 10 s timer that stops the spinner if nothing else
        // has.
        sr.setOnRefreshListener(this::refreshWithTimeout);
        // The spinner's end position is the title height, so it settles below the title area.
        sr.setProgressViewOffset(false, 0, getTitleHeight());
        refreshLayout = sr;
        initTitleBar(rootView);
        // When a subclass opts out of the floating title, the list is taken out of the refresh
        // wrapper on the main thread.
        if (!usesFloatingTitle()) {
            postOnMainThread(this::restoreListLayout);
        }
    }

    private void setTopMargin(View v, int topMargin) {
        if (v != null) {
            // Posted to the view's queue so the change runs after the view is set up; layout
            // params of any type other than FrameLayout's are left unchanged.
            v.post(() -> {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                if (lp instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams newLp = (FrameLayout.LayoutParams) lp;
                    newLp.topMargin = topMargin;
                    v.setLayoutParams(newLp);
                }
            });
        }
    }

    /**
     * 初始化标题栏。
     *
     * @param rootView 片段根视图
     */
    @SuppressWarnings("ConstantConditions")
    private void initTitleBar(View rootView) {
        TextView tvLoading = rootView.findViewById(R.id.tvTitleTips);
        TextView tvEmpty = rootView.findViewById(R.id.tvEmptyTips);
        TextView tvError = rootView.findViewById(R.id.tvErrorTips);
        ViewGroup noneTitle = rootView.findViewById(R.id.idNoneTitle);
        ViewGroup loadingTitle = rootView.findViewById(R.id.idLoadingTitle);
        ViewGroup emptyTitle = rootView.findViewById(R.id.idEmptyTitle);
        ViewGroup errorTitle = rootView.findViewById(R.id.idErrorTitle);
        // The controller works over the list and the three tip texts; the four containers set
        // below are the views it switches between for each state.
        titleBar = new StatusViewController(listView, tvLoading, tvEmpty, tvError);
        titleBar.setRetryListener(this::onTitleClick);
        titleBar.setContainers(noneTitle, loadingTitle, emptyTitle, errorTitle);
        // Each state callback only makes that state's view visible; hiding the others is left to
        // the controller.
        titleBar.setStateListener(new StatusViewController.StatusListenerAdapter() {
            @Override
            public void onNone(StatusViewController controller, View v) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(StatusViewController controller, View errorView, ViewGroup parent) {
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(StatusViewController controller, View loadingView,
                                  ViewGroup parent) {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEmpty(StatusViewController controller, View emptyView, ViewGroup parent) {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
        // All four status containers share the title background colour.
        noneTitle.setBackgroundColor(getTitleBackground());
        loadingTitle.setBackgroundColor(getTitleBackground());
        emptyTitle.setBackgroundColor(getTitleBackground());
        errorTitle.setBackgroundColor(getTitleBackground());
        // 吸收点击事件
        noneTitle.setOnClickListener(v -> {
        });
        loadingTitle.setOnClickListener(v -> {
        });
        emptyTitle.setOnClickListener(v -> {
        });
        errorTitle.setOnClickListener(v -> {
        });
        // 设置上边距偏移
        setTopMargin(noneTitle, getHeaderHeight());
        // The margin is the header height (35 dp by default), so each status view starts just
        // below the header row.
        setTopMargin(loadingTitle, getHeaderHeight());
        setTopMargin(emptyTitle, getHeaderHeight());
        setTopMargin(errorTitle, getHeaderHeight());
    }

    /**
     * 重新构建列表，添加标题行、数据适配器。
     */
    private void rebuildHeader() {
        // Titles come from the subclass; a null or empty list throws NullPointerException before
        // any old state is torn down.
        List<HeaderCell> titleList = loadTitles();
        if (titleList == null || titleList.isEmpty()) {
            throw new NullPointerException("stock quote titles is null or empty.");
        }
        final int size = titleList.size();
        // Old cells lose their provider and listener so they stop calling back into this fragment
        // once replaced.
        if (cells != null) {
            int i = 0;
            for (; i < cells.size(); i++) {
                if (cells.get(i) instanceof ListCell) {
                    ((ListCell) cells.get(i)).setProvider(null);
                    ((ListCell) cells.get(i)).setListener(null);
                }
            }
            cells.clear();
        }
        // The old header row is emptied and unhooked before a new one takes its place.
        if (headerRow != null) {
            headerRow.getOtherViewCell().removeAllViews();
            headerRow.setOnScrollChangeListener(null);
            headerRow.removeAllViews();
        }
        titles.clear();
        titles.addAll(titleList);
        // For 20 titles the capacity is 27, above 20 / 0.75 ≈ 26.7, so adding every title causes
        // no rehash. The map must exist before createHeaderRow, because createCell writes into it.
        cellIndexMap = new HashMap<>((int) (size * 1.35f));
        // A new adapter is made on every rebuild; refreshData carries the old items over.
        adapter = createAdapter(getContext(), this); // 列表适配器
        headerRow = createHeaderRow(getContext(), titleList);
        headerRow.setOnScrollChangeListener(this::onHeaderScrolled);
        // The main scroll group's filter accepts only a SyncHorizontalScrollView that is being
        // touched.
        headerRow.getHorizontalScrollView().getLinkageAdapter().getMainScrollGroup().setFilter(
                (v) -> (v instanceof SyncHorizontalScrollView) && ((SyncHorizontalScrollView) v).isTouching()
        );
        // The adapter gets the plain title texts in the same order as the cells.
        adapter.setHeaders(toTitleNames(titleList));
        adapter.setListView(listView);
        adapter.setHeaderRow(headerRow);
        adapter.setOnItemClickListener(this);
        listView.setHeaderLayoutBackground(getHeaderBackground());
        // The list hosts the header row in its title layout; updateFloatTitle later moves it in
        // and out of floatTitleLayout.
        listView.setTitleRow(headerRow);
        listView.setAdapter(adapter);
    }

    private List<String> toTitleNames(List<HeaderCell> titleList) {
        ArrayList<String> headerList = new ArrayList<>(titleList.size());
        for (HeaderCell h : titleList) {
            headerList.add(h.getText());
        }
        return headerList;
    }

    private void onHeaderScrolled(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Example: the other columns are 900 px wide, and the list is 1080 px with a 432 px first
        // column. That leaves 648 px visible, so the right limit is reached at scrollX 252.
        final int titleContentWidth = headerRow.getOtherLayoutWidth(); // 标题以外的布局宽度
        final int titleVisibleWidth = listView.getMeasuredWidth() - headerRow.getFirstLayoutWidth(); // 可见宽度
        QuoteRowOtherCellLayout otherLayout = headerRow.getOtherViewCell();
        String log = "标题以外的布局宽度：" + titleContentWidth + ", 可见宽度：" + titleVisibleWidth;
        onHeaderScrollStart(otherLayout, scrollX, scrollY);
        // Passing true disables item clicks; they stay off until scrollStopTask passes false.
        applyAdapterEnabled(true);
        // Left edge reports (left, end) and the right edge reports (right, end). Between them the
        // direction decides: going from 120 to 100 reports isLeftLimit true, not at the end.
        if (scrollX == 0) {
            onHeaderScrollLimit(otherLayout, true, true);
        } else if (scrollX == (titleContentWidth - titleVisibleWidth)) {
            onHeaderScrollLimit(otherLayout, false, true);
        } else {
            onHeaderScrollLimit(otherLayout, oldScrollX > scrollX, false);
        }

        this.scrollX = scrollX;
        this.scrollY = scrollY;

        // Debounce: each event pushes the stop task 300 ms further out, so it runs only 300 ms
        // after the last header scroll.
        mainHandler.removeCallbacks(scrollStopTask);
        mainHandler.postDelayed(scrollStopTask, 300);
        // While scrolling, the header and its linked views cannot scroll on their own;
        // scrollStopTask turns this back on.
        setLinkedScrollEnabled(false);
    }

    /**
     * 设置标题行及与其联动的水平滚动视图是否可以自行滚动。
     *
     * @param enabled 是否可以自行滚动
     */
    private void setLinkedScrollEnabled(boolean enabled) {
        // Applies the flag to the header's own scroll view and to every SyncHorizontalScrollView
        // in its main scroll group.
        SyncHorizontalScrollView sc = headerRow.getHorizontalScrollView();
        sc.setCanScrollSelf(enabled);
        sc.getLinkageAdapter().getMainScrollGroup().forEachView(v -> {
            if (v instanceof SyncHorizontalScrollView) {
                ((SyncHorizontalScrollView) v).setCanScrollSelf(enabled);
            }
        });
    }

    /**
     * Runs once header scrolling has been quiet for 300 ms. It reports stop then end with the last
     * offsets, re-enables item clicks and lets the linked views scroll themselves again.
     * onHeaderScrollEnd also re-enables pull-to-refresh.
     */
    public final Runnable scrollStopTask = new Runnable() {
        @Override
        public void run() {
            onHeaderScrollStop(headerRow.getOtherViewCell(), scrollX, scrollY);
            onHeaderScrollEnd(headerRow.getOtherViewCell(), scrollX, scrollY);
            applyAdapterEnabled(false);
            setLinkedScrollEnabled(true);
        }
    };

    /**
     * 设置数据适配器的点击监听器禁用状态。
     *
     * @param disabled 是否禁用
     */
    private void applyAdapterEnabled(boolean disabled) {
        // Does nothing before the first rebuild has created an adapter.
        if (adapter != null) {
            adapter.setClickDisabled(disabled);
        }
    }

    /**
     * 创建标题行，第一个单元格固定，其余单元格加到行布局中。
     *
     * @param context     上下文对象
     * @param quoteTitles 标题文字集合
     * @return 行视图容器对象
     */
    public QuoteRow createHeaderRow(Context context, List<HeaderCell> quoteTitles) {
        // The same Rect object is returned by getCellRect for every column.
        final Rect emptyRect = getHeaderBounds();
        final int size = quoteTitles.size();
        ArrayList<CellView> cellList = new ArrayList<>(size);
        // Needs a non-empty list; rebuildHeader checks this, and a direct call with an empty list
        // fails here.
        HeaderCell title = quoteTitles.get(0);
        // The title's sort type is passed as the column-index argument, and createCell stores it
        // in cellIndexMap under the title text.
        CellView titleCell = createTitleCell(context, title.getText(), title.getSortType());
        // The factory hands back the prebuilt title cell instead of making a new one. The title
        // rect comes from getCellBounds: 40% of screen width by the header height.
        QuoteRow row = new QuoteRow(context, new QuoteRow.QuoteRowFactory() {
            @Override
            public CellView createCell(Context context) {
                return titleCell;
            }

            @Override
            public Rect getCellRect(int columnIndex) {
                return emptyRect;
            }

            @Override
            public Rect getTitleRect() {
                return getCellBounds();
            }
        });
        // Set again after createCell, so a cell from an overridden createTitleCell is also wired
        // to this fragment.
        if (titleCell instanceof ListCell) {
            ((ListCell) titleCell).setProvider(this);
            ((ListCell) titleCell).setListener(this);
        }
        onCellCreated(titleCell, true);
        cellList.add(titleCell);
        // Body cells start at title index 1, and each one is added to the scrolling part of the
        // row.
        for (int i = 1; i < size; i++) {
            HeaderCell o = quoteTitles.get(i);
            CellView cell = createBodyCell(getContext(), o.getText(), o.getSortType());
            if (cell instanceof ListCell) {
                ((ListCell) cell).setListener(this);
                ((ListCell) cell).setProvider(this);
            }
            onCellCreated(cell, false);
            row.addCell(cell);
            cellList.add(cell);
        }
        // With a bounds rect, the row matches the parent's width at the rect's height (35 dp by
        // default). If an override returns null, the row gets wrap-content width and match-parent
        // height.
        row.setLayoutParams(emptyRect != null ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyRect.height()) :
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 of this list is the fixed title cell and the rest follow title order.
        cells = new ArrayList<>(cellList);
        return row;
    }

    public void refreshData() {
        // Items are read before the rebuild because rebuildHeader replaces the adapter. They are
        // then set on the new adapter with false as the second argument.
        List<T> items = adapter != null ? adapter.getItems() : null;
        rebuildHeader();
        if (items != null && !items.isEmpty() && adapter != null) {
            adapter.setItems(items, false);
        }
    }

    private int refreshTimeoutSeq;

    private void refreshWithTimeout() {
        onRefresh();
        // Each pull bumps the counter, and only the timer that matches the latest value acts. Pull
        // 1 gets seq 1; pull 2 arrives before 10 s and gets seq 2, so the first timer finds 1 ≠ 2
        // and does nothing.
        final int seq = ++refreshTimeoutSeq;
        postRunnable(() -> {
            if (seq == refreshTimeoutSeq) {
                onRefreshTimeout();
            }
        }, 10000);
    }

    private void onRefreshTimeout() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public final void bindCell(CellView cellView, T item, int rowIndex, String cellText, CellStyle style, int columnIndex) {
        // The click listener on the cell view routes through onCellClick; the six-argument form
        // calls the seven-argument hook with subIndex -1.
        cellView.getCellView().setOnClickListener(view -> onCellClick(cellView, rowIndex, view));
        bindCell(cellView, item, rowIndex, -1, cellText, style, columnIndex);
    }

    @Override
    public void bindCell(CellView cellView, T item, int rowIndex, int subIndex, String cellText,
                           CellStyle style, int columnIndex) {
    }

    private void onCellClick(CellView cellView, int rowIndex, View ignored) {
        // Passes rowIndex + 1 as the list position, so adapter row 0 reaches onItemClick as
        // position 1. The id is still looked up with the unshifted rowIndex.
        onItemClick(listView, cellView.getCellView(), rowIndex + 1, adapter.getItemId(rowIndex));
    }

    public void onCellCreated(CellView cellView, boolean sticky) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void restoreShowState(Bundle bundle) {
        super.restoreShowState(bundle);
    }

    /**
     * Moves the single header-row view between the list's title layout and floatTitleLayout, based
     * on sy against oldSy and the header top, and reports a result code and text to the callback.
     * initData passes the scroll listener's dx and dy as sy and oldSy.
     */
    public void updateFloatTitle(int sy, int oldSy, LinearLayout floatTitleLayout, ProgressCallback callback) {
        if (floatTitleLayout == null) {
            return;
        }
        int titleLayoutTop = listView.getHeaderTop();
        // Example with header top 200: sy 250 and oldSy 240 move the row into the floating layout;
        // sy 150 and oldSy 180 move it back. sy 250 and oldSy 260 match neither branch and report
        // -3.
        if (sy >= oldSy && sy >= titleLayoutTop) {
            // 向下滚动，将标题行移到浮动标题布局中
            FrameLayout titleLayout = listView.getTitleLayout();
            // The child-count check makes the move happen once; later events in the same direction
            // report -1 instead.
            if (titleLayout.getChildCount() == 1 && floatTitleLayout.getChildCount() == 0) {

                int height = titleLayout.getMeasuredHeight();
                View child = titleLayout.getChildAt(0);
                titleLayout.removeView(child);
                floatTitleLayout.addView(child);

                ViewGroup.LayoutParams lp = floatTitleLayout.getLayoutParams();
                // The floating layout never shrinks below its earlier height, and it grows to fit
                // the moved row.
                lp.height = Math.max(lp.height, height);
                floatTitleLayout.setLayoutParams(lp);
                floatTitleLayout.setVisibility(View.VISIBLE);

                if (callback != null) {
                    callback.nextStep(CODE_UPDATE_TITLE_OK, "向下滚动，显示浮动标题栏，" +
                            ", titleHeight=" + height + ", titleLayoutTop=" + titleLayoutTop + ", sy=" + sy + ", osy=" + oldSy);
                }
            } else if (callback != null) {
                callback.nextStep(CODE_UPDATE_TITLE_UNEXPECTED, "向下滚动，显示浮动标题栏异常，" +
                        "原标题子布局数：" + titleLayout.getChildCount() + ", 浮动子布局数：" + floatTitleLayout.getChildCount() +
                        ", titleLayoutTop=" + titleLayoutTop + ", sy=" + sy + ", osy=" + oldSy);
            }
        } else if (sy < oldSy && sy <= titleLayoutTop) {
            // 向上滚动，将标题行显示在实际标题布局中
            FrameLayout titleLayout = listView.getTitleLayout();
            // The row moves back only if the floating layout holds it and the title layout is
            // empty; otherwise -2 is reported.
            if (floatTitleLayout.getChildCount() == 1 && titleLayout.getChildCount() == 0) {
                View child = floatTitleLayout.getChildAt(0);
                floatTitleLayout.removeView(child);
                titleLayout.addView(child);
                floatTitleLayout.setVisibility(View.GONE);

                if (callback != null) {
                    callback.nextStep(CODE_UPDATE_TITLE_GONE, "往上滚动，浮动布局隐藏，原标题展示，" +
                            ", titleLayoutTop=" + titleLayoutTop + ", sy=" + sy + ", osy=" + oldSy);
                }
            } else if (callback != null) {
                callback.nextStep(CODE_UPDATE_ORIGIN_TITLE_UNEXPECTED, "往上滚动，显示原标题栏异常，" +
                        ", titleLayoutTop=" + titleLayoutTop + ", sy=" + sy + ", osy=" + oldSy);
            }
        } else if (callback != null) {
            callback.nextStep(CODE_UPDATE_SCROLL_UNEXPECTED, "滚动，显示标题栏异常，" +
                    ", 浮动子布局数：" + floatTitleLayout.getChildCount() +
                    ", titleLayoutTop=" + titleLayoutTop + ", sy=" + sy + ", osy=" + oldSy);
        }
    }

    /**
     * Positive codes mean the row was moved (1 into the floating layout, 2 back); negative codes
     * mean nothing moved.
     */
    private static final int CODE_UPDATE_TITLE_OK = 1;
    private static final int CODE_UPDATE_TITLE_UNEXPECTED = -1;
    private static final int CODE_UPDATE_ORIGIN_TITLE_UNEXPECTED = -2;
    private static final int CODE_UPDATE_SCROLL_UNEXPECTED = -3;
    private static final int CODE_UPDATE_TITLE_GONE = 2;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                        API方法和抽象方法的默认实现
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    public abstract List<HeaderCell> loadTitles();

    /**
     * 列表是否永远都显示底部页脚布局。
     *
     * @return 是否永远显示页脚布局
     */
    public boolean isFooterAlwaysShown() {
        // 默认固定显示
        return true;
    }

    /**
     * 是否输出日志。
     *
     * @param isDebug 是否调试
     */
    public void setLogEnabled(boolean isDebug) {
        this.logEnabled = isDebug;
    }

    /**
     * 移除下拉刷新布局，把列表直接放回根布局。
     */
    public void restoreListLayout() {
        // Acts only while the list still sits inside the refresh wrapper, so a second call does
        // nothing.
        if (listView.getParent() instanceof SwipeRefreshLayout && refreshLayout != null && rootLayout != null) {
            refreshLayout.removeAllViews();
            rootLayout.removeView(refreshLayout);
            // Index 0 keeps the list below the root's other children.
            rootLayout.addView(listView, 0);
            // Once null, hideRefreshing, onRefreshTimeout and the header-scroll hooks skip their
            // refresh-layout work.
            refreshLayout = null;
        }
    }

    /**
     * 滚动列表到顶部。
     */
    private void scrollListToTop() {
        // Selects the first row after any header views, then position 0.
        listView.setSelectionAfterHeaderView();
        listView.setSelection(0);
    }

    public void scrollToTopLater() {
        if (listView != null) {
            // Does nothing until the list view exists; otherwise the scroll runs 100 ms later
            // through postRunnable.
            postRunnable(this::scrollListToTop, 100);
        }
    }

    public boolean isCellSelectable() {
        return true;
    }

    private void retryLoad(List<T> data, boolean append, ResultCallback2<Boolean> callback) {
        appendItems(data, append, callback);
    }

    public final void appendItems(List<T> data, boolean append, ResultCallback2<Boolean> callback) {
        // While not resumed, the call is retried every 500 ms until the fragment is resumed; only
        // the attempt that finally runs can reach the callback.
        if (!isResumed()) {
            postRunnable(() -> retryLoad(data, append, callback), 500);
            return;
        }

        // The spinner is stopped even when the data turns out to be empty.
        hideRefreshing();

        // Null or empty data returns here without calling the callback or touching dataList or the
        // adapter.
        if (data == null || data.isEmpty()) {
            return;
        }

        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // A non-append load replaces the data, so the duplicate flag and the stored list both
        // start fresh.
        if (!append) {
            hasDuplicate = false; // 重设重复数据标志
        }
        if (!append && !dataList.isEmpty()) {
            dataList.clear();
        }
        // 追加并过滤掉重复数据
        if (append && !dataList.isEmpty()) {
            // Duplicates are removed only when appending to a non-empty dataList. data is changed
            // in place, and when dataList is empty the callback is never called.
            int oldSize = data.size(); // 移除之前的数据量
            removeDuplicates(data);
            int size = data.size(); // 移除重复数据后的数据量
            // 新添加数据与已有数据是否存在重复数据
            hasDuplicate = !hasDuplicate ? (oldSize != size) : hasDuplicate;
            // If all 20 are duplicates, size is 0, the flag is cleared and the callback gets "no
            // more". Execution still continues with the empty list to the adapter.
            if (hasDuplicate && size == 0) { // 新添加的数据全部重复，无新数据
                hasDuplicate = false; // 重复数据标志清0
                if (callback != null) {
                    callback.onResult(true, 0, "no more");
                }
            } else {
                if (callback != null) {
                    callback.onResult(true, size, "");
                }
                if (logEnabled) {
                    String log = "追加数据是否有重复数据：" + (hasDuplicate ? "有" : "无") + ", 剩余数量：" + size;
                }
            }
        }
        // The trimmed data goes to both dataList and the adapter; the adapter reports back through
        // onPageLoaded, which calls onDataLoaded.
        dataList.addAll(data);
        if (adapter != null) {
            adapter.updateItems(data, append, this::onPageLoaded);
        }
        // The footer hook receives the adapter count after the update has been requested.
        onFooterChanged(listView, getAdapterCount());

        onDataAppended(data, append);
    }

    public abstract QuoteTableAdapter<T> createAdapter(Context context, TableDataSource<T> dataSource);

    private void onPageLoaded(List<T> data, int state, String packet) {
        onDataLoaded(data);
    }

    public String getItemKey(T t) {
        // Items that are not Keyed all get the same key, so removeDuplicates treats each such item
        // after the first as a duplicate.
        if (t instanceof Keyed) {
            return ((Keyed) t).getKey();
        }
        return "";
    }

    /**
     * 过滤掉与已有数据主键重复的数据。
     *
     * @param data 请求的数据
     * @return 去除重复之后的数据
     */
    @SuppressWarnings("UnusedReturnValue")
    private List<T> removeDuplicates(List<T> data) {
        // Adapter items come first, then the new data; the first item with each key is kept and
        // later ones are collected. Example: adapter [A, B] and data [B, C] collect [B], and data
        // becomes [C].
        if (data != null) {
            List<T> dataSet = new ArrayList<>();
            dataSet.addAll(getAdapterItems());
            dataSet.addAll(data);
            HashSet<String> keySet = new HashSet<>(dataSet.size());
            List<T> preservedList = new ArrayList<>(dataSet.size());
            List<T> dataList = new ArrayList<>(data.size());
            for (T t : dataSet) {
                String key = getItemKey(t);
                if (keySet.add(key)) {
                    preservedList.add(t);
                } else {
                    dataList.add(t);
                }
            }
            // data is changed only when at least one key repeated.
            if (dataSet.size() != preservedList.size()) {
                if (!dataList.isEmpty()) {
                    data.removeAll(dataList);
                    if (logEnabled) {
                        Log.e("NewStockQuoteFrag", "重复的数量：" + dataList.size());
                    }
                }
            }
            // Empties the temporary collections; the method's real output is the trimmed data
            // list.
            dataSet.clear();
            keySet.clear();
            preservedList.clear();
            dataList.clear();
        }
        return data;
    }

    public void onDataAppended(List<T> data, boolean append) {

    }

    public void onDataLoaded(List<T> data) {
    }

    public void onTitleClick() {
    }

    /**
     * 重置列表底部页脚。
     */
    public void reloadListView() {
        if (listView != null) {
            listView.resetFooter();
        }
    }

    public void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the controller's empty state; like the four methods below it, it does nothing unless
     * the fragment is resumed.
     */
    public void hideTitleBar() {
        if (!isResumed()) {
            return;
        }
        titleBar.showEmpty();
    }

    /**
     * Shows the controller's success state.
     */
    public void releaseTitleBar() {
        if (!isResumed()) {
            return;
        }
        titleBar.showSuccess();
    }

    /**
     * Shows the controller's error state.
     */
    public void resumeTitleBar() {
        if (!isResumed()) {
            return;
        }
        titleBar.showError();
    }

    /**
     * Shows the controller's none state.
     */
    public void showTitleBar() {
        if (!isResumed()) {
            return;
        }
        titleBar.showNone();
    }

    /**
     * Shows the controller's loading state.
     */
    public void resetTitleBar() {
        if (!isResumed()) {
            return;
        }
        titleBar.showLoading();
    }

    public void onHeaderScrollLimit(QuoteRowOtherCellLayout titleLayout, boolean isLeftLimit, boolean isScrollEnd) {
        titleScrolling = true;
        if (logEnabled) {
            String log = "------标题正在左右滚动：isLeft=" + isLeftLimit + ", isEnd=" + isScrollEnd + "------";
        }
        if (refreshLayout != null) {
            // Pull-to-refresh stays disabled from the first limit report until onHeaderScrollEnd
            // turns it back on.
            refreshLayout.setEnabled(false);
        }
    }

    public void onHeaderScrollStart(QuoteRowOtherCellLayout titleLayout, int sx, int sy) {
        titleScrolling = true;
        if (logEnabled) {
            String log = "------标题正在滚动：scrollX=" + sx + ", scrollY=" + sy + "------";
        }
    }

    /**
     * scrollStopTask calls this and then onHeaderScrollEnd, in that order.
     */
    public void onHeaderScrollStop(QuoteRowOtherCellLayout titleLayout, int sx, int sy) {
        titleScrolling = false;
        if (logEnabled) {
            String log = "------标题停止滚动：scrollX=" + sx + ", scrollY=" + sy + "------";
        }
    }

    public void onHeaderScrollEnd(QuoteRowOtherCellLayout titleLayout, int sx, int sy) {
        titleScrolling = false;
        if (logEnabled) {
            String log = "------标题结束滚动：scrollX=" + sx + ", scrollY=" + sy + "------";
        }
        if (refreshLayout != null) {
            // Turns pull-to-refresh back on after the header stops scrolling, unless the refresh
            // wrapper was removed.
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * 数据追加到列表后调用。
     *
     * @param listView 列表视图
     * @param count    适配器中的数据数量
     */
    public void onFooterChanged(ListView listView, int count) {
    }

    public void setListDivider(int color, int height) {
        if (listView != null) {
            listView.setDivider(new ColorDrawable(color));
            listView.setDividerHeight(height);
        }
    }

    /**
     * The background changes only if a header row exists. A textSize of zero or less leaves each
     * cell's current size.
     */
    public void setHeaderStyle(int bgColor, int textColor, float textSize) {
        if (headerRow != null) {
            headerRow.setBackgroundColor(bgColor);
        }
        if (cells == null || cells.isEmpty()) {
            return;
        }
        for (CellView cell : cells) {
            if (cell instanceof ListCell) {
                ListCell listCell = (ListCell) cell;
                listCell.setTextColor(textColor);
                if (textSize > 0) {
                    listCell.setTextSize(textSize);
                }
            }
        }
    }

    public void setFooterText(String text) {
        if (listView != null) {
            listView.setFooterText(text);
        }
    }

    /**
     * Only the first cell, the fixed title cell, is changed.
     */
    public void setCellOffset(int gravity) {
        if (cells == null || cells.isEmpty()) {
            return;
        }
        CellView cell = cells.get(0);
        if (cell instanceof ListCell) {
            ((ListCell) cell).setGravity(gravity);
        }
    }

    @Override
    public float getDefaultPrimaryTextSize() {
        return 15.0f;
    }

    @Override
    public float getDefaultSecondaryTextSize() {
        return 12.0f;
    }

    /**
     * Builds a style and hands it to the list's addFooterMessage for the given row index.
     */
    public void setCellStyle(int rowIndex, int primaryColor, float primarySize, int gravity) {
        if (listView != null) {
            CellStyle style = new CellStyle();
            style.primaryColor = primaryColor;
            style.primarySize = primarySize;
            style.gravity = gravity;
            listView.addFooterMessage(rowIndex, style);
        }
    }

    public void setCellPadding(int left, int top, int right, int bottom) {
        if (cells == null || cells.isEmpty()) {
            return;
        }
        CellView cell = cells.get(0);
        if (cell instanceof ListCell) {
            ((ListCell) cell).setPadding(left, top, right, bottom);
        }
    }

    /**
     * Returns 0 when there is no list view.
     */
    public int getFirstVisibleIndex() {
        return listView != null ? listView.getFirstVisiblePosition() : 0;
    }

    public int getLastVisibleIndex() {
        return listView != null ? listView.getLastVisiblePosition() : 0;
    }

    /**
     * Without an adapter this returns an empty list that cannot be changed.
     */
    public List<T> getAdapterItems() {
        return adapter != null ? adapter.getItems() : Collections.emptyList();
    }

    public int getAdapterCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public void setTitleSyncPaused(boolean titleSyncPaused) {
        this.titleSyncPaused = titleSyncPaused;
    }

    public boolean isTitleScrolling() {
        return this.titleScrolling;
    }

    public boolean isScrolling() {
        return this.scrolling;
    }

    /**
     * Returns the list's scroll-locked state, or false when there is no list.
     */
    public boolean isListScrollable() {
        return listView != null && listView.isScrollLocked();
    }

    /**
     * 返回 false 时移除下拉刷新布局。
     *
     * @return 是否保留下拉刷新布局
     */
    public boolean usesFloatingTitle() {
        // Returning false makes initViews move the list out of the refresh wrapper.
        return true;
    }

    @Override
    public void initData() {
        // Must run after initViews has found listView. The header and adapter are built before the
        // scroll listener is installed.
        rebuildHeader();
        listView.setOnNewScrollListener(new QuoteListView.ScrollListener() {
            @Override
            public void onScrollNotAtBottom(AbsListView view, int firstVisibleItem,
                                            int visibleItemCount, int totalItemCount) {
                // The not-at-bottom callback clears the scrolling flag and reports onListFlingEnd.
                scrolling = false;
                onListFlingEnd(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollAtBottom(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollChanged2(int dx, int dy, int distance) {
                // 滚动时触发该方法
                scrolling = true;
                // Each scroll change reports onListFling and, unless paused, tries to move the
                // header row.
                onListFling(dx, dy, distance);
                if (!titleSyncPaused) {
                    BaseQuoteListFragment.this.updateFloatTitle(dx, dy, floatTitleLayout, this::logError);
                }
            }

            @Override
            public void onScrollStopped(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrolling = false;
                onListTouchScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            // Only builds a message when logging is on; result codes do not change any state.
            private void logError(int code, String msg) {
                if (logEnabled) {
                    String log = "[code=" + code + ", message=" + msg + "]";
                }
            }
        });
        listView.setOnItemLongClickListener(this);
        // The default isFooterAlwaysShown keeps the footer visible.
        listView.setAlwaysShowingFooter(isFooterAlwaysShown());
    }

    public void onListFling(int dx, int dy, int distance) {

    }

    public void onListTouchScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void onListFlingEnd(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void onListScrolled(
            AbsListView view,
            int firstVisibleIndex, int visibleCount, int totalCount
    ) {
        // At the bottom, the hooks run first and then the footer is reset 10 s later.
        scrolling = false;
        onListScrollEvent(view, firstVisibleIndex, visibleCount, totalCount);
        onListScrollSettled();
        postRunnable(this::reloadListView, 10000);
    }

    /**
     * 列表滚动到底部时调用。
     */
    public void onListScrollSettled() {
    }

    public void onListScrollEvent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onRowDetached(QuoteRow row, T data, int position) {

    }

    public int getColumnCount() {
        // Used by getCellWidthFor to split the space left after the title column.
        return 2;
    }

    @Override
    public int getColumnIndex(String columnName) {
        // Returns -1 for an unknown text; otherwise the number that createCell stored as a string.
        String indexText = cellIndexMap.get(columnName);
        return indexText != null ? Integer.parseInt(indexText) : -1;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public int getUpIconRes() {
        return CellIconIds.ICON_UP;
    }

    @Override
    public int getDownIconRes() {
        return CellIconIds.ICON_DOWN;
    }

    @Override
    public int getNeutralIconRes() {
        return CellIconIds.ICON_NEUTRAL;
    }

    @Override
    public void onCellBound(ListCell selectedCell, TextView column, ImageView icon, String text) {
        // Every bind sets the neutral icon by default, whatever the text.
        if (icon != null) {
            // 默认图标
            icon.setImageResource(getNeutralIconRes());
        }
    }

    @Override
    public void onCellStateChanged(ListCell activeCell, String cellText, int state) {
        // 重置其他单元格的状态
        if (cells == null || cells.isEmpty()) {
            return;
        }
        // The active cell keeps its state; every other ListCell is reset using isCellSelectable().
        for (CellView cell : cells) {
            if (cell != activeCell && cell instanceof ListCell) {
                ((ListCell) cell).resetState(isCellSelectable());
            }
        }
    }

    public Rect getCellBounds() {
        // Example on a 1080 px screen: 432 px wide by the header height.
        return new Rect(0, 0, getCellWidth(), getHeaderHeight());
    }

    @Override
    public Rect getColumnBounds(int columnIndex) {
        // The width is the same for every column index, and the height is the title height.
        return new Rect(0, 0, getCellWidthFor(columnIndex), getTitleHeight());
    }

    @Override
    public Rect getRowBounds() {
        return new Rect(0, 0, getCellWidth(), getTitleHeight());
    }

    /**
     * 获取标题列单元格宽度。
     *
     * @return 单元格宽度（像素）
     */
    public int getCellWidth() {
        // 40% of screen width: 1080 px gives 432.
        return (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.4f);
    }

    /**
     * 获取表格单元格宽度。
     *
     * @param position 列索引位置
     * @return 宽度（像素）
     */
    public int getCellWidthFor(int position) {
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        int columnCount = getColumnCount();
        // Example: (1080 - 432) / 2 = 324 px. The position is ignored, and a column count of zero
        // or less falls back to 2.
        return (widthPixels - getCellWidth()) / (columnCount > 0 ? columnCount : 2);
    }

    /**
     * 返回创建标题行时的单元格边框。
     *
     * @return 单元格边框
     */
    public Rect getHeaderBounds() {
        // Uses the body column width and the header height; createHeaderRow uses it for every body
        // cell and for the row height.
        return new Rect(0, 0, getCellWidthFor(0), getHeaderHeight());
    }

    public CellView createBodyCell(Context context, String cellText, int columnIndex) {
        return createCell(context, cellText, columnIndex);
    }

    public CellView createTitleCell(Context context, String cellText, int columnIndex) {
        return createCell(context, cellText, columnIndex);
    }

    private CellView createCell(Context context, String text, int index) {
        // The same index is passed twice to ListCell. The cell is wired to this fragment and
        // inflated before its text is mapped to the index, and a repeated text overwrites the
        // earlier entry.
        ListCell cellView = new ListCell(text, index, index);
        cellView.setListener(this);
        cellView.setProvider(this);
        cellView.inflate(context);
        cellIndexMap.put(text, String.valueOf(index));
        return cellView;
    }

    /**
     * 当选择了列表中的某行时会被调用。
     *
     * @param row  行视图
     * @param item 当前的绑定数据
     * @param pos  行索引
     */
    public void onRowSelected(QuoteRow row, T item, int pos) {

    }

    public int getTitleHeight() {
        float px = 55;
        // 55 dp converted to pixels, despite the variable name.
        return ViewUtils.dp2px(getContext(), px);
    }

    public int getHeaderHeight() {
        // 35 dp converted to pixels; it sets the header row height and the top margin of the
        // status views.
        float px = 35;
        return ViewUtils.dp2px(getContext(), px);
    }

    /**
     * 返回标题行视图的背景色。
     *
     * @return 颜色值
     */
    public int getHeaderBackground() {
        return Color.WHITE;
    }

    public int getTitleBackground() {
        return Color.WHITE;
    }

}
