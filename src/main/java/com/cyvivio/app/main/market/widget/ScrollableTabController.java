/*
 * Tab strip of four fixed tabs inside a horizontal scroll view, with spacing derived from the
 * screen width. TabController's constructor calls createTabs and configureTabs first, then this
 * constructor posts applyInitialLayout to the main looper. getItemSpacing measures the tab text
 * once and caches one spacing value. applyMargins spreads that value as margins, and scrollToTab
 * uses it to estimate how far to scroll. setTabTitles changes the texts and posts another margin
 * pass.
 */
package com.cyvivio.app.main.market.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cyvivio.app.R;
import com.cyvivio.app.main.market.util.UnderlineTabGroup;
import com.cyvivio.app.widget.UnderlineTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewUtils;
import unnamed.ViewUtils2;

/**
 * 可水平手动滑动的Tab控制器
 * <p>
 * Tab间隔按屏幕宽度平均分配，多余的可左右滚动查看。
 */
public class ScrollableTabController extends TabController {
    //Tab滚动容器
    private HorizontalScrollView scrollView;
    //可点击的操作按钮
    private View clickTarget;
    //Tab之间的间隔
    private int itemWidth = 0;
    //是否设置外边距
    private boolean marginsEnabled = true;
    /**
     * Bound to the main looper, so posted layout work runs on the main thread after the current
     * message.
     */
    private final Handler handler;

    /**
     * 构造方法
     */
    public ScrollableTabController(View root, int defIndex) {
        // createTabs runs inside this super call, before this class's field initializers.
        // scrollView and clickTarget have no initializers, so the values set there survive, while
        // itemWidth and marginsEnabled are reset to 0 and true right after.
        super(root, defIndex);
        controller.setTabTextSizes(16, 16);

        handler = new Handler(Looper.getMainLooper());
        // Posting defers the margin pass until after the whole constructor chain has returned.
        handler.post(this::applyInitialLayout);
    }

