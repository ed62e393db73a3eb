/*
 * A TextView that lets an optional CustomBgDrawer paint behind its text. When a drawer is set,
 * onDraw turns the background transparent, runs the drawer with the shared dark-gray stroke paint,
 * then draws the text on top. There is no touch forwarding, and TextView already draws itself, so
 * no setWillNotDraw call is needed.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可用画布绘制自定义背景的文本控件。
 *
 * <p>用于在文本控件背景绘制自定义线条及填充色。</p>
 *
 * @see CustomBgLinearLayout 可用画布绘制自定义背景的线性布局。
 */
public class CustomBgTextView extends AppCompatTextView {
    private Paint paint;
    private CustomBgDrawer drawer;

    public CustomBgTextView(Context context) {
        super(context);
        initPaint(context);
    }

    public CustomBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CustomBgTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.DKGRAY);
        // The same Paint object is passed to every draw, so changes the drawer makes to it persist
        // across frames.
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawer != null) {
            setBackgroundColor(Color.TRANSPARENT);
            drawer.draw(canvas, paint, this, drawer.getData());
        }
        // Called after the drawer so the text lands above the custom background.
        super.onDraw(canvas);
    }

    /**
     * 设置自定义画布，以绘制一些特殊的画板。
     */
    public <T> void setAbsCustomCanvas(CustomBgDrawer<T> drawer) {
        this.drawer = drawer;
        postInvalidate();
    }
}
