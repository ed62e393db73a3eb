/*
 * Base for tab strips that selects tabs through an UnderlineTabGroup and drives an optional
 * ViewPager. The constructor calls the subclass hooks createTabs and configureTabs, then selects
 * the default tab. It also posts a second selection, so a pager attached afterwards through
 * setViewPager is moved to that tab. Tab taps come back through onTabSelected into selectTab,
 * which updates the group and pages the ViewPager with animation.
 */
package com.cyvivio.app.main.market.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cyvivio.app.R;
import com.cyvivio.app.main.market.util.UnderlineTabGroup;
import com.cyvivio.app.widget.UnderlineTextView;

import java.util.List;

/**
 * Tab控制基类，负责Tab的创建、选中以及与ViewPager的联动。
 */
public abstract class TabController {
    //Tab列表容器
    protected LinearLayout container;
    //Tab控制器
    protected UnderlineTabGroup controller;
    //Tab的数量
    protected int currentIndex;
    //联动的ViewPager
    private ViewPager viewPager;
    //上下文
    Context context;

    public TabController(View root, int defIndex) {
        // context is set first because subclasses use it inside createTabs and configureTabs,
        // which run before their own constructors.
        context = root.getContext();

        //获取标签基本信息，用于构建标签视图
        List<UnderlineTextView> tabList = createTabs(root);
        final int tabItemCount = tabList == null ? 0 : tabList.size();
        //参数的判断是为了防止数组越界
        if (defIndex < 0 || defIndex >= tabItemCount) {
            // An out-of-range default falls back to the first tab: with four tabs, 4 or -1 become
            // 0.
            defIndex = 0;
        }

        //构建Tab控制器
        controller = new UnderlineTabGroup(tabList);
        controller.setOnTabSelectedListener(this::onTabSelected);
        //由子类实现
        configureTabs(controller);
        //选中指定的位置
        controller.selectTab(defIndex);
        //布局完成后再次选中，同步ViewPager
        final int initialIndex = defIndex;
        // The posted call runs after the constructor and after any setViewPager call made in the
        // same message, so the pager also starts on the default page.
        root.post(() -> restoreSelection(initialIndex));

        container = root.findViewById(R.id.ll_container);
        // currentIndex stores the tab count, which subclasses read.
        currentIndex = controller.getTabCount();
    }

    /**
     * 创建Tab列表
     */
    protected abstract List<UnderlineTextView> createTabs(View root);

    /**
     * 子类配置Tab信息。
     */
    protected abstract void configureTabs(UnderlineTabGroup controller);

    /**
     * 控制选中选择项动作
     */
    private void selectTab(int index) {
        try {
            // Negative indexes are ignored.
            if (index >= 0) {
                setSelectedIndex(index);
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, true);
                }
            }
        } catch (Exception e) {
            // An exception thrown while selecting or paging is printed instead of propagated, so
            // the tap handler returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Tab选择的Listener事件
     */
    private void onTabSelected(View selectedView, Integer currentIndex, int oldIndex) {
        selectTab(currentIndex);
    }

    /**
     * 还原所选
     */
    private void restoreSelection(int lastSelectedIndex) {
        selectTab(lastSelectedIndex);
    }

    /**
     * 选择指定下标的项
     */
    public final void setSelectedIndex(int index) {
        controller.selectTab(index);
    }

    /**
     * 设置联动的ViewPager
     */
    public final void setViewPager(ViewPager vp) {
        // Only the tab-to-page direction is wired here; page swipes do not update the tabs through
        // this class.
        viewPager = vp;
    }
}
