/*
 * Builds list rows that each hold one child view per header column, and binds an item into them
 * column by column. createItemView creates a horizontal LinearLayout, asks the subclass for one
 * cell per header and records the cells in the MultiCellHolder. bindItem later walks the same
 * headers and binds cell i to header i. Each column is first offered to the subclass's bindCell,
 * and only if that returns false to the optional CellBinder. Row and cell size come from
 * setHeaderSize in the constructor, which uses the binder's default width and height when a binder
 * is given.
 */
package com.cyvivio.app.widget.quote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

/**
 * 多字段绑定。
 * <p>每个item为一个LinearLayout，里面有一个或多个View。几个字段设几个View。</p>
 * <strong>注意：</strong>会复用子View。
 * @param <T>
 */
public abstract class MultiCellAdapter<T> extends ContentAdapter<T> {
    protected CellBinder<T> binder;

    public MultiCellAdapter(Context context, CellBinder<T> binder) {
        super(context);
        this.binder = binder;
        int align = com.cyvivio.app.R.attr.quote_zero_color;
        onPositionChanged(align);

        if(binder!=null) {
            setHeaderSize(binder.getDefaultWidth(), binder.getHeight2());
        } else {
            setHeaderSize(defaultColumnWidth(), defaultHeaderHeight());
        }
    }

    @Override
    protected View createItemView(ViewHolder holder, T item) {
        // A zero height or width means "not set": the row then fills its parent, and the cells
        // keep FILL_PARENT in that direction.
        int height = getHeaderHeight();
        int width = getHeaderWidth();

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                height == 0 ? AbsListView.LayoutParams.FILL_PARENT
                        : height));
        layout.setOrientation(LinearLayout.HORIZONTAL);

        List<String> headers = getHeaders();
        int count = headers.size();

        MultiCellHolder tag = (MultiCellHolder) holder;

        for (int i = 0; i < count; i++) {
            // 创建单元
            View cell = createCellView(LayoutInflater.from(context));

            // A null cell is not added, which leaves holder.cells one entry shorter than the
            // header list for each skipped column.
            if (cell != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                if (width != 0) {
                    params.width = width;
                }
                if (height != 0) {
                    params.height = height;
                }
                cell.setLayoutParams(params);

                layout.addView(cell);
                // Cells are kept in header order because bindItem relies on cells.get(i) matching
                // headers.get(i); these views are reused for later items bound to the same holder.
                tag.cells.add(cell);
            }
        }

        layout.setTag(holder);
        return layout;
    }

    /**
     * 创建单元。
     */
    protected abstract View createCellView(LayoutInflater inflater);

    @Override
    protected ViewHolder createViewHolder() {
        return new MultiCellHolder();
    }

    @Override
    protected void bindItem(ViewHolder holder, T item) {
        MultiCellHolder tag = (MultiCellHolder) holder;
        List<String> headers = getHeaders();
        int count = headers.size();
        for (int i = 0; i < count; i++) {
            // The try sits inside the loop, so a failure in one column is logged and the remaining
            // columns are still bound.
            try {
                View cell = tag.cells.get(i);
                if (!bindCell(cell, i, item, headers.get(i))) {
                    if(binder != null) {
                        // isMulti is true here, while SingleCellAdapter passes false.
                        binder.bindCell(cell, i, item, headers.get(i), true);
                    }
                }
            } catch (Exception e) {
                AppLogger.instance.error("RightAdapter", "设值失败。", e);
            }
        }
        AppLogger.instance.debug("RightAdapter", "handleConvertView() 更新数据");
    }

    /**
     * 获取字段在列表中的位置。
     *
     * @return 未设置binder时为-1
     */
    public final int getFieldIndex(String field) {
        if(binder!=null) {
            return binder.indexOfField(field);
        }
        return -1;
    }

    /**
     * 多字段单元绑定。
     *
     * @return true - 绑定成功。false - 绑定失败。
     */
    protected abstract boolean bindCell(View view, int index, T data, String field);

    static class MultiCellHolder extends ViewHolder {
        List<View> cells = new ArrayList<View>();
    }

}
