/*
 * Holds the scrollable cells of a QuoteRow and records the size each of them should take. setItems
 * passes one style list to every child tagged with a CellView, and getRect supplies the size,
 * falling back to the default.
 */
package net.valvarex.quote.list;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import unnamed.ViewUtils;

/**
 * 其它列的包装布局.
 */
public class QuoteRowOtherCellLayout extends LinearLayout implements
        CellView {

    /**
     * Size of each other column; a null rect is replaced with the 90dp by 55dp default in
     * inflate.
     */
    public Rect rect;

    public QuoteRowOtherCellLayout(Context context, Rect rect) {
        super(context);
        // Set before inflate, so a caller's rect is kept and only a null one is replaced.
        this.rect = rect;

        inflate(context);
    }

    public QuoteRowOtherCellLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);

        // Built from attributes there is no rect, so inflate installs the default.
        inflate(context);
    }

    public QuoteRowOtherCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context);
    }

    @Override
    public void setItems(List<? extends CellStyle> items) {

        if (getChildCount() > 0) {

            int len = getChildCount();

            for (int i = 0; i < len; i++) {
                View childView = getChildAt(i);

                if (childView == null) {
                    continue;
                }

                // Children whose tag is not a CellView are skipped; QuoteRow.addCell tags each
                // cell with itself.
                if (childView.getTag() == null
                        || !(childView.getTag() instanceof CellView)) {
                    continue;
                }

                ((CellView) childView.getTag()).setItems(items);
            }
        }
    }

    @Override
    public void inflate(Context content) {
        if (rect == null) {
            rect = getDefaultSize();
        }
    }

    @Override
    public QuoteRowOtherCellLayout getCellView() {
        return this;
    }

    public Rect getDefaultSize() {
        int firstWidth = ViewUtils.dp2px(getContext(), 90.0F);
        int firstHeight = ViewUtils.dp2px(getContext(), 55.0F);

        return new Rect(0, 0, firstWidth, firstHeight);
    }

    public Rect getRect() {
        // Every constructor has run inflate, so the default here applies only if rect is later set
        // to null.
        return rect == null ? getDefaultSize() : rect;
    }

}
