/*
 * Manages a fixed set of underlined text tabs as a group in single-choice or multi-choice mode.
 * Construction copies the list into an array, takes colors from the first tab or from theme
 * attributes, and gives each tab a click listener, so a click runs selectTab and only then
 * notifies the optional listener with the tab and its index. In single-choice mode every tab is
 * restyled on each selection; in multi-choice mode only the clicked tab's selected flag, color and
 * size toggle. Colors, sizes and typeface styles are shared fields read at each selection, so
 * their setters affect later selections, except setTabColors, which repaints at once.
 */
package com.cyvivio.app.main.market.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.cyvivio.app.R;
import com.cyvivio.app.widget.UnderlineTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnItemSelectedListener;
import unnamed.ViewUtils;

/**
 * 带有下划线的标签组管理类。
 * 有两种工作模式：单选模式、多选模式。
 * 即tab同时只能选中一个，或者同时可以选中多个。
 * */
public class UnderlineTabGroup {
    /**
     * Null when the group was built from a null or empty list; most methods then return early or
     * give an empty result.
     */
    private UnderlineTextView[] tabs;

    private OnItemSelectedListener<Integer> selectListener;


    /**
     * Zero only until the constructor's setTabs call fills all three.
     */
    private int checkedColor = 0;
    private int normalColor = 0;
    private int underlineColor = 0;
    /**
     * A size of zero or less, as the default -1, makes a selection leave the tab's current text
     * size unchanged.
     */
    private int checkedTextSize = -1;
    private int normalTextSize = -1;
    //是否为多选模式
    private boolean multiSelect;
    /**
     * Applied only while typefaceEnabled is true, together with a null typeface, so the platform
     * default typeface in this style is used.
     */
    private int checkedTypefaceStyle = Typeface.BOLD;
    private int normalTypefaceStyle = Typeface.NORMAL;
    //选中tab的时候是否改变字体样式
    private boolean typefaceEnabled = false;


    /**
     * Single-choice group colored from theme attributes.
     */
    public UnderlineTabGroup(List<UnderlineTextView> tabs) {
        this(tabs, false,  false);
    }


    public UnderlineTabGroup(List<UnderlineTextView> tabViews, boolean useForegroundColors, boolean multiSelect) {
        this.multiSelect = multiSelect;
        // An empty list is handled like null: no listeners are bound and the fixed fallback colors
        // apply.
        if (tabViews != null && tabViews.size() > 0) {
            // toArray gives the group its own array, so adding or removing list entries later does
            // not change the tabs.
            UnderlineTextView[] tabs = tabViews.toArray(new UnderlineTextView[tabViews.size()]);
            setTabs(tabs, useForegroundColors);
        } else {
            setTabs(null, useForegroundColors);
        }
    }

    private void setTabs(UnderlineTextView[] tabs, boolean useForegroundColors) {
        this.tabs = tabs;
        Context ctx;
        // Only the first tab is read, for both context and colors, so with useForegroundColors
        // every tab is painted with tab 0's colors.
        if (tabs == null || tabs.length <= 0 || tabs[0] == null) {
            checkedColor = Color.parseColor("#044FFF");
            normalColor = Color.parseColor("#666666");
            underlineColor = checkedColor;
        } else {
            ctx = tabs[0].getContext();
            if (useForegroundColors) {
                normalColor = tabs[0].getNormalColor();
                checkedColor = tabs[0].getCheckedColor();
                underlineColor = tabs[0].getUnderlineColor();
            } else {
                checkedColor = ViewUtils.getThemeColor(ctx, R.attr.global_hot_color);
                normalColor = ViewUtils.getThemeColor(ctx, R.attr.market_hot_tab_normal_textColor);
                underlineColor = ViewUtils.getThemeColor(ctx, R.attr.global_link_color);
            }
        }
        // Each call replaces every tab's click listener with one that routes to onTabClicked.
        bindTabClicks();
    }


    /**
     * Text color follows underline visibility, not the selected flag.
     */
    private void refreshTabColors() {
        if (tabs == null) {
            return;
        }

        for (UnderlineTextView tv : tabs) {
            tv.setUnderlineColor(underlineColor);
            if (tv.isUnderlineVisible()) {
                tv.setTextColor(checkedColor);
            } else {
                tv.setTextColor(normalColor);
            }
        }
    }



