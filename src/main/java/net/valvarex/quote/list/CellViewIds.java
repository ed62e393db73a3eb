package net.valvarex.quote.list;

/**
 * View ids of the list cell layout (CellLayoutIds.CELL_LAYOUT).
 */
public final class CellViewIds {
    public static final int CONTAINER = R.id.cell_container;
    public static final int NAME = R.id.cell_name;
    public static final int ICON = R.id.cell_icon;

    private CellViewIds() {
    }
}
