/*
 * Base for cloud-index replies: parseBody gives a non-null body to the subclass's parser, passing
 * the response code and message first, then calls afterParsingBody so the subclass can take the
 * parsed results.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZTResponse

import net.valvarex.quote.sdk.CloudIndexParser

import org.json.JSONObject

abstract class DZCloudIndexResp<T> : DZTResponse<T>() {

    companion object Key {
        /**
         * 量比
         */
        const val VOLUME_RATE = "volume_rate"

        /**
         * 买卖力道
         */
        const val MMLD = "mmld"
    }

    /**
     * When this is null, parseBody skips the body entirely.
     */
    abstract val parser: CloudIndexParser<T>?

    abstract fun afterParsingBody(parser: CloudIndexParser<T>)

    override fun parseBody(body: JSONObject?) {
        if (body == null) return
        parser?.let {
            it.setResult(code, message)
            it.parse(body)
            afterParsingBody(it)
        }
    }

}
