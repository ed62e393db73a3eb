package com.cyvivio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that also knows whether the list under it is loading more, and carries
 * the hint view ("loading…", "no more") that its host places under the list.
 */
public class RefreshAndLoadView extends SwipeRefreshLayout {
    private boolean enableLoading;
    private boolean loading;
    private TextView hintView;

    public RefreshAndLoadView(Context context) {
        super(context);
    }

    public RefreshAndLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsEnableLoading(boolean enable) {
        this.enableLoading = enable;
    }

    public boolean isEnableLoading() {
        return enableLoading;
    }

    /** Whether more rows are being loaded; the hint view shows while they are. */
    public void setLoading(boolean loading) {
        this.loading = enableLoading && loading;
        if (hintView != null) {
            hintView.setVisibility(this.loading ? VISIBLE : GONE);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /** Ends the pull-to-refresh spinner. */
    public void finishRefresh() {
        setRefreshing(false);
    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    public TextView getHintView() {
        if (hintView == null) {
            hintView = new TextView(getContext());
            hintView.setGravity(Gravity.CENTER);
            hintView.setVisibility(GONE);
        }
        return hintView;
    }
}
