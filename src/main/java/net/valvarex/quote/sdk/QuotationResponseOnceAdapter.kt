package net.valvarex.quote.sdk

import dz.app.quote.DZResponse

/**
 * The once-adapter of ConnectionClient under its short name.
 */
typealias QuotationResponseOnceAdapter<T> = ConnectionClient.QuotationResponseOnceAdapter<T>
