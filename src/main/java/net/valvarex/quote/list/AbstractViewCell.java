package net.valvarex.quote.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 行自定义单元项抽象类.
 */
public abstract class AbstractViewCell implements CellView {
    /**
     * 行项目视图.
     */
    public View cellView = null;

    public AbstractViewCell(Context context) {
        this(context, null);
    }

    public AbstractViewCell(Context context, ViewGroup view) {
        super();
    }

    /**
     * Final so cellView always comes from createView; getCellView returns null until inflate has
     * run.
     */
    @Override
    public final void inflate(Context context) {
        cellView = createView(context);
    }

    public abstract View createView(Context context);

    @Override
    public View getCellView() {
        return cellView;
    }
}
