/*
 * Builds a centred horizontal row of page indicators from CustomBgTextView children, rebuilt on
 * each setupItems call. Shape 0 gives one item per page with drawable backgrounds. Shape 1 gives
 * one item per page with a custom painter: a wide rounded bar for the selected page and circles
 * for the rest. Shape 2 gives a single view whose painter draws the whole track and the selected
 * segment. Theme colours are resolved in initView before the items are built, because the painters
 * copy the colours when they are created. Item sizes come from the dp height fields.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvivio.app.R;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;

public class PagerIndicator extends LinearLayout {

    private int normalDrawableId = R.drawable.pager_indicator_normal;
    private int selectedDrawableId = R.drawable.pager_indicator_selected;
    private int rectCircleColor;

    /**
     * Field initialisers run after the superclass constructor, so getContext() is already
     * available here.
     */
    private int rectCirCleHeight = ViewUtils.dpToPx(getContext(), 6.0F);
    private int rectRoundHeight = ViewUtils.dpToPx(getContext(), 4.0F);

    private int defaultColor;
    private int selectedColor;

    public PagerIndicator(Context context) {
        super(context);
        init(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Builds the given layout directly instead of the one-item default, and resolves the theme
     * colours first.
     */
    public PagerIndicator(Context context, int count, int selectedItem, int shapeType) {
        super(context);
        initView(context, count,selectedItem, shapeType);
    }

    private void init(Context context) {
        // The default is one item, which setupItems hides with GONE.
        initView(context, 1, 0, 0);
    }

    private void initView(Context context, int count, int selectedItem, int shapeType) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setRectCircleColor(ViewUtils2.resolveThemeColor(context, com.cyvivio.app.R.attr.pager_indicator_rect_color));
        setDefaultColor(ViewUtils2.resolveThemeColor(context, com.cyvivio.app.R.attr.pager_indicator_default_color));
        setSelectedColor(ViewUtils2.resolveThemeColor(context, com.cyvivio.app.R.attr.pager_indicator_selected_color));
        setupItems(count, selectedItem, shapeType);
    }

    public void setupItems(int count, int selectedItem, int shapeType) {

        // Clears earlier items so repeated calls rebuild rather than append.
        removeAllViews();

        // Clamps bad input, e.g. count 0 becomes 1, and selectedItem 5 with count 3 becomes 0.
        count = count > 0 ? count : 1; // 数量不能小于1
        selectedItem = (selectedItem < 0 || selectedItem >= count) ? 0 : selectedItem; // 不能超出范围
        if (shapeType == 2) {
            // One child spans all pages; the selected index and count are baked into its painter,
            // so a page change needs another setupItems call.
            CustomBgTextView textView = createItemView(shapeType, count, false);
            textView.setAbsCustomCanvas(new SlidingBarDrawable(selectedItem, count, defaultColor, selectedColor));
            addView(textView);
        } else {
            for (int i = 0; i < count; i++) {
                boolean tempBool = i == selectedItem;
                CustomBgTextView textView = createItemView(shapeType, count, tempBool);
                // A shapeType other than 0, 1 or 2 gets the square layout from createItemView but
                // no background at all.
                if (shapeType == 0) {
                    textView.setBackgroundResource(tempBool ? selectedDrawableId : normalDrawableId);
                } else if (1 == shapeType) {
                    if (tempBool) {
                        // The selected item is painted as a rounded bar in rectCircleColor; the
                        // others are circles in defaultColor.
                        textView.setAbsCustomCanvas(new ShapeDrawable(true, rectCircleColor));
                    } else {
                        textView.setAbsCustomCanvas(new ShapeDrawable(false, defaultColor));
                    }
                }
                addView(textView);
            }
        }

        if (count == 1) {
            // A single item hides the view. A later call with more items shows it again.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public int getRectCirCleHeight() {
        return rectCirCleHeight;
    }

    public int getRectRoundHeight() {
        return rectRoundHeight;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setNormalDrawableId(int normalDrawableId) {
        this.normalDrawableId = normalDrawableId;
    }

    public void setRectCirCleHeight(int rectCirCleHeight) {
        this.rectCirCleHeight = rectCirCleHeight;
    }

    public void setRectCircleColor(int rectCircleColor) {
        this.rectCircleColor = rectCircleColor;
    }

    public void setRectRoundHeight(int rectRoundHeight) {
        this.rectRoundHeight = rectRoundHeight;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSelectedDrawableId(int selectedDrawableId) {
        this.selectedDrawableId = selectedDrawableId;
    }

    /**
     * Only swaps background drawables on existing children; a position outside the child range is
     * ignored.
     */
    public void setSelectedItem(int pos) {
        int count = getChildCount();
        if (pos >= count || pos < 0)
            return;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setBackgroundResource(i == pos ? selectedDrawableId : normalDrawableId);
        }
    }

    private CustomBgTextView createItemView(int shapeType, int count, boolean tempBool) {
        Context context = getContext();
        int rectCirCleHeight = this.rectCirCleHeight;
        int rectRoundHeight = this.rectRoundHeight;
        // Width equals height, so shape 0 items are square.
        int rectCircleWidth = rectCirCleHeight;
        int rectRoundWidth = rectRoundHeight;
        // Every side gets half the bar height as margin, e.g. 4 dp bars are spaced 2 dp on each
        // side.
        int rectRoundMRight = rectRoundHeight / 2;
        CustomBgTextView textView = new CustomBgTextView(context);
        if (shapeType != 1 && shapeType != 2) {
            LayoutParams layoutParams = createLayoutParams(rectCircleWidth, rectCirCleHeight, rectRoundMRight, rectRoundMRight, rectRoundMRight, rectRoundMRight);
            textView.setLayoutParams(layoutParams);
        } else if (1 ==  shapeType) {
            // The selected bar is three times as wide, e.g. 4 dp becomes 12 dp.
            LayoutParams layoutParams = createLayoutParams((tempBool ? rectRoundWidth * 3 : rectRoundWidth), rectRoundHeight, rectRoundMRight, rectRoundMRight, rectRoundMRight, rectRoundMRight);
            textView.setLayoutParams(layoutParams);
        } else if (2 ==  shapeType) {
            // Three circle sizes per page with no margins, e.g. 3 pages at 6 dp give an 18 dp by 6
            // dp bar... with width 54 dp.
            LayoutParams layoutParams = createLayoutParams(rectCircleWidth * 3 * count, rectCirCleHeight, 0, 0, 0, 0);
            textView.setLayoutParams(layoutParams);
        }
        return textView;
    }

    private LayoutParams createLayoutParams(int width, int height, int mLeft, int mTop, int mRight, int mBot) {
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.leftMargin = mLeft;
        layoutParams.rightMargin = mRight;
        layoutParams.topMargin = mTop;
        layoutParams.bottomMargin = mBot;

        return layoutParams;
    }

    private static class ShapeDrawable extends CustomBgDrawer<String> {

        /**
         * True draws a rounded rectangle filling the view; false draws the largest circle that
         * fits.
         */
        private boolean mIsRound;

        ShapeDrawable(boolean isRound, int color) {
            super("");
            mIsRound = isRound;
            setColor(color);
        }

        @Override
        public void draw(Canvas canvas, Paint paint, View view, String data) {

            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);

            int rx = ViewUtils2.dpToPx(3);

            if (mIsRound) {
                RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
                canvas.drawRoundRect(rectF, rx, rx, paint);
            } else {
                // Integer division places the centre and radius on whole pixels.
                canvas.drawCircle(viewWidth/2, viewHeight/2,Math.min(viewWidth, viewHeight)/2, paint);
            }
        }
    }

    /**
     * 滑动条绘制
     */
    private static class SlidingBarDrawable extends CustomBgDrawer<String> {

        /**
         * Copies made at construction, so later colour setters do not reach an existing bar.
         */
        private int selectedColor;
        private int normalColor;
        private int selectedIndex;
        private int count;

        SlidingBarDrawable(int selectedIndex, int count, int normalColor, int selectedColor) {
            super("");
            this.selectedColor = selectedColor;
            this.normalColor = normalColor;
            this.selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;
            // Clamping count to at least 1 keeps the width division in draw from dividing by zero.
            this.count = count > 0 ? count : 1;
            setColor(normalColor);
        }

        @Override
        public void draw(Canvas canvas, Paint paint, View view, String data) {

            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            int rx = ViewUtils2.dpToPx(3);


            paint.setStyle(Paint.Style.FILL);
            paint.setColor(normalColor);
            RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
            // The whole track is painted first in normalColor, then the selected segment is drawn
            // over it.
            canvas.drawRoundRect(rectF, rx, rx, paint);

            // E.g. width 54 with count 3 gives segments of 18, so index 1 covers 18 to 36;
            // remainder pixels stay track-coloured at the right.
            int widthItem = view.getWidth()/count;
            int selectedWidth = widthItem*selectedIndex;
            // 绘制选中指示
            paint.setColor(selectedColor);
            canvas.drawRoundRect(new RectF(selectedWidth, 0, widthItem*(selectedIndex + 1), viewHeight), rx, rx, paint);
        }
    }
}
