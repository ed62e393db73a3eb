package com.cyvivio.app.widget.drag;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows are reordered by dragging: a long press picks a row up, a preview of it
 * (made by the FloatViewProvider) follows the finger, and releasing it over another row reports
 * the move to the DropListener, which reorders the data.
 */
public class DragSortListView extends ListView {

    /**
     * Told when a row picked up at position {@code from} is released at position {@code to}.
     */
    public interface DropListener {
        void drop(int from, int to);
    }

    /**
     * Makes the preview that follows the finger while a row is dragged, and cleans it up after.
     */
    public interface FloatViewProvider {
        View createFloatView(int position);

        void clearFloatView(View floatView);
    }

    private DropListener dropListener;
    private FloatViewProvider floatViewProvider;
    private View floatView;
    private int dragFrom = INVALID_POSITION;
    private int floatTop;
    private int touchOffsetY;
    private boolean dragEnabled = true;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        floatViewProvider = new FloatViewBuilder(this);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(position - getHeaderViewsCount(), view);
            }
        });
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setFloatViewProvider(FloatViewProvider provider) {
        this.floatViewProvider = provider;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    private boolean startDrag(int position, View row) {
        if (!dragEnabled || position < 0 || floatViewProvider == null || floatView != null) {
            return false;
        }
        View preview = floatViewProvider.createFloatView(position);
        if (preview == null) {
            return false;
        }
        int width = row.getWidth();
        int height = row.getHeight();
        preview.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        preview.layout(0, 0, width, height);
        floatView = preview;
        dragFrom = position;
        floatTop = row.getTop();
        touchOffsetY = 0;
        row.setVisibility(View.INVISIBLE);
        invalidate();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return floatView != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (floatView == null) {
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (touchOffsetY == 0) {
                    touchOffsetY = y - floatTop;
                }
                floatTop = y - touchOffsetY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                finishDrag(y, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishDrag(y, false);
                break;
            default:
                break;
        }
        return true;
    }

    private void finishDrag(int y, boolean drop) {
        int to = pointToPosition(getWidth() / 2, y);
        if (to == INVALID_POSITION) {
            to = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        to -= getHeaderViewsCount();
        int count = getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        to = Math.max(0, Math.min(to, count - 1));
        int from = dragFrom;
        View preview = floatView;
        floatView = null;
        dragFrom = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        if (floatViewProvider != null) {
            floatViewProvider.clearFloatView(preview);
        }
        invalidate();
        if (drop && dropListener != null && from != INVALID_POSITION && from != to) {
            dropListener.drop(from, to);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(0, floatTop);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
