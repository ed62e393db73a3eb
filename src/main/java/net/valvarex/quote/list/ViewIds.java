/*
 * Five view resource ids as constants: the content, the card and three text views. The private
 * constructor blocks instances.
 */
package net.valvarex.quote.list;

/**
 * View ids of the text cell layout (CellLayoutIds.LAYOUT_ALT).
 */
public final class ViewIds {
    public static final int cellContent = R.id.cell_content;
    public static final int cellCard = R.id.cell_card;
    public static final int cellPrimaryText = R.id.cell_primary_text;
    public static final int cellSecondaryText = R.id.cell_secondary_text;
    public static final int cellTertiaryText = R.id.cell_tertiary_text;

    private ViewIds() {
    }
}