    private void onTabClicked(int position, UnderlineTextView underlineTextView, View view) {
        // Selection is applied before the listener runs, so the listener already sees the new
        // state; the index is passed as both position arguments.
        selectTab(position);
        if (selectListener != null) {
            selectListener.onItemSelected(underlineTextView, position, position);
        }
    }

    /**
     * Styles one tab for the single-choice path and for deselectTab; the view's selected flag is
     * left alone. Sizes of zero or less keep the current size, and the typeface changes only while
     * typefaceEnabled is true.
     */
    private void applyTabStyle(UnderlineTextView tv, boolean underlineVisible, int checkedTextSize, int normalTextSize) {
        tv.setUnderlineVisible(underlineVisible);
        tv.setUnderlineColor(underlineColor);
        tv.setTextColor(underlineVisible ? checkedColor : normalColor);
        if (underlineVisible) {
            if (checkedTextSize > 0) {
                tv.setTextSize(checkedTextSize);
            }
            if (typefaceEnabled) {
                tv.setTypeface(null, checkedTypefaceStyle);
            }
        } else {
            if (normalTextSize > 0) {
                tv.setTextSize(normalTextSize);
            }
            if (typefaceEnabled) {
                tv.setTypeface(null, normalTypefaceStyle);
            }
        }
    }

    private void applySelection(int position, int checkedTextSize, int normalTextSize) {
        // Negative or too large positions are ignored, so selectTab(-1) clears nothing.
        if (tabs == null || position < 0 || position >= tabs.length) {
            return;
        }

        for (int i = 0; i < tabs.length; i++) {
            boolean selected = position == i;
            UnderlineTextView tv = tabs[i];

            if (multiSelect) {
                if (selected) {
                    // Toggles by the selected flag: a tab not yet selected gets checkedColor and
                    // checkedTextSize and becomes selected, and a second click restores
                    // normalColor and normalTextSize; its underline and typeface are not touched.
                    boolean oldValue = tv.isSelected();
                    tv.setTextColor(oldValue ? normalColor : checkedColor);
                    int newSize = oldValue ? normalTextSize : checkedTextSize;
                    if (newSize > 0) {
                        tv.setTextSize(newSize);
                    }
                    tv.setSelected(!oldValue);
                    // Only the clicked tab changes in this mode; the rest keep their state.
                    break;
                }
            } else {
                // For example position 2 of 4 underlines tab 2 in checkedColor and gives tabs 0, 1
                // and 3 the normal style.
                applyTabStyle(tv, selected, checkedTextSize, normalTextSize);
            }
        }
    }

    private void bindTabClicks() {
        if (tabs == null) {
            return;
        }
        for (int i = 0, length = tabs.length; i < length; i++) {
            final UnderlineTextView tv = tabs[i];
            final int pos = i;
            tv.setOnClickListener(v -> onTabClicked(pos, tv, v));
        }
    }

