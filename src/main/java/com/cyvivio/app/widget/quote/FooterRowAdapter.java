/*
 * Multi-cell adapter whose cell views all come from inflating one text-cell layout through a
 * nested factory. It also tells the list that item ids are stable. The cell binder is passed to
 * the parent unchanged.
 */
package com.cyvivio.app.widget.quote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvivio.app.R;

public abstract class FooterRowAdapter<T> extends MultiCellAdapter<T> {

    private final FooterLayoutFactory factory = new FooterLayoutFactory();

    public FooterRowAdapter(Context context, CellBinder<T> cellBinder) {
        super(context, cellBinder);
    }

    @Override
    protected View createCellView(LayoutInflater inflater) {
        return factory.createView(inflater);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    public static class FooterLayoutFactory {

        public View createView(LayoutInflater inflater) {
            // Inflated with no parent, so the root's layout attributes from the XML are not
            // applied.
            return inflater.inflate(R.layout.m_m_quote_item_cell_textview, null, false);
        }
    }

}
