/*
 * Builds a horizontal bar of MenuItem children from three parallel arrays: labels, unselected
 * icons and selected icons, read from XML attributes or passed to setItems. rebuildItems recreates
 * all children whenever these change, one per index up to the shortest array, and selects the
 * first. A click goes to the interceptor first; if it consumes the click, the item shows checked
 * for 100 ms. Otherwise the checked look moves according to the per-item checkedStates flags, the
 * item-selected listener is called, and a non-checkable item falls back to unchecked after 150 ms.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvivio.AttrIds;

import java.util.Arrays;

import unnamed.OnItemSelectedListener;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;

/**
 * 交易主页底部导航
 *
 */
public class NavigationMenu extends LinearLayout {

    /**
     * 菜单项是否需要拦截点击响应逻辑，如果拦截，则不会在执行默认的点击响应处理。
     */
    public interface OnMenuInterceptListener {
        /**
         * menu是否拦截点击事件的响应
         * @param menu 子菜单
         * @param menuText 菜单显示的文本
         * @param position 菜单位置索引
         * @return 返回true则拦截，false则继续向下传递（执行onItemSelectedListener）
         */
        boolean intercept(MenuItem menu, String menuText, int position);
    }

    /** 菜单文本字号（像素） */
    private float textSize;

    /** 菜单项的文本 */
    private String[] labels;
    /** 非选中时的图标 */
    private int[] iconResIds;
    /** 被选中时的图标 */
    private int[] selectedIconResIds;

    /** 文本颜色非选中时 */
    private int normalTextColor;

    /** 文本颜色选中时 */
    private int selectedTextColor;

    /** 是否导航条目支持被checked，如果不支持则选中后不会保持图标及文本的选中颜色，选中状态稍后就会恢复 */
    private boolean[] checkedStates;

    /** 菜单的拦截事件 */
    private OnMenuInterceptListener menuInterceptor;
    /** 菜单的默认的选择事件 */
    private OnItemSelectedListener<String> onItemSelectedListener;

    /** 默认所有选择条目是否可以进入CheckedState */
    private boolean checkable = true;

    /** 条目图标宽 */
    private int itemWidth = LayoutParams.WRAP_CONTENT;
    /** 条目图标高 */
    private int itemHeight = LayoutParams.WRAP_CONTENT;

    /**
     * Decides whether MenuItem gets icons as drawables or as resource ids; only setItems changes
     * it, so icons from XML are always resource ids.
     */
    private boolean useDrawableIcons = false;

    public NavigationMenu(Context context) {
        this(context, null, 0);
        initAttributes(context, null, 0);
    }

