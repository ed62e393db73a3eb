/*
 * Fills each list item with a single view from the subclass's createView, sized from the header
 * size set in the constructor, and binds an item to it. Binding tries the subclass's onBind first
 * and, if that returns false, the optional CellBinder with index 0, an empty field name and
 * isMulti false. The item-view and holder methods are final, so subclasses only supply createView
 * and onBind. Unlike MultiCellAdapter, the width comes from binder.getWidth rather than
 * getDefaultWidth.
 */
package com.cyvivio.app.widget.quote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

/**
 * 每个item内部为独立的视图。
 *
 */
public abstract class SingleCellAdapter<K> extends ContentAdapter<K> {
    private CellBinder<K> binder;

    public SingleCellAdapter(Context context, CellBinder<K> binder) {
        super(context);
        this.binder = binder;
        int align = com.cyvivio.app.R.attr.quote_zero_color;
        onPositionChanged(align);

        if(binder != null) {
            setHeaderSize(binder.getWidth(), binder.getHeight2());
        } else {
            setHeaderSize(defaultColumnWidth(), defaultHeaderHeight());
        }
    }

    @Override
    protected final View createItemView(ViewHolder holder, K item) {
        int width = getHeaderWidth();
        int height = getHeaderHeight();

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = createView(inflater);
        // When createView returns null, null is returned and the holder's view stays unset, so a
        // later binder call receives a null view.
        if (view != null) {
            // AbsListView.LayoutParams are used because the inflated view is the list item itself;
            // a zero width or height keeps FILL_PARENT.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
            if (width != 0) {
                params.width = width;
            }
            if (height != 0) {
                params.height = height;
            }
            view.setLayoutParams(params);

            SingleCellHolder viewHolder = (SingleCellHolder) holder;
            viewHolder.view = view;

            view.setTag(viewHolder);
        }

        return view;
    }

    @Override
    protected final ViewHolder createViewHolder() {
        return new SingleCellHolder();
    }

    protected abstract View createView(LayoutInflater inflater);

    @Override
    protected final void bindItem(ViewHolder holder, K item) {
        SingleCellHolder viewHolder = (SingleCellHolder) holder;
        if (!onBind(viewHolder, item)) {
            if (binder != null) {
                binder.bindCell(viewHolder.view, 0, item, "", false);
            }
        }
    }

    /**
     * 尝试实现该方法进行数据绑定。若该方法返回false，则尝试用binder进行绑定。
     */
    protected abstract boolean onBind(SingleCellHolder holder, K item);

    public static class SingleCellHolder extends ViewHolder {
        public View view;
    }

}
