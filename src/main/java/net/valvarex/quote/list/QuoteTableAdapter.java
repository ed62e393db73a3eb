/*
 * Builds each list row as a QuoteRow holding a first cell plus one SingleTextCell per remaining
 * header. It binds each row in four stages: whole row, first column, content columns and row end.
 * Each stage first calls a subclass hook and falls back to the TableDataSource only when the hook
 * returns false. A failure in one stage is caught, so the later stages still run. When a header
 * row is set, every new row is linked to it in both directions, and each reused row is aligned to
 * the header's last horizontal scroll.
 */
package net.valvarex.quote.list;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的表格列表适配器。<br/>
 * 使用方法：<br/>
 * 1.继承并实现{@link ContentAdapter}抽象方法。 <br/>
 * 2.实现{@link TableDataSource}数据源。<br/>
 * 3.可选：通过{@link #setHeaderRow(QuoteRow)}设置表头行，各行将与表头同步水平滚动。<br/>
 */
public abstract class QuoteTableAdapter<T> extends ContentAdapter<T> implements QuoteRow.QuoteRowFactory {

    public static class RowHolder extends ViewHolder {
        public QuoteRow row;
    }

    public final TableDataSource<T> dataSource;
    public QuoteRow headerRow;  //表头行, 可为null

    public boolean clickDisabled = false;

    /**
     * Column 0's bounds supply the width and height for setColumnWidths. A null data source or a
     * null rect skips the call.
     */
    public QuoteTableAdapter(Context context, TableDataSource<T> dataSource) {
        super(context);
        this.dataSource = dataSource;

        // 设置CellView的宽高
        if(dataSource != null) {// 由TableDataSource子类设置列宽
            Rect columnBounds = this.dataSource.getColumnBounds(0);
            if (columnBounds != null) {
                setColumnWidths(columnBounds.width(), columnBounds.height());
            }
        }
    }

    /**
     * bindFirstCell()之前调用，返回true时不再使用TableDataSource的bindFirstCell()进行首列绑定。
     */
    public abstract boolean onBindFirstCell(CellView cellView, T item, String headerText, int rowPos, CellStyle style, int columnIndex);

    /**
     * bindRow()之前调用，返回true时不再使用TableDataSource的bindRow()进行行绑定。
     */
    public abstract boolean beforeBindRow(QuoteRow row, T item, int rowPos);

    /**
     * 当行绑定完成时调用，返回true时不再使用TableDataSource的bindRowEnd()进行绑定。
     */
    public abstract boolean afterBindRow(QuoteRow row, T item, int rowPos);

    /**
     * bindCell()之前调用，返回true时不再使用TableDataSource的bindCell()进行绑定。
     */
    public abstract boolean onBindCell(CellView cellView, T item, int cellIdx, String headerText, int rowPos, CellStyle style, int columnIndex);

    /**
     * 设置行点击事件。<br />
     * @param listener 回调中的position为行位置+1  <br />
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /* override ContentAdapter */

    @Override
    public Rect getCellRect(int columnPos) {
        if(dataSource != null) {// 由TableDataSource子类设置列宽
            return this.dataSource.getColumnBounds(columnPos);
        }
        // Without a data source the rect is getFirstWidth() wide, and getOtherWidth() becomes its
        // bottom, so it acts as the height.
        return new Rect(0, 0, getFirstWidth(), getOtherWidth());
    }

    @Override
    public CellView createCell(Context context) {
        // Always sizes the cell with column 0's rect.
        Rect cellRect = getCellRect(0);
        int width = cellRect.width();
        int height = cellRect.height();
        CellView cellView = new TextCellView();
        cellView.inflate(context);
        cellView.getCellView().setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return cellView;
    }

    @Override
    public Rect getTitleRect() {
        if(dataSource != null) {// 由TableDataSource子类设置列宽
            return this.dataSource.getRowBounds();
        }
        return new Rect(0, 0, getFirstWidth(), getOtherWidth());
    }

    @Override
    public View fillView(ViewHolder viewHolder, T item) {
        return null;
    }

    @Override
    public View newItemView(ViewHolder rowHolder, T item, int rowPos) {
        // The row is kept in the holder so that bindItem reaches the same QuoteRow later. This
        // adapter is passed as the row's QuoteRowFactory.
        QuoteRow itemLayout = ((RowHolder) rowHolder).row = new QuoteRow(context, this);

        // Linking both ways lets a scroll of either the header or this row move the other.
        if (headerRow != null) { // 表头不为空则同步滚动事件
            headerRow.linkScrollView(itemLayout);
            ((RowHolder) rowHolder).row.linkScrollView(headerRow);
        }
        int columnSize = getHeaders().size();
        // Header 0 is the first column, so the loop starts at 1 and header i gets content cell i -
        // 1, sized by getCellRect(i). Example: 4 headers give content cells 0 to 2, sized by
        // columns 1 to 3.
        for (int i = 1; i < columnSize; i++) {
            Rect cellRect = getCellRect(i);
            CellView cell = createCellView(cellRect, i - 1);
            ((RowHolder) rowHolder).row.addCell(cell);
        }

        return ((RowHolder) rowHolder).row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on the superclass returning the QuoteRow built in newItemView.
        QuoteRow row = (QuoteRow) super.getView(position, convertView, parent);

        //用于和标题行同步滚动.
        if (headerRow != null) {
            // 对齐新滚动条位置
            int lastScrollX = headerRow.getOtherHorizontalScrollView().getLastScrollX();
            // A recycled row may still hold an old scroll position. Moving it to the header's last
            // X keeps its columns lined up with the header.
            row.getOtherHorizontalScrollView().scrollTo(lastScrollX, 0);
        }

        return row;
    }

    @Override
    public final RowHolder createHolder() {
        return new RowHolder();
    }

    @Override
    public void onBindHolder(ViewHolder rowHolder, T item) {

    }

    @Override
    public void bindItem(ViewHolder rowHolder, T item, final int rowPos) {
        super.bindItem(rowHolder, item, rowPos);
        final QuoteRow row = ((RowHolder) rowHolder).row;
        final List<String> headers = getHeaders();
        final int columnSize = headers.size();

        // The listener is set again on every bind, so the captured rowPos matches the row's
        // current position after recycling.
        row.setOnItemClickListener(v -> dispatchItemClick(rowPos, v));

        // 列表项整行数据绑定
        try {
            // This stage runs before any cell is looked up. A true result from beforeBindRow skips
            // the data source's bindRow.
            if (!beforeBindRow(row, item, rowPos)) {
                dataSource.bindRow(row, item, rowPos); // 在获取行中的Cell前绑定
            }
        } catch (Exception e) {
            getClass().getSimpleName();
        }

        // 绑定第一列，例如：股票的简称
        try {
            final String outsideHeader = headers.get(0);
            // Without a data source the column index passed on is -1.
            int outColIndex = dataSource != null ? dataSource.getColumnIndex(outsideHeader) : -1;
            final CellStyle style = createFirstCellStyle();
            final CellView firstCell = row.getFirstQuoteCell();

            if (!onBindFirstCell(firstCell, item, outsideHeader, rowPos, style, outColIndex)) {
                if (dataSource != null) {
                    dataSource.bindFirstCell(firstCell, item, rowPos, outsideHeader, style, outColIndex);
                }
            }

            List<CellStyle> merge = new ArrayList<>(1);
            merge.add(style);

            // The fallback is applied after both bind paths have run. CellStyle's constructors set
            // 16, so it applies only when a hook or the data source set a size to 0, and only for
            // the first cell.
            if (style.primarySize == 0 && dataSource != null) {
                style.primarySize = dataSource.getDefaultPrimaryTextSize();
            }
            if (style.secondarySize == 0 && dataSource != null) {
                style.secondarySize = dataSource.getDefaultSecondaryTextSize();
            }

            // Each cell gets a one-element list, and both cell types read element 0.
            firstCell.setItems(merge);
        } catch (Exception e) {
            getClass().getSimpleName();
        }

        // 绑定内容列，例如：涨幅值、价格等数据
        for (int cellIdx = 0; cellIdx < columnSize - 1; cellIdx++) {

            // Example: cellIdx 0 reads headers[1], the second column.
            final int curHeaderIdx = cellIdx + 1;// 列名headers包含首列，此处+1

            // ContentCell的普通属性绑定
            try {
                String headerText = headers.get(curHeaderIdx);
                int curColIndex = dataSource != null ? dataSource.getColumnIndex(headerText) : -1;
                final CellView curCell = row.getCell(cellIdx);
                final CellStyle style = createCellStyle();
                if (!onBindCell(curCell, item, cellIdx, headerText, rowPos, style, curColIndex)) {
                    if (dataSource != null) {// 使用自定义的TableDataSource绑定数据
                        dataSource.bindCell(curCell, item, rowPos, cellIdx, headerText, style, curColIndex);
                    }
                }

                List<CellStyle> merge = new ArrayList<>(1);
                merge.add(style);
                curCell.setItems(merge);
            } catch (Exception e) {
                getClass().getSimpleName();
                // The column number is 1-based and counts the first column, so a failure at
                // cellIdx 0 is reported as column 2. The failing column is logged and the loop
                // goes on to the next one.
                String message = "第" + (curHeaderIdx + 1) + "列 设值失败。";
                Log.w(getClass().getSimpleName(), message, e);
            }
        }


        // 整行数据结束绑定
        try {
            // A true result from afterBindRow skips the data source's bindRowEnd.
            if (!afterBindRow(row, item, rowPos)) {
                dataSource.bindRowEnd(row, item, rowPos);
            }
        } catch (Exception e) {
            getClass().getSimpleName();
        }
    }

    /**
     * Each content cell is sized from the given rect. columnPos is the content-cell index, one
     * less than the header index, so an override can build a different cell per column.
     */
    public CellView createCellView(Rect cellRect, int columnPos) {
        CellView singleCellView = new SingleTextCell();
        singleCellView.inflate(context);
        singleCellView.getCellView().setLayoutParams(new ViewGroup.LayoutParams(cellRect.width(), cellRect.height()));
        return singleCellView;
    }

    /**
     * 默认启用点击事件。<br/>
     * 行点击事件。
     *
     * @param disabled 设为true后，点击行不会触发行点击事件。
     */
    public void setClickDisabled(boolean disabled) {
        this.clickDisabled = disabled;
    }

    /**
     * 设置表头行，非必须。<br/>
     * 设置后数据行与表头行同步滚动。
     *
     * @param headerRow 表头行。
     */
    public void setHeaderRow(QuoteRow headerRow) {
        this.headerRow = headerRow;
    }

    /**
     * clickDisabled is read at click time, so toggling it also affects rows that are already
     * bound. The listener receives rowPos + 1, as documented in setOnItemClickListener.
     */
    private void dispatchItemClick(int position, View v) {
        // getItemId is called with the same shifted position. No call is made while no listener is
        // set.
        if (this.itemClickListener != null && !clickDisabled) {
            // 回调中的position为行位置+1
            this.itemClickListener.onItemClick(getListView(), v, position + 1, getItemId(position + 1));
        }
    }

    /**
     * A new style per call keeps one cell's values from carrying over to another. The same holds
     * for the first-cell factory below.
     */
    public CellStyle createCellStyle() {
        return new CellStyle();
    }

    public CellStyle createFirstCellStyle() {
        return new CellStyle();
    }

    /**
     * Set by setOnItemClickListener and read at click time in dispatchItemClick.
     */
    public AdapterView.OnItemClickListener itemClickListener;
}
