package net.valvarex.quote.list;

/**
 * 单元格各状态下的图标资源ID
 */
public final class CellIconIds {
    /**
     * ListCell uses these when no CellIconProvider is set.
     */
    public static final int ICON_DOWN = 2131624408;
    public static final int ICON_NEUTRAL = 2131624409;
    public static final int ICON_UP = 2131624410;
}
