/*
 * Layout resource IDs for the list cells; ListCell inflates CELL_LAYOUT as the root view of each
 * cell.
 */
package net.valvarex.quote.list;

/**
 * 单元格相关的布局资源ID
 */
public final class CellLayoutIds {
    /** 单元格布局 */
    public static final int CELL_LAYOUT = R.layout.list_cell;

    public static final int CELL_EXTRA = R.layout.fragment_quote_list;

    public static final int LAYOUT_ALT = R.layout.text_cell;
}
