/*
 * Holds a list of distinct views and moves them all to one absolute scroll position at a time,
 * skipping the views the optional filter rejects. The list stays null until the first addView, so
 * scrollViews and forEachView do nothing before then. forEachView visits every view and ignores
 * the filter.
 */
package net.valvarex.quote.list;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理一组需要滚动同步的视图
 * 功能:
 * 1. 存储需要同步滚动的视图列表
 * 2. 提供滚动同步方法
 * 3. 支持过滤特定视图不参与同步
 */
public class ScrollSyncGroup {
    public ViewFilter filter; // 视图过滤器，用于跳过某些视图的滚动
    public List<View> views;  // 需要同步滚动的视图列表

    /**
     * 添加一个视图到同步组中
     *
     * @param view 需要同步滚动的视图
     */
    public void addView(View view) {
        // The list is created on the first add.
        if (views == null) {
            views = new ArrayList<>();
        }
        
        // Null views and views already in the list are dropped, so each view is scrolled at most
        // once per call.
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    public void scrollViews(int x, int y) {
        if (views == null) {
            return;
        }

        for (View view : views) {
            if( filter != null && filter.shouldSkip(view)) {// 被过滤的元素不参与同步
                continue;
            }
            // scrollTo sets an absolute position, so repeating the same x and y leaves the view
            // where it is.
            view.scrollTo(x, y);
        }
    }
    
    public void setFilter(ViewFilter filter) {
        this.filter = filter;
    }

    /**
     * 对同步组中的每个视图执行操作
     * @param consumer 用于处理每个视图的消费者
     */
    public void forEachView(ViewConsumer consumer) {
        if (views == null || consumer == null) {
            return;
        }
        
        for (View view : views) {
            consumer.accept(view);
        }
    }

    /**
     * 视图过滤器接口，用于决定哪些视图跳过滚动同步
     */
    public interface ViewFilter {
        boolean shouldSkip(View view);
    }

    /**
     * 视图消费者接口，用于对同步组中的每个视图执行操作
     */
    public interface ViewConsumer {
        void accept(View view);
    }
}
