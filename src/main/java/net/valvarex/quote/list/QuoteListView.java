/*
 * Extends ListView with a header holding a title row, a footer for a text message, and scroll
 * tracking. init installs a scroll listener that estimates the vertical offset from the first
 * visible child and reports it through onScrolled and the ScrollListener while a scroll is in
 * progress. When scrolling stops, the same listener checks whether the bottom was reached.
 * setTitleRow places a QuoteRow into the header and takes its first-column width from the row's
 * factory, and the footer methods act on the QuoteFooter that init added.
 */
package net.valvarex.quote.list;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class QuoteListView extends ListView {
    /**
     * Vertical offset in pixels estimated in onScroll from the first visible child; see the
     * formula there.
     */
    public int scrollX = 0; // 滑动偏移值.
    public LinearLayout headerLayout;
    public QuoteFooter footer;
    public FrameLayout titleLayout;
    public QuoteRow titleRow;

    public int firstColumnWidth = 0;
    public boolean logDebug = true; // 是否输出日志.
    public ScrollListener scrollListener;
    /**
     * Cleared by onScrollIdle each time scrolling stops; isScrollLocked reads it.
     */
    public boolean scrollLocked; // 滑动锁定.

    public QuoteListView(Context context) {
        super(context);
        init(context);
    }

    public QuoteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuoteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 创建footer.
     */
    public QuoteFooter createFooter() {
        return new QuoteFooter(getContext());
    }

    public int getFirstColumnWidth() {
        return firstColumnWidth;
    }

    public int getHeaderTop() {
        return titleLayout != null ? titleLayout.getTop() : 0;
    }

    public FrameLayout getTitleLayout() {
        return titleLayout;
    }

    public QuoteRow getTitleRow() {
        return titleRow;
    }

    /**
     * 创建header.
     */
    public LinearLayout createHeader() {
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.VERTICAL);
        // LayoutParams here resolves to AbsListView.LayoutParams, the type ListView uses for its
        // child views.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(layoutParams);

        return header;
    }

    private void init(Context context) {
        setOnScrollListener(new OnScrollListener() {
            // The listener keeps the last values from onScroll so onScrollStateChanged, which gets
            // no positions, can test them when scrolling stops.
            public int firstVisibleItem = 0;
            public int visibleItemCount = 0;
            public int totalItemCount = 0;
            public int scrollState = SCROLL_STATE_IDLE;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // 2-1.禁止外层截取内部滑动事件
                if (view.getParent() != null) {
                    // Asked on every scroll callback, so a scrolling parent does not take over
                    // touch events meant for this list.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }

                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
                this.totalItemCount = totalItemCount;

                // 2-2.滑动处理
                View c = view.getChildAt(0);

                // No child is laid out yet, so there is nothing to measure from and no offset is
                // reported.
                if (c == null) {
                    return;
                }

                int beforeY = scrollX;

                // 获取child的Top
                int top = c.getTop();
                // The first child's height stands in for every row height, so the offset is exact
                // only when rows are equally tall. With top -30, padding 0, first visible position
                // 2 and height 100, scrollX becomes 30 + 0 + 200 = 230.
                int bottom = c.getHeight();

                // Top + padding 可确定视图顶部的y坐标，firstVisiblePosition * 单项的高度可确定上面滑动过去的偏移量值
                scrollX = -top + view.getPaddingTop()
                        + view.getFirstVisiblePosition() * bottom;

                // 2-3.交给业务类处理
                // 非滑动状态不触发事件
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The offset is still updated while idle, but listeners hear of it only during
                    // a touch scroll or a fling.
                    return;
                }

                if (logDebug) {
                    String message = "-----onScroll()>>onScrollChanged()  scrollState="
                            + scrollState + "-----";
                }

                // The previous offset is passed only while the header layout is the first visible
                // child; otherwise 0 is passed, matching the onScrolled contract.
                int oldY = (c == headerLayout) ? beforeY : 0;

                if (scrollListener != null) {
                    scrollListener.onScrollChanged2(scrollX, oldY,
                            firstVisibleItem);
                }

                onScrolled(scrollX, oldY);

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (logDebug) {
                    String message = "-----onScrollStateChanged()  scrollState="
                            + scrollState + "-----";
                }

                // Stored so the next onScroll call knows whether to notify listeners.
                this.scrollState = scrollState;

                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // These checks use the positions saved by the last onScroll. With 20 items,
                    // first 12 and last visible 19 counts as the bottom; first 0 and last visible
                    // 8 counts as not at the end; first 0 and last 19, all items on screen,
                    // triggers neither.
                    if (firstVisibleItem != 0
                            && view.getLastVisiblePosition() == totalItemCount - 1) {
                        onReachBottom(view, this.firstVisibleItem,
                                this.visibleItemCount, this.totalItemCount);
                    }
                    if (firstVisibleItem == 0
                            && view.getLastVisiblePosition() != totalItemCount - 1) {
                        onScrollNotAtEnd(view, this.firstVisibleItem,
                                this.visibleItemCount, this.totalItemCount);
                    }

                    // Runs on every stop, after either of the checks above.
                    onScrollIdle(view, this.firstVisibleItem,
                            this.visibleItemCount, this.totalItemCount);
                }

            }
        });

        headerLayout = createHeader();

        footer = createFooter();

        // The title holder is added to the LinearLayout header below, which swaps these params for
        // LinearLayout.LayoutParams; setTitleRow casts to that type.
        titleLayout = new FrameLayout(getContext());
        AbsListView.LayoutParams titleParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(titleParams);

        if (headerLayout != null) {
            headerLayout.addView(titleLayout);
            // Added as a selectable header with header dividers off, so the title scrolls with the
            // list as its first item.
            addHeaderView(headerLayout, null, true);
            setHeaderDividersEnabled(false);
        }

        if (footer != null) {
            // inflate runs before getLayout is read; once the layout is added as a footer its text
            // stays hidden until scrollToBottom shows it.
            footer.inflate(context);
            footer.setVisible(isFooterShowing());

            LinearLayout footerLayout = footer.getLayout();
            if (footerLayout != null) {
                addFooterView(footerLayout);
                footer.hideText();
            }
        }
    }

    public boolean isFooterShowing() {
        return footer != null && footer.isVisible();
    }

    /**
     * 是否锁定滑动.
     */
    public boolean isScrollLocked() {
        return scrollLocked;
    }

    /**
     * 滑动结束时，已定位到最底部.
     */
    public void onReachBottom(AbsListView view,
                              int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Shows the footer text and moves the selection to getCount() before the listener is told.
        scrollToBottom();

        if (scrollListener != null) {
            scrollListener.onScrollAtBottom(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    /**
     * 子类重写该方法，实现对Header的滑动.
     *
     * @param currentScrollX 当前滑动偏移值.
     * @param beforeScrollX  首项为header时滑动前的偏移值，否则为0.
     */
    public void onScrolled(int currentScrollX, int beforeScrollX) {

    }

    /**
     * 滑动处于停止状态.
     */
    public void onScrollIdle(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        scrollLocked = false;// 滑动结束解除锁定.

        if (scrollListener != null) {
            scrollListener.onScrollStopped(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    /**
     * 滑动停止时，首项可见且列表未见到底部时触发.
     */
    public void onScrollNotAtEnd(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScrollNotAtBottom(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    public void addFooterMessage(int backColor, CellStyle message) {
        if (footer != null && message != null) {
            // The footer receives a one-element list holding only this message.
            List<CellStyle> newList = new ArrayList<CellStyle>(1);
            newList.add(message);

            footer.setItems(newList);

            // Integer.MAX_VALUE means no background change, as setFooterText passes; any other
            // value is applied to the footer layout.
            if (backColor != Integer.MAX_VALUE) {
                footer.setLayoutBackground(backColor);
            }
        }
    }

    /**
     * 刷新footer.
     */
    public void resetFooter() {
        if (footer != null) {
            footer.updateVisibility();
        }
    }

    /**
     * 让列表显示footer文本.
     */
    public void scrollToBottom() {
        if (footer != null) {
            footer.showText();
            setSelection(getCount());
        }
    }

    /**
     * 始终显示footer.
     */
    public void setAlwaysShowingFooter(boolean isShowing) {
        if (footer != null) {
            footer.setVisible(isShowing);
        }
    }

    /**
     * 设置footer文本对应字符串.
     */
    public void setFooterText(String text) {
        if (footer != null) {
            // A fresh style carries only the text plus the color and size set here; passing
            // Integer.MAX_VALUE as background leaves the footer background unchanged.
            CellStyle style = new CellStyle();
            style.primaryText = text;
            style.primaryColor = Integer.MAX_VALUE;
            style.primarySize = 0.0F;

            this.addFooterMessage(Integer.MAX_VALUE, style);
        }
    }

    /**
     * 设置列表标题栏布局下View背景颜色.
     */
    public void setHeaderLayoutBackground(int color) {
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(color);
        }
    }

    public void setLogDebug(boolean flag) {
        this.logDebug = flag;
    }

    /**
     * Only one listener is kept; a new call replaces the old one.
     */
    public void setOnNewScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setTitleRow(QuoteRow row) {
        // A null row or title holder leaves the current title in place.
        if (titleLayout == null || row == null) {
            return;
        }

        titleRow = row;
        // Only one title row is shown; any previous one is removed before the new row is added.
        titleLayout.removeAllViews();

        QuoteRow.QuoteRowFactory quoteRowFactory = row.getQuoteRowFactory();
        if (quoteRowFactory != null) {
            Rect rect = quoteRowFactory.getTitleRect();

            // Without a factory or title rect the holder keeps its wrap-content height and
            // firstColumnWidth keeps its old value. A rect of 200 by 120 pixels gives a title 120
            // pixels high and firstColumnWidth 200.
            if (rect != null) {
                // 标题栏高度.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout
                        .getLayoutParams();
                layoutParams.height = rect.height();
                titleLayout.setLayoutParams(layoutParams);

                // 首列宽度.
                firstColumnWidth = rect.width();
            }
        }

        titleLayout.addView(row);
        // Resets any scroll on the holder so the new row starts at its left edge.
        titleLayout.scrollTo(0, 0);
    }

    /**
     * 滑动相关变化事件监听器.
     */
    public interface ScrollListener {
        /**
         * 滑动至底部处理方法.
         */
        void onScrollAtBottom(AbsListView view, int firstVisibleItem,
                              int visibleItemCount, int totalItemCount);

        /**
         * 滑动改变.
         */
        void onScrollChanged2(int currentScrollX, int previousScrollX,
                              int currentFirstVisibleItem);

        /**
         * 滑动至非最底部处理方法.
         */
        void onScrollNotAtBottom(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount);

        /**
         * 滑动结束时处理方法.
         */
        void onScrollStopped(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount);
    }
}
