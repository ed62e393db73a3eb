/*
 * Horizontal scroll view that passes each of its own scroll changes first to a ScrollSync made for
 * it, then to an optional listener. Over-scroll effects are turned off. getLinkage gives callers
 * that sync object.
 */
package com.cyvivio.app.widget.quote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SyncHorizontalScrollView extends HorizontalScrollView {

    private ScrollSync linkage;

    private ScrollChangeListener scrollListener;

    public SyncHorizontalScrollView(Context context) {
        super(context);
        initView();
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        linkage = new ScrollSync(this);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public ScrollSync getLinkage() {
        return linkage;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent runs first, so its scroll state is up to date before the sync object and the
        // listener see the change.
        super.onScrollChanged(l, t, oldl, oldt);
        linkage.scrollTo(l, t);

        if (this.scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Holds one listener; a new one replaces the old, and null removes it.
     */
    public void setOnScrollChangeListener2(ScrollChangeListener listener) {
        this.scrollListener = listener;
    }
}
