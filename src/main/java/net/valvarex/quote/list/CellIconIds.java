/*
 * Default down, neutral and up icon resources that ListCell uses when no icon provider is set.
 */
package net.valvarex.quote.list;

/**
 * 单元格各状态下的图标资源ID
 */
public final class CellIconIds {
    public static final int ICON_DOWN = R.mipmap.ic_cell_down;
    public static final int ICON_NEUTRAL = R.mipmap.ic_cell_neutral;
    public static final int ICON_UP = R.mipmap.ic_cell_up;
}
