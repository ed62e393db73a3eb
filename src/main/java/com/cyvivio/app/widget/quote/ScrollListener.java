package com.cyvivio.app.widget.quote;

/**
 * Reports body scroll offsets. oldl and oldt hold the offsets from the previous change.
 */
public interface ScrollListener {

    /**
     * 滚动事件
     * @param l Body水平滚动量
     * @param t Body垂直滚动量
     * @param oldl 前一次body的滚动量
     * @param oldt 前一次body的滚动量
     */
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
