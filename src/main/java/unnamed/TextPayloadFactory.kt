/*
 * Creates a QuotationRequester, passing text only when it is non-empty.
 */
package unnamed

import android.text.TextUtils

object TextPayloadFactory {
    fun createPayload(text: String?): QuotationRequester {
        return if (TextUtils.isEmpty(text)) {
            QuotationRequester()
        } else QuotationRequester(text)
    }
}
