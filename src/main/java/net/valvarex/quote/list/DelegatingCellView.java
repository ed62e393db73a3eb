/*
 * Wraps another CellView and inflates it at construction if it has no view yet, then forwards
 * items and view lookups to it; with a null delegate, every call does nothing or returns null.
 */
package net.valvarex.quote.list;

import android.content.Context;
import android.view.View;

import java.util.List;

public class DelegatingCellView implements CellView {
    public final CellView delegate;
    public final Context appContext;

    public DelegatingCellView(Context context, CellView delegate) {
        this.appContext = context;
        this.delegate = delegate;

        initDelegate(this.delegate);
    }

    private void initDelegate(CellView delegate){
        if(delegate != null && delegate.getCellView() == null){
            delegate.inflate(appContext);
        }
    }

    @Override
    public void setItems(List<? extends CellStyle> items) {
        if(delegate != null){
            delegate.setItems(items);
        }
    }

    @Override
    public void inflate(Context context) {
        // Ignores the passed context and reuses the one given at construction; the null-view check
        // keeps an already inflated delegate from being inflated twice.
        initDelegate(this.delegate);
    }

    @Override
    public View getCellView() {
        return delegate != null ? delegate.getCellView() : null;
    }
}
