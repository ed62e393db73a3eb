package net.valvarex.quote.list;

/**
 * 单元格相关的布局资源ID
 */
public final class CellLayoutIds {
    /** 单元格布局 */
    public static final int CELL_LAYOUT = 2131493001;

    /**
     * These are fixed integers, so they do not follow changes to the built resources.
     */
    public static final int CELL_EXTRA = 2131493000;

    public static final int LAYOUT_ALT = 2131493006;
}
