package net.valvarex.quote.list;

/**
 * Messages a quote list page shows when loading fails or returns nothing.
 */
public final class MessageRes {
    public static final int loadError = R.string.quote_list_error;
    public static final int emptyError = R.string.quote_list_empty;

    private MessageRes() {
    }
}