    public NavigationMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs, 0);
    }

    public NavigationMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private int[] loadIntArray(Resources resources, int resId) {
        return ViewUtils.getIntArray(resources, resId);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr){
        // 使用软件绘制
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        this.setOrientation(LinearLayout.HORIZONTAL);
        final Resources resources = context.getResources();
        if (attrs != null){
            TypedArray a = null;
            try {
                // Attributes are read by index into the AttrIds.NavigationMenu array; -1 marks an
                // absent resource and gives an empty array, which leads to no items.
                a = context.getTheme().obtainStyledAttributes(attrs, AttrIds.NavigationMenu, defStyleAttr, 0);

                int labelsResId = a.getResourceId(7, -1);
                int iconsResId = a.getResourceId(2, -1);
                int selectedIconsResId = a.getResourceId(3, -1);

                if (labelsResId != -1){
                    this.labels = ViewUtils.getStringArray(resources, labelsResId);
                }else {
                    this.labels = new String[0];
                }
                if (iconsResId != -1){
                    this.iconResIds = loadIntArray(resources, iconsResId);
                }else {
                    this.iconResIds = new int[0];
                }
                if (selectedIconsResId != -1){
                    this.selectedIconResIds = loadIntArray(resources, selectedIconsResId);
                }else {
                    this.selectedIconResIds = new int[0];
                }

                // The text size is kept in pixels, taken from the attribute or from 13 sp
                // converted, and is later applied with setTextSizePixel.
                this.textSize = a.getDimension(6,
                        ViewUtils.spToPx(context, 13));

                // 重置文本得两种状态颜色
                this.normalTextColor = a.getColor(4, getDefaultTextNormalColor());
                this.selectedTextColor = a.getColor(5, getDefaultTextSelectedColor());
                // Item width and height become each MenuItem's icon size; absent attributes keep
                // WRAP_CONTENT.
                this.itemWidth = (int)a.getDimension(1, LayoutParams.WRAP_CONTENT);
                this.itemHeight = (int)a.getDimension(0, LayoutParams.WRAP_CONTENT);
            }finally {
                if (a != null) {
                    // The TypedArray is recycled in finally, even when reading throws.
                    a.recycle();
                }
            }
        }else {
            this.normalTextColor = getDefaultTextNormalColor();
            this.selectedTextColor = getDefaultTextSelectedColor();
            this.textSize = ViewUtils.spToPx(context, 13);
            this.itemWidth = LayoutParams.WRAP_CONTENT;
            this.itemHeight = LayoutParams.WRAP_CONTENT;
        }
        rebuildItems();
    }

    public void setItems(String[] labels, int[] iconRes, int[] selectedIconRes, boolean useDrawable){
        // Arrays are stored as given and the bar is rebuilt at once; rebuildItems treats a null
        // array as empty.
        this.useDrawableIcons = useDrawable;
        this.labels = labels;
        this.iconResIds = iconRes;
        this.selectedIconResIds = selectedIconRes;
        rebuildItems();
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //
    // 动态重新设置菜单的属性

    protected int getDefaultTextNormalColor(){
        return ViewUtils2.resolveThemeColor(getContext(), com.cyvivio.app.R.attr.nav_text_normal_color);
    }

    protected int getDefaultTextSelectedColor(){
        return ViewUtils2.resolveThemeColor(getContext(), com.cyvivio.app.R.attr.nav_text_selected_color);
    }
    /**
     * 设置是否能被选定
     *
     * @param canChecked
     */
    public void setCanChecked(boolean canChecked){
        // Overwrites every item's flag with the new value but changes no item's current look;
        // later clicks and setDisplayedItem follow the new flags, and rebuildItems also starts
        // from this value.
        this.checkable = canChecked;
        // 如果禁用 check，则比较之前显示的子菜单状态是否也应该恢复
        if (this.checkedStates != null && this.checkedStates.length > 0){
            Arrays.fill(this.checkedStates, checkable);
        }
    }

    private int getItemWidth(){
        // 默认5列平均分配
        final int limitCount = 5;
        // Used only beyond five items: the screen width minus this view's horizontal padding,
        // divided by 5. A 1080 px screen with no padding gives 216 px per item, so 7 items need
        // 1512 px.
        return (ViewUtils2.getScreenWidth() - this.getPaddingStart() - this.getPaddingEnd()) / limitCount;
    }

    /**
     * 重建菜单的下级条目
     */
    private void rebuildItems(){
        removeAllViews();
        String[] labels = this.labels != null ? this.labels : new String[0];
        int[] iconResIds = this.iconResIds != null ? this.iconResIds : new int[0];
        int[] selectedIconResIds = this.selectedIconResIds != null ? this.selectedIconResIds : new int[0];
        // Items exist only for indexes present in all three arrays; 4 labels with 5 icons and 5
        // selected icons give 4 items.
        final int count = Math.min(labels.length, Math.min(iconResIds.length, selectedIconResIds.length));
        // 初始化一个状态队列，默认所有选项都是可以被元素选定
        checkedStates = new boolean[count];
        Arrays.fill(checkedStates, this.checkable);
        // Up to five items share the width by weight, with the weight sum equal to the count and
        // each item at width 0 and weight 1; more items each get the fixed getItemWidth width.
        final boolean weighted = count <= 5;
        if (count > 0){
            // 不超过5列时平均分配，超过5列时使用固定宽度
            if (weighted){
                setWeightSum(count);
            }
            for (int i = 0; i < count; i++) {
                String title = labels[i];
                // 为了能够获取当前引用，使用局部变量，每次构建一个新的局部变量
                final MenuItem[] menuItem = new MenuItem[1];
                final int position = i;
                // generate each item
                menuItem[0] = new MenuItem(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                if (weighted){
                    // 默认平分
                    layoutParams.width = 0;
                    layoutParams.weight = 1;
                }else {
                    // 固定初始化的宽度
                    layoutParams.width = getItemWidth();
                }
                // setIconSources and setTextColors each reapply the new item's unchecked state, so
                // icons and colors show before the item is added.
                menuItem[0].setIconSources(useDrawableIcons, iconResIds[i], selectedIconResIds[i]);
                menuItem[0].setTextColors(normalTextColor, selectedTextColor);
                menuItem[0].setTextSizePixel(this.textSize);
                menuItem[0].setText(title);
                menuItem[0].setIconSize(itemWidth, itemHeight);
                addView(menuItem[0], layoutParams);
                // 监听条目的触击行为
                menuItem[0].setOnClickListener(view -> onItemClicked(menuItem[0], title, position, view));
            }
            // 第一项作为选中项
            setDisplayedItem(0);
        }
    }

    private boolean isCheckable(final int position){
        // Positions outside the flag array count as checkable.
        if (position >= 0 && position < checkedStates.length){
            return checkedStates[position];
        }
        return true;
    }

    /**
     * The interceptor path checks the item regardless of its flag and unchecks it after 100 ms,
     * leaving the others alone. Otherwise, with flags [true, false, true] and item 0 checked,
     * clicking item 1 checks only item 1, calls the listener, and 150 ms later unchecks item 1, so
     * item 0 keeps its checked look; clicking item 2 instead checks 2 and unchecks 0.
     */
    private void onItemClicked(MenuItem menu, String title, int position, View view){
        final int index = position;

        // 拦截Title响应状态
        if (this.menuInterceptor != null && this.menuInterceptor.intercept(menu, title, position)){

            setDisplayedItemImpl(index);
            getHandler().postDelayed(() -> setNotDisplayedItemImpl(index), 100);

        } else {
            // true进入选中状态，false则平覆盖其他菜单，保持当前项最后一次触击状态
            if (isCheckable(position)){
                setCheckedDisplayedItemImpl(position);
            }else {
                setUncheckedDisplayedItemImpl(position);
            }
            // 触发click事件回调
            if (this.onItemSelectedListener != null){
                this.onItemSelectedListener.onItemSelected(menu, title, position);
            }

            // 如果不是CheckedState，则自主返回到原有的非选中的状态
            if (!isCheckable(position)){
                getHandler().postDelayed(() -> setNotDisplayedItemImpl(index), 150);
            }
        }
    }

    private void uncheckAllItems(){
        for (int i = 0; i < getChildCount(); i++) {
            MenuItem menuItem = (MenuItem) getChildAt(i);
            menuItem.setChecked(false);
        }
    }

    private void setCheckedDisplayedItemImpl(final int position){
        // Only items whose flag is true change: the one at position is checked and every other
        // checkable item is unchecked. A position that matches no item unchecks all checkable
        // ones.
        for (int i = 0; i < getChildCount(); i++) {
            MenuItem menuItem = (MenuItem) getChildAt(i);
            if (this.checkedStates[i]){
                menuItem.setChecked(position == i);
            }
        }
    }

    private void setDisplayedItemImpl(final int position){
        // Checks just the item at position, regardless of flags and without touching the others;
        // out-of-range positions change nothing.
        for (int i = 0; i < getChildCount(); i++) {
            if (position == i){
                MenuItem menuItem = (MenuItem) getChildAt(i);
                menuItem.setChecked(true);
                break;
            }
        }
    }

    private void setNotDisplayedItemImpl(final int position){
        for (int i = 0; i < getChildCount(); i++) {
            if (i == position){
                MenuItem menuItem = (MenuItem) getChildAt(i);
                menuItem.setChecked(false);
                break;
            }
        }
    }

    private void setUncheckedDisplayedItemImpl(final int position){
        // Mirror of setCheckedDisplayedItemImpl over items whose flag is false, so a non-checkable
        // item can show checked without clearing a checked checkable item.
        for (int i = 0; i < getChildCount(); i++) {
            MenuItem menuItem = (MenuItem) getChildAt(i);
            if (!this.checkedStates[i]){
                menuItem.setChecked(position == i);
            }
        }
    }

    /**
     * 设置当前选择的条目,-1表示未选择
     *
     * @param position 菜单项位置索引
     */
    public void setDisplayedItem(final int position){
        // Negative values clear every item; other positions follow the same flag rule as a click,
        // but the listener is not called.
        if (position < 0){
            // 取消所有的状态选定
            uncheckAllItems();
        }else {
            if (isCheckable(position)){
                setCheckedDisplayedItemImpl(position);
            }else {
                setUncheckedDisplayedItemImpl(position);
            }
        }
    }

    /**
     * 菜单Title的click事件监听
     * @param itemListener item事件监听
     */
    public void setOnItemSelectedListener(OnItemSelectedListener<String> itemListener){
        this.onItemSelectedListener = itemListener;
    }

    /**
     * 针对每一个MenuItem的title响应部分进行拦截默认的响应事件
     * @param interceptListener 拦截监听
     */
    public void setOnMenuInterceptListener(OnMenuInterceptListener interceptListener){
        this.menuInterceptor = interceptListener;
    }

    /**
     * Shows the red dot of the item at position (new messages); hideItemBadge takes it away.
     */
    public void showItemBadge(int position){
        // Positions at or past the item count are ignored.
        if (position >= getChildCount()){
            return;
        }
        MenuItem tabMenu = (MenuItem)getChildAt(position);
        tabMenu.showBadge();
    }

    public void hideItemBadge(int position){
        if (position >= getChildCount()){
            return;
        }
        MenuItem tabMenu = (MenuItem)getChildAt(position);
        tabMenu.hideBadge();
    }
}
