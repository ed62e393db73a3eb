package com.cyvivio.app.main.api.entity;

import dz.app.quote.bean.DZQuoteSnapshots;

/**
 * The quote snapshot of the app's ranking and sort requests: the SDK snapshot plus the fields only
 * these responses carry. DhQuotation copies them onto the quotation.
 */
public class DhQuoteSnapshots extends DZQuoteSnapshots {
    /** 双子标记，0 表示没有。 */
    public int shuang_zi = 0;
}
