package net.valvarex.quote.list;

/**
 * Layouts of the quote list's cells.
 */
public final class ListCellLayoutIds {
    public static final int CELL_EXTRA = CellLayoutIds.CELL_EXTRA;

    private ListCellLayoutIds() {
    }
}
