package com.cyvivio.app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the background of a CustomBg view (CustomBgTextView, CustomBgLinearLayout) from a piece of
 * data, in a colour, and may follow touches on the view. A subclass overrides one of the drawing
 * methods (draw, drawBackground or drawArrow, by what it draws); the view calls draw.
 */
public abstract class CustomBgDrawer<T> {

    protected int color;
    private T data;

    protected CustomBgDrawer(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void draw(Canvas canvas, Paint paint, View view, T data) {
        drawBackground(canvas, paint, view, data);
    }

    public void drawBackground(Canvas canvas, Paint paint, View view, T data) {
        drawArrow(canvas, paint, view, data);
    }

    public void drawArrow(Canvas canvas, Paint paint, View view, T data) {
    }

    public void onTouchDown(MotionEvent event) {
    }

    public void onTouchMove(MotionEvent event) {
    }

    public void onTouchUp(MotionEvent event) {
    }
}
