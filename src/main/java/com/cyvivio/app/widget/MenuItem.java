/*
 * Builds a menu entry in code: a RelativeLayout holding an icon with a small badge dot at its top
 * right, and a centered title below, stacked vertically. setChecked swaps the icon and the title
 * color between the unchecked and checked sets, taking icons either as resource ids or as
 * drawables loaded once in setIconSources. setIconSources and setTextColors store their values and
 * then reapply the current checked state, so they can be called in either order.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvivio.app.R;
import unnamed.ViewUtils;

/**
 * 显示在页面的菜单条目包装
 *
 */
public class MenuItem extends LinearLayout {

    /** 图标 */
    private ImageView iconView;
    /** 文本标题 */
    private TextView titleView;
    /** 角标 */
    private TextView badgeView;

    /**
     * Default until setTextColors; the title starts with the dark color set in initView and takes
     * these colors only once setChecked runs.
     */
    private int uncheckedTextColor = Color.WHITE;

    private int checkedTextColor = Color.WHITE;

    /**
     * Resource ids are used when useDrawableIcons is false; the drawables are filled only when it
     * is true.
     */
    private int uncheckedIconRes = -1;
    private int checkedIconRes = -1;
    private Drawable uncheckedIconDrawable = null;
    private Drawable checkedIconDrawable = null;

    private boolean checked = false;
    private boolean useDrawableIcons = false;

    public MenuItem(Context context) {
        super(context);
        initView(context);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));


        ImageView iconView = new ImageView(context);
        // A fixed id is needed because the badge's RIGHT_OF rule refers to the icon by id.
        iconView.setId(12345678);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconParams.topMargin = ViewUtils.dpToPx(context, 5);
        iconView.setLayoutParams(iconParams);

        TextView badgeView = new TextView(context);

        // The badge is a square of the menu_badge_size dimension, pinned to the top and just right
        // of the icon, with a 3 dp right margin.
        int badgeDiameter = (int)ViewUtils.getDimension(context, R.dimen.menu_badge_size);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(badgeDiameter, badgeDiameter);
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        badgeParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        badgeParams.rightMargin = ViewUtils.dpToPx(context, 3);

        badgeView.setBackgroundResource(R.drawable.menu_badge_dot);
        badgeView.setLayoutParams(badgeParams);


        relativeLayout.addView(iconView);
        relativeLayout.addView(badgeView);


        TextView titleView = new TextView(context);
        titleView.setTextSize(14);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setText(ViewUtils.getString(context, R.string.menu_item_default_title));
        titleView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = ViewUtils.dpToPx(context, 3);
        titleView.setLayoutParams(textParams);

        this.iconView = iconView;
        this.titleView = titleView;
        this.badgeView = badgeView;
        // The badge starts hidden until showBadge.
        this.badgeView.setVisibility(View.GONE);

        addView(relativeLayout);
        addView(titleView);
    }

    public void hideBadge(){
        badgeView.setVisibility(View.GONE);
    }

    public void showBadge(){
        badgeView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置两种状态的图标
     * @param uncheckedIconRes 使用资源图ID
     * @param checkedIconRes 使用资源图ID
     */
    public void setIconSources(boolean useDrawable, int uncheckedIconRes, int checkedIconRes){
        // Both ids are kept even in drawable mode; with useDrawable true the drawables are
        // resolved here once and reused by every setChecked call.
        this.useDrawableIcons = useDrawable;
        this.uncheckedIconRes = uncheckedIconRes;
        this.checkedIconRes = checkedIconRes;
        if (useDrawable){
            this.uncheckedIconDrawable = ViewUtils.getDrawable(getContext(), uncheckedIconRes);
            this.checkedIconDrawable = ViewUtils.getDrawable(getContext(), checkedIconRes);
        }
        // Reapplies the current state so the new icons show at once.
        setChecked(checked);
    }

    public void setIconSize(int width, int height){
        // Relies on the RelativeLayout params set in initView; width and height may be pixel sizes
        // or LayoutParams constants such as WRAP_CONTENT.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        iconView.setLayoutParams(layoutParams);
    }

    /**
     * 设置文本颜色
     * @param uncheckedColor 未选中色值
     * @param checkedColor 选中色值
     */
    public void setTextColors(int uncheckedColor, int checkedColor){
        this.uncheckedTextColor = uncheckedColor;
        this.checkedTextColor = checkedColor;
        setChecked(this.checked);
    }

    public ImageView getIconView() {
        return iconView;
    }

    /**
     * Only the icon and the title color change; the badge and the title text are untouched.
     */
    public void setChecked(boolean checked){
        this.checked = checked;
        if (checked){
            if (useDrawableIcons){
                iconView.setImageDrawable(checkedIconDrawable);
            }else {
                iconView.setImageResource(checkedIconRes);
            }
            titleView.setTextColor(checkedTextColor);
        }else {
            if (useDrawableIcons){
                iconView.setImageDrawable(uncheckedIconDrawable);
            }else {
                iconView.setImageResource(uncheckedIconRes);
            }
            titleView.setTextColor(uncheckedTextColor);
        }
    }

    public void setText(String text){
        titleView.setText(text);
    }

    public void setTextSizePixel(float Pixel){
        // Pixel unit, unlike the sp size 14 set in initView, so callers pass sizes already
        // converted, as NavigationMenu does with its textSize.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Pixel);
    }
}