    /**
     * 测量项目占用的宽度
     */
    private int measureItemsWidth() {
        // Only the text widths of visible tabs count; padding and margins are excluded. The
        // compound += truncates the running total to int on each step.
        int width = 0;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = container.getChildAt(i);
            if (v instanceof UnderlineTextView && v.getVisibility() == View.VISIBLE) {
                UnderlineTextView tipView = (UnderlineTextView) v;
                String text = tipView.getText().toString();
                width += tipView.getPaint().measureText(text);
            }
        }
        return width;
    }

    /**
     * 获取Tab之间的间隔
     */
    private int getItemSpacing() {
        // The spacing is computed once and cached. While the text measures 0 nothing is cached,
        // and the 10dp default is returned.
        if (itemWidth == 0) {
            int itemsWidth = measureItemsWidth();
            if (itemsWidth != 0) {
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                final int restWidth = screenWidth - ViewUtils.dp2px(context, 30);
                // With four children, the margins set in applyMargins add up to ten spacings: 2+1,
                // 1+1, 1+1 and 1+2. Example: a 1080px screen at density 3 leaves 1080 - 90 =
                // 990px, and with 400px of text the spacing is (990 - 400) / 10 = 59px.
                itemWidth = (restWidth - itemsWidth) / 10;
            }
        }

        //默认间隔
        return itemWidth == 0 ? ViewUtils2.dpToPx(10) : itemWidth;
    }

    private int measureItemsOffset(int selectedIndex) {
        int totalWidth = 0;
        // Each preceding tab counts as its measured width plus two spacings; selectedIndex must
        // not exceed the child count.
        int spacing = getItemSpacing() * (selectedIndex * 2);
        for (int i = 0; i < selectedIndex; i++) {
            View item = container.getChildAt(i);
            totalWidth += item.getMeasuredWidth();
        }
        return totalWidth + spacing;
    }

    /**
     * 初始化布局
     */
    private void applyInitialLayout() {
        // currentIndex holds the tab count from TabController, so margins are applied here only
        // when there are at most four tabs.
        final int itemCount = currentIndex;
        applyMargins(itemCount <= 4);
    }

    /**
     * 延迟布局
     */
    private void applyLayoutLater() {
        // Forces a margin pass regardless of the tab count.
        applyMargins(true);
    }

    /**
     * 应用外边距
     *
     * @param setMargins 是否设置外边距
     */
    private void applyMargins(boolean setMargins) {
        // Nothing happens without children or with setMargins false. marginsEnabled skips only the
        // margins; the tab padding is still applied.
        if (container != null && container.getChildCount() > 0 && setMargins) {
            final int count = container.getChildCount();
            final int spacing = getItemSpacing();
            if (marginsEnabled) {
                for (int i = 0; i < count; i++) {
                    View v = container.getChildAt(i);
                    if (v.getVisibility() != View.GONE) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                        // Position comes from the raw child index, so a GONE first or last child
                        // does not hand its outer double margin to a neighbour.
                        if (i == 0) {
                            lp.leftMargin = spacing * 2;
                            lp.rightMargin = spacing;
                        } else if (i == count - 1) {
                            lp.leftMargin = spacing;
                            lp.rightMargin = spacing * 2;
                        } else {
                            lp.leftMargin = spacing;
                            lp.rightMargin = spacing;
                        }
                        // Re-setting the params makes the container lay the child out again with
                        // the new margins.
                        v.setLayoutParams(lp);
                    }
                }
            }
            int paddingH = ViewUtils.resolveThemeDimension(context, R.attr.smkx_tab_horizontal_padding);
            int paddingV = ViewUtils.resolveThemeDimension(context, R.attr.smkx_tab_vertical_padding);
            controller.setTabPadding(paddingH, paddingV);
        }
    }

    /**
     * 获取标签基本信息，用于构建标签视图
     */
    @Override
    protected List<UnderlineTextView> createTabs(View root) {
        // Tabs are returned in this fixed order, which is the index order used by selection and
        // scrollToTab. All four ids must exist in root, or setRadius throws on null.
        List<UnderlineTextView> tabList = new ArrayList<>(7);

        UnderlineTextView tabTimeSharing = root.findViewById(R.id.tab_time_sharing);
        tabList.add(tabTimeSharing);

        UnderlineTextView tab1Min = root.findViewById(R.id.tab_minute_1);
        tabList.add(tab1Min);

        UnderlineTextView tab5Min = root.findViewById(R.id.tab_minute_5);
        tabList.add(tab5Min);

        UnderlineTextView tabKDay = root.findViewById(R.id.tab_day);
        tabList.add(tabKDay);

        for (UnderlineTextView data : tabList) {
            // context is usable here because TabController assigns it before calling createTabs.
            data.setRadius(ViewUtils.dp2px(context, 2));
        }

        scrollView = root.findViewById(R.id.tab_scroll_view);
        clickTarget = root.findViewById(R.id.image_search);
        root.findViewById(R.id.scroll_target);
        return tabList;
    }

    /**
     * 配置Tab
     *
     * @param controller Tab控制器
     */
    @Override
    protected void configureTabs(UnderlineTabGroup controller) {
        // Called from TabController's constructor, so only state set before that call, such as
        // context, is available.
        controller.setTabColors(
                ViewUtils2.resolveThemeColor(context, R.attr.smkx_tab_text_default_color),
                ViewUtils2.resolveThemeColor(context, R.attr.smkx_tab_text_highlight_color),
                ViewUtils2.resolveThemeColor(context, R.attr.smkx_shh_tab_line_color)
        );

        int paddingH = ViewUtils.resolveThemeDimension(context, R.attr.smkx_tab_horizontal_padding);
        int paddingV = ViewUtils.resolveThemeDimension(context, R.attr.smkx_tab_vertical_padding);
        controller.setTabPadding(paddingH, paddingV);
    }

    /**
     * 修改Tab标签内容
     *
     * @param titles 标题
     */
    public void setTabTitles(String[] titles) {
        if (controller != null && titles != null) {
            controller.setTabTexts(titles);
            // The posted pass reuses any cached spacing, so new titles change the margin sizes
            // only when no spacing had been cached yet.
            handler.post(this::applyLayoutLater);
        }
    }

    /**
     * 滚动到指定Tab
     *
     * @param index Tab下标，从0开始。
     */
    public void scrollToTab(int index) {
        // Indexes up to 2 scroll back to the left edge, keeping the vertical position.
        if (index <= 2) {
            scrollView.scrollTo(0, scrollView.getScrollY());
        } else {
            // maxOffset is the estimated full strip width minus the screen width less 45dp, which
            // caps how far the strip is scrolled.
            int maxOffset = measureItemsOffset(container.getChildCount()) - (ViewUtils2.getScreenWidth() - ViewUtils2.dpToPx(45));
            // Scrolling by the offset of index - 1 keeps the previous tab at the left. For
            // example, index 3 scrolls past tabs 0 and 1 plus four spacings, capped at maxOffset.
            int offset = measureItemsOffset(index - 1);
            int real = offset < maxOffset ? offset : maxOffset;
            scrollView.scrollTo(real, scrollView.getScrollY());
        }
    }

    /**
     * 是否设置Tab外边距，默认是true
     */
    public void setMarginsEnabled(boolean enabled) {
        // Takes effect on the next margin pass; margins already applied stay.
        marginsEnabled = enabled;
    }

    public void setActionClickListener(View.OnClickListener listener) {
        // clickTarget is null when root has no image_search view, and then the listener is
        // dropped.
        if (clickTarget != null) {
            clickTarget.setOnClickListener(listener);
        }
    }
}
