package net.valvarex.quote.list;

/**
 * Texts of a quote list's loading, empty and error states.
 */
public final class StringIds {
    public static final int loadingText = R.string.text_loading;
    public static final int emptyText = R.string.quote_list_empty;
    public static final int errorText = R.string.quote_list_error;

    private StringIds() {
    }
}
