/*
 * Moves two groups of header views horizontally in step. scrollGroups sends every view in the main
 * group to the given position. When the container holds exactly one child, it sends the pinned
 * group to the mirrored position, offset minus scrollX. The offset depends on columnWidth and
 * columnCount, so the caller should set both before scrolling.
 */
package net.valvarex.quote.list;

import android.view.View;
import android.widget.FrameLayout;

/**
 * 同步表头区域的水平滚动。
 *
 * mainScrollGroup 中的视图直接跟随滚动；
 * 容器只有一个子视图时，pinnedScrollGroup 中的视图按偏移量反向滚动。
 */
public class HeaderScrollController {
    public final ScrollSyncGroup mainScrollGroup;
    public final ScrollSyncGroup pinnedScrollGroup;
    public final FrameLayout container;
    public int columnWidth;
    public int columnCount;

    public HeaderScrollController(FrameLayout container) {
        this.container = container;
        mainScrollGroup = new ScrollSyncGroup();
        pinnedScrollGroup = new ScrollSyncGroup();
    }

    /**
     * 将视图添加到主滚动组
     */
    public void addToMainGroup(View view) {
        mainScrollGroup.addView(view);
    }

    /**
     * 计算滚动偏移量
     */
    public int getScrollOffset() {
        // With no container or no children the offset is 0.
        if (container == null || container.getChildCount() == 0) {
            return 0;
        }
        View firstButtonsView = container.getChildAt(0);
        int firstViewWidth = firstButtonsView.getWidth();  //首个子视图的宽度
        // Example: a first child 800 px wide with 5 columns of 120 px gives 800 - 600 = 200. If
        // columnWidth is left at 0, the offset is the child's whole width.
        int buttonsViewWidth = columnWidth * columnCount;
        return firstViewWidth - buttonsViewWidth;
    }


    public ScrollSyncGroup getMainScrollGroup() {
        return this.mainScrollGroup;
    }

    public void scrollGroups(int scrollX,int scrollY)
    {
        mainScrollGroup.scrollViews(scrollX, scrollY);

        if (container != null && container.getChildCount() == 1) {
            int offset = getScrollOffset();
            // With offset 200 and scrollX 50, the pinned views go to 150. As scrollX grows, the
            // pinned views move the opposite way to the main group.
            pinnedScrollGroup.scrollViews(offset- scrollX, scrollY);
        }
    }


}
