package dz.app.quote;

/**
 * What an address is listed for in DZUtils' white list.
 */
public enum DZWhiteListItem {
    SRC_MESSAGE_RECEIVED_PERMISSION,
    SRC_MESSAGE_SENT_PERMISSION,
    UNKNOWN
}
