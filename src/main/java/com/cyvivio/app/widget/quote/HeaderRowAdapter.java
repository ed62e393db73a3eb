/*
 * Single-cell adapter that makes its row view by inflating a single-line text-cell layout through
 * a nested factory. The cell binder goes to the parent unchanged.
 */
package com.cyvivio.app.widget.quote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvivio.app.R;

public abstract class HeaderRowAdapter<T> extends SingleCellAdapter<T> {

    private RowLayoutFactory factory = new RowLayoutFactory();

    public HeaderRowAdapter(Context context, CellBinder<T> cellBinder) {
        super(context, cellBinder);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return factory.createView(inflater);
    }

    public static class RowLayoutFactory {
        public View createView(LayoutInflater inflater) {
            // Inflated with no parent, so the layout root's XML layout parameters are ignored.
            return inflater.inflate(R.layout.m_m_quote_item_cell_textview_single, null);
        }
    }
}
