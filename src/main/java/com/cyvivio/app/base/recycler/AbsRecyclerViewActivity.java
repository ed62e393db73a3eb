/*
 * Shows a pull-to-refresh list that loads more pages as the user scrolls. Subclasses supply the
 * adapter, the refresh request in onRefresh and the next-page request in loadMoreWithItem. Results
 * come back through the three DataListCallback methods, which hand them to the UI thread. The
 * loading flag marks a pending page request: page results are appended, while refresh results
 * replace the list. A refresh pulled during a page request is stored in refreshPending and started
 * once that page's result has been handled.
 */
package com.cyvivio.app.base.recycler;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvivio.app.base.AppBaseActivity;

import dz.app.quote.R;

import java.util.List;

import unnamed.DataListCallback;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;

public abstract class AbsRecyclerViewActivity<T> extends AppBaseActivity implements DataListCallback<T>, SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView recyclerView;
    protected BaseRecyclerAdapter<T, ? extends RecyclerView.ViewHolder> adapter;
    protected SwipeRefreshLayout refreshLayout;
    protected TextView emptyText;

    /**
     * True from loadMore until any result callback has been handled. It is passed as the append
     * flag to applyData and to the subclass hooks.
     */
    private boolean loading = false;
    /**
     * Set when a pull arrives while loading is true, and cleared by runPendingRefresh.
     */
    private boolean refreshPending = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void onContentInflated(View view) {
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyText = view.findViewById(R.id.text_empty);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);

        // Vertical and not reversed, so the last adapter item sits at the bottom, where the scroll
        // listener triggers loadMore.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
        // loadMore can be reported more than once per page. loadMore ignores those extra calls
        // while loading is true.
        recyclerView.addOnScrollListener(new ScrollListener() {
            @Override
            protected void onScrolledToEnd(View v) {
                loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(() -> {
            // A refresh pulled while a page request is pending runs once that page has arrived,
            // so the page result cannot replace the refreshed list.
            if (loading) {
                refreshPending = true;
                return;
            }
            onRefresh();
        });
        // Resolves the themed colour attribute to a concrete colour for the spinner.
        int color = ViewUtils2.resolveThemeColor(this, R.attr.refresh_scheme_color);
        refreshLayout.setColorSchemeColors(color);
    }

    protected abstract BaseRecyclerAdapter<T, ? extends RecyclerView.ViewHolder> createAdapter();

    protected RecyclerView.ItemDecoration createItemDecoration() {
        // The default adds only 10 dp of bottom spacing under each row, converted to pixels for
        // this screen.
        return new GridSpacingDecoration(0, 0, 0, ViewUtils.dpToPx(this, 10.0F));
    }

    public void finishRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    public boolean hasData() {
        // False before onContentInflated has created the adapter, as well as when the list is
        // empty.
        return adapter != null && adapter.getCount() != 0;
    }

    @Override
    public abstract void onRefresh();

    @Override
    public final void onUpdateDataList(final List<T> items, final int count, final String msg) {
        // Callers may report from a background thread, so the work is posted to the UI thread
        // because it touches views. msg is not passed on.
        runOnUiThread(() -> {
            onDataUpdated(items, count);
        });
    }

    @Override
    public final void onUpdateEmptyList(String code) {
        runOnUiThread(() -> {
            onEmptyUpdated(code);
        });
    }

    @Override
    public final void onUpdateError(int result, String object) {
        runOnUiThread(() -> {
            onErrorUpdated(result, object);
        });
    }


    /**
     * Order matters: the data is applied with the current loading value, so a page result appends
     * and a refresh replaces. loading is cleared only after onSuccessData has seen it. A deferred
     * refresh starts last, after loading is false.
     */
    private void onDataUpdated(List<T> items, int count) {
        adapter.setStatusFinished();
        processData(items);
        applyData(items, loading);
        finishRefreshing();
        onSuccessData(items, count, loading);
        loading = false;
        runPendingRefresh();
    }

    private void onEmptyUpdated(String msg) {
        // An empty answer to a page request means there are no further pages. An empty refresh
        // only shows the empty state.
        if (loading) {
            toast(R.string.footer_no_more);
        }
        adapter.setStatusEnd();
        finishRefreshing();
        onEmptyData(msg, loading);
        loading = false;
        runPendingRefresh();
    }

    private void onErrorUpdated(int result, String object) {
        adapter.setStatusFinished();
        finishRefreshing();
        onErrorData(result, object, loading);
        loading = false;
        runPendingRefresh();
    }

    /**
     * finishRefreshing has just hidden the spinner, so it is shown again before the deferred
     * refresh starts.
     */
    private void runPendingRefresh() {
        if (refreshPending) {
            refreshPending = false;
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Hook that returns the list unchanged by default.
     */
    protected List<T> processData(List<T> items) {
        return items;
    }

    protected void applyData(List<T> items, boolean loading) {
        adapter.setItems(items, loading);
    }

    protected void onSuccessData(List<T> data, int count, boolean loading) {
        showSuccessDataResult();
    }

    protected void onEmptyData(String msg, boolean loading) {
        showEmptyDataResult();
    }

    protected void onErrorData(int result, String object, boolean loading) {
        showErrorDataResult();
    }

    /**
     * INVISIBLE keeps the list's layout space while the message covers it.
     */
    public final void showEmptyDataResult() {
        emptyText.setText(R.string.state_empty);
        emptyText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

    }

    public final void showErrorDataResult() {
        emptyText.setText(R.string.state_load_failed);
        emptyText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    public final void showSuccessDataResult() {
        emptyText.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only when the adapter holds at least a page-size worth of rows and no page request is
     * pending. The last row anchors the next request; with 20 rows, item 19 is passed to
     * loadMoreWithItem.
     */
    protected void loadMore() {
        if (adapter.isPageFull() && !loading) {
            int count = adapter.getCount();
            if (count > 0) {
                loading = true;
                adapter.setStatusLoading();
                T item = adapter.getItem(count - 1);
                loadMoreWithItem(item);
            }
        }
    }

    /**
     * Implementations request the rows after item and report them through the DataListCallback
     * methods.
     */
    protected abstract void loadMoreWithItem(T item);
}
