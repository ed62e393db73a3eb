/*
 * A LinearLayout that hands its background painting and touch events to an optional
 * CustomBgDrawer. When a drawer is set, onDraw makes the view's background transparent and lets
 * the drawer paint with the shared stroke paint before the layout's own drawing. Touch events are
 * forwarded by action type before normal handling, and the drawer supplies its own data to each
 * draw call.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可用画布绘制自定义背景的线性布局。
 *
 * <p>用于在线性布局背景绘制自定义线条及填充色。</p>
 *
 * @see CustomBgTextView 可用画布绘制自定义背景的文本控件。
 */
public class CustomBgLinearLayout extends LinearLayout {
    private Paint paint;
    private CustomBgDrawer drawer;

    public CustomBgLinearLayout(Context context) {
        super(context);
        initPaint();
    }

    public CustomBgLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CustomBgLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        // ViewGroups skip onDraw by default; without this the drawer would never be called.
        setWillNotDraw(false);
    }

    public final Paint getPaint() {
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawer != null) {
            // The background is drawn before onDraw, so this takes effect from the next frame,
            // leaving only the drawer's painting behind the children.
            setBackgroundColor(Color.TRANSPARENT);
            drawer.draw(canvas, paint, this, drawer.getData());
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawer != null) {
            // Only these four actions are forwarded; actions for additional pointers, whose codes
            // differ, are not.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    drawer.onTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    drawer.onTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    drawer.onTouchUp(event);
                    break;
            }
        }
        // The event counts as consumed only if the base layout consumes it, so a non-clickable
        // layout may receive just the down event.
        return super.onTouchEvent(event);
    }

    /**
     * 设置自定义画布，以绘制一些特殊的画板。
     */
    public <T> void setAbsCustomCanvas(CustomBgDrawer<T> drawer) {
        this.drawer = drawer;
        // postInvalidate lets the drawer be set from any thread.
        postInvalidate();
    }
}
