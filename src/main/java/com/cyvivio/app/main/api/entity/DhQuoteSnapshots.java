package com.cyvivio.app.main.api.entity;

import net.valvarex.quote.sdk.extra.DZIndexSnapshots;

/**
 * The quote snapshot of the app's ranking and sort requests: the SDK's index snapshot (with the
 * limit-up and main-fund fields) plus the fields only these responses carry. DhQuotation copies
 * them onto the quotation.
 */
public class DhQuoteSnapshots extends DZIndexSnapshots {
    /** 双子标记，0 表示没有。 */
    public int shuang_zi = 0;
}
