/*
 * Once a drawable is passed to setBackground, this view takes the full offered width and a height
 * that keeps the drawable's intrinsic aspect ratio, and stretches the drawable over its bounds
 * when drawing; without one it measures and draws like a plain View.
 */
package com.cyvivio.app.main.market.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 按照宽高比显示的View。
 * 会根据背景图片的宽高比自动布局。
 * */
public class AspectRatioView extends View {

    private Drawable drawable;

    public AspectRatioView(Context context) {
        super(context);
    }

    public AspectRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (drawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1080 with a 200 × 100 drawable gives height 540; the height spec is
            // not consulted.
            setMeasuredDimension(width, (int) (width * ((float)drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth())));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // Kept here rather than passed to View; only a redraw is requested, so the height follows
        // at the next layout pass.
        this.drawable = background;
        invalidate();
    }

}