    private void applyTexts(String[] tabTexts) {
        if (tabTexts == null || tabs == null) {
            return;
        }

        int textLength = tabTexts.length;
        int viewLength = tabs.length;
        // Example: 2 texts and 4 tabs give size 2 and max 4, so tabs 0 and 1 get text and are
        // shown while tabs 2 and 3 are hidden below; 5 texts and 4 tabs fill all four tabs and
        // drop the fifth text.
        int size = Math.min(textLength, viewLength);
        int max = Math.max(textLength, viewLength);
        for (int i = 0; i < size; i++) {
            tabs[i].setText(tabTexts[i]);
            tabs[i].setVisibility(View.VISIBLE);
        }

        // An empty array changes nothing, not even visibility.
        if (textLength <= 0) {
            return;
        }

        //当新设置的文字个数小于原有的tab数量时，
        //需要把剩下的tab隐藏掉。
        for (int i = size; i < max; i++) {
            // Skips indexes that exist only in the text array.
            if (i < viewLength) {
                tabs[i].setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns null for an empty group or an index out of range.
     */
    public UnderlineTextView getTab(int i) {
        if (tabs == null || i < 0 || i >= tabs.length) {
            return null;
        }
        return tabs[i];
    }

    public <T> List<T> getTagsOfType(Class<T> clazz) {
        if (tabs == null) {
            return new ArrayList<>();
        }
        List<T> list = new ArrayList<>(tabs.length);
        for (TextView tv : tabs) {
            if (tv == null) {
                continue;
            }
            Object tag;
            // isInstance also accepts subclasses of clazz; tabs with no tag are skipped, and the
            // result is an empty list rather than null when there are no tabs.
            if ((tag = tv.getTag()) != null && clazz.isInstance(tag)) {
                list.add(clazz.cast(tag));
            }
        }

        return list;
    }

    /**
     * 获得当前被选中的tab的tag属性值。
     * */
    public <T> T getSelectedTag(Class<T> requireType) {
        if (tabs == null) {
            return null;
        }
        // Returns the tag of the first tab whose selected flag is set, a flag that in this class
        // only the multi-choice path of a selection toggles. requireType serves only type
        // inference: the tag is cast unchecked, so a tag of another type fails where the caller
        // uses it.
        for (UnderlineTextView tv : tabs) {
            if (tv != null && tv.isSelected()) {
                return (T) tv.getTag();
            }
        }
        return null;
    }

    /**
     * Goes by underline visibility (in multi-select, by the selected flag that a click toggles).
     * Subclasses of clazz are included, as in getTagsOfType. Single-select stops at the first match.
     */
    public <T> List<T> getSelectedTagsOfType(Class<T> clazz) {
        // In single-choice mode at most one tag is returned, so room for one is enough.
        int capacity = 1;
        if (multiSelect) {
            capacity = tabs != null ? tabs.length : 0;
        }

        List<T> list = new ArrayList<>(capacity);
        if (tabs == null) {
            return list;
        }
        for (UnderlineTextView tv : tabs) {
            Object tag = tv != null ? tv.getTag() : null;
            if (tv != null && (multiSelect ? tv.isSelected() : tv.isUnderlineVisible()) && tag != null && clazz.isInstance(tag)) {
                list.add(clazz.cast(tag));
                if (!multiSelect) {
                    break;
                }
            }
        }

        return list;
    }

    /**
     * Uses the same selected flag as getSelectedTag and gives the index of the first tab that has
     * it, or -1 when none does.
     */
    public int getSelectedIndex() {
        int i = -1;
        for (TextView tv : tabs) {
            i++;
            if (tv.isSelected()) {
                return i;
            }
        }

        return -1;
    }

    public UnderlineTextView[] getTabs() {
        return tabs;
    }

    /**
     * 选中第i个标签；多选模式下切换该标签的选中状态
     * */
    public void selectTab(int i) {
        // Reads the sizes stored by setTabTextSizes at the time of the call.
        selectTabWithSizes(i, checkedTextSize, normalTextSize);
    }

    /**
     * The sizes passed here apply to this call only and are not stored.
     */
    public void selectTabWithSizes(int i, int checkedTextSize, int normalTextSize) {
        applySelection(i, checkedTextSize, normalTextSize);
    }

    /**
     * Gives one tab the unselected style in either mode; the other tabs and this tab's selected
     * flag stay as they are.
     */
    public void deselectTab(int i) {
        UnderlineTextView tv = getTab(i);
        if (tv != null) {
            applyTabStyle(tv, false, checkedTextSize, normalTextSize);
        }
    }

    public void setOnTabSelectedListener(OnItemSelectedListener<Integer> listener) {
        selectListener = listener;
    }

    public void setTabPadding(int i, int verticalPadding) {
        if (tabs != null) {
            for (UnderlineTextView tv : tabs) {
                tv.postUpdateShader(i, verticalPadding);
            }
        }
    }

    /**
     * Restyles nothing; it changes how later clicks, selections and getSelectedTagsOfType behave.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Repaints every tab at once by underline visibility, so in multi-choice mode a tab whose
     * selected flag is set but whose underline is hidden gets normalColor here.
     */
    public void setTabColors(int checkedColor, int normalColor, int underlineColor) {
        this.checkedColor = checkedColor;
        this.normalColor = normalColor;
        this.underlineColor = underlineColor;
        refreshTabColors();
    }

    /**
     * Takes the normal size first, then the checked size; nothing is restyled until the next
     * selection.
     */
    public void setTabTextSizes(int normalSize, int checkedSize) {
        normalTextSize = normalSize;
        checkedTextSize = checkedSize;
    }


    public void setTabTexts(String[] tabTexts) {
        applyTexts(tabTexts);
    }

    /**
     * Takes effect at the next selection, when the selected tab gets checkedTypefaceStyle and the
     * others normalTypefaceStyle.
     */
    public void setTypefaceEnabled(boolean typefaceEnabled) {
        this.typefaceEnabled = typefaceEnabled;
    }

    public int getTabCount() {
        return tabs != null ? tabs.length : 0;
    }

}
