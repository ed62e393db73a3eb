package com.cyvivio.app.widget.quote;

/**
 * Told when a scrolling view's scroll position changes: new and old left and top.
 */
public interface ScrollChangeListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
